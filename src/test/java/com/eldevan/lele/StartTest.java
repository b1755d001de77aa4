/*
 * Checks the start path. After three seconds of main-looper time, the splash opens WelcomeAbstract
 * on a first start, or YoungMainActivity when MODE_YOUNG is saved. The onboarding's last page
 * saves MODE_OLD and opens ParentMainActivity with the Parent title size. A second onCreate leaves
 * the festival count at 13 and logs a stored user in through GotyeService.
 */
package com.eldevan.lele;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.eldevan.common.ui.HeightManager;
import com.eldevan.lele.parent.ParentMainActivity;
import com.eldevan.lele.qinjia_im.GotyeService;
import com.eldevan.lele.remind.util.AlarmDBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** The app's start: the splash routes by the saved mode, onboarding saves it, start-up work runs once. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private static Intent splashAndNext() {
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		// Idling the main looper for three seconds runs whatever the splash posted within that
		// time, including its routing.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("the splash opened nothing", next);
		return next;
	}

	@Test
	public void firstStartOnboardsAndSavesTheChosenMode() {
		Intent next = splashAndNext();
		assertEquals(WelcomeAbstract.class.getName(), next.getComponent().getClassName());
		Activity onboarding = Robolectric.buildActivity(WelcomeAbstract.class, next).setup().get();
		ViewPager pager = (ViewPager) onboarding.findViewById(R.id.whatsnew_viewpager);
		// Jumps to the last onboarding page, where the start controls are.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		// rightLayout picks the old look; start then saves MODE_OLD, opens the main screen and
		// finishes the onboarding.
		onboarding.findViewById(R.id.rightLayout).performClick();
		onboarding.findViewById(R.id.setupwizard_endStartBtn).performClick();

		assertEquals(ChildSharedPreference.MODE_OLD, TheApplication.mSharedPreference.getMode());
		Intent main = shadowOf(onboarding).getNextStartedActivity();
		assertEquals(ParentMainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(onboarding.isFinishing());
		// the title bar asks StorageUtils for the mode: it takes the old look
		Activity parent = Robolectric.buildActivity(ParentMainActivity.class, main).setup().get();
		TextView title = (TextView) parent.findViewById(R.id.message_title).findViewById(R.id.gift_common_title_middle_text);
		// A delta of 0 requires exactly the Parent title size.
		assertEquals(TheApplication.mFontManager.getLeleTitleSize(HeightManager.LELE_MODE.Parent), title.getTextSize(), 0);
	}

	@Test
	public void savedModeGoesStraightToItsMainScreen() {
		TheApplication.mSharedPreference.saveMode(ChildSharedPreference.MODE_YOUNG);
		Intent next = splashAndNext();
		assertEquals(YoungMainActivity.class.getName(), next.getComponent().getClassName());
		Robolectric.buildActivity(YoungMainActivity.class, next).setup();
	}

	@Test
	public void startUpSeedsTheFestivalsOnceAndLogsInTheStoredUser() throws Exception {
		TheApplication app = TheApplication.getInstance();
		// The festivals are seeded by the first start without blocking, so the test polls until 13
		// exist.
		assertEquals(13, waitForFestivals(13));
		GotyeService.saveUser(app, "13800000001", "pw", true);
		// A second start with a stored user; the count must stay at 13, so the seeding adds no
		// duplicates.
		app.onCreate();
		// Gives the second start's background work time before the count is read again.
		Thread.sleep(500);
		assertEquals(13, waitForFestivals(13));
		assertNotNull(TheApplication.curUsername);
		// Android runs the service the app started
		Intent login;
		// Started services come back in order; the empty loop skips them until the login action
		// appears or the queue runs out.
		while ((login = shadowOf(app).getNextStartedService()) != null
				&& !GotyeService.ACTION_LOGIN.equals(login.getAction())) {
		}
		assertNotNull(login);
		// Robolectric records started services without running them, so the login intent is fed to
		// a built GotyeService.
		Robolectric.buildService(GotyeService.class, login).create().startCommand(0, 1);
		ShadowLooper.idleMainLooper();
		assertTrue(TheApplication.curUsername.getApi().isOnline());
	}

	/**
	 * Polls up to 50 times, 100 ms apart (about 5 seconds), and counts a null list as 0. It
	 * returns the last count, so a shortfall fails in the caller's assertion with the number seen.
	 */
	private static int waitForFestivals(int expected) throws InterruptedException {
		int n = 0;
		for (int i = 0; i < 50; i++) {
			List<?> list = AlarmDBHelper.findFestival(RuntimeEnvironment.getApplication());
			n = list == null ? 0 : list.size();
			if (n >= expected) break;
			Thread.sleep(100);
		}
		return n;
	}
}
