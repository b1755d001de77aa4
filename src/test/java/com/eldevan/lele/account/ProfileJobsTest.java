/*
 * Drives the profile screens: MemberCenter's edits, phone unbinding and binding on
 * AccountAndSafeActivity, logout from settings, and the Ruyi member screens for free beans, bills,
 * activation, WeChat bind requests and welcome. Each test registers and logs in its own number
 * through AccountControllerTest.registerAndLogin, then checks both the screen text and the server
 * record in AccountEndpoints. Child screens report back to their parent through answer, which
 * replays the oldest pending start-for-result with RESULT_OK. The helpers waitFor, text and
 * lastToast come from AccountJobsTest, and the server starts once per class.
 */
package com.eldevan.lele.account;

import static com.eldevan.lele.account.AccountJobsTest.lastToast;
import static com.eldevan.lele.account.AccountJobsTest.text;
import static com.eldevan.lele.account.AccountJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.eldevan.account.BindRequestDialog;
import com.eldevan.account.ConsumeBill;
import com.eldevan.account.EditMember;
import com.eldevan.account.FreeGetDouUI;
import com.eldevan.account.MemberActivate;
import com.eldevan.account.RuyidouActivity;
import com.eldevan.account.WelcomeMember;
import com.eldevan.common.account.AccountController;
import com.eldevan.common.account.AccountControllerTest;
import com.eldevan.common.utils.BitmapUtil;
import com.eldevan.lele.R;
import com.eldevan.lele.discovery.AccountAndSafeActivity;
import com.eldevan.lele.discovery.SettingActivity;
import com.eldevan.lele.msg.extras.MsgParser;
import com.eldevan.lele.utils.CommonUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import stubserver.AccountEndpoints;
import stubserver.StubServer;

