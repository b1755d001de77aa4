/*
 * Thin wrapper over LeleDialog with shorter setter names. Each setter forwards to the matching
 * LeleDialog method, and the two listener setters adapt its callback interfaces to this class's
 * own.
 */
package com.eldevan.common.widget;

import android.content.Context;
import android.widget.ListAdapter;

/**
 * 列表选择对话框：标题加一列选项(当前项打勾)，创建即显示。
 * 点击选项交给 OnItemSelectedListener，由监听者决定何时关闭(dialogHide)；
 * 设置了确认文字时底部有确认按钮，点击交给 OnConfirmListener 后关闭。
 */
public class ListSelectDialog extends LeleDialog {

	public ListSelectDialog(Context context) {
		super(context);
	}

	public void setTitleText(int resId) {
		setDialogHeadTitle(resId);
	}

	public void setItems(String[] items, int selected, boolean isShowCheck) {
		setDialogBodyList(items, selected, isShowCheck);
	}

	public void setAdapter(ListAdapter adapter, boolean isSingleChoice) {
		setDialogBodyListAdapter(adapter, isSingleChoice);
	}

	public void setConfirmText(int resId) {
		setDialogBottomTitle(resId);
	}

	public void setOnItemSelectedListener(final OnItemSelectedListener listener) {
		setOnDialogBodyListItemClickListener(new OnDialogBodyListItemClickListener() {
			@Override
			public void dialogBodyListItemClickListener(int position) {
				listener.onItemSelected(position);
			}
		});
	}

	public void setOnConfirmListener(final OnConfirmListener listener) {
		setOnDialogBottomClickListener(new OnDialogBottomClickListener() {
			@Override
			public void dialogBottomClickListener() {
				// The dialog closes only after the caller's onConfirm returns. Setting this
				// listener also reveals the confirm button through setOnDialogBottomClickListener.
				listener.onConfirm();
				dialogHide();
			}
		});
	}

	public interface OnItemSelectedListener {
		void onItemSelected(int position);
	}

	public interface OnConfirmListener {
		void onConfirm();
	}
}
