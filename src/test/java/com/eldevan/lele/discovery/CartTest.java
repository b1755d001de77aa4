/*
 * Exercises the shopping cart screen against the stub server, whose three cart gifts each test
 * reads after logging in a new user. Selections are made by clicking row boxes. The totals bar is
 * checked after each change, and checking out must pass the selected gifts to the pay screen.
 * Quantity changes and deletions go to the server, which is confirmed by opening the cart again; a
 * separate test checks which host the product list request goes to.
 */
package com.eldevan.lele.discovery;

import static com.eldevan.lele.discovery.DiscoveryTestSupport.login;
import static com.eldevan.lele.discovery.DiscoveryTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.lele.ChildendConstant;
import com.eldevan.lele.R;
import com.eldevan.lele.discovery.order.ShoppingCartActivity;
import com.eldevan.lele.gift.GiftRecommendDetailsEnvelop;
import com.eldevan.lele.gift.model.GiftModel;
import com.eldevan.lele.gift.redenvelope.GiftPayActivity;
import com.eldevan.lele.network.ChildendHttp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/** The shopping cart: select by gift, store and all with the total, raise a quantity, delete a gift, check out. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	/**
	 * A null convertView makes the adapter build a new row, so the row reflects the current
	 * selection and counts.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(ShoppingCartActivity cart, int id) {
		return ((TextView) cart.findViewById(id)).getText().toString();
	}

	@SuppressWarnings("unchecked")
	@Test
	public void selectRaiseDeleteAndCheckOut() throws Exception {
		login();
		final ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
		final ListView list = (ListView) cart.findViewById(R.id.listview_shopping);
		waitFor(() -> list.getAdapter().getCount() == 3);

		// One gift, then the other store's two (the store row's box): all three, so select-all is ticked.
		row(list, 2).findViewById(R.id.checkbox_shopping_status).performClick();
		// One gift alone totals 88.0.
		assertEquals("总价:88.0", text(cart, R.id.totalValue));
		// The store row's box selects that store's two gifts, which together with the first makes
		// 3.
		row(list, 0).findViewById(R.id.checkbox_all).performClick();
		assertEquals("总计(3)", text(cart, R.id.totalGiftCount));
		// The bottom bar's select-all box (each store row has a box with the same id): none, then all.
		View all = ((View) cart.findViewById(R.id.totalValue).getParent()).findViewById(R.id.checkbox_all);
		// Looking up the box from the bar's own parent avoids matching a store row's box with the
		// same id. Clicking it clears everything, and clicking again selects all.
		all.performClick();
		assertEquals("总计(0)", text(cart, R.id.totalGiftCount));
		all.performClick();
		// All three together total 454.0, so the other store's two gifts total 366.0.
		assertEquals("总价:454.0", text(cart, R.id.totalValue));
		assertEquals("总计(3)", text(cart, R.id.totalGiftCount));

		row(list, 0).findViewById(R.id.editAddBtn).performClick();
		// Raising row 0's gift to a quantity of 2 adds its unit price, 622.0 − 454.0 = 168.0; the
		// total updates only after the server replies.
		waitFor(() -> text(cart, R.id.totalValue).equals("总价:622.0"));

		// This deletes the 88.0 gift, leaving 2 rows, both still selected.
		row(list, 2).findViewById(R.id.delBtn).performClick();
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("总计(2)", text(cart, R.id.totalGiftCount));

		cart.findViewById(R.id.totalGiftCount).performClick();
		Intent pay = shadowOf(cart).getNextStartedActivity();
		assertEquals(GiftPayActivity.class.getName(), pay.getComponent().getClassName());
		List<GiftModel> gifts = (List<GiftModel>) pay.getSerializableExtra("GiftModelList");
		assertEquals(2, gifts.size());
		// The raised gift is passed to the pay screen with a quantity of 2.
		assertEquals(2, gifts.get(0).giftCount);

		// Opened again, the server keeps the new quantity and the deletion.
		final ShoppingCartActivity again = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
		final ListView list2 = (ListView) again.findViewById(R.id.listview_shopping);
		waitFor(() -> list2.getAdapter().getCount() == 2);
		// A new screen instance shows the server's copy, so this checks what was saved and not the
		// first screen's state.
		assertEquals(2, ((GiftModel) list2.getAdapter().getItem(0)).giftCount);
	}

	/** Back from a gift's details with a changed count, the cart reloads and nothing stays counted as chosen. */
	@Test
	public void reloadingTheCartClearsTheChosenTotal() throws Exception {
		login();
		final ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
		final ListView list = (ListView) cart.findViewById(R.id.listview_shopping);
		waitFor(() -> list.getAdapter().getCount() == 3);
		row(list, 2).findViewById(R.id.checkbox_shopping_status).performClick();
		assertEquals("总计(1)", text(cart, R.id.totalGiftCount));
		row(list, 0).findViewById(R.id.rl_shopping_info).performClick();
		Intent details = shadowOf(cart).getNextStartedActivityForResult().intent;
		// A result with extra_gift_count makes the cart reload; the earlier selection must not
		// carry over into the totals.
		shadowOf(cart).receiveResult(details, Activity.RESULT_OK, new Intent().putExtra("extra_gift_count", true));
		waitFor(() -> text(cart, R.id.totalGiftCount).equals("总计(0)"));
		assertEquals("总价:0.0", text(cart, R.id.totalValue));
	}

	/** A cart gift's details: the buy dialog offers that product's own colours and sizes. */
	@Test
	public void cartGiftOffersItsOwnColoursAndSizes() throws Exception {
		login();
		final ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
		final ListView list = (ListView) cart.findViewById(R.id.listview_shopping);
		waitFor(() -> list.getAdapter().getCount() == 3);
		row(list, 0).findViewById(R.id.rl_shopping_info).performClick();
		final GiftRecommendDetailsEnvelop details = Robolectric.buildActivity(GiftRecommendDetailsEnvelop.class,
				shadowOf(cart).getNextStartedActivity()).setup().get();
		final List<String> offered = new ArrayList<>();
		// The dialog's options come from the server, so each try reopens it, clears the previous
		// reading, dismisses it again, and stops once 蓝 appears.
		waitFor(() -> {
			details.findViewById(R.id.textview_right_away_shopping).performClick();
			Dialog buy = ShadowDialog.getLatestDialog();
			offered.clear();
			for (int grid : new int[] { R.id.gridview_color, R.id.gridview_relation_arrays }) {
				Adapter adapter = ((GridView) buy.findViewById(grid)).getAdapter();
				for (int i = 0; i < adapter.getCount(); i++) offered.add(String.valueOf(adapter.getItem(i)));
			}
			buy.dismiss();
			return offered.contains("蓝");
		});
		// The colour grid is read before the size grid, so all three colours come first, in
		// adapter order.
		assertEquals(Arrays.asList("红", "粉", "蓝", "小", "中", "大"), offered);
	}

	/** The cart's product list is asked of the same gift backend that the cart screen reads. */
	@Test
	public void theCartsProductListGoesToTheGiftBackend() throws Exception {
		String user = login();
		// The log size before the call marks where this call's requests begin, so the subList
		// holds only those requests.
		int before = StubServer.start().log().size();
		ChildendHttp.getShoppingCartProductList(DiscoveryTestSupport.context(), user);
		String host = new URL(ChildendConstant.GIFT_SHOP_CART).getHost();
		List<String> sent = StubServer.start().log();
		sent = sent.subList(before, sent.size());
		// The check passes if any of this call's requests is a POST to /mobile/temp/ on the host
		// of GIFT_SHOP_CART, the constant the cart screen reads.
		assertTrue(sent.toString(), sent.stream().anyMatch(l -> l.startsWith("POST " + host + "/mobile/temp/")));
	}
}
