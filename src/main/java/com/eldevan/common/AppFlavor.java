package com.eldevan.common;

/**
 * 应用版本：子女版或老人版。本应用是子女版。
 */
public enum AppFlavor {
	CHILDREN, PARENT;

	public static AppFlavor getCurrent() {
		return CHILDREN;
	}
}
