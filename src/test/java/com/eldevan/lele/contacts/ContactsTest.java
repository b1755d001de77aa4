/*
 * Drives the contacts screens under Robolectric against the stub server. Each test signs in a new
 * user and creates the people it needs, using numbers from mobile() so they do not clash.
 * Friendships are set up either through the screens or by calling AccountController and
 * AccountHttp directly. They are then checked in three places: the local AccountDB, the server's
 * list read by bindList(), and the other person's offline chat messages read by offline(). Replies
 * arrive asynchronously, so they are polled with waitFor. A screen reached by an intent is built
 * by hand from the intent its parent started, so every step depends on the one before it having
 * finished.
 */
package com.eldevan.lele.contacts;

import static com.eldevan.lele.qinjia_im.SocialTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.common.account.AccountController;
import com.eldevan.common.account.AccountDB;
import com.eldevan.common.account.AccountHttp;
import com.eldevan.common.account.BindshipModel;
import com.eldevan.lele.OldManChatContactsActivity;
import com.eldevan.common.widget.SearchEditText;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeChatListener;
import com.gotye.api.bean.GotyeMessage;
import com.gotye.api.bean.GotyeTargetType;

import org.json.JSONArray;
import org.json.JSONObject;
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
import java.util.List;

import stubserver.StubServer;

