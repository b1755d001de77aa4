/*
 * Robolectric tests of the shop item details page, opened by its "open_iid" extra and run against
 * the stub server. One test checks that the item's name, shop and a same-shop recommendation load.
 * It also checks that a like sets a true collection flag in the page's result intent, and that
 * buying starts the web browser activity with a link ending in the item id. The other test checks
 * that a like survives the page being stopped and restarted.
 */
package com.eldevan.lele.parent;

import static com.eldevan.lele.strategy.ShopTestSupport.context;
import static com.eldevan.lele.strategy.ShopTestSupport.login;
import static com.eldevan.lele.strategy.ShopTestSupport.screenShows;
import static com.eldevan.lele.strategy.ShopTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.eldevan.common.browser.WebBrowserMain;
import com.eldevan.lele.R;
import com.eldevan.lele.parent.common.GiftDetails;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/** A Taobao item in old mode: its page from the Taobao proxy, a like that tells the favourites, buying through the trade pages. */
@RunWith(RobolectricTestRunner.class)
public class TaobaoItemTest {

	/**
	 * The stub server serves every network call in this class.
	 */
	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@Test
	public void anItemShowsItsRelatedItemsTakesALikeAndIsBoughtOnTheTradePage() throws Exception {
		login();
		// as a related item of another item opens it
		Intent open = new Intent(context(), GiftDetails.class).putExtra("open_iid", "tb1003");
		// The page loads asynchronously, so the test waits for the item name before reading the
		// shop field.
		final GiftDetails item = Robolectric.buildActivity(GiftDetails.class, open).setup().get();
		waitFor(() -> "恒温按摩足浴盆".contentEquals(((TextView) item.findViewById(R.id.gift_recommend_gift_name)).getText()));
		assertEquals("康健之家", ((TextView) item.findViewById(R.id.old_shop_name)).getText().toString());
		// the same shop's knee pads (159) are recommended beside it
		waitFor(() -> screenShows(item, "￥ 159.0"));

		item.findViewById(R.id.linear_like).performClick();
		waitFor(() -> item.findViewById(R.id.imageview_like).isActivated());
		// A true "extra_gift_collection_operation" in the result intent tells the opening screen
		// that a like happened, which is what its list reload relies on.
		assertTrue(shadowOf(item).getResultIntent().getBooleanExtra("extra_gift_collection_operation", false));

		item.findViewById(R.id.textview_right_away_shopping).performClick();
		// The buy button's intent is read from Robolectric's record of started activities.
		Intent trade = shadowOf(item).getNextStartedActivity();
		assertEquals(WebBrowserMain.class.getName(), trade.getComponent().getClassName());
		assertTrue(trade.getDataString().endsWith("tb1003"));
	}

	@Test
	public void aLikedItemIsStillLikedWhenShownAgain() throws Exception {
		login();
		ActivityController<GiftDetails> page = Robolectric.buildActivity(GiftDetails.class,
				new Intent(context(), GiftDetails.class).putExtra("open_iid", "tb1003")).setup();
		final GiftDetails item = page.get();
		waitFor(() -> "恒温按摩足浴盆".contentEquals(((TextView) item.findViewById(R.id.gift_recommend_gift_name)).getText()));
		// The like is awaited first, so the heart is already on before the page goes through the
		// lifecycle below.
		item.findViewById(R.id.linear_like).performClick();
		waitFor(() -> item.findViewById(R.id.imageview_like).isActivated());
		// off to the trade page and back
		page.pause().stop().restart().start().resume();
		// After the restart the heart must still be on, so coming back does not reset the page's
		// like state.
		assertTrue(item.findViewById(R.id.imageview_like).isActivated());
	}
}
