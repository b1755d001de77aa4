package com.eldevan.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import java.lang.ref.WeakReference;

public class MemberCenter$MyBroadcastReceiver extends BroadcastReceiver {
	private WeakReference<MemberCenter> centerRef = null;
	public MemberCenter$MyBroadcastReceiver(MemberCenter obj) {
		centerRef = new WeakReference<MemberCenter>(obj);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
    	MemberCenter obj = centerRef.get();
    	if (obj != null) {
			int type = intent.getIntExtra("type", 51);
			if (type == 50) {
				String mobile = intent.getStringExtra("mobile");
				obj.userInfo.mobile = mobile;
				Message msg = obj.handler.obtainMessage(1);
				msg.obj = mobile;
				obj.handler.sendMessage(msg);
			} else if (type == 52) {
				obj.handler.sendEmptyMessage(8);
			} else {
				obj.handler.sendEmptyMessage(6);
			}
    	} // end if (obj != null)
	}
};
