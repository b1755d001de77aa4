package com.eldevan.lele.contacts;

import static com.eldevan.lele.qinjia_im.SocialTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.eldevan.common.account.BindshipModel;
import com.eldevan.lele.OldManChatContactsActivity;
import com.eldevan.lele.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import stubserver.StubServer;

/** The contacts list, sorted by the names' first letters, and a contact's card. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@Test
	public void contactsAreSortedAndOpenTheirCard() throws Exception {
		signIn("小明");
		String mum = friends("妈妈", "爸爸")[0];
		OldManChatContactsActivity main = Robolectric.buildActivity(OldManChatContactsActivity.class).setup().get();
		ListView contacts = main.findViewById(R.id.country_lvcountry);
		// the header (new friends, my groups), then 爸爸 (B) before 妈妈 (M)
		waitFor(() -> contacts.getAdapter() != null && contacts.getAdapter().getCount() == 3);
		assertEquals("B", ((BindshipModel) contacts.getAdapter().getItem(1)).name_srtLetters);
		assertEquals(mum, ((BindshipModel) contacts.getAdapter().getItem(2)).userJid);

		contacts.performItemClick(contacts.getAdapter().getView(2, null, contacts), 2, 2);
		Intent card = Shadows.shadowOf(main).getNextStartedActivity();
		assertEquals(ContactInfoActivity.class.getName(), card.getComponent().getClassName());
		ContactInfoActivity info = Robolectric.buildActivity(ContactInfoActivity.class, card).setup().get();
		waitFor(() -> allText(info.getWindow().getDecorView()).contains("妈妈"));
		assertTrue(info.findViewById(R.id.textview_send_message).isShown());
	}
}
