/*
 * Feeds an adapter-backed view with scratch-goods entries, skipping the first four entries of the
 * list it is given. The constructor copies the list and reads sizes once from the application-wide
 * height and font managers. getView then uses those sizes to build square cells. Each cell's views
 * are cached in a ViewHodel kept as the view's tag. Each bind fills the title and the score text,
 * and the icon through DailyLuckyDraw.setIconPicture. Calling updataList replaces the whole list
 * and redraws.
 */
package com.eldevan.lele.gift.luckydraw;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.gift.luckydraw.bean.ScratchGoodsDetailsBean;

import java.util.ArrayList;
import java.util.List;

public class DailyLuckyDrawAdapter extends BaseAdapter {
	private Context mContext;
	private int mScreenWidth;
	private HeightManager.LELE_MODE mLeleMode;
	private LayoutInflater mInflater;
	/**
	 * The adapter keeps its own list and copies entries into it, so later changes to the caller's
	 * list are not seen until updataList is called.
	 */
	private List<ScratchGoodsDetailsBean> mList = new ArrayList<ScratchGoodsDetailsBean>();
	private int mTextSize42;
	private int mTextSize36;
	private HeightManager mHeightManager;
	private FontManagerImpl mFontManager;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private int mWidth30;
	private int mTypeValue;
	private int mGridItemWidth;
	
	/**
	 * Clears and refills the internal list, then notifies observers so getCount and getView run
	 * again; a null argument makes addAll throw.
	 */
	public void updataList(List<ScratchGoodsDetailsBean> listItems) {
		mList.clear();
		mList.addAll(listItems);
		notifyDataSetChanged();
	}

	public DailyLuckyDrawAdapter(Context context, List<ScratchGoodsDetailsBean> listItems, HeightManager.LELE_MODE leleModel) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mLeleMode = leleModel;
		mList.clear();
		mList.addAll(listItems);
		mHeightManager = TheApplication.mHeightManager;
		mWidth30 = mHeightManager.getLeleViewWidth30();
		mFontManager = TheApplication.mFontManager;
		mTypeValue = TypedValue.COMPLEX_UNIT_PX;
		mTextSize36 = mFontManager.getLeleBottomSize(mLeleMode);
		mTextSize42 = mFontManager.getLeleTitleBottomSize(mLeleMode);
		mScreenWidth = mHeightManager.getScreenWidth();
		// Half the screen width less one pixel, e.g. 1080 px gives (1080 - 1) / 2 = 539 px per
		// cell.
		mGridItemWidth = (mScreenWidth - 1) / 2;
	}
	
	/**
	 * Returns the number of entries after the first four, e.g. 10 entries give 6 cells mapped to
	 * list indexes 4 to 9; four or fewer entries give 0.
	 */
	public int getCount() {
		if (null != mList && mList.size() >= 4) {
			return mList.size() - 4;
		} else {
			return 0;
		}
	}

	/**
	 * Indexes mList by position + 4, the same entry getView reads.
	 */
	public ScratchGoodsDetailsBean getItem(int position) {
		return mList.get(position + 4);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHodel hodel;
		// Sizing, padding and fonts are applied only when a view is inflated; recycled views keep
		// them and only have their content rebound below.
		if (convertView == null) {
			hodel = new ViewHodel();
			convertView = mInflater.inflate(R.layout.lucky_draw_item, null);
			hodel.mInfoRl = (RelativeLayout) convertView.findViewById(R.id.rl_item_goods_info);
			hodel.mTitle = (TextView) convertView.findViewById(R.id.textview_item_goods_name);
			hodel.mIntegral = (TextView) convertView.findViewById(R.id.textview_item_integral);
			hodel.mIconRl = (RelativeLayout) convertView.findViewById(R.id.rl_item_goods_picture_icon);
			hodel.mIcon = (ImageView) convertView.findViewById(R.id.icon_item_goods_picture);
			
			// Each cell is a square of mGridItemWidth on both sides.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(mGridItemWidth,	mGridItemWidth);
			convertView.setLayoutParams(params);
			convertView.setPadding(mWidth30, mWidth30, 0, 0);
			RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) hodel.mIcon.getLayoutParams();
			iconParams.width = iconParams.height = mHeightManager.getLeleViewWidth380();
            hodel.mTitle.setTextSize(mTypeValue, mTextSize42);
  			hodel.mIntegral.setTextSize(mTypeValue, mTextSize36);
			convertView.setTag(hodel);
		} else {
			hodel = (ViewHodel) convertView.getTag();
		}
		// the first four items are not part of this grid; getCount() leaves them out
		final ScratchGoodsDetailsBean model = mList.get(position + 4);
		
		String title = model.getTitle();
		// A null title shows a single space instead.
		hodel.mTitle.setText(title == null ? " " : title);
		hodel.mIntegral.setText(mContext.getString(R.string.string_how_every_time_integral, model.getConsumpScore()));
		DailyLuckyDraw.setIconPicture(hodel.mIcon, model);
	
 	 	return convertView;
	}
	
	public class ViewHodel {
		public RelativeLayout mInfoRl;
		public TextView mTitle;
		public TextView mIntegral;
		public RelativeLayout mIconRl;
		public ImageView mIcon;
	}
}
