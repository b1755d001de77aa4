package com.eldevan.common;

/**
 * 应用是子女版还是老人（桌面）版。本应用是子女版。
 */
public class AppMode {

	public static final int CHILDREN = 1;
	public static final int CHILD = CHILDREN;
	public static final int CHILDREN_MODE = CHILDREN;
	public static final int PARENT = 2;

	public static int getMode() {
		return CHILDREN;
	}

	public static int current() {
		return getMode();
	}
}
