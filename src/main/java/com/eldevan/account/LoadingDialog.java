/*
 * Wraps an AlertDialog that shows a loading message in a square window sized from the screen
 * width, with the font size read as raw pixels. The String constructor shows the dialog at once on
 * a half-width square, with white text over a popup background, and touching outside does not
 * close it. The resource-id constructor uses common_layout_ing on a third-width square and does
 * not show it, so the caller must call showDialog.
 */
package com.eldevan.account;

import android.app.AlertDialog;
import android.content.Context;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.ui.HeightManager;

/**
 * General loading dialog class
 */
public class LoadingDialog {
	public AlertDialog dialog;

	public LoadingDialog(Context context, int mFontSize, String string) {
		dialog = new AlertDialog.Builder(context).create();
		// The dialog is shown before setContentView, so its window exists when the custom layout
		// and size are applied.
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(R.layout.loading_layout);
		int width = HeightManager.getInstance(context).getScreenWidth() / 2;
		dialog.getWindow().setLayout(width, width);
		LinearLayout loadingLayout = (LinearLayout) dialog
				.findViewById(R.id.loading_layout);
		loadingLayout
				.setBackgroundResource(R.drawable.new_popup_tip_2_second);

		TextView tv = (TextView) dialog
				.findViewById(R.id.commonWaitingMessageH);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		tv.setTextColor(context.getResources().getColor(R.color.white));
		tv.setText(string);
	}

	public LoadingDialog(Context context, int mFontSize, int strID) {
		dialog = new AlertDialog.Builder(context).create();
		dialog.create();
		dialog.setContentView(R.layout.common_layout_ing);
		int width = HeightManager.getInstance(context).getScreenWidth() / 3;
		dialog.getWindow().setLayout(width, width);
		TextView tv = (TextView) dialog
				.findViewById(R.id.commonWaitingMessageH);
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
