/*
 * Opens one of three fixed store pages in a WebView, chosen by the integer "position" extra, and
 * titles the top bar to match. Positions 1, 2 and 3 each pick a title string and a URL constant. A
 * progress bar tracks the page load and hides at 100, and tapped links stay in the same WebView.
 */
package com.eldevan.lele.shop;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.widget.HappyTopBarView;
import com.eldevan.lele.ChildendConstant;
import com.eldevan.lele.R;

public class EnterTaoBao extends BaseActivity {

	private int position;

	private WebView taobao_web;

	private String taobao_url;

	private ProgressBar load_pb;

	private int title_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enter_taobao);

		position = getIntent().getIntExtra("position", 0);

		// Position 0, which is also the default when the extra is absent, calls finish(). finish()
		// only schedules closing, so the rest of onCreate still runs with title_id 0 and
		// taobao_url null; any other value outside 1 to 3 leaves those same values.
		switch (position) {
		case 0:
			finish();
			break;
		case 1:
			title_id = R.string.kuaidi_install_launcher;
			taobao_url = ChildendConstant.TAOBAO_URL_KUAIDI;
			break;
		case 2:
			title_id = R.string.daigou_mingpai_phone;
			taobao_url = ChildendConstant.TAOBAO_URL_DAIGOU;
			break;
		case 3:
			title_id = R.string.goumai_ruyi_phone;
			taobao_url = ChildendConstant.TAOBAO_URL_GOUMAI;
			break;
		}

		// Must run after the switch, because it reads title_id.
		initTitleLayout();

		taobao_web = (WebView) findViewById(R.id.taobao_web);
		taobao_web.loadUrl(taobao_url);
		WebSettings settings = taobao_web.getSettings();
		settings.setJavaScriptEnabled(true);

		taobao_web.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		taobao_web.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Once hidden at 100, the bar stays hidden for later navigations.
				load_pb.setProgress(newProgress);
				if (newProgress == 100) {
					load_pb.setVisibility(View.GONE);
				}
			}
		});
		taobao_web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}

	private void initTitleLayout() {
		HappyTopBarView mTitle = (HappyTopBarView) findViewById(R.id.enter_taobao_title);
		mTitle.setLeftTextViewVisible(true);
		mTitle.setLeftText(title_id);
		mTitle.setRightAddRelaVisible(false);
		mTitle.setRightSearchRelaVisible(false);
		mTitle.setOnLeftImageClickListener(new HappyTopBarView.OnLeftImageClickListener() {

			@Override
			public void onLeftImageClickListener() {
				finish();
			}
		});
		// load_pb is assigned here, so this method has to run before any progress callback can use
		// it; it does, since it precedes loadUrl.
		load_pb = (ProgressBar) findViewById(R.id.load_pb);
		load_pb.setMax(100);
	}
}
