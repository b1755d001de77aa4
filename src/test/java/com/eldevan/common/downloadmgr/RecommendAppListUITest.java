package com.eldevan.common.downloadmgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.lele.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/** The recommended-apps screen lists what the server recommends. */
@RunWith(RobolectricTestRunner.class)
public class RecommendAppListUITest {

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@Test
	public void listsTheRecommendedApps() throws Exception {
		RecommendAppListUI screen = Robolectric.buildActivity(RecommendAppListUI.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.apk_listview);
		for (int i = 0; i < 100 && list.getAdapter().getCount() == 0; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(list.getAdapter().getCount() > 0);
		DownloadModel first = (DownloadModel) list.getAdapter().getItem(0);
		TextView name = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.app_name);
		assertEquals(first.name, name.getText().toString());
		assertTrue(first.url.startsWith("http"));
	}
}
