/*
 * Shows short, centered custom toasts built from the common_toast layout, with the root drawn at
 * 30% opacity. The String and resource-id overloads size the text through setTextSize and return
 * the Toast so callers can cancel it. The third overload takes an explicit pixel size and returns
 * nothing.
 */
package com.eldevan.common.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.eldevan.common.R;
import com.eldevan.common.ui.FontManagerImpl;

public class RuyiToast {
	public static Toast show(Context context, String toastStr) {
		final View toastRoot = LayoutInflater.from(context).inflate(
				R.layout.common_toast, null);
		TextView message = (TextView) toastRoot.findViewById(R.id.message);
		toastRoot.setAlpha(0.3f);
		setTextSize(context, message);
		message.setText(toastStr);
		Toast toastStart = new Toast(context);
		// Centered, shifted 10 px down from the middle.
		toastStart.setGravity(Gravity.CENTER, 0, 10);
		toastStart.setDuration(Toast.LENGTH_SHORT);
		toastStart.setView(toastRoot);
		toastStart.show();
		return toastStart;
	}

	public static Toast show(Context context, int toastStrId) {
		final View toastRoot = LayoutInflater.from(context).inflate(
				R.layout.common_toast, null);
		TextView message = (TextView) toastRoot.findViewById(R.id.message);
		toastRoot.setAlpha(0.3f);
		setTextSize(context, message);
		message.setText(toastStrId);
		Toast toastStart = new Toast(context);
		toastStart.setGravity(Gravity.CENTER, 0, 10);
		toastStart.setDuration(Toast.LENGTH_SHORT);
		toastStart.setView(toastRoot);
		toastStart.show();
		return toastStart;
	}

	public static void show(Context context, int toastStr, int textSize) {
		final View toastRoot = LayoutInflater.from(context).inflate(
				R.layout.common_toast, null);
		TextView message = (TextView) toastRoot.findViewById(R.id.message);
		toastRoot.setAlpha(0.3f);
		message.setText(toastStr);
		// Sizes of 0 or 1 are ignored, leaving the layout's own text size rather than the font
		// manager size the other overloads use.
		if (textSize > 1) {
			message.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		}
		Toast toastStart = new Toast(context);
		toastStart.setGravity(Gravity.CENTER, 0, 10);
		toastStart.setDuration(Toast.LENGTH_SHORT);
		toastStart.setView(toastRoot);
		toastStart.show();
	}

	/**
	 * Uses the font manager's size for TEXT_LEVEL_1_4, applied as raw pixels.
	 */
	public static void setTextSize(Context mContext, TextView message) {
		FontManagerImpl mFontManagerImpl = FontManagerImpl
				.getInstance(mContext);
		int fontMsg = mFontManagerImpl.getFontSize(
				FontManagerImpl.TEXT_LEVEL_1_4, false);
		message.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontMsg);
	}

}
