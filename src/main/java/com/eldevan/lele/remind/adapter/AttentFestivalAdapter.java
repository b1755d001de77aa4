/*
 * List adapter that shows alarm rows with an icon or avatar, a title, a date, the days remaining
 * and a checkbox. The constructor reads row height, icon size, margins and text sizes once for the
 * given mode from the application's height and font managers. updateData replaces the contents and
 * refreshes the list. getView fills each row from those cached sizes and the alarm's fields.
 * Recycled rows are reset, because each field is set again on both sides of every branch.
 */
package com.eldevan.lele.remind.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.utils.BitmapUtil;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.remind.alarm.Alarm;
import com.eldevan.lele.remind.util.AlarmUtil;
import com.eldevan.lele.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class AttentFestivalAdapter extends BaseAdapter {

    private Context mContext;
    private HeightManager.LELE_MODE mLeleMode;
	private List<Alarm> mAlarmList;
	
	private HeightManager mHeightManager;
	private FontManagerImpl mFontManager;
	
	private int mTypedValue;
	private int mItemHeight;
	private int mIconHeight;
	private int mItemTitleSize;
	private int mItemHintSize;
	private int mItemMargin;
	
	private String[] mMonthsArray;
	private String[] mDaysArray;


    /**
     * The sizes depend only on the mode, so they are read once here rather than in every getView
     * call.
     */
    public AttentFestivalAdapter(Context context,HeightManager.LELE_MODE leleMode) {
        super();
        this.mContext = context;
        this.mAlarmList = new ArrayList<Alarm>();
        this.mLeleMode=leleMode;

        mHeightManager = TheApplication.mHeightManager;
        mFontManager = TheApplication.mFontManager;
        
        mTypedValue = TypedValue.COMPLEX_UNIT_PX;
        mItemHeight = (int) (mHeightManager.getLeleMsgListHeight(mLeleMode));
		mIconHeight = mHeightManager.getLeleIconHeight(mLeleMode);
		mItemTitleSize = mFontManager.getLeleListTitleSize(mLeleMode);
		mItemHintSize = mFontManager.getLeleListHintSize(mLeleMode);
		mItemMargin = mHeightManager.getLeleLeftMargin(mLeleMode);
		
		mMonthsArray = mContext.getResources().getStringArray(R.array.LunarMonths);
        mDaysArray = mContext.getResources().getStringArray(R.array.LunarDays);
    }
    
    /**
     * The first list is required, because ArrayList.addAll throws on null; the second one is
     * optional and, when given, is appended after the first.
     */
    public void updateData(List<Alarm> relativeAlarm,List<Alarm> lunarAlarms){
    	mAlarmList.clear();
    	mAlarmList.addAll(relativeAlarm);
    	if(lunarAlarms!=null){
    		mAlarmList.addAll(lunarAlarms);
    	}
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
    public View getView(int poistion, View view, ViewGroup parent) {
    	ViewHolder viewHolder;
        if (view == null) {
        	viewHolder = new ViewHolder();
        	view = LayoutInflater.from(mContext).inflate(R.layout.more_festival_list_item, null);
        	
        	viewHolder.imageView = (ImageView) view.findViewById(R.id.friend_icon);
        	viewHolder.tvTitle = (TextView) view.findViewById(R.id.friend_name);
        	viewHolder.tvBirthdayDays = (TextView) view.findViewById(R.id.birthday_days);
        	viewHolder.tvBirthday = (TextView) view.findViewById(R.id.friend_birthday);
        	viewHolder.tvBirthdayAge = (TextView) view.findViewById(R.id.birthday_age);
        	// The checkbox is always shown in this adapter; the check state is set per row at the
        	// end.
        	viewHolder.attentPerson = (CheckBox) view.findViewById(R.id.checkbox_show_attent_festival);
        	viewHolder.attentPerson.setVisibility(View.VISIBLE);
			
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mItemHeight);
			view.setLayoutParams(lp);
			ViewGroup.LayoutParams imgLp = viewHolder.imageView.getLayoutParams();
			imgLp.width = mIconHeight;
			imgLp.height = mIconHeight;
			viewHolder.imageView.setLayoutParams(imgLp);

			viewHolder.tvTitle.setTextSize(mTypedValue, mItemTitleSize);
        	viewHolder.tvBirthdayDays.setTextSize(mTypedValue, mItemTitleSize);
        	viewHolder.tvBirthday.setTextSize(mTypedValue, mItemHintSize);
        	viewHolder.tvBirthdayAge.setTextSize(mTypedValue, mItemHintSize);
        	
        	view.setTag(viewHolder);
        	} else {
        		viewHolder = (ViewHolder) view.getTag();
        }
        
        Alarm alarm = mAlarmList.get(poistion);
        
	        int year = alarm.year; 
	        int month = alarm.month;
	        int day = alarm.day;
	        int festival = alarm.type;
	        int difDay = alarm.priority;
	        String content = alarm.title;
       
        //头像
        int iconId = R.drawable.icon_defeat_fest;
        // Icon choice by type: 0 gives the default person icon, 100 uses synchroState as a
        // drawable id, and 101 parses iconPath as a drawable id, falling back to the person icon
        // when it is empty; all other types keep the festival icon.
        if (festival == 0) {
        	iconId = R.drawable.icon_defeat_person;
        } else if (festival == 100) {
        	iconId = alarm.synchroState;
        } else if (festival == 101) {
			if (alarm.iconPath.length() > 0) {
				iconId = Integer.parseInt(alarm.iconPath);
			} else {
				iconId = R.drawable.icon_defeat_person;
			}
		}
        
        // Relative birthdays, and cloud birthdays in share status 6, show an avatar instead:
        // alertTime 0 or -1 gives the default picture, and any other value loads a bitmap from
        // storage using alarm.response.
        if (alarm.type != AlarmUtil.ALARM_TYPE_RELATIVE_BIRTHDAY && !(alarm.type == AlarmUtil.ALARM_TYPE_BIRTHDAY_CLOUD && alarm.shareStatus == 6)) {
        	viewHolder.imageView.setBackgroundResource(iconId);
        } else {
        	
        	// 设置图像
    		// 头像
    		if (alarm.alertTime == 0 || alarm.alertTime == -1) {
    			viewHolder.imageView.setBackgroundResource(R.drawable.avatar_pic_default_fang);
    		} else {
    			BitmapUtil.getBitMapFromSdCard(mContext, viewHolder.imageView, alarm.response, 2);
    		}
        }
       
      //姓名+备注
        viewHolder.tvTitle.setText(alarm.title);
        
        //生日日期
        if (alarm.alertTime == 0) {
            viewHolder.tvBirthday.setText("");
        } else {
            viewHolder.tvBirthday.setText(mContext.getString(R.string.solar_user_birthday, year, month+1, day));
        }
        
        SpannableString ssf;
        // 距离生日
        if (difDay == 0) {
        	String todayBirthday = mContext.getString(R.string.today_birthday);
        	ssf = CommonUtil.changeTextSize(todayBirthday,
	                1.0f, 0,
	    	        todayBirthday.length());
        } else {
        	String distanceDay = mContext.getString(R.string.distance_next_birthdays, String.valueOf(difDay));
        	ssf = CommonUtil.changeTextSize(distanceDay,
        			1.0f, 0,
        			distanceDay.length());
        }
        
        if (alarm.alertTime == 0) {
            viewHolder.tvBirthdayDays.setText("");
        } else {
        	viewHolder.tvBirthdayDays.setText(ssf);
        }
        //添加规则
        RelativeLayout.LayoutParams daysParams = (RelativeLayout.LayoutParams)viewHolder.tvBirthdayDays.getLayoutParams();
        // 年龄字符串
        if (festival == 100) {
        	SpannableString ssa = CommonUtil.changeTextColor(
                    content, Color.RED,
                    1.0f, 0,
                    content.length());
            viewHolder.tvBirthdayAge.setText(ssa);
            viewHolder.tvBirthdayAge.setVisibility(View.VISIBLE);
            //设置规则
            daysParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
        }else{
        	viewHolder.tvBirthdayAge.setVisibility(View.GONE); 
        	daysParams.addRule(RelativeLayout.CENTER_VERTICAL);
        }
        
        // A completed alarm shows as unchecked.
        viewHolder.attentPerson.setChecked(!alarm.isComplete);
        return view;
    }

    public class ViewHolder {
        public ImageView imageView;
        public TextView tvTitle;
        public TextView tvBirthdayDays;
        public TextView tvBirthday;
        public TextView tvBirthdayAge;
        public CheckBox attentPerson;
    }

}
