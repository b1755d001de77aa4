/*
 * Formats and compares times for display: relative labels such as minutes or days ago, chat and
 * list timestamps, birthday ages and countdowns, and the date of the n-th Sunday of a month. All
 * methods are static except getTime1, and each formatting method builds its own SimpleDateFormat
 * per call in the default time zone. Dates move between methods as millisecond or second values,
 * yyyy-MM-dd strings, or {year, month, day} int arrays with 1-based months. getYearMouthDay and
 * difData bridge the array and string forms, and LunarSolar turns a solar array into a lunar one
 * when a method's isLunar flag is set.
 */
package com.eldevan.common.tool;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.util.Log;

import com.eldevan.common.R;
import com.eldevan.common.account.BindshipModel;
import com.eldevan.common.widget.datetimepicker.LunarSolar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint({ "NewApi", "SimpleDateFormat" })
@TargetApi(9)
public class TimeUtil {

	// The four BIRTHDAY_ values are the returnType selectors of getBirthdayCal.
	public static final int BIRTHDAY_STRING = 0; // 生日日期字符串
	public static final int BIRTHDAY_MILLIS = 1; // 生日时间戳
	public static final int BIRTHDAY_DIFFER_DAY = 2; // 距下次生日还有多少天
	public static final int BIRTHDAY_DATE_ARRAY = 3; // 生日日期数组
	// getBirthdayCal compares the last character of a birthday string with this to treat it as
	// solar.
	public static final  String THE_END_OF_Y = "Y";
	public static final  String THE_END_OF_N = "N";
	// Pattern that difData parses with. It also accepts unpadded strings from getYearMouthDay,
	// such as year-3-5.
	public  static final String TIME_FORMAT = "yyyy-MM-dd";

