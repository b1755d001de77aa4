/*
 * Holds constants for group handling and a check of whether a group callback belongs to the group
 * currently in use.
 */
package com.eldevan.lele.qinjia_im;

import com.gotye.api.bean.GotyeGroup;

public class QinjiaConstants {
	final public static int OWNER_TYPE_PUBLIC = 0;
	final public static int OWNER_TYPE_PRIVATE = 1;

	/**
	 * 返回该群是否为当前回调群组
	 */
	public static boolean isCurrentGroupCallback(GotyeGroup currentGroup,
			GotyeGroup callbackGroup) {
		// If either group is null the result is false; otherwise the two group IDs are compared
		// with equals.
		if (currentGroup != null && callbackGroup != null) {
			return currentGroup.getGroupId().equals(callbackGroup.getGroupId());
		} else
			return false;
	}
	
	/**
	 * 邀请成员进来时人数上限
	 */
	final public static int GROUP_INVITED_NUMBER_MAX = 16;
	/**
	 * 分页请求时每一页请求数量
	 */
	final public static int GROUP_POADING_PAGE_NUMBER = 16;
	
	final public static int APPROVAL_NO = 0;
	final public static int APPROVAL_YES = 1;
	
	final public static String RUYI_DUMMY_MSG_LOOPER = "ruyi_dummy_msg_looper";
}
