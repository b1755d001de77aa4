/*
 * Converts sizes from a 1080x1920 portrait design into pixels for the current screen. Widths scale
 * by screen width / 1080 and heights by screen height / 1920, each rounded to the nearest pixel.
 * The screen size is read once, when the shared instance is first created, and is never refreshed,
 * so every later result, and every size helper built on this class including FontManagerImpl, uses
 * those first metrics. Mode-dependent getters pick a larger design value for Parent than for
 * Children. The RelativeLayout helpers combine these sizes into square icons that are aligned to
 * the right.
 */
package com.eldevan.common.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

/**
 * 屏幕尺寸管理：所有尺寸按 1080x1920 的设计稿折算成当前屏幕的像素值。
 * 儿童(年轻)模式与老人模式(Parent)的列表、图标、标题栏等尺寸不同，老人模式更大。
 */
public class HeightManager {

	/** 乐乐的界面模式：Children 年轻模式，Parent 中老年模式 */
	public enum LELE_MODE {
		Children, Parent
	}

	/** 设计稿宽高 */
	private static final float DESIGN_WIDTH = 1080f;
	/**
	 * These are the divisors of the design-to-screen scale; on a 1080x1920 screen every getter
	 * returns its design value unchanged.
	 */
	private static final float DESIGN_HEIGHT = 1920f;

	private static HeightManager sInstance;

	private int mScreenWidth;
	private int mScreenHeight;

	private HeightManager(Context context) {
		// Metrics are read here only and no context is kept, so a later rotation or display change
		// is not seen by any getter.
		DisplayMetrics dm = context != null ? context.getResources().getDisplayMetrics()
				: Resources.getSystem().getDisplayMetrics();
		// 竖屏设计，宽取较小的一边
		mScreenWidth = Math.min(dm.widthPixels, dm.heightPixels);
		// A landscape start such as 1920x1080 still gives width 1080 and height 1920.
		mScreenHeight = Math.max(dm.widthPixels, dm.heightPixels);
	}

