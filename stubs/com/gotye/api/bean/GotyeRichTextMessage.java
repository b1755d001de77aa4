/* Stand-in for the Gotye IM SDK (not available). */
package com.gotye.api.bean;

public class GotyeRichTextMessage extends GotyeMessage {
	private static final long serialVersionUID = 1L;

	private byte[] richText;

	public GotyeRichTextMessage(String msgId, long createTime, GotyeTargetable target, GotyeUser sender) {
		super(msgId, createTime, target, sender);
	}

	public byte[] getRichText() {
		return richText;
	}

	public void setRichText(byte[] richText) {
		this.richText = richText;
	}
}
