/* Stand-in for the Gotye IM SDK (not available). */
package com.gotye.api;

import com.gotye.api.bean.GotyeRoom;
import com.gotye.api.bean.GotyeUser;

public interface GotyeUserListener {
	void onGetUser(String appKey, String username, GotyeUser user, int code);

	void onModifyUser(String appKey, String username, GotyeUser user, int code);

	void onReport(String appKey, String username, GotyeUser user, int code);

	void onGagged(String appKey, String username, GotyeUser user, boolean gagged, GotyeRoom room, long time);
}
