/*
 * A name and id pair that can be passed between Android components as a Parcelable.
 */
package com.eldevan.lele.relationship;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 关系标签：名称和id
 */
public class RelationshipModel implements Parcelable {

	public String mName;
	public int mId;

	public RelationshipModel() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mName);
		dest.writeInt(mId);
	}

	public static final Creator<RelationshipModel> CREATOR = new Creator<RelationshipModel>() {
		@Override
		public RelationshipModel createFromParcel(Parcel in) {
			// Fields are read in the order writeToParcel writes them, name first and then id.
			// Changing one side without the other misreads the parcel.
			RelationshipModel model = new RelationshipModel();
			model.mName = in.readString();
			model.mId = in.readInt();
			return model;
		}

		@Override
		public RelationshipModel[] newArray(int size) {
			return new RelationshipModel[size];
		}
	};
}
