/*
 * Makes one centred, coloured label per entry of the simple_week string array, for use as a
 * week-title row. Labels are disabled and sized from the screen height and the given text size.
 */
package com.eldevan.lele.gift.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;

public class GiftWeekAdapter extends BaseAdapter{

	private String[] mWeeks;
	
	private Context mContext;
	private int mTextSize;
	private int mItemHeight;
	
	public GiftWeekAdapter(Context context, int textSize){
		mContext = context;
		mWeeks = mContext.getResources().getStringArray(R.array.simple_week);
		mTextSize = textSize;
		
		// Scales 90 units of a 1920-unit screen height, for example a 1280-pixel screen gives
		// (int) 60.0 = 60 pixels.
		mItemHeight = (int) (TheApplication.mHeightManager.getScreenHeight() * 90.0 / 1920.0);
	}
	
	@Override
	public int getCount() {
		return mWeeks.length;
	}

	@Override
	public String getItem(int position) {
		return mWeeks[position];
	}	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public boolean isEnabled(int position) {
		// Every label is disabled, so none of them react to taps or show selection.
		return false;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new TextView is built on every call and convertView is never reused.
		TextView weekNumberTextview = new TextView(mContext);
		weekNumberTextview.setText(mWeeks[position]);
		weekNumberTextview.setGravity(Gravity.CENTER);
		weekNumberTextview.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mItemHeight);
		weekNumberTextview.setLayoutParams(params);
		weekNumberTextview.setBackgroundColor(mContext.getResources().getColor(R.color.sign_week_title));
		weekNumberTextview.setTextColor(mContext.getResources().getColor(R.color.sign_date_color));
		return weekNumberTextview;
	}
}
