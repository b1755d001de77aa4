/*
 * Waiting indicator that inflates one layout holding both a horizontal and a vertical group of
 * spinner and text, and shows only one group at a time. setOrientation switches the visible group,
 * and the message setters write the same text into both groups, so switching orientation keeps the
 * message.
 */
package com.eldevan.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.R;

/**
 * 等待提示：转圈进度条加一行文字。默认横排(进度条在文字左边)，setOrientation(VERTICAL) 改为竖排。
 * layout : common_layout_ing.xml
 */
public class CommonWaittingView extends LinearLayout {
	private LinearLayout mLayoutH, mLayoutV;
	private TextView mMessageH, mMessageV;

	public CommonWaittingView(Context context) {
		super(context);
		initView(context);
	}

	public CommonWaittingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.common_layout_ing, this);
		mLayoutH = (LinearLayout) view.findViewById(R.id.commonWaitingLayoutH);
		mLayoutV = (LinearLayout) view.findViewById(R.id.commonWaitingLayoutV);
		mMessageH = (TextView) view.findViewById(R.id.commonWaitingMessageH);
		mMessageV = (TextView) view.findViewById(R.id.commonWaitingMessageV);
		// Forces the horizontal group as the default, overriding any orientation given in XML,
		// since it runs after the superclass constructor.
		setOrientation(HORIZONTAL);
	}

	/** 横排或竖排显示进度条和文字 */
	@Override
	public void setOrientation(int orientation) {
		super.setOrientation(orientation);
		// LinearLayout's constructor can call setOrientation before initView has found the groups;
		// the null check skips the toggle then, and initView calls it again afterwards.
		if (mLayoutH != null) {
			mLayoutH.setVisibility(orientation == VERTICAL ? View.GONE : View.VISIBLE);
			mLayoutV.setVisibility(orientation == VERTICAL ? View.VISIBLE : View.GONE);
		}
	}

	public void setMessageText(int resId) {
		mMessageH.setText(resId);
		mMessageV.setText(resId);
	}

	public void setMessageText(String text) {
		mMessageH.setText(text);
		mMessageV.setText(text);
	}

	/**
	 * Same as setMessageText with a resource id.
	 */
	public void setMessage(int resId) {
		setMessageText(resId);
	}
}
