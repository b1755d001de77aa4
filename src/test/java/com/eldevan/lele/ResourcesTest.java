/*
 * Checks resources under a plain Application: the app name, TimeUtil.getFormatTime2's period
 * prefix for a morning, an afternoon and an evening hour, and that ids from com.eldevan.common.R
 * resolve to entries of their own name.
 */
package com.eldevan.lele;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.res.Resources;

import com.eldevan.common.tool.TimeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResourcesTest {
	@Test
	public void appNameResolves() {
		assertEquals("乐乐", RuntimeEnvironment.getApplication().getString(R.string.app_name));
	}

	/** Names com.eldevan.common.R gives land on their own resources: TimeUtil's times, the dialogs' texts and style. */
	@Test
	public void commonNamesShowTheirOwnResources() {
		Context context = RuntimeEnvironment.getApplication();
		Calendar time = Calendar.getInstance();
		// Month 0 is January. Only the hour changes below, so the calls format 09:05, 15:05 and
		// 20:05 on the same day.
		time.set(2025, 0, 1, 9, 5);
		assertEquals("上午 09:05", TimeUtil.getFormatTime2(context, time.getTimeInMillis(), false));
		time.set(Calendar.HOUR_OF_DAY, 15);
		assertEquals("下午 15:05", TimeUtil.getFormatTime2(context, time.getTimeInMillis(), false));
		time.set(Calendar.HOUR_OF_DAY, 20);
		assertEquals("晚上 20:05", TimeUtil.getFormatTime2(context, time.getTimeInMillis(), false));
		Resources res = context.getResources();
		// The entry name must match the field name, so the common id points at its own resource
		// and not at a different one.
		assertEquals("networkFailure", res.getResourceEntryName(com.eldevan.common.R.string.networkFailure));
		assertEquals("activityAnimation", res.getResourceEntryName(com.eldevan.common.R.style.activityAnimation));
	}
}
