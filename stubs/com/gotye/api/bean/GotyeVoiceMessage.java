/* Stand-in for the Gotye IM SDK (not available). */
package com.gotye.api.bean;

import java.io.ByteArrayOutputStream;

public class GotyeVoiceMessage extends GotyeMessage {
	private static final long serialVersionUID = 1L;

	private ByteArrayOutputStream voiceData;
	/** ms */
	private long duration;
	private String downloadUrl;

	public GotyeVoiceMessage(String msgId, long createTime, GotyeTargetable target, GotyeUser sender) {
		super(msgId, createTime, target, sender);
	}

	public ByteArrayOutputStream getVoiceData() {
		return voiceData;
	}

	public void setVoiceData(ByteArrayOutputStream voiceData) {
		this.voiceData = voiceData;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
}
