/*
 * Drives private-group screens under Robolectric against StubServer. The tests cover creating a
 * group from the contact picker, the host leaving, handing ownership over, renaming, removing and
 * adding members. myGroup makes a group straight through the signed-in user's Gotye API and adds
 * members over QinjiaHttpRequest. details then opens RoomChatActivity for that group and follows
 * its title button to GroupDetailActivity. Outcomes are read from a second session from
 * otherPhone, which asks for the group's detail or member list and records the listener's
 * arguments. Member grids list the members and then the add and remove tiles, which is where the
 * expected counts come from.
 */
package com.eldevan.lele.qinjia_im;

import static com.eldevan.lele.qinjia_im.SocialTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.common.widget.SearchEditText;
import com.eldevan.lele.OldManChatContactsActivity;
import com.eldevan.lele.R;
import com.eldevan.lele.database.GroupDBHelper;
import com.eldevan.lele.msg.extras.RecentMsgModel;
import com.eldevan.lele.qinjia_im.activity.PersonChatDetailActivity;
import com.eldevan.lele.network.QinjiaHttpRequest;
import com.eldevan.lele.qinjia_im.activity.GroupDetailActivity;
import com.eldevan.lele.qinjia_im.activity.GroupListActivity;
import com.eldevan.lele.qinjia_im.activity.RoomChatActivity;
import com.eldevan.lele.qinjia_im.activity.StartGroupChatActivity;
import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeChatListener;
import com.gotye.api.GotyeGroupListener;
import com.gotye.api.bean.GotyeGroup;
import com.gotye.api.bean.GotyeMessage;
import com.gotye.api.bean.GotyeTargetType;
import com.gotye.api.bean.GotyeUser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/** Private groups: created from contacts, listed under my groups, their members told. */
@RunWith(RobolectricTestRunner.class)
public class GroupTest {

	/**
	 * Runs once before any test in the class, so every group call below goes through StubServer.
	 */
	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@Test
	public void aGroupCreatedFromContactsIsListedAndItsMembersAreTold() throws Exception {
		signIn("小明");
		String mum = friends("妈妈", "爸爸")[0];

		// my groups is empty: its "create" opens the contact picker
		GroupListActivity groups = Robolectric.buildActivity(GroupListActivity.class).setup().get();
		groups.findViewById(R.id.info_create_no_group_list).performClick();
		Intent pick = Shadows.shadowOf(groups).getNextStartedActivity();
		StartGroupChatActivity picker = Robolectric.buildActivity(StartGroupChatActivity.class, pick).setup().get();
		ListView contacts = picker.findViewById(R.id.country_lvcountry);
		// A child count of 2 means both contacts are rendered as list children, which are then
		// clicked by child view.
		waitFor(() -> contacts.getChildCount() == 2);
		contacts.performItemClick(contacts.getChildAt(0), 0, 0);
		contacts.performItemClick(contacts.getChildAt(1), 1, 1);
		picker.findViewById(R.id.right_confirm_text).performClick();

		// the group is made, both are added on the server, and the chat opens as its creator
		final Intent[] started = new Intent[1];
		// The assignment inside the condition keeps the first non-null started intent, because a
		// later poll would return null.
		waitFor(() -> (started[0] = Shadows.shadowOf(picker).getNextStartedActivity()) != null);
		Intent chat = started[0];
		assertEquals(RoomChatActivity.class.getName(), chat.getComponent().getClassName());
		GotyeGroup group = (GotyeGroup) chat.getSerializableExtra("extra_target_object");
		assertTrue(chat.getBooleanExtra("creator", false));

		// mum's phone gets the group's first message
		GotyeAPI hers = otherPhone(mum);
		final List<GotyeMessage> got = new ArrayList<>();
		hers.addChatListener(listener(GotyeChatListener.class, "onGetOfflineMessage", a -> got.addAll((List<GotyeMessage>) a[2])));
		// Fetches kept messages addressed to groups. Exactly one is expected: the group's first
		// message.
		hers.getOfflineMsg(GotyeTargetType.GOTYE_GROUP, null, 10);
		waitFor(() -> got.size() == 1);
		assertEquals(group, got.get(0).getTarget());

		// and my groups lists it
		GroupListActivity again = Robolectric.buildActivity(GroupListActivity.class).setup().get();
		ListView list = again.findViewById(R.id.list_chatperson);
		// A fresh GroupListActivity loads the list again, so the new group must be its single row.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertEquals(group.getGroupId(), ((GotyeGroup) list.getAdapter().getItem(0)).getGroupId());
	}

