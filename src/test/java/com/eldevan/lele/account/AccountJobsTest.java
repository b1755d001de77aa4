/*
 * Drives the app's account screens under Robolectric against the StubServer and checks each
 * outcome through toasts, started intents, the logged-in account and the record AccountEndpoints
 * keeps. A test builds a screen with setup(), fills fields through edit, clicks, and then calls
 * waitFor, because server calls run on background threads that post their results to the main
 * looper. After waiting, each condition is asserted again, so a timeout fails with a message
 * instead of passing silently. next follows a screen into the activity it launched, using the very
 * Intent it sent. The registering tests each use their own number, while 13800000001 is an account
 * the server already has, with nickname 妈妈 and password 123456.
 */
package com.eldevan.lele.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.Dialog;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.CheckBox;
import android.widget.EditText;

import com.eldevan.account.ForgotPassword;
import com.eldevan.account.MainSelectLogin;
import com.eldevan.account.Pay;
import com.eldevan.common.widget.SearchEditText;
import com.eldevan.common.account.AccountController;
import com.eldevan.common.account.AccountControllerTest;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.tool.MyMD5;
import com.eldevan.lele.ChildSharedPreference;
import com.eldevan.lele.DiscoveryFragment;
import com.eldevan.lele.Event;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.YoungMainActivity;
import com.eldevan.lele.R;
import com.eldevan.lele.database.MessageDBHelper;
import com.eldevan.lele.qinjia_im.GotyeService;
import com.eldevan.lele.qinjia_im.SocialTestSupport;
import com.eldevan.lele.wxapi.WXEntryActivity;
import com.gotye.api.bean.GotyeTextMessage;
import com.gotye.api.bean.GotyeUser;
import com.igexin.getuiext.activity.GetuiExtActivity;
import com.igexin.getuiext.data.ExtConfig;
import com.tencent.mm.sdk.openapi.NoWeChatApi;

import de.greenrobot.event.EventBus;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.AccountEndpoints;
import stubserver.StubServer;

