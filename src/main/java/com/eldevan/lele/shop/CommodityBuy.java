/*
 * Shows the product page whose URL arrives in the intent inside a WebView, with a progress bar
 * laid over it. Load progress reported by the WebChromeClient is posted as a message to a handler
 * on the creating thread's looper. That handler moves the bar and hides it at 100. Links tapped in
 * the page load in the same WebView.
 */
package com.eldevan.lele.shop;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.widget.TopBarView;
import com.eldevan.lele.R;

public class CommodityBuy extends BaseActivity {

	private String commodity_url;
	private TopBarView mTitleLayoutView;
	private WebView taobao_web;
	private ProgressBar load_pb;
	private static final int PROCESS_CHANGE = 0;

	/**
	 * Bound to the looper of the thread constructing the activity, so handleMessage runs on that
	 * thread and can update load_pb there.
	 */
	private MyEventHandler mEventHandler = new MyEventHandler(Looper.myLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commodity_buy);

		commodity_url = getIntent().getStringExtra(CommodityBean.EXTRA_COMMODITY_URL);

		initTitleLayout();

		taobao_web = (WebView) findViewById(R.id.taobao_web);
		WebSettings settings = taobao_web.getSettings();
		settings.setJavaScriptEnabled(true);

		// A cached copy is used whenever one exists, even a stale one; otherwise the page comes
		// from the network.
		taobao_web.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		taobao_web.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				Message msg = mEventHandler.obtainMessage(PROCESS_CHANGE);
				msg.arg1 = newProgress;
				mEventHandler.sendMessage(msg);
			}
		});
		taobao_web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps each navigation inside this
				// WebView.
				view.loadUrl(url);
				return true;
			}
		});

		taobao_web.loadUrl(commodity_url);
	}

	private void initTitleLayout() {
		mTitleLayoutView = (TopBarView) findViewById(R.id.enter_taobao_title);
		mTitleLayoutView.setOptionLayoutVisible(false);
		mTitleLayoutView.setTitle(R.string.my_taobao);
		mTitleLayoutView.setTitleSize();
		mTitleLayoutView.setOnCancelListener(new TopBarView.OnCancelClickListener() {

			@Override
			public void onCancelClickListener() {
				finish();
			}
		});
		load_pb = (ProgressBar) findViewById(R.id.load_pb);
		// The 100 maximum matches the 0 to 100 range that onProgressChanged reports.
		load_pb.setMax(100);
	}

	private class MyEventHandler extends Handler {
		public MyEventHandler(Looper lopper) {
			super(lopper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PROCESS_CHANGE:
				int process = msg.arg1;
				load_pb.setProgress(process);
				// Once hidden, the bar is never made visible again, so later navigations in the
				// same page show no progress.
				if (process == 100) {
					load_pb.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}
	}

}
