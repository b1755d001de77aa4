/*
 * Fills a fixed 42-cell grid for the current month and marks the days that have a sign-in record.
 * The constructor builds the 42 dates once, starting from the Sunday on or before the first of the
 * month, and records the current month and day. getView shows only the cells of that month,
 * colours today red and asks isSignIn whether to show the check icon. updateAdapter replaces the
 * sign-in dates and signUpdateAdapter appends one, and each then redraws so that getView runs
 * again.
 */
package com.eldevan.lele.gift.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GiftCalendarAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Six rows of seven days; COUNT is a compile-time constant, so it can be used here before its
     * declaration.
     */
    private Date[] mCalendarDays = new Date[COUNT];
    private ViewHolder mHolder;
    private int mMonth;
    private List<String> mAllSign = new ArrayList<String>();
    private int mCurrentDay = -1;
    private int mTextSize;
    private int mItemHeight;
    private final static int COUNT = 42;
    private int mDayPostion = 0;
    private int mImageViewHeight;

    public GiftCalendarAdapter(Context context, int textSize) {
        this.mContext = context;
        // Item height scales the screen height from a 1920 px reference, so 1920 px gives 96 px
        // and 1280 px gives 64 px; the sign icon is a square half that size.
        mItemHeight = (int) (TheApplication.mHeightManager.getScreenHeight() * 96.0 / 1920.0);
        mTextSize = textSize;
        mImageViewHeight = mItemHeight / 2;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setCalendarDayList();
    }

    /**
     * Copies into the adapter's own list, so later changes to the argument are not seen; null or
     * empty leaves no sign-ins.
     */
    public void updateAdapter(List<String> allSign) {
        this.mAllSign.clear();
        if (allSign != null && allSign.size() > 0) {
            mAllSign.addAll(allSign);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends without checking for a repeat; a duplicate is harmless because isSignIn stops at the
     * first match.
     */
    public void signUpdateAdapter(String createDate) {
        this.mAllSign.add(createDate);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return COUNT;
    }

    @Override
    public Date getItem(int position) {
        return mCalendarDays[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning false for all positions makes every cell non-clickable and non-selectable in the
     * grid.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.gift_calender_gridview_item, null);
            mHolder.mDayTextview = (TextView) convertView.findViewById(R.id.textview_gift_day);
            mHolder.mSignImageview = (ImageView) convertView.findViewById(R.id.imageview_gift_sign);

            mHolder.mDayTextview.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            convertView.setBackgroundColor(Color.WHITE);
            RelativeLayout.LayoutParams mSignParams = new RelativeLayout.LayoutParams(
                    mImageViewHeight, mImageViewHeight);
            mSignParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            mSignParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            mHolder.mSignImageview.setLayoutParams(mSignParams);
            AbsListView.LayoutParams cellView = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, mItemHeight);
            convertView.setLayoutParams(cellView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        Date date = mCalendarDays[position];
        // Date.getMonth and Calendar.MONTH are both zero-based, so they compare directly.
        final int month = date.getMonth();
        if (month == mMonth) {
            mHolder.mDayTextview.setVisibility(View.VISIBLE);
            mHolder.mSignImageview.setVisibility(View.VISIBLE);
            final int day = date.getDate();
            mHolder.mDayTextview.setText(String.valueOf(day));
            if (day == mCurrentDay) {
                mHolder.mDayTextview.setTextColor(mContext.getResources().getColor(R.color.common_color_red));
            } else {
                mHolder.mDayTextview.setTextColor(mContext.getResources().getColor(R.color.common_color_black2_text));
            }
            if (isSignIn(day)) {
                mHolder.mSignImageview.setImageResource(R.drawable.icon_check);
            } else {
                mHolder.mSignImageview.setImageResource(0);
            }
        } else {
            // Cells from the previous or next month keep their height but hide both views, so the
            // grid stays aligned to weekdays.
            mHolder.mDayTextview.setVisibility(View.GONE);
            mHolder.mSignImageview.setVisibility(View.GONE);
        }
        return convertView;
    }

    private void setCalendarDayList() {
        Calendar cTest = Calendar.getInstance();
        mMonth = cTest.get(Calendar.MONTH);
        mCurrentDay = cTest.get(Calendar.DAY_OF_MONTH);
        cTest.set(Calendar.DAY_OF_MONTH, 1);
        final int firstDay = cTest.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7, so this steps back firstDay - 1 days
        // to a Sunday: a first that falls on Wednesday, 4, moves back 3 days, and a Sunday stays
        // put.
        cTest.add(Calendar.DAY_OF_MONTH, 1 - firstDay);
        // 42 consecutive days always cover the whole month: a 31-day month starting on Saturday
        // puts its last day at index 36, in the sixth row.
        for (int i = 0; i < COUNT; i++) {
            mCalendarDays[i] = cTest.getTime();
            cTest.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    private boolean isSignIn(int day) {
        final int length = mAllSign.size();
        if (length > 0) {
            // The year-month prefix is taken from the current time on each call, formatted in US
            // locale so the digits are ASCII.
            final String thisMonth = String.format(Locale.US, "%tY-%<tm", new Date());
            // A linear scan, so entries need not be sorted; each visible cell rescans the whole
            // list.
            for (int i = mDayPostion; i < length; i++) {
                final String sign = mAllSign.get(i);
                // The day of month is read from the two characters at index 8 and 9, and counts
                // only when the date starts with this month's "yyyy-MM". A shorter string throws
                // StringIndexOutOfBoundsException, and non-digits throw NumberFormatException.
                int signDay = Integer.parseInt(sign.substring(8, 10));
                if (signDay == day && sign.startsWith(thisMonth)) {
                    return true;
                }
            }
        }
        return false;
    }

    private class ViewHolder {
        private TextView mDayTextview;
        private ImageView mSignImageview;
    }

    public class DateSortComparable implements Comparable<String> {

        @Override
        public int compareTo(String another) {
            return 0;
        }

    }

}
