/*
 * Shows a purchase page in a WebView, loading the link passed in the starting Intent, and lets the
 * user report the gift. onCreate reads the link and optional title, sets up the title bar and
 * progress bar through initTitleLayout, then starts loading. Page progress reaches the progress
 * bar through MyHandler messages, and the loading overlay is shown on page start and hidden on
 * page finish. The report button, shown only when a user JID is passed, opens a list dialog; the
 * chosen reason is sent on a background thread, after which the handler shows a toast on the main
 * thread.
 */
package com.eldevan.lele.gift;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.widget.LeleDialog;
import com.eldevan.lele.R;
import com.eldevan.lele.gift.common.GiftTitleBarView;
import com.eldevan.lele.network.ChildendUtils;

/**
 * 淘宝购买页面
 */
public class GiftDetailsWebView extends BaseActivity {

	/**
	 * Intent extra keys: the buy link is read from GIFT_BUY_LINK, and the USER_JID and GIFT_ID
	 * values are forwarded to the report call.
	 */
	public static final String	GIFT_BUY_LINK	= "gift_buy_link";
	public static final String	USER_JID		= "userjid";
	public static final String	GIFT_ID			= "gift_id";
	public static final String	EXTRA_TITLE = "title";
	private WebView				taobao_web;
	private String				mBuyLink;
	private String				mExtraTitle;

	/**
	 * Message what codes for MyHandler: TAOBAO carries page progress in arg1, and REPORT signals
	 * that a report call has returned.
	 */
	private final int			TAOBAO			= 1;
	private final int			REPORT          = 2;
	/**
	 * Held only while the report dialog is in use; showReportDialog builds a new one only when
	 * this is null.
	 */
	private LeleDialog mReportDialog;
	
