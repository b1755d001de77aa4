/*
 * Checks the universal search screen against contacts made with SocialTestSupport. A keyword
 * containing "%" makes the screen show a toast instead of searching. A plain keyword lists a
 * header row and the one friend whose name matches. Clicking that friend starts RoomChatActivity
 * with the friend as a GotyeUser extra.
 */
package com.eldevan.lele.search;

import static com.eldevan.lele.qinjia_im.SocialTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.eldevan.lele.R;
import com.eldevan.lele.qinjia_im.activity.RoomChatActivity;
import com.gotye.api.bean.GotyeUser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/** Searching my contacts from the search screen; a keyword with special characters is refused. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	/**
	 * Started once for the class so the sign-in and the friends go through the stub server.
	 */
	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@Test
	public void findsAContactAndOpensTheChat() throws Exception {
		signIn("小明");
		// The friends' ids come back in the order given, so [0] is 王阿姨's.
		String aunt = friends("王阿姨", "李叔叔")[0];
		SearchInUniversalActivity search = Robolectric.buildActivity(SearchInUniversalActivity.class).setup().get();
		EditText input = search.findViewById(R.id.search_input_text);

		input.setText("王%");
		// Runs one second of queued and delayed main-looper work, so anything the text change
		// scheduled gets its turn before the toast is checked.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// The toast's text is read from its own view, and it must equal the invalid_char_toast
		// string.
		assertEquals(search.getString(R.string.invalid_char_toast), allText(ShadowToast.getLatestToast().getView()));

		input.setText("阿姨");
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		ListView contacts = search.findViewById(R.id.contact_listview);
		// a header row, then the one contact that matches
		waitFor(() -> contacts.getAdapter() != null && contacts.getAdapter().getCount() == 2);
		assertTrue(allText(contacts.getAdapter().getView(1, null, contacts)).contains("王阿姨"));
		// Row 1 is clicked because row 0 is the header.
		contacts.performItemClick(contacts.getAdapter().getView(1, null, contacts), 1, 1);
		Intent chat = Shadows.shadowOf(search).getNextStartedActivity();
		assertEquals(RoomChatActivity.class.getName(), chat.getComponent().getClassName());
		// The chat's target is the friend found above, matched by username.
		assertEquals(aunt, ((GotyeUser) chat.getSerializableExtra("extra_target_object")).getUsername());
	}
}
