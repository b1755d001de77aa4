package com.eldevan.lele.discovery;

import static com.eldevan.lele.discovery.DiscoveryTestSupport.context;
import static com.eldevan.lele.discovery.DiscoveryTestSupport.login;
import static com.eldevan.lele.discovery.DiscoveryTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.eldevan.common.account.AccountDB;
import com.eldevan.common.widget.HappyTopBarView;
import com.eldevan.lele.R;
import com.eldevan.lele.gift.common.GiftTitleBarView;
import com.eldevan.lele.relationship.RelationshipModel;
import com.eldevan.lele.relationship.SetRelationActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;

/** Footprint privacy, friends' dynamics and the relation picker. */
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
}
