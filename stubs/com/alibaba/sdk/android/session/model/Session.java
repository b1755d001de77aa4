// Stand-in for the Alibaba Baichuan SDK's Taobao session (com.alibaba.sdk.android.session.model.Session):
// nobody is logged in, so it has no user id.
package com.alibaba.sdk.android.session.model;

public class Session {

	public String getUserId() {
		return null;
	}
}
