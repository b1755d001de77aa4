/* Stand-in for the Gotye IM SDK (not available): a user, equal by username. */
package com.gotye.api.bean;

public class GotyeUser extends GotyeTargetable {
	private static final long serialVersionUID = 1L;

	private String username;
	private String nickName;
	private String userIcon;
	private GotyeSex sex;
	private long userID;
	private String extraInfo;

	public GotyeUser(String username) {
		this.username = username;
	}

	@Override
	String targetId() {
		return username;
	}

	public String getUsername() {
		return username;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}

	public GotyeSex getSex() {
		return sex;
	}

	public void setSex(GotyeSex sex) {
		this.sex = sex;
	}

	public long getUserID() {
		return userID;
	}

	public void setUserID(long userID) {
		this.userID = userID;
	}

	public String getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}

	@Override
	public String toString() {
		return "GotyeUser[" + username + "," + nickName + "]";
	}
}
