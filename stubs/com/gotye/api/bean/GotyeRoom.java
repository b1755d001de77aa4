/* Stand-in for the Gotye IM SDK (not available): a chat room, equal by room id. */
package com.gotye.api.bean;

public class GotyeRoom extends GotyeTargetable {
	private static final long serialVersionUID = 1L;

	private long roomID;
	private String roomName;

	public GotyeRoom(long roomID) {
		this.roomID = roomID;
	}

	@Override
	String targetId() {
		return String.valueOf(roomID);
	}

	public long getRoomID() {
		return roomID;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}
}
