package com.eldevan.lele.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.EditText;

import com.eldevan.account.Pay;
import com.eldevan.lele.R;
import com.eldevan.lele.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.NoWeChatApi;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** The account jobs through their own screens: sign-in paths the stand-ins allow, and the unpaid recharge. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	/** Runs the main looper until the condition holds (background threads post their results there). */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 100 && !condition.call(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		ShadowLooper.idleMainLooper();
	}

	/** The texts of the toasts shown so far (the app's toasts carry their own view). */
	static List<String> toasts() {
		List<String> texts = new ArrayList<String>();
		for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
			View view = toast.getView();
			if (view instanceof TextView) {
				texts.add(((TextView) view).getText().toString());
			} else if (view != null) {
				texts.add(((TextView) view.findViewById(com.eldevan.common.R.id.message)).getText().toString());
			}
		}
		return texts;
	}

	static String lastToast() {
		List<String> texts = toasts();
		return texts.isEmpty() ? null : texts.get(texts.size() - 1);
	}

	static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	@Test
	public void wrongPasswordIsRefusedOnTheLoginScreen() throws Exception {
		final AccountMainActivity screen = Robolectric.buildActivity(AccountMainActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.edittext_login_phonenumber)).setText("13800000001");
		((EditText) screen.findViewById(R.id.edittext_login_password)).setText("not-the-password");
		screen.findViewById(R.id.textview_login).performClick();
		waitFor(() -> text(R.string.login_fail).equals(lastToast()));
		assertEquals(text(R.string.login_fail), lastToast());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void weChatSignInEndsOfflineAndQQHearsCancel() throws Exception {
		Intent answer = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class);
		answer.putExtra(NoWeChatApi.EXTRA_COMMAND_TYPE, 1);
		answer.putExtra(NoWeChatApi.EXTRA_ERR_CODE, 0);
		answer.putExtra(NoWeChatApi.EXTRA_AUTH_CODE, "code-from-wechat");
		final Activity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
		waitFor(() -> entry.isFinishing());
		assertTrue(entry.isFinishing());
		assertTrue(toasts().contains(text(R.string.string_get_weixin_authority_fail)));

		AccountMainActivity screen = Robolectric.buildActivity(AccountMainActivity.class).setup().get();
		screen.findViewById(R.id.weixinLayout).performClick();
		assertEquals(text(R.string.weixin_not_installed), lastToast());
		screen.findViewById(R.id.qq_layout).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(screen.isFinishing());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void rechargeAnswersUnpaid() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Pay.class);
		intent.putExtra(Pay.EXTRA_PRICE, 160);
		intent.putExtra(Pay.ISMEMBER, true);
		final Pay pay = Robolectric.buildActivity(Pay.class, intent).setup().get();
		pay.findViewById(com.eldevan.account.R.id.pay_layout).performClick();
		waitFor(() -> toasts().contains("用户取消"));
		assertEquals("用户取消", lastToast());
		assertNull(shadowOf(pay).getNextStartedActivity());
	}
}
