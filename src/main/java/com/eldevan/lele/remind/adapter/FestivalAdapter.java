/*
 * Lists birthday, festival and related reminders in rows built from festival_list_item. updateData
 * fills one list from two sources, and getView binds each Alarm with an avatar or icon, a type
 * marker, a date line and a right-hand countdown or action button. Sizes are read from the shared
 * height and font managers once, in the constructor, and are applied only when a row is first
 * inflated. Today's date is captured at construction and is the reference for every countdown, so
 * an adapter kept past midnight still counts from the earlier day.
 */
package com.eldevan.lele.remind.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.tool.TimeUtil;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.utils.BitmapUtil;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.remind.alarm.Alarm;
import com.eldevan.lele.remind.util.AlarmUtil;
import com.eldevan.lele.utils.CommonUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FestivalAdapter extends BaseAdapter {
  private Context mContext;
  private List<Alarm> mAlarmList;
  /**
   * Holds {year, month with January as 1, day of month}; it is passed to TimeUtil.getBirthdayDays
   * as the starting point of every countdown.
   */
  int[] mDate;
  private FontManagerImpl mFontManager;
  private HeightManager mHeightManager;
  private HeightManager.LELE_MODE mLeleMode;
  private int mTypedValue;
  private int mItemTitleSize;
  private int mItemHintSize;
  private int mItemHeight;
  private int mIconHeight;
  private int mItemMargin;
  
  public FestivalAdapter(Context context, HeightManager.LELE_MODE lele_mode) {
    mContext = context;
    mAlarmList = new ArrayList<Alarm>();
    Calendar c = Calendar.getInstance();
    c.setTimeInMillis(System.currentTimeMillis());
    mDate = new int[] { c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
        c.get(Calendar.DAY_OF_MONTH) };
    mLeleMode = lele_mode;
    mHeightManager = TheApplication.mHeightManager;
    mFontManager = TheApplication.mFontManager;
    mTypedValue = TypedValue.COMPLEX_UNIT_PX;
    mItemHeight = mHeightManager.getLeleViewHeight200();
    mIconHeight = mHeightManager.getLeleViewHeight144();
    mItemTitleSize = mFontManager.getLelePopuPSize(mLeleMode);
    mItemHintSize = mFontManager.getLeleTitleBottomSize(mLeleMode);
    mItemMargin = mHeightManager.getLeleViewWidth30();
  }

  /**
   * Replaces the whole list, with entries from relativeAlarm first and then those from list, so
   * positions follow that order. Either argument may be null and is then skipped, and two nulls
   * leave the adapter empty. The method is synchronized so two callers cannot interleave the clear
   * and the adds.
   */
  public synchronized void updateData(List<Alarm> relativeAlarm,
      List<Alarm> list) {
    mAlarmList.clear();
    if (relativeAlarm != null) {
      mAlarmList.addAll(relativeAlarm);
    }
    if (list != null)
      mAlarmList.addAll(list);
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    return mAlarmList != null ? mAlarmList.size() : 0;
  }

  @Override
  public Alarm getItem(int position) {
    return mAlarmList != null ? mAlarmList.get(position) : null;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    ViewHolder viewHolder;
    // Child views are looked up and sized only on first inflation. A recycled row reuses the
    // ViewHolder from its tag, so every per-alarm setting below must be made on every path, or
    // state from the previous row stays visible.
    if (convertView == null) {
      viewHolder = new ViewHolder();
      convertView = LayoutInflater.from(mContext).inflate(
          R.layout.festival_list_item, null);
      viewHolder.mContactLayout = (RelativeLayout) convertView
          .findViewById(R.id.festival_item_rl);
      viewHolder.imageView = (ImageView) convertView
          .findViewById(R.id.festival_item_icon);
      viewHolder.rlBirthday = (RelativeLayout) convertView
          .findViewById(R.id.festival_rl);
      viewHolder.tvTitle = (TextView) convertView
          .findViewById(R.id.festival_item_name);
      viewHolder.tvBirthdayDays = (TextView) convertView
          .findViewById(R.id.festival_item_days);
      viewHolder.imType = (ImageView) convertView
          .findViewById(R.id.festival_item_type_icon);
      viewHolder.tvBirthday = (TextView) convertView
          .findViewById(R.id.festival_item_date);
      viewHolder.tvBirthdayAge = (TextView) convertView
          .findViewById(R.id.festival_item_count_down);
      viewHolder.tvLetter = (TextView) convertView
          .findViewById(R.id.festival_item_hint);
      // The hint view is hidden once here, and this adapter never shows it again.
      viewHolder.tvLetter.setVisibility(View.GONE);
      
      LinearLayout.LayoutParams itemParams = (LinearLayout.LayoutParams)viewHolder.mContactLayout.getLayoutParams();
      itemParams.height = mItemHeight;
      viewHolder.mContactLayout.setLayoutParams(itemParams);
      viewHolder.mContactLayout.setPadding(mItemMargin, 0, mItemMargin, 0);
      viewHolder.rlBirthday.setPadding(mItemMargin, 0, 0, 0);
      ViewGroup.LayoutParams imageParams = viewHolder.imageView.getLayoutParams();
      imageParams.width = mIconHeight;
      imageParams.height = mIconHeight;
      viewHolder.imageView.setLayoutParams(imageParams);
      viewHolder.imType.getLayoutParams().width = mHeightManager.getLeleViewWidth40();
      viewHolder.imType.getLayoutParams().height = mHeightManager.getLeleViewWidth40();
      
      viewHolder.tvTitle.setTextSize(mTypedValue, mItemTitleSize);
      viewHolder.tvBirthdayDays.setTextSize(mTypedValue, mItemTitleSize);
      viewHolder.tvBirthday.setTextSize(mTypedValue, mItemHintSize);
      viewHolder.tvBirthdayAge.setTextSize(mTypedValue, mItemHintSize);
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) convertView.getTag();
    }

    Alarm alarm = mAlarmList.get(position);

    int year = alarm.year;
    int month = alarm.month;
    int day = alarm.day;
    int festival = alarm.type;
    int priority = alarm.priority;
    String content = alarm.title;

    // Icon choice by type: 0 uses the birthday marker and the default person picture. 100 treats
    // synchroState as a drawable resource id. 101 parses iconPath as a resource id and falls back
    // to the default person when iconPath is empty. Any other type keeps the default festival icon
    // and the ball marker.
    int icon = R.drawable.icon_defeat_fest;
    int icontype = R.drawable.icon_ball;
    if (festival == 0) {
      icontype = R.drawable.icon_birth;
      icon = R.drawable.icon_defeat_person;
    } else if (festival == 100) {
      icon = alarm.synchroState;
    } else if (festival == 101) {
      icontype = R.drawable.icon_birth;
      if (alarm.iconPath.length() > 0) {
        icon = Integer.parseInt(alarm.iconPath);
      } else {
        icon = R.drawable.icon_defeat_person;
      }

    }
    // Relative birthdays, and cloud birthdays with shareStatus 6, show a person's picture instead.
    // It is the square default avatar when no alert time is set (0 or -1), and otherwise a bitmap
    // loaded from storage by alarm.response.
    if (alarm.type == AlarmUtil.ALARM_TYPE_RELATIVE_BIRTHDAY || (alarm.type == AlarmUtil.ALARM_TYPE_BIRTHDAY_CLOUD && alarm.shareStatus == 6)) {
      if (alarm.alertTime == 0 || alarm.alertTime == -1) {
        viewHolder.imageView
            .setBackgroundResource(R.drawable.avatar_pic_default_fang);
      } else {
        BitmapUtil.getBitMapFromSdCard(mContext, viewHolder.imageView,
            alarm.response, 2);
      }
    } else {
      viewHolder.imageView.setBackgroundResource(icon);
    }
    viewHolder.tvTitle.setText(alarm.title);
    // 显示阳历生日。
    int[] birthday = null;
    // An alertTime of 0 or -1 means no date is set. Only otherwise is birthday filled, and that
    // decides below whether a countdown is computed.
    if (alarm.alertTime != 0 && alarm.alertTime != -1) {
      Calendar c = Calendar.getInstance();
      c.setTimeInMillis(alarm.alertTime);
      birthday = new int[] { c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
          c.get(Calendar.DAY_OF_MONTH) };
      viewHolder.imType.setBackgroundResource(icontype);
      // The stored month is shown as month + 1, whereas birthday and mDate already hold the
      // 1-based month from Calendar.
      String birthdayStr = mContext.getString(R.string.solar_user_birthday,
          year, month + 1, day);
      // For shareStatus above 5 with a non-empty extends1, the line names the source: 2 gives
      // string_from_qq, 1 gives string_from_weixin, and any other number gives string_from_msg.
      // extends1 must parse as an integer here.
      if (alarm.shareStatus > 5) {
        if (alarm.extends1 != null && alarm.extends1.length() > 0) {
          int apptype = Integer.valueOf(alarm.extends1);
          String from = mContext.getString(R.string.string_from_gift_goods);
          if (apptype == 2) {
            from = mContext.getString(R.string.string_from_qq);
          } else if (apptype == 1) {
            from = mContext.getString(R.string.string_from_weixin);
          } else {//short message.
            from = mContext.getString(R.string.string_from_msg);
          }
          birthdayStr = mContext.getString(R.string.birthday_cloud, year,
              month + 1, day, from);
        }
      }
      viewHolder.tvBirthday.setText(birthdayStr);
    } else {
      viewHolder.tvBirthday.setText("");
      viewHolder.imType.setBackgroundResource(0);
    }
    // 计算倒数几个生日。
    String birthdayAge = content;
    SpannableString spanString = null;
    String birthdayStr;
    // Without a date, birthday stays null, so birthdayAge keeps the title and spanString stays
    // null.
    if (birthday != null && birthday.length > 0) {
      int[] days;
      if (!alarm.isLunarCalendar) {// 阳历生日。
        // days[0] is shown as the age or count and days[1] as the days left. The last argument
        // selects the lunar calendar.
        days = TimeUtil.getBirthdayDays(mDate, birthday, false);
      } else {// 阴历生日。
        days = TimeUtil.getBirthdayDays(mDate, birthday, true);
      }

      // A days[1] of 0 means the date is today. For example, days[1] = 5 gives
      // distance_next_birthdays with "5", enlarged 1.2 times across the whole string, and for type
      // 0 the second line uses days[0] as the upcoming age.
      if (days[1] == 0) {
        birthdayStr = mContext.getString(R.string.today_birthday);
        spanString = CommonUtil.changeTextSize(birthdayStr, 1.2F, 0,
            birthdayStr.length());
        if (festival == 0) {
          birthdayStr = mContext.getString(R.string.today_birthday_age,
              String.valueOf(days[0]));
        } else {
          birthdayStr = mContext.getString(R.string.today_festival, content);
        }
        birthdayAge = birthdayStr;
      } else {
        birthdayStr = mContext.getString(R.string.distance_next_birthdays,
            String.valueOf(days[1]));
        spanString = CommonUtil.changeTextSize(birthdayStr, 1.2F, 0,
            birthdayStr.length());
        if (festival == 0) {
          birthdayStr = mContext.getString(R.string.next_birthday_ages,
              String.valueOf(days[0]));
        } else {
          birthdayStr = mContext.getString(R.string.how_days_festival, content);
        }
        birthdayAge = birthdayStr;
      }

    }
    RelativeLayout.LayoutParams birthdayLp = (RelativeLayout.LayoutParams) viewHolder.tvBirthdayDays
        .getLayoutParams();
    if (alarm.alertTime != 0 && alarm.alertTime != -1) {
      // Because && binds tighter than ||, this reads: a reminder whose creator differs from its
      // response, with shareStatus 2 or 3, shows the activate button. creator must be non-null
      // here.
      if (!alarm.creator.equals(alarm.response) && alarm.shareStatus == 2
          || !alarm.creator.equals(alarm.response) && alarm.shareStatus == 3) {
        viewHolder.tvBirthdayDays.setText(R.string.old_market_actived_btn);
        viewHolder.imType.setBackgroundResource(R.drawable.icon_title_share_red);
        viewHolder.tvBirthdayDays
            .setBackgroundResource(R.drawable.button_circular_red_selector);
        viewHolder.tvBirthdayDays.setTextColor(mContext.getResources()
            .getColor(R.color.common_color_white));
        viewHolder.tvBirthdayAge.setVisibility(View.GONE);
        birthdayLp.addRule(RelativeLayout.CENTER_VERTICAL);
      } else if (alarm.shareStatus != 7 && alarm.shareStatus != 8) {
        viewHolder.tvBirthdayDays.setText(spanString);
        viewHolder.tvBirthdayAge.setText(birthdayAge);
        viewHolder.tvBirthdayDays.setBackgroundResource(0);
        viewHolder.tvBirthdayDays.setTextColor(mContext.getResources()
            .getColor(R.color.common_color_red));
        viewHolder.tvBirthdayAge.setVisibility(View.VISIBLE);
        birthdayLp.addRule(RelativeLayout.CENTER_VERTICAL, 0);
      } else {
        viewHolder.tvBirthdayDays.setText(R.string.string_remember);
        viewHolder.tvBirthdayDays.setTextColor(mContext.getResources()
            .getColor(R.color.common_color_white));
        viewHolder.tvBirthdayDays
            .setBackgroundResource(R.drawable.button_circular_red_selector);
        viewHolder.tvBirthdayAge.setVisibility(View.GONE);
        birthdayLp.addRule(RelativeLayout.CENTER_VERTICAL);
      }
    } else {
      viewHolder.tvBirthdayDays.setText(R.string.click_setting);
      viewHolder.tvBirthdayDays
          .setBackgroundResource(R.drawable.button_circular_red_selector);
      viewHolder.tvBirthdayDays.setTextColor(mContext.getResources().getColor(
          R.color.common_color_white));
      viewHolder.tvBirthdayAge.setVisibility(View.GONE);
      birthdayLp.addRule(RelativeLayout.CENTER_VERTICAL);

      viewHolder.tvBirthday.setText(alarm.description);
      viewHolder.imType.setBackgroundResource(R.drawable.icon_birth);
    }
    // The padding is 12 raw pixels, not scaled through the height manager like the other sizes.
    viewHolder.tvBirthdayDays.setPadding(12, 0, 12, 0);

    return convertView;
  }

  /**
   * Keeps a row's child views in the row's tag, so getView looks them up only once per inflated
   * row.
   */
  public class ViewHolder {
    public RelativeLayout mContactLayout;
    public ImageView imageView;
    public RelativeLayout rlBirthday;
    public TextView tvTitle;
    public TextView tvBirthdayDays;
    public TextView tvBirthday;
    public TextView tvBirthdayAge;
    public ImageView imType;

    public TextView tvLetter;
  }
}
