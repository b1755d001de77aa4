/*
 * Supplies the header row of weekday labels for a calendar grid. The constructor loads the
 * R.array.Week strings and picks a font size from the stored mode. getView turns each label into a
 * fixed-height, centered TextView that cannot be tapped, and colors positions 0 and 6 differently
 * from the rest.
 */
package com.eldevan.lele.remind.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;

public class CalendarWeekAdapter extends BaseAdapter {

  private Context mContext;
  private String[] mCalendarWeeks;
  private int mFontSize;
  private int mItemHeight;
  
  public CalendarWeekAdapter(Context ctx, int itemHeight) {
    mContext = ctx;
    mCalendarWeeks = ctx.getResources().getStringArray(R.array.Week);
    HeightManager.LELE_MODE leleMode;
    // The young mode maps to the children's font size; any other stored mode falls back to the
    // parent size.
    if (StorageUtils.getDefaultMode(ctx) == StorageUtils.MODE_YOUNG) {
      leleMode = HeightManager.LELE_MODE.Children;
    } else {
      leleMode = HeightManager.LELE_MODE.Parent;
    }
    mFontSize = TheApplication.mFontManager.getLeleTitleBottomSize(leleMode);
    mItemHeight = itemHeight;
  }
  
  @Override
  public int getCount() {
    return (mCalendarWeeks!=null)?mCalendarWeeks.length:0;
  }

  @Override
  public Object getItem(int position) {
    return mCalendarWeeks[position];
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  /**
   * Every label returns false, so the header cells never respond to taps or selection.
   */
  @Override
  public boolean isEnabled(int position) {
    return false;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    
    // A new TextView is built on each call, sized to the row height given to the constructor and
    // using the mode's font size in pixels.
    TextView text = new TextView(mContext);
    AbsListView.LayoutParams params = new AbsListView.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, mItemHeight);
    text.setLayoutParams(params);
    text.setGravity(Gravity.CENTER);
    text.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
    text.setText(mCalendarWeeks[position]);
    // position % 6 is zero only for 0 and 6 (and any later multiple of 6), so those cells are
    // orange-red and positions 1 to 5 are black.
    if (position%6!=0) {
      text.setTextColor(mContext.getResources().getColor(R.color.black));
    } else {
      text.setTextColor(mContext.getResources().getColor(R.color.common_color_orange_red));
    }
    
    return text;
  }

}
