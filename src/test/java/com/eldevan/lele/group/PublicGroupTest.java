/*
 * Robolectric tests for the group features, run with a signed-in user and, in most tests, a saved
 * Pudong location and an active Wi-Fi connection. Screens are chained: each activity is built from
 * the intent that the previous screen started, read from its shadow. A second user is simulated
 * with otherPhone; listener callbacks store their results in one-element arrays, which waitFor
 * polls. The tests cover creating a group with the wizard, the national groups entry, joining a
 * nearby group, a join request awaiting approval, and searching for groups in the chat and on the
 * server.
 */
package com.eldevan.lele.group;

import static com.eldevan.lele.qinjia_im.SocialTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.lele.NearbyActivity;
import com.eldevan.lele.R;
import com.eldevan.lele.SharedPreferenceControl;
import com.eldevan.lele.YoungMainActivity;
import com.eldevan.lele.group.create.GroupCompletedActivity;
import com.eldevan.lele.group.create.GroupCreateActivity;
import com.eldevan.lele.group.create.GroupGuidanceActivity;
import com.eldevan.lele.network.ChildendHttp;
import com.eldevan.lele.search.SearchNearbyGroup;
import com.eldevan.lele.qinjia_im.activity.GroupDetailActivity;
import com.eldevan.lele.qinjia_im.activity.GroupDetailPublicActivity;
import com.eldevan.lele.qinjia_im.activity.GroupSearchActivity;
import com.eldevan.lele.qinjia_im.activity.JoinGroupActivity;
import com.eldevan.lele.qinjia_im.activity.RoomChatActivity;
import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeGroupListener;
import com.gotye.api.bean.GotyeGroup;
import com.gotye.api.bean.GotyeUser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** A local group made with the wizard (place found nearby, name, introduction), then found among nearby groups. */
@RunWith(RobolectricTestRunner.class)
public class PublicGroupTest {