	/** My private group with these members, as the contact picker makes it. */
	private static GotyeGroup myGroup(String... members) throws Exception {
		// Takes the signed-in user's API from TheApplication, so signIn must run before this.
		GotyeAPI mine = com.eldevan.lele.TheApplication.curUsername.getApi();
		final GotyeGroup[] made = new GotyeGroup[1];
		// Argument a[2] of onCreateGroup is the server's group. The wait below blocks until it
		// arrives.
		mine.addGroupListener(listener(GotyeGroupListener.class, "onCreateGroup", a -> made[0] = (GotyeGroup) a[2]));
		GotyeGroup wish = new GotyeGroup("家人");
		wish.setGroupName("家人");
		wish.setGroupInfo(context().getString(R.string.string_group_unnamed));
		wish.setOwnerType(1);
		mine.createGroup(wish, null);
		waitFor(() -> made[0] != null);
		for (String jid : members) {
			// Each member must be added with result 1. The group id comes from the server's group,
			// not from the requested object.
			assertEquals(1, QinjiaHttpRequest.addGroupMember(context(), "s", made[0].getGroupId(), jid));
		}
		return made[0];
	}

	/** The group's details, opened from its chat by its creator. */
	private static GroupDetailActivity details(GotyeGroup group) {
		// Builds the chat intent with the group and creator true, then reuses the intent overload.
		return details(new Intent(context(), RoomChatActivity.class).putExtra("extra_target_object", group)
				.putExtra("creator", true));
	}

	/** A chat's details, opened with its title button. */
	private static GroupDetailActivity details(Intent toChat) {
		RoomChatActivity chat = Robolectric.buildActivity(RoomChatActivity.class, toChat).setup().get();
		assertTrue(chat.findViewById(R.id.right_add_rela).isShown());
		chat.findViewById(R.id.right_add_rela).performClick();
		// a start for a result is listed among both kinds of start
		Shadows.shadowOf(chat).getNextStartedActivityForResult();
		return Robolectric.buildActivity(GroupDetailActivity.class, Shadows.shadowOf(chat).getNextStartedActivity()).setup().get();
	}

	@Test
	public void aHostAloneLeavingEndsTheGroup() throws Exception {
		signIn("小明");
		GotyeGroup group = myGroup();
		GroupDetailActivity detail = details(group);
		GridView members = detail.findViewById(R.id.list_groupmember);
		// me, then the add and remove tiles
		waitFor(() -> members.getAdapter() != null && members.getAdapter().getCount() == 3);
		// Looper time passes before the dismiss button is used, as in every host test here.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		detail.findViewById(R.id.group_dimiss).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
		// The screen finishing together with the dismiss_success toast shows the group was ended.
		waitFor(() -> detail.isFinishing());
		assertEquals(detail.getString(R.string.dismiss_success), ShadowToast.getTextOfLatestToast());

		// the chat no longer has it
		final int[] code = { -1 };
		// A brand-new user's session asks for the group. Argument a[3] of onGetGroupDetail is the
		// result code, and -1 means no answer yet.
		GotyeAPI other = otherPhone(newJid());
		other.addGroupListener(listener(GotyeGroupListener.class, "onGetGroupDetail", a -> code[0] = (Integer) a[3]));
		other.getGroupDetail(group);
		waitFor(() -> code[0] != -1);
		// A non-zero code means the server no longer has the group.
		assertTrue(code[0] != 0);
	}

	@Test
	public void aHostLeavingHandsTheGroupToAMember() throws Exception {
		String me = signIn("小明");
		String[] family = friends("妈妈", "爸爸");
		// a group of the three, as the contact picker makes it
		GotyeGroup group = myGroup(family);
		GroupDetailActivity detail = details(group);
		GridView members = detail.findViewById(R.id.list_groupmember);
		// three members, then the add and remove tiles
		waitFor(() -> members.getAdapter() != null && members.getAdapter().getCount() == 5);
		// the loading notice closes two seconds after the members arrive
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		detail.findViewById(R.id.group_dimiss).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
		waitFor(() -> detail.isFinishing());
		assertEquals(detail.getString(R.string.quit_group_successfully), ShadowToast.getTextOfLatestToast());
		// Mum, the first member added, is expected to be the new owner.
		hostOfTwoWithoutMe(group, family[0], me);
	}

