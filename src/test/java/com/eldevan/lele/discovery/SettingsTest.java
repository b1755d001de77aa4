/*
 * Robolectric tests for SettingActivity and the pages its rows open: message sound and
 * do-not-disturb, chat and common settings, account and safety, feedback and about, clearing chats
 * and cache, switching mode, and logging out. Each test clicks a row and takes the started screen
 * with next or nextIntent. It then checks the change in TheApplication.mSharedPreference, the
 * message provider, the cache folder, a toast or the started Intent. The class starts no stub
 * server itself.
 */
package com.eldevan.lele.discovery;

import static com.eldevan.lele.discovery.DiscoveryTestSupport.context;
import static com.eldevan.lele.discovery.DiscoveryTestSupport.login;
import static com.eldevan.lele.discovery.DiscoveryTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.common.widget.setting.SettingViewCheckbox;
import com.eldevan.lele.ChildSharedPreference;
import com.eldevan.lele.ChildendConstant;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.WelcomeAbstract;
import com.eldevan.lele.account.AccountMainActivity;
import com.eldevan.common.ui.AboutActivity;
import com.eldevan.lele.database.msg.MessageProvider;
import com.eldevan.lele.msg.extras.MsgModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** The settings list and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Builds a MsgModel with the given action and sender and a fixed receiver, text and date,
	 * ready to insert into the message provider.
	 */
	private static MsgModel message(int action, String sender) {
		MsgModel m = new MsgModel();
		m.action = action;
		m.sender = sender;
		m.receiver = "me";
		m.rawData = "你好";
		m.date = "1765900800";
		return m;
	}

	@Test
	public void messageSoundIsSwitchedOffAndStored() {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.new_msg_remind).performClick();
		MsgRemindAndDisturbSetActivity remind = next(MsgRemindAndDisturbSetActivity.class);
		// The sound preference starts on, so one click must turn it off, both in the checkbox and
		// in storage.
		assertTrue(TheApplication.mSharedPreference.getMyMsgSound());
		remind.findViewById(R.id.msg_sound_remind).performClick();
		assertFalse(((SettingViewCheckbox) remind.findViewById(R.id.msg_sound_remind)).isChecked());
		assertFalse(TheApplication.mSharedPreference.getMyMsgSound());
	}

	/** Do-not-disturb, the Wi-Fi download choice, account and safety, feedback and about. */
	@Test
	public void theOtherRowsOpenTheirPages() {
		login();
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// The flag is read first, so the check passes whichever way it started.
		boolean quiet = TheApplication.mSharedPreference.getDisturbModel();
		settings.findViewById(R.id.no_distruvb_model).performClick();
		// Opened from the do-not-disturb row, the same msg_sound_remind view toggles the
		// do-not-disturb flag instead.
		next(MsgRemindAndDisturbSetActivity.class).findViewById(R.id.msg_sound_remind).performClick();
		assertEquals(!quiet, TheApplication.mSharedPreference.getDisturbModel());

		settings.findViewById(R.id.setting_common).performClick();
		next(ChatAndCommonSetActivity.class).findViewById(R.id.wifi_auto_down_lele).performClick();
		ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_body_list);
		boolean download = TheApplication.mSharedPreference.getDownLeleApk();
		// Picks the choice opposite the stored one, index 1 when download is on and 0 when it is
		// off, so the flag must flip.
		choices.performItemClick(null, download ? 1 : 0, 0);
		assertEquals(!download, TheApplication.mSharedPreference.getDownLeleApk());

		settings.findViewById(R.id.account_and_safety).performClick();
		// After login, the account page shows the mobile row.
		assertEquals(View.VISIBLE, next(AccountAndSafeActivity.class).findViewById(R.id.mobile_layout).getVisibility());
		settings.findViewById(R.id.give_feedback_rela).performClick();
		// Feedback opens no page and only shows this toast.
		assertEquals("反馈服务暂不可用", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		settings.findViewById(R.id.about_apk_rela).performClick();
		AboutActivity about = next(AboutActivity.class);
		assertEquals(settings.getString(R.string.app_name), ((TextView) about.findViewById(com.eldevan.common.R.id.aboutAppName)).getText().toString());
	}

	@Test
	public void deleteAllChatKeepsSystemMessages() {
		login();
		// Three messages are stored: a user chat, a group chat and one with action 1903. Deleting
		// all chats must remove the first two and keep the third.
		MessageProvider.insertMessage(context(), message(MsgModel.ACTION_GOTYE_CHAT_USER, "friend01"));
		MessageProvider.insertMessage(context(), message(MsgModel.ACTION_GOTYE_CHAT_GROUP, "friend02"));
		MessageProvider.insertMessage(context(), message(1903, "friend03"));
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.lele_chat).performClick();
		ChatAndCommonSetActivity chat = next(ChatAndCommonSetActivity.class);
		chat.findViewById(R.id.delete_all_chat_info).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		// Nothing is deleted until the confirm button of the dialog is pressed.
		confirm.findViewById(R.id.dialog_confirm).performClick();
		assertEquals(0, MessageProvider.getMessageListBySender(context(), "friend01", 0, -1).size());
		assertEquals(0, MessageProvider.getMessageList(context(), MsgModel.ACTION_GOTYE_CHAT_GROUP, 0).size());
		assertEquals(1, MessageProvider.getMessageList(context(), 1903, 0).size());
	}

	@Test
	public void clearCacheEmptiesTheCacheFolderAndShowsTheNewSize() throws Exception {
		// A 2048-byte file in an images subfolder of the cache path gives the clear action
		// something to remove.
		File dir = new File(ChildendConstant.SD_LIWUBAO_CACHE_PATH, "images");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, "a.jpg"))) {
			out.write(new byte[2048]);
		}
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.clear_cache).performClick();
		// Clearing removes files inside the cache folder but keeps the folder itself.
		assertFalse(new File(dir, "a.jpg").exists());
		assertTrue(new File(ChildendConstant.SD_LIWUBAO_CACHE_PATH).exists());
		assertEquals(settings.getString(R.string.clear_cache_successful), DiscoveryTestSupport.lastToast());
	}

	@Test
	public void switchingModeGoesThroughTheWelcomeScreen() {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		int mode = TheApplication.mSharedPreference.getMode();
		settings.findViewById(R.id.lele_model_select).performClick();
		Intent welcome = DiscoveryTestSupport.nextIntent(WelcomeAbstract.class);
		// The welcome screen must be asked for the other mode: young becomes old, and any other
		// mode becomes young.
		int wanted = mode == ChildSharedPreference.MODE_YOUNG ? ChildSharedPreference.MODE_OLD : ChildSharedPreference.MODE_YOUNG;
		assertEquals(wanted, welcome.getIntExtra(WelcomeAbstract.MODE, -1));
		// Settings finishes after starting the welcome screen.
		assertTrue(settings.isFinishing());
	}

	@Test
	public void logOutClearsLocalDataAndOpensLogin() {
		login();
		// A chat message is stored first, so the check can see local messages cleared.
		MessageProvider.insertMessage(context(), message(MsgModel.ACTION_GOTYE_CHAT_USER, "friend01"));
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.exit_lele).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
		// After confirming, the account info is gone, the stored messages are deleted and the
		// login screen is started.
		assertEquals(null, TheApplication.mAccountController.getAccountInfo(context(), true));
		assertEquals(0, MessageProvider.getMessageListBySender(context(), "friend01", 0, -1).size());
		DiscoveryTestSupport.nextIntent(AccountMainActivity.class);
	}
}
