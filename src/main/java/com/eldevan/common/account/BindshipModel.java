/*
 * Holds one contact bound to the user: identity, names, star and relationship tags, latest-message
 * state and birthday. It is Serializable so it can be passed around whole. Birthdays are kept as
 * yyyyMMdd strings in birthday or mark_birthday. The millis getters parse them into a Calendar
 * time at noon and cache it in mMillis, which getFormatBirthday then reads. The static helpers
 * turn a time or a date into localized solar and lunar strings through CalendarLunar and string
 * resources, so each one needs a Context.
 */
package com.eldevan.common.account;

import android.content.Context;

import com.eldevan.common.R;
import com.eldevan.common.utils.CalendarLunar;

import java.io.Serializable;
import java.util.Calendar;

public class BindshipModel implements Serializable {
	
	public static final int GENDER_WOMAN = 0X00;
	public static final int GENDER_MAN = 0X01;
	public static final int GENDER_DEFAULT = -1;
	
	public static final int BINDSTATUS_DISAGREE = 0X00;
	public static final int BINDSTATUS_AGREE = 0X01;
	
    public static final int ACTION_POSITIVE = 0X01;
    public static final int ACTION_NEGATIVE = 0X02;
    
    public static final int BINDTYPE_WEXIN = 0X01;
    public static final int BINDTYPE_RUYIUSER = 0X02;
    
    public static final int STARRED = 0X01;
    public static final int UN_STARRED = 0X00;
    
    public static final int BINDED = 0X01;
    public static final int UN_BINDED = 0X00;
	
    private static final long serialVersionUID = 1198017577129549289L;
    
    public static final int SEE_FOOTPRINTS = 0X00;
    public static final int UN_SEE_FOOTPRINTS = 0X01;

	@Deprecated
    public int bindUserJidOrWexinId = -1;
	
	public long serverId;
	
	public int _id;
	
	public String userJid;
	public String name_srtLetters;
    public String peer_nickname;
    public String remark;
    public String mobile;
    public String birthday;
    public String mark_birthday;
    public String latestMsgContent;
    public String latestMsgDate;
    public int latestMsgSendStatus;
    public int isRecentNewFriend = 0;
    public int unreadMsgCount = 0; 
    public int bindStatus;
    public String binddate;
    public String iconDownUrl;
    public int iconResLocal = -1;
    public boolean isChoice = false;
    public int type = 0;
    public int bindType = BINDTYPE_RUYIUSER;
    public int positive = 0; 
    public int isNotFootprintPermission = SEE_FOOTPRINTS;  //0:允许看我的足迹,1:不允许看我的足迹,默认为看我的足迹.
    public int gender = GENDER_DEFAULT;
    
    private String imei;
    public int action;
    
    private int starTag = 0;  //0:未星标,1:星标
    
    private int relationShip = RELATIONSHIP_FRIEND;  //关系
    public int isFriend = 1;  //1:朋友,0:非朋友
    
    public static final int RELATIONSHIP_FRIEND = 0X01;
    public static final int RELATIONSHIP_FAMILY = 0X02;
    public static final int RELATIONSHIP_SCHOOL = 0X03;
    public static final int RELATIONSHIP_COLLEAGUE = 0X04;
    
    public int getStarTag() {
		return starTag;
	}

	public void setStarTag(int starTag) {
		this.starTag = starTag;
	}
    
    /**
     * True only when starTag equals STARRED (1); any other value stored through setStarTag reads
     * as unstarred.
     */
    public boolean getIsStarred() {
    	return starTag == STARRED;
    }
    
    public void removeStar() {
    	starTag = UN_STARRED;
    }
    
    public void addStar() {
    	starTag = STARRED;
    }
	
	/**
	 * Ruyi users return the stored userJid; any other bindType returns the deprecated numeric id
	 * as text, so an unset id yields "-1".
	 */
	public String getUserJid() {
		if (bindType == BINDTYPE_RUYIUSER) {
			return userJid;
		}
		return String.valueOf(bindUserJidOrWexinId);
	}
	
    /**
     * Falls back from remark to peer_nickname to userJid, skipping null or empty strings; the
     * result is null only when all three are absent.
     */
    public String getDisplayName() {
    	return remark != null && remark.length() > 0 ? remark : (peer_nickname != null && peer_nickname.length() > 0 ? peer_nickname : userJid);
    }
    
    public void setImei(String imei) {
    	this.imei = imei;
    }
    
    /**
     * Never returns null, so callers can compare or concatenate without a null check.
     */
    public String getImei() {
    	return imei != null ? imei : "";
    }
    
	/**
	 * Cached result of the last birthday parse, written by both millis getters and read by
	 * getFormatBirthday.
	 */
	private long mMillis = 0l; 
	
    public int getRelationShip() {
    	return relationShip;
    }
    
    public void setRelationShip(int relationShip) {
    	this.relationShip = relationShip;
    }
    