	/**
	 * The first call fixes the metrics for the life of the process. The application context is
	 * preferred; a null context, or a null application context, falls through to the constructor's
	 * handling.
	 */
	public static synchronized HeightManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new HeightManager(context == null ? null : context.getApplicationContext() != null
					? context.getApplicationContext() : context);
		}
		return sInstance;
	}

	public int getScreenWidth() {
		return mScreenWidth;
	}

	public int getScreenHeight() {
		return mScreenHeight;
	}

	/** 设计稿上高 px 像素在本屏的高度 */
	private int getLeleViewHeight(int px) {
		// The int product is divided as a float and then rounded: on a 1280-high screen, 220
		// becomes 1280*220/1920 = 146.67, so 147.
		return Math.round(mScreenHeight * px / DESIGN_HEIGHT);
	}

	/** 设计稿上宽 px 像素在本屏的宽度 */
	private int getLeleViewWidth(int px) {
		// Widths use the same rounding: on a 720-wide screen, 50 becomes 33.33, so 33.
		return Math.round(mScreenWidth * px / DESIGN_WIDTH);
	}

	private static boolean isParent(LELE_MODE mode) {
		// A null mode and Children both count as not Parent, so both get the smaller value.
		return mode == LELE_MODE.Parent;
	}

	/** 消息(普通)列表行高 */
	public int getLeleMsgListHeight(LELE_MODE mode) {
		// Example on a 1280-high screen: Parent 220 gives 147, and Children 180 gives 120.
		return getLeleViewHeight(isParent(mode) ? 220 : 180);
	}

	public int getLeleIconHeight(LELE_MODE mode) {
		// Icon size is scaled by height even though icons are square: 120 or 96 gives 80 or 64 on
		// a 1280-high screen.
		return getLeleViewHeight(isParent(mode) ? 120 : 96);
	}

	public int getLeleLeftMargin(LELE_MODE mode) {
		// The margin scales by width, not height, so 50 or 40 gives 33 or 27 on a 720-wide screen.
		return getLeleViewWidth(isParent(mode) ? 50 : 40);
	}

	public int getLeleTopbarHeight(LELE_MODE mode) {
		// The Children value of 144 is the bar height that the screen helpers report and that
		// SizeConfig subtracts from the screen height.
		return getLeleViewHeight(isParent(mode) ? 170 : 144);
	}

	public int getLeleBottomHeight(LELE_MODE mode) {
		// The Children value of 150 is the bottom bar height used by the button-bar and
		// content-height helpers.
		return getLeleViewHeight(isParent(mode) ? 170 : 150);
	}

	/** 广告条(横幅)高度 */
	public int getLeleAdBarHeight(LELE_MODE mode) {
		return getLeleViewHeight(isParent(mode) ? 340 : 300);
	}

	/** "我的"页列表行高 */
	public int getLeleMyListHeight() {
		// This size is the same in both modes.
		return getLeleViewHeight(170);
	}

	/** 按钮高度 */
	public int getButtonHeight() {
		return getLeleViewHeight(130);
	}

	/** 设置列表行高，changedBy5 时加高 5 个设计像素 */
	public int getListItemHeight(boolean changedBy5) {
		return getLeleViewHeight(changedBy5 ? 175 : 170);
	}

	/** 行右侧的箭头：行高的 40%，垂直居中靠右 */
	public RelativeLayout.LayoutParams getLeleIconParams(LELE_MODE mode) {
		// The icon side is 40% of the mode's row height, truncated, and its right margin reuses
		// the mode's left margin; Parent on 1080x1920 gives 88x88 with a margin of 50.
		return getRightIconParams((int) (getLeleMsgListHeight(mode) * 0.4), getLeleLeftMargin(mode));
	}

	public RelativeLayout.LayoutParams getArrowParams() {
		// The settings-row arrow is 40% of the 170 row, so 68 on a 1920-high screen, with a right
		// margin of 40 scaled by width.
		return getRightIconParams((int) (getListItemHeight(false) * 0.4), getLeleViewWidth(40));
	}

	/** 删除(取消)图标 */
	public RelativeLayout.LayoutParams getLeleCancelIconParams() {
		// A fixed 60 design side, scaled by height, with a right margin of 40 scaled by width.
		return getRightIconParams(getLeleViewHeight(60), getLeleViewWidth(40));
	}

	/**
	 * Each call builds a new square LayoutParams, centred vertically and pinned to the parent's
	 * right edge, so every caller gets its own instance to change.
	 */
	private RelativeLayout.LayoutParams getRightIconParams(int size, int rightMargin) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.rightMargin = rightMargin;
		return params;
	}

	/**
	 * These getters return fixed heights: each one scales the design height in its name by screen
	 * height / 1920, so getLeleViewHeight128 gives 85 on a 1280-high screen.
	 */
	public int getLeleViewHeight6() {
		return getLeleViewHeight(6);
	}

	public int getLeleViewHeight10() {
		return getLeleViewHeight(10);
	}

	public int getLeleViewHeight14() {
		return getLeleViewHeight(14);
	}

	public int getLeleViewHeight15() {
		return getLeleViewHeight(15);
	}

	public int getLeleViewHeight16() {
		return getLeleViewHeight(16);
	}

	public int getLeleViewHeight20() {
		return getLeleViewHeight(20);
	}

	public int getLeleViewHeight24() {
		return getLeleViewHeight(24);
	}

	public int getLeleViewHeight25() {
		return getLeleViewHeight(25);
	}

	public int getLeleViewHeight26() {
		return getLeleViewHeight(26);
	}

	public int getLeleViewHeight30() {
		return getLeleViewHeight(30);
	}

	public int getLeleViewHeight35() {
		return getLeleViewHeight(35);
	}

	public int getLeleViewHeight40() {
		return getLeleViewHeight(40);
	}

	public int getLeleViewHeight42() {
		return getLeleViewHeight(42);
	}

	public int getLeleViewHeight45() {
		return getLeleViewHeight(45);
	}

	public int getLeleViewHeight46() {
		return getLeleViewHeight(46);
	}

	public int getLeleViewHeight48() {
		return getLeleViewHeight(48);
	}

	public int getLeleViewHeight50() {
		return getLeleViewHeight(50);
	}

	public int getLeleViewHeight52() {
		return getLeleViewHeight(52);
	}

	public int getLeleViewHeight54() {
		return getLeleViewHeight(54);
	}

	public int getLeleViewHeight60() {
		return getLeleViewHeight(60);
	}

	public int getLeleViewHeight62() {
		return getLeleViewHeight(62);
	}

	public int getLeleViewHeight64() {
		return getLeleViewHeight(64);
	}

	public int getLeleViewHeight70() {
		return getLeleViewHeight(70);
	}

	public int getLeleViewHeight80() {
		return getLeleViewHeight(80);
	}

	public int getLeleViewHeight85() {
		return getLeleViewHeight(85);
	}

	public int getLeleViewHeight90() {
		return getLeleViewHeight(90);
	}

	public int getLeleViewHeight94() {
		return getLeleViewHeight(94);
	}

	public int getLeleViewHeight100() {
		return getLeleViewHeight(100);
	}

	public int getLeleViewHeight110() {
		return getLeleViewHeight(110);
	}

	public int getLeleViewHeight118() {
		return getLeleViewHeight(118);
	}

	public int getLeleViewHeight120() {
		return getLeleViewHeight(120);
	}

	public int getLeleViewHeight125() {
		return getLeleViewHeight(125);
	}

	public int getLeleViewHeight128() {
		return getLeleViewHeight(128);
	}

	public int getLeleViewHeight130() {
		return getLeleViewHeight(130);
	}

	public int getLeleViewHeight140() {
		return getLeleViewHeight(140);
	}

	public int getLeleViewHeight144() {
		return getLeleViewHeight(144);
	}

	public int getLeleViewHeight150() {
		return getLeleViewHeight(150);
	}

	public int getLeleViewHeight160() {
		return getLeleViewHeight(160);
	}

	public int getLeleViewHeight169() {
		return getLeleViewHeight(169);
	}

	public int getLeleViewHeight170() {
		return getLeleViewHeight(170);
	}

	public int getLeleViewHeight172() {
		return getLeleViewHeight(172);
	}

	public int getLeleViewHeight178() {
		return getLeleViewHeight(178);
	}

	public int getLeleViewHeight180() {
		return getLeleViewHeight(180);
	}

	public int getLeleViewHeight190() {
		return getLeleViewHeight(190);
	}

	public int getLeleViewHeight192() {
		return getLeleViewHeight(192);
	}

	public int getLeleViewHeight200() {
		return getLeleViewHeight(200);
	}

	public int getLeleViewHeight210() {
		return getLeleViewHeight(210);
	}

	public int getLeleViewHeight211() {
		return getLeleViewHeight(211);
	}

	public int getLeleViewHeight212() {
		return getLeleViewHeight(212);
	}

	public int getLeleViewHeight220() {
		return getLeleViewHeight(220);
	}

	public int getLeleViewHeight230() {
		return getLeleViewHeight(230);
	}

	public int getLeleViewHeight240() {
		return getLeleViewHeight(240);
	}

	public int getLeleViewHeight250() {
		return getLeleViewHeight(250);
	}

	public int getLeleViewHeight260() {
		return getLeleViewHeight(260);
	}

	public int getLeleViewHeight265() {
		return getLeleViewHeight(265);
	}

	public int getLeleViewHeight280() {
		return getLeleViewHeight(280);
	}

	public int getLeleViewHeight290() {
		return getLeleViewHeight(290);
	}

	public int getLeleViewHeight300() {
		return getLeleViewHeight(300);
	}

	public int getLeleViewHeight310() {
		return getLeleViewHeight(310);
	}

	public int getLeleViewHeight314() {
		return getLeleViewHeight(314);
	}

	public int getLeleViewHeight316() {
		return getLeleViewHeight(316);
	}

	public int getLeleViewHeight320() {
		return getLeleViewHeight(320);
	}

	public int getLeleViewHeight340() {
		return getLeleViewHeight(340);
	}

	public int getLeleViewHeight360() {
		return getLeleViewHeight(360);
	}

	public int getLeleViewHeight370() {
		return getLeleViewHeight(370);
	}

	public int getLeleViewHeight381() {
		return getLeleViewHeight(381);
	}

	public int getLeleViewHeight400() {
		return getLeleViewHeight(400);
	}

	public int getLeleViewHeight406() {
		return getLeleViewHeight(406);
	}

	public int getLeleViewHeight420() {
		return getLeleViewHeight(420);
	}

	public int getLeleViewHeight450() {
		return getLeleViewHeight(450);
	}

	public int getLeleViewHeight460() {
		return getLeleViewHeight(460);
	}

	public int getLeleViewHeight466() {
		return getLeleViewHeight(466);
	}

	public int getLeleViewHeight470() {
		return getLeleViewHeight(470);
	}

	public int getLeleViewHeight480() {
		return getLeleViewHeight(480);
	}

	public int getLeleViewHeight500() {
		return getLeleViewHeight(500);
	}

	public int getLeleViewHeight510() {
		return getLeleViewHeight(510);
	}

	public int getLeleViewHeight520() {
		return getLeleViewHeight(520);
	}

	public int getLeleViewHeight560() {
		return getLeleViewHeight(560);
	}

	public int getLeleViewHeight580() {
		return getLeleViewHeight(580);
	}

	public int getLeleViewHeight600() {
		return getLeleViewHeight(600);
	}

	public int getLeleViewHeight714() {
		return getLeleViewHeight(714);
	}

	public int getLeleViewHeight740() {
		return getLeleViewHeight(740);
	}

	public int getLeleViewHeight770() {
		return getLeleViewHeight(770);
	}

	public int getLeleViewHeight780() {
		return getLeleViewHeight(780);
	}

	public int getLeleViewHeight1000() {
		return getLeleViewHeight(1000);
	}

	public int getLeleViewHeight1080() {
		return getLeleViewHeight(1080);
	}

	/**
	 * The largest height getter: on a 1280-high screen, 1313 becomes 875.33, so 875.
	 */
	public int getLeleViewHeight1313() {
		return getLeleViewHeight(1313);
	}

	/**
	 * These getters return fixed widths: each one scales the design width in its name by screen
	 * width / 1080, so getLeleViewWidth60 gives 40 on a 720-wide screen.
	 */
	public int getLeleViewWidth8() {
		return getLeleViewWidth(8);
	}

	public int getLeleViewWidth10() {
		return getLeleViewWidth(10);
	}

	public int getLeleViewWidth11() {
		return getLeleViewWidth(11);
	}

	public int getLeleViewWidth16() {
		return getLeleViewWidth(16);
	}

	public int getLeleViewWidth20() {
		return getLeleViewWidth(20);
	}

	public int getLeleViewWidth25() {
		return getLeleViewWidth(25);
	}

	public int getLeleViewWidth30() {
		return getLeleViewWidth(30);
	}

	public int getLeleViewWidth34() {
		return getLeleViewWidth(34);
	}

	public int getLeleViewWidth35() {
		return getLeleViewWidth(35);
	}

	public int getLeleViewWidth36() {
		return getLeleViewWidth(36);
	}

	public int getLeleViewWidth40() {
		return getLeleViewWidth(40);
	}

	public int getLeleViewWidth42() {
		return getLeleViewWidth(42);
	}

	public int getLeleViewWidth48() {
		return getLeleViewWidth(48);
	}

	public int getLeleViewWidth50() {
		return getLeleViewWidth(50);
	}

	public int getLeleViewWidth54() {
		return getLeleViewWidth(54);
	}

	public int getLeleViewWidth56() {
		return getLeleViewWidth(56);
	}

	public int getLeleViewWidth58() {
		return getLeleViewWidth(58);
	}

	public int getLeleViewWidth60() {
		return getLeleViewWidth(60);
	}

	public int getLeleViewWidth70() {
		return getLeleViewWidth(70);
	}

	public int getLeleViewWidth76() {
		return getLeleViewWidth(76);
	}

	public int getLeleViewWidth90() {
		return getLeleViewWidth(90);
	}

	public int getLeleViewWidth100() {
		return getLeleViewWidth(100);
	}

	public int getLeleViewWidth110() {
		return getLeleViewWidth(110);
	}

	public int getLeleViewWidth120() {
		return getLeleViewWidth(120);
	}

	public int getLeleViewWidth170() {
		return getLeleViewWidth(170);
	}

	public int getLeleViewWidth180() {
		return getLeleViewWidth(180);
	}

	public int getLeleViewWidth190() {
		return getLeleViewWidth(190);
	}

	public int getLeleViewWidth200() {
		return getLeleViewWidth(200);
	}

	public int getLeleViewWidth210() {
		return getLeleViewWidth(210);
	}

	public int getLeleViewWidth230() {
		return getLeleViewWidth(230);
	}

	public int getLeleViewWidth240() {
		return getLeleViewWidth(240);
	}

	public int getLeleViewWidth260() {
		return getLeleViewWidth(260);
	}

	public int getLeleViewWidth270() {
		return getLeleViewWidth(270);
	}

	public int getLeleViewWidth290() {
		return getLeleViewWidth(290);
	}

	public int getLeleViewWidth310() {
		return getLeleViewWidth(310);
	}

	public int getLeleViewWidth328() {
		return getLeleViewWidth(328);
	}

	public int getLeleViewWidth330() {
		return getLeleViewWidth(330);
	}

	public int getLeleViewWidth340() {
		return getLeleViewWidth(340);
	}

	public int getLeleViewWidth350() {
		return getLeleViewWidth(350);
	}

	public int getLeleViewWidth357() {
		return getLeleViewWidth(357);
	}

	public int getLeleViewWidth360() {
		return getLeleViewWidth(360);
	}

	public int getLeleViewWidth370() {
		return getLeleViewWidth(370);
	}

	public int getLeleViewWidth380() {
		return getLeleViewWidth(380);
	}

	public int getLeleViewWidth384() {
		return getLeleViewWidth(384);
	}

	public int getLeleViewWidth400() {
		return getLeleViewWidth(400);
	}

	public int getLeleViewWidth450() {
		return getLeleViewWidth(450);
	}

	public int getLeleViewWidth470() {
		return getLeleViewWidth(470);
	}

	public int getLeleViewWidth500() {
		return getLeleViewWidth(500);
	}

	public int getLeleViewWidth510() {
		return getLeleViewWidth(510);
	}

	public int getLeleViewWidth640() {
		return getLeleViewWidth(640);
	}

	public int getLeleViewWidth800() {
		return getLeleViewWidth(800);
	}

	public int getLeleViewWidth900() {
		return getLeleViewWidth(900);
	}

	public int getLeleViewWidth925() {
		return getLeleViewWidth(925);
	}

	/**
	 * The largest width getter: on a 720-wide screen, 937 becomes 624.67, so 625.
	 */
	public int getLeleViewWidth937() {
		return getLeleViewWidth(937);
	}
}