	/**
	 * Starts the stub server once before the tests, since the nearby lists and searches load from
	 * it.
	 */
	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	/** Where the phone is (the app's locator keeps it), on Wi-Fi. */
	private static void inPudongOnWifi() {
		// Saves the location as the JSON that the app's locator keeps, so screens that read the
		// stored location see Pudong without any location lookup.
		SharedPreferenceControl.saveLocation(context(),
				"{\"lati\":31.2160,\"long\":121.5580,\"city\":\"上海市\",\"district\":\"浦东新区\",\"street\":\"花木路\"}");
		// Reports an active, connected Wi-Fi network to the shadow ConnectivityManager, so code
		// that checks the network sees it online.
		Shadows.shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	@Test
	public void aGroupMadeWithTheWizardIsListedNearby() throws Exception {
		signIn("小明");
		inPudongOnWifi();

		// the nearby screen's title menu opens the wizard's guide
		NearbyActivity from = Robolectric.buildActivity(NearbyActivity.class).setup().get();
		// The add button must be visible before it is tapped, which shows the title menu is
		// offered to this user.
		assertTrue(from.findViewById(R.id.right_add_rela).isShown());
		from.findViewById(R.id.right_add_rela).performClick();
		// The title menu appears as a dialog; its popup list's first item starts the guide screen.
		ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.popupList);
		menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
		GroupGuidanceActivity guide = Robolectric.buildActivity(GroupGuidanceActivity.class,
				Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
		guide.findViewById(R.id.docreate).performClick();
		Intent next = Shadows.shadowOf(guide).getNextStartedActivity();
		GroupCreateActivity wizard = Robolectric.buildActivity(GroupCreateActivity.class, next).setup().get();
		// The wizard fills in its content after setup, so the wait comes before reading any of its
		// views.
		waitFor(() -> wizard.findViewById(R.id.dochoose) != null);

		// the place: villages within 5 km, nearest first
		wizard.findViewById(R.id.dochoose).performClick();
		waitFor(() -> wizard.findViewById(R.id.area_content) != null);
		ListView places = wizard.findViewById(R.id.area_content);
		// The village list arrives from the server, so the wait is for at least one row.
		waitFor(() -> places.getAdapter().getCount() > 0);
		String nearest = allText(places.getAdapter().getView(0, null, places));
		// The row text is passed as the message, so a failure shows what came first instead.
		assertTrue(nearest, nearest.startsWith("北蔡村"));
		places.performItemClick(places.getAdapter().getView(0, null, places), 0, 0);
		// Choosing the village must show its name in area_info before the next step begins.
		waitFor(() -> wizard.findViewById(R.id.area_info) != null
				&& "北蔡村".equals(((TextView) wizard.findViewById(R.id.area_info)).getText().toString()));

		// name and introduction
		wizard.findViewById(R.id.next).performClick();
		// The name and the introduction use the same input box, one step after the other.
		waitFor(() -> wizard.findViewById(R.id.group_input_content) != null);
		((EditText) wizard.findViewById(R.id.group_input_content)).setText("北蔡象棋");
		wizard.findViewById(R.id.next).performClick();
		// Waiting for the box to be cleared confirms the wizard moved to the introduction step;
		// typing earlier would overwrite the name.
		waitFor(() -> ((EditText) wizard.findViewById(R.id.group_input_content)).getText().length() == 0);
		((EditText) wizard.findViewById(R.id.group_input_content)).setText("每天下午下棋");
		wizard.findViewById(R.id.next).performClick();
		waitFor(() -> wizard.findViewById(R.id.submit) != null);
		wizard.findViewById(R.id.submit).performClick();

		// created in the chat and registered with the server, the wizard ends on the done screen
		final Intent[] done = new Intent[1];
		// The assignment inside the lambda keeps the intent that satisfied the wait, so the done
		// screen can be checked afterwards.
		waitFor(() -> (done[0] = Shadows.shadowOf(wizard).getNextStartedActivity()) != null);
		assertEquals(GroupCompletedActivity.class.getName(), done[0].getComponent().getClassName());
		// The done screen receives the created chat group under the "gotye_group" extra.
		GotyeGroup group = (GotyeGroup) done[0].getSerializableExtra("gotye_group");
		assertEquals("北蔡象棋", group.getGroupName());

		// and it is among the nearby groups
		NearbyActivity nearby = Robolectric.buildActivity(NearbyActivity.class).setup().get();
		GroupListView list = nearby.findViewById(R.id.group_list);
		waitFor(() -> {
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				Object item = list.getAdapter().getItem(i);
				if (item instanceof GroupInfo && "北蔡象棋".equals(((GroupInfo) item).getmGroupName())) {
					// The first row with this name decides: a row whose id differs returns false,
					// and waitFor polls again rather than accepting a group of the same name.
					return group.getGroupId().equals(((GroupInfo) item).getmGroupId());
				}
			}
			return false;
		});
	}

