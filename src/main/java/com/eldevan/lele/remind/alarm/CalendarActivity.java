/*
 * Hosts a calendar fragment below a top bar whose left image closes the activity. onCreate
 * inflates the layout and sets up the title bar before looking up the fragment, so the title is
 * configured whether the fragment is new or restored.
 */
package com.eldevan.lele.remind.alarm;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.eldevan.common.widget.HappyTopBarView;
import com.eldevan.lele.R;
import com.eldevan.lele.remind.CalendarFragment;

public class CalendarActivity extends FragmentActivity {
	
	public static final int REQUEST_CODE_ALARM_TYPE = 10;
	private Context mContext;
	private String TAG = "CalendarActivity";
	private HappyTopBarView mTitle;
	private CalendarFragment mCalendarFragment;
	private boolean mIsNewTodo = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar);
		
		mContext = this;
		
		initTitleBar();
		
		FragmentManager fragmentManager = getSupportFragmentManager();
		// The transaction is always opened but committed only when a fragment is added; an
		// uncommitted transaction has no effect.
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// After recreation the fragment manager restores the earlier fragment into this container,
		// so a new one is added only when none is found, which keeps duplicates from stacking.
		mCalendarFragment = (CalendarFragment) fragmentManager.findFragmentById(R.id.calendar_fragment_ly);
		if (mCalendarFragment == null) {
			mCalendarFragment = new CalendarFragment();
			fragmentTransaction.add(R.id.calendar_fragment_ly, mCalendarFragment);
			fragmentTransaction.commit();
		}
	}
	

	/**
	 * 初始化标题栏
	 */
	private void initTitleBar() {

		mTitle = (HappyTopBarView) findViewById(R.id.calendar_title);
		mTitle.setLeftTextViewVisible(true);
		mTitle.setLeftText(R.string.calendar);
		mTitle.setRightAddRelaVisible(false);
		mTitle.setRightSearchRelaVisible(false);
		mTitle.setOnLeftImageClickListener(new HappyTopBarView.OnLeftImageClickListener() {
			@Override
			public void onLeftImageClickListener() {
				CalendarActivity.this.finish();
			}
		});

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
