/*
 * Robolectric tests that drive the good-shop screens and the interests picker against a stub HTTP
 * server started once for the class. Each test builds an activity, polls with waitFor until the
 * screen shows the expected shop names, taps views located by find, and follows navigation through
 * the intents queued on the shadow application. shops() forces a list to lay out so that its rows
 * exist, then reads their names top to bottom, which lets tests compare filtering and sorting
 * results as ordered lists. The shop search tests host their fragment in a bare FragmentActivity
 * and load its list directly through reLoadGiftList.
 */
package com.eldevan.lele.goodshop;

import static com.eldevan.lele.strategy.ShopTestSupport.context;
import static com.eldevan.lele.strategy.ShopTestSupport.login;
import static com.eldevan.lele.strategy.ShopTestSupport.screenShows;
import static com.eldevan.lele.strategy.ShopTestSupport.shows;
import static com.eldevan.lele.strategy.ShopTestSupport.toastText;
import static com.eldevan.lele.strategy.ShopTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.eldevan.account.tool.LocalSharedPreference;
import com.eldevan.lele.R;
import com.eldevan.lele.gift.like.LikeMoreActivity;
import com.eldevan.lele.goodshop.recommend.AllShopsFragment;
import com.eldevan.lele.goodshop.recommend.GoodShopCommentFragment;
import com.eldevan.lele.goodshop.recommend.GoodShopDetail;
import com.eldevan.lele.goodshop.recommend.GoodShopRecommend;
import com.eldevan.lele.goodshop.recommend.RecommendedFragment;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/** Good shops: recommended shops by tab, all shops filtered and sorted, a shop's page with its items; my interests. */
@RunWith(RobolectricTestRunner.class)
public class GoodShopTest {