/** The account jobs through their own screens: sign-in paths the stand-ins allow, and the unpaid recharge. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	@BeforeClass
	public static void server() {
		// Runs once before any test of the class, so every screen's network call finds the server
		// already listening.
		StubServer.start();
	}

	/** Runs the main looper until the condition holds (background threads post their results there). */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		// Polls at most 100 rounds of idle plus 50 ms sleep, about five seconds in all. The
		// condition is checked before each round, so one that already holds costs nothing, and an
		// exception it throws ends the test.
		for (int i = 0; i < 100 && !condition.call(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		// A last idle runs whatever was posted together with the awaited result, such as a toast
		// queued next to a finish().
		ShadowLooper.idleMainLooper();
	}

	/** The texts of the toasts shown so far (the app's toasts carry their own view). */
	static List<String> toasts() {
		List<String> texts = new ArrayList<String>();
		// Reads every toast the application has shown, in order, so lastToast depends on the order
		// in which screens raised them.
		for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
			View view = toast.getView();
			// A toast whose view is a plain TextView gives its text directly; a custom layout is
			// searched for the common message id, and a toast without a view is skipped.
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
		// Returns null when no toast has been shown, so comparisons such as
		// text(...).equals(lastToast()) stay false rather than throwing.
		return texts.isEmpty() ? null : texts.get(texts.size() - 1);
	}

	static String text(int id) {
		// Resolves the same string resource the screen shows, so assertions do not depend on
		// hard-coded wording.
		return RuntimeEnvironment.getApplication().getString(id);
	}

	@Test
	public void wrongPasswordIsRefusedOnTheLoginScreen() throws Exception {
		final AccountMainActivity screen = Robolectric.buildActivity(AccountMainActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.edittext_login_phonenumber)).setText("13800000001");
		((EditText) screen.findViewById(R.id.edittext_login_password)).setText("not-the-password");
		// Sending the login goes to the server on a background thread, so the refusal toast only
		// appears after looping.
		screen.findViewById(R.id.textview_login).performClick();
		waitFor(() -> text(R.string.login_fail).equals(lastToast()));
		assertEquals(text(R.string.login_fail), lastToast());
		// A refused login leaves the login screen open.
		assertFalse(screen.isFinishing());
	}

	@Test
	public void weChatSignInEndsOfflineAndQQHearsCancel() throws Exception {
		Intent answer = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class);
		// The response carries command type 1, error code 0 and an auth code, yet the entry is
		// expected to finish after showing the authority-fail toast.
		answer.putExtra(NoWeChatApi.EXTRA_COMMAND_TYPE, 1);
		answer.putExtra(NoWeChatApi.EXTRA_ERR_CODE, 0);
		answer.putExtra(NoWeChatApi.EXTRA_AUTH_CODE, "code-from-wechat");
		final Activity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
		waitFor(() -> entry.isFinishing());
		assertTrue(entry.isFinishing());
		assertTrue(toasts().contains(text(R.string.string_get_weixin_authority_fail)));

		AccountMainActivity screen = Robolectric.buildActivity(AccountMainActivity.class).setup().get();
		screen.findViewById(R.id.weixinLayout).performClick();
		// With WeChat absent, the toast is shown synchronously inside the click, so no waitFor is
		// needed.
		assertEquals(text(R.string.weixin_not_installed), lastToast());
		screen.findViewById(R.id.qq_layout).performClick();
		// After the QQ row is clicked, idling lets any posted callback run; the screen neither
		// finishes nor starts another activity.
		ShadowLooper.idleMainLooper();
		assertFalse(screen.isFinishing());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	static EditText edit(Activity screen, int id, String value) {
		EditText edit = (EditText) screen.findViewById(id);
		// setText fires the field's text watchers just as typing would; the field is returned so a
		// caller can keep working with it.
		edit.setText(value);
		return edit;
	}

	/** The activity the given one started last, built from the very Intent it sent. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		// getNextStartedActivity consumes the oldest started intent; if nothing was started it is
		// null and getComponent throws.
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Checking the class name first turns a wrong target into a clear assertion failure rather
		// than a failed build.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Building from the sent Intent carries its extras into the new screen, as a real launch
		// would.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@Test
	public void registerByPhoneAndCodeOpensTheYoungMainScreen() throws Exception {
		AccountMainActivity login = Robolectric.buildActivity(AccountMainActivity.class).setup().get();
		login.findViewById(R.id.textview_to_register).performClick();
		final RegisterActivity screen = next(login, RegisterActivity.class);
		edit(screen, R.id.edittext_register_phonenumber, "13900000041");
		// The code button asks the server to send an SMS code; AccountEndpoints records the code
		// it issued for each number, which the wait polls for.
		screen.findViewById(R.id.textview_input_auth_code1).performClick();
		waitFor(() -> AccountEndpoints.lastCode("13900000041") != null);
		// On this screen the code goes into edittext_register_phonenumber1 and the password into
		// edittext_register_password.
		edit(screen, R.id.edittext_register_phonenumber1, AccountEndpoints.lastCode("13900000041"));
		edit(screen, R.id.edittext_register_password, "abc123");
		screen.findViewById(R.id.textview_register).performClick();
		waitFor(() -> screen.isFinishing());
		assertEquals(YoungMainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		AccountModel me = AccountController.getInstance(screen).getAccountInfo(screen, true);
		assertEquals("13900000041", me.mobile);
		// The server stores the MD5 of the password, so the typed "abc123" is compared through
		// MyMD5.
		assertEquals(MyMD5.getMD5("abc123"), AccountEndpoints.account(me.user_jid).getString("pwd"));
	}

	@Test
	public void weChatAccountBindsAPhoneBySmsCodeAndLogsIn() throws Exception {
		// a fresh bus, as in a new process: login screens of earlier tests are still subscribed to the old one
		java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
		bus.setAccessible(true);
		bus.set(null, null);
		// as WXEntryActivity posts it once WeChat has answered with the user's info
		EventBus.getDefault().postSticky(new Event.ThridLogin("微信小吴", "wechat", "openid-bind-1", true));
		final AccountMainActivity login = Robolectric.buildActivity(AccountMainActivity.class).setup().get();
		// The login screen reacts to the third-party login event by finishing and opening
		// RegisterActivity for the phone binding.
		waitFor(() -> login.isFinishing());
		final RegisterActivity screen = next(login, RegisterActivity.class);
		AccountModel me = AccountController.getInstance(screen).getAccountInfo(screen, true);
		// The account created from the WeChat identity has no mobile yet, which is what sends it
		// to the binding step.
		assertFalse(me.hasMobile());
		edit(screen, R.id.edittext_register_phonenumber, "13900000045");
		screen.findViewById(R.id.textview_input_auth_code1).performClick();
		waitFor(() -> AccountEndpoints.lastCode("13900000045") != null);
		// In the binding flow the SMS code is typed into the password field, unlike plain
		// registration, which has a separate code field.
		edit(screen, R.id.edittext_register_password, AccountEndpoints.lastCode("13900000045"));
		screen.findViewById(R.id.textview_register).performClick();
		waitFor(() -> screen.isFinishing());
		assertEquals("13900000045", AccountEndpoints.account(me.user_jid).getString("mobile"));
		assertEquals(YoungMainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		AccountModel bound = AccountController.getInstance(screen).getAccountInfo(screen, true);
		// Binding keeps the WeChat account's user_jid and only adds the mobile; it does not create
		// a second account.
		assertEquals(me.user_jid, bound.user_jid);
		assertEquals("13900000045", bound.mobile);
	}

	@Test
	public void registerRefusesAWrongOrExpiredCodeAndLogsInATakenNumber() throws Exception {
		final RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		edit(screen, R.id.edittext_register_phonenumber, "13900000042");
		screen.findViewById(R.id.textview_input_auth_code1).performClick();
		waitFor(() -> AccountEndpoints.lastCode("13900000042") != null);
		edit(screen, R.id.edittext_register_password, "abc123");
		// The code was issued, but "wrong" does not match it, so the screen toasts the input-fail
		// text.
		edit(screen, R.id.edittext_register_phonenumber1, "wrong");
		screen.findViewById(R.id.textview_register).performClick();
		waitFor(() -> text(R.string.string_verify_code_result_input_fail).equals(lastToast()));
		assertEquals(text(R.string.string_verify_code_result_input_fail), lastToast());
		// expireCode marks the issued code as expired, so typing the right code now gets the
		// invalid-code toast instead.
		AccountEndpoints.expireCode("13900000042");
		edit(screen, R.id.edittext_register_phonenumber1, AccountEndpoints.lastCode("13900000042"));
		screen.findViewById(R.id.textview_register).performClick();
		waitFor(() -> text(R.string.string_verify_code_result_invalid).equals(lastToast()));
		assertEquals(text(R.string.string_verify_code_result_invalid), lastToast());
		// Neither failed attempt leaves an account for that number on the server.
		assertNull(AccountEndpoints.account("13900000042"));
		assertFalse(screen.isFinishing());

		// a number that has an account already: no code is sent, the number and password log in
		final RegisterActivity taken = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		edit(taken, R.id.edittext_register_phonenumber, "13800000001");
		edit(taken, R.id.edittext_register_password, "123456");
		// For a number that already has an account, the code button logs in with the typed
		// password instead of requesting a code.
		taken.findViewById(R.id.textview_input_auth_code1).performClick();
		waitFor(() -> taken.isFinishing());
		// lastCode stays null, which shows that no SMS code was issued for the taken number.
		assertNull(AccountEndpoints.lastCode("13800000001"));
		assertEquals("妈妈", AccountController.getInstance(taken).getAccountInfo(taken, true).nickname);
	}

	/** One-key login by device: a new device gets an account, the same device gets it back after logout; then its Ruyi ID and PIN log in. */
	@Test
	public void oneKeyLoginGivesTheDeviceItsAccountAgainAndItsPinLogsIn() throws Exception {
		String jid = null;
		AccountController ctrl = null;
		// Two passes through one-key login; the jid != null branch only compares on the second
		// pass, requiring the same user_jid both times.
		for (int i = 0; i < 2; i++) {
			final MainSelectLogin screen = Robolectric.buildActivity(MainSelectLogin.class).setup().get();
			((CheckBox) screen.findViewById(R.id.agreecheck)).setChecked(true);
			screen.findViewById(R.id.onekeyloginLayout).performClick();
			waitFor(() -> screen.isFinishing());
			assertEquals(text(R.string.login_success), lastToast());
			ctrl = AccountController.getInstance(screen);
			String now = ctrl.getAccountInfo(screen, true).user_jid;
			if (jid != null) {
				assertEquals(jid, now);
			}
			jid = now;
		}
		Activity app = Robolectric.buildActivity(Activity.class).setup().get();
		// Changing the password with an empty old one and the MD5 of "2580" returns -1 here.
		assertEquals(-1, ctrl.changePwd(app, jid, "", MyMD5.getMD5("2580"))); // a device account sets its PIN
		// Logging out makes the Ruyi ID login below start from a signed-out state.
		ctrl.logout(app);

		MainSelectLogin select = Robolectric.buildActivity(MainSelectLogin.class).setup().get();
		((CheckBox) select.findViewById(R.id.agreecheck)).setChecked(true);
		select.findViewById(R.id.ruyi_login_layout).performClick();
		// The Ruyi row starts RuyiAccountLogin for a result; building it from that intent keeps
		// the request so the answer can be routed back.
		Intent sent = shadowOf(select).getNextStartedActivityForResult().intent;
		final com.eldevan.account.RuyiAccountLogin pin = Robolectric.buildActivity(
				com.eldevan.account.RuyiAccountLogin.class, sent).setup().get();
		// Typing the jid digit by digit only works because user_jid is all digits; any other
		// character would give an id outside 0..9.
		for (char digit : jid.toCharArray()) {
			pin.findViewById(digit - '0').performClick(); // the keypad's keys carry ids 0..9
		}
		pin.findViewById(14).performClick(); // next
		for (char digit : "2580".toCharArray()) {
			pin.findViewById(digit - '0').performClick();
		}
		pin.findViewById(14).performClick(); // save
		waitFor(() -> pin.isFinishing());
		assertEquals(text(R.string.login_success), lastToast());
		// Logging in with the ID and the PIN restores the same account the device received.
		assertEquals(jid, ctrl.getAccountInfo(pin, true).user_jid);
		// Feeding RESULT_OK back to the select screen makes it finish, as it would once the PIN
		// login has succeeded.
		shadowOf(select).receiveResult(sent, Activity.RESULT_OK, null);
		assertTrue(select.isFinishing());
	}

	@Test
	public void forgottenPasswordIsResetBySmsCode() throws Exception {
		// The young mode is stored before any screen is built; the reset is later expected to open
		// YoungMainActivity.
		TheApplication.mSharedPreference.saveMode(ChildSharedPreference.MODE_YOUNG);
		AccountMainActivity login = Robolectric.buildActivity(AccountMainActivity.class).setup().get();
		// The number is typed on the login screen first, because forget-password carries it to
		// VerifyCodeActivity, which requests the code without any further typing.
		edit(login, R.id.edittext_login_phonenumber, "13900000043");
		// registerAndLogin leaves the password at 123456, which is why that hash is refused after
		// the reset.
		AccountControllerTest.registerAndLogin(login, "13900000043", "小林");
		AccountController.getInstance(login).logout(login);
		// Logging out first means the reset runs for a signed-out user and must sign them in
		// again.
		login.findViewById(R.id.textview_forget_password).performClick();
		VerifyCodeActivity verify = next(login, VerifyCodeActivity.class);
		waitFor(() -> AccountEndpoints.lastCode("13900000043") != null);
		edit(verify, R.id.edittext_input_auth_code, AccountEndpoints.lastCode("13900000043"));
		verify.findViewById(R.id.textview_register_next_step).performClick();
		final ResetPwdActivity reset = next(verify, ResetPwdActivity.class);
		edit(reset, R.id.edittext_input_reset_auth_code, "newpass7");
		edit(reset, R.id.edittext_input_reset_auth_code_again, "newpass7");
		reset.findViewById(R.id.textview_reset_button).performClick();
		waitFor(() -> reset.isFinishing());
		// A successful reset finishes the screen and opens the young main screen, already logged
		// in.
		assertEquals(YoungMainActivity.class.getName(), shadowOf(reset).getNextStartedActivity().getComponent().getClassName());
		AccountController ctrl = AccountController.getInstance(reset);
		assertTrue(ctrl.isLogin(reset));
		// The old password now gets -2 from the server and the new one -1.
		assertEquals(-2, ctrl.loginServer(reset, "13900000043", MyMD5.getMD5("123456"), ""));
		assertEquals(-1, ctrl.loginServer(reset, "13900000043", MyMD5.getMD5("newpass7"), ""));

		// the chat service the reset started signs in as the account: a friend's message reaches it
		Intent chat;
		// The empty loop skips other services the app started, stopping at the GotyeService intent
		// whose action is ACTION_LOGIN.
		while ((chat = shadowOf(reset.getApplication()).getNextStartedService()) != null
				&& !GotyeService.ACTION_LOGIN.equals(chat.getAction())) {
		}
		// Creating the service and delivering the intent with startId 1 runs its sign-in as the
		// application's start would.
		Robolectric.buildService(GotyeService.class, chat).create().startCommand(0, 1);
		// The message goes from sender 70000043 to the account's jid, with a timestamp in seconds.
		GotyeTextMessage text = new GotyeTextMessage("m-reset", System.currentTimeMillis() / 1000,
				new GotyeUser(ctrl.getAccountInfo(reset, false).user_jid), new GotyeUser("70000043"));
		text.setText("到家了吗");
		SocialTestSupport.otherPhone("70000043").sendMessageToTarget(text);
		// Polls until the message from that sender is stored as unread, which shows the service
		// signed in as the reset account.
		waitFor(() -> MessageDBHelper.getUnreadMsgCount(reset, "70000043", null, 6000) == 1);
		assertEquals(1, MessageDBHelper.getUnreadMsgCount(reset, "70000043", null, 6000));
	}

	/** A login from the Me tab: the tab shows the account, its row opens the profile with the seed birthday. */
	@Test
	public void loginFromTheMeTabShowsTheAccountThere() throws Exception {
		TheApplication.mSharedPreference.saveIsFirstAccess(1);
		ActivityController<YoungMainActivity> main = Robolectric.buildActivity(YoungMainActivity.class).setup();
		YoungMainActivity home = main.get();
		View me = null;
		// The Me row lives in DiscoveryFragment's view; if that fragment were absent, me would
		// stay null and the click below would throw.
		for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
			if (f instanceof DiscoveryFragment) me = f.getView();
		}
		me.findViewById(R.id.discover_me).performClick();
		// The Me row of a signed-out user starts the login screen for a result; the test builds
		// that screen from the same intent.
		Intent sent = shadowOf(home).getNextStartedActivityForResult().intent;
		// The main screen is paused and stopped while the login runs, as when another activity
		// covers it.
		main.pause().stop();
		final AccountMainActivity login = Robolectric.buildActivity(AccountMainActivity.class, sent).setup().get();
		edit(login, R.id.edittext_login_phonenumber, "13800000001");
		edit(login, R.id.edittext_login_password, "123456");
		login.findViewById(R.id.textview_login).performClick();
		waitFor(() -> login.isFinishing());
		// RESULT_OK goes back to the main screen before restart and resume, so the Me row is
		// refreshed from the new login when the nickname is read.
		shadowOf(home).receiveResult(sent, Activity.RESULT_OK, null);
		main.restart().resume();
		assertEquals("妈妈", ((TextView) me.findViewById(R.id.discover_me).findViewById(R.id.divcover_item_name)).getText().toString());
		me.findViewById(R.id.discover_me).performClick();
		MemberCenter profile = Robolectric.buildActivity(MemberCenter.class,
				shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
		// 1965年3月12日 is the seed account's birthday, shown in the profile's year-month-day format.
		assertEquals("1965年3月12日", ((TextView) profile.findViewById(R.id.birthday)).getText().toString());
	}

	/** Getui's update broadcast opens its update prompt, when it carries the current verify code. */
	@Test
	public void getuiUpdateBroadcastOpensTheUpdatePrompt() {
		// The same Intent object is sent twice; putExtra overwrites verifyCode each time, so only
		// the code differs between sends.
		Intent update = new Intent("com.igexin.increment").putExtra("action", "download").putExtra("name", "乐乐");
		// ExtConfig.verifyCode + 1 differs from the current code, so the broadcast is ignored and
		// no activity starts.
		RuntimeEnvironment.getApplication().sendBroadcast(update.putExtra("verifyCode", ExtConfig.verifyCode + 1));
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// With the current code the broadcast opens GetuiExtActivity and passes along the name
		// extra.
		RuntimeEnvironment.getApplication().sendBroadcast(update.putExtra("verifyCode", ExtConfig.verifyCode));
		ShadowLooper.idleMainLooper();
		Intent prompt = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(GetuiExtActivity.class.getName(), prompt.getComponent().getClassName());
		assertEquals("乐乐", prompt.getStringExtra("name"));
	}

	@Test
	public void passwordIsChangedOnBothScreensAfterTheOldOne() throws Exception {
		Activity app = Robolectric.buildActivity(Activity.class).setup().get();
		// registerAndLogin returns the new account's jid, which is used to read the server record.
		String jid = AccountControllerTest.registerAndLogin(app, "13900000044", "小陈");
		// 会员中心的"密码"一栏
		final com.eldevan.account.PasswordChange first = Robolectric.buildActivity(com.eldevan.account.PasswordChange.class,
				new Intent(app, com.eldevan.account.PasswordChange.class)).setup().get();
		edit(first, R.id.edit_pwd, "nope12");
		// The first press checks the old password; a mismatch is toasted synchronously, and the
		// field stays on the old-password step.
		first.findViewById(1).performClick();
		assertEquals("旧密码不正确", lastToast());
		edit(first, R.id.edit_pwd, "123456");
		first.findViewById(1).performClick();
		// Once the old password 123456 is accepted, the same field takes the new password and the
		// same button submits it.
		edit(first, R.id.edit_pwd, "654321");
		first.findViewById(1).performClick();
		waitFor(() -> first.isFinishing());
		assertEquals(text(R.string.Modify_success), lastToast());
		// The server now holds the MD5 of 654321.
		assertEquals(MyMD5.getMD5("654321"), AccountEndpoints.account(jid).getString("pwd"));

		// 帐号与安全的"修改密码"
		final com.eldevan.lele.discovery.PasswordChange second = Robolectric.buildActivity(
				com.eldevan.lele.discovery.PasswordChange.class,
				new Intent(app, com.eldevan.lele.discovery.PasswordChange.class)).setup().get();
		// The second screen takes input through SearchEditText.setEditText and uses the same two
		// steps: the old password first, then the new one.
		SearchEditText pwd = (SearchEditText) second.findViewById(R.id.edit_pwd);
		pwd.setEditText("654321");
		second.findViewById(1).performClick();
		pwd.setEditText("abcdefg");
		second.findViewById(1).performClick();
		waitFor(() -> second.isFinishing());
		AccountController ctrl = AccountController.getInstance(app);
		// The logged-in account keeps the MD5 of the new password locally as well as on the
		// server.
		assertEquals(MyMD5.getMD5("abcdefg"), ctrl.getAccountInfo(app, true).password);
		assertEquals(-2, ctrl.loginServer(app, jid, MyMD5.getMD5("654321"), ""));
		assertEquals(-1, ctrl.loginServer(app, jid, MyMD5.getMD5("abcdefg"), ""));
	}

	@Test
	public void legacyForgotPasswordChecksTheNumberAndConfirmsTheSms() throws Exception {
		final ForgotPassword screen = Robolectric.buildActivity(ForgotPassword.class).setup().get();
		// The SIM is set ready before any click, as the screen expects a usable SIM for sending
		// SMS.
		shadowOf(screen.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_READY);
		screen.findViewById(6).performClick();
		// Id 6 enters digit 1 under the keypad mapping below, so a one-digit number is submitted
		// and refused.
		screen.findViewById(4).performClick();
		assertEquals(text(R.string.please_input_right_phone_number), lastToast());
		screen.findViewById(15).performClick();
		for (char digit : "13800000001".toCharArray()) {
			screen.findViewById(5 + digit - '0').performClick(); // the keypad's keys carry ids 5..14
		}
		assertEquals("13800000001", ((EditText) screen.findViewById(R.id.input_namber)).getText().toString());
		screen.findViewById(4).performClick();
		// A valid number leads to a confirmation dialog; the wait covers the background step
		// before it appears.
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals(text(R.string.send_sms_verify),
				((TextView) confirm.findViewById(com.eldevan.common.R.id.confirmDlg_content)).getText().toString());
		confirm.findViewById(com.eldevan.common.R.id.confirmDlg_btn).performClick();
		// Confirming the SMS dialog leaves the forgot-password screen open.
		assertFalse(screen.isFinishing());
	}

	@Test
	public void rechargeAnswersUnpaid() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Pay.class);
		// A price of 160 for a membership recharge is passed to Pay as extras.
		intent.putExtra(Pay.EXTRA_PRICE, 160);
		intent.putExtra(Pay.ISMEMBER, true);
		final Pay pay = Robolectric.buildActivity(Pay.class, intent).setup().get();
		pay.findViewById(com.eldevan.account.R.id.pay_layout).performClick();
		// The payment comes back as cancelled by the user, shown as a toast.
		waitFor(() -> toasts().contains("用户取消"));
		assertEquals("用户取消", lastToast());
		// A cancelled payment does not start any further screen.
		assertNull(shadowOf(pay).getNextStartedActivity());
	}
}
