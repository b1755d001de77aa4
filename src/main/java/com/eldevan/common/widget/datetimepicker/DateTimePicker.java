/*
 * An empty horizontal or vertical LinearLayout subclass with the two standard view constructors,
 * so it can be declared in layouts.
 */
package com.eldevan.common.widget.datetimepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 日期时间选择控件(界面中声明，未使用其方法)。
 */
public class DateTimePicker extends LinearLayout {

	public DateTimePicker(Context context) {
		super(context);
	}

	public DateTimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