	/** The new owner's phone sees her as the host of a group of two, without me. */
	private static void hostOfTwoWithoutMe(GotyeGroup group, String owner, String me) throws Exception {
		// Reads the group from the owner's session. a[2] is the group and a[3] is its member list.
		GotyeAPI hers = otherPhone(owner);
		final List<Object> users = new ArrayList<>();
		final GotyeGroup[] now = new GotyeGroup[1];
		hers.addGroupListener(listener(GotyeGroupListener.class, "onGetGroupUserList", a -> {
			now[0] = (GotyeGroup) a[2];
			users.addAll((List<?>) a[3]);
		}));
		hers.getGroupUserList(group, 0);
		waitFor(() -> now[0] != null);
		assertEquals(owner, now[0].getOwner().getUsername());
		// Two members remain: the new owner and the other family member.
		assertEquals(2, users.size());
		assertTrue(!users.contains(new GotyeUser(me)));
	}

	@Test
	public void aHostWhoseHandOverIsRefusedIsNotLeftWaiting() throws Exception {
		signIn("小明");
		String mum = friends("妈妈")[0];
		GotyeGroup group = myGroup(mum);
		// this phone keeps the members it was last told of
		com.eldevan.lele.TheApplication.curUsername.getApi().getGroupUserList(group, 0);
		// Two stored members: me and mum.
		waitFor(() -> GroupDBHelper.getGroupmember(context(), group.getGroupId()).size() == 2);
		// mum leaves from her phone while the group's details are closed
		otherPhone(mum).leaveGroup(group);
		// Runs posted tasks so mum's leave is processed. The grid count of 4 below shows this
		// phone still lists her.
		ShadowLooper.idleMainLooper();

		GroupDetailActivity detail = details(group);
		GridView members = detail.findViewById(R.id.list_groupmember);
		waitFor(() -> members.getAdapter() != null && members.getAdapter().getCount() == 4);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		detail.findViewById(R.id.group_dimiss).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
		// handing the group to mum is refused: the waiting notice closes
		waitFor(() -> ShadowToast.getLatestToast() != null
				&& allText(ShadowToast.getLatestToast().getView()).equals(detail.getString(R.string.alter_fail)));
		// The latest dialog is the waiting notice, and it must not still be showing.
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aCreatorWhoHandedTheGroupOverLeavesAsAMember() throws Exception {
		String me = signIn("小明");
		String[] family = friends("妈妈", "爸爸");
		GotyeGroup group = myGroup(family);
		GroupDetailActivity detail = details(group);
		GridView members = detail.findViewById(R.id.list_groupmember);
		waitFor(() -> members.getAdapter() != null && members.getAdapter().getCount() == 5);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

		// a long press on dad's tile makes him the host
		final boolean[] handed = new boolean[1];
		com.eldevan.lele.TheApplication.curUsername.getApi().addGroupListener(
				listener(GotyeGroupListener.class, "onChangeGroupOwner", a -> handed[0] = (Integer) a[4] == 0));
		int dad = 0;
		while (!family[1].equals(((GotyeUser) members.getAdapter().getItem(dad)).getUsername())) dad++;
		// The grid's long-click listener is called directly with dad's freshly rendered tile and
		// position.
		members.getOnItemLongClickListener().onItemLongClick(members, members.getAdapter().getView(dad, null, members), dad, dad);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
		waitFor(() -> handed[0]);

		detail.findViewById(R.id.group_dimiss).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
		waitFor(() -> detail.isFinishing());
		assertEquals(detail.getString(R.string.quit_group_successfully), ShadowToast.getTextOfLatestToast());
		hostOfTwoWithoutMe(group, family[1], me);
	}

	@Test
	public void groupDetailsOpenFromTheMessagesTab() throws Exception {
		signIn("小明");
		GotyeGroup group = myGroup(friends("妈妈"));
		RoomChatActivity chat = Robolectric.buildActivity(RoomChatActivity.class,
				new Intent(context(), RoomChatActivity.class).putExtra("extra_target_object", group)).setup().get();
		onTop(RoomChatActivity.class);
		((EditText) chat.findViewById(R.id.editTextMsg)).setText("大家好");
		chat.findViewById(R.id.sendTextBtn).performClick();

		// the Messages tab: the team's welcome row and the group's
		OldManChatContactsActivity main = Robolectric.buildActivity(OldManChatContactsActivity.class).setup().get();
		ListView list = main.findViewById(R.id.message_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// The row whose friend type is 7000 is taken as the group's row, and the other is the
		// welcome row.
		int pos = ((RecentMsgModel) list.getAdapter().getItem(0)).getFriendType() == 7000 ? 0 : 1;
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
		GroupDetailActivity detail = details(Shadows.shadowOf(main).getNextStartedActivity());
		GridView members = detail.findViewById(R.id.list_groupmember);
		// Four items: the two members plus the add and remove tiles.
		waitFor(() -> members.getAdapter() != null && members.getAdapter().getCount() == 4);
		// two seconds later the unnamed group is named after its members
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		GotyeAPI mine = com.eldevan.lele.TheApplication.curUsername.getApi();
		final GotyeGroup[] now = new GotyeGroup[1];
		mine.addGroupListener(listener(GotyeGroupListener.class, "onGetGroupDetail", a -> now[0] = (GotyeGroup) a[2]));
		mine.getGroupDetail(group);
		// The server's group name must now contain both nicknames.
		waitFor(() -> now[0] != null && now[0].getGroupName().contains("妈妈") && now[0].getGroupName().contains("小明"));
	}

	@Test
	public void theOnePersonPickedGetsAChat() throws Exception {
		signIn("小明");
		String mum = friends("妈妈")[0];
		GroupListActivity groups = Robolectric.buildActivity(GroupListActivity.class).setup().get();
		groups.findViewById(R.id.info_create_no_group_list).performClick();
		StartGroupChatActivity picker = Robolectric.buildActivity(StartGroupChatActivity.class,
				Shadows.shadowOf(groups).getNextStartedActivity()).setup().get();
		ListView contacts = picker.findViewById(R.id.country_lvcountry);
		waitFor(() -> contacts.getChildCount() == 1);
		contacts.performItemClick(contacts.getChildAt(0), 0, 0);
		picker.findViewById(R.id.right_confirm_text).performClick();
		// The started intent is read right after confirm, with no waiting.
		Intent chat = Shadows.shadowOf(picker).getNextStartedActivity();
		assertEquals(mum, ((GotyeUser) chat.getSerializableExtra("extra_target_object")).getUsername());
	}

	@Test
	public void aGroupStartedFromAChatTakesInThePartner() throws Exception {
		signIn("小明");
		String[] family = friends("妈妈", "爸爸");
		// the chat with mum, its details, whose "add" opens the contact picker; dad is picked
		RoomChatActivity chat = Robolectric.buildActivity(RoomChatActivity.class, new Intent(context(), RoomChatActivity.class)
				.putExtra("extra_target_object", new GotyeUser(family[0]))).setup().get();
		chat.findViewById(R.id.right_add_rela).performClick();
		PersonChatDetailActivity detail = Robolectric.buildActivity(PersonChatDetailActivity.class,
				Shadows.shadowOf(chat).getNextStartedActivity()).setup().get();
		detail.findViewById(R.id.ly_person_add).performClick();
		StartGroupChatActivity picker = Robolectric.buildActivity(StartGroupChatActivity.class,
				Shadows.shadowOf(detail).getNextStartedActivity()).setup().get();
		ListView contacts = picker.findViewById(R.id.country_lvcountry);
		waitFor(() -> contacts.getChildCount() == 2);
		// Dad's position among the two contacts is found by userJid. The other position is mum.
		int dad = family[1].equals(((com.eldevan.common.account.BindshipModel) contacts.getItemAtPosition(0)).userJid) ? 0 : 1;
		contacts.performItemClick(contacts.getChildAt(dad), dad, dad);
		picker.findViewById(R.id.right_confirm_text).performClick();

		// the group's chat opens, with mum, dad and me in the group
		final Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = Shadows.shadowOf(picker).getNextStartedActivity()) != null);
		GotyeGroup group = (GotyeGroup) started[0].getSerializableExtra("extra_target_object");
		final List<Object> users = new ArrayList<>();
		GotyeAPI mine = com.eldevan.lele.TheApplication.curUsername.getApi();
		mine.addGroupListener(listener(GotyeGroupListener.class, "onGetGroupUserList", a -> users.addAll((List<?>) a[3])));
		mine.getGroupUserList(group, 0);
		// Three users: me, mum and dad.
		waitFor(() -> users.size() == 3);
		assertTrue(users.contains(new GotyeUser(family[0])) && users.contains(new GotyeUser(family[1])));
	}