	private ProgressBar			load_pb;
	private LinearLayout		mLoadingLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gift_strategy_gift_details_activity);

		mBuyLink = getIntent().getStringExtra(GIFT_BUY_LINK);
		mExtraTitle = getIntent().getStringExtra(EXTRA_TITLE);
		initTitleLayout();
		taobao_web = (WebView) findViewById(R.id.taobao_web);
		taobao_web.loadUrl(mBuyLink);
		// Page callbacks that use mLoadingLayout run later on the main thread, after onCreate
		// returns, so it is already set when they fire.
		mLoadingLayout = (LinearLayout) findViewById(R.id.loading_layout);

		WebSettings set = taobao_web.getSettings();
		set.setJavaScriptEnabled(true);// 支持js

		// Cached content is used whenever present, even if stale, and the network is used only
		// when nothing is cached.
		taobao_web.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

		taobao_web.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Activity和Webview根据加载程度决定进度条的进度大小
				// 当加载到100%的时候 进度条自动消失
				Message msg = mHandler.obtainMessage(0);
				// The what value is overwritten with TAOBAO, so the handler treats this as a
				// progress update with arg1 in the range 0 to 100.
				msg.what = TAOBAO;
				msg.arg1 = newProgress;
				mHandler.sendMessage(msg);
			}
		});
		taobao_web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Log.e("temp8", "onPageStarted:url=" + url);
				super.onPageStarted(view, url, favicon);
				mLoadingLayout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				Log.e("temp8", "onPageFinished:url=" + url);
				super.onPageFinished(view, url);
				mLoadingLayout.setVisibility(View.GONE);
			}

		});

	}

	/**
	 * Bound to the main looper, so the UI changes made here run on the UI thread even when the
	 * message comes from the report worker thread.
	 */
	private class MyHandler extends Handler {
		public MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case TAOBAO:
				int progress = msg.arg1;
				load_pb.setProgress(progress);
				// At 100 the bar is hidden, and nothing here makes it visible again for later
				// pages.
				if (progress == 100) {
					load_pb.setVisibility(View.GONE);
				}
				break;
			case REPORT:
				if (mReportDialog != null) {
					mReportDialog = null;
				}
				Toast.makeText(GiftDetailsWebView.this,
						R.string.report_message, Toast.LENGTH_SHORT).show();
				break;
			}
		}

	}

	/**
	 * Created when the activity object is constructed, before onCreate, so the WebView callbacks
	 * registered there can always post to it.
	 */
	private MyHandler	mHandler = new MyHandler(Looper.getMainLooper());

	/**
	 * Besides the title bar, this finds load_pb and sets its maximum to 100, so it must run before
	 * any progress message reaches MyHandler; onCreate calls it before loading starts.
	 */
	private void initTitleLayout() {
		GiftTitleBarView mTitle = (GiftTitleBarView) findViewById(R.id.enter_taobao_title);
		if(mExtraTitle!=null){
			mTitle.setTitleMidText(mExtraTitle);
		}else{
			mTitle.setTitleMidText(R.string.buy_gift);
		}
		
		mTitle.setTitleBackImageRes(R.drawable.happy_title_back_normal);
		mTitle.setTitleMidTextColor(getResources().getColor(
				R.color.common_color_black2_text));
		mTitle.setTitleBackground(R.color.common_color_white, true);
		String userJid = getIntent().getStringExtra(USER_JID);
		// Reporting sends the user JID, so the operation (report) button is hidden when none was
		// passed.
		if (userJid == null || userJid.length() == 0) {
			mTitle.setTitleOperationShow(false);
		} else {
			mTitle.setTitleOperationShow(true);
		}

		mTitle.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {
			@Override
			public void onTitleOperationClickListener() {
				showReportDialog();
			}

			@Override
			public void onTitleBackClickListener() {
				GiftDetailsWebView.this.finish();
			}
		});
		mTitle.setTitleOperaImageRes(R.drawable.icon_jubao);
		load_pb = (ProgressBar) this.findViewById(R.id.load_pb);
		load_pb.setMax(100);

	}

	/**
	 * Builds the report dialog only when none is held; any exception thrown while building it is
	 * caught and ignored.
	 */
	private void showReportDialog() {
		if (mReportDialog == null) {
			try {
				mReportDialog = new LeleDialog(GiftDetailsWebView.this);
				mReportDialog.setDialogHeadTitle(R.string.report_title);
				mReportDialog.setDialogBodyList(R.array.reportRes);
				mReportDialog
						.setOnDialogBodyListItemClickListener(new LeleDialog.OnDialogBodyListItemClickListener() {
							@Override
							public void dialogBodyListItemClickListener(
									final int position) {
								// Only list positions 0 to 2 send a report, the position passed as
								// a decimal string, such as "1" for the second item; other
								// positions only close the dialog.
								if (position <= 2) {
									if (HttpUtilities
											.isNetworkConnected(getApplicationContext())) {
										// reportGift runs off the main thread, and the REPORT
										// message then brings control back to the main thread for
										// the toast.
										new Thread(new Runnable() {
											@Override
											public void run() {
												ChildendUtils
														.reportGift(
																GiftDetailsWebView.this,
																GiftDetailsWebView.this
																		.getIntent()
																		.getStringExtra(
																				USER_JID),
																GiftDetailsWebView.this
																		.getIntent()
																		.getStringExtra(
																				GIFT_ID),
																""
																		+ (position));
												// Sent once reportGift returns, with no check of its
												// outcome.
												mHandler.sendEmptyMessage(REPORT);
											}
										}).start();
									} else {
										Toast.makeText(
												GiftDetailsWebView.this,
												R.string.network_error,
												Toast.LENGTH_SHORT).show();
									}
								}
								// Every item click hides and drops the dialog, whether or not a
								// report was sent, so the next press of the report button builds a
								// fresh one.
								if (mReportDialog != null) {
									mReportDialog.dialogHide();
									mReportDialog = null;
								}
							}
						});

			} catch (Exception e) {
			}
		}

	}

}
