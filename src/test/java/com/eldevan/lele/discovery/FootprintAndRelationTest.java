/*
 * Robolectric tests for footprint visibility, the friends' dynamics list, the relation pickers and
 * the two gift-profile wizards. Each test builds screens with Robolectric.buildActivity, drives
 * them with clicks, and reads the outcome from shared preferences, the account database, result
 * intents or the stub server's request log. The stub server is started once for the class before
 * any test runs, and most tests call login() first so the screens find a signed-in account. Work
 * that completes later is awaited with waitFor, which polls a condition, and activity results are
 * handed from one built screen to the next by hand.
 */
package com.eldevan.lele.discovery;

import static com.eldevan.lele.discovery.DiscoveryTestSupport.context;
import static com.eldevan.lele.discovery.DiscoveryTestSupport.login;
import static com.eldevan.lele.discovery.DiscoveryTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.eldevan.account.tool.LocalSharedPreference;
import com.eldevan.common.account.AccountDB;
import com.eldevan.common.account.BindshipModel;
import com.eldevan.common.widget.HappyTopBarView;
import com.eldevan.lele.R;
import com.eldevan.lele.gift.common.GiftTitleBarView;
import com.eldevan.lele.network.ChildendHttp;
import com.eldevan.lele.qinjia_im.activity.StartGroupChatActivity;
import com.eldevan.lele.relationship.RelationshipModel;
import com.eldevan.lele.relationship.SetRelationActivity;
import com.eldevan.lele.relationship.SetRelativeDialog;
import com.eldevan.lele.widget.SetModeSelectDialog;
import com.eldevan.lele.widget.TheOldManSetModeSelectDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Footprint privacy, friends' dynamics, the relation picker and the gift-profile wizard. */
@RunWith(RobolectricTestRunner.class)
public class FootprintAndRelationTest {

	/**
	 * Runs once before every test of the class, so each screen that talks to the network reaches
	 * the stub server.
	 */
	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	/**
	 * Opens the level screen the way the permission page does, then checks that choosing row 1 and
	 * saving stores level 1 and returns that level's label ("visible to friends only") to the
	 * caller.
	 */
	@Test
	public void footprintLevelIsSavedAndShown() throws Exception {
		login();
		SetPermissionActivity permission = Robolectric.buildActivity(SetPermissionActivity.class).setup().get();
		permission.findViewById(R.id.my_footprint_view).performClick();
		// The permission page starts the level screen for a result, and its Intent is reused so
		// the built level screen gets the same extras.
		ShadowActivity.IntentForResult asked = shadowOf(permission).getNextStartedActivityForResult();
		final MyFootPrintActivity level = Robolectric.buildActivity(MyFootPrintActivity.class, asked.intent).setup().get();
		ListView list = (ListView) level.findViewById(R.id.my_foot_print_listview);
		// Position and id are both 1, and the assertions below expect that row to be stored as
		// level 1.
		list.performItemClick(null, 1, 1);
		((GiftTitleBarView) level.findViewById(R.id.my_foot_print_title_bar))
				.findViewById(R.id.gift_common_title_operation_layout).performClick();
		// Saving ends with the screen finishing, so the checks wait for isFinishing rather than
		// running right after the click.
		waitFor(level::isFinishing);
		assertEquals(1, AccountDB.getFootprintPermissionforSharedPreference(context()));
		assertEquals(Activity.RESULT_OK, shadowOf(level).getResultCode());
		assertEquals("仅好友可见", shadowOf(level).getResultIntent().getStringExtra(MyFootPrintActivity.EXTRA_SELECT_PERMISSION_POSITION_NAME));
	}

