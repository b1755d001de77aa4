/*
 * Robolectric tests cover the daily sign-in screen and the scratch-card lucky draw, against a stub
 * server. Sign-in state lives in two places: the server's per-user set of signed dates, reached by
 * reflection on a private static map of GiftEndpoints, and local values in
 * TheApplication.mSharedPreference. The tests change one and check that the screen follows the
 * server. The draw tests scratch the free card, then follow the prize record through claiming it
 * to a new address and tracking its delivery, building each started screen with next() and passing
 * results back by hand. The free draw's daily reset depends on a value in the draw's own
 * preferences file.
 */
package com.eldevan.lele.gift;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.view.View;
import android.widget.TextView;

import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.gift.luckydraw.CargoTrackingActivity;
import com.eldevan.lele.gift.luckydraw.DailyLuckyDraw;
import com.eldevan.lele.gift.luckydraw.JackpotActivity;
import com.eldevan.lele.gift.luckydraw.TakeDeliveryActivity;
import com.eldevan.lele.gift.luckydraw.addGoodsAddressActivity;
import com.eldevan.lele.gift.luckydraw.PrizeRecordActivity;
import com.eldevan.lele.gift.luckydraw.ScratchDetailsActivity;
import com.eldevan.lele.gift.luckydraw.SharedPreferenceUtils;
import com.eldevan.lele.gift.luckydraw.bean.ScratchGoodsDetailsBean;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.GiftEndpoints;
import stubserver.StubServer;

import static com.eldevan.lele.gift.GiftTestSupport.context;
import static com.eldevan.lele.gift.GiftTestSupport.login;
import static com.eldevan.lele.gift.GiftTestSupport.next;
import static com.eldevan.lele.gift.GiftTestSupport.pickFirst;
import static com.eldevan.lele.gift.GiftTestSupport.shows;
import static com.eldevan.lele.gift.GiftTestSupport.texts;
import static com.eldevan.lele.gift.GiftTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Daily sign-in and the scratch-card lucky draw. */
@RunWith(RobolectricTestRunner.class)
public class SignAndDrawTest {