/**
 * The contacts list, sorted by the names' first letters, and a contact's card; friends found by number or in
 * the phonebook and asked, requests accepted or deleted, the card's remark, star, birthday and unbind, and
 * what is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

	/**
	 * Runs once before any test of the class, because every test's sign-in and friend calls go to
	 * the stub server.
	 */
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
		// Row 1 is the first contact after the header. 妈妈 was passed to friends() first, yet her
		// row comes after the one lettered B, which shows the order comes from the computed first
		// letter and not from insertion order.
		assertEquals("B", ((BindshipModel) contacts.getAdapter().getItem(1)).name_srtLetters);
		assertEquals(mum, ((BindshipModel) contacts.getAdapter().getItem(2)).userJid);

		// performItemClick takes the row view, its position and its id; position 2 is 妈妈's row.
		contacts.performItemClick(contacts.getAdapter().getView(2, null, contacts), 2, 2);
		// The started intent is only recorded, so the card below is built from it by hand and sees
		// exactly the extras the list put in.
		Intent card = Shadows.shadowOf(main).getNextStartedActivity();
		assertEquals(ContactInfoActivity.class.getName(), card.getComponent().getClassName());
		ContactInfoActivity info = Robolectric.buildActivity(ContactInfoActivity.class, card).setup().get();
		// The card fills in her name after it is created, so the whole window's text is polled
		// instead of being read once.
		waitFor(() -> allText(info.getWindow().getDecorView()).contains("妈妈"));
		assertTrue(info.findViewById(R.id.textview_send_message).isShown());
	}

	@Test
	public void friendsKeptOnlyOnTheServerAreListedOnceFetched() throws Exception {
		String mum = person("妈妈", mobile(), "19650312Y");
		String me = signIn("小明", person("小明", mobile(), ""));
		// The request from mum and my reply with 1 are sent straight to the server and bypass the
		// screens, so the list can show mum only after the main screen fetches it on opening.
		TheApplication.mAccountController.bindRuyiUser(context(), mum, me, 2, "我是妈妈");
		AccountHttp.replyGeneralBindRequest(context(), 1, me, mum, null);
		OldManChatContactsActivity main = Robolectric.buildActivity(OldManChatContactsActivity.class).setup().get();
		ListView contacts = main.findViewById(R.id.country_lvcountry);
		// the header, then mum
		waitFor(() -> contacts.getAdapter() != null && contacts.getAdapter().getCount() == 2);
		// A count of 2 means the header plus exactly one contact, and this contact must be her.
		assertEquals(mum, ((BindshipModel) contacts.getAdapter().getItem(1)).userJid);
	}

	/**
	 * Added to the time-based value so that two calls in the same microsecond still give different
	 * numbers.
	 */
	private static int sMobiles;

	private static String mobile() {
		// The value modulo 100000000 is zero-padded to eight digits after "139", giving 11 digits;
		// for example, a value of 42 gives 13900000042.
		return String.format("139%08d", (System.nanoTime() / 1000 + ++sMobiles) % 100000000);
	}

	/** What waits for someone's phone in the chat when she logs in. */
	private static List<GotyeMessage> offline(String jid) throws Exception {
		final List<GotyeMessage> got = new ArrayList<>();
		// One-element arrays let the callback lambda store its results, which it could not do by
		// reassigning local variables.
		final boolean[] done = { false };
		GotyeAPI hers = otherPhone(jid);
		// The callback's third argument is taken as the list of offline messages.
		hers.addChatListener(listener(GotyeChatListener.class, "onGetOfflineMessage", a -> {
			got.addAll((List<GotyeMessage>) a[2]);
			done[0] = true;
		}));
		// The reply comes later through the listener, so the done flag is polled rather than the
		// list being returned at once.
		hers.getOfflineMsg(GotyeTargetType.GOTYE_USER, null, 10);
		waitFor(() -> done[0]);
		return got;
	}

	/** She asked, I agreed (and marked a birthday of hers), and my friends list was fetched. */
	private static void friendsAlready(String mum, String me, String markBirthday) throws Exception {
		// The order matters: the reply must follow the request, and the birthday mark applies to
		// the friendship that now exists. The list fetch comes last so that AccountDB holds her
		// row, with the mark, which card() reads.
		TheApplication.mAccountController.bindRuyiUser(context(), mum, me, 2, "我是妈妈");
		AccountHttp.replyGeneralBindRequest(context(), 1, me, mum, null);
		AccountController.updataBirthday(context(), null, me, mum, 2, markBirthday);
		TheApplication.mAccountController.getBindListFromServer(context(), me);
	}

	/** Picks an entry of the card's menu (remark, star, unbind). */
	private static void menu(ContactInfoActivity card, int item) {
		// Asserting that the menu button is visible makes a card without the menu fail here,
		// before the popup lookup below.
		assertTrue(card.findViewById(R.id.right_add_rela).isShown());
		card.findViewById(R.id.right_add_rela).performClick();
		// The menu is a popup window outside the activity's view tree, so its list is found
		// through the application's latest popup.
		ListView items = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.popupList);
		// Callers use item 0 for the remark, 1 for the star and 2 for unbinding.
		items.performItemClick(items.getAdapter().getView(item, null, items), item, item);
	}

	/** Opens the card of a friend as the contacts list does. */
	private static ContactInfoActivity card(String jid) {
		// Her row is passed under "msgModel", the key the phonebook test also reads the card's
		// model from. The row exists only after the friends list has been fetched, for example by
		// friendsAlready.
		return Robolectric.buildActivity(ContactInfoActivity.class, new Intent(context(), ContactInfoActivity.class)
				.putExtra("msgModel", AccountDB.getBindshipModelByUserJid(context(), jid))).setup().get();
	}

	/** Waits for the next screen the activity starts. */
	private static Intent next(Activity from) throws Exception {
		final Intent[] started = new Intent[1];
		// getNextStartedActivity consumes the intent it returns, so the intent is saved the first
		// time the result is not null.
		waitFor(() -> (started[0] = Shadows.shadowOf(from).getNextStartedActivity()) != null);
		return started[0];
	}

	@Test
	public void aUserFoundByNumberIsAskedAndTheServerKeepsTheRequest() throws Exception {
		// The number is kept separately because the search screen types the number, while the id
		// returned by person() is what the server checks use.
		String mumMobile = mobile();
		String mum = person("妈妈", mumMobile, "19650312Y");
		String me = signIn("小明", person("小明", mobile(), ""));

		// the main screen's menu opens "add friend", whose search entry looks a number up
		AddOrNewFriend add = Robolectric.buildActivity(AddOrNewFriend.class,
				new Intent().setClassName(context(), AddOrNewFriend.class.getName())).setup().get();
		add.findViewById(R.id.search_friend_layout).performClick();
		SearchFriendByNumber search = Robolectric.buildActivity(SearchFriendByNumber.class, next(add)).setup().get();
		((EditText) search.findViewById(R.id.search_input_text)).setText(mumMobile);
		// The lookup is asynchronous; next(search) waits for the card intent that its reply
		// starts.
		search.findViewById(R.id.searchfriendbynumber_searchLayout).performClick();

		// her card, as someone not yet a friend: "add" asks for a verification message
		Intent card = next(search);
		// The stranger flag makes FamilyInfoActivity offer to add her instead of showing a
		// friend's card.
		assertTrue(card.getBooleanExtra(AddOrNewFriend.EXTRA_IS_FOR_STRANGER, false));
		FamilyInfoActivity info = Robolectric.buildActivity(FamilyInfoActivity.class, card).setup().get();
		assertTrue(allText(info.getWindow().getDecorView()).contains("妈妈"));
		info.findViewById(R.id.sendmsg_to_family).performClick();
		SendVerification verify = Robolectric.buildActivity(SendVerification.class, next(info)).setup().get();
		verify.findViewById(R.id.right_confirm_text).performClick();
		// The screen finishes only after sending, so once it is finishing the request has reached
		// the server.
		waitFor(() -> verify.isFinishing());

		// the server keeps it as her request to answer, and it reaches her phone
		JSONArray hers = bindList(mum);
		// Her list holds exactly one row: from me, with bindStatus 0 because it is unanswered (an
		// accepted request reads 1 in later tests), and positive 2, as given by this path.
		assertEquals(1, hers.length());
		JSONObject row = hers.getJSONObject(0);
		assertEquals(me, row.getString("userjid"));
		assertEquals(0, row.getInt("bindStatus"));
		assertEquals(2, row.getInt("positive"));
		// The single offline message is the notice of the request.
		assertEquals(1, offline(mum).size());
	}

	@Test
	public void requestsAreAcceptedOrDeletedFromNewFriends() throws Exception {
		String mum = person("妈妈", mobile(), "19650312Y");
		String stranger = person("推销员", mobile(), "");
		String me = signIn("小明", person("小明", mobile(), ""));
		// their phones ask me
		assertEquals(-1, TheApplication.mAccountController.bindRuyiUser(context(), mum, me, 2, "我是妈妈"));
		assertEquals(-1, TheApplication.mAccountController.bindRuyiUser(context(), stranger, me, 1, "买保险吗"));

		// the contacts tab fetches the friends list; "new friends" shows both requests
		OldManChatContactsActivity main = Robolectric.buildActivity(OldManChatContactsActivity.class).setup().get();
		// The main screen fetches the list when it opens; waiting for mum's row in AccountDB
		// confirms the fetch has landed before the adapter is read.
		waitFor(() -> AccountDB.getBindshipModelByUserJid(context(), mum) != null);
		ListView contacts = main.findViewById(R.id.country_lvcountry);
		waitFor(() -> contacts.getAdapter() != null && contacts.getAdapter().getCount() > 0);
		// Row 0 is the header, and its new-friends entry opens AddOrNewFriend.
		contacts.getAdapter().getView(0, null, contacts).findViewById(R.id.news_relation).performClick();
		AddOrNewFriend news = Robolectric.buildActivity(AddOrNewFriend.class, next(main)).setup().get();
		ListView rows = news.findViewById(R.id.family_list);
		assertEquals(2, rows.getAdapter().getCount());
		// The test does not fix the order of the two requests, so her index is found by id: 0 if
		// row 0 is hers, otherwise 1.
		int hers = mum.equals(((BindshipModel) rows.getAdapter().getItem(0)).userJid) ? 0 : 1;
		View row = rows.getAdapter().getView(hers, null, rows);
		// An unanswered request shows the agree label.
		assertTrue(allText(row).contains(news.getString(R.string.newfriend_agree)));

		// agreeing makes both friends on the server and here
		row.findViewById(R.id.shareLayout).performClick();
		// Agreeing is saved asynchronously, so the local row is polled until bindStatus becomes 1;
		// the server row is then checked for the same value.
		waitFor(() -> AccountDB.getBindshipModelByUserJid(context(), mum).bindStatus == 1);
		assertEquals(1, bindList(mum).getJSONObject(0).getInt("bindStatus"));

		// a long press deletes the other request, here and on the server
		int his = stranger.equals(((BindshipModel) rows.getAdapter().getItem(0)).userJid) ? 0 : 1;
		// The long press is fired through the list's listener directly, and the first choice of
		// the dialog it opens deletes the request.
		rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getAdapter().getView(his, null, rows), his, his);
		ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_body_list);
		choices.performItemClick(choices.getAdapter().getView(0, null, choices), 0, 0);
		// Deletion must have happened both locally and on the server before the wait ends.
		waitFor(() -> AccountDB.getBindshipModelByUserJid(context(), stranger) == null && bindList(stranger).length() == 0);
	}

	@Test
	public void theCardSavesARemarkAStarAndHerOwnBirthday() throws Exception {
		String mum = person("妈妈", mobile(), "19650312Y");
		String me = signIn("小明", person("小明", mobile(), ""));
		// The marked date differs from the one given to person() for her, which is why the card
		// later offers to take her own birthday.
		friendsAlready(mum, me, "19650313Y");
		ContactInfoActivity card = card(mum);
		// her birthday turns to its lunar page, the dots following
		((ViewPager) card.findViewById(R.id.viewpager_next_birthday_info)).setCurrentItem(1);

		menu(card, 0);
		// The remark screen is started for a result, so its intent is taken from the for-result
		// record.
		Intent toRemark = Shadows.shadowOf(card).getNextStartedActivityForResult().intent;
		FamilyRemarkActivity remark = Robolectric.buildActivity(FamilyRemarkActivity.class, toRemark).setup().get();
		((SearchEditText) remark.findViewById(R.id.edit_family_ship)).setEditText("老妈");
		remark.findViewById(R.id.right_confirm_text).performClick();
		waitFor(() -> remark.isFinishing());
		// A result is not passed automatically between activities built by hand, so the remark
		// screen's result intent is handed back to the card explicitly.
		Shadows.shadowOf(card).receiveResult(toRemark, Activity.RESULT_OK, Shadows.shadowOf(remark).getResultIntent());
		assertEquals("老妈", ((TextView) card.findViewById(R.id.textview_contact_name)).getText().toString());

		menu(card, 1);
		// Menu item 1 stars her; the change is saved asynchronously, so AccountDB is polled.
		waitFor(() -> AccountDB.getBindshipModelByUserJid(context(), mum).getIsStarred());

		// the birthday I marked is not hers: the mark offers to take hers
		card.findViewById(R.id.imageview_next_birthday_edit).performClick();
		Intent toModify = Shadows.shadowOf(card).getNextStartedActivityForResult().intent;
		ModifyBirthdayActivity modify = Robolectric.buildActivity(ModifyBirthdayActivity.class, toModify).setup().get();
		// textview_synchro replaces my mark with her own birthday, and right_add_rela saves it.
		modify.findViewById(R.id.textview_synchro).performClick();
		modify.findViewById(R.id.right_add_rela).performClick();
		waitFor(() -> modify.isFinishing());
		Shadows.shadowOf(card).receiveResult(toModify, Activity.RESULT_OK, Shadows.shadowOf(modify).getResultIntent());
		// Runs the UI updates the card posted while handling the result before the visibilities
		// are read.
		ShadowLooper.idleMainLooper();
		// The edit icon disappears once the mark matches her birthday; the star icon remains from
		// the earlier step.
		assertEquals(View.GONE, card.findViewById(R.id.imageview_next_birthday_edit).getVisibility());
		assertEquals(View.VISIBLE, card.findViewById(R.id.imageview_contact_star).getVisibility());

		// the server keeps all three for the next time the list is fetched
		JSONObject row = bindList(me).getJSONObject(0);
		// The server row holds all three changes, including her own date in place of the mark set
		// in friendsAlready.
		assertEquals("老妈", row.getString("remark"));
		assertEquals(BindshipModel.STARRED, row.getInt("starTag"));
		assertEquals("19650312Y", row.getString("markBirthday"));
	}

	/** "New friends" opened before the friends list was ever fetched asks the server itself. */
	@Test
	public void newFriendsFetchesARequestKeptOnlyOnTheServer() throws Exception {
		String mum = person("妈妈", mobile(), "19650312Y");
		String me = signIn("小明", person("小明", mobile(), ""));
		// Only the request is made and the list is never fetched, so the row can only come from
		// the screen's own request to the server.
		TheApplication.mAccountController.bindRuyiUser(context(), mum, me, 2, "我是妈妈");
		AddOrNewFriend news = Robolectric.buildActivity(AddOrNewFriend.class, new Intent()
				.putExtra(AddOrNewFriend.EXTRA_NEW_OR_STAR, AddOrNewFriend.EXTRA_VALUE_NEW)).setup().get();
		ListView rows = news.findViewById(R.id.family_list);
		waitFor(() -> rows.getAdapter().getCount() == 1);
		// The waiting view hides once that fetch has returned.
		assertEquals(View.GONE, news.findViewById(R.id.familyship_waitingView).getVisibility());
	}

	/** The relations screen, too, fetches the requests itself and drops its waiting view. */
	@Test
	public void theRelationsScreenFetchesARequestKeptOnlyOnTheServer() throws Exception {
		String mum = person("妈妈", mobile(), "19650312Y");
		String me = signIn("小明", person("小明", mobile(), ""));
		// As in the test above, no list is fetched beforehand.
		TheApplication.mAccountController.bindRuyiUser(context(), mum, me, 2, "我是妈妈");
		FamilyShipActivity ship = Robolectric.buildActivity(FamilyShipActivity.class, new Intent()
				.putExtra(FamilyShipActivity.EXTRA_IS_FOR_NEW_RELATIONSHIP, true)).setup().get();
		ListView rows = ship.findViewById(R.id.family_list);
		waitFor(() -> rows.getAdapter().getCount() == 1);
		assertEquals(View.GONE, ship.findViewById(R.id.familyship_waitingView).getVisibility());
	}

	@Test
	public void unbindingEndsTheFriendshipOnBothSides() throws Exception {
		String mum = person("妈妈", mobile(), "19650312Y");
		String me = signIn("小明", person("小明", mobile(), ""));
		friendsAlready(mum, me, "19650312Y");
		ContactInfoActivity card = card(mum);

		// Item 2 unbinds, after the confirmation dialog.
		menu(card, 2);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
		// The card closes once unbinding has succeeded.
		waitFor(() -> card.isFinishing());
		assertEquals(null, AccountDB.getBindshipModelByUserJid(context(), mum));
		// The friendship is gone on both sides: there is no local row and no server row.
		assertEquals(0, bindList(mum).length());
		// her phone is told
		assertEquals(1, offline(mum).size());
	}

	@Test
	public void thePhonebookOffersToAddUsersAndInviteTheOthers() throws Exception {
		String mumMobile = mobile();
		String mum = person("妈妈", mumMobile, "19650312Y");
		signIn("小明", person("小明", mobile(), ""));
		// the phone's contacts
		DeviceRows.put(ContactsContract.AUTHORITY, new String[] { "display_name", "data1" },
				new Object[] { "妈妈", mumMobile }, new Object[] { "王阿姨", "13012345678" });

		// Built without an intent, as the main screen's menu would open it.
		AddOrNewFriend add = Robolectric.buildActivity(AddOrNewFriend.class).setup().get();
		add.findViewById(R.id.search_phont_contact).performClick();
		PhonebookMain book = Robolectric.buildActivity(PhonebookMain.class, next(add)).setup().get();
		ListView rows = book.findViewById(R.id.phonebook_listView);
		// Both device rows are listed, whether or not the person has an account.
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
		// sorted by pinyin: 妈妈 (M), then 王阿姨 (W), who has no account
		final View[] mumRow = new View[1];
		// The label depends on an account lookup that returns later, so the row view is rebuilt on
		// each poll, and the last view built is kept for the click.
		waitFor(() -> {
			mumRow[0] = rows.getAdapter().getView(0, null, rows);
			return allText(mumRow[0]).contains(book.getString(R.string.contactinfo_tobeadded));
		});
		mumRow[0].performClick();
		Intent card = next(book);
		// A user with an account opens the stranger card, which carries her BindshipModel under
		// "msgModel".
		assertTrue(card.getBooleanExtra(AddOrNewFriend.EXTRA_IS_FOR_STRANGER, false));
		assertEquals(mum, ((BindshipModel) card.getSerializableExtra("msgModel")).userJid);

		View auntRow = rows.getAdapter().getView(1, null, rows);
		assertTrue(allText(auntRow).contains(book.getString(R.string.contactinfo_toinvite)));
		// Someone without an account opens FamilyInfoActivity for an invite, showing the phonebook
		// name.
		auntRow.performClick();
		FamilyInfoActivity invite = Robolectric.buildActivity(FamilyInfoActivity.class, next(book)).setup().get();
		assertTrue(allText(invite.getWindow().getDecorView()).contains("王阿姨"));
	}

	@Test
	public void searchingMyselfOrAnUnknownNumberAskingAFriendAgainAndABlankRemarkAreRefused() throws Exception {
		String me = signIn("小明", person("小明", mobile(), ""));
		SearchFriendByNumber search = Robolectric.buildActivity(SearchFriendByNumber.class).setup().get();
		EditText number = search.findViewById(R.id.search_input_text);
		// Searching for my own id is refused before any request is sent, so the toast is read
		// without waiting.
		number.setText(me);
		search.findViewById(R.id.searchfriendbynumber_searchLayout).performClick();
		assertEquals(search.getString(R.string.current_search_self), toast());
		// Every number from mobile() starts with 139, so this one matches none of the people
		// created here. That refusal comes only after the server replies.
		number.setText("13000000000");
		search.findViewById(R.id.searchfriendbynumber_searchLayout).performClick();
		waitFor(() -> search.getString(R.string.user_no_exist).equals(toast()));
		// Neither search may open a card.
		assertEquals(null, Shadows.shadowOf(search).getNextStartedActivity());

		String mum = person("妈妈", mobile(), "19650312Y");
		friendsAlready(mum, me, "19650312Y");
		// asking a friend again sends nothing
		SendVerification again = Robolectric.buildActivity(SendVerification.class, new Intent()
				.putExtra(SendVerification.EXTRA_USERJID, mum)).setup().get();
		// The screen is given only the target id; since she is already a friend, nothing is sent.
		again.findViewById(R.id.right_confirm_text).performClick();
		waitFor(() -> again.getString(R.string.already_is_friend).equals(toast()));
		// Her row stays at 1 instead of going back to pending.
		assertEquals(1, bindList(mum).getJSONObject(0).getInt("bindStatus"));
		FamilyRemarkActivity remark = Robolectric.buildActivity(FamilyRemarkActivity.class, new Intent()
				.putExtra("msgModel", AccountDB.getBindshipModelByUserJid(context(), mum))).setup().get();
		((SearchEditText) remark.findViewById(R.id.edit_family_ship)).setEditText("  ");
		remark.findViewById(R.id.right_confirm_text).performClick();
		assertEquals(remark.getString(R.string.please_input_remark), toast());
		assertTrue(!remark.isFinishing());
	}

	@Test
	public void theRelationsScreenAgreesToARequestAndOpensTheSearches() throws Exception {
		String mum = person("妈妈", mobile(), "19650312Y");
		String me = signIn("小明", person("小明", mobile(), ""));
		TheApplication.mAccountController.bindRuyiUser(context(), mum, me, 2, "我是妈妈");
		// The list is fetched before the screen opens, so the row count is read at once without
		// waiting.
		TheApplication.mAccountController.getBindListFromServer(context(), me);
		FamilyShipActivity ship = Robolectric.buildActivity(FamilyShipActivity.class, new Intent()
				.putExtra(FamilyShipActivity.EXTRA_IS_FOR_NEW_RELATIONSHIP, true)).setup().get();
		ListView rows = ship.findViewById(R.id.family_list);
		assertEquals(1, rows.getAdapter().getCount());
		String row = allText(rows.getAdapter().getView(0, null, rows));
		// The row text is the assertion message, so a failure shows what the row actually said.
		assertTrue(row, row.contains("妈妈") && row.contains(ship.getString(R.string.wait_me_agree)));
		// Clicking a pending row opens a confirmation dialog, and its button agrees to the
		// request.
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.confirmDlg_btn).performClick();
		// friends on the server; the list of pending ones is empty
		waitFor(() -> bindList(mum).getJSONObject(0).getInt("bindStatus") == 1 && rows.getAdapter().getCount() == 0);
		// With no pending rows left, the empty view shows the no-bind text.
		assertEquals(ship.getString(R.string.no_bind), ((TextView) ship.findViewById(R.id.tv_empty)).getText().toString());

		// Both search entries on this screen open the same screens as in AddOrNewFriend.
		ship.findViewById(R.id.search_friend_layout).performClick();
		assertEquals(SearchFriendByNumber.class.getName(), next(ship).getComponent().getClassName());
		ship.findViewById(R.id.search_phont_contact).performClick();
		assertEquals(PhonebookMain.class.getName(), next(ship).getComponent().getClassName());
	}

	private static String toast() {
		// Returns null when no toast has been shown; otherwise it returns all the text in the
		// toast's view.
		return ShadowToast.getLatestToast() == null ? null : allText(ShadowToast.getLatestToast().getView());
	}
}
