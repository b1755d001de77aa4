/*
 * Prompt dialog that shows itself as soon as it is constructed; the caller then fills in a title
 * and either a message with one button or a list of choices. Each setter makes its view visible as
 * it fills it. Every click goes through onDialogClick, which dismisses first and then reports
 * which: BUTTON_POSITIVE for the button, or the zero-based position for a list item.
 */
package com.eldevan.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.common.R;
import com.eldevan.common.ui.HeightManager;

/**
 * 通用对话框：标题加提示文字和按钮，或加一列选项(可单选)。创建即显示。
 * 点击按钮(which 为 BUTTON_POSITIVE)或选项(which 为选项序号)后关闭对话框并通知监听者。
 * layout : common_prompt_dialog.xml
 */
public class CommonDialog extends Dialog {
	private Context mContext;
	private TextView mTitle;
	private TextView mMessage;
	private ListView mList;
	private TextView mButton;
	private DialogInterface.OnClickListener mOnDialogClickListener;

	public CommonDialog(Context context) {
		super(context, R.style.MyDialog);
		mContext = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.common_prompt_dialog);
		mTitle = (TextView) findViewById(R.id.promptDlg_title);
		mMessage = (TextView) findViewById(R.id.promptDlg_content);
		mList = (ListView) findViewById(R.id.commondialog_list);
		mButton = (TextView) findViewById(R.id.promptDlg_btn);
		mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onDialogClick(DialogInterface.BUTTON_POSITIVE);
			}
		});
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onDialogClick(position);
			}
		});
		// Because the dialog is already showing here, every setter below updates a visible dialog.
		show();
		getWindow().setLayout((int) (HeightManager.getInstance(mContext).getScreenWidth() * 0.85),
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * BUTTON_POSITIVE is -1, so it can never be mistaken for a list position, which starts at 0.
	 */
	private void onDialogClick(int which) {
		dismiss();
		if (mOnDialogClickListener != null) {
			mOnDialogClickListener.onClick(this, which);
		}
	}

	/**
	 * The window title feature is removed, so the title is written into the layout's own TextView
	 * instead of the window title.
	 */
	@Override
	public void setTitle(int titleId) {
		mTitle.setText(titleId);
	}

	public void setMessage(int resId) {
		mMessage.setText(resId);
		mMessage.setVisibility(View.VISIBLE);
	}

	public void setButtonText(int resId) {
		mButton.setText(resId);
		mButton.setVisibility(View.VISIBLE);
	}

	public void setItems(int arrayId) {
		// CHOICE_MODE_NONE makes plain items show no check marks.
		mList.setChoiceMode(ListView.CHOICE_MODE_NONE);
		mList.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1,
				mContext.getResources().getStringArray(arrayId)));
		mList.setVisibility(View.VISIBLE);
	}

	/**
	 * Even in single-choice mode, a tap dismisses at once and reports that position; the check
	 * mark only shows the starting choice.
	 */
	public void setSingleChoiceItems(int arrayId, int checkedItem) {
		mList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mList.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_single_choice,
				mContext.getResources().getStringArray(arrayId)));
		// Marks the starting choice by position in the string array, e.g. 0 preselects the first
		// entry.
		mList.setItemChecked(checkedItem, true);
		mList.setVisibility(View.VISIBLE);
	}

	public void setOnDialogClickListener(DialogInterface.OnClickListener listener) {
		mOnDialogClickListener = listener;
	}
}
