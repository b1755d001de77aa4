package com.eldevan.common.ui;

/**
 * 界面模式：Children 年轻模式，Parent 中老年模式(同 HeightManager.LELE_MODE)。
 */
public enum UserType {
	Children, Parent
}