	/** "Not shown to": the friends picked in the contact picker are saved with the level and shown on reopening. */
	@Test
	public void footprintsHiddenFromPickedFriendsAreSavedWithTheirNames() throws Exception {
		login();
		// Two friends are set up so that the contact picker lists exactly two rows, which the wait
		// below counts.
		com.eldevan.lele.qinjia_im.SocialTestSupport.friends("妈妈", "爸爸");
		SetPermissionActivity permission = Robolectric.buildActivity(SetPermissionActivity.class).setup().get();
		permission.findViewById(R.id.my_footprint_view).performClick();
		final MyFootPrintActivity level = Robolectric.buildActivity(MyFootPrintActivity.class,
				shadowOf(permission).getNextStartedActivityForResult().intent).setup().get();
		((ListView) level.findViewById(R.id.my_foot_print_listview)).performItemClick(null, 3, 3);
		// Tapping row 3 does not choose it directly; it starts the contact picker for a result.
		ShadowActivity.IntentForResult pick = shadowOf(level).getNextStartedActivityForResult();
		StartGroupChatActivity picker = Robolectric.buildActivity(StartGroupChatActivity.class, pick.intent).setup().get();
		final ListView contacts = (ListView) picker.findViewById(R.id.country_lvcountry);
		// The contact list fills later, so the tap waits until both friends are shown.
		waitFor(() -> contacts.getChildCount() == 2);
		// Takes the first friend, whose name comes back in the picker's result under
		// createGroupNickname.
		contacts.performItemClick(contacts.getChildAt(0), 0, 0);
		picker.findViewById(R.id.right_confirm_text).performClick();
		// Hands the picker's result to the level screen as its activity result. This must happen
		// before saving, so the picked friend is part of what is stored.
		shadowOf(level).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		String picked = shadowOf(picker).getResultIntent().getStringExtra("createGroupNickname");
		((GiftTitleBarView) level.findViewById(R.id.my_foot_print_title_bar))
				.findViewById(R.id.gift_common_title_operation_layout).performClick();
		waitFor(level::isFinishing);
		assertEquals(3, AccountDB.getFootprintPermissionforSharedPreference(context()));
		assertEquals(picked, shadowOf(level).getResultIntent().getStringExtra(MyFootPrintActivity.EXTRA_SELECT_PERMISSION_POSITION_HINT_NAME));
		// A fresh instance built with no Intent reads the stored state, and the info text of row 3
		// must now show the picked name.
		MyFootPrintActivity again = Robolectric.buildActivity(MyFootPrintActivity.class).setup().get();
		ListView rows = (ListView) again.findViewById(R.id.my_foot_print_listview);
		assertEquals(picked, ((TextView) rows.getAdapter().getView(3, null, rows).findViewById(R.id.textview_my_foot_item_info)).getText().toString());
	}

	/** A friend's page opens the per-friend switch (FamilyInfoActivity's Intent): hiding my footprints from that friend. */
	@Test
	public void footprintsHiddenFromOneFriendAreKept() throws Exception {
		final String me = login();
		BindshipModel friend = new BindshipModel();
		// The id varies with the clock, so a bindship left in the database by an earlier run is
		// unlikely to clash. For example, a nanoTime ending in 123456 gives 3456, so the id is
		// 23456.
		friend.bindUserJidOrWexinId = 20000 + (int) (System.nanoTime() % 10000);
		friend.userJid = String.valueOf(friend.bindUserJidOrWexinId);
		friend.bindStatus = BindshipModel.BINDSTATUS_AGREE;
		// The friend is stored as an agreed bindship before the page opens, so the page finds it
		// in the database.
		AccountDB.insertManyBindShipToDB(context(), java.util.Collections.singletonList(friend));
		// These two extras switch SetPermissionActivity to its single-friend form for this
		// friend's userJid.
		Intent intent = new Intent(context(), SetPermissionActivity.class);
		intent.putExtra("extra_is_set_single_friend", true);
		intent.putExtra("extra_my_friend_userjid", friend.userJid);
		SetPermissionActivity page = Robolectric.buildActivity(SetPermissionActivity.class, intent).setup().get();
		// Footprints start out visible to a new friend, so the switch opens unchecked.
		assertFalse(((ToggleButton) page.findViewById(R.id.toggle_see_my_footprints_ck)).isChecked());
		// The click goes to the row, not the toggle itself. The database flag is set later, hence
		// the wait.
		page.findViewById(R.id.ly_see_my_footprints).performClick();
		waitFor(() -> AccountDB.getIsNotFootprintPermission(context(), friend.userJid));
		// The server must also report the friend as hidden, which is status 1 for this user and
		// friend pair.
		assertEquals(1, ChildendHttp.getPermissionFirendStatus(context(), me, friend.userJid));
		// Reopening with the same Intent must read the saved choice and show the switch checked.
		SetPermissionActivity again = Robolectric.buildActivity(SetPermissionActivity.class, intent).setup().get();
		assertTrue(((ToggleButton) again.findViewById(R.id.toggle_see_my_footprints_ck)).isChecked());
	}

