/* Stand-in for the Gotye IM SDK (not available): the older room listener. */
package com.gotye.api;

import com.gotye.api.bean.GotyeRoom;
import com.gotye.api.bean.GotyeUser;

import java.util.List;

public interface h {
	void onEnterRoom(String appKey, String roomId, GotyeRoom room, String msg, int code);

	void onGetRoomList(String appKey, String username, int pageIndex, List<GotyeRoom> rooms, int code);

	void onGetRoomUserList(String appKey, String roomId, GotyeRoom room, int curIndex, List<GotyeUser> users, int code);

	void onLeaveRoom(String appKey, String roomId, GotyeRoom room, int code);
}
