/*
 * Clicks on the cells of the Ruyi services screen start EnterTaoBao pages, and the test checks the
 * address each WebView loaded. CommodityBuy loads whatever address its extra carries. The download
 * test confirms the mobile-data prompt, waits for the progress dialog to close at 100 and checks
 * that the apk file is non-empty at the app's save path.
 */
package com.eldevan.lele.shop;

import static com.eldevan.lele.strategy.ShopTestSupport.context;
import static com.eldevan.lele.strategy.ShopTestSupport.next;
import static com.eldevan.lele.strategy.ShopTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.eldevan.common.downloadmgr.tool.DownloadUtils;
import com.eldevan.lele.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import stubserver.StubServer;

/** Ruyi phone services open their shop pages; the after-sale page opens the address it is given. */
@RunWith(RobolectricTestRunner.class)
public class RuyiServicesTest {

	@Test
	public void servicesOpenTheirPagesAndAfterSaleOpensItsAddress() {
		ImmediatelyGet services = Robolectric.buildActivity(ImmediatelyGet.class,
				new Intent(context(), ImmediatelyGet.class)).setup().get();
		services.findViewById(R.id.kuaidi_lanucher_frm).performClick();
		// `next` fails unless the click started EnterTaoBao, then builds the page from that
		// intent.
		EnterTaoBao express = next(EnterTaoBao.class);
		assertEquals("http://www.shop-two.example/ruyiphone_2.html?name=express",
				shadowOf((WebView) express.findViewById(R.id.taobao_web)).getLastLoadedUrl());
		services.findViewById(R.id.ruyi_phone_frm).performClick();
		EnterTaoBao store = next(EnterTaoBao.class);
		assertEquals("http://store.shop-two.example",
				shadowOf((WebView) store.findViewById(R.id.taobao_web)).getLastLoadedUrl());

		// as the personal page sends its after-sale address
		Intent afterSale = new Intent(context(), CommodityBuy.class)
				.putExtra(CommodityBean.EXTRA_COMMODITY_URL, "http://amos.alicdn.example/aftersale");
		// The address arrives only through EXTRA_COMMODITY_URL, and the assertion below checks
		// that it is loaded unchanged.
		CommodityBuy page = Robolectric.buildActivity(CommodityBuy.class, afterSale).setup().get();
		assertEquals("http://amos.alicdn.example/aftersale",
				shadowOf((WebView) page.findViewById(R.id.taobao_web)).getLastLoadedUrl());
	}

	/** 下载如意大桌面 on mobile data: once confirmed, the update check answers, the download dialog shows its progress and the apk is saved. */
	@Test
	public void launcherDownloadSavesTheApk() throws Exception {
		// The stub server is started in this test, not for the class, and this test's download and
		// update check use it.
		StubServer.start();
		ImmediatelyGet services = Robolectric.buildActivity(ImmediatelyGet.class,
				new Intent(context(), ImmediatelyGet.class)).setup().get();
		services.findViewById(R.id.download_lanucher_frm).performClick();
		// Confirms the mobile-data prompt; without it no download starts.
		ShadowDialog.getLatestDialog().findViewById(com.eldevan.common.R.id.confirmDlg_btn).performClick();
		// The download dialog is the first latest dialog that holds a progress bar, which tells it
		// apart from the prompt.
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(com.eldevan.common.R.id.progressBar) != null);
		Dialog progress = ShadowDialog.getLatestDialog();
		// The dialog closes when the download ends, but its bar keeps its last value for the check
		// below.
		waitFor(() -> !progress.isShowing());
		assertEquals(100, ((ProgressBar) progress.findViewById(com.eldevan.common.R.id.progressBar)).getProgress());
		// A non-empty file at the save path for this package name shows the apk was written.
		assertTrue(new File(DownloadUtils.generateSavePath(context(), "com.yaoo.qlauncher")).length() > 0);
	}
}
