/*
 * Is the screen shown after a group is created, offering three actions: invite members, enter the
 * group's chat room, or go back to the main screen. The group arrives as the "gotye_group" extra.
 * Invite opens StartGroupChatActivity for a result with request code 1. onActivityResult splits
 * the returned ";"-separated string and invites each entry to the group through getApi().
 */
package com.eldevan.lele.group.create;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.eldevan.common.widget.HappyTopBarView;
import com.eldevan.lele.R;
import com.eldevan.lele.YoungMainActivity;
import com.eldevan.lele.qinjia_im.activity.GotyeApiActivity;
import com.eldevan.lele.qinjia_im.activity.RoomChatActivity;
import com.eldevan.lele.qinjia_im.activity.StartGroupChatActivity;
import com.gotye.api.bean.GotyeGroup;
import com.gotye.api.bean.GotyeUser;

import java.util.ArrayList;
import java.util.List;

public class GroupCompletedActivity extends GotyeApiActivity implements
		OnClickListener {
	
	private TextView invitation;
	private TextView entry;
	private TextView backtolist;
	private HappyTopBarView topBar;
	private GotyeGroup gotyeGroup;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_complete_activity);
		

		topBar = (HappyTopBarView) findViewById(R.id.group_detail_title);
		topBar.setTitleRes(R.string.group_application);
		topBar.setLeftVisible(false);
		topBar.setRightVisible(false);
		topBar.setTopBarListener(new GroupCompletedTopBarListener(this));
		
		gotyeGroup = (GotyeGroup) getIntent().getSerializableExtra("gotye_group");
		
		invitation = (TextView)findViewById(R.id.invitation);
		invitation.setOnClickListener(this);
		entry = (TextView)findViewById(R.id.entry);
		entry.setOnClickListener(this);
		backtolist = (TextView)findViewById(R.id.backtolist);
		backtolist.setOnClickListener(this);
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			// Only result code 2 with data is handled; other results for request 1 do nothing
			// here.
			if (resultCode == 2 && data != null) {
				String createGroupImeiStr = data.getStringExtra("createGroupImei");

				// The extra must be present, or split is called on null. split never returns null:
				// "a;b" gives two users, and ";" alone gives length 0, which returns early.
				String[] createGroupImeiArray = createGroupImeiStr.split(";");
				if (createGroupImeiArray == null
						|| createGroupImeiArray.length == 0) {
					return;
				}
				List<GotyeUser> gotyeUsers = new ArrayList<GotyeUser>();
				for (String string : createGroupImeiArray) {
					gotyeUsers.add(new GotyeUser(string));
				}
				if(gotyeUsers.size() > 0) {
					// All the parsed users are invited in one call, with a fixed message.
					getApi().inviteUserToGroup(gotyeGroup, gotyeUsers, "嘿！过来群聊啊！");
				}

			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		// The invite action does not finish, because this activity must stay to receive the result
		// in onActivityResult.
		if(invitation == view){
			intent.setClass(getApplicationContext(), StartGroupChatActivity.class);
			intent.putExtra("whetherCreateGroupChat", false);
			this.startActivityForResult(intent, 1);
		}else{
			if(entry == view){
				intent.setClass(getApplicationContext(), RoomChatActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("extra_target_object",gotyeGroup);
				intent.putExtras(bundle);
			}else if(backtolist == view){
				// The intent is replaced by an explicit one aimed at the main screen.
				intent =new Intent(this,YoungMainActivity.class);
			}
			startActivity(intent);
			// Finishing means back navigation from the chat or main screen does not return to this
			// completion screen.
			finish();
		}	
	}
}
