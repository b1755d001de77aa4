/* Stand-in for the Gotye IM SDK (not available): the base of all chat messages. */
package com.gotye.api.bean;

import java.io.Serializable;

public abstract class GotyeMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	private String messageID;
	private String recordID;
	/** seconds */
	private long createTime;
	private GotyeTargetable target;
	private GotyeUser sender;
	private byte[] extraData;

	protected GotyeMessage(String msgId, long createTime, GotyeTargetable target, GotyeUser sender) {
		this.messageID = msgId;
		this.createTime = createTime;
		this.target = target;
		this.sender = sender;
	}

	public String getMessageID() {
		return messageID;
	}

	public String getRecordID() {
		return recordID;
	}

	public void setRecordID(String recordID) {
		this.recordID = recordID;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public GotyeTargetable getTarget() {
		return target;
	}

	public GotyeUser getSender() {
		return sender;
	}

	public byte[] getExtraData() {
		return extraData;
	}

	public void setExtraData(byte[] extraData) {
		this.extraData = extraData;
	}
}