/** My profile (MemberCenter from Me), its phone binding (account and safety) and logout. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

	@BeforeClass
	public static void server() {
		// Starts the server before any test, so registerAndLogin and every screen can reach it.
		StubServer.start();
	}

	/**
	 * The application context, used for registering, for CommonUtil folders and for the intents
	 * built here.
	 */
	private final Context mContext = RuntimeEnvironment.getApplication();

	private static String shown(Activity screen, int id) {
		// Searches from the decor view, so the whole window is covered and not only the content
		// area.
		return shown(screen.getWindow().getDecorView(), id);
	}

	private static String shown(android.view.View view, int id) {
		// The view with the given id must be a TextView; its current text is returned as a String.
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static MemberCenter open() {
		// Each call builds a new MemberCenter, so a second call shows what was saved rather than
		// what the first screen still holds.
		return Robolectric.buildActivity(MemberCenter.class,
				new Intent(RuntimeEnvironment.getApplication(), MemberCenter.class)).setup().get();
	}

	/** Answers the activity the screen started for a result with the given data. */
	private static void answer(Activity screen, Intent data) {
		// Consumes the oldest pending request, so consecutive calls answer the requests in the
		// order the screen made them.
		ShadowActivity.IntentForResult sent = shadowOf(screen).getNextStartedActivityForResult();
		// receiveResult delivers the data to the screen's onActivityResult under the request's
		// original code.
		shadowOf(screen).receiveResult(sent.intent, Activity.RESULT_OK, data);
	}

	@Test
	public void profileEditsAreSavedAndShownOnReopening() throws Exception {
		// Registers a new account and returns its jid, which keys the server record read by the
		// waits.
		final String jid = AccountControllerTest.registerAndLogin(mContext, "13900000051", "小周");
		// Mounted external storage lets the head-portrait file be written later in the test.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		CommonUtil.newFileFolder(mContext); // as the main screen does on its start
		// BitmapUtil's folders are static finals fixed by the first test of this JVM; a process has one storage
		new File(BitmapUtil.LIWUBAO_CACHE_HEAD_PORTRAIT_PATH).mkdirs();
		final MemberCenter screen = open();
		assertEquals("小周", shown(screen, R.id.nickname));

		screen.findViewById(R.id.nickname_layout).performClick();
		// peek leaves the request pending, so answer can later take the same request to return the
		// editor's result.
		Intent edit = shadowOf(screen).peekNextStartedActivityForResult().intent;
		EditMember editor = Robolectric.buildActivity(EditMember.class, edit).setup().get();
		((EditText) editor.findViewById(R.id.edit_name)).setText("周周");
		editor.findViewById(com.eldevan.common.R.id.right_confirm_text).performClick();
		// Confirming the new name finishes the editor with a result intent.
		assertTrue(editor.isFinishing());
		answer(screen, shadowOf(editor).getResultIntent());
		// The nickname reaches the server asynchronously after MemberCenter gets the result.
		waitFor(() -> "周周".equals(AccountEndpoints.account(jid).getString("nickname")));

		// a new account: the screen shows 男, and picking 女 is saved
		assertEquals(text(R.string.man), shown(screen, R.id.gender));
		screen.findViewById(R.id.gender_layout).performClick();
		ListView genders = (ListView) ShadowDialog.getLatestDialog().findViewById(com.eldevan.common.R.id.dialog_body_list);
		// List position 1 picks 女, which the server then stores as gender 0.
		shadowOf(genders).performItemClick(1);
		waitFor(() -> AccountEndpoints.account(jid).getInt("gender") == 0);

		screen.findViewById(R.id.birthday_layout).performClick();
		Dialog date = ShadowDialog.getLatestDialog();
		((NumberPicker) date.findViewById(com.eldevan.common.R.id.common_date_year)).setValue(1990);
		((NumberPicker) date.findViewById(com.eldevan.common.R.id.common_date_month)).setValue(4);
		((NumberPicker) date.findViewById(com.eldevan.common.R.id.common_date_day)).setValue(15);
		date.findViewById(com.eldevan.common.R.id.common_date_confirm).performClick();
		final String solar = shown(screen, R.id.birthday);
		assertEquals("1990年4月15日", solar);
		// A solar birthday is stored on the server as a string ending in "Y".
		waitFor(() -> AccountEndpoints.account(jid).getString("birthday").endsWith("Y"));

		// avatar: the gallery's picture, cropped, goes to the IM server and the local head-portrait file
		screen.findViewById(R.id.avatar_layout).performClick();
		ListView ways = (ListView) ShadowDialog.getLatestDialog().findViewById(com.eldevan.common.R.id.dialog_body_list);
		// Position 1 of the avatar choices opens the gallery through ACTION_GET_CONTENT.
		shadowOf(ways).performItemClick(1);
		assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(screen).peekNextStartedActivityForResult().intent.getAction());
		// The first answer hands back the picked image's URI; the screen then requests a crop.
		answer(screen, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		// The second answer returns the cropped 8×8 bitmap in the "data" extra, which is uploaded
		// and saved.
		answer(screen, new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		waitFor(() -> text(R.string.head_changed_succeed).equals(lastToast()));
		// The head portrait is saved under a file named after the jid.
		assertTrue(new File(BitmapUtil.LIWUBAO_CACHE_HEAD_PORTRAIT_PATH, jid).exists());

		MemberCenter again = open();
		assertEquals("周周", shown(again, R.id.nickname));
		assertEquals(text(R.string.woman), shown(again, R.id.gender));
		// The reopened screen shows all three edits reloaded from the account.
		assertEquals(solar, shown(again, R.id.birthday));

		// a lunar birthday is kept as such
		again.findViewById(R.id.birthday_layout).performClick();
		date = ShadowDialog.getLatestDialog();
		// Tapping the lunar title switches the picker to the lunar calendar before confirming.
		date.findViewById(com.eldevan.common.R.id.title_lunar).performClick();
		date.findViewById(com.eldevan.common.R.id.common_date_confirm).performClick();
		final String lunar = shown(again, R.id.birthday);
		// A lunar birthday is stored as a string ending in "N", and a reopened screen shows the
		// same lunar text.
		waitFor(() -> AccountEndpoints.account(jid).getString("birthday").endsWith("N"));
		assertEquals(lunar, shown(open(), R.id.birthday));
	}

	@Test
	public void phoneIsUnboundAndBoundBySmsThenLogout() throws Exception {
		final String jid = AccountControllerTest.registerAndLogin(mContext, "13900000052", "小吴");
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.account_and_safety).performClick();
		// The account-and-safety row opens AccountAndSafeActivity, built here from that intent.
		Intent safe = shadowOf(settings).getNextStartedActivity();
		final AccountAndSafeActivity screen = Robolectric.buildActivity(AccountAndSafeActivity.class, safe).setup().get();
		// The number is masked after its first five digits: 13900000052 shows as 13900******.
		assertEquals("13900******", shown(screen, R.id.mobile));
		// only the phone and account rows show: the rows hidden take their labels and values along
		for (int label : new int[] { R.id.avatar_label, R.id.nickname_label, R.id.birthday, R.id.gender_label,
				R.id.member_level, R.id.family_title, R.id.text_state, R.id.password_label, R.id.outInfo }) {
			// Each row's resource entry name is the failure message, so a visible row is named in
			// the failure.
			assertFalse(screen.getResources().getResourceEntryName(label), screen.findViewById(label).isShown());
		}
		assertTrue(screen.findViewById(R.id.mobile_label).isShown() && screen.findViewById(R.id.ruyi_jid).isShown());

		screen.findViewById(R.id.mobile_layout).performClick();
		// With a number bound, the mobile row asks to unbind; confirming sends the unbind to the
		// server.
		ShadowDialog.getLatestDialog().findViewById(com.eldevan.common.R.id.dialog_confirm).performClick();
		waitFor(() -> text(R.string.unbind_success).equals(lastToast()));
		assertEquals(text(R.string.not_set), shown(screen, R.id.mobile));
		// Unbinding clears the server's mobile to the empty string.
		assertEquals("", AccountEndpoints.account(jid).getString("mobile"));

		// binding sends an SMS to the service number (the device here has no SMS service); the answer comes
		// back as a control message
		shadowOf(screen.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_READY);
		screen.findViewById(R.id.mobile_layout).performClick();
		// Now unbound, the same row and confirm start the binding instead.
		ShadowDialog.getLatestDialog().findViewById(com.eldevan.common.R.id.dialog_confirm).performClick();
		// Delivers the service's bind answer for 13900000053 directly through the control-message
		// parser.
		MsgParser.dealWithBindphone(mContext, "50", "13900000053");
		waitFor(() -> shown(screen, R.id.mobile).startsWith("13900"));
		// The new number is masked the same way, 13900000053 becoming 13900******.
		assertEquals("13900******", shown(screen, R.id.mobile));
		assertEquals("13900000053", AccountController.getInstance(mContext).getAccountInfo(mContext, true).mobile);

		settings.findViewById(R.id.exit_lele).performClick();
		// Confirming the exit dialog logs out and opens the login screen from settings.
		ShadowDialog.getLatestDialog().findViewById(com.eldevan.common.R.id.dialog_confirm).performClick();
		assertFalse(AccountController.getInstance(mContext).isLogin(mContext));
		assertEquals(AccountMainActivity.class.getName(),
				shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}

	/** A row view the list hands back for the other row claims that row's beans: the share row shares. */
	@Test
	public void freeDouRowViewReusedForTheShareRowShares() throws Exception {
		final String jid = AccountControllerTest.registerAndLogin(mContext, "13900000055", "小王");
		FreeGetDouUI free = Robolectric.buildActivity(FreeGetDouUI.class, new Intent(mContext, FreeGetDouUI.class)).setup().get();
		ListView rows = (ListView) free.findViewById(R.id.freedouList);
		android.view.View signRow = rows.getAdapter().getView(0, null, rows);
		// Passing the first row's view as convertView for position 1 is how ListView recycles
		// views while scrolling; the share row must rebind the button.
		rows.getAdapter().getView(1, signRow, rows).findViewById(R.id.doubtn).performClick();
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(free).getNextStartedActivity().getAction());
		// Sharing also credits beans, 20 in all for this new account.
		waitFor(() -> AccountEndpoints.account(jid).getInt("dou") == 20);
	}

	/** Answering a WeChat bind request closes its screen, which shows nothing but the question. */
	@Test
	public void bindRequestScreenClosesOnceAnswered() throws Exception {
		final String jid = AccountControllerTest.registerAndLogin(mContext, "13900000056", "小钱");
		Intent request = new Intent(mContext, BindRequestDialog.class);
		request.putExtra(BindRequestDialog.EXTRA_WEIXIN_ID, "78");
		request.putExtra(BindRequestDialog.EXTRA_SENDER, "微信好友");
		BindRequestDialog screen = Robolectric.buildActivity(BindRequestDialog.class, request).setup().get();
		// The negative button declines the request for WeChat id 78.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// optInt returns -1 until the reply is recorded; a decline is stored as 0.
		waitFor(() -> AccountEndpoints.account(jid).getJSONObject("weixinReplies").optInt("78", -1) == 0);
		assertTrue(screen.isFinishing());
	}

	/** The Ruyi member screens the host may open: free dou, bill, activation, WeChat bind request, welcome. */
	@Test
	public void ruyiMemberScreensRunTheirOwnActions() throws Exception {
		final String jid = AccountControllerTest.registerAndLogin(mContext, "13900000054", "小郑");
		FreeGetDouUI free = Robolectric.buildActivity(FreeGetDouUI.class, new Intent(mContext, FreeGetDouUI.class)).setup().get();
		final ListView rows = (ListView) free.findViewById(R.id.freedouList);
		// Clicking the first row's button signs in and credits 20 beans.
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.doubtn).performClick();
		waitFor(() -> AccountEndpoints.account(jid).getInt("dou") == 20);
		// A rebuilt first row shows the completed-sign text once the sign-in has been recorded.
		waitFor(() -> text(R.string.completesign).equals(shown(rows.getAdapter().getView(0, null, rows), R.id.doubtn)));
		assertEquals(text(R.string.completesign), shown(rows.getAdapter().getView(0, null, rows), R.id.doubtn));

		// the beans screen's bill entry: a row with its word, that opens the bill
		RuyidouActivity dou = Robolectric.buildActivity(RuyidouActivity.class, new Intent(mContext, RuyidouActivity.class)).setup().get();
		final TextView entry = (TextView) dou.findViewById(R.id.recharge_get_dou);
		// Waits until the bill entry has been laid out with a non-zero height, before its text is
		// read and it is clicked.
		waitFor(() -> entry.getHeight() > 0);
		assertEquals(text(R.string.account_billrecord), entry.getText().toString());
		entry.performClick();
		ConsumeBill bill = Robolectric.buildActivity(ConsumeBill.class, shadowOf(dou).getNextStartedActivity()).setup().get();
		final ListView bills = (ListView) bill.findViewById(R.id.consumeList);
		// The bill list for this account fills asynchronously and should end with exactly one row.
		waitFor(() -> bills.getAdapter().getCount() == 1);
		assertEquals(1, bills.getAdapter().getCount());

		// activation codes are a purchase: the server refuses them
		MemberActivate activate = Robolectric.buildActivity(MemberActivate.class).setup().get();
		((EditText) activate.findViewById(R.id.member_code_edt)).setText("RUYI-0001");
		// The activation button carries id 0; the server refuses the code with the activate_refuse
		// toast.
		activate.findViewById(0).performClick();
		waitFor(() -> text(R.string.activate_refuse).equals(lastToast()));
		assertEquals(text(R.string.activate_refuse), lastToast());

		Intent request = new Intent(mContext, BindRequestDialog.class);
		request.putExtra(BindRequestDialog.EXTRA_WEIXIN_ID, "77");
		request.putExtra(BindRequestDialog.EXTRA_SENDER, "微信好友");
		Robolectric.buildActivity(BindRequestDialog.class, request).setup();
		// The positive button accepts the request for WeChat id 77, which the server stores as 1.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> AccountEndpoints.account(jid).getJSONObject("weixinReplies").optInt("77", -1) == 1);
		assertEquals(1, AccountEndpoints.account(jid).getJSONObject("weixinReplies").getInt("77"));

		Intent welcome = new Intent(mContext, WelcomeMember.class).putExtra(WelcomeMember.EXTRA_DOU, 2550);
		WelcomeMember member = Robolectric.buildActivity(WelcomeMember.class, welcome).setup().get();
		// The bean count from the extra is shown followed by 如意豆: 2550 becomes "2550如意豆".
		assertEquals("2550如意豆", shown(member, R.id.doucount));
		member.findViewById(R.id.confirmLayout).performClick();
		assertTrue(member.isFinishing());
		// Confirming the welcome finishes it and opens MemberCenter.
		assertEquals(MemberCenter.class.getName(), shadowOf(member).getNextStartedActivity().getComponent().getClassName());
	}
}
