/* Stand-in for the Gotye IM SDK (not available). */
package com.gotye.api.bean;

public class GotyeImageMessage extends GotyeMessage {
	private static final long serialVersionUID = 1L;

	private byte[] imageData;
	private byte[] thumbnailData;
	private String downloadUrl;

	public GotyeImageMessage(String msgId, long createTime, GotyeTargetable target, GotyeUser sender) {
		super(msgId, createTime, target, sender);
	}

	public byte[] getImageData() {
		return imageData;
	}

	public void setImageData(byte[] imageData) {
		this.imageData = imageData;
	}

	public byte[] getThumbnailData() {
		return thumbnailData;
	}

	public void setThumbnailData(byte[] thumbnailData) {
		this.thumbnailData = thumbnailData;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
}
