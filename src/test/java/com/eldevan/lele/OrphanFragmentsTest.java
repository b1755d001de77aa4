/*
 * Hosts each fragment in a bare FragmentActivity and checks what it shows once its data is there.
 * The gift page builds six theme tabs over an eight-page pager. The service page lays out three
 * grid items. The two strategy pages list the strategies for the tag in their arguments. waitFor,
 * row and next come from ShopTestSupport.
 */
package com.eldevan.lele;

import static com.eldevan.lele.strategy.ShopTestSupport.next;
import static com.eldevan.lele.strategy.ShopTestSupport.row;
import static com.eldevan.lele.strategy.ShopTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.lele.service.app.AppClassActivity;
import com.eldevan.lele.strategy.StrategyFragment;
import com.eldevan.lele.strategy.StrategyFragmentOne;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The gift page and the two strategy pages, each hosted in an activity as Android would, load their lists from the server. */
@RunWith(RobolectricTestRunner.class)
public class OrphanFragmentsTest {

	@BeforeClass
	public static void server() {
		// Started once for the class, so the fragments' first requests reach the stub server.
		StubServer.start();
	}

	static View host(Fragment fragment) {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// executePendingTransactions runs the commit now instead of on a later looper pass, so
		// getView below returns the inflated page.
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		return fragment.getView();
	}

	/**
	 * Sets the tag and index the strategy fragments read from their arguments. This must be done
	 * before host adds the fragment.
	 */
	static Fragment withTag(Fragment fragment, String tag, int index) {
		Bundle args = new Bundle();
		args.putString(StrategyFragment.TAG_NAME_KEY, tag);
		args.putInt(StrategyFragment.INDEX_KEY, index);
		fragment.setArguments(args);
		return fragment;
	}

	static RecyclerView strategies(View page) {
		// The list under test is the RecyclerView held in UltimateRecyclerView's mRecyclerView
		// field.
		return ((UltimateRecyclerView) page.findViewById(R.id.gift_recommend_strategy_listview)).mRecyclerView;
	}

	@Test
	public void giftPageShowsTheThemesAsTabsWithAPageEach() throws Exception {
		View page = host(new GiftFragment());
		final LinearLayout tabs = (LinearLayout) page.findViewById(R.id.mRadioGroup_content);
		// The tabs are added only after the themes load, so the test waits until all six are
		// there.
		waitFor(() -> tabs.getChildCount() == 6);
		assertEquals("长辈精选", ((TextView) tabs.getChildAt(0)).getText().toString());
		ViewPager pager = (ViewPager) page.findViewById(R.id.subscription_pager);
		assertEquals(8, pager.getAdapter().getCount());
		// Clicking the tab at index 2 moves the pager to page 2.
		tabs.getChildAt(2).performClick();
		assertEquals(2, pager.getCurrentItem());
	}

	/** The remote-help page lays out its three services, and the first opens the app recommendations. */
	@Test
	public void servicePageShowsItsServices() throws Exception {
		View page = host(new ServiceFragment());
		GridView grid = (GridView) page.findViewById(R.id.img_grid);
		// A GridView creates its child views only during layout, so the page is measured and laid
		// out at 720x1280 before the children are counted.
		page.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		page.layout(0, 0, 720, 1280);
		assertEquals(3, grid.getChildCount());
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertNotNull(next(AppClassActivity.class));
	}

	@Test
	public void strategyPageLoadsTheStrategiesOfItsTag() throws Exception {
		final RecyclerView list = strategies(host(withTag(new StrategyFragment(), "精选", 1)));
		// Polls until the adapter holds the four strategies expected for the tag 精选 at index 1.
		waitFor(() -> list.getAdapter().getItemCount() == 4);
		assertNotNull(row(list, "给爸妈的暖冬好礼"));
		assertNotNull(row(list, "送给妈妈的护肤品"));
	}

	@Test
	public void firstStrategyPageLoadsTheStrategiesOfItsTag() throws Exception {
		final RecyclerView list = strategies(host(withTag(new StrategyFragmentOne(), "健康", 0)));
		waitFor(() -> list.getAdapter().getItemCount() == 2);
		assertNotNull(row(list, "健康从一双好鞋开始"));
		assertNotNull(row(list, "爸爸的茶桌"));
	}
}
