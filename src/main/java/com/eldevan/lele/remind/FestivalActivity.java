/*
 * Shows the festival reminder screen: a title bar reading the festival string, with its search and
 * add buttons hidden, above a RemindFestivalFragment placed in the layout's fragment container.
 */
package com.eldevan.lele.remind;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.eldevan.common.widget.HappyTopBarView;
import com.eldevan.lele.R;

public class FestivalActivity extends FragmentActivity{

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remind_group);
		initTitle();
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// A new fragment is built on every create, but it is only committed when there is no saved
		// state.
		Fragment remindFragment = new RemindFestivalFragment();

		// Added on a first onCreate into linear_group_remind_fragment, which activity_remind_group
		// must contain; a recreated activity keeps the restored one.
		if (savedInstanceState == null) {
			transaction.add(R.id.linear_group_remind_fragment, remindFragment);
			transaction.commit();
		}
	}
	/**
	 * Both right-hand buttons are hidden, so the bar shows only the title.
	 */
	private void initTitle() {
		HappyTopBarView happyTopbar = (HappyTopBarView)findViewById(R.id.group_remind_title);
		happyTopbar.setLeftText(R.string.festival);
		happyTopbar.setRightSearchRelaVisible(false);
		happyTopbar.setRightAddRelaVisible(false);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
