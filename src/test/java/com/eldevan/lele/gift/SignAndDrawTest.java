package com.eldevan.lele.gift;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.gift.luckydraw.DailyLuckyDraw;
import com.eldevan.lele.gift.luckydraw.PrizeRecordActivity;
import com.eldevan.lele.gift.luckydraw.ScratchDetailsActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static com.eldevan.lele.gift.GiftTestSupport.context;
import static com.eldevan.lele.gift.GiftTestSupport.login;
import static com.eldevan.lele.gift.GiftTestSupport.next;
import static com.eldevan.lele.gift.GiftTestSupport.shows;
import static com.eldevan.lele.gift.GiftTestSupport.texts;
import static com.eldevan.lele.gift.GiftTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Daily sign-in and the scratch-card lucky draw. */
@RunWith(RobolectricTestRunner.class)
public class SignAndDrawTest {

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@Test
	public void signInOncePerDay() throws Exception {
		login();
		final GiftSignActivity sign = Robolectric.buildActivity(GiftSignActivity.class,
				new Intent(context(), GiftSignActivity.class)).setup().get();
		sign.findViewById(R.id.gift_sign_ckick_sign_layout).performClick();
		waitFor(() -> TheApplication.mSharedPreference.getIntegral() == 10);
		waitFor(() -> shows(sign, "今日已签到"));
		assertTrue(shows(sign, "已连续签到1天"));

		// Even with the local record gone, the server says today is signed: the button stays off.
		TheApplication.mSharedPreference.setSignDay(0);
		final GiftSignActivity again = Robolectric.buildActivity(GiftSignActivity.class,
				new Intent(context(), GiftSignActivity.class)).setup().get();
		waitFor(() -> shows(again, "累计签到1天"));
		assertTrue(shows(again, "今日已签到"));
		assertFalse(again.findViewById(R.id.gift_sign_ckick_sign_layout).isEnabled());
		assertEquals(10, TheApplication.mSharedPreference.getIntegral());
	}

	@Test
	public void scratchACardAndSeeTheRecord() throws Exception {
		login();
		final DailyLuckyDraw draw = Robolectric.buildActivity(DailyLuckyDraw.class,
				new Intent(context(), DailyLuckyDraw.class)).setup().get();
		waitFor(() -> shows(draw, "保温杯"));
		draw.findViewById(R.id.rl_goods_left_ads).performClick();
		final ScratchDetailsActivity details = next(ScratchDetailsActivity.class);
		assertTrue(shows(details, "免费刮奖"));
		details.findViewById(R.id.btn_start_scratch).performClick();
		final View display = details.findViewById(R.id.rl_scratch_display);
		waitFor(() -> texts(display).contains("10积分"));

		draw.findViewById(R.id.textview_scratch_record).performClick();
		final PrizeRecordActivity record = next(PrizeRecordActivity.class);
		waitFor(() -> shows(record, "保温杯"));
		assertTrue(shows(record, "点击领取"));
	}
}
