/*
 * Robolectric tests for the order lists in OrderMain and for the order row adapter. OrderMain
 * holds one OrderListFragment per status, and list() finds a status's RecyclerView through the
 * fragment's mOrderStatus. The tests compare item counts with what the stub server returns, and
 * count getorderslist and cancelorder calls in the server's request log.
 */
package com.eldevan.lele.discovery;

import static com.eldevan.lele.discovery.DiscoveryTestSupport.drag;
import static com.eldevan.lele.discovery.DiscoveryTestSupport.login;
import static com.eldevan.lele.discovery.DiscoveryTestSupport.next;
import static com.eldevan.lele.discovery.DiscoveryTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.eldevan.lele.R;
import com.eldevan.lele.discovery.order.OrderListFragment;
import com.eldevan.lele.discovery.order.OrderMain;
import com.eldevan.lele.gift.adapter.MyOrderAdapter;
import com.eldevan.lele.gift.model.GiftCommonModel;
import com.eldevan.lele.gift.widget.PullToRefreshLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** My orders, from the elder Mine hub: the four lists load, and a cancelled order leaves them. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	/**
	 * Returns the order list of the fragment whose mOrderStatus equals status, or throws
	 * AssertionError when no fragment has it.
	 */
	private static RecyclerView list(OrderMain main, int status) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof OrderListFragment && ((OrderListFragment) f).mOrderStatus == status) {
				return (RecyclerView) f.getView().findViewById(R.id.order_list);
			}
		}
		throw new AssertionError("no list " + status);
	}

	@Test
	public void ordersLoadByStatusAndCancelRemovesOne() throws Exception {
		login();
		OldManMine mine = Robolectric.buildActivity(OldManMine.class).setup().get();
		mine.findViewById(R.id.discover_ruyi_order).performClick();
		final OrderMain main = next(OrderMain.class);
		// The lists fill later. The expected counts are 4 in the all list, 2 to pay and 1 to
		// receive.
		waitFor(() -> list(main, OrderListFragment.STATUS_ALL).getAdapter().getItemCount() == 4
				&& list(main, OrderListFragment.STATUS_TOPAY).getAdapter().getItemCount() == 2
				&& list(main, OrderListFragment.STATUS_TO_RECEIVE).getAdapter().getItemCount() == 1);

		RecyclerView all = list(main, OrderListFragment.STATUS_ALL);
		// Row 0 is created and bound by hand to reach its cancel button.
		RecyclerView.ViewHolder row = all.getAdapter().createViewHolder(all, 0);
		all.getAdapter().bindViewHolder(row, 0);
		assertEquals("永生花礼盒 送妈妈", ((TextView) row.itemView.findViewById(R.id.my_order_product_intruduce)).getText().toString());
		row.itemView.findViewById(R.id.buttn_cancel_order).performClick();
		// Cancelling must both drop the row locally and send cancelorder, and the test waits for
		// both.
		waitFor(() -> all.getAdapter().getItemCount() == 3 && StubServer.start().log().toString().contains("cancelorder"));

		// Opened again, the server no longer lists it.
		final OrderMain again = Robolectric.buildActivity(OrderMain.class, main.getIntent()).setup().get();
		waitFor(() -> list(again, OrderListFragment.STATUS_ALL).getAdapter().getItemCount() == 3);
	}

	/** The order adapter's rows each show their own order's state. */
	@Test
	public void eachOrderRowShowsItsOwnState() {
		GiftCommonModel toReceive = new GiftCommonModel();
		// States 1 and 2 must show as "待收货" (to receive) and "已签收" (signed).
		toReceive.state = 1;
		GiftCommonModel signed = new GiftCommonModel();
		signed.state = 2;
		MyOrderAdapter adapter = new MyOrderAdapter(DiscoveryTestSupport.context(),
				new java.util.ArrayList<>(java.util.Arrays.asList(toReceive, signed)), new TextView(DiscoveryTestSupport.context()));
		android.widget.ListView parent = new android.widget.ListView(DiscoveryTestSupport.context());
		// Both rows come from the same adapter but have distinct states, so a row showing another
		// order's state fails the check.
		View first = adapter.getView(0, null, parent);
		View second = adapter.getView(1, null, parent);
		assertEquals("待收货", ((TextView) first.findViewById(R.id.my_order_product_state)).getText().toString());
		assertEquals("已签收", ((TextView) second.findViewById(R.id.my_order_product_state)).getText().toString());
	}

	private static long asked() {
		// Counts the getorderslist requests in the stub server's log.
		return StubServer.start().log().stream().filter(l -> l.endsWith("getorderslist")).count();
	}

	/** Pulled down, the list reloads page 1 in place; scrolled to the end and pulled up, it asks for the next page, and past the last page it can be pulled up again. */
	@Test
	public void pullingRefreshesInPlaceAndAsksForTheNextPage() throws Exception {
		login();
		final OrderMain main = Robolectric.buildActivity(OrderMain.class).setup().get();
		final RecyclerView all = list(main, OrderListFragment.STATUS_ALL);
		waitFor(() -> all.getAdapter().getItemCount() == 4 && list(main, OrderListFragment.STATUS_RECEIVED).getAdapter().getItemCount() == 1
				&& list(main, OrderListFragment.STATUS_TO_RECEIVE).getAdapter().getItemCount() == 1
				&& list(main, OrderListFragment.STATUS_TOPAY).getAdapter().getItemCount() == 2);
		// Walks up the list's parents to the enclosing PullToRefreshLayout, which is the view that
		// takes the drags.
		View pull = all;
		while (!(pull instanceof PullToRefreshLayout)) {
			pull = (View) pull.getParent();
		}
		final int[] changes = new int[1];
		// Counts onChanged calls to see the refresh redraw the list.
		all.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			@Override
			public void onChanged() {
				changes[0]++;
			}
		});
		final long before = asked();
		// A positive distance pulls down to refresh.
		drag(pull, 400);
		// shown at once (twice), then again with the server's page 1
		waitFor(() -> asked() == before + 1 && changes[0] >= 3);
		// The count is still 4 after the refresh, so page 1 replaced the rows rather than being
		// appended.
		assertEquals(4, all.getAdapter().getItemCount());
		((ScrollView) pull.findViewById(R.id.scrollview)).scrollTo(0, 100000);
		// Scrolled to the bottom, a negative drag pulls up and asks for page 2.
		drag(pull, -400);
		waitFor(() -> asked() == before + 2);
		// past the last page: once that answer is in, a further pull-up is taken
		final View last = pull;
		// Repeats the pull-up until a third request is logged, because a pull made before the
		// previous answer arrives is not taken.
		waitFor(() -> {
			drag(last, -400);
			return asked() > before + 2;
		});
		// The pages past the first add no rows.
		assertEquals(4, all.getAdapter().getItemCount());
	}
}