    /**
     * getBirthdayMillis must run first: besides acting as the guard, it refreshes mMillis, which
     * is the value actually formatted. Only the solar string is returned.
     */
    public String getFormatBirthday(Context context) {
    	if (getBirthdayMillis() <= 0) {
    		return "";
    	} else {
    		return BindshipModel.getSolarAndLunarBirthday(context, mMillis)[0];
    	}
    }
    
    public static String[] getSolarAndLunarBirthday(Context context, long millis) {
    	Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(millis);
		int year = cal.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so one is added for display and subtracted again below
		// before handing the date to CalendarLunar.
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DATE);
		String[] birthdays = new String[2];
		// A month or day under 10 gets a leading zero, so 3 becomes "03".
		birthdays[0] = context.getString(R.string.solar_user_birthday, year,
										month > 9 ? month : "0" + month,
										day > 9 ? day : "0" + day);
		CalendarLunar calConvert = CalendarLunar.getInstance(context);
		calConvert.setDateInfo(year, month - 1, day);
		birthdays[1] = context.getString(R.string.lunar_user_birthday,
				calConvert.getLunarDate()[0], calConvert.getLunarMonthString(),
				calConvert.getLunarDayString());
		return birthdays;
    }
    
    /**
     * 依据传入的年月日信息显示农历格式的生日
     */
	public static String getSolarAndLunarBirthday(Context context, int year,
			int month, int day) {
		// Unlike the millis overload, the month reaches setDateInfo unchanged, so callers must
		// pass it in the form CalendarLunar expects.
		CalendarLunar calConvert = CalendarLunar.getInstance(context);
		calConvert.setDateInfo(year, month, day);
		return context.getString(R.string.lunar_user_birthday,
				calConvert.getLunarDate()[0], calConvert.getLunarMonthString(),
				calConvert.getLunarDayString());
	}
    
    public long getBirthdayMillis() {
    	String date;
    	// birthday wins over mark_birthday, and the literal text "null" counts as absent. The
    	// chosen string must start with eight digits in yyyyMMdd order, otherwise substring or
    	// parseInt throws.
    	if (null != birthday && birthday.length() > 0 && !birthday.equals("null")) {
    		date = birthday;
    	} else if (null != mark_birthday && mark_birthday.length() > 0 && !mark_birthday.equals("null")) {
    		date = mark_birthday;   //20071212
    	} else {
    		return -1;
    	}
		int year = Integer.parseInt(date.substring(0, 4));
		int month = Integer.parseInt(date.substring(4, 6));
		int day = Integer.parseInt(date.substring(6, 8));
		Calendar cal = Calendar.getInstance();
		// The parsed month goes into Calendar.set unchanged, the time is fixed at 12:00:00, and
		// the result is also cached in mMillis for getFormatBirthday.
		cal.set(year, month, day, 12, 0, 0);
		mMillis = cal.getTimeInMillis();
		return mMillis; 
    }
    
    /**
     * Same parsing as getBirthdayMillis but reads only mark_birthday; it returns -1 when that
     * field is absent and otherwise overwrites mMillis.
     */
    public long getMarkBirthdayMillis() {
    	if (null != mark_birthday && mark_birthday.length() > 0 && !mark_birthday.equals("null")) {
    		String date = mark_birthday;   //20071212
    		int year = Integer.parseInt(date.substring(0, 4));
    		int month = Integer.parseInt(date.substring(4, 6));
    		int day = Integer.parseInt(date.substring(6, 8));
    		Calendar cal = Calendar.getInstance();
    		cal.set(year, month, day, 12, 0, 0);
    		mMillis = cal.getTimeInMillis();
    		return mMillis; 
    	}
    	return -1;
    }
    
    public static String getBirthdayFormat(Context context, String birthday) {
        // The input must hold at least eight leading digits in yyyyMMdd order; its last character
        // then picks the calendar style.
        char[] chars = birthday.toCharArray();
        int year = Integer.parseInt(birthday.substring(0, 4));
		int month = Integer.parseInt(birthday.substring(4, 6));
        int day = Integer.parseInt(birthday.substring(6, 8));
        Calendar cal = Calendar.getInstance();
        cal.set(year, month, day, 12, 0, 0);
        long time = cal.getTimeInMillis();
        String[] str = BindshipModel.getSolarAndLunarBirthday(context, time);
        // A final character of Y selects the solar string with the solar prefix; any other final
        // character selects the lunar string with the lunar prefix.
        return String.valueOf(chars[chars.length - 1]).equals("Y") ? context.getString(R.string.solar) + str[0] : context.getString(R.string.lunar) + str[1];
    }
    
    /**
     * True only when both strings are present and unequal; if either is missing or holds "null",
     * the birthdays are not reported as differing.
     */
    public boolean isBirthdayDiffer() {
    	if (birthday != null && birthday.length() > 0 && !birthday.equals("null") 
    			&& mark_birthday != null && mark_birthday.length() > 0 && !mark_birthday.equals("null")) {
    		return !birthday.equals(mark_birthday);
    	}
    	return false;
    }

}
