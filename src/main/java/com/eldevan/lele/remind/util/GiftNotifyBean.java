/*
 * Data holder for a gift or birthday notification, made of plain fields with getters and setters.
 * getYear, getMonth and getDay build a fresh Calendar from birthdayTime on each call instead of
 * storing the parts.
 */
package com.eldevan.lele.remind.util;

import java.util.Calendar;

/**
 * IM 推送的礼物/生日通知（action 9100 攻略，9102 云端生日推荐……）。
 * year/month/day 由生日时间算出，month 从 0 开始，与 Alarm 一致。
 */
public class GiftNotifyBean {

    private int action;
    private int userid;
    private String userName;
    private String phoneNumber;
    private long createTime;
    /**
     * Epoch milliseconds; the only input to getYear, getMonth and getDay.
     */
    private long birthdayTime;
    private String title;
    private String description;
    private String url;
    private int fromApplyName;
    private int type;
    private boolean isLunarCalendar;
    private int netId;

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getBirthdayTime() {
        return birthdayTime;
    }

    public void setBirthdayTime(long birthdayTime) {
        this.birthdayTime = birthdayTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getFromApplyName() {
        return fromApplyName;
    }

    public void setFromApplyName(int fromApplyName) {
        this.fromApplyName = fromApplyName;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isLunarCalendar() {
        return isLunarCalendar;
    }

    public void setLunarCalendar(boolean isLunarCalendar) {
        this.isLunarCalendar = isLunarCalendar;
    }

    public int getNetId() {
        return netId;
    }

    public void setNetId(int netId) {
        this.netId = netId;
    }

    /**
     * Uses the device's default time zone, so the same birthdayTime can fall on different days on
     * different devices. Example: 0 gives 1970, month 0, day 1 at UTC+8, but 1969, month 11, day
     * 31 at UTC-5.
     */
    private Calendar birthday() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(birthdayTime);
        return c;
    }

    /**
     * A new Calendar per call keeps the results in step with any later setBirthdayTime.
     */
    public int getYear() {
        return birthday().get(Calendar.YEAR);
    }

    /**
     * Zero-based as in Calendar, so January is 0 and December is 11; add 1 before showing it.
     */
    public int getMonth() {
        return birthday().get(Calendar.MONTH);
    }

    public int getDay() {
        return birthday().get(Calendar.DAY_OF_MONTH);
    }
}
