/*
 * Lists the users of the room whose numeric id comes in the roomId intent extra, which defaults to
 * 0. onCreateActivity registers for room and user events and asks for member page 0. Each page
 * reply is appended to members, refreshes the adapter and triggers a getUserInfo call for every
 * user in members so far. Each user reply is stored in memberMap under its username and refreshes
 * the adapter again.
 */
package com.eldevan.lele.qinjia_im.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.widget.ListView;

import com.eldevan.lele.R;
import com.gotye.api.bean.GotyeRoom;
import com.gotye.api.bean.GotyeUser;
import com.gotye.api.h;
import com.gotye.api.j;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoomMemberActivity extends GotyeApiActivity implements h,j{
	private List<GotyeUser> members = new ArrayList<GotyeUser>();
	/**
	 * Keyed by username, so a repeated reply for the same user replaces the earlier entry.
	 */
	Map<String, GotyeUser> memberMap = new HashMap<String, GotyeUser>();
	private ListView memberListView;
	private RoomMemberAdapter memberAdapter;
	Handler handler = new Handler();
	@Override
	protected final void onCreateActivity(Bundle savedInstanceState) {
		super.onCreateActivity(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_member_chat);

		long roomId = this.getIntent().getLongExtra("roomId", 0);
		Log.d("UserList", "mRoomId=2="+roomId);
		GotyeRoom room = new GotyeRoom(roomId);
		this.getApi().addRoomListener(this);
		this.getApi().addUserListener(this);
		this.getApi().getRoomUserList(room, 0);
		this.memberListView = (ListView)this.findViewById(R.id.list_memeber);
		this.memberAdapter = new RoomMemberAdapter(this, this,members);
		this.memberListView.setAdapter(memberAdapter);
	}


	@Override
	public void onEnterRoom(String appKey, String roomId, GotyeRoom room,
			String msg, int errorCode) {

	}

	@Override
	public void onGetRoomList(String appKey, String username, int pageIndex,
			List<GotyeRoom> roomList, int errorCode) {

	}

	@Override
	public void onGetRoomUserList(String appKey, String roomId,
			GotyeRoom room, int curIndex, final List<GotyeUser> userList,
			int errorCode) {
		this.members.addAll(userList);
		memberAdapter.notifyDataSetChanged();;
		// Loops over all accumulated members, not just userList. If more than one page arrives,
		// users from earlier pages are requested again.
		for(GotyeUser user : members){
			this.getApi().getUserInfo(user);
		}
	}

	@Override
	public void onLeaveRoom(String appKey, String roomId, GotyeRoom room,
			int errorCode) {

	}

	@Override
	public final void a(String value) {

	}
	@Override
	public final void a(String appKey, final GotyeUser user,
			int errorCode) {

		memberMap.put(user.getUsername(), user);
		memberAdapter.notifyDataSetChanged();
	}

	@Override
	public final void b(String value) {
		
	}

	@Override
	public final void c(String value) {
		
	}

}
