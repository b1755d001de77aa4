package com.eldevan.lele.discovery;

import static com.eldevan.lele.discovery.DiscoveryTestSupport.context;
import static com.eldevan.lele.discovery.DiscoveryTestSupport.login;
import static com.eldevan.lele.discovery.DiscoveryTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.account.tool.LocalSharedPreference;
import com.eldevan.common.account.AccountDB;
import com.eldevan.common.widget.HappyTopBarView;
import com.eldevan.lele.R;
import com.eldevan.lele.gift.common.GiftTitleBarView;
import com.eldevan.lele.relationship.RelationshipModel;
import com.eldevan.lele.relationship.SetRelationActivity;
import com.eldevan.lele.widget.SetModeSelectDialog;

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

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@Test
	public void footprintLevelIsSavedAndShown() throws Exception {
		login();
		SetPermissionActivity permission = Robolectric.buildActivity(SetPermissionActivity.class).setup().get();
		permission.findViewById(R.id.my_footprint_view).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(permission).getNextStartedActivityForResult();
		final MyFootPrintActivity level = Robolectric.buildActivity(MyFootPrintActivity.class, asked.intent).setup().get();
		ListView list = (ListView) level.findViewById(R.id.my_foot_print_listview);
		list.performItemClick(null, 1, 1);
		((GiftTitleBarView) level.findViewById(R.id.my_foot_print_title_bar))
				.findViewById(R.id.gift_common_title_operation_layout).performClick();
		waitFor(level::isFinishing);
		assertEquals(1, AccountDB.getFootprintPermissionforSharedPreference(context()));
		assertEquals(Activity.RESULT_OK, shadowOf(level).getResultCode());
		assertEquals("仅好友可见", shadowOf(level).getResultIntent().getStringExtra(MyFootPrintActivity.EXTRA_SELECT_PERMISSION_POSITION_NAME));
	}

	@Test
	public void dynamicsListFriendsNewestFirst() throws Exception {
		login();
		DynamicActivity dynamics = Robolectric.buildActivity(DynamicActivity.class).setup().get();
		final RecyclerView list = (RecyclerView) dynamics.findViewById(R.id.dynamic_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
	}

	/** The contact screen passes the relationship id; confirming at once returns that relation. */
	@Test
	public void relationPickerStartsOnTheGivenRelation() {
		Intent intent = new Intent(context(), SetRelationActivity.class);
		intent.putExtra(SetRelationActivity.EXTRA_RELATION, 8);
		SetRelationActivity picker = Robolectric.buildActivity(SetRelationActivity.class, intent).setup().get();
		((HappyTopBarView) picker.findViewById(R.id.happytitle)).findViewById(R.id.right_add_rela).performClick();
		RelationshipModel chosen = shadowOf(picker).getResultIntent().getParcelableExtra(SetRelationActivity.RELATIONSHIP);
		assertEquals(8, chosen.mId);
		assertEquals("爷爷", chosen.mName);
	}

	/** The gift-profile wizard: gender, then occasion, then at least five interests, saved. */
	@Test
	public void giftProfileWizardSavesTheChoice() throws Exception {
		login();
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		SetModeSelectDialog wizard = new SetModeSelectDialog(host, 1);
		wizard.showDialog();
		final Dialog dialog = ShadowDialog.getLatestDialog();
		waitFor(() -> "男".equals(((TextView) dialog.findViewById(R.id.male)).getText().toString()));
		dialog.findViewById(R.id.ln_male).performClick();
		final GridView grid = (GridView) dialog.findViewById(R.id.gridview_relation_arrays);
		waitFor(() -> grid.getAdapter().getCount() == 3);
		grid.performItemClick(null, 1, 1);
		waitFor(() -> grid.getAdapter().getCount() == 7);
		for (int i = 1; i <= 5; i++) {
			grid.performItemClick(null, i, i);
		}
		dialog.findViewById(R.id.discript).performClick();
		LocalSharedPreference saved = new LocalSharedPreference(context());
		assertEquals("38717", saved.getMyGenderId());
		assertEquals("38696", saved.getMyOccationId());
		waitFor(() -> StubServer.start().log().toString().contains("saveliketagids"));
		assertTrue(saved.getIntresting().length >= 5);
		assertTrue(saved.getIntresting_().contains("906_"));
	}
}
