/* Stand-in for the Gotye IM SDK (not available): a group, equal by group id. */
package com.gotye.api.bean;

public class GotyeGroup extends GotyeTargetable {
	private static final long serialVersionUID = 1L;

	private String groupId;
	private String groupName;
	private String groupInfo;
	private String groupHead;
	private GotyeUser owner;
	private int ownerType;
	private int approval;
	private int limit;

	public GotyeGroup(String groupId) {
		this.groupId = groupId;
	}

	@Override
	String targetId() {
		return groupId;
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

	public String getGroupInfo() {
		return groupInfo;
	}

	public void setGroupInfo(String groupInfo) {
		this.groupInfo = groupInfo;
	}

	public String getGroupHead() {
		return groupHead;
	}

	public void setGroupHead(String groupHead) {
		this.groupHead = groupHead;
	}

	public GotyeUser getOwner() {
		return owner;
	}

	public void setOwner(GotyeUser owner) {
		this.owner = owner;
	}

	public int getOwnerType() {
		return ownerType;
	}

	public void setOwnerType(int ownerType) {
		this.ownerType = ownerType;
	}

	public int getApproval() {
		return approval;
	}

	public void setApproval(int approval) {
		this.approval = approval;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	@Override
	public String toString() {
		return "GotyeGroup[" + groupId + "," + groupName + "]";
	}
}
