/*
 * Lists the user's won prizes, one row per award, each with a picture, title, time and a status
 * button. The status button's text and tag come from the award status, using JackpotActivity's
 * three status constants. Clicking the button opens JackpotActivity with the award's id, status,
 * time and user-award id as extras. Row height, fonts and icon size are read once in the
 * constructor for the given mode.
 */
package com.eldevan.lele.gift.luckydraw;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.utils.BitmapUtil;
import com.eldevan.lele.ChildendConstant;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.gift.luckydraw.bean.ScratchWinningRecordBean;

import java.util.List;

public class PrizeAdapter extends BaseAdapter{
	/**
	 * Holds the caller's list itself, not a copy, so outside changes show on the next redraw.
	 */
	private List<ScratchWinningRecordBean.awards> mList = null;
	private Context mContext;
	private ViewHolder mViewHolder;
	private LayoutInflater mInflater;
	private int mItemHeight;
	private int mTitleFontSize;
	private int mHintFontSize;
	private int mIconSize;
	
	public PrizeAdapter(Context context,HeightManager.LELE_MODE leleMode,
			List<ScratchWinningRecordBean.awards> list) {
		mContext = context;
		mList = list;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mItemHeight = (int)TheApplication.mHeightManager.getLeleMsgListHeight(leleMode);
		mTitleFontSize = TheApplication.mFontManager.getLeleListTitleSize(leleMode);
		mHintFontSize = TheApplication.mFontManager.getLeleListHintSize(leleMode);
		mIconSize = TheApplication.mHeightManager.getLeleIconHeight(leleMode);
	}
	
	/**
	 * Swaps in the new list reference and redraws; null is allowed and gives an empty list.
	 */
	public void updateList(List<ScratchWinningRecordBean.awards> list){
		mList = list;
		notifyDataSetChanged();
	}
	
	
	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public ScratchWinningRecordBean.awards getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ScratchWinningRecordBean.awards  award = mList.get(position);
		if (convertView == null) {
			// The holder is kept in a field and reassigned on every getView call, so it only
			// refers to the row currently being bound.
			mViewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.layout_prize_list_item, null);
			mViewHolder.mPrizeIcon =  (ImageView) convertView.findViewById(R.id.imageview_prize);
			mViewHolder.mPrizeName = (TextView) convertView.findViewById(R.id.textview_prize_name);
			mViewHolder.mPrizeDate = (TextView) convertView.findViewById(R.id.textview_prize_date);
			mViewHolder.mPrizeStatus = (TextView) convertView.findViewById(R.id.textview_status);
			//设置字体
			mViewHolder.mPrizeDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, mHintFontSize);
			mViewHolder.mPrizeName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleFontSize);
			mViewHolder.mPrizeStatus.setTextSize(TypedValue.COMPLEX_UNIT_PX, mHintFontSize);
			
			mViewHolder.mPrizeIcon.getLayoutParams().height = mIconSize;
			mViewHolder.mPrizeIcon.getLayoutParams().width = mIconSize;
			mViewHolder.mPrizeStatus.setBackgroundResource(R.drawable.parents_street_app_classification_bg_selector);
			// 这里必须设置listitem的高,gridview可以不用
			AbsListView.LayoutParams convertParam = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, mItemHeight);
			convertView.setLayoutParams(convertParam);
			
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The picture URL is the base picture URL plus the award's picture path.
		String urlString = ChildendConstant.GIFT_PICTURE_URL
				+ award.getPicture();
		BitmapUtil.getImageDrawable(mContext, null, mViewHolder.mPrizeIcon, urlString);
		mViewHolder.mPrizeName.setText(award.getTitle());
		mViewHolder.mPrizeDate.setText(award.getTime());
			// Statuses 1, 2 and 3 map to the claim, waiting and finished labels and to tags 0, 1
			// and 2.
			if (award.getStatus() == JackpotActivity.WINNING_STATUS_BEFORE) {
				mViewHolder.mPrizeStatus.setText(R.string.click_capture);
				mViewHolder.mPrizeStatus.setTag(0);
			} else if(award.getStatus() == JackpotActivity.WINNING_STATUS_NOW){
				mViewHolder.mPrizeStatus.setText(R.string.wait_capture);
				mViewHolder.mPrizeStatus.setTag(1);
			}else if(award.getStatus() == JackpotActivity.WINNING_STATUS_AFTER){
				mViewHolder.mPrizeStatus.setText(R.string.end_capture);
				mViewHolder.mPrizeStatus.setTag(2);
			}
			// Padding values are in raw pixels, as setPadding takes them.
			int left_right = 20;
			int top_bottom = 13;
			mViewHolder.mPrizeStatus.setPadding(left_right, top_bottom, left_right, top_bottom);
			// A new listener is made on every bind and captures this row's award, so a recycled
			// row opens the prize it now shows.
			mViewHolder.mPrizeStatus.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, JackpotActivity.class);
					intent.putExtra(JackpotActivity.EXTRA_AWARD_ID, award.getAwardId());
					intent.putExtra(JackpotActivity.EXTRA_AWARD_STATUS, award.getStatus());
					intent.putExtra(JackpotActivity.EXTRA_AWARD_DATE, award.getTime());
					intent.putExtra(JackpotActivity.EXTRA_USER_AWARD_ID, award.getUserAwardId());
					mContext.startActivity(intent);
				}
			});
			

			
		return convertView;
	}
	
	private class ViewHolder{
		public ImageView mPrizeIcon;
		public TextView mPrizeName;
		public TextView mPrizeDate;
		public TextView mPrizeStatus;
	}
}
