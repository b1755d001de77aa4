/*
 * Activity that shows a titled WebView. onCreate reads the title and url extras and wires a top
 * bar whose left button finishes the activity. It keeps link navigation inside the same view and
 * drives a progress bar from load progress. onBackPressed walks back through the page history
 * before leaving.
 */
package com.eldevan.common.browser;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.eldevan.common.R;
import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.widget.HappyTopBarView;

/**
 * 内置浏览器：标题栏显示 EXTRA_TITLE，打开 EXTRA_URL，页面内的链接也在这里打开。
 * layout : browser_website_main_common.xml
 */
public class WebBrowserMain extends BaseActivity {
	public static final String EXTRA_TITLE = "extra_title";
	public static final String EXTRA_URL = "extra_url";

	private WebView mWebView;
	private ProgressBar mProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browser_website_main_common);
		HappyTopBarView topBar = (HappyTopBarView) findViewById(R.id.topBarView);
		topBar.setLeftText(getIntent().getStringExtra(EXTRA_TITLE));
		topBar.setOnLeftImageClickListener(new HappyTopBarView.OnLeftImageClickListener() {
			@Override
			public void onLeftImageClickListener() {
				finish();
			}
		});
		mProgress = (ProgressBar) findViewById(R.id.WebViewProgress);
		mWebView = (WebView) findViewById(R.id.webview);
		// JavaScript is enabled, so pages that depend on scripts run here.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the url here and returning true keeps every clicked link in this WebView
				// instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				mProgress.setProgress(newProgress);
				// The bar stays visible while progress is below 100 and hides at 100: for example,
				// 40 shows it and 100 hides it.
				mProgress.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
			}
		});
		String url = getIntent().getStringExtra(EXTRA_URL);
		// Without a url extra the page stays blank and only the title is shown.
		if (url != null) {
			mWebView.loadUrl(url);
		}
	}

	/** 返回键先在网页内后退 */
	@Override
	public void onBackPressed() {
		// Depends on mWebView, which onCreate assigns.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
