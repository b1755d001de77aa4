/*
 * Confirmation dialog with a title, message, cancel and confirm button, built from its layout in
 * the constructor but shown only when display is called. Each button first dismisses the dialog
 * and then calls its listener if one is set, so listener code runs after the dialog has closed.
 * Text setters work before or after display because all views are looked up during construction.
 */
package com.eldevan.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.eldevan.common.R;
import com.eldevan.common.ui.HeightManager;

/**
 * 确认对话框：标题、内容、取消和确认按钮，点击任一按钮先关闭对话框再通知监听者。
 * layout : common_confirm_dialog.xml
 */
public class CommonConfirmDialog extends Dialog {
	private Context mContext;
	private TextView mTitle;
	private TextView mContent;
	private TextView mConfirmBtn;
	private TextView mCancelBtn;

	private OnConfirmListener mOnConfirmListener;
	private OnCancelListener mOnCancelListener;

	public CommonConfirmDialog(Context context) {
		super(context, R.style.MyDialog);
		mContext = context;
		// requestWindowFeature must run before setContentView; Android throws if a window feature
		// is requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.common_confirm_dialog);
		mTitle = (TextView) findViewById(R.id.confirmDlg_title);
		mContent = (TextView) findViewById(R.id.confirmDlg_content);
		mConfirmBtn = (TextView) findViewById(R.id.confirmDlg_btn);
		mCancelBtn = (TextView) findViewById(R.id.btn_cancel);
		mConfirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (mOnConfirmListener != null) {
					mOnConfirmListener.onConfirm();
				}
			}
		});
		mCancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (mOnCancelListener != null) {
					mOnCancelListener.onCancel();
				}
			}
		});
	}

	public void display() {
		// The width is set after show(): 85 percent of the screen width from HeightManager, e.g. a
		// 1080 px wide screen gives 918 px, while the height wraps the content.
		show();
		getWindow().setLayout((int) (HeightManager.getInstance(mContext).getScreenWidth() * 0.85),
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public void setTitleTip(int resId) {
		mTitle.setText(resId);
	}

	public void setTitleTip(String title) {
		mTitle.setText(title);
	}

	public void setContent(int resId) {
		mContent.setText(resId);
	}

	public void setContent(String content) {
		mContent.setText(content);
	}

	public void setBtnStr(int resId) {
		mConfirmBtn.setText(resId);
	}

	public void setBtnStr(String text) {
		mConfirmBtn.setText(text);
	}

	/**
	 * Changes only the confirm button's background; the cancel button keeps its layout style.
	 */
	public void setButtonBackground(int resId) {
		mConfirmBtn.setBackgroundResource(resId);
	}

	public void setOnConfirmListener(OnConfirmListener listener) {
		mOnConfirmListener = listener;
	}

	/**
	 * Takes this class's own OnCancelListener, not DialogInterface's; it fires only on the cancel
	 * button, never when the dialog is cancelled with the back key.
	 */
	public void setOnCancelListener(OnCancelListener listener) {
		mOnCancelListener = listener;
	}

	public interface OnConfirmListener {
		void onConfirm();
	}

	public interface OnCancelListener {
		void onCancel();
	}
}
