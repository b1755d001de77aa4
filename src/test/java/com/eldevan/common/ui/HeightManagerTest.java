/*
 * Checks the screen-scaled sizes against the Robolectric display. Heights scale from a 1920 design
 * and widths from 1080. Every Parent size checked exceeds its Children size, and the UserRole
 * lookups in LayoutMetrics and FontSizeHelper agree with the LELE_MODE ones. Font levels step by
 * about 1.2.
 */
package com.eldevan.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.eldevan.common.ui.HeightManager.LELE_MODE;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Sizes follow the 1080x1920 design scaled to the screen, and the old-man mode is larger. */
@RunWith(RobolectricTestRunner.class)
public class HeightManagerTest {
	private final Context mContext = RuntimeEnvironment.getApplication();

	@Test
	public void designSizesScaleWithTheScreen() {
		HeightManager hm = HeightManager.getInstance(mContext);
		assertTrue(hm.getScreenWidth() > 0 && hm.getScreenWidth() <= hm.getScreenHeight());
		// The expected value repeats the scaling rule: screen height times 200/1920, rounded. A
		// 1920-high screen gives 200; a 1280-high one gives 133.33, rounded to 133.
		assertEquals(Math.round(hm.getScreenHeight() * 200 / 1920f), hm.getLeleViewHeight200());
		assertEquals(Math.round(hm.getScreenWidth() * 100 / 1080f), hm.getLeleViewWidth100());
	}

	@Test
	public void oldManModeIsLargerThanYoungMode() {
		HeightManager hm = HeightManager.getInstance(mContext);
		assertTrue(hm.getLeleMsgListHeight(LELE_MODE.Parent) > hm.getLeleMsgListHeight(LELE_MODE.Children));
		assertTrue(hm.getLeleIconHeight(LELE_MODE.Parent) > hm.getLeleIconHeight(LELE_MODE.Children));
		assertTrue(hm.getLeleTopbarHeight(LELE_MODE.Parent) > hm.getLeleTopbarHeight(LELE_MODE.Children));
		FontManagerImpl fm = FontManagerImpl.getInstance(mContext);
		assertTrue(fm.getLeleListTitleSize(LELE_MODE.Parent) > fm.getLeleListTitleSize(LELE_MODE.Children));
		assertTrue(fm.getLeleTitleSize(LELE_MODE.Parent) > fm.getLeleTitleSize(LELE_MODE.Children));
		// the other names for the mode give the same sizes
		assertEquals(hm.getLeleMsgListHeight(LELE_MODE.Parent),
				LayoutMetrics.getInstance(mContext).getItemHeight(UserRole.Parent));
		assertEquals(fm.getLeleListTitleSize(LELE_MODE.Children),
				FontSizeHelper.getInstance(mContext).getTextSize(UserRole.Children));
	}

	@Test
	public void fontLevelsGrowBySixFifthsPerLevel() {
		FontManagerImpl fm = FontManagerImpl.getInstance(mContext);
		int level2 = fm.getFontSize(FontManagerImpl.TEXT_LEVEL_2, false);
		int level3 = fm.getFontSize(FontManagerImpl.TEXT_LEVEL_3, false);
		// The allowed difference of 1.5 pixels leaves room for each level's rounding to int. For
		// example, a level 2 of 40 expects level 3 between 46.5 and 49.5.
		assertEquals(level2 * 1.2, level3, 1.5);
		// With the boolean set, level 2 must give exactly level 3's size, so the flag raises the
		// level by one.
		assertEquals(level3, fm.getFontSize(FontManagerImpl.TEXT_LEVEL_2, true));
		assertTrue(fm.getFontSize(FontManagerImpl.TEXT_LEVEL_A_5, false) < fm.getFontSize(FontManagerImpl.TEXT_LEVEL_0, false));
	}
}
