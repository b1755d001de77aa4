/*
 * Shows the outcome of a group join request. It offers a button to enter the group chat only when
 * the caller did not mark the join as needing verification, plus a button that leaves the screen.
 * The app's stored default mode chooses Children or Parent, and that mode sets the font size and
 * button height used by both buttons and the hint. In Children mode, leaving through the
 * back-to-list button opens YoungMainActivity first.
 */
package com.eldevan.lele.qinjia_im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.ui.HeightManager.LELE_MODE;
import com.eldevan.common.widget.HappyTopBarView;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.YoungMainActivity;
import com.gotye.api.bean.GotyeGroup;

public class JoinGroupActivity extends GotyeApiActivity{
	
	private static final String TAG = "JoinGroupActivity";
	public static final String EXTRA_JOIN_GROUP = "extraJoinGroup";
	/**
	 * Key for the int verify flag, which takes the value EXTRA_NEED_VERIFY or
	 * EXTRA_NO_NEED_VERIFY.
	 */
	public static final String EXTRA_JOINGROUP_VERIFY = "extraJoinGroupVerify";
	public static final int EXTRA_NEED_VERIFY = 0;
	public static final int EXTRA_NO_NEED_VERIFY = 1;
	private HappyTopBarView mPersonDetailsTitle;
	private Context mContext;
	private TextView mJoinGroupHint;
	private TextView mEnterGroup;
	private TextView mBackGroupList;
	private LELE_MODE mLeleMode;
	private int mFontSize;
	private int mButtonHeight;
	private int mIsNeedVerify;
	
	@Override
	protected void _onCreate(Bundle savedInstanceState) {
		super._onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.join_group_activity);
		mContext = this;
		// When the extra is absent the default is EXTRA_NO_NEED_VERIFY, so the enter button shows
		// unless the caller explicitly passes 0.
		mIsNeedVerify = getIntent().getIntExtra(EXTRA_JOINGROUP_VERIFY, EXTRA_NO_NEED_VERIFY);
		// The mode must be settled before initView, because every size below is looked up by it.
		if (StorageUtils.getDefaultMode(this) == StorageUtils.MODE_YOUNG) {
			mLeleMode = LELE_MODE.Children;
		} else {
			mLeleMode = LELE_MODE.Parent;
		}
		initTitle();
		initView();
	}
	
	private void initView(){
		mFontSize = TheApplication.mFontManager.getLeleButtonSize(mLeleMode);
		// Narrowed to int so it can be stored as a layout-params height in pixels.
		mButtonHeight = (int) TheApplication.mHeightManager.getLeleBottomHeight(mLeleMode);
		mJoinGroupHint = (TextView) findViewById(R.id.info_jion_group_hint);
		// The unit is COMPLEX_UNIT_PX, so the manager's value is applied as raw pixels and not
		// scaled as sp.
		mJoinGroupHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		
		mEnterGroup = (TextView) findViewById(R.id.info_enter_group);
		// This is set during creation, before the first layout pass, so assigning the params field
		// directly is enough to take effect.
		mEnterGroup.getLayoutParams().height = mButtonHeight;
		mEnterGroup.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		
		mBackGroupList = (TextView) findViewById(R.id.info_back_group_list);
		mBackGroupList.getLayoutParams().height = mButtonHeight;
		mBackGroupList.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		
		if (mIsNeedVerify == EXTRA_NEED_VERIFY) {
			mEnterGroup.setVisibility(View.GONE);
		} else{
			mEnterGroup.setVisibility(View.VISIBLE);
			mEnterGroup.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(JoinGroupActivity.this, RoomChatActivity.class);
					// The group is read from the launching intent at click time and forwarded
					// under the same key. Calling finish afterwards takes this screen off the back
					// stack, so backing out of the chat does not return here.
					GotyeGroup target = (GotyeGroup) getIntent().getSerializableExtra("extra_target_object");
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("extra_target_object", target);
					intent.putExtras(mBundle);
					startActivity(intent);
					finish();
				}
			});
		}
		
	
		mBackGroupList.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// In Children mode this click opens the young-mode main screen; otherwise it just closes.
				if (mLeleMode == LELE_MODE.Children) {
					Intent intent = new Intent(JoinGroupActivity.this, YoungMainActivity.class);
					startActivity(intent);
				}
				finish();
			}
		});
		
	}
	
	private void initTitle() {
		mPersonDetailsTitle = (HappyTopBarView) findViewById(R.id.jion_group_title);
		mPersonDetailsTitle.setRightSearchRelaVisible(false);
		mPersonDetailsTitle.setRightAddRelaVisible(false);
		mPersonDetailsTitle.setLeftText(R.string.Apply_join);
		// The top-bar back control only closes the screen and skips the Children-mode redirect
		// used by the back-to-list button.
		mPersonDetailsTitle.setOnLeftImageClickListener(new HappyTopBarView.OnLeftImageClickListener() {

			@Override
			public void onLeftImageClickListener() {
				finish();
			}
		});
	}
}
