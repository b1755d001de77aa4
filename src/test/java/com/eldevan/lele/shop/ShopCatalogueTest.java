/*
 * Walks the old shop catalogue against the stub server: the category list, the products of one
 * category, and a product's detail page. The collect button is clicked twice. Each click is
 * checked on the button label and in the user's local collect list.
 */
package com.eldevan.lele.shop;

import static com.eldevan.lele.strategy.ShopTestSupport.context;
import static com.eldevan.lele.strategy.ShopTestSupport.login;
import static com.eldevan.lele.strategy.ShopTestSupport.next;
import static com.eldevan.lele.strategy.ShopTestSupport.screenShows;
import static com.eldevan.lele.strategy.ShopTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.lele.R;
import com.eldevan.lele.network.ChildendUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The old shop catalogue: categories, a category's products, a product collected and uncollected. */
@RunWith(RobolectricTestRunner.class)
public class ShopCatalogueTest {

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@Test
	public void aProductOfACategoryIsCollectedAndUncollected() throws Exception {
		String user = login();
		// The login above gives a fresh user, so the collect list starts empty.
		final CategoryActivity categories = Robolectric.buildActivity(CategoryActivity.class,
				new Intent(context(), CategoryActivity.class)).setup().get();
		final ListView list = (ListView) categories.findViewById(R.id.category_lv);
		// The categories arrive from the stub server, so the test waits for the two rows.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// Row 1 is opened; no view is needed for the click to reach the listener.
		list.performItemClick(null, 1, 0);
		final CommodityActivity products = next(CommodityActivity.class);
		final ListView list2 = (ListView) products.findViewById(R.id.category_lv);
		waitFor(() -> list2.getAdapter() != null && list2.getAdapter().getCount() == 1);
		// screenShows matches whole texts, so this asserts that no TextView shows exactly this
		// string.
		assertFalse(screenShows(products, "如意手机 R1  ￥599"));

		list2.performItemClick(null, 0, 0);
		final DetailsActivity details = next(DetailsActivity.class);
		final TextView collect = (TextView) details.findViewById(R.id.commodity_collect_text);
		// Before any click the button offers add_collect.
		assertEquals(details.getString(R.string.add_collect), collect.getText().toString());
		details.findViewById(R.id.commodity_collect_rela).performClick();
		// The label turns to del_collect once the collect call has returned, and only then is the
		// local list checked.
		waitFor(() -> details.getString(R.string.del_collect).contentEquals(collect.getText()));
		assertEquals(1, ChildendUtils.getCollectList(context(), user, "").size());

		// A second click uncollects; label and list go back to where they started.
		details.findViewById(R.id.commodity_collect_rela).performClick();
		waitFor(() -> details.getString(R.string.add_collect).contentEquals(collect.getText()));
		assertEquals(0, ChildendUtils.getCollectList(context(), user, "").size());
	}
}
