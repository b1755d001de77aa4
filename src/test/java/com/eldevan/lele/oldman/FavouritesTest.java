/*
 * Robolectric tests of the old-mode favourites screens, run against a stub server that is started
 * once for the class. The first test sets up two likes: a strategy through a direct network call
 * and a shop item through its details page. It then goes from the main screen's third tab to the
 * favourites activity and checks what it lists. It also opens the item from the grid, un-likes it
 * there and hands the details page's result back by hand. The second test opens a contact's liked
 * gifts by her id and checks that a result reporting a like reloads her list and not the signed-in
 * user's.
 */
package com.eldevan.lele.oldman;

import static com.eldevan.lele.strategy.ShopTestSupport.context;
import static com.eldevan.lele.strategy.ShopTestSupport.login;
import static com.eldevan.lele.strategy.ShopTestSupport.next;
import static com.eldevan.lele.strategy.ShopTestSupport.screenShows;
import static com.eldevan.lele.strategy.ShopTestSupport.textView;
import static com.eldevan.lele.strategy.ShopTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;

import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.account.CollectionMain;
import com.eldevan.lele.gift.GiftRecommendDetails;
import com.eldevan.lele.network.ChildendUtils;
import com.eldevan.lele.parent.ParentMainActivity;
import com.eldevan.lele.parent.common.GiftDetails;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Me in old mode: my favourites list the Taobao items and strategies I liked, and only mine; an item opens from there liked. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

	/**
	 * Starting the stub server before any test gives every network call in this class the same
	 * canned backend.
	 */
	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@Test
	public void meOpensMyFavouritesWithWhatILiked() throws Exception {
		// Marks the first access as already made before the main screen is built, as the tests
		// that do not look at the first-visit question all do.
		TheApplication.mSharedPreference.saveIsFirstAccess(1);
		// login returns the signed-in user's id, which then owns the strategy like.
		String user = login();
		// The call must report 1, so a failed like stops the test before any screen is built.
		assertEquals(1, ChildendUtils.setStrategyFavorite(context(), user, "101"));
		// The "open_iid" extra alone tells the details page which item to load; the like goes out
		// asynchronously, so the test waits for the heart to turn activated.
		final GiftDetails item = Robolectric.buildActivity(GiftDetails.class,
				new Intent(context(), GiftDetails.class).putExtra("open_iid", "tb1004")).setup().get();
		item.findViewById(R.id.linear_like).performClick();
		waitFor(() -> item.findViewById(R.id.imageview_like).isActivated());

		// Child 2 of the bottom bar is the third tab, whose page holds the collect button.
		ParentMainActivity main = Robolectric.buildActivity(ParentMainActivity.class,
				new Intent(context(), ParentMainActivity.class)).setup().get();
		((ViewGroup) main.findViewById(R.id.bottom_btn_layout)).getChildAt(2).performClick();
		main.findViewById(R.id.discover_collect).performClick();
		final TheOldManCollectActivity mine = next(TheOldManCollectActivity.class);
		// Both the item and the strategy liked above must appear; the third title, which this user
		// never liked, must not, so the list is the signed-in user's own.
		waitFor(() -> screenShows(mine, "西湖龙井 礼盒装") && screenShows(mine, "给爸妈的暖冬好礼"));
		assertFalse(screenShows(mine, "长辈生日送什么"));
		// With favourites present, the empty-list text stays hidden.
		assertFalse(textView(mine.getWindow().getDecorView(), "还没有喜欢的礼物").isShown());

		// the item opens from here liked, and a tap un-likes it
		((GridView) mine.findViewById(R.id.gift_commondity_gridview2)).performItemClick(null, 0, 0);
		// Robolectric only records the started intent, so the test builds the details page from
		// that very intent and later returns its result by hand.
		Intent sent = shadowOf(mine).getNextStartedActivityForResult().intent;
		final GiftDetails again = Robolectric.buildActivity(GiftDetails.class, sent).setup().get();
		// The page opened from the favourites must already show the item as liked, without a tap.
		assertTrue(again.findViewById(R.id.imageview_like).isActivated());
		again.findViewById(R.id.linear_like).performClick();
		waitFor(() -> !again.findViewById(R.id.imageview_like).isActivated());
		// The page's own result code and intent are handed back, which makes the list reload;
		// after the un-like it is empty and the empty-list text shows.
		shadowOf(mine).receiveResult(sent, shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
		waitFor(() -> screenShows(mine, "喜欢的礼物"));
		assertTrue(textView(mine.getWindow().getDecorView(), "还没有喜欢的礼物").isShown());
	}

	/** A contact's liked gifts, opened from her page: after I like one there, the list is still hers. */
	@Test
	public void aContactsLikedGiftsStayHersWhenILikeOneThere() throws Exception {
		String me = login();
		// The nanoTime suffix gives a fresh contact id on each run, so likes stored on the shared
		// stub server by earlier tests cannot leak into her list.
		String mum = "mum" + System.nanoTime();
		// My like of 1002 is there to catch a list that wrongly shows my gifts instead of hers.
		assertEquals(1, ChildendUtils.setGiftFavorite(context(), me, "1002"));
		assertEquals(1, ChildendUtils.setGiftFavorite(context(), mum, "1001"));
		// EXTRA_USERJID carries the contact's id, which selects whose liked gifts the screen
		// lists.
		final CollectionMain hers = Robolectric.buildActivity(CollectionMain.class,
				new Intent(context(), CollectionMain.class).putExtra(CollectionMain.EXTRA_USERJID, mum)).setup().get();
		waitFor(() -> screenShows(hers, "羊绒围巾"));
		((GridView) hers.findViewById(R.id.gift_commondity_gridview2)).performItemClick(null, 0, 0);
		Intent sent = shadowOf(hers).getNextStartedActivityForResult().intent;
		// From a contact's list a gift opens the recommend details page, not the shop item page.
		assertEquals(GiftRecommendDetails.class.getName(), sent.getComponent().getClassName());
		// I like it on its page, and meanwhile she likes one more on her phone
		assertEquals(1, ChildendUtils.setGiftFavorite(context(), me, "1001"));
		assertEquals(1, ChildendUtils.setGiftFavorite(context(), mum, "1003"));
		// A true EXTRA_GIFT_COLLECTION_OPERATION marks that a like happened; a title that was not
		// on screen before showing up proves the list was reloaded.
		shadowOf(hers).receiveResult(sent, Activity.RESULT_OK,
				new Intent().putExtra(GiftRecommendDetails.EXTRA_GIFT_COLLECTION_OPERATION, true));
		waitFor(() -> screenShows(hers, "紫砂茶具"));
		// After the reload her first gift is still listed and a title that is not hers is absent,
		// so the reload kept her id rather than switching to mine.
		assertTrue(screenShows(hers, "羊绒围巾"));
		assertFalse(screenShows(hers, "电热护膝"));
	}
}
