/*
 * All three constants equal 1 and getMode returns 1, so any of the names compares equal to the
 * mode.
 */
package com.eldevan.common;

/**
 * 应用模式：本应用是子女版。
 */
public class AppMode {

	public static final int CHILDREN = 1;
	public static final int CHILD = CHILDREN;
	public static final int CHILDREN_MODE = CHILDREN;

	public static int getMode() {
		return CHILDREN;
	}
}
