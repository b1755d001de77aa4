/*
 * Reports CHILDREN, the only constant; the context is ignored.
 */
package com.eldevan.common;

import android.content.Context;

/**
 * 应用版本：本应用是子女版。
 */
public enum AppEdition {
	CHILDREN;

	public static AppEdition getEdition(Context context) {
		return CHILDREN;
	}
}
