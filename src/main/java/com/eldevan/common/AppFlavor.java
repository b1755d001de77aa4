/*
 * Reports CHILDREN, the only constant.
 */
package com.eldevan.common;

/**
 * 应用版本：本应用是子女版。
 */
public enum AppFlavor {
	CHILDREN;

	public static AppFlavor getCurrent() {
		return CHILDREN;
	}
}
