/*
 * Shows upcoming birthdays and festivals from a list of Alarm objects. Each row has a coloured bar
 * whose width grows with the day count held in the alarm's priority, plus texts for the days left
 * and for the next age or the festival. The constructor fixes pixel sizes, a text scale chosen by
 * the stored default mode, and today's date. getView binds each row, formats texts through
 * expandTextSize and computeNextYear, and attaches a click handler that opens either a contact
 * screen or an alarm detail screen. View types split rows into mVisibleCount groups, so a recycled
 * row only returns to positions in its own group.
 */
package com.eldevan.lele.gift.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.tool.TimeUtil;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.contacts.ContactInfoActivity;
import com.eldevan.lele.gift.model.PropertyModel;
import com.eldevan.lele.remind.AlarmDetailActivity;
import com.eldevan.lele.remind.alarm.Alarm;
import com.eldevan.lele.remind.util.AlarmUtil;
import com.eldevan.lele.utils.CommonUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RecentBirthdayAdapter extends ArrayAdapter<Object>{

    /**
     * Six colour resources cycled by position in getView; position 7 uses index 7 % 6 = 1, the
     * same colour as position 1.
     */
    private static final int[] bg = new int[] {R.color.gift_light_green, R.color.gift_light_red, R.color.gift_orange,
            R.color.gift_dark_yellow, R.color.gift_blue, R.color.gift_violet};

    private LayoutInflater listContainer;
    private List<Alarm> mBirthdays;
    private HeightManager mHeightManager;
    private int mWidth,mMin,mMax,mMiddle,mPadding10,mPadding30,mItemHeight;
    private int mVisibleCount;
    private Context mContext;
    private int mTextSize;
    /**
     * Today's year, zero-based month and day, read once in the constructor. Every computeNextYear
     * call measures from this fixed date.
     */
    private int[] mToday;
    private int mTextHintSize;

    public RecentBirthdayAdapter(Context context, List<Alarm> birthdays) {
        mContext = context;
        mBirthdays = birthdays;
        listContainer = LayoutInflater.from(context);
        mHeightManager = TheApplication.mHeightManager;
        mWidth = mHeightManager.getScreenWidth();
        mMin = mHeightManager.getLeleViewWidth470();
        mMax = mHeightManager.getLeleViewHeight740();
        mMiddle = mHeightManager.getLeleViewWidth270();
        mPadding10 = mHeightManager.getLeleViewHeight10();
        mPadding30 = mHeightManager.getLeleViewWidth30();
        mItemHeight = mHeightManager.getLeleViewHeight150();
        // Screen height times four over screen width, floored. A 1920 by 1080 screen gives 7680 /
        // 1080 = 7.1, so 7 view types.
        mVisibleCount = (int)Math.floor((TheApplication.mHeightManager.getScreenHeight() * 4.0)/mWidth);
        HeightManager.LELE_MODE leleMode ;
        // The stored older mode selects the Parent text sizes; any other stored mode uses
        // Children.
        if (StorageUtils.getDefaultMode(mContext) == StorageUtils.MODE_OLDER) {
            leleMode = HeightManager.LELE_MODE.Parent;
        }else{
            leleMode = HeightManager.LELE_MODE.Children;
        }
        FontManagerImpl fontManager = TheApplication.mFontManager;
        mTextSize = fontManager.getLeleListTitleSize(leleMode);
        mTextHintSize = fontManager.getLeleTitleBottomSize(leleMode);

        Calendar calendar = Calendar.getInstance();
        mToday = new int[] {calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DATE) };

    }

    @Override
    public int getCount() {
        return mBirthdays == null ? 0 : mBirthdays.size();
    }

    @Override
    public Object getItem(int position) {
        return mBirthdays.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // With 7 types, positions 2, 9 and 16 all get type 2, and the list view only recycles a
        // row into a position of the same type.
        return position % mVisibleCount;
    }

    @Override
    public int getViewTypeCount() {
        return mVisibleCount;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A fresh holder is filled only when inflating; for a recycled view it is replaced by the
        // one stored in the tag.
        HolderView cache = new HolderView();
        final Alarm alarm = mBirthdays.get(position);
        if (convertView == null) {
            // Inflated with no parent, so the root's layout_ attributes in the XML are ignored.
            // Sizing comes from the padding and height set just below.
            convertView = listContainer.inflate(R.layout.recent_birthday_item, null);
            cache.imageView = (ImageView) convertView.findViewById(R.id.gift_icon);
            cache.birtydayLayout = (FrameLayout)convertView.findViewById(R.id.recent_birtyday_item_layout);
            cache.growthLayout = (LinearLayout)convertView.findViewById(R.id.growth_layout);
            cache.mNextBirthDay = (TextView)convertView.findViewById(R.id.textview_interval_next_birthday_day);
            cache.mNextYear = (TextView)convertView.findViewById(R.id.textview_next_birthday_year);

            cache.mNextBirthDay.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextHintSize);
            cache.mNextYear.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextHintSize);
            convertView.setPadding(0, mPadding10, 0, mPadding10);
            cache.birtydayLayout.getLayoutParams().height  = mItemHeight;
            cache.mNextYear.setPadding(0, 0, mPadding30, 0);

            convertView.setTag(cache);
        } else {
            cache = (HolderView) convertView.getTag();
        }
        final HolderView finalCache = cache;
        // The listener is set on every bind, not only at inflation, so the captured alarm always
        // matches the row's current position after recycling.
        finalCache.growthLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // After each click, extraPropertyList holds exactly one PropertyModel named with
                // the birthday string.
                if(extraPropertyList!=null&&extraPropertyList.size() >0 ) {
                    extraPropertyList.clear();
                }
                PropertyModel mgift=new PropertyModel();
                mgift.setPropertyName(mContext.getString(R.string.birthday));
                extraPropertyList.add(mgift);
                // Alarms flagged bFakeAlarm open the contact screen with mContactBindShip under
                // msgModel. Every other alarm is passed whole as a Parcelable to the alarm detail
                // screen.
                if (alarm.bFakeAlarm) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, ContactInfoActivity.class);
                    intent.putExtra("msgModel", alarm.mContactBindShip);
                    mContext.startActivity(intent);
                }else {
                    Intent alarmDetail = new Intent(mContext, AlarmDetailActivity.class);
                    Bundle data = new Bundle();
                    data.putParcelable("extra_alarm_model", alarm);
                    alarmDetail.putExtras(data);
                    mContext.startActivity(alarmDetail);
                }
            }

        });
        // The bar width follows priority through getWidth, and the colour cycles by position.
        cache.growthLayout.getLayoutParams().width = getWidth(alarm.priority);
        cache.growthLayout.setBackgroundColor(mContext.getResources().getColor(bg[position % bg.length]));

        // The days text takes priority as its format argument and gets its two-size styling from
        // expandTextSize.
        cache.mNextBirthDay.setText(expandTextSize(mContext.getString(R.string.distance_next_birthdays,alarm.priority)));
        String nextBirthday;
        if (alarm.type == AlarmUtil.ALARM_TYPE_FESTIVAL) {
            cache.mNextYear.setText(mContext.getString(R.string.how_days_festival,alarm.title));
        } else {
            // Contact-derived alarms whose birthday string is shorter than 10 characters get their
            // age and day count from TimeUtil.getBirthdayCal. Other alarms go through
            // computeNextYear with their stored date and calendar type.
            if (alarm.bFakeAlarm&&alarm.mContactBirthdayStr.length() <10) {
                int [] cal = (int[]) TimeUtil.getBirthdayCal(mContext, alarm.mContactBirthdayStr, 2);
                if (cal != null && cal.length >= 2) {
                    String currNexBirthDay;
                    // cal[1] is read as the days left. 0 selects the today text carrying the age
                    // cal[0]; otherwise only cal[0] is kept and appended to the title.
                    if (cal[1] == 0) {
                        currNexBirthDay = mContext.getString(R.string.today_birthday);
                        CommonUtil.changeTextSize(currNexBirthDay, 1.2f, 0, currNexBirthDay.length());

                        currNexBirthDay = mContext.getString(R.string.today_birthday_age,String.valueOf(cal[0]));
                    }else {
                        currNexBirthDay = mContext.getString(R.string.distance_next_birthdays,String.valueOf(cal[1]));
                        CommonUtil.changeTextSize(currNexBirthDay, 1.2f, 0, currNexBirthDay.length());

                        currNexBirthDay = String.valueOf(cal[0]);
                    }


                    nextBirthday = alarm.title+currNexBirthDay;
                }else{
                    // With no usable result, nextBirthday stays null and the row text is set to an
                    // empty string below, which also replaces text left over from a recycled row.
                    nextBirthday = null;
                }
            }else {
                nextBirthday = alarm.title+computeNextYear(alarm.year, alarm.month, alarm.day, alarm.isLunarCalendar);
            }
            cache.mNextYear.setText(nextBirthday == null ? ""
                    : mContext.getString(R.string.next_birthday_ages,nextBirthday));
        }
        return convertView;
    }

    /**
     * Maps priority to a bar width. 0 gives mMin; 1 to 364 grow linearly from mMin by up to
     * mMiddle; 365 and above give mMax; negative values keep 200 pixels. With mMin 400 and mMiddle
     * 300, priority 73 gives 400 + 300 × 0.2 = 460.
     */
    private int getWidth(int priority) {
        int Width = 200;
        if (priority == 0) {
            Width = mMin;
        } else if (priority > 0 && priority < 365) {
            Width = (int) (mMin + mMiddle * (priority *1.0/365));
        } else if (priority >= 365) {
            Width = mMax;
        }

        return Width;
    }

    /**
     * Draws all but the last two characters at twice mTextSize and the last two at mTextSize, both
     * as absolute pixel sizes. A five-character string gets indices 0 to 2 large and 3 to 4
     * normal. The input needs at least two characters, or the span bounds go negative and setSpan
     * throws.
     */
    private SpannableStringBuilder expandTextSize(String nextBirthday) {
        int length = nextBirthday.length();
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(nextBirthday);
        spanBuilder.setSpan(new AbsoluteSizeSpan(mTextSize*2), 0, length -2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);  
        spanBuilder.setSpan(new AbsoluteSizeSpan(mTextSize), length-2, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE); 
        return spanBuilder;
    }

    /**
     * Caches the child views of one row. imageView is looked up but never written during binding.
     */
    private final class HolderView {
        public ImageView imageView;
        FrameLayout birtydayLayout;

        LinearLayout growthLayout;
        TextView mNextBirthDay;
        TextView mNextYear;
    }

    /**
     * Packs the stored date into the same {year, month, day} shape as mToday and returns the first
     * element of the array TimeUtil.getBirthdayDays gives for the pair.
     */
    private int computeNextYear(int year,int month,int day,boolean isLunarCalendar) {
        int next[] = new int[] {year,month,day};

        return TimeUtil.getBirthdayDays(mToday, next,isLunarCalendar)[0];
    }
    /**
     * Filled by the row click handler. It is package-private, so other classes in this package can
     * read it.
     */
    List<PropertyModel> extraPropertyList=new ArrayList<PropertyModel>();
}
