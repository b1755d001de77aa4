/*
 * Screen that shows a title bar and hosts a RemindSendShareListFargment in its container.
 */
package com.eldevan.lele.remind;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.eldevan.common.widget.HappyTopBarView;
import com.eldevan.lele.R;
import com.eldevan.lele.remind.alarm.RemindSendShareListFargment;

public class ShareRemindActivity extends FragmentActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remind_group);
		initTitle();
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		Fragment remindGroupFragment = new RemindSendShareListFargment();
		// The fragment is added only on a fresh start; after recreation the fragment manager
		// restores the earlier one, so adding again would stack a second copy.
		if (savedInstanceState == null) {
			fragmentTransaction.add(R.id.linear_group_remind_fragment,remindGroupFragment);
			fragmentTransaction.commit();
		}
	}
	
	/**
	 * Sets the left title text and hides the search and add areas on the right of the top bar.
	 */
	private void initTitle(){
		HappyTopBarView happyTopbar = (HappyTopBarView) findViewById(R.id.group_remind_title);
		happyTopbar.setLeftText(R.string.for_her_to_share);
		
		happyTopbar.setRightSearchRelaVisible(false);
		happyTopbar.setRightAddRelaVisible(false);
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


}
