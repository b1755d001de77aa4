/*
 * Robolectric tests drive the young-mode home screen against a stub server that is started once
 * per class. Each test builds YoungMainActivity, then polls with waitFor while the main looper
 * delivers the server's replies. They check the interest-tag tabs and their pager pages, the
 * first-visit dialog that saves gender, occasion and interests to local preferences and the tag
 * database, and the reordering screen whose result Home applies to its tabs. Screens that the app
 * starts are built by hand from the queued intent, and results go back with receiveResult. The
 * tall screen qualifier gives lists and pagers room to lay out their rows, which getChildAt relies
 * on.
 */
package com.eldevan.lele.gift;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.account.UserMode;
import com.eldevan.account.tool.LocalSharedPreference;
import com.eldevan.lele.R;
import com.eldevan.lele.YoungMainActivity;
import com.eldevan.lele.database.GiftDBHelper;
import com.eldevan.lele.gift.like.LikeMoreActivity;
import com.eldevan.lele.shop.GiftGuessLikeBean;
import com.eldevan.lele.strategy.StrategyDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static com.eldevan.lele.gift.GiftTestSupport.context;
import static com.eldevan.lele.gift.GiftTestSupport.texts;
import static com.eldevan.lele.gift.GiftTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The young-mode home: strategy tabs by interest tag. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class GiftHomeTest {

	/**
	 * Runs once before any test of the class, so every activity built below finds the server
	 * already answering.
	 */
	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@Test
	public void strategyTabsByTag() throws Exception {
		// setup() takes the activity through create, start and resume, which sends Home's first
		// requests; their replies arrive later on the main looper.
		final YoungMainActivity home = Robolectric.buildActivity(YoungMainActivity.class,
				new Intent(context(), YoungMainActivity.class)).setup().get();
		final LinearLayout tabs = (LinearLayout) home.findViewById(R.id.mRadioGroup_content);
		// The tab row is filled only once the tag reply is handled, so its texts are read after
		// all six tabs exist.
		waitFor(() -> tabs.getChildCount() == 6);
		// texts walks the children in order, so comparing the joined string also checks the tab
		// order.
		assertEquals("[精选, 生日, 冬季, 健康, 节日, 妈妈]", texts(tabs).toString());

		// each tab lists the strategies of its tag
		final ViewPager pager = (ViewPager) home.findViewById(R.id.viewPager);
		waitFor(() -> texts(pager).contains("长辈生日送什么"));

		// a tap on the third tab shows the 冬季 strategies
		tabs.getChildAt(2).performClick();
		// Both parts must hold at once: the pager has moved to page 2, and that page's list has
		// loaded.
		waitFor(() -> pager.getCurrentItem() == 2 && texts(pager).contains("给爸妈的暖冬好礼"));
		// Only the selected tab turns to the common red, so its colour shows which tab is current.
		assertEquals(home.getResources().getColor(R.color.common_color_red), ((TextView) tabs.getChildAt(2)).getCurrentTextColor());

		// a strategy opens its page
		View page = null;
		// A ViewPager's children are not kept in page order, so the page is found by its text;
		// page stays null, and the click below fails, if no child shows it.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (texts(pager.getChildAt(i)).contains("给爸妈的暖冬好礼")) page = pager.getChildAt(i);
		}
		page.findViewById(R.id.gift_recommended_strategy_list_image).performClick();
		// getNextStartedActivity takes the intent off the application's queue, so this is the one
		// the image click started.
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(StrategyDetailActivity.class.getName(), opened.getComponent().getClassName());
	}

	/** The names a grid's adapter holds (the dialog's grid shows only a few of them at a time). */
	private static List<String> names(GridView grid) {
		List<String> out = new ArrayList<>();
		// Each item must be a UserMode or the cast fails; the list follows the adapter's order,
		// which the callers' indexOf relies on.
		for (int i = 0; i < grid.getCount(); i++) out.add(((UserMode) grid.getItemAtPosition(i)).getName());
		return out;
	}

	/**
	 * The names of tag beans, in the order the database helper returns them.
	 */
	private static List<String> names(List<GiftGuessLikeBean> tags) {
		List<String> out = new ArrayList<>();
		for (GiftGuessLikeBean t : tags) out.add(t.getName());
		return out;
	}

	@Test
	public void tellWhoTheGiftIsFor() throws Exception {
		// A fresh user has no saved crowd yet, which is when Home opens the asking dialog during
		// setup.
		GiftTestSupport.login();
		final YoungMainActivity home = Robolectric.buildActivity(YoungMainActivity.class,
				new Intent(context(), YoungMainActivity.class)).setup().get();
		// The latest dialog is the one Home showed while it was set up.
		final Dialog dialog = ShadowDialog.getLatestDialog();
		final View root = dialog.getWindow().getDecorView();
		waitFor(() -> texts(root).contains("男") && texts(root).contains("女"));
		dialog.findViewById(R.id.ln_female).performClick();
		final GridView grid = (GridView) dialog.findViewById(R.id.gridview_relation_arrays);
		waitFor(() -> names(grid).contains("怀孕"));
		// The position comes from the adapter names; the wait above keeps indexOf from returning
		// -1.
		grid.performItemClick(null, names(grid).indexOf("怀孕"), 0);
		// the interests of that crowd: five picked (the first one is picked already)
		waitFor(() -> names(grid).contains("广场舞"));
		// Positions 1 to 4 join the one already picked at 0, making the five interests.
		for (int i = 1; i < 5; i++) grid.performItemClick(null, i, 0);
		// This view closes the dialog; by the time the asserts read the preferences, they have
		// been written.
		dialog.findViewById(R.id.discript).performClick();
		LocalSharedPreference saved = new LocalSharedPreference(context());
		// Ids are compared as the strings stored in preferences.
		assertEquals("38718", saved.getMyGenderId());
		assertEquals("38723", saved.getMyOccationId());
		// the interests go to the server, and Home reloads its tags for them: the new ones are kept
		waitFor(() -> !dialog.isShowing() && names(GiftDBHelper.getGuessLikeList(context(), false)).contains("旅行"));
		// only the first visit asks
		int shown = ShadowDialog.getShownDialogs().size();
		// The count taken just before lets this second build prove that no new dialog appears for
		// a user who has answered.
		Robolectric.buildActivity(YoungMainActivity.class, new Intent(context(), YoungMainActivity.class)).setup();
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	/** Interests picked for one occasion are dropped when the user goes back and takes another. */
	@Test
	public void anotherOccasionStartsItsInterestsAfresh() throws Exception {
		GiftTestSupport.login();
		Robolectric.buildActivity(YoungMainActivity.class, new Intent(context(), YoungMainActivity.class)).setup();
		final Dialog dialog = ShadowDialog.getLatestDialog();
		waitFor(() -> texts(dialog.getWindow().getDecorView()).contains("女"));
		dialog.findViewById(R.id.ln_female).performClick();
		final GridView grid = (GridView) dialog.findViewById(R.id.gridview_relation_arrays);
		waitFor(() -> names(grid).contains("上学"));
		grid.performItemClick(null, names(grid).indexOf("上学"), 0);
		waitFor(() -> names(grid).contains("广场舞"));
		// Two interests of the 上学 crowd are picked, at positions 1 and 2, before going back.
		grid.performItemClick(null, 1, 0);
		grid.performItemClick(null, 2, 0);
		// Back returns the grid to the occasions, which the wait for 怀孕 confirms.
		dialog.findViewById(R.id.back).performClick();
		waitFor(() -> names(grid).contains("怀孕"));
		grid.performItemClick(null, names(grid).indexOf("怀孕"), 0);
		waitFor(() -> names(grid).contains("胎教"));
		for (int i = 1; i < 5; i++) grid.performItemClick(null, i, 0);
		dialog.findViewById(R.id.discript).performClick();
		// Each saved id is followed by an underscore; five ids mean the two picks made under 上学
		// were not kept beside the five of 怀孕.
		assertEquals("901_902_903_904_905_", new LocalSharedPreference(context()).getIntresting_());
	}

	/** Presses one row of the list and lets go over another. */
	private static void drag(ListView list, int from, int to) {
		// Points sit at the middle of the list's width and 5 pixels below each row's top, so both
		// land inside the rows; from and to are visible child indexes, not adapter positions.
		int x = list.getWidth() / 2, y = list.getChildAt(from).getTop() + 5, end = list.getChildAt(to).getTop() + 5;
		// Event times grow 0, 10, 20 ms, so the list sees one down, move and up gesture in order.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, end, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, end, 0));
	}

	@Test
	public void dragTheCategoryOrder() throws Exception {
		final YoungMainActivity home = Robolectric.buildActivity(YoungMainActivity.class,
				new Intent(context(), YoungMainActivity.class)).setup().get();
		final LinearLayout tabs = (LinearLayout) home.findViewById(R.id.mRadioGroup_content);
		waitFor(() -> tabs.getChildCount() == 6);
		// This opens the reordering screen for a result; the intent is taken from Home's own queue
		// so that the result can later be routed back to it.
		home.findViewById(R.id.rl_more_columns).performClick();
		Intent sent = shadowOf(home).getNextStartedActivityForResult().intent;
		// The screen is built from the very intent Home sent, so its extras match.
		LikeMoreActivity likes = Robolectric.buildActivity(LikeMoreActivity.class, sent).setup().get();
		likes.findViewById(R.id.text_duoji_calendar).performClick();
		ListView order = (ListView) likes.findViewById(R.id.listview);
		// Row 0 is the section label, so the child indexes below run one ahead of the category
		// list.
		assertEquals("点击删除以下分类", texts(order.getChildAt(0)).get(0));
		// a section label, and the first category (it shows no handle), do not move
		List<String> shown = names(GiftDBHelper.getGuessLikeList(context(), true));
		// Row 0 is the label and row 1 the first category; neither drag may change the stored
		// order that was snapshotted just above.
		drag(order, 0, 4);
		drag(order, 1, 3);
		assertEquals(shown, names(GiftDBHelper.getGuessLikeList(context(), true)));
		// 生日 and 节日 change places, and Home's tabs follow
		drag(order, 2, 5);
		// Back makes the screen set its result, which is then handed to Home, since activities
		// built apart are not linked.
		likes.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(home).receiveResult(sent, Activity.RESULT_OK, shadowOf(likes).getResultIntent());
		waitFor(() -> texts(tabs).toString().equals("[精选, 节日, 冬季, 健康, 生日, 妈妈]"));
	}
}