	/**
	 * Starts the stub server before any test in the class runs, since the screens here wait for
	 * data it serves.
	 */
	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	/** The view with this id in the smallest part of the screen that shows this text. */
	static View find(View root, int id, String text) {
		// Depth-first search: it descends only into children that show the text, and returns from
		// the first one that yields a view. If a list row and the whole window both show "暖冬旗舰店",
		// the match comes from inside that row, not from the first view with this id anywhere in
		// the window.
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View child = ((ViewGroup) root).getChildAt(i);
				if (shows(child, text)) {
					View v = find(child, id, text);
					if (v != null) {
						return v;
					}
				}
			}
		}
		// Used when no child gave a match; findViewById may still return null here if this
		// container lacks the id, and the caller then moves on to its later children.
		return shows(root, text) ? root.findViewById(id) : null;
	}

	@Test
	public void recommendedShopsLeadToAShopsItems() throws Exception {
		// as the strategy feed's good-shop shortcut starts it
		final GoodShopRecommend shops = Robolectric.buildActivity(GoodShopRecommend.class,
				new Intent(context(), GoodShopRecommend.class)).setup().get();
		// The first wait is for a recommended shop; the second is for a shop that only the
		// all-shops page lists, so both pages have loaded before the click.
		waitFor(() -> screenShows(shops, "暖冬旗舰店"));
		// the shop that is not recommended is only in the all-shops page
		waitFor(() -> screenShows(shops, "如意数码"));

		find(shops.getWindow().getDecorView(), R.id.store_info_layout, "暖冬旗舰店").performClick();
		Intent started = null;
		// Drains the queue of started activities and keeps the last one, so anything started
		// earlier in the test is skipped and the page opened by the click is the one checked.
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
			started = i;
		}
		assertEquals(GoodShopDetail.class.getName(), started.getComponent().getClassName());
		final GoodShopDetail shop = Robolectric.buildActivity(GoodShopDetail.class, started).setup().get();
		waitFor(() -> screenShows(shop, "加厚手套"));
		// Another shop's item must not appear, which shows the page lists only this shop's items.
		assertFalse(screenShows(shop, "龙井礼盒"));
	}

	/** A tap on a shop's name opens its page once, with the shop's description. */
	@Test
	public void aShopsNameOpensOneShopPage() throws Exception {
		final GoodShopRecommend shops = Robolectric.buildActivity(GoodShopRecommend.class,
				new Intent(context(), GoodShopRecommend.class)).setup().get();
		waitFor(() -> screenShows(shops, "暖冬旗舰店"));
		find(shops.getWindow().getDecorView(), R.id.store_info_layout, "暖冬旗舰店").performClick();
		// Here the first queued start is taken, so it must be the shop page itself and not some
		// earlier screen.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(GoodShopDetail.class.getName(), started.getComponent().getClassName());
		assertEquals("专注保暖好物", started.getStringExtra(GoodShopDetail.EXTRA_STORE_DESCRIPT));
		// A second read returning null shows the single click started exactly one activity.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/**
	 * Searches only the activity's top-level fragments and returns the first instance of the type;
	 * a miss throws AssertionError, so the test fails with the type named in the message.
	 */
	static Fragment page(FragmentActivity activity, Class<?> type) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) return f;
		}
		throw new AssertionError("no " + type);
	}

	/** The shops the list shows, top to bottom. */
	static List<String> shops(View page, int id) {
		// The wrapper's inner RecyclerView holds the rows; the wrapper itself is not the list that
		// is read.
		RecyclerView list = ((UltimateRecyclerView) page.findViewById(id)).mRecyclerView;
		// A RecyclerView creates its child rows only during layout, so it is measured and laid out
		// at 1080 by 8000 pixels to bind every row before they are read.
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 8000);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Each row is checked against the five known names in turn; a row showing two names
			// would add both, so the order follows the rows first and then this array.
			for (String name : new String[] {"暖冬旗舰店", "康健之家", "茶香小铺", "手作工坊", "如意数码"}) {
				if (shows(list.getChildAt(i), name)) names.add(name);
			}
		}
		return names;
	}

	@Test
	public void theFourthRecommendedTabAndAllShopsFilteredByTagsAndSorted() throws Exception {
		final GoodShopRecommend shops = Robolectric.buildActivity(GoodShopRecommend.class,
				new Intent(context(), GoodShopRecommend.class)).setup().get();
		waitFor(() -> screenShows(shops, "暖冬旗舰店"));
		// The tap on this id opens the view whose RecommendedFragment is read next.
		shops.findViewById(R.id.add_days_matter_share).performClick();
		final FragmentManager tabs = page(shops, RecommendedFragment.class).getChildFragmentManager();
		// the pager's own name for its fourth page
		final String fourth = "android:switcher:" + R.id.recommended_fragment_pager + ":3";
		// The screen-wide check alone could be met by another page, so the wait also requires that
		// the fourth page's own view shows the shop.
		waitFor(() -> tabs.findFragmentByTag(fourth) != null && screenShows(shops, "手作工坊")
				&& shows(tabs.findFragmentByTag(fourth).getView(), "手作工坊"));
		assertFalse(shows(tabs.findFragmentByTag(fourth).getView(), "暖冬旗舰店"));

		shops.findViewById(R.id.text_duoji_calendar).performClick();
		final View all = page(shops, AllShopsFragment.class).getView();
		// Waits for all five shops and for the "服饰" category button, so the category tap below has
		// a target.
		waitFor(() -> shops(all, R.id.good_shop_gift_commondity).size() == 5 && shows(all, "服饰"));
		// a category narrows the list to its shops and offers its sub-categories
		find(all, R.id.picture_framlayout, "服饰").performClick();
		waitFor(() -> shops(all, R.id.good_shop_gift_commondity).equals(Arrays.asList("暖冬旗舰店", "手作工坊")) && shows(all, "保暖"));
		find(all, R.id.picture_framlayout, "保暖").performClick();
		// The sub-category narrows the list further, from two shops to one.
		waitFor(() -> shops(all, R.id.good_shop_gift_commondity).equals(Arrays.asList("暖冬旗舰店")));
		// the most popular first, over all shops
		all.findViewById(R.id.gift_commodity_sort_hot).performClick();
		// equals checks both order and content, so this fixes the exact popularity order as well
		// as the return to all five shops.
		waitFor(() -> shops(all, R.id.good_shop_gift_commondity).equals(Arrays.asList("如意数码", "康健之家", "暖冬旗舰店", "茶香小铺", "手作工坊")));
	}

	@Test
	public void theShopSearchPageKeepsItsTagWhenSorted() throws Exception {
		// Passes when every wait in the helper succeeds.
		shopSearchSortedByHot();
	}

	@Test
	public void anotherSortReplacesTheShopSearchList() throws Exception {
		View page = shopSearchSortedByHot();
		// the newest first, from the first page again
		page.findViewById(R.id.gift_commodity_sort_new).performClick();
		// The list is compared with equals, so rows added on top of the previous sort would give
		// four names and fail the check.
		waitFor(() -> shops(page, R.id.gift_commondity_gridview1).equals(Arrays.asList("康健之家", "如意数码")));
	}

	/** The shop search page for tag 702, checked before and after it is sorted by popularity. */
	private static View shopSearchSortedByHot() throws Exception {
		// hosted as the host would, which hands it the tag picked
		GoodShopCommentFragment search = new GoodShopCommentFragment();
		// A bare FragmentActivity serves as the host, so no real host screen is involved.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// Adding the fragment to android.R.id.content, then running executePendingTransactions,
		// makes the commit take effect at once; without this, getView below would still be null.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, search).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		final View page = search.getView();
		// Loads the list for tag 702 directly, the way a host would.
		search.reLoadGiftList("702", true);
		waitFor(() -> shops(page, R.id.gift_commondity_gridview1).equals(Arrays.asList("康健之家", "如意数码")));
		page.findViewById(R.id.gift_commodity_sort_hot).performClick();
		// The popularity sort reverses the two shops that were first shown for the tag.
		waitFor(() -> shops(page, R.id.gift_commondity_gridview1).equals(Arrays.asList("如意数码", "康健之家")));
		// The page is returned so that a caller can apply another sort to the same list.
		return page;
	}

	@Test
	public void myInterestsKeepAtLeastFiveAndAreSaved() throws Exception {
		login();
		// as the young home's "more" button starts it
		LikeMoreActivity likes = Robolectric.buildActivity(LikeMoreActivity.class,
				new Intent(context(), LikeMoreActivity.class)).setup().get();
		final GridView grid = (GridView) likes.findViewById(R.id.gridview_relation_arrays);
		// none saved yet: all seven are picked
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 7);
		// Seven interests start out picked. The taps at positions 1 and 2 leave five. The tap at 3
		// would leave four, so it is refused with the toast checked below.
		grid.performItemClick(null, 1, 0);
		grid.performItemClick(null, 2, 0);
		grid.performItemClick(null, 3, 0);
		assertEquals(likes.getString(R.string.Choose_at_least_five), toastText());
		// The tap at position 0 comes after the refusal, and the saved list below still holds five
		// ids.
		grid.performItemClick(null, 0, 0);

		likes.findViewById(R.id.rl_image_duoji_back_remind).performClick();
		// The picked ids are stored joined with underscores, each one followed by an underscore,
		// including the last.
		assertEquals("901_904_905_906_907_", new LocalSharedPreference(context()).getIntresting_());
		// Leaving the screen must also send the interests, seen as a request path in the stub
		// server's log ending in /tag/saveliketagids.
		waitFor(() -> StubServer.start().log().stream().anyMatch(l -> l.endsWith("/tag/saveliketagids")));
	}
}
