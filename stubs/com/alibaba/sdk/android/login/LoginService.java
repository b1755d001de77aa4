// Stand-in for the Alibaba Baichuan SDK's Taobao login service (com.alibaba.sdk.android.login.LoginService):
// nobody is logged in here, so the session never changes.
package com.alibaba.sdk.android.login;

import com.alibaba.sdk.android.session.SessionListener;

public class LoginService {
	private SessionListener mSessionListener;

	public void setSessionListener(SessionListener listener) {
		mSessionListener = listener;
	}
}
