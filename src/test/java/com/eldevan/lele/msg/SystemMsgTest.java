/*
 * Robolectric tests for system messages: a group invitation, a request to join my group, the
 * notice poll service and the empty notices list. Invitations and join requests sent from a
 * simulated second phone are stored through MessageProvider. The tests wait for its queries to
 * return the expected count, then open the notices list from the Messages tab and answer from the
 * confirm dialog. The outcome is checked by a toast, by the other phone's callbacks and member
 * list, or by the stored message fields.
 */
package com.eldevan.lele.msg;

import static com.eldevan.lele.qinjia_im.SocialTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.database.ContentObserver;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.common.account.BindshipModel;
import com.eldevan.lele.OldManChatContactsActivity;
import com.eldevan.lele.R;
import com.eldevan.lele.database.msg.MessageProvider;
import com.eldevan.lele.msg.extras.MsgModel;
import com.eldevan.lele.msg.extras.MsgService;
import com.eldevan.lele.msg.extras.RecentMsgModel;
import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeGroupListener;
import com.gotye.api.bean.GotyeGroup;
import com.gotye.api.bean.GotyeTextMessage;
import com.gotye.api.bean.GotyeUser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.SocialEndpoints;
import stubserver.StubServer;

/** System messages: a group invitation and a request to join answered from the notices list, and the HTTP notice poll. */
@RunWith(RobolectricTestRunner.class)
public class SystemMsgTest {

	/**
	 * Starts the stub server once before the tests; the notice poll and sign-in use it.
	 */
	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@Test
	public void aGroupInvitationIsListedAndAccepted() throws Exception {
		String me = signIn("小明");
		// a friend's phone makes a group and invites me
		String her = newJid();
		GotyeAPI hers = otherPhone(her);
		final GotyeGroup[] made = new GotyeGroup[1];
		// In the onCreateGroup callback, the created group is argument 2.
		hers.addGroupListener(listener(GotyeGroupListener.class, "onCreateGroup", a -> made[0] = (GotyeGroup) a[2]));
		GotyeGroup wish = new GotyeGroup("家人");
		wish.setGroupName("家人");
		wish.setOwnerType(1);
		hers.createGroup(wish, null);
		waitFor(() -> made[0] != null);
		// The invitation carries "来聊天", which the notice row is expected to show.
		hers.inviteUserToGroup(made[0], Collections.singletonList(new GotyeUser(me)), "来聊天");
		// The invitation must be stored as exactly one message in the 9000 list before the
		// Messages tab is opened.
		waitFor(() -> MessageProvider.getMessageList(context(), 9000, 0).size() == 1);

		// the Messages tab shows the group notices, which open the notices list
		ListView rows = notices();
		assertTrue(allText(rows.getAdapter().getView(0, null, rows)).contains("来聊天"));

		// tapping it asks, and agreeing joins the group
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		Dialog ask = ShadowDialog.getLatestDialog();
		ask.findViewById(R.id.confirm_delete_btn).performClick();
		waitFor(() -> "进群成功".equals(ShadowToast.getTextOfLatestToast()));

		// she greets me in the group while the list is open; the list takes it in and then rests
		final int[] changes = { 0 };
		// Passing true also counts changes to URIs below the message URI, so any write to stored
		// messages raises the counter.
		context().getContentResolver().registerContentObserver(MessageProvider.getMessageUri(context()), true,
				new ContentObserver(null) {
					public void onChange(boolean self) {
						changes[0]++;
					}
				});
		// The message id is built from the user id; the time is given in seconds.
		GotyeTextMessage hi = new GotyeTextMessage("hi-" + me, System.currentTimeMillis() / 1000, made[0], new GotyeUser(her));
		hi.setText("欢迎");
		hers.sendMessageToTarget(hi);
		// Waits until the greeting has changed stored messages at least once.
		waitFor(() -> changes[0] > 0);
		// Two pauses of 300 ms, each followed by idling the main looper, must leave the count
		// unchanged. This shows the open list takes the message in once and does not keep
		// rewriting the provider.
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
		int seen = changes[0];
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
		assertEquals(seen, changes[0]);
	}

