/*
 * Holds one entry of the recent-chat list as a mutable bean with public fields and matching
 * getters and setters. It can pass between Android components as a Parcelable. The parcel
 * constructor reads the fields in exactly the order writeToParcel writes them, and CREATOR links
 * the two. getDisplayName chooses between the group name and the friend name based on friendType.
 */
package com.eldevan.lele.msg.extras;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 最近聊天列表中的一项，对应recent msg表的一行。
 */
public class RecentMsgModel implements Parcelable {
	public String mySelf;
	public String friendId;
	public String friendName;
	/** 好友头像序号 */
	public int friendIconRes;
	public String groupId;
	public String groupName;
	public String groupIconUrl;
	public int groupType;
	/** 会话类型：6000单聊，7000群聊，1000系统消息 */
	public int friendType;
	public int sendState;
	/** 毫秒 */
	public long sendTime;
	public String msgContent;
	public String msgDraftContent;
	/** 未读条数，不存库 */
	public int unreadCount;

	public RecentMsgModel() {
	}

	/**
	 * Reads fourteen values in the same order writeToParcel writes them: strings and ints mixed,
	 * plus one long for sendTime. Any added or reordered field must change here and in
	 * writeToParcel together, or every later field is read out of place.
	 */
	protected RecentMsgModel(Parcel in) {
		mySelf = in.readString();
		friendId = in.readString();
		friendName = in.readString();
		friendIconRes = in.readInt();
		groupId = in.readString();
		groupName = in.readString();
		groupIconUrl = in.readString();
		groupType = in.readInt();
		friendType = in.readInt();
		sendState = in.readInt();
		sendTime = in.readLong();
		msgContent = in.readString();
		msgDraftContent = in.readString();
		// unreadCount is carried through the parcel as well, so it survives passing between
		// components even though it is not stored in the database.
		unreadCount = in.readInt();
	}

	public String getMySelf() {
		return mySelf;
	}

	public void setMySelf(String mySelf) {
		this.mySelf = mySelf;
	}

	public String getFriendId() {
		return friendId;
	}

	public void setFriendId(String friendId) {
		this.friendId = friendId;
	}

	public String getFriendName() {
		return friendName;
	}

	public void setFriendName(String friendName) {
		this.friendName = friendName;
	}

	public int getFriendIconRes() {
		return friendIconRes;
	}

	public void setFriendIconRes(int friendIconRes) {
		this.friendIconRes = friendIconRes;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupIconUrl() {
		return groupIconUrl;
	}

	public void setGroupIconUrl(String groupIconUrl) {
		this.groupIconUrl = groupIconUrl;
	}

	public int getGroupType() {
		return groupType;
	}

	public void setGroupType(int groupType) {
		this.groupType = groupType;
	}

	public int getFriendType() {
		return friendType;
	}

	public void setFriendType(int friendType) {
		this.friendType = friendType;
	}

	public int getSendState() {
		return sendState;
	}

	public void setSendState(int sendState) {
		this.sendState = sendState;
	}

	public long getSendTime() {
		return sendTime;
	}

	public void setSendTime(long sendTime) {
		this.sendTime = sendTime;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	public String getMsgDraftContent() {
		return msgDraftContent;
	}

	public void setMsgDraftContent(String msgDraftContent) {
		this.msgDraftContent = msgDraftContent;
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}

	/** 群聊显示群名，其他显示好友名 */
	public String getDisplayName() {
		// Only a friendType equal to MsgModel.ACTION_GOTYE_CHAT_GROUP selects groupName. Every
		// other type, system messages included, shows friendName, which stays null if only the
		// group fields were set.
		return friendType == MsgModel.ACTION_GOTYE_CHAT_GROUP ? groupName : friendName;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so the content flags are 0.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mySelf);
		dest.writeString(friendId);
		dest.writeString(friendName);
		dest.writeInt(friendIconRes);
		dest.writeString(groupId);
		dest.writeString(groupName);
		dest.writeString(groupIconUrl);
		dest.writeInt(groupType);
		dest.writeInt(friendType);
		dest.writeInt(sendState);
		dest.writeLong(sendTime);
		dest.writeString(msgContent);
		dest.writeString(msgDraftContent);
		dest.writeInt(unreadCount);
	}

	/**
	 * Android finds this static CREATOR field by name to rebuild instances from a parcel; newArray
	 * only allocates an empty array of the requested size.
	 */
	public static final Creator<RecentMsgModel> CREATOR = new Creator<RecentMsgModel>() {
		@Override
		public RecentMsgModel createFromParcel(Parcel in) {
			return new RecentMsgModel(in);
		}

		@Override
		public RecentMsgModel[] newArray(int size) {
			return new RecentMsgModel[size];
		}
	};
}
