/*
 * Filters all local bind records down to agreed ones and copies each one's jid and display name
 * into a Friend.
 */
package com.eldevan.common.account;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地已同意的好友列表
 */
public class FriendHelper {

	public static List<Friend> getFriends(Context context) {
		List<Friend> friends = new ArrayList<Friend>();
		List<BindshipModel> list = AccountDB.getAllshipList(context, null, false);
		if (list != null) {
			for (BindshipModel model : list) {
				// Records with any other status are skipped. Unlike FamilyMemberStore, the jid is
				// kept as a string, so non-numeric ids stay in the list.
				if (model.bindStatus == BindshipModel.BINDSTATUS_AGREE) {
					Friend friend = new Friend();
					friend.userJid = model.userJid;
					friend.name = model.getDisplayName();
					friends.add(friend);
				}
			}
		}
		// Empty, never null, when no record is found.
		return friends;
	}
}
