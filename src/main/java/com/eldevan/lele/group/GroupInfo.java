/*
 * A parcelable record for one group, holding ids, name, position, description, flags, member
 * counts, picture, tag, a distance, a dummy marker and two int fields. Most values are kept as the
 * raw strings they were set with, and getters return them unchanged. The two flag getters turn the
 * string "1" into true. writeToParcel and CREATOR.createFromParcel walk the fields in one fixed
 * order, so an instance written to a Parcel can be rebuilt field for field from it.
 */
package com.eldevan.lele.group;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupInfo implements Parcelable{
	
	/**
	 * These key strings mirror the field names, but parceling below writes by position and never
	 * uses them.
	 */
	public static final String ID = "id";
	public static final String AUTHOR_JID = "authorJid";
	public static final String GROUP_NAME = "groupName";
	public static final String COUNTY_ID = "countyId";
	public static final String TOWN_ID = "townId";
	public static final String LONGI_TUDE = "longitude";
	public static final String LATI_TUDE = "latitude";
	public static final String DESCRIPTION = "description";
	public static final String CREATE_DATE = "createDate";
	public static final String IS_RECOMMEND = "isRecommend";
	public static final String IS_NATIONAL = "isnational";
	public static final String PICTURE = "picture";
	public static final String CITY_ID = "cityId";
	public static final String GROUP_ID = "groupId";	
	public static final String ADDRESS = "address";
	public static final String IS_OFFICIAL = "isofficial";
	public static final String IS_DUMMY = "isdummy";	
	public static final String PEOPLE_NUMBER = "peopleNumber";
	public static final String LIMIT_NUMBER = "limitNumber";
	public static final String TAG = "tag";	

	private String mId; 
	private String mAuthorJid; 
	private String mGroupName;
	private String mCountyId;
	private String mTownId;
	/**
	 * Coordinates are kept as strings and never parsed here, so any text set on them passes
	 * through unchanged.
	 */
	private String mLongitude;//经度
	private String mLatitude; //纬度
	private String mDescription; 
	private String mCreateDate; 
	private String mIsRecommend; //推荐与否 0非1是 
	private String mIsnational; //全国与否
	private String mPicture; //头像
	private String mCityId; 
	private String mGroupId;
	private String mAddress;
	private String mIsOfficial; //官方标志
	private String mPeopleNumber; //成员数
	private String mLimitNumber; //人数上限
	private String mTag;
	/**
	 * A value of 0 or below makes getmDistanceStr return its placeholder text instead of a number.
	 */
	private double mDistance = 0;
  private boolean mIsDummyGroup = false;//是否是模拟的数据, 默认不是
	/**
	 * The default 16 is kept as set and travels through the parcel unchanged; no method here reads
	 * or interprets it.
	 */
	private int mJoined_Nearby_National = 16;
	private int mOwnerType = 1;
	
	public String getmId() {
		return mId;
	}
	public void setmId(String mId) {
		this.mId = mId;
	}
	public String getmAuthorJid() {
		return mAuthorJid;
	}
	public void setmAuthorJid(String mAuthorJid) {
		this.mAuthorJid = mAuthorJid;
	}
	public String getmGroupName() {
		return mGroupName;
	}
	public void setmGroupName(String mGroupName) {
		this.mGroupName = mGroupName;
	}
	public String getmCountyId() {
		return mCountyId;
	}
	public void setmCountyId(String mCountyId) {
		this.mCountyId = mCountyId;
	}
	public String getmTownId() {
		return mTownId;
	}
	public void setmTownId(String mTownId) {
		this.mTownId = mTownId;
	}
	public String getmLongitude() {
		return mLongitude;
	}
	public void setmLongitude(String mLongitude) {
		this.mLongitude = mLongitude;
	}
	public String getmLatitude() {
		return mLatitude;
	}
	public void setmLatitude(String mLatitude) {
		this.mLatitude = mLatitude;
	}
	public String getmDescription() {
		return mDescription;
	}
	public void setmDescription(String mDescription) {
		this.mDescription = mDescription;
	}
	public String getmCreateDate() {
		return mCreateDate;
	}
	public void setmCreateDate(String mCreateDate) {
		this.mCreateDate = mCreateDate;
	}
	/**
	 * Only the exact string "1" gives true; null, "0", "" or any other text gives false, and the
	 * raw string has no getter.
	 */
	public boolean getmIsRecommend() {
		return mIsRecommend != null && mIsRecommend.equals("1");
	}
	public void setmIsRecommend(String mIsRecommend) {
		this.mIsRecommend = mIsRecommend;
	}
	public String getmIsnational() {
		return mIsnational;
	}
	public void setmIsnational(String mIsnational) {
		this.mIsnational = mIsnational;
	}
	public String getmPicture() {
		return mPicture;
	}
	public void setmPicture(String mPicture) {
		this.mPicture = mPicture;
	}
	public String getmCityId() {
		return mCityId;
	}
	public void setmCityId(String mCityId) {
		this.mCityId = mCityId;
	}
	public String getmGroupId() {
		return mGroupId;
	}
	public void setmGroupId(String mGroupId) {
		this.mGroupId = mGroupId;
	}
	public String getmAddress() {
		return mAddress;
	}
	public void setmAddress(String mAddress) {
		this.mAddress = mAddress;
	}
	/**
	 * Returns the raw string, while getIsOfficial below gives the boolean reading of the same
	 * field.
	 */
	public String getmIsOfficial() {
		return mIsOfficial;
	}
	/**
	 * Same rule as getmIsRecommend: true only for "1", so a null field safely reads as false.
	 */
	public boolean getIsOfficial() {
		return mIsOfficial != null && mIsOfficial.equals("1");
	}
	public void setmIsOfficial(String mIsOfficial) {
		this.mIsOfficial = mIsOfficial;
	}
	public String getmPeopleNumber() {
		return mPeopleNumber;
	}
	public void setmPeopleNumber(String mPeopleNumber) {
		this.mPeopleNumber = mPeopleNumber;
	}
	public String getmLimitNumber() {
		return mLimitNumber;
	}
	public void setmLimitNumber(String mLimitNumber) {
		this.mLimitNumber = mLimitNumber;
	}
	public double getmDistance() {
		return mDistance;
	}
	
	/**
	 * String.valueOf keeps the double as is with no rounding, so 2.5 gives "2.5km", 3 gives
	 * "3.0km" and 0 or -1 gives the placeholder.
	 */
	public String getmDistanceStr() {
		return mDistance <= 0 ? "你猜" : String.valueOf(mDistance) + "km";
	}
	public void setmDistance(double mDistance) {
		this.mDistance = mDistance;
	}
	public String getmTag() {
		return mTag;
	}
	public void setmTag(String mTag) {
		this.mTag = mTag;
	}

	/**
	 * @return the mJoined_Nearby_National
	 */
	public int getmJoined_Nearby_National() {
		return mJoined_Nearby_National;
	}
	/**
	 * @param mJoined_Nearby_National the mJoined_Nearby_National to set
	 */
	public void setmJoined_Nearby_National(int mJoined_Nearby_National) {
		this.mJoined_Nearby_National = mJoined_Nearby_National;
	}

	public int getmOwnerType() {
		return mOwnerType;
	}
	public void setmOwnerType(int type) {
		this.mOwnerType = type;
	}


	/**
	 * Zero, since the parcel holds only strings, a double and ints and no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes 19 strings, then one double, then three ints; createFromParcel reads in exactly this
	 * order, so adding, removing or reordering a field here must be mirrored there or later values
	 * shift into the wrong fields.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mId );
		dest.writeString(mAuthorJid );
		dest.writeString(mGroupName );
		dest.writeString(mCountyId );
		dest.writeString(mTownId );
		dest.writeString(mLongitude );
		dest.writeString(mLatitude );
		dest.writeString(mDescription );
		dest.writeString(mCreateDate );
		dest.writeString(mIsRecommend );
		dest.writeString(mIsnational );
		dest.writeString(mPicture );
		dest.writeString(mCityId );
		dest.writeString(mGroupId );
		dest.writeString(mAddress );
		dest.writeString(mIsOfficial);
		dest.writeString(mPeopleNumber);
		dest.writeString(mLimitNumber);
		dest.writeString(mTag);		
		dest.writeDouble(mDistance);
		// The boolean goes out as 1 or 0 because it is stored as an int in the parcel.
		dest.writeInt(mIsDummyGroup ? 1 : 0);	
		dest.writeInt(mJoined_Nearby_National);
		dest.writeInt(mOwnerType);
	}
	
	/**
	 * Android uses this creator to rebuild instances and arrays from a Parcel; its reads must keep
	 * step with writeToParcel.
	 */
	public static final Parcelable.Creator<GroupInfo> CREATOR = new Parcelable.Creator<GroupInfo>() {

		@Override
		public GroupInfo createFromParcel(Parcel source) {
			// Fields are assigned directly rather than through setters, so any value read,
			// including null strings, is stored as is.
			GroupInfo group = new GroupInfo();
			group.mId = source.readString();
			group.mAuthorJid = source.readString();
			group.mGroupName = source.readString();
			group.mCountyId = source.readString();
			group.mTownId = source.readString();
			group.mLongitude = source.readString();
			group.mLatitude = source.readString();
			group.mDescription = source.readString();
			group.mCreateDate = source.readString();
			group.mIsRecommend = source.readString();
			group.mIsnational = source.readString();
			group.mPicture	= source.readString();
			group.mCityId	= source.readString();
			group.mGroupId	= source.readString();
			group.mAddress	= source.readString();
			group.mIsOfficial = source.readString();
			group.mPeopleNumber	= source.readString();
		  group.mLimitNumber = source.readString();
		  group.mTag = source.readString();
			group.mDistance		= source.readDouble();
			// Any int other than 1 reads back as false, which matches the 1 or 0 that
			// writeToParcel writes.
			group.mIsDummyGroup  = source.readInt()==1;
			group.mJoined_Nearby_National = source.readInt();
			group.mOwnerType = source.readInt();
			return group;
		}

		// Returns an array of the given length whose slots are all null, for Parcel to fill.
		@Override
		public GroupInfo[] newArray(int size) {
			return new GroupInfo[size];
		}};
		
    /**
     * Only this setter changes the dummy flag. Otherwise it stays false from the field default or
     * holds whatever was read from a parcel.
     */
    public void setmIsDummyGroup(boolean isDummy) {
    	mIsDummyGroup = isDummy;
    }
    
    /**
     * Returns the flag as last set or as read back from a parcel.
     */
    public boolean getmIsDummyGroup()
    {
    	return mIsDummyGroup;
    }	
	
}
