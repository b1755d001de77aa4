/*
 * Drives the three mode pickers and checks what each saves and opens. ModeSelect ignores its start
 * button until a panel is picked. ModeSelectActivity restores the saved age band and saves the new
 * one. ModeSelectActivitys walks gender, then the age page and life stage, then stores them all.
 * Saved values are read back from TheApplication.mSharedPreference and StorageUtils, and the next
 * screen from the intent on the activity's shadow.
 */
package com.eldevan.lele;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.eldevan.common.StorageUtils;
import com.eldevan.lele.account.AccountMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The three mode pickers: young/old, age band, and gender with age group and life stage. */
@RunWith(RobolectricTestRunner.class)
public class ModeSelectTest {

	/**
	 * Builds the activity with the given intent and takes it through setup, so its views exist
	 * before any click.
	 */
	private static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/**
	 * If nothing was started, next is null and getComponent throws, which also fails the test.
	 */
	private static void assertStarted(Activity from, Class<?> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
	}

	@Test
	public void oldPanelThenStartOpensOldManScreen() {
		ModeSelect screen = start(ModeSelect.class,
				new Intent(RuntimeEnvironment.getApplication(), ModeSelect.class));
		screen.findViewById(R.id.setupwizard_endStartBtn).performClick();
		// With no panel picked, the start button opens nothing.
		assertNull(shadowOf(screen).getNextStartedActivity());

		// rightIcon picks the old panel; MODE_OLD is saved only when start is pressed after it.
		screen.findViewById(R.id.rightIcon).performClick();
		screen.findViewById(R.id.setupwizard_endStartBtn).performClick();
		assertEquals(ChildSharedPreference.MODE_OLD, TheApplication.mSharedPreference.getMode());
		assertStarted(screen, OldManActivity.class);
	}

	@Test
	public void settingsAgeBandIsRestoredAndSaved() {
		// A saved band of 1 must come back checked as age40; clicking age60 below then saves 3.
		TheApplication.mSharedPreference.saveModelAge(1);
		ModeSelectActivity screen = start(ModeSelectActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ModeSelectActivity.class));
		assertTrue(((RadioButton) screen.findViewById(R.id.age40)).isChecked());
		assertEquals(View.GONE, screen.findViewById(R.id.login_register).getVisibility());

		screen.findViewById(R.id.age60).performClick();
		screen.findViewById(R.id.start_lele).performClick();
		assertEquals(3, TheApplication.mSharedPreference.getModelAge());
		// The 60 band also sets the default mode to MODE_OLDER, while the next screen is still
		// YoungMainActivity.
		assertEquals(StorageUtils.MODE_OLDER, StorageUtils.getDefaultMode(screen));
		assertStarted(screen, YoungMainActivity.class);
	}

	@Test
	public void genderAgeGroupAndLifeStageAreStored() {
		ModeSelectActivitys screen = start(ModeSelectActivitys.class,
				new Intent(RuntimeEnvironment.getApplication(), ModeSelectActivitys.class));
		screen.findViewById(R.id.tv_mode_main_select_sex).performClick();
		screen.findViewById(R.id.rl_sex_select_man).performClick();
		screen.findViewById(R.id.tv_sex_next_step).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ly_age_select_mode).getVisibility());

		// the pager opens on the middle page (18-50); its grid lists the man's life stages
		ViewPager pager = (ViewPager) screen.findViewById(R.id.ViewPager_mode_age);
		assertEquals(1, pager.getCurrentItem());
		// The grid is taken from page 1 in the adapter's mListViews, the page the pager shows, not
		// searched for from the screen.
		GridView grid = (GridView) ((ModeSelectActivitys.MyPagerAdapter) pager.getAdapter()).mListViews
				.get(1).findViewById(R.id.gv_mode_select_age);
		View item = grid.getAdapter().getView(2, null, grid);
		assertEquals("宝爸", ((TextView) item.findViewById(R.id.guide_icon_info)).getText().toString());
		// Position 2 is the row just checked. The item click picks TYPE_BABY_FATHER, and the OK
		// button stores gender, age group and stage together, along with the already-set flag.
		grid.performItemClick(item, 2, 2);
		screen.findViewById(R.id.tv_mode_age_ok).performClick();

		ChildSharedPreference csp = TheApplication.mSharedPreference;
		assertEquals(ModeSelectActivitys.MAN, csp.getMyGender());
		assertEquals(ModeSelectActivitys.AGE_18_TO_50, csp.getMyAge());
		assertEquals(ModeSelectActivitys.TYPE_BABY_FATHER, csp.getMyProperty());
		assertTrue(csp.getAlreadySet());
		assertEquals(StorageUtils.MODE_OLDER, StorageUtils.getDefaultMode(screen));
		assertEquals("18-50岁", ((TextView) screen.findViewById(R.id.tv_mode_main_select_age)).getText().toString());

		screen.findViewById(R.id.start_lele).performClick();
		assertStarted(screen, AccountMainActivity.class);
	}
}
