/*
 * Lists reminders in rows built from matter_affair_item. updateMatterAffair swaps in a new list
 * and display mode. getView shows either the day of the month (month mode) or the hour and
 * minutes, then a type icon and the title. Text size and row height come from the constructor and
 * are applied only when a row is first inflated, so a recycled row keeps them.
 */
package com.eldevan.lele.remind.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.lele.R;
import com.eldevan.lele.remind.alarm.Alarm;
import com.eldevan.lele.remind.util.AlarmUtil;
import com.eldevan.lele.remind.util.FuncUtil;

import java.util.ArrayList;
import java.util.List;

public class MatterAffairAdapter extends BaseAdapter {

  private List<Alarm> mMatterAffairs = new ArrayList<Alarm>();
  private LayoutInflater mInflater;
  private boolean mIsMonth = true;
  private Context mContext;
  private int mFontSize;
  private int mImageWidth;
  private int mItemHeight;
  /**
   * Holds the holder of the row most recently bound. getView reassigns it on each call, so it only
   * refers to the current row within that call.
   */
  private ViewHolder mViewHolder;

  public MatterAffairAdapter(Context ctx, int fontSize, int itemHeight) {
    mContext = ctx;
    mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    mFontSize = fontSize;
    mItemHeight = itemHeight;
    // The icon side is 0.678 of the row height, truncated; a 100-pixel row gives a 67-pixel square
    // icon.
    mImageWidth = (int) (mItemHeight * 0.678);
  }

  /**
   * A non-null list replaces the contents and sets the mode. Null empties the list but keeps the
   * previous mode. In both cases the attached view is told to redraw.
   */
  public void updateMatterAffair(List<Alarm> alarms, boolean isMonth) {
    if (alarms != null) {
      if (mMatterAffairs.size() > 0) {
        mMatterAffairs.clear();
      }
      mMatterAffairs.addAll(alarms);
      mIsMonth = isMonth;
    } else {
      mMatterAffairs.clear();
    }
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    return mMatterAffairs.size();
  }

  @Override
  public Alarm getItem(int position) {
    return mMatterAffairs.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    // The views are found and sized once per inflated row; later calls take the holder back from
    // the tag.
    if (convertView == null) {
      mViewHolder = new ViewHolder();
      convertView = mInflater.inflate(R.layout.matter_affair_item, null);
      mViewHolder.mDot = convertView.findViewById(R.id.matter_dot);
      mViewHolder.mTime = (TextView) convertView.findViewById(R.id.matter_time);
      mViewHolder.mTypeImage = (ImageView) convertView.findViewById(R.id.matter_type);
      mViewHolder.mMatterAffairName = (TextView) convertView.findViewById(R.id.matter_name);
      LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mViewHolder.mTypeImage
          .getLayoutParams();
      params.height = mImageWidth;
      params.width = mImageWidth;
      AbsListView.LayoutParams convertParam = new AbsListView.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT, mItemHeight);
      convertView.setLayoutParams(convertParam);
      mViewHolder.mTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
      mViewHolder.mMatterAffairName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
      convertView.setTag(mViewHolder);
    } else {
      mViewHolder = (ViewHolder) convertView.getTag();
    }
    Alarm alarm = getItem(position);
    // Month mode marks rows with icon_points_b and shows the day followed by the day_ri suffix.
    // Otherwise it uses icon_points and shows hour, a colon and minutes, each part passed through
    // FuncUtil.twoDigitalFormat.
    if (mIsMonth) {
      mViewHolder.mDot.setBackgroundResource(R.drawable.icon_points_b);
      mViewHolder.mTime.setText(FuncUtil.twoDigitalFormat(alarm.day) + mContext.getString(R.string.day_ri));
    } else {
      mViewHolder.mDot.setBackgroundResource(R.drawable.icon_points);
      mViewHolder.mTime.setText(FuncUtil.twoDigitalFormat(alarm.hour) + ":"
          + FuncUtil.twoDigitalFormat(alarm.minutes));
    }
    // Birthday gets the person icon, and clock and to-do share the clock icon. Festival uses
    // synchroState as a drawable resource id, and anything else gets the default festival icon.
    int icon = R.drawable.icon_defeat_fest;
    if (alarm.type == AlarmUtil.ALARM_TYPE_BIRTHDAY) {
      icon = R.drawable.icon_defeat_person;
    } else if ((alarm.type == AlarmUtil.ALARM_TYPE_CLOCK) || (alarm.type == AlarmUtil.ALARM_TYPE_TODO)) {
      icon = R.drawable.alarm_icon_clock;
    } else if (alarm.type == AlarmUtil.ALARM_TYPE_FESTIVAL) {
      icon = alarm.synchroState;
    }
    mViewHolder.mTypeImage.setImageResource(icon);
    mViewHolder.mMatterAffairName.setText(alarm.title);
    
    return convertView;
  }
  
  private class ViewHolder {
    private View mDot;
    private TextView mTime;
    private ImageView mTypeImage;
    private TextView mMatterAffairName;
  }
  
  
}