	/**
	 * 获取当前时间
	 */
	public static long getCurrentTime(){
		Calendar mCalendar = Calendar.getInstance();
		return mCalendar.getTimeInMillis();
	}
	/**
	 * 获取当前时间
	 * 时分格式 HH:mm格式
	 */
	public static String getTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		return sdf.format(new Date(System.currentTimeMillis()));
	}

	/**
	 * 获取当前时间的小时，24小时制
	 */
	public static int getHour() {
		// "HH" always yields 00 to 23, so the parse fallback of 12 is reached only if formatting
		// misbehaves.
		SimpleDateFormat sdf = new SimpleDateFormat("HH");
		String hour = sdf.format(new Date(System.currentTimeMillis()));
		int iHour = 0;
		try{
			iHour = Integer.parseInt(hour);
		}catch (Exception e){
			e.printStackTrace();
			iHour = 12;
		}
		return iHour;
	}
	/**
	 * 获取时间的小时，24小时制
	 */
	public static int getHour(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH");
		String hour = sdf.format(new Date(time));
		int iHour = 0;
		try{
			iHour = Integer.parseInt(hour);
		}catch (Exception e){
			e.printStackTrace();
			iHour = 12;
		}
		return iHour;
	}

	public static String getDateStr(String date){
		// Parses with the deprecated Date(String) constructor, which throws
		// IllegalArgumentException for text it cannot read.
		Date fDate = new Date(date);
		SimpleDateFormat formatter = new SimpleDateFormat("MM/dd");
		return formatter.format(fDate);
	}

	// Measures oldTime against local midnight at the start of newTime's day. Up to 86,400,000 ms
	// before that midnight returns 0, so exactly 24 hours still counts. At or after midnight
	// returns -1, and anything earlier returns 1. A null newTime means now, and a null oldTime
	// throws.
	public static int isYeaterday(Date oldTime, Date newTime)
			throws ParseException {
		if (newTime == null) {
			newTime = new Date();
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// Formatting and reparsing drops the time of day, which leaves midnight of newTime's date.
		String todayStr = format.format(newTime);
		Date today = format.parse(todayStr);
		if ((today.getTime() - oldTime.getTime() > 0)
				&& (today.getTime() - oldTime.getTime() <= 86400000)) {   //yesterday
			return 0;
		} else if ((today.getTime() - oldTime.getTime()) <= 0) { //today 
			return -1;
		} else {  //before yesterday
			return 1;
		}
	}

	public static String getCurrentFormatTime() {
		Date dateCompare = new Date();
		SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sfd.format(dateCompare);
	}

	/**
	 * 彩信主界面的时间格式规定
	 * 
	 * @param timeOriginal 毫秒
	 */
	public static String getFormatTime_MmsMainList(String timeOriginal) {
		String timeFormat = "";
		Date dateCurrent = new Date(System.currentTimeMillis());
		String currentTime = new SimpleDateFormat("yyyy-MM-dd")
				.format(dateCurrent);
		SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// A non-numeric timeOriginal throws NumberFormatException here, outside the try.
		Date dateCompare = new Date(Long.parseLong(timeOriginal));
		String timeCompare = sfd.format(dateCompare);
		// The same day gives only "HH:mm", by cutting the date and the following space. For
		// example, a stamp formatted as today's date plus " 14:05" yields "14:05".
		if (timeCompare.startsWith(currentTime)) {
			timeFormat = timeCompare.substring(currentTime.length() + 1);
		} else {
			try {
				if (isYeaterday(dateCompare, dateCurrent) == 0) {
					timeFormat = "昨天 ";
				} else {
					// The result is MM-dd within the current year and only the four-digit year
					// otherwise.
					SimpleDateFormat sd = new SimpleDateFormat("yyyy");
					String currentY = sd.format(dateCurrent);
					if (timeCompare.startsWith(currentY)) {
						SimpleDateFormat sdMMDD = new SimpleDateFormat("MM-dd");
						timeFormat = sdMMDD.format(dateCompare);
					} else {
						timeFormat = sd.format(dateCompare);
					}
				}
			} catch (ParseException e) {
				e.printStackTrace();
				// On a parse failure the result falls back to the yyyy-MM-dd part before the
				// space.
				timeFormat = timeCompare.substring(0, timeCompare.indexOf(" "));
			}
		}
		return timeFormat;
	}

	/**
	 * 获取传入时间与目前时间的差异时间
	 * 
	 * @param date
	 *            毫秒
	 */
	public static String getTime(String date) {
		String s = "";
		try {
			long currentTime = System.currentTimeMillis();
			// A null or non-numeric date throws here and the catch returns the empty string.
			long difTime = currentTime - Long.valueOf(date);

			long oneMin = 1000 * 60;
			long oneHour = oneMin * 60;
			long oneDay = oneHour * 24;
			// Months are fixed at 30 days and years at 360 days. For example, a 90-minute
			// difference of 5,400,000 ms fails the day test, passes the hour test and gives
			// "1小时前". A future time gives a negative difference and falls through to "刚刚".
			long oneMon = oneDay * 30;
			long oneYear = oneMon * 12;

			s = difTime >= oneYear ? (difTime / oneYear + "年前")
					: (difTime >= oneMon ? (difTime / oneMon + "个月前")
							:(difTime >= oneDay ? (difTime / oneDay + "天前")
									: (difTime >= oneHour ? (difTime
											/ oneHour + "小时前")
											: (difTime >= oneMin ? (difTime / oneMin
													+ "分钟前") : "刚刚"))));
		} catch (Exception e) {
		}
		return s;
	}

	/**
	 * 获取传入时间与目前时间的差异时间，超过一个月时显示yyyy-MM-dd HH:mm:ss
	 *
	 * @param date 10位(秒)或13位(毫秒)时间
	 */
	public static String getTimeDifference(String date) {
		String s = "";
		try {
			long currentTime = System.currentTimeMillis();
			long difTime = 0;
			// 非数字时抛出异常，返回空字符串
			Long.valueOf(date);
			long sendTime;

			// Length decides the unit: more than 10 characters is read as milliseconds, and
			// anything shorter, including short values, is multiplied by 1000 as seconds.
			if(date != null && date.length() > 10) { //13位
				sendTime = Long.valueOf(date);

			}else {//10位数字乘以1000变成13位
				sendTime = Long.valueOf(date) * 1000;
			}
			difTime = currentTime - sendTime;

			long oneMin = 1000 * 60;
			long oneHour = oneMin * 60;
			long oneDay = oneHour * 24;
			long oneMon = oneDay * 30;
			// 超过一月时显示固定日期形式
			if(difTime >= oneMon){
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date dt = new Date(sendTime);
		        s =format.format(dt);
			}else{
				s = (difTime >= oneDay ? (difTime / oneDay + "天前")
						: (difTime >= oneHour ? (difTime / oneHour + "小时前")
								: (difTime >= oneMin ? (difTime / oneMin + "分钟前") : "刚刚")));
			}
		} catch (Exception e) {
		}
		return s;
	}
	
	/**
	 * 测试当前时间 时分秒
	 */
	void getTime1(){
		long time = System.currentTimeMillis();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d1 = new Date(time);
		String t1 = format.format(d1);
		// Logs the current time at error level under tag "msg" and returns nothing.
		Log.e("msg", t1);
	}
	

	
	/**
	 * 在排除掉空字符串的情况下，年份和年内天数都不小于当前时间时返回false，否则返回true
	 */
	public static boolean compareTime(String value) {
		boolean isCompare = true;
		// An empty value keeps true; a null value throws on length().
		if (value.length() != 0) {
			Calendar current = Calendar.getInstance();
			
			int currentY = current.get(Calendar.YEAR);
			int currentD = current.get(Calendar.DAY_OF_YEAR);
			
			current.setTimeInMillis(Long.valueOf(value));
			int lastY = current.get(Calendar.YEAR);
			int lastD = current.get(Calendar.DAY_OF_YEAR);

			// Year and day-of-year are tested on their own, so a value in a later year whose
			// day-of-year is smaller than today's still returns true.
			if (lastY >= currentY && lastD >= currentD) {
				isCompare = false;
			}
		}
		return isCompare;
	}

	/**
	 * 获取传入时间与目前时间的差异 天数
	 * 
	 * @param date
	 *            单位毫秒
	 */
	public static String getDifferDay(long date) {
		String s = "估计穿越了吧！";
		try {
			long currentTime = System.currentTimeMillis();
			// Measures forward from now, the reverse of getTime(String). A past date gives a
			// negative difference and "刚刚".
			long difTime = date - currentTime;

			long oneMin = 1000 * 60;
			long oneHour = oneMin * 60;
			long oneDay = oneHour * 24;
			long oneMon = oneDay * 30;

					s = (difTime >= oneDay ? (difTime / oneDay + "天后")
					: (difTime >= oneHour ? (difTime / oneHour + "小时后")
							: (difTime >= oneMin ? (difTime / oneMin + "分钟后") : "刚刚")));
		} catch (Exception e) {
		}

		return s;
	}

	/**
	 * 
	 * @param time 输入时间如：2013-11-15 21:00:00格式 
	 * @return 毫秒时间戳，解析失败返回0
	 */
	public static long getTimeToMill(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long millionSeconds=0 ;
		try {
			millionSeconds = sdf.parse(time).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}// 毫秒
		return millionSeconds;
	}

	// createTime is in seconds and currentMill in milliseconds. The two dates are subtracted as
	// yyyyMMdd numbers, so only the same calendar day gives 0.
	public static String getChatTime2(Context context, long createTime, long currentMill) {
		// Only the first integer, the one from a yyyyMMdd string, is compared.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		Date today = new Date(currentMill);
		long millionTime = createTime * 1000;
		Date otherDay = new Date(millionTime);
		int temp = Integer.parseInt(sdf.format(today))
				- Integer.parseInt(sdf.format(otherDay));
		String result;
		switch (temp) {
		case 0:
			result = context.getString(R.string.time_today, getFormatTime(context, millionTime, false));
			break;
		default:
			result = getFormatTime(context, millionTime, true);
			break;
		}
		return result;
	}

	public static String getChatTime(Context context, long timesamp) {
		// The yyyyMMdd strings are compared as integers. The difference is 1 only for consecutive
		// days in the same month and year; across a month boundary it is larger and the default
		// branch shows MM-dd HH:mm.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		Date today = new Date(System.currentTimeMillis());
		Date otherDay = new Date(timesamp);
		int temp = Integer.parseInt(sdf.format(today))- Integer.parseInt(sdf.format(otherDay));
		String result;
		switch (temp) {
		case 0:
			result = getFormatTime(context, timesamp, false);
			break;
		case 1:
			result = context.getString(R.string.time_yesterday,getFormatTime(context, timesamp, false));
			break;
		default:
			result = getFormatTime(context, timesamp, true);
			break;
		}
		return result;
	}

	public static  String getFormatTime2(Context context, long time, boolean longTime){
		String formatStr = "";
		if(longTime){
			formatStr = "MM-dd HH:mm";
		}else{
			formatStr = "HH:mm";
		}
		SimpleDateFormat dateFormat = new SimpleDateFormat(formatStr);
		// The short form is prefixed with a morning, afternoon or evening label from getHorseTime
		// and a space. The long form has no label.
		return  longTime? dateFormat.format(new Date(time)) : (getHorseTime(context, time) + " " + dateFormat.format(new Date(time)));
	}


	/**
	 * @param context
	 * @param time
	 * @param longTime : true--MM-dd HH:mm;  false--HH:mm
	 */
	public static  String getFormatTime(Context context, long time, boolean longTime){
		String formatStr = "";
		if(longTime){
			formatStr = "MM-dd HH:mm";
		}else{
			formatStr = "HH:mm";
		}
		SimpleDateFormat dateFormat = new SimpleDateFormat(formatStr);
		return dateFormat.format(new Date(time));
	}

	/**
	 *  判断时间是 上午、下午、晚上
	 * @param context
	 * @param time
	 */
	private  static String getHorseTime(Context context,long time){
		String timeHorse = null;
		// getHour returns 0 to 23, or 12 on failure, so one of the three branches always matches
		// and the result is not null.
		int point_hour = getHour(time);
		if(0<=point_hour && point_hour<12){
			timeHorse = context.getString(R.string.day_am);
		}else if(12<=point_hour && point_hour<18){
			timeHorse = context.getString(R.string.day_pm);
		}else if(18<=point_hour && point_hour<=23){
			timeHorse = context.getString(R.string.day_night);
		}
		return timeHorse;
	}

	/**
	 * 判断当档案年月日不得大于当前年月日
	 * @param mDateInt 当前日期
	 * @param dateInt 目标日期
	 * @return 目标日期小于等于当前日期则true否则返回false
	 */
	public static boolean getBirthdayEffective(int[] mDateInt, int[] dateInt, boolean isLunar) {
		boolean isEffective = false;
		int [ ] dataTaday = mDateInt;
		if(isLunar) {
			dataTaday = LunarSolar.solarToLunar(mDateInt[0], mDateInt[1], mDateInt[2]);
		}
		// Compares {year, month, day} in order: year first, then month when the years are equal,
		// then day. For example, a target equal to today gives true, and the day after gives
		// false. With isLunar set, today is first converted to lunar so both arrays are lunar.
		if((dateInt[0] <= dataTaday[0]) &&((dateInt[0] != dataTaday[0]) || ((dateInt[1] <= dataTaday[1]) && ((dateInt[1] != dataTaday[1]) || (dateInt[2] <= dataTaday[2]))))){
			isEffective = true;
		}
		return isEffective;
	}

	/**
	 * 判断当结日年月日必须在当前年月日及之后
	 * @param mDateInt 当前日期
	 * @param dateInt 目标日期
	 * @return 目标日期大于等于当期日期则true否则返回false
	 */
	public static boolean getMatterEffective(int[] mDateInt, int[] dateInt, boolean isLunar) {
		boolean isEffective = false;
		int [ ] dataTaday = mDateInt;
		if(isLunar) {
			dataTaday = LunarSolar.solarToLunar(mDateInt[0], mDateInt[1], mDateInt[2]);
		}
		// Mirrors getBirthdayEffective with >=, so a target equal to today gives true and the day
		// before gives false.
		if((dateInt[0] >= dataTaday[0]) &&((dateInt[0] != dataTaday[0]) || ((dateInt[1] >= dataTaday[1]) && ((dateInt[1] != dataTaday[1]) || (dateInt[2] >= dataTaday[2]))))){
			isEffective = true;
		}
		return isEffective;
	}

	/**
	 * @param context 上下文引用
	 * @param birthday 生日字符串，前8位为年月日，最后一位Y为阳历
	 * @param returnType 返回值类型 （BIRTHDAY_STRING：生日时间日期 BIRTHDAY_MILLIS：生日时间戳 BIRTHDAY_DIFFER_DAY：距下次生日还有多少天 BIRTHDAY_DATE_ARRAY：日期数组）
	 */
	public static Object getBirthdayCal(Context context, String birthday, int returnType){
		int [ ] date = new int[4];
		// A null or empty string returns null whatever returnType is. Other inputs need at least 8
		// leading digits, or substring or valueOf throws.
		if(null == birthday || birthday.length() <= 0){
			return null;
		}
		int year = Integer.valueOf(birthday.substring(0, 4));
		int month = Integer.valueOf(birthday.substring(4, 6));
		int day = Integer.valueOf(birthday.substring(6, 8));
		Calendar c = Calendar.getInstance();
		c.set(year, month, day);
		long millis = c.getTimeInMillis(); //出生的时间戳
		String dateString ;
		//判断阴阳历
		if(birthday.substring(birthday.length()-1,birthday.length()).equals(THE_END_OF_Y) ){
			date[0] = year;
			date[1] = month+1;
			date[2] = day;
			date[3] = 0;
			dateString = context.getString(R.string.solar_user_birthday, year,String.valueOf(month+1),day);
		}else{
			date = LunarSolar.solarToLunar(year, month+1, day);
			date[3] = 1;
			dateString = BindshipModel.getSolarAndLunarBirthday(context,year, month, day);
		}

		switch (returnType) {
		case BIRTHDAY_STRING:
			return dateString;
		case BIRTHDAY_MILLIS:
			// Returns a Long; the other cases return a String, an int[] from getBirthdayDays, or
			// the date array, so callers must cast by returnType.
			return millis;
		case BIRTHDAY_DIFFER_DAY:
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(System.currentTimeMillis());
			int [ ] today = {cal.get(Calendar.YEAR) ,cal.get(Calendar.MONTH)+1 ,cal.get(Calendar.DAY_OF_MONTH)};
			int [ ] oneSolar = {year,month+1,day};
			return getBirthdayDays(today,oneSolar,false);
		case BIRTHDAY_DATE_ARRAY:
			return date;
		default:
			return null;
		}
	}  

	/**
	 * 日期到下一个生日的天数
	 * @param mDate 当前日期
	 * @param date 目标日期 
	 * @param isLunar 是否为农历
	 * @return [0]下次生日的周岁，[1]距离下次生日的天数
	 */
	public static int[] getBirthdayDays(int[] mDate, int[] date, boolean isLunar) {
		// days[0] starts as the difference in years and gains one when this year's birthday has
		// already passed, making it the age at the next birthday. For example, today {Y,6,15} and
		// birth {B,3,1} give next birthday {Y+1,3,1}, age Y-B+1, and the days from difData. On the
		// birthday itself, days[1] is 0 and the age is Y-B.
		int[] days = new int[2];
		if(isLunar) {
			int [] lunarTodayInt = LunarSolar.solarToLunar(mDate[0], mDate[1], mDate[2]);
			days[0] = lunarTodayInt[0] - date[0];
			String lunarToday = getYearMouthDay(lunarTodayInt[0],lunarTodayInt[1],lunarTodayInt[2]);
			String nextBirthday;
			if(lunarTodayInt[1] > date[1]) {
				nextBirthday = getYearMouthDay(lunarTodayInt[0]+1,date[1],date[2]);
				days[0]++;
			}else if(lunarTodayInt[1] == date[1]){
				 if(lunarTodayInt[2] > date[2]) {
					 nextBirthday = getYearMouthDay(lunarTodayInt[0]+1,date[1],date[2]);
					 days[0]++;
				 }else {
					 nextBirthday = getYearMouthDay(lunarTodayInt[0],date[1],date[2]);
				 }
			}else {
				nextBirthday = getYearMouthDay(lunarTodayInt[0],date[1],date[2]);
			}
			days[1] = (int) difData(lunarToday,nextBirthday);
		}else {
			days[0] = mDate[0] - date[0];
			String solarToday = getYearMouthDay(mDate[0],mDate[1],mDate[2]);
			String nextBirthday;
			if(mDate[1] > date[1]) {
				nextBirthday = getYearMouthDay(mDate[0]+1,date[1],date[2]);
				days[0]++;
			}else if(mDate[1] == date[1]){
				 if(mDate[2] > date[2]) {
					 nextBirthday = getYearMouthDay(mDate[0]+1,date[1],date[2]);
					 days[0]++;
				 }else {
					 nextBirthday = getYearMouthDay(mDate[0],date[1],date[2]);
				}
			}else {
				nextBirthday = getYearMouthDay(mDate[0],date[1],date[2]);
			}
			days[1] = (int) difData(solarToday,nextBirthday);
		}
		return  days;
	}
	/*
	 * 日期相减得到天数
	 * */
	public static long difData(String startTime, String endTime) {
		// Lenient parsing rolls an out-of-range day over into the next month rather than failing.
		SimpleDateFormat sd = new SimpleDateFormat(TIME_FORMAT);
		long nd = 1000 * 24 * 60 * 60;// 一天的毫秒数
		long diff;
		long day = 0;
		try {
			// Rounded, as a daylight-saving change makes a day 23 or 25 hours. A parse failure or
			// null input leaves 0.
			diff = sd.parse(endTime).getTime() - sd.parse(startTime).getTime();// 获得两个时间的毫秒时间差异
			day = Math.round((double) diff / nd);// 计算差多少天
		} catch (Exception e) {
			e.printStackTrace();
		}
		return day;
	}

	/**
	 * 返回当前输入日期字符串
	 */
	public static String getYearMouthDay(int year, int mouth, int day) {
		// Months and days are not zero-padded; difData parses these strings anyway.
		return String.valueOf(year) + "-" + String.valueOf(mouth) +"-"+ String.valueOf(day) ;
	}
	/**
	 * 返回当前输入日期字符串
	 */
	public static String getYearMouthDay(int year, String mouth, String day) {
		return String.valueOf(year) + "-" + mouth +"-"+ day ;
	}

	/**
	 * 获取指定月份的第many个星期日，已过去则取下一年
	 * @param month 月份1-12
	 * @param many 多少个周日之后 第many个周日
	 * @return 时间数组{年, 月, 日}
	 */
	public static int[] getEveryMonthSunDay(int month, int many){
		 Calendar cal = Calendar.getInstance();
	     int year =  cal.get(Calendar.YEAR);
	     int currentDay = cal.get(Calendar.DAY_OF_YEAR);
	     cal.set(year, month-1, 1);
	     // The offset to the first Sunday is 8 minus weekDay, or 0 when the 1st is a Sunday, and
	     // each later Sunday adds 7. For example, with the 1st on a Wednesday (4) the first Sunday
	     // is the 5th, and many = 2 gives the 12th.
	     int weekDay =  cal.get(Calendar.DAY_OF_WEEK);//某一天对应的星期，如果是星期日则返回1
	     int sunDay = 1;
	     int sumDay = 0;
	     if(weekDay == sunDay){
	    	 sumDay = (many-1)*7;
	     }else{
	    	 sumDay = (sunDay+7 - weekDay) + (many-1)*7;
	     }
	     cal.add(Calendar.DAY_OF_MONTH, sumDay);
	     int lastDay = cal.get(Calendar.DAY_OF_YEAR);
	     // A result on today's own day-of-year still counts as upcoming; only a day that has
	     // passed moves the search to next year.
	     if(currentDay > lastDay){
	    	 cal.add(Calendar.YEAR, 1);
	    	 return getNextYearEveryMonthSunDay(cal, month, many);
	     }
		 int[] returnDate = {year,month,cal.get(Calendar.DAY_OF_MONTH)};
		 return returnDate;
	}
	/**
	 * 获取Calendar所在年份中指定月份的第many个星期日
	 * @param calendar 时间当前年的Calendar
	 * @param month 月份1-12
	 * @param many 多少个周日之后 第many个周日
	 * @return 时间数组{年, 月, 日}
	 */	
	public static int[] getNextYearEveryMonthSunDay(Calendar calendar, int month, int many){
		 // cal is the caller's own Calendar, not a copy, so the set and add calls change the
		 // caller's object.
		 Calendar cal = calendar;
	     int year =  cal.get(Calendar.YEAR);
	     cal.set(year, month-1, 1);
	     int weekDay =  cal.get(Calendar.DAY_OF_WEEK);//某一天对应的星期，如果是星期日则返回1
	     int sunDay = 1;
	     int sumDay = 0;
	     if(weekDay == sunDay){
	    	 sumDay = (many-1)*7;
	     }else{
	    	 sumDay = (sunDay+7 - weekDay) + (many-1)*7;
	     }
	     cal.add(Calendar.DAY_OF_MONTH, sumDay);
		 int[] returnDate = {year,month,cal.get(Calendar.DAY_OF_MONTH)};
		 return returnDate;
	}	
}
