/* Stand-in for the Gotye IM SDK (not available). */
package com.gotye.api;

import com.gotye.api.bean.GotyeGroup;
import com.gotye.api.bean.GotyeUser;

import java.util.List;

public interface GotyeGroupListener {
	void onCreateGroup(String appKey, String username, GotyeGroup group, int code);

	void onJoinGroup(String appKey, String username, GotyeGroup group, int code);

	void onLeaveGroup(String appKey, String username, GotyeGroup group, int code);

	void onDismissGroup(String appKey, String username, GotyeGroup group, int code);

	void onModifyGroup(String appKey, String username, GotyeGroup group, int code);

	void onGetGroupDetail(String appKey, String username, GotyeGroup group, int code);

	void onGetGroupList(String appKey, String username, List<GotyeGroup> groups, int code);

	void onSearchGroup(String appKey, String username, List<GotyeGroup> groups, int code);

	void onGetGroupUserList(String appKey, String username, GotyeGroup group, List<GotyeUser> users, int pageNum,
			int code);

	void onKickUser(String appKey, String username, GotyeGroup group, GotyeUser kicked, int code);

	void onChangeGroupOwner(String appKey, String username, GotyeGroup group, GotyeUser newOwner, int code);

	void onReceiveGroupInvite(String appKey, String username, GotyeGroup group, GotyeUser from, String text);

	void onApplyJoinGroup(String appKey, String username, GotyeGroup group, GotyeUser applicant, String text);

	void onRespApplyJoinGroup(String appKey, String username, GotyeGroup group, GotyeUser responder,
			boolean agree, String text);

	void onUserJoinGroup(String appKey, String username, GotyeGroup group, GotyeUser user);

	void onUserLeaveGroup(String appKey, String username, GotyeGroup group, GotyeUser user);

	void onGroupDismissedByUser(String appKey, String username, GotyeGroup group, GotyeUser user);

	void onUserKickedFromGroupByUser(String appKey, String username, GotyeGroup group, GotyeUser actor,
			GotyeUser kicked);
}
