package com.eldevan.lele.qinjia_im;

import static com.eldevan.lele.qinjia_im.SocialTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.eldevan.lele.R;
import com.eldevan.lele.qinjia_im.activity.GroupListActivity;
import com.eldevan.lele.qinjia_im.activity.RoomChatActivity;
import com.eldevan.lele.qinjia_im.activity.StartGroupChatActivity;
import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeChatListener;
import com.gotye.api.bean.GotyeGroup;
import com.gotye.api.bean.GotyeMessage;
import com.gotye.api.bean.GotyeTargetType;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** Private groups: created from contacts, listed under my groups, their members told. */
@RunWith(RobolectricTestRunner.class)
public class GroupTest {

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@SuppressWarnings("unchecked")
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
		waitFor(() -> contacts.getChildCount() == 2);
		contacts.performItemClick(contacts.getChildAt(0), 0, 0);
		contacts.performItemClick(contacts.getChildAt(1), 1, 1);
		picker.findViewById(R.id.right_confirm_text).performClick();

		// the group is made, both are added on the server, and the chat opens as its creator
		final Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = Shadows.shadowOf(picker).getNextStartedActivity()) != null);
		Intent chat = started[0];
		assertEquals(RoomChatActivity.class.getName(), chat.getComponent().getClassName());
		GotyeGroup group = (GotyeGroup) chat.getSerializableExtra("extra_target_object");
		assertTrue(chat.getBooleanExtra("creator", false));

		// mum's phone gets the group's first message
		GotyeAPI hers = otherPhone(mum);
		final List<GotyeMessage> got = new ArrayList<>();
		hers.addChatListener((GotyeChatListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { GotyeChatListener.class }, (p, m, a) -> {
					if (m.getName().equals("onGetOfflineMessage")) got.addAll((List<GotyeMessage>) a[2]);
					return null;
				}));
		hers.getOfflineMsg(GotyeTargetType.GOTYE_GROUP, null, 10);
		waitFor(() -> got.size() == 1);
		assertEquals(group, got.get(0).getTarget());

		// and my groups lists it
		GroupListActivity again = Robolectric.buildActivity(GroupListActivity.class).setup().get();
		ListView list = again.findViewById(R.id.list_chatperson);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertEquals(group.getGroupId(), ((GotyeGroup) list.getAdapter().getItem(0)).getGroupId());
	}
}
