/*
 * Shows a waiting dialog on common_layout_ing as soon as either constructor runs, with the message
 * given as a String or a string resource id. The font size is read as raw pixels, and the text
 * gets 10 px of left and bottom padding. Touching outside does not cancel it. hiddenDialog
 * dismisses it, showDialog shows it again, and isShow reports whether it is on screen.
 */
package com.eldevan.account;

import android.app.AlertDialog;
import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * General login waiting dialog class
 */
public class LoginDialog {
	public AlertDialog dialog;

	public LoginDialog(Context context, int mFontSize, String string) {
		dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(R.layout.common_layout_ing);
		TextView tv = (TextView) dialog
				.findViewById(R.id.commonWaitingMessageH);
		tv.setPadding(10, 0, 0, 10);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		tv.setText(string);
	}

	public LoginDialog(Context context, int mFontSize, int strID) {
		dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(R.layout.common_layout_ing);
		TextView tv = (TextView) dialog
				.findViewById(R.id.commonWaitingMessageH);
		tv.setPadding(10, 0, 0, 10);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		tv.setText(strID);
	}

	public void showDialog() {
		dialog.show();
	}

	public void hiddenDialog() {
		dialog.dismiss();
	}

	public boolean isShow() {
		return dialog.isShowing();
	}
}
