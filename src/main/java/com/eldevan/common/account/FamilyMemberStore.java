/*
 * Builds the family member list from every locally stored bind record, whatever its bind status.
 */
package com.eldevan.common.account;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地绑定关系表中的家庭成员
 */
public class FamilyMemberStore {

	/** 账号id不是数字的好友不在其中 */
	public static List<FamilyMember> getMembers(Context context) {
		List<FamilyMember> members = new ArrayList<FamilyMember>();
		List<BindshipModel> list = AccountDB.getAllshipList(context, null, false);
		if (list != null) {
			for (BindshipModel model : list) {
				try {
					FamilyMember member = new FamilyMember();
					// Integer.parseInt throws for a non-numeric or null userJid, and the catch
					// drops only that record, so one bad id does not empty the list.
					member.id = Integer.parseInt(model.userJid);
					member.name = model.getDisplayName();
					members.add(member);
				} catch (NumberFormatException e) {
				}
			}
		}
		// Never null: when the table gives no list, the result is an empty list.
		return members;
	}
}
