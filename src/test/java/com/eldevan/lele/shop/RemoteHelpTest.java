/*
 * Plays the helper's phone for a family member: AppClassActivity and SettingCommon, opened with
 * sender and receiver extras, post notices for that phone to the stub server. `sentTo` reads the
 * notices back as the phone's poll would, and `answer` hands a reply to the app as a broadcast, as
 * the message service does. Each wait checks the notice text or the screen state after a reply. A
 * second test only measures the category grid.
 */
package com.eldevan.lele.shop;

import static com.eldevan.lele.strategy.ShopTestSupport.context;
import static com.eldevan.lele.strategy.ShopTestSupport.login;
import static com.eldevan.lele.strategy.ShopTestSupport.next;
import static com.eldevan.lele.strategy.ShopTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.common.widget.setting.SettingViewCheckbox;
import com.eldevan.lele.R;
import com.eldevan.lele.msg.extras.BaseMsgReceiver;
import com.eldevan.lele.msg.extras.MsgModel;
import com.eldevan.lele.service.app.ActivityRecommend;
import com.eldevan.lele.service.app.AppClassActivity;
import com.eldevan.lele.service.app.RecommendAppsDetails;
import com.eldevan.lele.service.settings.SettingCommon;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import stubserver.StubServer;

/** Remote help for a family member's phone (screens the host starts): recommend an app, change a setting; the phone answers. */
@RunWith(RobolectricTestRunner.class)
public class RemoteHelpTest {

	/**
	 * Each fetched body is appended, so a check can match text fetched by an earlier call in the
	 * same test.
	 */
	private final StringBuilder mSent = new StringBuilder();

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	/** The notices the stub server holds for the family phone (as its own poll would fetch them). */
	private String sentTo(String receiver) throws Exception {
		// Using "\A", the start of input, as the delimiter makes next() return the whole response
		// body in one read.
		try (InputStream in = new URL("http://service-one.example/index.php/Mobile/Message/getMessage?key=" + receiver).openStream()) {
			mSent.append(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		}
		return mSent.toString();
	}

	/** The phone's answer, handed on as the message service hands on what it polled. */
	private static void answer(String sender, String receiver, int action, String content) {
		// The reply's fields mirror a polled message; the date is the current time in
		// milliseconds, as a string.
		MsgModel reply = new MsgModel();
		reply.sender = sender;
		reply.receiver = receiver;
		reply.action = action;
		reply.rawData = content;
		reply.date = String.valueOf(System.currentTimeMillis());
		// Uses the app's message action and extra name, so whatever receiver the open screens
		// registered for it gets the reply.
		context().sendBroadcast(new Intent(BaseMsgReceiver.ACTION_MSG_RECEIVER_LELE)
				.putExtra(BaseMsgReceiver.EXTRA_MSG_MODEL, reply));
	}

	@Test
	public void anAppIsRecommendedAndASettingChangedOnAFamilyPhone() throws Exception {
		final String me = login();
		final String mum = "mum_" + me;
		// The same intent later opens SettingCommon, so both screens address the same receiver.
		Intent open = new Intent(context(), AppClassActivity.class)
				.putExtra("sender", me).putExtra("receiver", mum).putExtra("recv_name", "妈妈");
		AppClassActivity classes = Robolectric.buildActivity(AppClassActivity.class, open).setup().get();
		final GridView grid = (GridView) classes.findViewById(R.id.marketClass_grid);
		// the recommended apps first, then the categories
		waitFor(() -> grid.getAdapter().getCount() == 3);
		// Position 1 is the first category; no view is needed for the click to reach the listener.
		grid.performItemClick(null, 1, 0);
		ActivityRecommend apps = next(ActivityRecommend.class);
		final ListView list = (ListView) apps.findViewById(R.id.apk_listview);
		// the apps of the first category only
		waitFor(() -> list.getAdapter().getCount() == 2);
		list.performItemClick(null, 0, 0);
		final RecommendAppsDetails app = next(RecommendAppsDetails.class);
		final TextView state = (TextView) app.findViewById(R.id.share_family_text);
		app.findViewById(R.id.lLayout_share_click).performClick();
		// The status changes to already_sendmsg as soon as the share is clicked, before the phone
		// answers.
		assertEquals(app.getString(R.string.already_sendmsg), state.getText().toString());
		// The notice must carry action 1001 and the app's package name.
		waitFor(() -> sentTo(mum).contains("\"action\":1001") && mSent.toString().contains("pn=com.weather.example"));
		// Action 1002 reports the install; the status then changes to family_already_download.
		answer(mum, me, 1002, "pn=com.weather.example;value=1;display=已安装");
		waitFor(() -> app.getString(R.string.family_already_download).contentEquals(state.getText()));

		SettingCommon settings = Robolectric.buildActivity(SettingCommon.class, open).setup().get();
		// SettingCommon opens a dialog at start; confirming it sends the action 1007 notice.
		Dialog sync = ShadowDialog.getLatestDialog();
		sync.findViewById(R.id.dialog_confirm).performClick();
		waitFor(() -> sentTo(mum).contains("\"action\":1007"));
		// An action 1008 reply with both values on should check both boxes.
		answer(mum, me, 1008, "SaftyLock=on;Vibrate=on");
		final SettingViewCheckbox vibrate = (SettingViewCheckbox) settings.findViewById(R.id.settings_desktopVibrate);
		waitFor(vibrate::isChecked);
		assertTrue(((SettingViewCheckbox) settings.findViewById(R.id.settings_mainSafeLocker)).isChecked());

		// Unchecking vibrate asks for confirmation first; only after confirming does a Vibrate off
		// notice go out.
		vibrate.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
		waitFor(() -> sentTo(mum).contains("key=Vibrate;value=off"));
	}

	/** The category grid's square cells fit within the screen's width. */
	@Test
	public void theCategoryCellsFitTheScreen() throws Exception {
		login();
		// Opened without extras, since only the layout is checked.
		AppClassActivity classes = Robolectric.buildActivity(AppClassActivity.class).setup().get();
		final GridView grid = (GridView) classes.findViewById(R.id.marketClass_grid);
		waitFor(() -> grid.getChildCount() > 0);
		// The message shows both widths when the cell is wider than the grid.
		assertTrue(grid.getChildAt(0).getWidth() + " > " + grid.getWidth(), grid.getChildAt(0).getWidth() <= grid.getWidth());
	}
}
