/*
 * Robolectric tests that open the elder Mine hub, the young home's Me tab, the pay-success page,
 * shop registration, a creative zone, the theme list and several standalone screens. Each screen
 * is checked by its text or by the Intent it starts. Started intents are read from the activity's
 * or the application's Robolectric shadow. Screens that load from the server are awaited with
 * waitFor until their adapters fill from the stub server.
 */
package com.eldevan.lele.discovery;

import static com.eldevan.lele.discovery.DiscoveryTestSupport.login;
import static com.eldevan.lele.discovery.DiscoveryTestSupport.next;
import static com.eldevan.lele.discovery.DiscoveryTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.lele.R;
import com.eldevan.lele.account.CollectionMain;
import com.eldevan.lele.discovery.order.OrderMain;
import com.eldevan.lele.gift.GiftEveryDayActivity;
import com.eldevan.lele.gift.adapter.AllTheamAdapter;
import com.eldevan.lele.gift.common.GiftTitleBarView;
import com.eldevan.lele.gift.model.GiftModel;
import com.eldevan.lele.remind.RemindActivity;
import com.eldevan.lele.remind.alarm.CalendarActivity;
import com.eldevan.lele.remind.alarm.TodoListActivity;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The elder Mine hub, the pay-success page, shop registration, the theme list and the product zones. */
@RunWith(RobolectricTestRunner.class)
public class MineAndPagesTest {

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@Test
	public void mineShowsTheUserAndOpensItsTiles() {
		// login returns the account id, which the SMS invite must contain.
		String me = login();
		OldManMine mine = Robolectric.buildActivity(OldManMine.class).setup().get();
		assertTrue(((TextView) mine.findViewById(R.id.discover_me).findViewById(R.id.divcover_item_name)).getText().toString().contains("小李"));
		// Each tile is clicked and checked in turn before the next click, so every started Intent
		// is matched to its own tile.
		mine.findViewById(R.id.discover_collect).performClick();
		DiscoveryTestSupport.nextIntent(CollectionMain.class);
		mine.findViewById(R.id.ln_remind).performClick();
		DiscoveryTestSupport.nextIntent(RemindActivity.class);
		mine.findViewById(R.id.ly_todo).performClick();
		DiscoveryTestSupport.nextIntent(TodoListActivity.class);
		mine.findViewById(R.id.ln_calendar).performClick();
		DiscoveryTestSupport.nextIntent(CalendarActivity.class);
		// Share by SMS: the invite names the user's account.
		mine.findViewById(R.id.discover_share).performClick();
		// The share tile opens a dialog, and that dialog's SMS option is what starts the Intent.
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.shareMessage).performClick();
		// The SMS Intent is taken from the application's shadow, not the activity's.
		Intent sms = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertTrue(sms.getStringExtra("sms_body").contains(me));
	}

	/** The young home's Me tab: the user, then settings and my gifts. */
	@Test
	public void youngMeTabShowsTheUserAndOpensSettingsAndGifts() {
		login();
		com.eldevan.lele.TheApplication.mSharedPreference.saveIsFirstAccess(1);
		com.eldevan.lele.YoungMainActivity home = Robolectric.buildActivity(com.eldevan.lele.YoungMainActivity.class).setup().get();
		android.view.View me = null;
		// The Me tab is the DiscoveryFragment among the home's fragments. If none is found, me
		// stays null and the assertion below throws.
		for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
			if (f instanceof com.eldevan.lele.DiscoveryFragment) me = f.getView();
		}
		assertTrue(((TextView) me.findViewById(R.id.discover_me).findViewById(R.id.divcover_item_name)).getText().toString().contains("小李"));
		me.findViewById(R.id.discover_setting).performClick();
		// Each click starts its screen at once, checked through the class name of the next started
		// Intent.
		assertEquals(SettingActivity.class.getName(), org.robolectric.Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		me.findViewById(R.id.discover_ruyi_gift).performClick();
		assertEquals(GiftActivity.class.getName(), org.robolectric.Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void paySuccessLeadsToTheOrders() {
		// No login is done here; the check-order button alone must lead to the orders screen.
		PaySuccessActivity done = Robolectric.buildActivity(PaySuccessActivity.class).setup().get();
		done.findViewById(R.id.check_order).performClick();
		next(OrderMain.class);
	}

	@Test
	public void registerShopIsSentToTheServer() throws Exception {
		final RegisterProducerActivity shop = Robolectric.buildActivity(RegisterProducerActivity.class).setup().get();
		((EditText) shop.findViewById(R.id.edit_shop_name)).setText("花语小铺");
		((EditText) shop.findViewById(R.id.edit_shop_phone)).setText("13800000000");
		((GiftTitleBarView) shop.findViewById(R.id.register_shop_title)).findViewById(R.id.gift_common_title_operation_layout).performClick();
		// The shop is sent to the server and the success toast appears later, so the test waits
		// for that exact string resource.
		waitFor(() -> shop.getString(R.string.good_shop_rigester_suceess).equals(DiscoveryTestSupport.lastToast()));
	}

	@Test
	public void creativeZoneListsItsGoodsAndOpensOne() throws Exception {
		Intent intent = new Intent(DiscoveryTestSupport.context(), CreativtyRegionActicity.class);
		// These two extras select the creative mode and category "1", for which the list loads two
		// goods.
		intent.putExtra(CreativtyRegionActicity.EXTRA_INTENT_ACTIVITY, CreativtyRegionActicity.EXTRA_CONSTANT_CREATIVE);
		intent.putExtra(CreativtyRegionActicity.EXTRA_INTENT_CATID, "1");
		CreativtyRegionActicity zone = Robolectric.buildActivity(CreativtyRegionActicity.class, intent).setup().get();
		final ListView list = (ListView) zone.findViewById(R.id.height_listView_red_envelope);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// Clicking the first row starts the detail screen with that row's GiftModel as a
		// Serializable extra.
		list.performItemClick(null, 0, 0);
		Intent detail = org.robolectric.Shadows.shadowOf(zone).getNextStartedActivity();
		assertEquals("星空投影灯", ((GiftModel) detail.getSerializableExtra("GiftModel")).giftName);
	}

	@Test
	public void themeListOpensATheme() throws Exception {
		AllTheamActivity themes = Robolectric.buildActivity(AllTheamActivity.class).setup().get();
		// The adapter belongs to the UltimateRecyclerView's inner mRecyclerView.
		final AllTheamAdapter adapter = (AllTheamAdapter) ((UltimateRecyclerView) themes.findViewById(R.id.listView_all_theam)).mRecyclerView.getAdapter();
		waitFor(() -> adapter.getAdapterItemCount() == 6);
		// A holder for position 0 is created and bound directly. Clicking its itemView starts the
		// everyday-gift screen with that theme's name under NAME.
		AllTheamAdapter.AllTheamViewHolder row = adapter.createViewHolder(new android.widget.FrameLayout(themes), 0);
		adapter.bindViewHolder(row, 0);
		row.itemView.performClick();
		Intent theme = org.robolectric.Shadows.shadowOf(themes).getNextStartedActivity();
		assertEquals(GiftEveryDayActivity.class.getName(), theme.getComponent().getClassName());
		assertEquals("冬季", theme.getStringExtra(GiftEveryDayActivity.NAME));
	}

	/** Screens nothing in the app starts, and the Ruyi service page, open as the host starts them. */
	@Test
	public void standaloneScreensOpen() {
		login();
		Class<?>[] screens = { PersonalInfoActivity.class, LockScreenMsgActivity.class, SmallMoneyActivity.class,
				PasswordChange.class, RuyiServcieActivity.class };
		// Each screen must be shown and not finishing after setup. The simple name labels a
		// failing assertion so the screen can be identified.
		for (Class<?> screen : screens) {
			android.app.Activity a = Robolectric.buildActivity(screen.asSubclass(android.app.Activity.class)).setup().get();
			assertTrue(screen.getSimpleName(), a.getWindow().getDecorView().isShown() && !a.isFinishing());
		}
	}
}
