package com.eldevan.lele.group;

import static com.eldevan.lele.qinjia_im.SocialTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.lele.NearbyActivity;
import com.eldevan.lele.R;
import com.eldevan.lele.SharedPreferenceControl;
import com.eldevan.lele.group.create.GroupCompletedActivity;
import com.eldevan.lele.group.create.GroupCreateActivity;
import com.eldevan.lele.group.create.GroupGuidanceActivity;
import com.gotye.api.bean.GotyeGroup;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.StubServer;

/** A local group made with the wizard (place found nearby, name, introduction), then found among nearby groups. */
@RunWith(RobolectricTestRunner.class)
public class PublicGroupTest {

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@Test
	public void aGroupMadeWithTheWizardIsListedNearby() throws Exception {
		signIn("小明");
		// where the phone is (the app's locator keeps it), on Wi-Fi
		SharedPreferenceControl.saveLocation(context(),
				"{\"lati\":31.2160,\"long\":121.5580,\"city\":\"上海市\",\"district\":\"浦东新区\",\"street\":\"花木路\"}");
		Shadows.shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

		GroupGuidanceActivity guide = Robolectric.buildActivity(GroupGuidanceActivity.class).setup().get();
		guide.findViewById(R.id.docreate).performClick();
		Intent next = Shadows.shadowOf(guide).getNextStartedActivity();
		GroupCreateActivity wizard = Robolectric.buildActivity(GroupCreateActivity.class, next).setup().get();
		waitFor(() -> wizard.findViewById(R.id.dochoose) != null);

		// the place: villages within 5 km, nearest first
		wizard.findViewById(R.id.dochoose).performClick();
		waitFor(() -> wizard.findViewById(R.id.area_content) != null);
		ListView places = wizard.findViewById(R.id.area_content);
		waitFor(() -> places.getAdapter().getCount() > 0);
		String nearest = allText(places.getAdapter().getView(0, null, places));
		assertTrue(nearest, nearest.startsWith("北蔡村"));
		places.performItemClick(places.getAdapter().getView(0, null, places), 0, 0);
		waitFor(() -> wizard.findViewById(R.id.area_info) != null
				&& "北蔡村".equals(((TextView) wizard.findViewById(R.id.area_info)).getText().toString()));

		// name and introduction
		wizard.findViewById(R.id.next).performClick();
		waitFor(() -> wizard.findViewById(R.id.group_input_content) != null);
		((EditText) wizard.findViewById(R.id.group_input_content)).setText("北蔡象棋");
		wizard.findViewById(R.id.next).performClick();
		waitFor(() -> ((EditText) wizard.findViewById(R.id.group_input_content)).getText().length() == 0);
		((EditText) wizard.findViewById(R.id.group_input_content)).setText("每天下午下棋");
		wizard.findViewById(R.id.next).performClick();
		waitFor(() -> wizard.findViewById(R.id.submit) != null);
		wizard.findViewById(R.id.submit).performClick();

		// created in the chat and registered with the server, the wizard ends on the done screen
		final Intent[] done = new Intent[1];
		waitFor(() -> (done[0] = Shadows.shadowOf(wizard).getNextStartedActivity()) != null);
		assertEquals(GroupCompletedActivity.class.getName(), done[0].getComponent().getClassName());
		GotyeGroup group = (GotyeGroup) done[0].getSerializableExtra("gotye_group");
		assertEquals("北蔡象棋", group.getGroupName());

		// and it is among the nearby groups
		NearbyActivity nearby = Robolectric.buildActivity(NearbyActivity.class).setup().get();
		GroupListView list = nearby.findViewById(R.id.group_list);
		waitFor(() -> {
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				Object item = list.getAdapter().getItem(i);
				if (item instanceof GroupInfo && "北蔡象棋".equals(((GroupInfo) item).getmGroupName())) {
					return group.getGroupId().equals(((GroupInfo) item).getmGroupId());
				}
			}
			return false;
		});
	}
}
