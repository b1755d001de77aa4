/*
 * Plain data holder pairing a numeric account id with a display name, filled by FamilyMemberStore.
 */
package com.eldevan.common.account;

/**
 * 家庭成员（好友）：账号id和显示名
 */
public class FamilyMember {
	public int id;
	public String name;
}