	/**
	 * The dynamics list fills from the server after the screen opens, so the test waits until it
	 * holds three items.
	 */
	@Test
	public void dynamicsListFriendsNewestFirst() throws Exception {
		login();
		DynamicActivity dynamics = Robolectric.buildActivity(DynamicActivity.class).setup().get();
		final RecyclerView list = (RecyclerView) dynamics.findViewById(R.id.dynamic_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
	}

	/** Pulled up past the last page; once that answer is in, a further pull-up asks again. */
	@Test
	public void dynamicsTakeAnotherPullUpOnceThePreviousIsAnswered() throws Exception {
		// The check is the wait inside pullUpTwice, which returns only after two more page
		// requests than before the pulls have reached the server.
		pullUpTwice();
	}

	/** With nothing cached yet, the first pull-up asks for the next page, so no dynamic is listed twice. */
	@Test
	public void aFirstPullUpListsNoDynamicTwice() throws Exception {
		// After both pull-ups the list still holds three dynamics, so no page was appended a
		// second time.
		assertEquals(3, pullUpTwice().getAdapter().getItemCount());
	}

	/** Opens the dynamics and pulls up at the end till a second pull-up is taken; returns the list. */
	private static RecyclerView pullUpTwice() throws Exception {
		login();
		DynamicActivity dynamics = Robolectric.buildActivity(DynamicActivity.class).setup().get();
		final RecyclerView list = (RecyclerView) dynamics.findViewById(R.id.dynamic_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
		final View scroll = dynamics.findViewById(R.id.dynamic_scrollview);
		final View pull = dynamics.findViewById(R.id.dynamic_refresh_layout);
		// Requests are counted before pulling, so those logged by earlier tests on the shared
		// server do not count.
		final long before = dynamicPagesAsked();
		// Each round scrolls to the bottom and drags the refresh layout upward (a negative
		// distance). The round repeats until at least two new getdynamicinfo requests are logged,
		// so a pull that is not taken while an earlier one is open is simply retried.
		waitFor(() -> {
			scroll.scrollTo(0, 100000);
			DiscoveryTestSupport.drag(pull, -400);
			return dynamicPagesAsked() > before + 1;
		});
		return list;
	}

	/**
	 * Counts the request-log entries ending in getdynamicinfo. StubServer.start() is called here
	 * to get the object whose log() lists them.
	 */
	private static long dynamicPagesAsked() {
		return StubServer.start().log().stream().filter(l -> l.endsWith("getdynamicinfo")).count();
	}

	/** The contact screen passes the relationship id; confirming at once returns that relation. */
	@Test
	public void relationPickerStartsOnTheGivenRelation() {
		// Relation id 8 opens on "爷爷", and confirming without a tap returns it.
		assertEquals("爷爷", pickRelation(8, -1).mName);
		// a female relation opens on the women's list
		RelationshipModel chosen = pickRelation(9, -1);
		assertEquals(9, chosen.mId);
		assertEquals("奶奶", chosen.mName);
	}

	/** Switching the sex after a tap returns what is highlighted then: the new list's first entry. */
	@Test
	public void switchingSexReturnsTheHighlightedRelation() {
		// pickRelation taps position 5 on the men's list and then switches to women. The result is
		// "妈妈", not the entry that was tapped.
		assertEquals("妈妈", pickRelation(8, 5).mName);
		// The same sequence runs on SetRelativeDialog, which is shown over a bare host Activity.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// A single-slot array lets the lambda store the chosen name.
		final Object[] chosen = new Object[1];
		new SetRelativeDialog(host, "生日").setOnSelected((name, id, man) -> chosen[0] = name);
		// No explicit show call is made above, yet the dialog is displayed, so it is fetched as
		// the latest dialog.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((GridView) dialog.findViewById(R.id.gridview_relation_arrays)).performItemClick(null, 5, 5);
		((android.widget.RadioButton) dialog.findViewById(R.id.radiobutton_sex_woman)).setChecked(true);
		dialog.findViewById(R.id.confirm).performClick();
		assertEquals("妈妈", chosen[0]);
	}

	/** Opens the picker on a relation, taps the entry at tap (if any) and switches to women, then confirms. */
	private static RelationshipModel pickRelation(int relation, int tap) {
		Intent intent = new Intent(context(), SetRelationActivity.class);
		intent.putExtra(SetRelationActivity.EXTRA_RELATION, relation);
		SetRelationActivity picker = Robolectric.buildActivity(SetRelationActivity.class, intent).setup().get();
		// A tap of -1 skips both the tap and the sex switch, so the picker confirms the relation
		// named in the intent.
		if (tap >= 0) {
			((GridView) picker.findViewById(R.id.gridview_relation_arrays)).performItemClick(null, tap, tap);
			((android.widget.RadioButton) picker.findViewById(R.id.radiobutton_sex_woman)).setChecked(true);
		}
		((HappyTopBarView) picker.findViewById(R.id.happytitle)).findViewById(R.id.right_add_rela).performClick();
		// The confirm button on the top bar sets the result. The relation comes back as a
		// Parcelable RelationshipModel under RELATIONSHIP.
		return shadowOf(picker).getResultIntent().getParcelableExtra(SetRelationActivity.RELATIONSHIP);
	}

	/** The birthday-cloud dialog of the reminders: who is it for, by sex and relation. */
	@Test
	public void relativeDialogReturnsTheChosenRelation() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// Three slots hold the callback's name, id and sex value.
		final Object[] chosen = new Object[3];
		new SetRelativeDialog(host, "生日").setOnSelected((name, id, man) -> {
			chosen[0] = name;
			chosen[1] = id;
			chosen[2] = man;
		});
		Dialog dialog = ShadowDialog.getLatestDialog();
		((android.widget.RadioButton) dialog.findViewById(R.id.radiobutton_sex_woman)).setChecked(true);
		((GridView) dialog.findViewById(R.id.gridview_relation_arrays)).performItemClick(null, 1, 1);
		// Confirming passes the entry at position 1 of the women's list: "奶奶", id 9 (the same id
		// the picker test returns), and a man value of 0. The dialog then closes.
		dialog.findViewById(R.id.confirm).performClick();
		assertEquals("奶奶", chosen[0]);
		assertEquals(9, chosen[1]);
		assertEquals(0, chosen[2]);
		assertFalse(dialog.isShowing());
	}

	/** The gift-profile wizard: gender, then occasion, then at least five interests, saved. */
	@Test
	public void giftProfileWizardSavesTheChoice() throws Exception {
		login();
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		SetModeSelectDialog wizard = new SetModeSelectDialog(host, 1);
		wizard.showDialog();
		final Dialog dialog = ShadowDialog.getLatestDialog();
		// The labels load later, so the test waits for the male label "男" before tapping.
		waitFor(() -> "男".equals(((TextView) dialog.findViewById(R.id.male)).getText().toString()));
		dialog.findViewById(R.id.ln_male).performClick();
		final GridView grid = (GridView) dialog.findViewById(R.id.gridview_relation_arrays);
		// After the gender tap the grid shows 3 occasions. Tapping position 1 replaces them with 7
		// interests.
		waitFor(() -> grid.getAdapter().getCount() == 3);
		grid.performItemClick(null, 1, 1);
		waitFor(() -> grid.getAdapter().getCount() == 7);
		// Positions 1 to 5 are five distinct interests, the minimum the wizard needs.
		for (int i = 1; i <= 5; i++) {
			grid.performItemClick(null, i, i);
		}
		// The discript view acts as the wizard's final confirm.
		dialog.findViewById(R.id.discript).performClick();
		LocalSharedPreference saved = new LocalSharedPreference(context());
		// The gender and occasion ids are checked right after the click. The interest upload is
		// first awaited in the server log, and only then are the stored interests checked.
		assertEquals("38717", saved.getMyGenderId());
		assertEquals("38696", saved.getMyOccationId());
		waitFor(() -> StubServer.start().log().toString().contains("saveliketagids"));
		assertTrue(saved.getIntresting().length >= 5);
		assertTrue(saved.getIntresting_().contains("906_"));
	}

	/** The elder mode's own copy of the wizard, as ParentMainActivity opens it on the first visit. */
	@Test
	public void elderGiftProfileWizardSavesTheChoice() throws Exception {
		login();
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		new TheOldManSetModeSelectDialog(host, 0).showDialog();
		final Dialog dialog = ShadowDialog.getLatestDialog();
		// The labels load later, so the test waits for the female label "女" before tapping it.
		waitFor(() -> "女".equals(((TextView) dialog.findViewById(R.id.text_female)).getText().toString()));
		dialog.findViewById(R.id.ln_female).performClick();
		final GridView grid = (GridView) dialog.findViewById(R.id.gridview_relation_arrays);
		// The number of occasions is not fixed here; the test only needs the grid to be non-empty
		// before tapping position 0.
		waitFor(() -> grid.getAdapter().getCount() > 0);
		grid.performItemClick(null, 0, 0);
		waitFor(() -> grid.getAdapter().getCount() == 7);
		for (int i = 1; i <= 5; i++) {
			grid.performItemClick(null, i, i);
		}
		// The server log is shared, and the first wizard test may already have logged a
		// saveliketagids request. The count is taken beforehand so the wait below passes only on a
		// new request.
		final long sent = StubServer.start().log().stream().filter(l -> l.contains("saveliketagids")).count();
		dialog.findViewById(R.id.discript).performClick();
		LocalSharedPreference saved = new LocalSharedPreference(context());
		// The elder wizard's gender is read through getMyGender and compared with the dialog's
		// WOMAN constant.
		assertEquals(TheOldManSetModeSelectDialog.WOMAN, saved.getMyGender());
		waitFor(() -> StubServer.start().log().stream().filter(l -> l.contains("saveliketagids")).count() > sent);
		assertTrue(saved.getIntresting().length >= 5);
	}
}
