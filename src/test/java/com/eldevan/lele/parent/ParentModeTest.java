/*
 * Robolectric tests of the old-mode main screen and the home page's feed and banner, against the
 * stub server. openMain builds the main screen as a fresh launch each time, page picks a
 * fragment's view out of it by class, and names and homeTags read grid adapters. The tests cover
 * the bottom bar and the once-only first-visit dialog, the banner's timed turn and its reload
 * while another old-mode screen opens, and a banner tap after the elder home was closed early.
 * They also cover how the first-visit answers filter the interest grid and the home tags, the path
 * from the feed to a gift with a comment and a like, and how often the feed's first page is
 * requested.
 */
package com.eldevan.lele.parent;

import static com.eldevan.lele.strategy.ShopTestSupport.context;
import static com.eldevan.lele.strategy.ShopTestSupport.login;
import static com.eldevan.lele.strategy.ShopTestSupport.next;
import static com.eldevan.lele.strategy.ShopTestSupport.row;
import static com.eldevan.lele.strategy.ShopTestSupport.shows;
import static com.eldevan.lele.strategy.ShopTestSupport.toastText;
import static com.eldevan.lele.strategy.ShopTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.eldevan.account.UserMode;
import com.eldevan.lele.OldManActivity;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.database.GiftDBHelper;
import com.eldevan.lele.widget.CommonSmallBannerViewPager;
import com.eldevan.lele.parent.HomePage.TheOldGiftRecommendDetails;
import com.eldevan.lele.parent.adapter.HomePageAdapter;
import com.eldevan.lele.parent.choiceness.StrategyParentActivity;
import com.eldevan.lele.strategy.TheOldManStrategyDetailActivity;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/** Old mode: the main screen's tabs and first-visit question, and the daily feed down to a recommended gift. */
@RunWith(RobolectricTestRunner.class)
public class ParentModeTest {

	/**
	 * The stub server serves every network call in this class.
	 */
	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	/**
	 * Each call builds and sets up a new activity instance; earlier ones are left as they are.
	 */
	static ParentMainActivity openMain() {
		// as WelcomeActivity starts it for the old mode
		return Robolectric.buildActivity(ParentMainActivity.class,
				new Intent(context(), ParentMainActivity.class)).setup().get();
	}