	/** Taps the member grid's tile at this position. */
	private static void tap(GridView grid, int position) {
		// Clicks the tile rendered fresh at this position. The grid reacts to member, add and
		// remove tiles by position.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
	}

	@Test
	public void aHostRenamesKicksAndAdds() throws Exception {
		String me = signIn("小明");
		String[] family = friends("妈妈", "爸爸", "奶奶");
		GotyeGroup group = myGroup(family[0], family[1]);
		GroupDetailActivity detail = details(group);
		GridView members = detail.findViewById(R.id.list_groupmember);
		waitFor(() -> members.getAdapter() != null && members.getAdapter().getCount() == 5);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

		detail.findViewById(R.id.rl_private_group_name).performClick();
		Dialog edit = ShadowDialog.getLatestDialog();
		((SearchEditText) edit.findViewById(R.id.dialog_body_edit)).setEditText("相亲相爱一家人");
		edit.findViewById(R.id.dialog_confirm).performClick();
		waitFor(() -> "相亲相爱一家人".equals(((TextView) detail.findViewById(R.id.info_private_group_name)).getText().toString()));

		// the remove tile (last), then dad's tile, then the remove tile again
		tap(members, 4);
		int dad = 0;
		while (!family[1].equals(((GotyeUser) members.getAdapter().getItem(dad)).getUsername())) dad++;
		tap(members, dad);
		// With dad removed the grid holds 4 items: two members and two tiles.
		waitFor(() -> members.getAdapter().getCount() == 4);
		// With four items the remove tile is at position 3.
		tap(members, 3);

		// the add tile opens the contact picker; grandma is picked
		tap(members, 2);
		ShadowActivity.IntentForResult pick = Shadows.shadowOf(detail).getNextStartedActivityForResult();
		StartGroupChatActivity picker = Robolectric.buildActivity(StartGroupChatActivity.class, pick.intent).setup().get();
		ListView contacts = picker.findViewById(R.id.country_lvcountry);
		// Three contacts are offered. Grandma's position is found by userJid.
		waitFor(() -> contacts.getChildCount() == 3);
		int nan = 0;
		while (!family[2].equals(((com.eldevan.common.account.BindshipModel) contacts.getItemAtPosition(nan)).userJid)) nan++;
		contacts.performItemClick(contacts.getChildAt(nan), nan, nan);
		picker.findViewById(R.id.right_confirm_text).performClick();
		// The picker's result code and intent are passed back to details, which then finishes.
		Shadows.shadowOf(detail).receiveResult(pick.intent, Shadows.shadowOf(picker).getResultCode(),
				Shadows.shadowOf(picker).getResultIntent());
		waitFor(() -> detail.isFinishing());

		// mum's phone sees the new name, with me, her and grandma
		GotyeAPI hers = otherPhone(family[0]);
		final List<Object> users = new ArrayList<>();
		final GotyeGroup[] now = new GotyeGroup[1];
		hers.addGroupListener(listener(GotyeGroupListener.class, "onGetGroupUserList", a -> {
			now[0] = (GotyeGroup) a[2];
			users.addAll((List<?>) a[3]);
		}));
		hers.getGroupUserList(group, 0);
		waitFor(() -> now[0] != null);
		assertEquals("相亲相爱一家人", now[0].getGroupName());
		// Three users: me, mum and grandma.
		assertEquals(3, users.size());
		assertTrue(users.contains(new GotyeUser(me)) && users.contains(new GotyeUser(family[2])));
		assertTrue(!users.contains(new GotyeUser(family[1])));
	}

}
