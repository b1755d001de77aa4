/*
 * A settings row that adds a checkbox and a summary text to the base SettingView row, inflating
 * its own layout into the base row's container. A tap on the row flips the checkbox, and any
 * change, by tap or by setSwitchState, reaches the listener given to setOnCheckedChangeListener.
 * The other methods pass state and text straight to the checkbox and summary views.
 */
package com.eldevan.common.widget.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.eldevan.common.R;

/**
 * 带开关的设置行：在 SettingView 的基础上加一个开关和一行说明。
 * 点击整行(performClick)切换开关，开关的变化交给 OnCheckedChangeListener。
 * layout : settingsview.xml + settingsviewcheckbox.xml
 */
public class SettingViewCheckbox extends SettingView {
	private CheckBox mSwitch;
	private TextView mSummary;

	public SettingViewCheckbox(Context context) {
		super(context);
	}

	public SettingViewCheckbox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 在设置行里再加上开关和说明 */
	@Override
	public void init(Context context) {
		// The base row is built first, so the container looked up by id below can be found in it.
		super.init(context);
		LayoutInflater.from(context).inflate(R.layout.settingsviewcheckbox,
				(ViewGroup) findViewById(R.id.settingsview_Ry));
		mSwitch = (CheckBox) findViewById(R.id.settingsview_cbx_switch);
		mSummary = (TextView) findViewById(R.id.settingsview_summary);
	}

	@Override
	public boolean performClick() {
		// Toggling fires the checked-change listener; super is not called, so an OnClickListener
		// set on the row does not run.
		mSwitch.toggle();
		return true;
	}

	public boolean isChecked() {
		return mSwitch.isChecked();
	}

	public void setSwitchState(boolean checked) {
		mSwitch.setChecked(checked);
	}

	public void setSwitchEnabled(boolean enabled) {
		mSwitch.setEnabled(enabled);
	}

	public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
		mSwitch.setOnCheckedChangeListener(listener);
	}

	public void setSummary(int resId) {
		mSummary.setText(resId);
		// Setting the text also makes the summary visible.
		mSummary.setVisibility(View.VISIBLE);
	}

	/** 说明文字大小，size 在前 unit 在后，同 SettingView.setTextSize */
	public void setSummarySize(int size, int unit) {
		// The arguments are swapped into TextView's (unit, size) order.
		mSummary.setTextSize(unit, size);
	}
}
