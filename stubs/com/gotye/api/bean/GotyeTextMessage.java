/* Stand-in for the Gotye IM SDK (not available). */
package com.gotye.api.bean;

public class GotyeTextMessage extends GotyeMessage {
	private static final long serialVersionUID = 1L;

	private String text;

	public GotyeTextMessage(String msgId, long createTime, GotyeTargetable target, GotyeUser sender) {
		super(msgId, createTime, target, sender);
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
