/*
 * Subclass of CommonConfirmDialog whose methods forward resource-id text, the button background
 * and showing to the parent's setters and display.
 */
package com.eldevan.common.widget;

import android.content.Context;

/**
 * 确认对话框，同 CommonConfirmDialog，用资源 id 设置文字，showDialog() 显示。
 */
public class ConfirmDialog extends CommonConfirmDialog {

	public ConfirmDialog(Context context) {
		super(context);
	}

	public void setTitleRes(int resId) {
		setTitleTip(resId);
	}

	public void setMessageRes(int resId) {
		setContent(resId);
	}

	public void setConfirmTextRes(int resId) {
		setBtnStr(resId);
	}

	public void setConfirmBackgroundRes(int resId) {
		setButtonBackground(resId);
	}

	public void showDialog() {
		display();
	}
}
