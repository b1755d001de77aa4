package com.eldevan.common.model;

/**
 * 界面基类的另一个名字，同 com.eldevan.common.ui.BaseActivity。
 */
public class BaseActivity extends com.eldevan.common.ui.BaseActivity {
}
