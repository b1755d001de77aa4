/*
 * Feeds the gift-customization screen's single-choice list from a private copy of GiftCustomBean
 * rows. The activity replaces the rows through updateListView, then reads a row's name with
 * gettitle and a semicolon-joined record with getParameter when a row is chosen. getView builds
 * the row views, each sized from the screen height.
 */
package com.eldevan.lele.gift.custom;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.utils.BitmapUtil;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.shop.GiftCustomBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼物自定义 列表类别
 *
 */
public class CustomAdapter extends BaseAdapter {
	private Context context;
	private Holder mHolder;
	private int mConvertHeight;
	private List<GiftCustomBean> mBindList = new ArrayList<GiftCustomBean>();
	
	public CustomAdapter(Context c) {
		this.context = c;
		// Row height is 140/1920 of the screen height. For example, a 1280-pixel-high screen gives
		// 1280*140/1920 = 93.33, truncated to 93 pixels.
		mConvertHeight = (int) (TheApplication.mHeightManager.getScreenHeight() * 140.0 / 1920.0);
	}

	/**
	 * Copies the caller's elements into mBindList, so clearing the caller's list afterwards leaves
	 * the shown rows intact. A null or empty input leaves the adapter with no rows.
	 */
	public synchronized void updateListView(List<GiftCustomBean> mCustomList,int mPostion) {
		mBindList.clear();
		if (mCustomList != null && mCustomList.size() > 0){
			mBindList.addAll(mCustomList);
		}
		notifyDataSetChanged();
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
		return 0;
	}

	/**
	 * Returns an empty string while the adapter holds no rows; the activity treats that as nothing
	 * to select.
	 */
	public String gettitle(int i) {
		String mName = "";
		if (mBindList != null && mBindList.size() > 0) {
			mName = mBindList.get(i).name;
		}
		return mName;
	}
	
	/**
	 * Builds "tagId;flag;name;sexTagId". For example, tagId 3, flag 1, name "Mother" and sexTagId
	 * 2 give "3;1;Mother;2"; the activity's giftSearch later splits this on ';' and reads parts 0
	 * and 2. Returns null while there are no rows.
	 */
	public String getParameter(int postion,boolean mSelectObject) {
		String content = null;
		if (mBindList != null && mBindList.size() > 0) {
			GiftCustomBean item = mBindList.get(postion);
			// Only the recipient tab passes true, so only that tab's tagId is stored as the object
			// id used later by the interest request.
			if (mSelectObject){
				TheApplication.mSharedPreference.saveCustomObjId(String.valueOf(item.tagId));
			}
			StringBuffer mSbf = new StringBuffer();
			mSbf.append(item.tagId+";");
			mSbf.append(item.flag+";");
			mSbf.append(item.name+";");
			mSbf.append(item.sexTagId);
			content = mSbf.toString();
		}
		return content;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Row views and their sizing are set up only for new views; recycled views reuse the
		// Holder stored in their tag.
		if (convertView == null) {
			SingleView singleView = new SingleView(context);
			convertView = singleView;
			mHolder = new Holder();
			mHolder.title = singleView.mText;
			mHolder.imageView = singleView.mImgGift;
			mHolder.checkbox = singleView.mCheckBox;
			int size = TheApplication.mFontManager.getLeleListTitleSize(HeightManager.LELE_MODE.Children);
			mHolder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
			AbsListView.LayoutParams mParam = new AbsListView.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, mConvertHeight);
			convertView.setLayoutParams(mParam);
			// The checkbox is a square half the row height, e.g. 46x46 for a 93-pixel row.
			mHolder.checkbox.getLayoutParams().height = mConvertHeight / 2;
			mHolder.checkbox.getLayoutParams().width = mConvertHeight / 2;
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}
		mHolder.title.setText(mBindList.get(position).getName());
		BitmapUtil.setGiftBackground(context,mHolder.imageView,
				mBindList.get(position).getPicture(), position, R.drawable.gift_image_default_bg_rectangle,0);
		return convertView;
	}

	public static class CustomBean {
		public CustomBean(int _id, String name) {
			this.title = name;
			this.id = _id;
		}
		public String title;
		public int id;
	}

	/**
	 * Caches a row's child views so rebinding a recycled row skips the view lookups.
	 */
	public static class Holder {
		TextView title;
		ImageView imageView;
		ImageView checkbox;
	}
}
