/*
 * Drives the wallet screens under Robolectric against a stub server that is started once for the
 * class. Each test logs in, builds an activity, clicks a view and then checks which activity or
 * intent comes next, using the shared discovery support helpers. The voucher and gift lists fill
 * from the stub server asynchronously, so their adapter counts are polled with waitFor before any
 * item is clicked. The voucher test logs in as two accounts in turn, and it builds a fresh
 * activity after each login.
 */
package com.eldevan.lele.discovery;

import static com.eldevan.lele.discovery.DiscoveryTestSupport.context;
import static com.eldevan.lele.discovery.DiscoveryTestSupport.login;
import static com.eldevan.lele.discovery.DiscoveryTestSupport.next;
import static com.eldevan.lele.discovery.DiscoveryTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.common.tool.MyMD5;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.gift.model.GiftCommonModel;
import com.eldevan.lele.gift.redenvelope.GetGiftActivity;
import com.eldevan.lele.gift.redenvelope.RedEnvelopeRecordActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The wallet's pages, and card vouchers on to the balance and discount pages. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

	/**
	 * Login and every list here fetch from the stub server, so it has to be running before any
	 * test builds an activity.
	 */
	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@Test
	public void walletOpensTheCashCouponPage() {
		login();
		// setup() takes the activity through create, start and resume, so its views and click
		// listeners exist before the click.
		WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
		wallet.findViewById(R.id.rl_cash_coupon).performClick();
		SmallMoneyActivity page = next(SmallMoneyActivity.class);
		// The -1 default makes a missing extra fail this check instead of passing as some other
		// number.
		assertEquals(1, page.getIntent().getIntExtra("extra_style", -1));
	}

	@Test
	public void vouchersOfTheUserLeadToBalanceAndDiscount() throws Exception {
		// 爸爸 has one voucher, 妈妈 two
		TheApplication.mAccountController.loginServer(context(), "13800000002", MyMD5.getMD5("123456"), "");
		final ListView his = (ListView) Robolectric.buildActivity(MyCardVoucher.class).setup().get().findViewById(R.id.listView_card);
		// The list is empty right after setup and fills when the server answers, so its count is
		// polled rather than read at once.
		waitFor(() -> his.getAdapter().getCount() == 1);
		assertEquals("满200减20", ((GiftCommonModel) his.getAdapter().getItem(0)).name);
		// Logging in again switches the account before a new activity is built, so the second list
		// holds the other account's vouchers.
		TheApplication.mAccountController.loginServer(context(), "13800000001", MyMD5.getMD5("123456"), "");
		MyCardVoucher vouchers = Robolectric.buildActivity(MyCardVoucher.class).setup().get();
		final ListView list = (ListView) vouchers.findViewById(R.id.listView_card);
		waitFor(() -> list.getAdapter().getCount() == 2);
		// A null view is enough here because the list's item click listener is given position 0
		// directly.
		list.performItemClick(null, 0, 0);
		BalanceActivity balance = next(BalanceActivity.class);
		balance.findViewById(R.id.turn_to_frient).performClick();
		// The transfer button first opens a confirm dialog, and the discount page is expected only
		// after its confirm button is pressed.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
		next(DisCountActivity.class);
	}

	@Test
	public void myGiftsAreListedAndLeadToTheRedEnvelopeRecords() throws Exception {
		login();
		GiftActivity gifts = Robolectric.buildActivity(GiftActivity.class).setup().get();
		final ListView list = (ListView) gifts.findViewById(R.id.listView_gift);
		waitFor(() -> list.getAdapter().getCount() == 1);
		list.performItemClick(null, 0, 0);
		DiscoveryTestSupport.nextIntent(GetGiftActivity.class);
		gifts.findViewById(R.id.red_record).performClick();
		// The record button opens a dialog, and its sent option must start the record screen with
		// sendRedEnvelope set; the false default makes a missing extra fail.
		ShadowDialog.getLatestDialog().findViewById(R.id.sent_red).performClick();
		assertTrue(DiscoveryTestSupport.nextIntent(RedEnvelopeRecordActivity.class).getBooleanExtra("sendRedEnvelope", false));
	}
}
