/*
 * Hosts the reminder list fragment under a top bar, and the fragment reports its pending-reminder
 * count back through the callback interface. The add button opens the editor with request code 5,
 * and a successful result carrying NewRemindAlarm true refreshes the fragment. Leaving by the left
 * image or by back returns RESULT_OK, with NewRemindAlarm true when either this activity or the
 * fragment recorded a new reminder, so the caller knows to refresh.
 */
package com.eldevan.lele.remind;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.eldevan.common.widget.HappyTopBarView;
import com.eldevan.lele.R;
import com.eldevan.lele.remind.alarm.RemindListFragment;

public class RemindActivity extends FragmentActivity implements RemindListFragment.UpdataTitleUnRemindCount {

	private HappyTopBarView mTitle;

	private RemindListFragment mRemindFragment;

	/**
	 * Set only from the editor's result, and each result overwrites it, so a later false result
	 * clears an earlier true one.
	 */
	private boolean mIsNewRemind = false;// 是否新增了提醒

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remind_group);
		initTitle();

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Looking the fragment up first avoids adding a second copy when the activity is recreated
		// and the fragment manager restores the old one.
		mRemindFragment = (RemindListFragment) fragmentManager.findFragmentById(R.id.linear_group_remind_fragment);
		if (mRemindFragment == null) {
			mRemindFragment = new RemindListFragment();
			transaction.add(R.id.linear_group_remind_fragment, mRemindFragment);
			transaction.commit();
		}
	}

	/**
	 * 初始化titleBar
	 */
	private void initTitle() {
		mTitle = (HappyTopBarView) findViewById(R.id.group_remind_title);
		mTitle.setLeftTextViewVisible(true);
		mTitle.setLeftText(R.string.remind);
		mTitle.setRightAddRelaVisible(true);
		mTitle.setRightConfirmBtnVisible(false);
		mTitle.setOnLeftImageClickListener(new HappyTopBarView.OnLeftImageClickListener() {

			@Override
			public void onLeftImageClickListener() {
				Intent intent = new Intent();
				// 通知主界面有新提醒需要刷新
				intent.putExtra("NewRemindAlarm", mIsNewRemind || mRemindFragment.mIsNewRemind);
				// The result must be set before finish so the calling screen receives the flag.
				RemindActivity.this.setResult(Activity.RESULT_OK, intent);
				RemindActivity.this.finish();
			}
		});
		mTitle.setRightSearchRelaVisible(true);
		mTitle.setRightSearchBackground(R.drawable.icon_title_share);
		mTitle.setOnRightSearchClickListener(new HappyTopBarView.OnRightSearchClickListener() {

			@Override
			public void onRightSearchClickListener() {
				Intent share = new Intent(RemindActivity.this, ShareRemindActivity.class);
				RemindActivity.this.startActivity(share);

			}
		});

		mTitle.setOnRightAddClickListener(new HappyTopBarView.OnRightAddClickListener() {

			@Override
			public void onRightAddClickListener() {
				Intent intentRemind = new Intent(RemindActivity.this, AllEditNewActivity.class);
				intentRemind.putExtra("extras_show_who", AllEditNewActivity.EXTRAS_SHOW_REMIND);
				// Request code 5 is the case handled in onActivityResult.
				RemindActivity.this.startActivityForResult(intentRemind, 5);
			}
		});

	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		// 通知主界面有新提醒需要刷新
		intent.putExtra("NewRemindAlarm", mIsNewRemind || mRemindFragment.mIsNewRemind);
		RemindActivity.this.setResult(Activity.RESULT_OK, intent);
		// The result is set before super.onBackPressed because that call finishes the activity.
		super.onBackPressed();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 5:
			if (resultCode == Activity.RESULT_OK && data != null) {
				mIsNewRemind = data.getBooleanExtra("NewRemindAlarm", false);
				if (mIsNewRemind) {
					// Refresh only when the editor reports a new reminder, to avoid reloading the
					// list otherwise.
					mRemindFragment._doRefresh();
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void updataUnRemindCount(int unRemindCount) {
		// A count of 3 shows the plural string formatted with 3, while a count of 0 or less falls
		// back to the plain title.
		if (unRemindCount > 0) {
			mTitle.setLeftText(this.getString(R.string.reminds, unRemindCount));
		} else
			mTitle.setLeftText(this.getString(R.string.remind));
	}

}
