/*
 * Shows a month calendar grid inside a ViewFlipper, with a list of reminders below it for either
 * the whole shown month or one tapped day. Swipes, today presses and taps on cells outside the
 * shown month move the shown month. Each move clears the grid marks and the list, then posts a
 * delayed message. Half a second later, a single background thread loads that month's alarms,
 * builds the day-mark map for the month adapter, and posts back to the main thread to redraw. A
 * content observer on the reminder URI reloads the adapter's month whenever that data changes;
 * onDestroy unregisters it and stops the executor.
 */
package com.eldevan.lele.remind;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.group.create.BaseFragment;
import com.eldevan.lele.remind.adapter.CalendarMonthAdapter;
import com.eldevan.lele.remind.adapter.CalendarWeekAdapter;
import com.eldevan.lele.remind.adapter.MatterAffairAdapter;
import com.eldevan.lele.remind.alarm.Alarm;
import com.eldevan.lele.remind.util.AlarmDBHelper;
import com.eldevan.lele.remind.util.AlarmUtil;
import com.eldevan.lele.remind.util.FuncUtil;
import com.eldevan.lele.remind.util.RemindColums;
import com.eldevan.lele.widget.MyListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CalendarFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Child indexes into mCalendarFlipper; the two children at these indexes are the grids that
     * share one month adapter.
     */
    public static final int CALENDAR_PRX = 0;
    public static final int CALENDAR_NEXT = 1;

    /**
     * MSG_DELAY_COMPLETE carries the year in arg1 and the 1-based month in arg2;
     * MSG_QUERY_COMPLETE is sent by the worker once mAlarms and the remind map are filled.
     */
    public static final int MSG_QUERY_COMPLETE = 2;
    public static final int MSG_DELAY_COMPLETE = 3;

    public static final int CUSTOM_FESTIVAL = 0;
    public static final int TRADITION_FESTIVAL = 1;

    /**
     * Passed to searchDay, which clears and refills a non-null map or creates a new one when it is
     * null; nothing in this class assigns it.
     */
    private HashMap<Integer, Integer> mFestivalMap;

    private RelativeLayout mCalendarCenterLayout;

    private ViewFlipper mCalendarFlipper;

    private GestureDetector mDetector;

    private Calendar mCalendar;

    private List<Alarm> mAlarms;

    private MatterAffairAdapter mMatterAdapter;

    private CalendarMonthAdapter mCalendarMonthAdapter;

    /**
     * Minimum horizontal travel for a fling to change month; onCreate replaces the default with a
     * quarter of the screen width, e.g. 1080 px wide gives 270 px.
     */
    private int mMinScrollXPx = 50;

    /**
     * Day of month whose alarms the list shows in day mode; it is also the filter the content
     * observer reuses.
     */
    private int mClickDay = 1;

    private Context mContext;

    /**
     * Bound to the main looper, so the delayed refresh and the query-complete update both touch
     * views on the UI thread.
     */
    private EventHandler mEventHandler = new EventHandler(Looper.getMainLooper());

    /**
     * One worker thread, so month queries run one at a time in the order they were posted.
     */
    private ExecutorService mExecutorService;

    private AlarmClockContentObserver mAlarmClockObserver;

    /**
     * True means the list shows the whole month, false means only mClickDay; only
     * switchMonthDayBackground writes it.
     */
    private boolean mToggleMonthDay = false;

    private TextView mTodayText;

    private TextView mCalendarYear;
    private TextView mCalendarYearName;

    private TextView mCalendarMonth;
    private TextView mCalendarMonthName;

    private TextView mCalendarToday;
    private TextView mCalendarCurrentMonth;

    private HeightManager mHeightManager;
    private FontManagerImpl mFontManager;
    private HeightManager.LELE_MODE mLeleMode;

    private int mItemHeight;
    private int mWeekItemHeight;
    private int mSolarFontSize;
    private int mLunarFontSize;

    public CalendarFragment() {
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // onCreate builds the gesture detector and reads resources through this context, so it
        // relies on onAttach having run first.
        mContext = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mHeightManager = TheApplication.mHeightManager;
        mFontManager = TheApplication.mFontManager;

        mDetector = new GestureDetector(mContext, new MonthGestureListener());
        mDetector.setIsLongpressEnabled(true);
        mExecutorService = Executors.newSingleThreadExecutor();

        if(StorageUtils.getDefaultMode(mContext) == StorageUtils.MODE_YOUNG) {
            mLeleMode = HeightManager.LELE_MODE.Children;
        } else {
            mLeleMode = HeightManager.LELE_MODE.Parent;
        }

        // Screen height minus the top bar and one topbar_height for the bottom gives the space
        // shared by the week header and the grid.
        int currentHeight = mContext.getResources().getDisplayMetrics().heightPixels;
        int topHeight = (int) mHeightManager.getLeleTopbarHeight(mLeleMode);
        int bottomHeight = mContext.getResources().getDimensionPixelSize(R.dimen.topbar_height);
        int availableHeight = currentHeight - topHeight - bottomHeight;

        // Fixed fractions of that space, e.g. 1024 px available gives a 60 px weekday row and 108
        // px day cells.
        mWeekItemHeight = availableHeight * 15 / 256;
        mItemHeight = availableHeight * 27 / 256;

        mCalendar = Calendar.getInstance();

        mAlarmClockObserver = new AlarmClockContentObserver(mEventHandler);

        // notifyForDescendants is true, so changes to any URI under CONTENT_URI also fire;
        // onChange runs on mEventHandler's main looper.
        mContext.getContentResolver().registerContentObserver(
                RemindColums.CONTENT_URI, true, mAlarmClockObserver);

        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        mMinScrollXPx = dm.widthPixels / 4;

        mSolarFontSize = mFontManager.getLeleTitleSize(mLeleMode);
        mLunarFontSize = mFontManager.getLeleTitleBottomSize(mLeleMode);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.calendar_fragment, null);

        GridView calendarWeek = (GridView) view.findViewById(R.id.calendar_week);
        calendarWeek.setAdapter(new CalendarWeekAdapter(mContext, mWeekItemHeight));

        mCalendarFlipper = (ViewFlipper) view.findViewById(R.id.calendar_flipper);

        // Both pages use the same adapter, so flipping only swaps which grid is visible while
        // updateStartCalendar changes the dates they show.
        GridView calendarPre = (GridView) mCalendarFlipper.getChildAt(CALENDAR_PRX);
        GridView calendarNext = (GridView) mCalendarFlipper.getChildAt(CALENDAR_NEXT);

        MyListView calendarMonthMatter = (MyListView) view.findViewById(R.id.calendar_month_matter);

        mCalendarCenterLayout = (RelativeLayout) view.findViewById(R.id.calendar_center_layout);
        mCalendarYear = (TextView) view.findViewById(R.id.calendar_year);
        mCalendarYearName = (TextView) view.findViewById(R.id.calendar_year_name);

        mCalendarMonth = (TextView) view.findViewById(R.id.calendar_month);
        mCalendarMonthName = (TextView) view.findViewById(R.id.calendar_month_name);

        mTodayText = (TextView) view.findViewById(R.id.text_calendar_today);
        RelativeLayout toggleMonthDayRelative = (RelativeLayout) view.findViewById(R.id.relative_toggle_monthday);

        mCalendarToday = (TextView) view.findViewById(R.id.calendar_today);
        mCalendarCurrentMonth = (TextView) view.findViewById(R.id.calendar_current_month);

        // Room for six rows of day cells, enough for any month layout, plus 7 px.
        mCalendarFlipper.getLayoutParams().height = mItemHeight * 6 + 7;

        calendarPre.setOnTouchListener(mCalendarTouchListener);
        calendarNext.setOnTouchListener(mCalendarTouchListener);
        toggleMonthDayRelative.setOnClickListener(this);
        // Jumps back to the current month in month mode; mCalendar must be replaced first because
        // refreshMonthMatter hands it to the adapter.
        mTodayText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Calendar cal = Calendar.getInstance();
                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH) + 1;

                switchMonthDayBackground(true);

                mCalendar = cal;
                refreshMonthMatter(year, month);
            }
        });

        mCalendarCenterLayout.getLayoutParams().height = mItemHeight;

        // Header text scales from the title size, e.g. 40 px gives 52 px digits and 32 px labels.
        int largeFontSize = (int) (mSolarFontSize * 1.3);
        int smallFontSize = (int) (mSolarFontSize * 0.8);

        mCalendarYear.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeFontSize);
        mCalendarYearName.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallFontSize);

        mCalendarMonth.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeFontSize);
        mCalendarMonthName.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallFontSize);

        mTodayText.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallFontSize);
        mCalendarToday.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallFontSize);
        mCalendarCurrentMonth.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallFontSize);

        mMatterAdapter = new MatterAffairAdapter(mContext, mSolarFontSize, mItemHeight);
        calendarMonthMatter.setAdapter(mMatterAdapter);
        // Opens the detail screen for the tapped reminder, passing it as a Parcelable under
        // "extra_alarm_model".
        calendarMonthMatter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View convertView, int position,
                    long arg3) {
                Alarm alarm = mMatterAdapter.getItem(position);

                Intent alarmDetail = new Intent(mContext, AlarmDetailActivity.class);

                Bundle data = new Bundle();
                data.putParcelable("extra_alarm_model", alarm);
                alarmDetail.putExtras(data);
                startActivity(alarmDetail);
            }
        });

        mCalendarMonthAdapter = new CalendarMonthAdapter(mContext, mItemHeight, mCalendar,
                mSolarFontSize, mLunarFontSize);
        calendarPre.setAdapter(mCalendarMonthAdapter);
        calendarNext.setAdapter(mCalendarMonthAdapter);

        // First load: shows mCalendar's month in month mode and schedules its alarm query.
        refreshCalendarMonth(calendarPre);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        if (mAlarmClockObserver != null) {
            mContext.getContentResolver().unregisterContentObserver(mAlarmClockObserver);
        }
        // Removing the pending delayed message first keeps the handler from submitting a
        // RefreshRunnable after shutdown, when execute would throw RejectedExecutionException.
        if (mExecutorService != null) {
            mEventHandler.removeMessages(MSG_DELAY_COMPLETE);
            mExecutorService.shutdown();
        }
        super.onDestroy();
    }

    private void refreshCalendarMonth(View gridView) {
        // Calendar.MONTH is zero-based, so one is added here and subtracted again before the
        // database query.
        int year = mCalendar.get(Calendar.YEAR);
        int month = mCalendar.get(Calendar.MONTH) + 1;

        switchMonthDayBackground(true);

        refreshMonthMatter(year, month);
    }

    /**
     * Handles the month/day toggle, always working against today's date rather than the month on
     * screen.
     */
    public void onClick(View view) {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;

        switch (view.getId()) {
        case R.id.relative_toggle_monthday:
            // The mode flips only when the shown month number equals today's; the year is not
            // compared. Showing May while today is in March, month mode stays on and the next
            // branch jumps to March.
            if (mCalendarMonthAdapter.getMonth() == month) {
                switchMonthDayBackground(!mToggleMonthDay);
            }

            if (mToggleMonthDay) {
                mCalendar = cal;
                refreshMonthMatter(year, month);
            } else {
                // Day mode loads synchronously on the UI thread; the helper is called with a
                // zero-based month everywhere in this class.
                mAlarms = AlarmDBHelper.getPartAlarmByYearAndMonth(mContext, year, month - 1);
                mClickDay = cal.get(Calendar.DAY_OF_MONTH);

                // Rebuilds the marks, moves the grid to today's month and lists only today's
                // alarms, so the screen ends on today in day mode.
                mCalendarMonthAdapter.setRemindMap(CollectionsUtil.searchDay(mAlarms,
                        mFestivalMap));
                mCalendarMonthAdapter.updateStartCalendar(cal);
                refreshDate(String.valueOf(year), FuncUtil.twoDigitalFormat(month));

                mMatterAdapter.updateMatterAffair(
                        CollectionsUtil.searchByDay(mAlarms, mClickDay), mToggleMonthDay);
            }
            break;
        }
    }

    private void switchMonthDayBackground(boolean monthSelected) {
        // Single place that sets the mode; the today button is enabled only while month mode is
        // on.
        mToggleMonthDay = monthSelected;
        mTodayText.setEnabled(mToggleMonthDay);

        // Month mode highlights the month tab and leaves the day tab plain; day mode swaps the two
        // and styles the today button as enabled.
        if (monthSelected) {
            mCalendarCurrentMonth.setBackgroundResource(R.drawable.calendar_month_pressed);
            mCalendarToday.setBackgroundResource(R.drawable.calendar_day_normal);

            mCalendarCurrentMonth.setTextColor(mContext.getResources().getColor(
                    R.color.common_color_white));
            mCalendarToday.setTextColor(mContext.getResources().getColor(
                    R.color.common_color_orange_red));

            mTodayText.setBackgroundResource(R.drawable.calendar_today_normal);
            mTodayText.setTextColor(getResources().getColor(R.color.common_color_graydk_text));
        } else {
            mCalendarCurrentMonth.setBackgroundResource(R.drawable.calendar_month_normal);
            mCalendarToday.setBackgroundResource(R.drawable.calendar_day_pressed);

            mCalendarToday.setTextColor(mContext.getResources().getColor(R.color.common_color_white));
            mCalendarCurrentMonth.setTextColor(mContext.getResources().getColor(
                    R.color.common_color_orange_red));

            mTodayText.setBackgroundResource(R.drawable.calendar_today_enabled);
            mTodayText.setTextColor(getResources().getColor(R.color.common_color_enabled));
        }
    }

    public void refreshMonthMatter(int year, int month) {
        // Clears the marks and the list immediately so stale data from the previous month never
        // shows while the query waits.
        mCalendarMonthAdapter.setRemindMap(null);
        mCalendarMonthAdapter.updateStartCalendar(mCalendar);

        mMatterAdapter.updateMatterAffair(null, true);

        // Dropping any pending message collapses rapid moves into one query: three swipes within
        // 500 ms query only the last month.
        mEventHandler.removeMessages(MSG_DELAY_COMPLETE);
        Message msg = mEventHandler.obtainMessage(MSG_DELAY_COMPLETE, year, month);
        mEventHandler.sendMessageDelayed(msg, 500);

        refreshDate(String.valueOf(year), FuncUtil.twoDigitalFormat(month));
    }

    public void refreshDate(String year, String month) {
        // Keeps the text after the first two characters, e.g. "2024" becomes "24"; a string
        // shorter than two characters would throw StringIndexOutOfBoundsException.
        mCalendarYear.setText(year.substring(2, year.length()));
        mCalendarMonth.setText(month);
    }

    /**
     * Static helpers that filter a month's alarm list while holding its monitor.
     */
    public static class CollectionsUtil {
        /**
         * Returns null when alarms is null, otherwise a new list, possibly empty, of alarms whose
         * day equals the given day.
         */
        public static List<Alarm> searchByDay(List<Alarm> alarms, int day) {
            List<Alarm> toDayMatter = null;

            if (alarms != null) {
                synchronized (alarms) {
                    toDayMatter = new ArrayList<Alarm>();
                    for (Alarm alarm : alarms) {
                        if (alarm.day == day) {
                            toDayMatter.add(alarm);
                        }
                    }
                }
            }
            return toDayMatter;
        }

        /**
         * Maps each day that has alarms to 1 when its only alarm is a festival, else 0. One
         * festival on day 5 gives {5=1}; a festival plus any other alarm on day 5 gives {5=0}.
         */
        public static HashMap<Integer, Integer> searchDay(List<Alarm> alarms,
                HashMap<Integer, Integer> map) {
            if (map == null) {
                map = new HashMap<Integer, Integer>();
            } else {
                map.clear();
            }

            if (alarms != null) {
                synchronized (alarms) {
                    for (Alarm alarm : alarms) {
                        // A second alarm on a day always downgrades the mark to 0, whatever the
                        // types.
                        if (map.containsKey(alarm.day)) {
                            map.put(alarm.day, 0);
                        } else {
                            if (alarm.type == AlarmUtil.ALARM_TYPE_FESTIVAL) {
                                map.put(alarm.day, 1);
                            } else {
                                map.put(alarm.day, 0);
                            }
                        }
                    }
                }
            }
            return map;
        }
    }

    /**
     * Sends touches on the two month grids to the gesture detector; touches on any other view
     * return false and are not consumed.
     */
    View.OnTouchListener mCalendarTouchListener = new View.OnTouchListener() {
        public boolean onTouch(View view, MotionEvent event) {
            boolean result = false;
            switch (view.getId()) {
            case R.id.calendar_pre:
            case R.id.calendar_next:
                result = mDetector.onTouchEvent(event);
                break;
            }
            return result;
        }
    };

    /**
     * Month query run on the executor thread; mMonth is already zero-based when the handler builds
     * it.
     */
    private class RefreshRunnable implements Runnable {
        private final int mYear;
        private final int mMonth;

        public RefreshRunnable(int year, int month) {
            mYear = year;
            mMonth = month;
        }

        public void run() {
            {
                mAlarms = AlarmDBHelper.getPartAlarmByYearAndMonth(mContext, mYear, mMonth);
                // The remind map is set from the worker thread, but the adapter is not notified
                // here; the redraw waits for MSG_QUERY_COMPLETE on the main thread.
                mCalendarMonthAdapter.setRemindMap(CollectionsUtil.searchDay(mAlarms,
                        mFestivalMap));
                mEventHandler.sendEmptyMessage(MSG_QUERY_COMPLETE);
            }
        }
    }

    private class EventHandler extends Handler {
        public EventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case MSG_DELAY_COMPLETE:
                // Converts the 1-based month in arg2 to zero-based before queuing the query.
                mExecutorService.execute(new RefreshRunnable(msg.arg1, msg.arg2 - 1));
                break;
            case MSG_QUERY_COMPLETE:
                mCalendarMonthAdapter.notifyDataSetChanged();
                // Lists the whole month's alarms, matching the month mode that every caller of
                // refreshMonthMatter sets.
                mMatterAdapter.updateMatterAffair(mAlarms, true);
                break;
            }
        }
    }

    private class MonthGestureListener extends GestureDetector.SimpleOnGestureListener {
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Starts from the adapter's calendar, because the toggle can move the grid to today
            // without updating mCalendar.
            mCalendar = mCalendarMonthAdapter.getCalendar();

            // Leftward travel beyond the threshold shows the next month, rightward the previous.
            // With 270 px, a drag from x 800 to 400 covers 400 px and moves forward.
            if (e1.getX() - e2.getX() > mMinScrollXPx) {
                mCalendarFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext,
                        R.anim.slide_right_in));
                mCalendarFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext,
                        R.anim.slide_left_out));
                mCalendarFlipper.showNext();

                mCalendar.add(Calendar.MONTH, +1);
                refreshCalendarMonth(mCalendarFlipper.getCurrentView());
            } else if (e2.getX() - e1.getX() > mMinScrollXPx) {
                mCalendarFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext,
                        R.anim.slide_left_in));
                mCalendarFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext,
                        R.anim.slide_right_out));
                mCalendarFlipper.showPrevious();

                mCalendar.add(Calendar.MONTH, -1);
                refreshCalendarMonth(mCalendarFlipper.getCurrentView());
            }
            return false;
        }

        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // More than 40 px of vertical travel lets parents intercept the gesture for vertical
            // scrolling; smaller drifts keep it in the flipper for a horizontal swipe.
            if ((Math.abs(e1.getY() - e2.getY())) > 40) {
                mCalendarFlipper.requestDisallowInterceptTouchEvent(false);
            } else {
                mCalendarFlipper.requestDisallowInterceptTouchEvent(true);
            }

            return false;
        }

        /**
         * Taps on cells move the month the same way a fling does; taps on the shown month's cells
         * select that day.
         */
        public boolean onSingleTapUp(MotionEvent event) {
            int currX = (int) event.getX();
            int currY = (int) event.getY();

            GridView gridView = (GridView) mCalendarFlipper.getCurrentView();
            int position = gridView.pointToPosition(currX, currY);
            // A positive value moves to the next month, a negative one to the previous, and zero
            // selects the tapped day.
            int skipNum = mCalendarMonthAdapter.getPostionType(position);
            if (skipNum > 0) {
                mCalendar = mCalendarMonthAdapter.getCalendar();

                mCalendarFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext,
                        R.anim.slide_right_in));
                mCalendarFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext,
                        R.anim.slide_left_out));
                mCalendarFlipper.showNext();

                mCalendar.add(Calendar.MONTH, +1);
                refreshCalendarMonth(mCalendarFlipper.getCurrentView());
            } else if (skipNum < 0) {
                mCalendar = mCalendarMonthAdapter.getCalendar();

                mCalendarFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext,
                        R.anim.slide_left_in));
                mCalendarFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext,
                        R.anim.slide_right_out));
                mCalendarFlipper.showPrevious();

                mCalendar.add(Calendar.MONTH, -1);
                refreshCalendarMonth(mCalendarFlipper.getCurrentView());

            } else {
                Date date = mCalendarMonthAdapter.getItem(position);
                // Date.getDate returns the day of the month, which matches Alarm.day in
                // searchByDay.
                mClickDay = date.getDate();

                Date today = new Date();
                // Passes false, highlighting the day tab, only when the tapped date is today; the
                // list shows the tapped day's alarms in either case.
                switchMonthDayBackground(today.getYear() != date.getYear()
                        || today.getMonth() != date.getMonth() || today.getDate() != date.getDate());

                mMatterAdapter.updateMatterAffair(
                        CollectionsUtil.searchByDay(mAlarms, mClickDay), false);

                mCalendarMonthAdapter.setSelectionPosition(position);
                mCalendarMonthAdapter.notifyDataSetChanged();
            }
            // Returning true consumes the tap so the grid does not also handle it.
            return true;
        }
    }

    /**
     * Reloads on the main thread whenever reminder data changes, for the month the adapter
     * currently shows.
     */
    public class AlarmClockContentObserver extends ContentObserver {
        public AlarmClockContentObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);

            // getMonth is 1-based here, so one is subtracted to match the zero-based query used
            // elsewhere.
            mAlarms = AlarmDBHelper.getPartAlarmByYearAndMonth(mContext,
                    mCalendarMonthAdapter.getYear(), mCalendarMonthAdapter.getMonth() - 1);
            mCalendarMonthAdapter.setRemindMap(CollectionsUtil.searchDay(mAlarms, mFestivalMap));
            mCalendarMonthAdapter.notifyDataSetChanged();

            // Keeps the current mode: the whole month in month mode, otherwise only mClickDay's
            // alarms.
            if(mToggleMonthDay) {
                mMatterAdapter.updateMatterAffair(mAlarms, true);
            } else {
                mMatterAdapter.updateMatterAffair(
                        CollectionsUtil.searchByDay(mAlarms, mClickDay), false);
            }
        }
    }
}
