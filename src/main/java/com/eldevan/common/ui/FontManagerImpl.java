/*
 * Turns font sizes drawn for a 1080-wide design into pixel sizes for the current screen by
 * multiplying by screen width / 1080 and rounding. The width comes from the shared HeightManager
 * when this singleton is first built, and it stays fixed after that. Sizes come from three
 * sources: fixed design values, a per-mode pair where Parent takes the larger value, and a level
 * scale in which each whole level multiplies 62.5 by 1.2.
 */
package com.eldevan.common.ui;

import android.content.Context;

import com.eldevan.common.ui.HeightManager.LELE_MODE;

/**
 * 字体大小管理：返回的字号都是像素值(按 1080 宽的设计稿折算)，调用方用 COMPLEX_UNIT_PX 设置。
 * 中老年模式(Parent)的字号比年轻模式(Children)大。
 */
public class FontManagerImpl {

	/**
	 * 字号等级：每升一级字号放大 1.2 倍，等级 2 为设计稿 90px，等级 3 为 108px，等级 5 约 150px。
	 * 常量值为等级的十倍，TEXT_LEVEL_A_5 为 -0.5 级。
	 */
	public static final int TEXT_LEVEL_A_5 = -5;
	public static final int TEXT_LEVEL_0 = 0;
	public static final int TEXT_LEVEL_0_3 = 3;
	public static final int TEXT_LEVEL_0_5 = 5;
	public static final int TEXT_LEVEL_0_8 = 8;
	public static final int TEXT_LEVEL_1 = 10;
	public static final int TEXT_LEVEL_1_2 = 12;
	public static final int TEXT_LEVEL_1_4 = 14;
	public static final int TEXT_LEVEL_1_8 = 18;
	public static final int TEXT_LEVEL_2 = 20;
	public static final int TEXT_LEVEL_3 = 30;
	public static final int TEXT_LEVEL_5 = 50;
	public static final int TEXT_LEVEL_9 = 90;

	/** 等级 0 的设计稿字号 */
	private static final double LEVEL_0_SIZE = 62.5;
	/**
	 * Growth per whole level; the level constants count tenths of a level, so fractional steps use
	 * a fractional power.
	 */
	private static final double LEVEL_STEP = 1.2;
	private static final float DESIGN_WIDTH = 1080f;

	private static FontManagerImpl sInstance;

	/**
	 * Shorter side of the screen in pixels, copied once in the constructor.
	 */
	private int mScreenWidth;

	private FontManagerImpl(Context context) {
		mScreenWidth = HeightManager.getInstance(context).getScreenWidth();
	}

	/**
	 * The first context passed decides the metrics for every later caller; contexts passed
	 * afterwards are ignored.
	 */
	public static synchronized FontManagerImpl getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new FontManagerImpl(context);
		}
		return sInstance;
	}

	/** 设计稿字号 px 在本屏的像素值 */
	private int size(double px) {
		// Example: on a 720-wide screen, a 48 design size gives 720*48/1080 = 32.
		return (int) Math.round(mScreenWidth * px / DESIGN_WIDTH);
	}

	private int size(LELE_MODE mode, int children, int parent) {
		// Any mode other than Parent, null included, takes the children value.
		return size(mode == LELE_MODE.Parent ? parent : children);
	}

	/**
	 * @param level TEXT_LEVEL_*
	 * @param bigger 为 true 时再大一级
	 */
	public int getFontSize(int level, boolean bigger) {
		// The level constant divided by 10 gives the exponent, so TEXT_LEVEL_2 gives 62.5*1.2^2 =
		// 90. Passing bigger adds one level, so TEXT_LEVEL_2 with bigger gives 108 on a 1080-wide
		// screen.
		double l = (level + (bigger ? TEXT_LEVEL_1 : 0)) / 10.0;
		return size(LEVEL_0_SIZE * Math.pow(LEVEL_STEP, l));
	}

	public int getGeneralSize() {
		return size(48);
	}

	public int getGeneralSize(int level) {
		return getFontSize(level, false);
	}

	public int getGeneralHintSize() {
		return size(40);
	}

	public int getGeneralHintSize(int level) {
		// Five sixths of the level size, with integer division applied after scaling: 90 px
		// becomes 75.
		return getFontSize(level, false) * 5 / 6;
	}

	public int getButtonGeneralSize() {
		return size(52);
	}

	public int getDialogGeneralSize() {
		return size(46);
	}

	public int getDialogTitleSize() {
		return size(52);
	}

	public int getListHintSize() {
		return size(40);
	}

	public int getNewsHintSize() {
		return size(40);
	}

	public int getSettingGeneralSize() {
		return size(48);
	}

	public int getSettingHintSize() {
		return size(40);
	}

	/** 聊天消息字号，随年龄段(0:20岁 ... 4:70岁)增大 */
	public int getMessageSizeLele(int modeAge) {
		// Negative ages clamp to 0, so the design size starts at 42 and rises by 4 per step; an
		// age step of 4 gives 58.
		return size(42 + 4 * Math.max(0, modeAge));
	}

	public int getLeleWinningSize() {
		return size(60);
	}

	public int getLeleFestvalDetailsSize() {
		return size(44);
	}

	public int getLeleTitleSize(LELE_MODE mode) {
		return size(mode, 54, 60);
	}

	public int getLeleListTitleSize(LELE_MODE mode) {
		return size(mode, 48, 56);
	}

	public int getLeleListHintSize(LELE_MODE mode) {
		return size(mode, 40, 46);
	}

	public int getLeleListTimeSize(LELE_MODE mode) {
		return size(mode, 36, 42);
	}

	public int getLeleTitleBottomSize(LELE_MODE mode) {
		return size(mode, 42, 48);
	}

	public int getLeleButtonSize(LELE_MODE mode) {
		return size(mode, 52, 58);
	}

	public int getLelePopuPSize(LELE_MODE mode) {
		return size(mode, 46, 52);
	}

	public int getLeleLabelsSize(LELE_MODE mode) {
		return size(mode, 36, 42);
	}

	public int getLeleChildLabelsSize(LELE_MODE mode) {
		return size(mode, 36, 40);
	}

	public int getLeleHintSize(LELE_MODE mode) {
		return size(mode, 40, 46);
	}

	public int getLeleBottomSize(LELE_MODE mode) {
		return size(mode, 36, 40);
	}

	public int getLeleDialogTitleSize(LELE_MODE mode) {
		return size(mode, 46, 52);
	}

	public int getDesCriptSize(LELE_MODE mode) {
		return size(mode, 38, 44);
	}
}
