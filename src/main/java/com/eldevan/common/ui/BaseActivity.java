/*
 * Base activity that removes the system title bar; subclasses must call super.onCreate before
 * setContentView, because the feature request has to come before content is set.
 */
package com.eldevan.common.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

/**
 * 应用所有界面的基类：界面自带标题栏(HappyTopBarView / TopBarView)，不用系统标题。
 */
public class BaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
}
