/* Stand-in for the Gotye IM SDK (not available): the older name of the login listener. */
package com.gotye.api;

public interface f {
	void onLogin(String appKey, String username, int code);

	void onLogout(String appKey, String username, int code);
}
