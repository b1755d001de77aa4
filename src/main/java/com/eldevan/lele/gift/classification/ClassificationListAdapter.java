/*
 * Backs the left-hand category list, where each row shows one category name. A row is styled as
 * selected when its position equals the static ClassificationFragment.mCurrentPosition.
 * updateListView replaces the data and refreshes the list. gettitle and getParameter read, for a
 * given index, the name and a semicolon-joined parameter string.
 */
package com.eldevan.lele.gift.classification;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldevan.common.ui.HeightManager;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.shop.ClassificationTwoBean;

import java.util.ArrayList;
import java.util.List;

/*-----------------------------------
 * 分类界面左边list适配类
 -----------------------------------
 */
public class ClassificationListAdapter extends BaseAdapter {
	private List<ClassificationTwoBean> mBindList = new ArrayList<ClassificationTwoBean>();
	private Context context;
	/**
	 * A single holder reference reused across getView calls; it only points at the row currently
	 * being bound.
	 */
	private Holder mHolder;
	private LayoutInflater mInflater;

	private int mConvertHeight;

	public ClassificationListAdapter(Context ct) {
		context = ct;
		this.mInflater = LayoutInflater.from(ct);

		// Row height, read once here and applied to every row when it is inflated.
		mConvertHeight = TheApplication.mHeightManager.getLeleViewHeight130();
	}

	// 更新数据
	public synchronized void updateListView(List<ClassificationTwoBean> beanList) {
		mBindList.clear();
		if (beanList != null && beanList.size() > 0) {
			mBindList.addAll(beanList);
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mBindList == null ? 0 : mBindList.size();
	}

	@Override
	public Object getItem(int position) {
		return mBindList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so row ids cannot tell items apart.
		return 0;
	}

	/**
	 * An empty list gives an empty string; otherwise an out-of-range index throws from the list.
	 */
	public String gettitle(int index) {
		if (mBindList != null && mBindList.size() > 0) {
			return mBindList.get(index).name;
		} else {
			return "";
		}
	}

	/**
	 * Joins tagId, flag and name with semicolons: tagId 12, flag 1 and name "Toys" give
	 * "12;1;Toys". Returns null when the list is empty.
	 */
	public String getParameter(int index) {
		String mParameter = null;
		if (mBindList != null && mBindList.size() > 0) {
			StringBuffer sbBuffer = new StringBuffer();
			sbBuffer.append(mBindList.get(index).tagId + ";");
			sbBuffer.append(mBindList.get(index).flag + ";");
			sbBuffer.append(mBindList.get(index).name);
			mParameter = sbBuffer.toString();
		}
		return mParameter;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The row height and title text size are set only here at inflation; recycled rows
			// keep them.
			convertView = mInflater.inflate(R.layout.classification_lever_one,
					null);
			mHolder = new Holder();
			mHolder.title = (TextView) convertView.findViewById(R.id.title);
			int textSize = TheApplication.mFontManager
					.getLeleLabelsSize(HeightManager.LELE_MODE.Children);
			mHolder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

			AbsListView.LayoutParams convertParam = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, mConvertHeight);
			convertView.setLayoutParams(convertParam);

			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}

		// Both branches set the background and the text colour, so a recycled row never keeps the
		// look of its previous position. After mCurrentPosition changes, the list must be
		// refreshed for the highlight to move.
		if (position == ClassificationFragment.mCurrentPosition) {
			convertView.setBackgroundResource(R.drawable.lever_one_bg);
			mHolder.title.setTextColor(context.getResources().getColor(
					R.color.gift_light_red));
		} else {
			convertView.setBackgroundColor(context.getResources().getColor(
					R.color.gift_bg_dark_grey2));
			mHolder.title.setTextColor(context.getResources().getColor(
					R.color.black));
		}

		mHolder.title.setText(mBindList.get(position).getName());
		return convertView;
	}

	public static class Holder {
		TextView title;
	}


	/**
	 * A plain pair of an id and a title.
	 */
	public static class CustomBean {
		public String title;
		public int id;

		public CustomBean(int id, String title) {
			this.title = title;
			this.id = id;
		}
	}
}