	/**
	 * Started before any test, so the sign and draw screens find it answering.
	 */
	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@Test
	public void signInOncePerDay() throws Exception {
		login();
		final GiftSignActivity sign = Robolectric.buildActivity(GiftSignActivity.class,
				new Intent(context(), GiftSignActivity.class)).setup().get();
		// One sign-in is worth 10 points, read from local preferences once the reply is handled.
		sign.findViewById(R.id.gift_sign_ckick_sign_layout).performClick();
		waitFor(() -> TheApplication.mSharedPreference.getIntegral() == 10);
		waitFor(() -> shows(sign, "今日已签到"));
		assertTrue(shows(sign, "已连续签到1天"));

		// Even with the local record gone, the server says today is signed: the button stays off.
		TheApplication.mSharedPreference.setSignDay(0);
		// A new screen reloads the sign state from the server, not from the cleared local day.
		final GiftSignActivity again = Robolectric.buildActivity(GiftSignActivity.class,
				new Intent(context(), GiftSignActivity.class)).setup().get();
		waitFor(() -> shows(again, "累计签到1天"));
		assertTrue(shows(again, "今日已签到"));
		// The disabled button and the unchanged 10 points show that no second sign-in was sent or
		// counted.
		assertFalse(again.findViewById(R.id.gift_sign_ckick_sign_layout).isEnabled());
		assertEquals(10, TheApplication.mSharedPreference.getIntegral());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aSignInOnTodaysDayNumberOfAnEarlierMonthLeavesTodayOpen() throws Exception {
		// The user id is the key that the server's sign-in map uses.
		String user = login();
		// Going one year back keeps today's month and day number while the year differs.
		Calendar earlier = Calendar.getInstance();
		earlier.add(Calendar.YEAR, -1);
		// The private static field is read by reflection, and put replaces this user's set with a
		// single date formatted as four-digit year, month and day joined by dashes.
		Field signIns = GiftEndpoints.class.getDeclaredField("sSignIns");
		signIns.setAccessible(true);
		((Map<String, TreeSet<String>>) signIns.get(null)).put(user,
				new TreeSet<>(Collections.singleton(String.format(Locale.US, "%tY-%<tm-%<td", earlier))));
		final GiftSignActivity sign = Robolectric.buildActivity(GiftSignActivity.class,
				new Intent(context(), GiftSignActivity.class)).setup().get();
		// The one stored date makes the total 1, yet today's button stays open, since that date is
		// not today.
		waitFor(() -> shows(sign, "累计签到1天"));
		assertTrue(shows(sign, "立即签到"));
		assertTrue(sign.findViewById(R.id.gift_sign_ckick_sign_layout).isEnabled());
		GridView calendar = (GridView) sign.findViewById(R.id.gridview_calendar);
		// No day cell in the calendar grid shows a mark, so the earlier year's date is not drawn
		// on this month.
		for (int i = 0; i < calendar.getChildCount(); i++)
			assertNull(((ImageView) calendar.getChildAt(i).findViewById(R.id.imageview_gift_sign)).getDrawable());
	}

	@Test
	public void scratchACardAndSeeTheRecord() throws Exception {
		login();
		final DailyLuckyDraw draw = Robolectric.buildActivity(DailyLuckyDraw.class,
				new Intent(context(), DailyLuckyDraw.class)).setup().get();
		// The draw page lists its goods once the server replies.
		waitFor(() -> shows(draw, "保温杯"));
		draw.findViewById(R.id.rl_goods_left_ads).performClick();
		final ScratchDetailsActivity details = next(ScratchDetailsActivity.class);
		assertTrue(shows(details, "免费刮奖"));
		// the card's good is no banner, and keeps its probability id
		ScratchGoodsDetailsBean good = details.getIntent().getParcelableExtra(DailyLuckyDraw.EXTRA_SCRATCH_DETAILS);
		// The good is read back from the parcelable extra that the draw page put in the details
		// intent.
		assertEquals("保温杯", good.getTitle());
		assertEquals(0, good.getIsBanner());
		assertEquals(2, good.getProbabilityId());
		// Starting the scratch replaces the button with the card, which then shows the prize.
		details.findViewById(R.id.btn_start_scratch).performClick();
		assertFalse(details.findViewById(R.id.btn_start_scratch).isShown()); // the card takes its place
		final View display = details.findViewById(R.id.rl_scratch_display);
		// The prize text appears inside the scratch display once the draw reply is handled.
		waitFor(() -> texts(display).contains("10积分"));

		// The record screen lists the prize just won, with its claim action.
		draw.findViewById(R.id.textview_scratch_record).performClick();
		final PrizeRecordActivity record = next(PrizeRecordActivity.class);
		waitFor(() -> shows(record, "保温杯"));
		assertTrue(shows(record, "点击领取"));

		// once a card is scratched (the card's view tells so) the free draw is used up for today,
		// and comes back the next day
		TheApplication.mSharedPreference.saveFirstLuckyDraw(false);
		draw.findViewById(R.id.rl_goods_left_ads).performClick();
		assertFalse(shows(next(ScratchDetailsActivity.class), "免费刮奖"));
		// Resetting currentDay in the draw's preferences file makes the next opening count as a
		// new day; commit writes it before the click reads it.
		context().getSharedPreferences(SharedPreferenceUtils.SP_NAME, Context.MODE_PRIVATE).edit().putInt("currentDay", 0).commit();
		draw.findViewById(R.id.rl_goods_left_ads).performClick();
		assertTrue(shows(next(ScratchDetailsActivity.class), "免费刮奖"));
	}

	@Test
	public void claimAPrizeToAnAddressAndTrackIt() throws Exception {
		login();
		final DailyLuckyDraw draw = Robolectric.buildActivity(DailyLuckyDraw.class,
				new Intent(context(), DailyLuckyDraw.class)).setup().get();
		waitFor(() -> shows(draw, "保温杯"));
		draw.findViewById(R.id.rl_goods_left_ads).performClick();
		final ScratchDetailsActivity details = next(ScratchDetailsActivity.class);
		details.findViewById(R.id.btn_start_scratch).performClick();
		final View display = details.findViewById(R.id.rl_scratch_display);
		waitFor(() -> texts(display).contains("10积分"));

		draw.findViewById(R.id.textview_scratch_record).performClick();
		final PrizeRecordActivity record = next(PrizeRecordActivity.class);
		waitFor(() -> shows(record, "点击领取"));
		// The first row's status opens the prize, whose receive action leads on to choosing an
		// address.
		record.findViewById(R.id.textview_status).performClick();
		JackpotActivity jackpot = next(JackpotActivity.class);
		jackpot.findViewById(R.id.linear_receive).performClick();
		final TakeDeliveryActivity delivery = next(TakeDeliveryActivity.class);
		delivery.findViewById(R.id.linear_new_address).performClick();
		addGoodsAddressActivity add = next(addGoodsAddressActivity.class);
		((EditText) add.findViewById(R.id.edittext_address_user)).setText("李雷");
		((EditText) add.findViewById(R.id.edittext_address_phone)).setText("13912345678");
		((EditText) add.findViewById(R.id.edittext_street_info)).setText("长江路2号");
		((EditText) add.findViewById(R.id.edittext_address_postcode)).setText("210000");
		// The three pickFirst calls choose the first entry of each picker dialog in turn.
		add.findViewById(R.id.ly_input_address_info).performClick();
		pickFirst();
		pickFirst();
		pickFirst();
		add.findViewById(R.id.gift_common_title_operation_layout).performClick();
		waitFor(add::isFinishing);
		// The delivery list is told by hand, with no data, to reload.
		shadowOf(delivery).receiveResult(add.getIntent(), Activity.RESULT_OK, null);
		waitFor(() -> shows(delivery, "李雷"));
		ListView addresses = (ListView) delivery.findViewById(R.id.listview_addresss);
		// The new address is chosen and confirmed, and the screen finishes after the claim.
		addresses.performItemClick(addresses.getChildAt(0), 0, 0);
		delivery.findViewById(R.id.gift_common_title_operation_layout).performClick();
		waitFor(delivery::isFinishing);

		// the prize now waits for delivery, and its tracking looks up the express number
		final PrizeRecordActivity after = Robolectric.buildActivity(PrizeRecordActivity.class,
				new Intent(context(), PrizeRecordActivity.class)).setup().get();
		waitFor(() -> shows(after, "等待收货"));
		// For a prize awaiting delivery, the receive action now opens tracking instead of the
		// address list.
		after.findViewById(R.id.textview_status).performClick();
		next(JackpotActivity.class).findViewById(R.id.linear_receive).performClick();
		final CargoTrackingActivity tracking = next(CargoTrackingActivity.class);
		final WebView web = (WebView) tracking.findViewById(R.id.webview_url);
		// String.valueOf turns a null URL, before any page has loaded, into text, so the wait
		// keeps polling instead of failing.
		waitFor(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("wd=SF"));
	}
}