	/** The view of the main screen's page that this fragment shows. */
	static View page(ParentMainActivity main, Class<?> fragment) {
		// The fragments are searched in the order the support manager lists them, and the first
		// instance of the class wins; its view may still be null if it has none yet.
		for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (fragment.isInstance(f)) {
				return f.getView();
			}
		}
		// A wrong class ends the test with an AssertionError naming it, rather than with a null
		// view further on.
		throw new AssertionError("no page " + fragment);
	}

	@Test
	public void tabsSwitchAndTheFirstVisitAsksWhoTheGiftIsFor() throws Exception {
		// The first-access flag is not set here, so this open must ask the first-visit question.
		login();
		ParentMainActivity main = openMain();
		Dialog asked = ShadowDialog.getLatestDialog();
		assertNotNull(asked);
		assertTrue(asked.isShowing());
		asked.dismiss();

		ViewPager pager = (ViewPager) main.findViewById(R.id.child_viewpage);
		ViewGroup bar = (ViewGroup) main.findViewById(R.id.bottom_btn_layout);
		// The bar has exactly three children; each one sets the pager to its own index, and the
		// tabs are tapped out of order to show that.
		assertEquals(3, bar.getChildCount());
		bar.getChildAt(1).performClick();
		assertEquals(1, pager.getCurrentItem());
		bar.getChildAt(2).performClick();
		assertEquals(2, pager.getCurrentItem());
		bar.getChildAt(0).performClick();
		assertEquals(0, pager.getCurrentItem());

		// the question is asked once only
		ShadowDialog.reset();
		openMain();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void oldModeOpenedAgainWhileTheTurnedHomeBannerReloadsKeepsRunning() throws Exception {
		TheApplication.mSharedPreference.saveIsFirstAccess(1);
		View home = page(openMain(), HomePageFragment.class);
		final ViewPager banner = (ViewPager) home.findViewById(R.id.recent_birthday);
		final CommonSmallBannerViewPager ads = (CommonSmallBannerViewPager) home.findViewById(R.id.odl_main_small_banner_view);
		// The banner counts 4 once its ads have loaded.
		waitFor(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 4);
		// five seconds on it turns to the second ad
		waitFor(() -> {
			// Each poll moves the main looper one second on, and polling stops once the banner
			// shows item 2.
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			return banner.getCurrentItem() == 2;
		});
		// pulled down (the gesture ends in the listener the home page gave), it asks for the ads again
		SwipeRefreshLayout pull = (SwipeRefreshLayout) ((ViewGroup) home.findViewById(R.id.ultimate_recycler_view)).getChildAt(0);
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
		// a task at a time: the answer is taken in, and old mode's other screen opens before the banner is rebuilt
		ShadowPausedLooper looper = Shadow.extract(Looper.getMainLooper());
		boolean asked = false;
		// asked turns true once mBirthdayPresentList is seen null, and the loop ends when the list
		// is non-null after that, or after 1000 steps; a zero next-task time is taken as an empty
		// queue, and the thread then sleeps 10 ms so the background answer can arrive.
		for (int i = 0; i < 1000 && (!asked || ads.mBirthdayPresentList == null); i++) {
			asked |= ads.mBirthdayPresentList == null;
			if (looper.getNextScheduledTaskTime().isZero()) Thread.sleep(10); else looper.runOneTask();
		}
		// The other old-mode screen is opened at exactly that point; the banner is then expected
		// on item 1 and the test must not fail with an error.
		Robolectric.buildActivity(OldManActivity.class).setup();
		assertEquals(1, banner.getCurrentItem());
	}

	@Test
	public void theHomeBannerStillOpensItsAdAfterTheElderHomeClosedBeforeItsAdsCame() throws Exception {
		TheApplication.mSharedPreference.saveIsFirstAccess(1);
		View home = page(openMain(), HomePageFragment.class);
		final ViewPager banner = (ViewPager) home.findViewById(R.id.recent_birthday);
		waitFor(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 4);
		// the elder home asks for the same ads and is closed before they come
		Robolectric.buildActivity(OldManActivity.class).create().destroy();
		// The page tagged 0 is the banner's first ad; the started intent is read from the
		// application's shadow rather than from the activity's.
		banner.findViewWithTag(0).performClick();
		Intent theme = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(StrategyParentActivity.class.getName(), theme.getComponent().getClassName());
		assertEquals("冬季", theme.getStringExtra(StrategyParentActivity.NAME));
	}

	/** The names the first-visit question's grid holds. */
	static List<String> names(GridView grid) {
		List<String> out = new ArrayList<>();
		// Every item is read through the adapter, so items not on screen count too; each must be a
		// UserMode or the cast fails.
		for (int i = 0; i < grid.getCount(); i++) out.add(((UserMode) grid.getItemAtPosition(i)).getName());
		return out;
	}

	/** The tags the home page's grid holds. */
	static List<String> homeTags(ParentMainActivity main) {
		// The home page's tag grid adapter is cast to HomePageAdapter and its item names are read
		// in adapter order.
		HomePageAdapter tags = (HomePageAdapter) ((GridView) page(main, HomePageFragment.class)
				.findViewById(R.id.features_functionality_view)).getAdapter();
		List<String> out = new ArrayList<>();
		for (int i = 0; i < tags.getCount(); i++) out.add(tags.getItem(i).getName());
		return out;
	}

	@Test
	public void theFirstVisitAnswerChoosesTheInterestsAndTheHomeTagsByItsSexAndOccasion() throws Exception {
		login();
		final ParentMainActivity main = openMain();
		// Before any answer the home tags hold "保暖" but not "护肤", which only appears after the
		// woman's answer.
		waitFor(() -> homeTags(main).contains("保暖"));
		assertFalse(homeTags(main).contains("护肤"));
		Dialog asked = ShadowDialog.getLatestDialog();
		// ln_female picks the sex, after which the grid lists the occasions to choose from.
		asked.findViewById(R.id.ln_female).performClick();
		final GridView grid = (GridView) asked.findViewById(R.id.gridview_relation_arrays);
		waitFor(() -> names(grid).contains("上学"));
		grid.performItemClick(null, names(grid).indexOf("上学"), 0);
		// a woman at school: neither the man's interest at school nor the expecting mother's
		waitFor(() -> names(grid).contains("广场舞"));
		assertFalse(names(grid).contains("球类运动") || names(grid).contains("胎教"));
		// back returns the grid to the occasions, so another occasion can be tried.
		asked.findViewById(R.id.back).performClick();
		waitFor(() -> names(grid).contains("怀孕"));
		grid.performItemClick(null, names(grid).indexOf("怀孕"), 0);
		waitFor(() -> names(grid).contains("胎教"));
		// Items 1 to 4 are tapped, then discript; the answer must already be saved by then,
		// because the next open reads it for its tags.
		for (int i = 1; i < 5; i++) grid.performItemClick(null, i, 0);
		asked.findViewById(R.id.discript).performClick();
		// old mode opened again shows the tags for a woman
		final ParentMainActivity again = openMain();
		waitFor(() -> homeTags(again).contains("护肤"));
	}

	@Test
	public void theDailyFeedLeadsToAStrategyAndItsGiftWhichTakesACommentAndALike() throws Exception {
		TheApplication.mSharedPreference.saveIsFirstAccess(1);
		String user = login();
		ParentMainActivity main = openMain();
		final RecyclerView feed = ((UltimateRecyclerView) page(main, HomePageFragment.class)
				.findViewById(R.id.ultimate_recycler_view)).mRecyclerView;
		// The feed must first show the strategy row before the test taps into it.
		waitFor(() -> row(feed, "长辈生日送什么") != null);

		row(feed, "长辈生日送什么").findViewById(R.id.gift_recommended_strategy_list_image).performClick();
		TheOldManStrategyDetailActivity strategy = next(TheOldManStrategyDetailActivity.class);
		final RecyclerView gifts = ((UltimateRecyclerView) strategy.findViewById(R.id.listview_gift_array)).mRecyclerView;
		waitFor(() -> row(gifts, "足浴盆") != null);
		assertNotNull(row(gifts, "紫砂茶具"));

		// Tapping a gift's picture opens the recommend details page for that gift.
		row(gifts, "足浴盆").findViewById(R.id.textview_strategy_gift_picture).performClick();
		final TheOldGiftRecommendDetails gift = next(TheOldGiftRecommendDetails.class);
		// the Taobao item behind the gift fills the page
		waitFor(() -> "恒温按摩足浴盆".contentEquals(((TextView) gift.findViewById(R.id.gift_recommend_gift_name)).getText()));

		// The comment box is opened, filled and sent; the success toast must appear, and the first
		// tab's label, formatted from evaluatoin1 with 1, must show a count of one.
		gift.findViewById(R.id.imageview_comment_to).performClick();
		((EditText) gift.findViewById(R.id.gift_edit_text_view)).setText("妈妈每天都用");
		gift.findViewById(R.id.gift_edit_text_send).performClick();
		final String ok = gift.getString(R.string.comment_success);
		waitFor(() -> ok.equals(toastText()));
		assertTrue(shows(gift.findViewById(R.id.gift_tab_select_layout1), gift.getString(R.string.evaluatoin1, 1)));

		// The like is checked in the local favourites database under "1004" before the heart's
		// state is read.
		gift.findViewById(R.id.linear_like).performClick();
		waitFor(() -> GiftDBHelper.getHaveGiftCollection(context(), "1004"));
		assertTrue(gift.findViewById(R.id.imageview_like).isActivated());
	}

	private static long feedRequests() {
		// StubServer.start() is called here only to reach the running server's log, which is
		// filtered for requests ending in the feed's path.
		return StubServer.start().log().stream().filter(l -> l.endsWith("/getstrategiesbytagname")).count();
	}

	/** The daily feed opened online asks for its first page once, the second time (from its cache) too. */
	@Test
	public void theDailyFeedOpenedOnlineAsksForItsFirstPageOnce() throws Exception {
		TheApplication.mSharedPreference.saveIsFirstAccess(1);
		long before = feedRequests();
		// The main screen is opened twice; the second open can show the feed from its cache.
		for (int i = 0; i < 2; i++) {
			final RecyclerView feed = ((UltimateRecyclerView) page(openMain(), HomePageFragment.class)
					.findViewById(R.id.ultimate_recycler_view)).mRecyclerView;
			waitFor(() -> row(feed, "长辈生日送什么") != null);
		}
		// past the two seconds after which a feed shown from its cache would ask for more
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		// The extra 500 ms of real time lets any request set off by the looper's advance reach the
		// server before the count is taken.
		Thread.sleep(500);
		// Exactly two more requests, one per open, means the feed shown from its cache asked for
		// no further page.
		assertEquals(before + 2, feedRequests());
	}
}
