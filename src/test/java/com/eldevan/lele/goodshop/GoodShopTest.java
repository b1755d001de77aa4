package com.eldevan.lele.goodshop;

import static com.eldevan.lele.strategy.ShopTestSupport.context;
import static com.eldevan.lele.strategy.ShopTestSupport.screenShows;
import static com.eldevan.lele.strategy.ShopTestSupport.shows;
import static com.eldevan.lele.strategy.ShopTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.eldevan.lele.R;
import com.eldevan.lele.goodshop.recommend.GoodShopDetail;
import com.eldevan.lele.goodshop.recommend.GoodShopRecommend;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Good shops: the recommended shops of a tab, all shops, and a shop's own page with its items. */
@RunWith(RobolectricTestRunner.class)
public class GoodShopTest {

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	/** The view with this id in the smallest part of the screen that shows this text. */
	static View find(View root, int id, String text) {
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
		return shows(root, text) ? root.findViewById(id) : null;
	}

	@Test
	public void recommendedShopsLeadToAShopsItems() throws Exception {
		// as the strategy feed's good-shop shortcut starts it
		final GoodShopRecommend shops = Robolectric.buildActivity(GoodShopRecommend.class,
				new Intent(context(), GoodShopRecommend.class)).setup().get();
		waitFor(() -> screenShows(shops, "暖冬旗舰店"));
		// the shop that is not recommended is only in the all-shops page
		waitFor(() -> screenShows(shops, "如意数码"));

		find(shops.getWindow().getDecorView(), R.id.store_info_layout, "暖冬旗舰店").performClick();
		Intent started = null;
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
			started = i;
		}
		assertEquals(GoodShopDetail.class.getName(), started.getComponent().getClassName());
		final GoodShopDetail shop = Robolectric.buildActivity(GoodShopDetail.class, started).setup().get();
		waitFor(() -> screenShows(shop, "加厚手套"));
		assertFalse(screenShows(shop, "龙井礼盒"));
	}
}
