/*
 * Shows a welcome screen for the free amount passed in the launching intent, picking a new-user or
 * old-user greeting by size. The confirm frame, the inner confirm layout and the top bar cancel
 * button all do the same thing: they open MemberCenter and finish this activity.
 */
package com.eldevan.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.widget.TopBarView;

public class WelcomeMember extends BaseActivity {
	
	private final String TAG = "Accountwelcom";
	private TopBarView mTitleLayoutView;
	public static final String EXTRA_DOU = "dou";
	private double freeDou = 0;
	
	@Override
	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		setContentView(R.layout.welcomemember);
		// The extra is read as an int, so a sender must put it as an int; a missing extra gives 0,
		// and the layout's own texts are then left in place.
		freeDou = getIntent().getIntExtra(EXTRA_DOU,0);
		
		TextView countTV = (TextView) findViewById(R.id.doucount);
		TextView valueTV = (TextView) findViewById(R.id.douvalue);
		TextView welcomeword = (TextView) findViewById(R.id.welcomeword);
		Log.d(TAG, "[WELCOME:]dou="+freeDou);
		if(freeDou>0){
			// The value in yuan is the count divided by 100 and truncated, so 2550 shows 25.
			valueTV.setText("(价值"+(int)(freeDou/100)+"元)");
			countTV.setText((int)freeDou+"如意豆");
			// Below 10000 the new-user greeting is used, otherwise the old-user one; 9999 gives
			// the new-user text and 10000 the old-user text, both formatted with the count.
			if(freeDou<10000){
				welcomeword.setText(getString(R.string.welcome_newuser_word,(int)freeDou));
			}else{
				welcomeword.setText(getString(R.string.welcome_olduser_word,(int)freeDou));
			}
		}
		initTitleLayout();
		FrameLayout confirmframe = (FrameLayout) findViewById(R.id.frameconfirmlayout);
		LinearLayout confirmLayout = (LinearLayout) findViewById(R.id.confirmLayout);
		// The frame and the layout inside it each get the same listener, so a tap on either one
		// leaves the screen.
		confirmframe.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick (View v){
				startMemberCenter(WelcomeMember.this,false);
				finish();
			}
		});
		confirmLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick (View v){
				startMemberCenter(WelcomeMember.this,false);
				finish();
			}
		});
	}
	
	private void initTitleLayout() {
		mTitleLayoutView = (TopBarView) findViewById(R.id.welcome_titleView);
		mTitleLayoutView.setOptionLayoutVisible(false);
		mTitleLayoutView.setTitle(R.string.welcome);
		mTitleLayoutView.setTitleSize();
		mTitleLayoutView.setOnCancelListener(new TopBarView.OnCancelClickListener() {
			@Override
			public void onCancelClickListener() {
				startMemberCenter(WelcomeMember.this,false);
				finish();
			}
		});
	

	}
	
	
	@Override
	public void onResume(){
		super.onResume();
		updateTextSize();
	}
	private void updateTextSize() {
		
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	/**
	 * Always called here with false, which goes to MemberCenter as the isEnterFromModelSelect
	 * extra.
	 */
	public static void startMemberCenter(Context context,boolean isEnterFromModelSelect){
		Intent intent = new Intent(context, com.eldevan.lele.account.MemberCenter.class);
		intent.putExtra("isEnterFromModelSelect", isEnterFromModelSelect);
		context.startActivity(intent);
	}

}
