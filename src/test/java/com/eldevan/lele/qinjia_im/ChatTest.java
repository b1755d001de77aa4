/*
 * Drives one-to-one chat screens under Robolectric against StubServer, which is started once for
 * the class. Helpers from SocialTestSupport sign this phone in, make fresh user ids and open a
 * second Gotye session for the friend. Each test builds RoomChatActivity from an intent that
 * carries the target under "extra_target_object" and acts on its views. It then checks the outcome
 * on the friend's session, in MessageProvider's stored rows, or in the screens the chat starts.
 * Robolectric does not launch those screens, so each test reads the next started intent from the
 * shadow, builds that activity itself, and hands any result back with receiveResult.
 */
package com.eldevan.lele.qinjia_im;

import static com.eldevan.lele.qinjia_im.SocialTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.lele.OldManChatContactsActivity;
import com.eldevan.lele.R;
import com.eldevan.lele.database.MessageDBHelper;
import com.eldevan.lele.discovery.DynamicActivity;
import com.eldevan.lele.database.msg.MessageProvider;
import com.eldevan.lele.msg.MsgChatPictureActivity;
import com.eldevan.lele.msg.extras.MsgModel;
import com.eldevan.lele.msg.extras.RecentMsgModel;
import com.eldevan.lele.qinjia_im.activity.PersonChatDetailActivity;
import com.eldevan.lele.qinjia_im.activity.RecentChatActivity;
import com.eldevan.lele.qinjia_im.activity.RoomChatActivity;
import com.eldevan.lele.qinjia_im.activity.RoomListActivity;
import com.eldevan.lele.qinjia_im.activity.RoomMemberActivity;
import com.eldevan.lele.qinjia_im.activity.ShowAllPhotoActivity;
import com.eldevan.lele.qinjia_im.activity.ShowImageActivity;
import com.eldevan.lele.remind.alarm.Alarm;
import com.eldevan.lele.remind.alarm.RemindDetails;
import com.eldevan.lele.remind.alarm.RemoteAlarmManager;
import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeChatListener;
import com.gotye.api.GotyeProgressListener;
import com.gotye.api.bean.GotyeImageMessage;
import com.gotye.api.bean.GotyeVoiceMessage;
import com.gotye.api.bean.GotyeMessage;
import com.gotye.api.bean.GotyeTargetType;
import com.gotye.api.bean.GotyeTextMessage;
import com.gotye.api.bean.GotyeUser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** Family chat through the app's chat screen and the IM stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	/**
	 * Runs once before any test in the class, so every sign-in and message below goes through
	 * StubServer.
	 */
	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	/** A photo on the phone, picked on the gallery screen and sent. */
	private static void sendPhoto(RoomChatActivity activity) throws Exception {
		// A 40x30 solid red JPEG in the cache dir gives the gallery a real file that can be
		// listed, decoded and sent.
		File photo = new File(context().getCacheDir(), "cake.jpg");
		Bitmap cake = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		cake.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			cake.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// Gives the MediaStore authority one row whose DATA column is the photo's path, which is
		// what the gallery screen lists. The grid count of 2 below counts this row plus the camera
		// tile.
		DeviceRows.put(MediaStore.AUTHORITY, new String[] { MediaStore.Images.Media.DATA }, new Object[] { photo.getPath() });
		// 添加 opens the panel that holds the gallery button
		activity.findViewById(R.id.addPicBtn).performClick();
		assertTrue(activity.findViewById(R.id.to_gallery).isShown());
		activity.findViewById(R.id.to_gallery).performClick();
		// The gallery button starts the picker for a result, and the shadow only records the
		// intent. The same intent is used to build the gallery and to route its result back.
		Intent pick = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
		ShowAllPhotoActivity gallery = Robolectric.buildActivity(ShowAllPhotoActivity.class, pick).setup().get();
		GridView photos = gallery.findViewById(R.id.all_photo_gridVeiw);
		// the camera's tile, then the photo
		assertEquals(2, photos.getAdapter().getCount());
		// Position 1 is the photo, because position 0 is the camera tile. The id argument is 1 as
		// well.
		photos.performItemClick(photos.getAdapter().getView(1, null, photos), 1, 1);
		gallery.findViewById(R.id.right_confirm_text).performClick();
		// Hands the gallery's result intent to the chat with RESULT_OK, as if the gallery had
		// finished, so the chat goes on to send the picked photo.
		Shadows.shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, Shadows.shadowOf(gallery).getResultIntent());
	}

	/**
	 * The friend is not signed in while the text is sent. The server must keep the text and give
	 * it to her later, and this phone must store it marked as sent.
	 */
	@Test
	public void textReachesTheFriendWhenSheLogsIn() throws Exception {
		// The returned user name is compared later with the sender of the delivered message.
		String me = signIn("小明");
		String friend = newJid();
		GotyeUser target = new GotyeUser(friend);
		target.setNickName("妈妈");
		Intent intent = new Intent(context(), RoomChatActivity.class).putExtra("extra_target_object", target);
		ActivityController<RoomChatActivity> chat = Robolectric.buildActivity(RoomChatActivity.class, intent).setup();
		RoomChatActivity activity = chat.get();
		onTop(RoomChatActivity.class);
		((EditText) activity.findViewById(R.id.editTextMsg)).setText("晚饭吃了吗");
		activity.findViewById(R.id.sendTextBtn).performClick();
		// The text showing anywhere in the chat's view tree means the sent bubble has been
		// rendered.
		waitFor(() -> allText(activity.getWindow().getDecorView()).contains("晚饭吃了吗"));

		// the friend logs in later and fetches what was kept for her
		GotyeAPI her = otherPhone(friend);
		final List<GotyeMessage> got = new ArrayList<>();
		// The third callback argument, a[2], is the fetched list. Every message in it is
		// collected, so an extra copy would break the count of 1.
		her.addChatListener(listener(GotyeChatListener.class, "onGetOfflineMessage", a -> got.addAll((List<GotyeMessage>) a[2])));
		// Asks for up to 10 kept messages addressed to users. Only one was sent, so exactly one is
		// expected.
		her.getOfflineMsg(GotyeTargetType.GOTYE_USER, null, 10);
		waitFor(() -> got.size() == 1);
		assertEquals("晚饭吃了吗", ((GotyeTextMessage) got.get(0)).getText());
		assertEquals(me, got.get(0).getSender().getUsername());
		assertTrue(got.get(0).getTarget().equals(target));
		// kept on this phone as sent
		waitFor(() -> MessageProvider.getMessageListBySender(context(), friend, -1, -1).size() == 1);
		// isSendSuccess of 1 is the stored mark for an accepted send. The self-send test expects 0
		// for a refused one.
		assertEquals(1, MessageProvider.getMessageListBySender(context(), friend, -1, -1).get(0).isSendSuccess);
	}

	@Test
	public void photoAndVoiceNoteReachTheFriend() throws Exception {
		signIn("小明");
		String friend = newJid();
		Intent intent = new Intent(context(), RoomChatActivity.class).putExtra("extra_target_object", new GotyeUser(friend));
		RoomChatActivity activity = Robolectric.buildActivity(RoomChatActivity.class, intent).setup().get();
		onTop(RoomChatActivity.class);
		// Both panels start hidden. sendPhoto then asserts that the add button makes the gallery
		// button show.
		assertFalse(activity.findViewById(R.id.to_gallery).isShown());
		assertFalse(activity.findViewById(R.id.voice_dialog).isShown());

		sendPhoto(activity);

		// a voice note held for two seconds
		View talk = activity.findViewById(R.id.sendVoiceBtn);
		// Press and release are separate events with looper time in between. The recording length
		// follows the main looper clock, which is advanced by two seconds, not wall time.
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		// Two stored rows: the photo first, then the voice note.
		waitFor(() -> MessageProvider.getMessageListBySender(context(), friend, -1, -1).size() == 2);

		GotyeAPI her = otherPhone(friend);
		final List<GotyeMessage> got = new ArrayList<>();
		her.addChatListener(listener(GotyeChatListener.class, "onGetOfflineMessage", a -> got.addAll((List<GotyeMessage>) a[2])));
		her.getOfflineMsg(GotyeTargetType.GOTYE_USER, null, 10);
		waitFor(() -> got.size() == 2);
		// The casts fix the delivery order: the image comes first and the voice note second, the
		// same as the send order.
		GotyeImageMessage image = (GotyeImageMessage) got.get(0);
		GotyeVoiceMessage voice = (GotyeVoiceMessage) got.get(1);
		// Two seconds held gives a duration of at least 2000, so the duration is counted in
		// milliseconds.
		assertTrue(voice.getDuration() >= 2000);
		// she downloads the picture that was sent
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// A one-element array lets the anonymous listener report the result code. -1 means no
		// callback yet, and the wait below takes 0 as the finished download.
		final int[] code = { -1 };
		her.downloadRes(image.getDownloadUrl(), null, new GotyeProgressListener() {
			public void onProgressUpdate(String k, String u, String id, String path, long total, long done, byte[] d, int off, int len) {
				// Each chunk is appended from off for len bytes, so the stream ends up holding the
				// whole downloaded file.
				bytes.write(d, off, len);
			}

			public void onDownloadRes(String k, String u, String url, String path, int c) {
				code[0] = c;
			}
		});
		waitFor(() -> code[0] == 0);
		// decodeByteArray returns null for bytes that are not a complete image, so a non-null
		// bitmap shows the JPEG arrived whole.
		assertTrue(BitmapFactory.decodeByteArray(bytes.toByteArray(), 0, bytes.size()) != null);
	}

	@Test
	public void aMessageFromAFriendIsStoredCountedAndListed() throws Exception {
		String me = signIn("小明");
		String friend = newJid();
		GotyeAPI hers = otherPhone(friend);
		GotyeUser sender = new GotyeUser(friend);
		sender.setNickName("妈妈");
		// The id is "m-" plus the friend's id and the timestamp is in seconds. The first user
		// passed is this phone's user and the second is the friend who sends.
		GotyeTextMessage text = new GotyeTextMessage("m-" + friend, System.currentTimeMillis() / 1000,
				new GotyeUser(me), sender);
		text.setText("早点睡");
		hers.sendMessageToTarget(text);
		// An unread count of 1 for the friend shows the incoming message was stored and not yet
		// read.
		waitFor(() -> MessageDBHelper.getUnreadMsgCount(context(), friend, null, 6000) == 1);

		// the Messages tab lists the chat with its unread count
		OldManChatContactsActivity main = Robolectric.buildActivity(OldManChatContactsActivity.class).setup().get();
		ListView list = main.findViewById(R.id.message_list);
		// the team's welcome row and hers
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		int pos = -1;
		// Row order is not assumed: the friend's row is found by friend id among the two rows.
		for (int i = 0; i < 2; i++) {
			if (friend.equals(((RecentMsgModel) list.getAdapter().getItem(i)).getFriendId())) pos = i;
		}
		View row = list.getAdapter().getView(pos, null, list);
		String shown = allText(row);
		assertTrue(shown, shown.contains("早点睡"));
		// The info_unread badge shows the count as plain text, "1" for the one message.
		assertEquals("1", ((TextView) row.findViewById(R.id.info_unread)).getText().toString());

		// opening it shows the message and reads it
		list.performItemClick(row, pos, pos);
		// The row click starts RoomChatActivity. Building the chat from that intent opens it
		// exactly as the tab would.
		Intent open = Shadows.shadowOf(main).getNextStartedActivity();
		assertEquals(RoomChatActivity.class.getName(), open.getComponent().getClassName());
		RoomChatActivity chat = Robolectric.buildActivity(RoomChatActivity.class, open).setup().get();
		onTop(RoomChatActivity.class);
		waitFor(() -> allText(chat.getWindow().getDecorView()).contains("早点睡"));
	}

	@Test
	public void chatDetailsShowTheChatPhotosAndClearTheHistory() throws Exception {
		signIn("小明");
		String friend = newJid();
		GotyeUser target = new GotyeUser(friend);
		target.setNickName("妈妈");
		Intent intent = new Intent(context(), RoomChatActivity.class).putExtra("extra_target_object", target);
		RoomChatActivity chat = Robolectric.buildActivity(RoomChatActivity.class, intent).setup().get();
		onTop(RoomChatActivity.class);
		((EditText) chat.findViewById(R.id.editTextMsg)).setText("记得吃药");
		chat.findViewById(R.id.sendTextBtn).performClick();
		sendPhoto(chat);
		// Both sends must be stored before details opens, so the photo grid and the clear step see
		// the full history.
		waitFor(() -> MessageProvider.getMessageListBySender(context(), friend, -1, -1).size() == 2);

		// the title's button opens the chat details: the chat's photos, then clearing the history
		assertTrue(chat.findViewById(R.id.right_add_rela).isShown());
		chat.findViewById(R.id.right_add_rela).performClick();
		Intent details = Shadows.shadowOf(chat).getNextStartedActivityForResult().intent;
		PersonChatDetailActivity detail = Robolectric.buildActivity(PersonChatDetailActivity.class, details).setup().get();
		detail.findViewById(R.id.rl_person_chat_image).performClick();
		MsgChatPictureActivity photos = Robolectric
				.buildActivity(MsgChatPictureActivity.class, Shadows.shadowOf(detail).getNextStartedActivity()).setup().get();
		GridView grid = photos.findViewById(R.id.chat_photo_gridVeiw);
		// One tile: the text message is no picture, so only the sent photo is counted.
		assertEquals(1, grid.getAdapter().getCount());
		View shown = grid.getAdapter().getView(0, null, grid).findViewById(R.id.show_photo_imageView);
		// A BitmapDrawable with a bitmap as the tile's background shows the photo file was loaded
		// into the grid.
		assertTrue(((BitmapDrawable) shown.getBackground()).getBitmap() != null);

		detail.findViewById(R.id.rl_person_clear_chat_register).performClick();
		// Clearing asks first, and only the confirm button of the latest dialog runs the delete.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
		// An empty stored history for the friend shows the rows were deleted, not only hidden.
		waitFor(() -> MessageProvider.getMessageListBySender(context(), friend, -1, -1).isEmpty());
	}

	@Test
	public void theNewsAccountsPictureOpensOnlyItsNews() throws Exception {
		signIn("小明");
		Intent intent = new Intent(context(), RoomChatActivity.class)
				.putExtra("extra_target_object", new GotyeUser(RoomChatActivity.RUYI_TEAM_DYNAMIC_NAME));
		RoomChatActivity chat = Robolectric.buildActivity(RoomChatActivity.class, intent).setup().get();
		// what a tap on a message's picture asks for
		chat.intentToUserInfo(RoomChatActivity.RUYI_TEAM_DYNAMIC_NAME, false);
		assertEquals(DynamicActivity.class.getName(), Shadows.shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
		// The next poll returns null, so no second screen was started alongside DynamicActivity.
		assertNull(Shadows.shadowOf(chat).getNextStartedActivity());
	}

	@Test
	public void aVoiceNoteUnderASecondIsNotSent() throws Exception {
		signIn("小明");
		String friend = newJid();
		Intent intent = new Intent(context(), RoomChatActivity.class).putExtra("extra_target_object", new GotyeUser(friend));
		RoomChatActivity chat = Robolectric.buildActivity(RoomChatActivity.class, intent).setup().get();
		View talk = chat.findViewById(R.id.sendVoiceBtn);
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// 500 ms of looper time, well under the two seconds that photoAndVoiceNoteReachTheFriend
		// holds for a note that is sent.
		ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		waitFor(() -> ShadowToast.getLatestToast() != null
				&& allText(ShadowToast.getLatestToast().getView()).equals(chat.getString(R.string.record_time_short)));
		assertTrue(MessageProvider.getMessageListBySender(context(), friend, -1, -1).isEmpty());
	}

	@Test
	public void aMessageToMyselfIsRefusedAndMarkedFailed() throws Exception {
		String me = signIn("小明");
		Intent intent = new Intent(context(), RoomChatActivity.class).putExtra("extra_target_object", new GotyeUser(me));
		RoomChatActivity chat = Robolectric.buildActivity(RoomChatActivity.class, intent).setup().get();
		onTop(RoomChatActivity.class);
		((EditText) chat.findViewById(R.id.editTextMsg)).setText("自言自语");
		chat.findViewById(R.id.sendTextBtn).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null
				&& allText(ShadowToast.getLatestToast().getView()).equals(chat.getString(R.string.can_not_send_msg_to_self)));
		waitFor(() -> {
			for (MsgModel m : MessageProvider.getMessageListBySender(context(), me, -1, -1)) {
				if (me.equals(m.sender)) return m.isSendSuccess == 0;
			}
			return false;
		});
	}

	@Test
	public void theRoomScreensOpenOnline() throws Exception {
		signIn("小明");
		RoomListActivity rooms = Robolectric.buildActivity(RoomListActivity.class).setup().get();
		assertEquals(View.GONE, rooms.findViewById(R.id.onlineState).getVisibility());
		// customer service: none is online in the chat
		rooms.findViewById(R.id.cs).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null
				&& allText(ShadowToast.getLatestToast().getView()).equals("没有客服在线：ChatList"));

		RoomMemberActivity members = Robolectric.buildActivity(RoomMemberActivity.class,
				new Intent(context(), RoomMemberActivity.class).putExtra("roomId", 1L)).setup().get();
		ListView list = members.findViewById(R.id.list_memeber);
		// Runs the main looper's pending tasks so the member fetch has posted its result before
		// the count is read.
		ShadowLooper.idleMainLooper();
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void aPhotoFromAFriendOpensFullSize() throws Exception {
		String me = signIn("小明");
		String friend = newJid();
		GotyeImageMessage photo = new GotyeImageMessage("p-" + friend, System.currentTimeMillis() / 1000,
				new GotyeUser(me), new GotyeUser(friend));
		// The full image is 200x150 and the thumbnail is 20x15. Because their widths differ, the
		// final width check of 200 tells the full image from the thumbnail.
		photo.setImageData(jpeg(200, 150));
		photo.setThumbnailData(jpeg(20, 15));
		otherPhone(friend).sendMessageToTarget(photo);
		waitFor(() -> MessageProvider.getMessageListBySender(context(), friend, -1, -1).size() == 1);

		// in the chat, tapping the picture opens it, fetched at full size
		Intent intent = new Intent(context(), RoomChatActivity.class).putExtra("extra_target_object", new GotyeUser(friend));
		RoomChatActivity chat = Robolectric.buildActivity(RoomChatActivity.class, intent).setup().get();
		onTop(RoomChatActivity.class);
		ListView list = chat.findViewById(R.id.chatList);
		final View[] picture = new View[1];
		// Rows are rendered afresh on each pass. A row counts only if its image_message view
		// exists and is VISIBLE, and the last such row is the one kept.
		waitFor(() -> {
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				View row = list.getAdapter().getView(i, null, list);
				if (row != null && row.findViewById(R.id.image_message) != null
						&& row.findViewById(R.id.image_message).getVisibility() == View.VISIBLE) picture[0] = row;
			}
			return picture[0] != null;
		});
		picture[0].findViewById(R.id.image_message).performClick();
		Intent open = Shadows.shadowOf(chat).getNextStartedActivityForResult().intent;
		ShowImageActivity full = Robolectric.buildActivity(ShowImageActivity.class, open).setup().get();
		ImageView shown = full.findViewById(R.id.msg_image_view);
		// A width of 200 means the full image data is shown. The thumbnail would give a width of
		// 20.
		waitFor(() -> shown.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 200);
	}

	@Test
	public void aMessageIsCopiedForwardedAndDeleted() throws Exception {
		signIn("小明");
		// Index 0 is used as mum and index 1 as dad everywhere below.
		String[] family = friends("妈妈", "爸爸");
		// an earlier chat with dad puts him among the recent chats, which the Messages tab keeps
		RoomChatActivity toDad = chatWith(family[1]);
		((EditText) toDad.findViewById(R.id.editTextMsg)).setText("到家了");
		toDad.findViewById(R.id.sendTextBtn).performClick();
		RoomChatActivity chat = chatWith(family[0]);
		((EditText) chat.findViewById(R.id.editTextMsg)).setText("晚饭吃了吗");
		chat.findViewById(R.id.sendTextBtn).performClick();
		waitFor(() -> MessageProvider.getMessageListBySender(context(), family[0], -1, -1).size() == 1);
		ListView recents = Robolectric.buildActivity(OldManChatContactsActivity.class).setup().get()
				.findViewById(R.id.message_list);
		// Three recent rows: the team's welcome row, dad's chat and mum's chat.
		waitFor(() -> recents.getAdapter() != null && recents.getAdapter().getCount() == 3);

		// long-press the bubble: copy, then forward to dad, then delete
		ListView bubbles = chat.findViewById(R.id.chatList);
		final View[] text = new View[1];
		// Searches the rendered rows for the TextView holding exactly the sent text. That view is
		// what bubbleMenu long-presses.
		waitFor(() -> {
			for (int i = 0; i < bubbles.getAdapter().getCount(); i++) {
				View v = bubbles.getAdapter().getView(i, null, bubbles).findViewById(R.id.text_message);
				if (v instanceof TextView && "晚饭吃了吗".equals(((TextView) v).getText().toString())) text[0] = v;
			}
			return text[0] != null;
		});
		// Menu entry 0 copies the text.
		bubbleMenu(text[0], 0);
		ClipboardManager clip = (ClipboardManager) context().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("晚饭吃了吗", clip.getPrimaryClip().getItemAt(0).getText().toString());

		// Menu entry 1 forwards, starting RecentChatActivity for a result.
		bubbleMenu(text[0], 1);
		Intent pick = Shadows.shadowOf(chat).getNextStartedActivityForResult().intent;
		RecentChatActivity recent = Robolectric.buildActivity(RecentChatActivity.class, pick).setup().get();
		ListView people = recent.findViewById(R.id.search_contacts_listview);
		// Two people are offered. Dad's row is picked by friend id, not by position.
		waitFor(() -> people.getAdapter().getCount() == 2);
		for (int i = 0; i < 2; i++) {
			if (family[1].equals(((RecentMsgModel) people.getAdapter().getItem(i)).getFriendId())) {
				people.performItemClick(people.getAdapter().getView(i, null, people), i, i);
			}
		}
		// Confirms the forward in the dialog the pick opens, then hands the picker's result to the
		// chat, which sends the copy.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
		Shadows.shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, Shadows.shadowOf(recent).getResultIntent());
		// Dad now has two stored messages: the earlier text and the forwarded one.
		waitFor(() -> MessageProvider.getMessageListBySender(context(), family[1], -1, -1).size() == 2);

		// Menu entry 2 deletes. Mum's only message goes, so her history becomes empty.
		bubbleMenu(text[0], 2);
		waitFor(() -> MessageProvider.getMessageListBySender(context(), family[0], -1, -1).isEmpty());
	}

	/** A reminder mum shares from her phone is kept in her chat, and tapping it opens its details for an answer. */
	@Test
	public void aSharedReminderOpensFromTheChat() throws Exception {
		String me = signIn("小明");
		String mum = friends("妈妈")[0];
		Alarm alarm = new Alarm();
		alarm.title = "体检";
		alarm.creator = mum;
		shareFrom(mum, me, alarm);

		RoomChatActivity chat = chatWith(mum);
		ListView rows = chat.findViewById(R.id.chatList);
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
		// The share is the only message in this chat, so the last row is the reminder. Its
		// message_time view is the tap target that opens the details.
		rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows).findViewById(R.id.message_time).performClick();
		// The chat starts RemindDetails for a result, with what it needs to show the reminder and
		// its accept and ignore buttons.
		Intent open = Shadows.shadowOf(chat).getNextStartedActivityForResult().intent;
		RemindDetails details = Robolectric.buildActivity(RemindDetails.class, open).setup().get();
		String shown = allText(details.getWindow().getDecorView());
		assertTrue(shown, shown.contains("体检") && shown.contains("接受") && shown.contains("忽略"));
	}

	/** A title and a note holding ';' reach the friend whole: the fields after them stay in place. */
	@Test
	public void aSharedReminderWithASemicolonInItsTitleOpens() throws Exception {
		String me = signIn("小明");
		String mum = friends("妈妈")[0];
		Alarm alarm = new Alarm();
		alarm.title = "体检;空腹";
		alarm.description = "带病历;医保卡";
		alarm.creator = mum;
		// The returned message's text and id feed the details intent directly, without going
		// through the chat list.
		GotyeTextMessage share = shareFrom(mum, me, alarm);

		// opened as the chat's tap on it opens it
		Intent open = new Intent(context(), RemindDetails.class).putExtra(RemindDetails.SHARE_ALARM, share.getText())
				.putExtra(RemindDetails.FRIEND_LEVEL, RemindDetails.FRIEND_LEVEL_NOT_STAR).putExtra(RemindDetails.SHARE_MSG_ID, share.getMessageID());
		RemindDetails details = Robolectric.buildActivity(RemindDetails.class, open).setup().get();
		String shown = allText(details.getWindow().getDecorView());
		assertTrue(shown, shown.contains("体检;空腹") && shown.contains("接受"));
	}

	/** Mum's phone shares the reminder with me in a chat message; returns it once it is stored. */
	private static GotyeTextMessage shareFrom(String mum, String me, Alarm alarm) throws Exception {
		// The id is "a-" plus mum's id. This phone's user is passed first and mum, the sender,
		// second, as in the other incoming tests.
		GotyeTextMessage share = new GotyeTextMessage("a-" + mum, System.currentTimeMillis() / 1000, new GotyeUser(me), new GotyeUser(mum));
		// structMessage packs the reminder's fields into the message text. The second argument is
		// a user name handed to it.
		share.setText(RemoteAlarmManager.structMessage(alarm, "小明"));
		// The extra data REMOTE_ALARM marks this text as a shared reminder rather than plain chat.
		share.setExtraData(ChatAdapter.REMOTE_ALARM.getBytes());
		otherPhone(mum).sendMessageToTarget(share);
		// Returns only once mum's unread count is 1, so callers open the chat with the share
		// already stored.
		waitFor(() -> MessageDBHelper.getUnreadMsgCount(context(), mum, null, 6000) == 1);
		return share;
	}

	/**
	 * Opens a chat with this user id and calls onTop, the same setup that the older tests repeat
	 * inline.
	 */
	private static RoomChatActivity chatWith(String jid) {
		Intent intent = new Intent(context(), RoomChatActivity.class).putExtra("extra_target_object", new GotyeUser(jid));
		RoomChatActivity chat = Robolectric.buildActivity(RoomChatActivity.class, intent).setup().get();
		onTop(RoomChatActivity.class);
		return chat;
	}

	/** Long-presses a bubble and picks an entry of its menu (text: copy, forward, delete). */
	private static void bubbleMenu(View bubble, int item) {
		// The long press shows a dialog whose dialog_body_list holds the menu. item picks an entry
		// by position.
		bubble.performLongClick();
		ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_body_list);
		items.performItemClick(items.getAdapter().getView(item, null, items), item, item);
	}

	/**
	 * A solid blue JPEG of the given size at quality 90, used as image and thumbnail data in sent
	 * messages.
	 */
	private static byte[] jpeg(int w, int h) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.BLUE);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}
}
