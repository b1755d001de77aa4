/*
 * Keeps the chat login state for one user: the account, the password, whether a password is
 * needed, the GotyeAPI instance and a DataCenter.
 */
package com.eldevan.lele.qinjia_im;

import android.content.Context;

import com.eldevan.lele.msg.extras.MsgController;
import com.gotye.api.GotyeAPI;

/**
 * 当前登录的聊天用户：帐号、密码、GotyeAPI以及接收消息的DataCenter。
 */
public class User {
	private String username;
	private String pwd;
	private boolean needPwd;
	private GotyeAPI api;
	private DataCenter dataCenter;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public boolean isNeedPwd() {
		return needPwd;
	}

	public void setNeedPwd(boolean needPwd) {
		this.needPwd = needPwd;
	}

	public GotyeAPI getApi() {
		return api;
	}

	public void setApi(GotyeAPI api) {
		this.api = api;
	}

	/** 创建DataCenter并注册全局的聊天、群组和登录监听，只创建一次；同时启动消息轮询 */
	public void setDataCenter(Context context) {
		// The DataCenter is created only on the first call, but init and MsgController.initialize
		// run on every call. Repeated calls therefore re-initialize with the new context.
		if (dataCenter == null) {
			dataCenter = new DataCenter();
		}
		dataCenter.init(context, this);
		MsgController.initialize(context);
	}

	public DataCenter getDataCenter() {
		return dataCenter;
	}
}
