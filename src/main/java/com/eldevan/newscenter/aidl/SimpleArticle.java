/*
 * An article summary that carries only a title. It is built from a JSON array or passed between
 * processes as a Parcelable. The Parcel layout is just the title string, so writeToParcel and
 * CREATOR must stay in step.
 */
package com.eldevan.newscenter.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯中心的文章摘要（AIDL 中传递的 Parcelable）
 */
public class SimpleArticle implements Parcelable {

	private String title;

	public String getTitle() {
		return title;
	}

	/** body 数组 [{title, ...}]；缺少 title 的项跳过，null 得到空列表 */
	public static List<SimpleArticle> parseNewsList(JSONArray array) {
		List<SimpleArticle> list = new ArrayList<SimpleArticle>();
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.optJSONObject(i);
				// Entries that are not objects, or that lack a title key, are skipped:
				// [{"title":"a"}, 3, {}] yields one article.
				if (o != null && o.has("title")) {
					SimpleArticle article = new SimpleArticle();
					article.title = o.optString("title");
					list.add(article);
				}
			}
		}
		return list;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
	}

	public static final Parcelable.Creator<SimpleArticle> CREATOR = new Parcelable.Creator<SimpleArticle>() {
		@Override
		public SimpleArticle createFromParcel(Parcel source) {
			SimpleArticle article = new SimpleArticle();
			// Reads the single string that writeToParcel wrote, and a null title comes back as
			// null.
			article.title = source.readString();
			return article;
		}

		@Override
		public SimpleArticle[] newArray(int size) {
			return new SimpleArticle[size];
		}
	};
}
