/*
 * Adapter for a 42-cell month grid (six weeks of seven days) that starts on the Sunday on or
 * before the 1st. initData reads the year, month and day from the start calendar, checks whether
 * today falls in that month, and gets the month length from CalendarLunar. setCalendarDayList then
 * fills mCalendarDays. getView colours each cell, using mDayOfWeek and mManyDayOfMonth to tell
 * days of the shown month from spill-over days. It also highlights today or the selected cell and
 * shows a reminder dot from the day-of-month map.
 */
package com.eldevan.lele.remind.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldevan.common.utils.CalendarLunar;
import com.eldevan.lele.R;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class CalendarMonthAdapter extends BaseAdapter{

	private static final int DAY_OF_MONTH_BEGIN = 1;
	/**
	 * 6 rows by 7 columns, enough for any month's layout from a Sunday start.
	 */
	public static final int COUNT = 42;
	//用来存放42天数据
	private Date[] mCalendarDays = new Date[COUNT];
	private Context mContext;
	private LayoutInflater mInflater;
	private Calendar mStartCalendar; //起始Calendar
	private CalendarLunar mCalendarLunar;
	private int mYear = -1;
	private int mMonth = -1;
	/**
	 * Day of the week of the 1st (1 = Sunday … 7 = Saturday); a cell at position p belongs to the
	 * month when mDayOfWeek <= p+1 < mDayOfWeek + mManyDayOfMonth.
	 */
	private int mDayOfWeek = -1;
	private int mDay = -1;
	private int mManyDayOfMonth = -1;
	private boolean mCalendarContainToDay = false; 
	private int mToDayPositoin = -1;
	private int mSelectedPosition = -1;
	private int mImageWidth;

	private ViewHolder mViewHolder;
	/**
	 * Maps a day of the month to a marker kind; it is set by the caller and may be null.
	 */
	private Map<Integer, Integer> mRemindDay ;
	private int mItemHeight;
	private int mSolarFontSize;
	private int mLunarFontSize;

	public CalendarMonthAdapter(Context context,int height,Calendar calendar,int solarFontSize,int lunarFontSize) {
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mCalendarLunar = CalendarLunar.getInstance(mContext);
		mStartCalendar = calendar;
		mItemHeight = height;
		mSolarFontSize = solarFontSize;
		mLunarFontSize = lunarFontSize;

		// The reminder dot is a square one tenth of the cell height, such as 12 px for a 120 px
		// cell.
		mImageWidth = mItemHeight/10;

		initData();
	}

	private void initData(){
		mYear = mStartCalendar.get(Calendar.YEAR);
		mMonth = mStartCalendar.get(Calendar.MONTH);
		mDay = mStartCalendar.get(Calendar.DATE);
		
		Calendar today = Calendar.getInstance();
		int mToMonth = today.get(Calendar.MONTH);
		int mToYear = today.get(Calendar.YEAR);
		mCalendarContainToDay = mToYear == mYear && mToMonth == mMonth;

		// Month length for the 1-based month, with the leap-year flag supplied by CalendarLunar.
		mManyDayOfMonth = mCalendarLunar.getDaysOfMonth(mCalendarLunar.isLeapYear(mYear), (mMonth + 1));
		
		setCalendarDayList();
	}

	/**
	 * Replaces the calendar, clears the selection, rebuilds all 42 dates and redraws the grid.
	 */
	public void updateStartCalendar(Calendar startCalendar){
		mStartCalendar = startCalendar;
		mSelectedPosition = -1;
		initData();
		notifyDataSetChanged();
	}

	public void setRemindMap(Map<Integer, Integer> remindMap){
		mRemindDay = remindMap;
	}

	public Calendar getCalendar(){
		return mStartCalendar;
	}

	@Override
	public int getCount() {
		return COUNT;
	}

	@Override
	public Date getItem(int position) {
		return mCalendarDays != null ? mCalendarDays[position] : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public int getYear(){
		return mYear;
	}

	/**
	 * The month is stored 0-based but returned 1-based.
	 */
	public int getMonth(){
		return mMonth + 1;
	}
	
	public int getToDayPostion(){
		return mToDayPositoin;
	}

	public void setSelectionPosition(int position){
		mSelectedPosition = position;
	}

	public String getTianGanDiZhiYear(){
		return mCalendarLunar.getGanzhiString(mYear, 0, 0, 0);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			mViewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.remind_calendar_month_item, null);
			mViewHolder.mSolarText = (TextView) convertView.findViewById(R.id.remind_calendar_solar);
			mViewHolder.mLunarText = (TextView) convertView.findViewById(R.id.remind_calendar_lunar);
			mViewHolder.mImportantAffair = (ImageView) convertView.findViewById(R.id.important_affair);

			mViewHolder.mSolarText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSolarFontSize);
			mViewHolder.mLunarText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLunarFontSize);

			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mViewHolder.mImportantAffair.getLayoutParams();
			lp.width = mImageWidth;
			lp.height = mImageWidth;

			AbsListView.LayoutParams layoutP = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mItemHeight);
			convertView.setLayoutParams(layoutP);

			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		Date item = mCalendarDays[position];
		// Date.getYear is years since 1900 and getMonth is 0-based, so the year is shifted back by
		// 1900 while the month is passed as is.
		int year = item.getYear();
		int month = item.getMonth();
		int day = item.getDate();

		mCalendarLunar.setDateInfo(year + 1900, month, day);
		String[] infos = mCalendarLunar.getDateInfo();
		String strLunarFestival = infos[0];
		String strNong = infos[1];
		
		mViewHolder.mSolarText.setText(""+ day);
		mViewHolder.mLunarText.setText(strLunarFestival);

		int addPosition = position+1;

		if(addPosition >= mDayOfWeek && addPosition < (mDayOfWeek + mManyDayOfMonth)){
			
			// With positions counted from 0, addPosition % 7 is 1 for the Sunday column (positions
			// 0, 7, …) and 0 for the Saturday column (positions 6, 13, …); only those two columns
			// turn red.
			if(addPosition % 7 < 2){//周末和周日为红色字体
				mViewHolder.mSolarText.setTextColor(mContext.getResources().getColor(R.color.common_color_orange_red));
			} else {
				mViewHolder.mSolarText.setTextColor(mContext.getResources().getColor(R.color.common_color_black_text));
			}

			// The second date-info entry is parsed as an integer, and the lunar text is red when
			// it equals 1.
			if(Integer.parseInt(strNong) == 1){
				mViewHolder.mLunarText.setTextColor(mContext.getResources().getColor(R.color.common_color_orange_red));
			} else {
				mViewHolder.mLunarText.setTextColor(mContext.getResources().getColor(R.color.common_color_graydk2_text));
			}

			// Today's highlight wins over the selection colour; mCalendarContainToDay guards this
			// because mToDayPositoin keeps its old value when another month is shown.
			if(mCalendarContainToDay && (position == mToDayPositoin)){
				convertView.setBackgroundColor(mContext.getResources().getColor(R.color.common_color_orange_red));
				mViewHolder.mSolarText.setTextColor(mContext.getResources().getColor(R.color.common_color_white));
				mViewHolder.mLunarText.setTextColor(mContext.getResources().getColor(R.color.common_color_white));
			} else {
				if(mSelectedPosition != -1 && mSelectedPosition == position){
					convertView.setBackgroundColor(mContext.getResources().getColor(R.color.common_color_enabled));
				} else {
					convertView.setBackgroundColor(mContext.getResources().getColor(R.color.common_color_white));
				}
			}

			// Dots are drawn only on cells of the shown month, since the map is keyed by day
			// number and those numbers repeat in the neighbouring months' cells. A value of 1
			// picks the b dot and any other value the r dot.
			if(mRemindDay != null && mRemindDay.containsKey(day)){
				if(mRemindDay.get(day) == 1){
					mViewHolder.mImportantAffair.setVisibility(View.VISIBLE);
					mViewHolder.mImportantAffair.setImageResource(R.drawable.icon_points_b);
				} else {
					mViewHolder.mImportantAffair.setVisibility(View.VISIBLE);
					mViewHolder.mImportantAffair.setImageResource(R.drawable.icon_points_r);
				}
			} else {
				mViewHolder.mImportantAffair.setVisibility(View.GONE);
			}

		} else {
			// Spill-over cells are reset to grey text, a white background and no dot, so recycled
			// views carry nothing over.
			mViewHolder.mImportantAffair.setVisibility(View.GONE);
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.common_color_white));
			mViewHolder.mSolarText.setTextColor(mContext.getResources().getColor(R.color.common_color_graydk_text));
			mViewHolder.mLunarText.setTextColor(mContext.getResources().getColor(R.color.common_color_graydk_text));
		}

		return convertView;
	}
	
	/**
	 * Returns -1 for cells before the 1st, 1 for cells after the last day, and 0 for days of the
	 * month.
	 */
	public int getPostionType(int position){
		int type = 0;
		int addPosition = position+1;
		if(addPosition < mDayOfWeek){
			type = -1;
		} else if(addPosition >= (mDayOfWeek + mManyDayOfMonth)){
			type = 1;
		}
		return type;
	}

	@Override
	public boolean isEnabled(int position) {
		return super.isEnabled(position);
	}

	/**
	 * Mutates the calendar passed in: it moves the calendar to the 1st, steps back mDayOfWeek - 1
	 * days to the grid's Sunday, and then advances one day per cell. For example, a month starting
	 * on Wednesday (4) steps back 3 days, so day 1 lands in cell 3.
	 */
	private void setCalendarDayList(){
		mStartCalendar.set(Calendar.DAY_OF_MONTH, DAY_OF_MONTH_BEGIN);
		mDayOfWeek = mStartCalendar.get(Calendar.DAY_OF_WEEK);
		mStartCalendar.add(Calendar.DAY_OF_MONTH, DAY_OF_MONTH_BEGIN - mDayOfWeek);

		if(mCalendarContainToDay){
			// The position is the 1st's cell plus today's day minus one; with a Wednesday start
			// and today the 10th, that is 4 - 1 - 1 + 10 = 12, which is cell 3 + 9.
			mToDayPositoin = mDayOfWeek - 1 - DAY_OF_MONTH_BEGIN + Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		}
		
		for(int i = 0 ; i < COUNT; i++){
			mCalendarDays[i] = mStartCalendar.getTime();
			mStartCalendar.add(Calendar.DATE, 1);
		}

		// The loop leaves the calendar 42 days ahead, so its year, month and day are restored for
		// getCalendar and the next rebuild.
		mStartCalendar.set(mYear, mMonth, mDay);
	}

	public class ViewHolder{
		public TextView mSolarText;
		public TextView mLunarText;
		public ImageView mImportantAffair;
	}
}
