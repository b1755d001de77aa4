/*
 * Checks the recommended-apps screen against the stub server. The list fills from the server's
 * answer, and its first row shows that model's name. Tapping the row records an intent, which the
 * test builds into the details activity to check the name and the share text.
 */
package com.eldevan.common.downloadmgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.lele.R;
import com.eldevan.lele.service.app.RecommendAppsDetails;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/** The recommended-apps screen lists what the server recommends and opens an app's details. */
@RunWith(RobolectricTestRunner.class)
public class RecommendAppListUITest {

	@BeforeClass
	public static void server() {
		// Started once for the class and before any activity is built, so the screen's first
		// request reaches the stub server.
		StubServer.start();
	}

	@Test
	public void listsTheRecommendedApps() throws Exception {
		RecommendAppListUI screen = Robolectric.buildActivity(RecommendAppListUI.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.apk_listview);
		// The list fills after the request answers, not during setup. The loop polls up to 100
		// times, 50 ms apart (about 5 seconds), and idles the main looper each time so posted
		// adapter updates run. It stops as soon as one row exists.
		for (int i = 0; i < 100 && list.getAdapter().getCount() == 0; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(list.getAdapter().getCount() > 0);
		DownloadModel first = (DownloadModel) list.getAdapter().getItem(0);
		TextView name = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.app_name);
		assertEquals(first.name, name.getText().toString());
		assertTrue(first.url.startsWith("http"));

		// tapping it opens its details, recommended to nobody yet
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// Robolectric records the started activity without running it, so the intent the click
		// left on the screen's shadow is built into a real RecommendAppsDetails.
		RecommendAppsDetails details = Robolectric.buildActivity(RecommendAppsDetails.class,
				Shadows.shadowOf(screen).getNextStartedActivity()).setup().get();
		assertEquals(first.name, ((TextView) details.findViewById(R.id.tv_appName)).getText().toString());
		assertEquals(details.getString(R.string.download_to_family),
				((TextView) details.findViewById(R.id.share_family_text)).getText().toString());
	}
}