	/** The group notices' list, opened from the Messages tab; waits for its one row. */
	private static ListView notices() throws Exception {
		OldManChatContactsActivity main = Robolectric.buildActivity(OldManChatContactsActivity.class).setup().get();
		ListView list = main.findViewById(R.id.message_list);
		// The Messages tab lists two rows once loaded.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// The notices row is whichever of the two has friend type 9000, so the test does not
		// depend on their order.
		int pos = ((RecentMsgModel) list.getAdapter().getItem(0)).getFriendType() == 9000 ? 0 : 1;
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
		Intent open = Shadows.shadowOf(main).getNextStartedActivity();
		SystemMsgListActivity notices = Robolectric.buildActivity(SystemMsgListActivity.class, open).setup().get();
		ListView rows = notices.findViewById(R.id.bubblemessage_list);
		// The notices list must hold its single notice before it is returned.
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
		return rows;
	}

	@Test
	public void aRequestToJoinMyGroupIsApprovedFromTheNotices() throws Exception {
		signIn("小明");
		// my group, which asks for approval
		GotyeAPI mine = com.eldevan.lele.TheApplication.curUsername.getApi();
		final GotyeGroup[] made = new GotyeGroup[1];
		mine.addGroupListener(listener(GotyeGroupListener.class, "onCreateGroup", a -> made[0] = (GotyeGroup) a[2]));
		GotyeGroup wish = new GotyeGroup("广场舞");
		wish.setGroupName("广场舞");
		// Approval 1 makes a request to join wait for the owner's answer.
		wish.setApproval(1);
		mine.createGroup(wish, null);
		waitFor(() -> made[0] != null);

		// a neighbour's phone asks to join
		String neighbour = newJid();
		GotyeAPI hers = otherPhone(neighbour);
		final Boolean[] answer = new Boolean[1];
		// In the onRespApplyJoinGroup callback, the owner's answer is argument 4.
		hers.addGroupListener(listener(GotyeGroupListener.class, "onRespApplyJoinGroup", a -> answer[0] = (Boolean) a[4]));
		hers.applyJoinGroup(made[0], "我想加入");
		waitFor(() -> MessageProvider.getMessageList(context(), 9000, 0).size() == 1);

		ListView rows = notices();
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_delete_btn).performClick();
		// Approval from the notices reaches the neighbour's phone as a true answer.
		waitFor(() -> Boolean.TRUE.equals(answer[0]));
		final List<Object> members = new ArrayList<>();
		hers.addGroupListener(listener(GotyeGroupListener.class, "onGetGroupUserList", a -> members.addAll((List<?>) a[3])));
		hers.getGroupUserList(made[0], 0);
		// The neighbour appears in the member list fetched from her own phone.
		waitFor(() -> members.contains(new GotyeUser(neighbour)));
	}

	@Test
	public void aNoticeFromTheServerBecomesAMessage() throws Exception {
		String me = signIn("小明");
		String asker = newJid();
		// Posts a notice with action 1903 to the stub server, for the poll to pick up.
		SocialEndpoints.postNotice(asker, me, 1903, "想加你为好友");
		// the chat login started the poll service
		Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// Services started earlier are skipped until the MsgService start is found.
		while (!MsgService.class.getName().equals(started.getComponent().getClassName())) {
			started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		}
		// Creates the service from that intent and delivers one start command with flags 0 and
		// start id 1.
		Robolectric.buildService(MsgService.class, started).create().startCommand(0, 1);
		// Runs five seconds of main-looper time so that the poll the service schedules gets to
		// run.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		waitFor(() -> MessageProvider.getMessageListBySender(context(), asker, -1, -1).size() == 1);
		List<MsgModel> got = MessageProvider.getMessageListBySender(context(), asker, -1, -1);
		// The stored message keeps the notice's action and names me as its receiver.
		assertEquals(1903, got.get(0).action);
		assertEquals(me, got.get(0).receiver);
	}

	@Test
	public void anEmptyNoticesListSaysThereIsNoMessage() throws Exception {
		signIn("小明");
		// as the Messages tab opens the group notices
		BindshipModel notices = new BindshipModel();
		// Action 9000 is the value the Messages tab's notices row uses, so the list opens as it
		// does from that row.
		notices.action = 9000;
		SystemMsgListActivity list = Robolectric.buildActivity(SystemMsgListActivity.class,
				new Intent(context(), SystemMsgListActivity.class).putExtra("msgModel", notices)).setup().get();
		TextView empty = list.findViewById(R.id.bubblemessage_empty);
		// contentEquals compares the String resource with the CharSequence the TextView holds.
		waitFor(() -> list.getString(R.string.no_message).contentEquals(empty.getText()));
	}
}
