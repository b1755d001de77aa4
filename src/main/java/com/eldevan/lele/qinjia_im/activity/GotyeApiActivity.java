/*
 * Base activity for the chat screens, holding the hooks and accessors they share. onCreate runs
 * super.onCreate first and then _onCreate, whose default only calls onCreateActivity, so a
 * subclass may override either hook. The user, DataCenter and GotyeAPI accessors all read
 * TheApplication.curUsername and return null when nobody is logged in. Every GotyeGroupListener
 * callback is empty or only logs, so a subclass overrides just the events it handles. Registering
 * for those callbacks is left to the subclass.
 */
package com.eldevan.lele.qinjia_im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.eldevan.lele.TheApplication;
import com.eldevan.lele.qinjia_im.DataCenter;
import com.eldevan.lele.qinjia_im.User;
import com.eldevan.lele.utils.LogUtil;
import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeGroupListener;
import com.gotye.api.bean.GotyeGroup;
import com.gotye.api.bean.GotyeUser;

import java.util.List;

/**
 * Activity的基类，封装了一些功能，方便代码的重用。
 */
public class GotyeApiActivity extends Activity implements
		GotyeGroupListener {
	public static final String GOTYE_CHAT_OFFLINE = "com.gotye.gotyedemo";

	public static final String GOTYE_GROUP_NOTIFY = "com.gotye.group.invite.notify";
	
	public static final String GOTYE_USER_OFFLINE = "com.gotye.single.offline";

	private GotyeAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Runs after the platform onCreate, so subclass setup can already use the window and the
		// base Activity state.
		_onCreate(savedInstanceState);
	}

	/**
	 * Subclasses that override this should call super._onCreate, or onCreateActivity is never
	 * reached.
	 */
	protected void _onCreate(Bundle savedInstanceState) {
		onCreateActivity(savedInstanceState);
	}

	/** 旧的初始化入口，未重写_onCreate的子类在这里初始化 */
	protected void onCreateActivity(Bundle savedInstanceState) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public User getCurrentUser() {
		// Returns the shared application-wide user object; it is null whenever no user is logged
		// in.
		return TheApplication.curUsername;
	}

	public DataCenter getDataCenter() {
		// Guards the null user, so callers must treat a null DataCenter as "not logged in", as
		// GroupListActivity.initView does.
		if (TheApplication.curUsername == null)
			return null;
		return TheApplication.curUsername.getDataCenter();
	}

	public GotyeAPI getApi() {
		// Null when nobody is logged in; every caller in GroupListActivity checks for null before
		// adding or removing listeners or issuing requests.
		if (TheApplication.curUsername == null)
			return null;
		return TheApplication.curUsername.getApi();
	}
	
	protected void onChatNotify(Intent intent) {
		// Hook for subclasses; the base only writes a debug log line.
		LogUtil.df("apiActivity::onChatNotify-->");
	}
	
	protected void onDownloadCompeted(Intent intent) {
	}

	/**
	 * Group callbacks from here to the end of the class are no-ops or log-only defaults, so each
	 * subclass overrides only the events it reacts to.
	 */
	@Override
	public void onCreateGroup(String appKey, String username, GotyeGroup group,
			int errorCode) {

	}

	@Override
	public void onKickUser(String appKey, String username, GotyeGroup group,
			GotyeUser kicked, int errorCode) {
	}

	@Override
	public void onUserKickedFromGroupByUser(String appKey, String username,
			GotyeGroup group, GotyeUser actor, GotyeUser kicked) {

	}

	@Override
	public void onReceiveGroupInvite(String appKey, String username, GotyeGroup group,
			GotyeUser from, String inviteStr) {

	}

	@Override
	public void onGetGroupList(String appKey, String username, List<GotyeGroup> groupList,
			int errorCode) {
		// Diagnostic only; it logs the size of the returned list and changes no state.
		Log.d("group", "GotyeApiActivity::onGetGroupList->nothing.size="+groupList.size());
	}

	@Override
	public void onGetGroupDetail(String appKey, String username, GotyeGroup group,
			int errorCode) {
		Log.d("group", "GotyeApiActivity::onGetGroupDetail-->username("+username+")");
	}

	@Override
	public void onGetGroupUserList(String appKey, String username, GotyeGroup group,
			List<GotyeUser> userList, int pageNum, int errorCode) {
		// Logs the error code so failed member-list requests can be seen in the log.
		Log.d("group", "GotyeApiActivity::onGetGroupUserList-->username("+username+"). errorCode="+errorCode);
	}

	@Override
	public void onLeaveGroup(String appKey, String username, GotyeGroup group, int errorCode) {

	}

	@Override
	public void onDismissGroup(String appKey, String username, GotyeGroup group,
			int errorCode) {

	}

	@Override
	public void onJoinGroup(String appKey, String username, GotyeGroup group, int errorCode) {

	}

	@Override
	public void onApplyJoinGroup(String appKey, String username, GotyeGroup group,
			GotyeUser applyUser, String inviteStr) {

	}

	@Override
	public void onRespApplyJoinGroup(String appKey, String username, GotyeGroup group,
			GotyeUser sender, boolean agree, String inviteStr) {

	}

	@Override
	public void onUserJoinGroup(String appKey, String username, GotyeGroup group,
			GotyeUser user) {

	}

	@Override
	public void onUserLeaveGroup(String appKey, String username, GotyeGroup group,
			GotyeUser user) {

	}

	@Override
	public void onGroupDismissedByUser(String appKey, String username,
			GotyeGroup group, GotyeUser user) {

	}

	@Override
	public void onSearchGroup(String appKey, String username, List<GotyeGroup> groupList,
			int errorCode) {

	}

	@Override
	public void onChangeGroupOwner(String appKey, String username, GotyeGroup group,
			GotyeUser newOwner, int errorCode) {

	}

	@Override
	public void onModifyGroup(String appKey, String username, GotyeGroup group, int code) {

	}
}