	@Test
	public void theNationalGroupsOpenFromTheTopOfTheNearbyList() throws Exception {
		signIn("小明");
		inPudongOnWifi();
		NearbyActivity nearby = Robolectric.buildActivity(NearbyActivity.class).setup().get();
		GroupListView list = nearby.findViewById(R.id.group_list);
		// the first group row is the national groups' entry
		final int[] top = { -1 };
		waitFor(() -> {
			// The scan stops at the first GroupInfo row; rows of other types before it are
			// skipped.
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount() && top[0] < 0; i++) {
				if (list.getAdapter().getItem(i) instanceof GroupInfo) top[0] = i;
			}
			return top[0] >= 0;
		});
		// That first group row is named by the super_group_Lord string resource.
		assertEquals(context().getString(R.string.super_group_Lord), ((GroupInfo) list.getAdapter().getItem(top[0])).getmGroupName());
		list.performItemClick(list.getAdapter().getView(top[0], null, list), top[0], top[0]);
		Intent open = Shadows.shadowOf(nearby).getNextStartedActivity();
		assertEquals(SuperGroupActivity.class.getName(), open.getComponent().getClassName());
		SuperGroupActivity national = Robolectric.buildActivity(SuperGroupActivity.class, open).setup().get();
		GroupListView groups = national.findViewById(R.id.surper_group_list);
		final List<String> names = new ArrayList<>();
		// names is cleared on each poll, so it holds only what the adapter shows at the moment.
		waitFor(() -> {
			names.clear();
			for (int i = 0; groups.getAdapter() != null && i < groups.getAdapter().getCount(); i++) {
				Object item = groups.getAdapter().getItem(i);
				// Dummy groups are left out, so only real group names are compared.
				if (item instanceof GroupInfo && !((GroupInfo) item).getmIsDummyGroup()) names.add(((GroupInfo) item).getmGroupName());
			}
			return names.contains("全国养生交流群");
		});
		// Running one second of main-looper time lets any late update reach the list before the
		// absence check.
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		// A local Pudong group must not appear among the national groups.
		assertTrue(names.toString(), !names.contains("浦东广场舞"));
	}

	@Test
	public void aNearbyGroupIsJoinedFromItsPage() throws Exception {
		String me = signIn("小明");
		inPudongOnWifi();
		// a neighbour's phone made a group anyone may join, and listed it nearby
		String host = newJid();
		GotyeAPI hers = otherPhone(host);
		final GotyeGroup[] made = new GotyeGroup[1];
		// In the onCreateGroup callback, the created group is argument 2.
		hers.addGroupListener(listener(GotyeGroupListener.class, "onCreateGroup", a -> made[0] = (GotyeGroup) a[2]));
		GotyeGroup wish = new GotyeGroup("花木合唱团");
		wish.setGroupName("花木合唱团");
		wish.setApproval(0);
		hers.createGroup(wish, null);
		waitFor(() -> made[0] != null);
		// Registers the group with the server's nearby list near the saved location, so the nearby
		// screen below can find it.
		ChildendHttp.addNearbyGroup(context(), "", host, made[0].getGroupId(), "花木合唱团", "花木", "上海市", "31.2150",
				"121.5500", "周末一起唱歌", "1", "");

		NearbyActivity nearby = Robolectric.buildActivity(NearbyActivity.class).setup().get();
		GroupListView list = nearby.findViewById(R.id.group_list);
		final int[] pos = { -1 };
		waitFor(() -> {
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				Object item = list.getAdapter().getItem(i);
				// The loop keeps the last matching row; pos stays at -1 until a row with the name
				// appears.
				if (item instanceof GroupInfo && "花木合唱团".equals(((GroupInfo) item).getmGroupName())) pos[0] = i;
			}
			return pos[0] >= 0;
		});
		list.performItemClick(list.getAdapter().getView(pos[0], null, list), pos[0], pos[0]);
		GroupDetailPublicActivity page = Robolectric
				.buildActivity(GroupDetailPublicActivity.class, Shadows.shadowOf(nearby).getNextStartedActivity()).setup().get();

		// once the page has the group, "join" joins at once and offers to enter
		final Intent[] started = new Intent[1];
		// Join is tapped again on each poll because the page loads its group later; only a tap
		// made after that starts the next screen.
		waitFor(() -> {
			page.findViewById(R.id.join_group).performClick();
			return (started[0] = Shadows.shadowOf(page).getNextStartedActivity()) != null;
		});
		JoinGroupActivity joined = Robolectric.buildActivity(JoinGroupActivity.class, started[0]).setup().get();
		joined.findViewById(R.id.info_enter_group).performClick();
		Intent chat = Shadows.shadowOf(joined).getNextStartedActivity();
		assertEquals(RoomChatActivity.class.getName(), chat.getComponent().getClassName());
		// Entering the group opens the chat aimed at the same group that the other phone created.
		assertEquals(made[0], chat.getSerializableExtra("extra_target_object"));

		// the host's phone lists me among the members
		final List<Object> members = new ArrayList<>();
		// In the onGetGroupUserList callback, the user list is argument 3.
		hers.addGroupListener(listener(GotyeGroupListener.class, "onGetGroupUserList", a -> members.addAll((List<?>) a[3])));
		hers.getGroupUserList(made[0], 0);
		// Membership is confirmed from the host's phone, not only from this app's screens.
		waitFor(() -> members.contains(new GotyeUser(me)));
	}

	@Test
	public void aJoinRequestAwaitingApprovalLeadsBackToTheMainScreen() throws Exception {
		signIn("小明");
		// The extra marks the join as one that needs approval, which is what the page shows in
		// this case.
		JoinGroupActivity waiting = Robolectric.buildActivity(JoinGroupActivity.class, new Intent(context(), JoinGroupActivity.class)
				.putExtra(JoinGroupActivity.EXTRA_JOINGROUP_VERIFY, JoinGroupActivity.EXTRA_NEED_VERIFY)).setup().get();
		waiting.findViewById(R.id.info_back_group_list).performClick();
		Intent back = Shadows.shadowOf(waiting).getNextStartedActivity();
		// A missing start gives null here, so the assertion fails with a message instead of a
		// NullPointerException.
		assertEquals(YoungMainActivity.class.getName(), back == null ? null : back.getComponent().getClassName());
		// Besides starting the main screen, the waiting page closes itself.
		assertTrue(waiting.isFinishing());
	}

	@Test
	public void groupsAreFoundByNameInTheChatAndByNameOrNumberOnTheServer() throws Exception {
		signIn("小明");
		inPudongOnWifi();
		// a public group in the chat: the chat's group search finds it and opens its details
		GotyeAPI hers = otherPhone(newJid());
		final GotyeGroup[] made = new GotyeGroup[1];
		hers.addGroupListener(listener(GotyeGroupListener.class, "onCreateGroup", a -> made[0] = (GotyeGroup) a[2]));
		GotyeGroup wish = new GotyeGroup("花木书法社");
		wish.setGroupName("花木书法社");
		hers.createGroup(wish, null);
		waitFor(() -> made[0] != null);
		GroupSearchActivity chat = Robolectric.buildActivity(GroupSearchActivity.class).setup().get();
		((EditText) chat.findViewById(R.id.search_edit)).setText("书法");
		chat.findViewById(R.id.search).performClick();
		ListView found = chat.findViewById(R.id.list_chatperson);
		// Exactly one chat group must match the keyword "书法".
		waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
		// The row text is the whole label, the group name behind the "群名:" prefix.
		assertEquals("群名:花木书法社", allText(found.getAdapter().getView(0, null, found)));
		found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
		Intent detail = Shadows.shadowOf(chat).getNextStartedActivity();
		assertEquals(GroupDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(made[0], detail.getSerializableExtra("extra_target_object"));

		// the server's groups: by name from the keyboard, by number from the row that appears
		SearchNearbyGroup search = Robolectric.buildActivity(SearchNearbyGroup.class).setup().get();
		EditText keyword = search.findViewById(R.id.edit_search);
		keyword.setText("太极");
		// Calling onEditorAction with IME_ACTION_SEARCH stands in for the keyboard's search key,
		// which starts the name search.
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ListView groups = search.findViewById(R.id.search_group_listView);
		waitFor(() -> groups.getAdapter() != null && groups.getAdapter().getCount() == 1);
		assertTrue(allText(groups.getAdapter().getView(0, null, groups)).contains("花木太极拳"));
		// Once a number is typed, a by-number row is shown, and tapping it runs the search by
		// number.
		keyword.setText("200002");
		search.findViewById(R.id.search_group_bynumber_ly).performClick();
		// Waits until the first row is replaced by the group the number finds.
		waitFor(() -> "张江读书会".equals(((GroupInfo) groups.getAdapter().getItem(0)).getmGroupName()));
		groups.performItemClick(groups.getAdapter().getView(0, null, groups), 0, 0);
		Intent page = Shadows.shadowOf(search).getNextStartedActivity();
		assertEquals(GroupDetailPublicActivity.class.getName(), page.getComponent().getClassName());
		// The detail page receives a group whose id is the number that was typed.
		assertEquals("200002", ((GotyeGroup) page.getSerializableExtra("extra_target_object")).getGroupId());
	}
}
