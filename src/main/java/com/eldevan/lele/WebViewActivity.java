/*
 * An empty activity built on BaseActivity, annotated for API level 7.
 */
package com.eldevan.lele;

import android.annotation.TargetApi;

import com.eldevan.common.ui.BaseActivity;

@TargetApi(7)
public class WebViewActivity extends BaseActivity {
}
