package com.eldevan.common;

import android.content.Context;

/**
 * 应用版本：子女版或老人版。本应用是子女版。
 */
public enum AppEdition {
	CHILDREN, PARENT;

	public static AppEdition getEdition(Context context) {
		return CHILDREN;
	}
}
