/*
 * One CommonMenuDialog row: a string resource for its text and a drawable resource for its
 * background.
 */
package com.eldevan.common.widget;

/**
 * CommonMenuDialog 的一项：文字和按钮背景。
 */
public class DialogItemData {
	public int textId;
	public int backgroundId;

	public DialogItemData(int textId, int backgroundId) {
		this.textId = textId;
		this.backgroundId = backgroundId;
	}
}
