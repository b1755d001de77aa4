/*
 * Shows a tracking page in a web view: it first opens a search home page, then looks up the
 * express number for the award id passed in the intent on a background thread and loads a search
 * for that number. Links open inside the same web view, and the title bar's back button closes the
 * screen.
 */
package com.eldevan.lele.gift.luckydraw;

import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.eldevan.common.ui.BaseActivity;
import com.eldevan.lele.R;
import com.eldevan.lele.gift.common.GiftTitleBarView;
import com.eldevan.lele.network.ChildendHttp;

public class CargoTrackingActivity extends BaseActivity {
    private Context mContext;
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cargo_tracking);
        mContext = this;
        initView();
        // The query runs on a separate thread rather than the UI thread. The express number it
        // gives is looked up in the web view.
        new Thread(new Runnable(){

            @Override
            public void run() {
                // -1 is the default for a missing extra; then no lookup happens and the initial
                // page stays.
                int userAwardId = getIntent().getIntExtra("extra_user_award_id", -1);
                if (userAwardId != -1) {
                    // Network call kept off the main thread; a null result leaves the page
                    // unchanged.
                    final String expressNumber = ChildendHttp.queryDeliveryInfo(mContext, userAwardId);
                    if (expressNumber != null) {
                        // WebView may only be used on the UI thread, so the load is posted back
                        // there.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                // The number is appended as-is to the search query parameter.
                                mWebView.loadUrl("http://baidu.com/s?wd=" + expressNumber);
                            }
                        });
                    }
                }
            }
            
        }).start();
    }
    
    private void initView() {
        initTitel();
        WebView webView = (WebView) findViewById(R.id.webview_url);
        mWebView = webView;
        // Loaded before the client is set; the lookup result replaces this page later if one
        // arrives.
        webView.loadUrl("http://baidu.com/");
        //如果不设置WebViewClient，请求会跳转系统浏览器
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps navigation inside this activity.
                view.loadUrl(url);
                return true;
            }
        });
    }
    
    private void initTitel() {
        GiftTitleBarView takeDeliveryTitlebar = (GiftTitleBarView) findViewById(R.id.cargo_title_bar);
        takeDeliveryTitlebar.setTitleBackground(R.color.common_color_white , true);
        takeDeliveryTitlebar.setTitleBackImageRes(R.drawable.happy_title_back_normal);
        takeDeliveryTitlebar.setTitleMidText(R.string.status_tracking);
        takeDeliveryTitlebar.setTitleMidTextColor(getResources().getColor(R.color.common_color_black2_text));
        // The operation button is hidden, which is why its click callback below does nothing.
        takeDeliveryTitlebar.setTitleOperationShow(false);
        takeDeliveryTitlebar.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {

            @Override
            public void onTitleOperationClickListener() {
            }

            @Override
            public void onTitleBackClickListener() {
                finish();
            }
        });
    }
}
