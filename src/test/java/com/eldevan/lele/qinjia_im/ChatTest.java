package com.eldevan.lele.qinjia_im;

import static com.eldevan.lele.qinjia_im.SocialTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.eldevan.lele.R;
import com.eldevan.lele.qinjia_im.activity.RoomChatActivity;
import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeChatListener;
import com.gotye.api.bean.GotyeMessage;
import com.gotye.api.bean.GotyeTargetType;
import com.gotye.api.bean.GotyeTextMessage;
import com.gotye.api.bean.GotyeUser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** Family chat through the app's chat screen and the IM stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@SuppressWarnings("unchecked")
	@Test
	public void textReachesTheFriendWhenSheLogsIn() throws Exception {
		String me = signIn("小明");
		String friend = newJid();
		GotyeUser target = new GotyeUser(friend);
		target.setNickName("妈妈");
		Intent intent = new Intent(context(), RoomChatActivity.class).putExtra("extra_target_object", target);
		ActivityController<RoomChatActivity> chat = Robolectric.buildActivity(RoomChatActivity.class, intent).setup();
		RoomChatActivity activity = chat.get();
		((EditText) activity.findViewById(R.id.editTextMsg)).setText("晚饭吃了吗");
		activity.findViewById(R.id.sendTextBtn).performClick();
		waitFor(() -> allText(activity.getWindow().getDecorView()).contains("晚饭吃了吗"));

		// the friend logs in later and fetches what was kept for her
		GotyeAPI her = otherPhone(friend);
		final List<GotyeMessage> got = new ArrayList<>();
		her.addChatListener((GotyeChatListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { GotyeChatListener.class }, (p, m, a) -> {
					if (m.getName().equals("onGetOfflineMessage")) got.addAll((List<GotyeMessage>) a[2]);
					return null;
				}));
		her.getOfflineMsg(GotyeTargetType.GOTYE_USER, null, 10);
		waitFor(() -> got.size() == 1);
		assertEquals("晚饭吃了吗", ((GotyeTextMessage) got.get(0)).getText());
		assertEquals(me, got.get(0).getSender().getUsername());
		assertTrue(got.get(0).getTarget().equals(target));
	}
}
