/*
 * Shows a titled row above a grid of the people a reminder is shared with, and reports changes to
 * that list to the host. Setup builds the member list from the current account's bindships, asks
 * the Gotye API for each real member's profile, and passes the collected icons to the adapter once
 * the replies reach the number of requests. A grid tap does one of three things: asks the host to
 * add members, removes a member in edit mode, or opens that member's profile. After each tap the
 * host gets the current jid list through OnUpdateShareMemberData. The Gotye listener is registered
 * when the window attaches and removed when it detaches.
 */
package com.eldevan.lele.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.eldevan.common.account.AccountDB;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.account.BindshipModel;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.contacts.AddOrNewFriend;
import com.eldevan.lele.contacts.FamilyInfoActivity;
import com.eldevan.lele.remind.adapter.ShareUserObjectAdpter;
import com.gotye.api.Gotye;
import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeUserListener;
import com.gotye.api.bean.GotyeRoom;
import com.gotye.api.bean.GotyeUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RemindShareView extends LinearLayout implements GotyeUserListener{
	private String TAG = "RemindShareView";
	private Context mContext;
	private View mView;
	
	private AccountModel mAccountModel;
	private LayoutInflater mInflater;
	private SettingItemView mShareView;
	private GroupDetailGridView mGridViewShareMember;
	private ShareUserObjectAdpter mAdpter;
	private List<BindshipModel> mBindList;
	/**
	 * Starts with the account's own jid. Taps remove entries by grid position, so this list must
	 * stay in the same order as the adapter items.
	 */
	private List<String> oldUserJidList = new ArrayList<String>();

	private OnUpdateShareMemberData mOnUpdateShareMemberData;
	private GotyeAPI mGotyeAPI;

    /**
     * Counts the getUserInfo requests sent during setup, while the index below counts the
     * onGetUser replies. Once the replies reach the count, the icon map is pushed to the adapter.
     */
    private int					mNeedGetUserInfoCount = 0;   
    private int					mNeedGetUserInfoIndex = 0; 
    
    /**
     * Keyed by username, and holds only users whose icon string is non-empty.
     */
    private Map<String, GotyeUser>	mMapInfo		= new HashMap<String, GotyeUser>(); 

	public RemindShareView(Context context) {
		super(context);
		initViews(context);
	}

	public RemindShareView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public RemindShareView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs,defStyle);
		initViews(context);
	}
	
	private void initViews(Context context) {
		Log.e(TAG, "***initViews");
		mContext = context;
		mInflater = LayoutInflater.from(context);
		
		mAccountModel = TheApplication.mAccountController.getAccountInfo(mContext, false);
		if (mAccountModel != null) {
			/** 注册Gotye监听 **/
			mGotyeAPI = Gotye.getInstance().makeGotyeAPIForUser(mAccountModel.user_jid);
			mGotyeAPI.addUserListener(this);
		}
		
		// Inflating with attach set to true adds the layout's children to this LinearLayout.
		mView = mInflater.inflate(R.layout.layout_remind_share_view, this, true);
		mShareView = (SettingItemView)mView.findViewById(R.id.layout_view_settingview_remind_share);
		mShareView.setItemViewTitle(R.string.share_object);
		mShareView.setItemViewTitleColor(mContext.getResources().getColor(R.color.common_color_black2_text));
		mShareView.setItemArrowVisibility(View.INVISIBLE);
		
		mGridViewShareMember = (GroupDetailGridView)mView.findViewById(R.id.layout_view_gridView_remindshare_member);
		// A transparent selector hides the grid's press highlight.
		mGridViewShareMember.setSelector(new ColorDrawable(0x00000000));
		
		oldUserJidList.add(mAccountModel.user_jid);
		// The list can contain placeholder entries whose jid is "addMember" or "delMember". These
		// are not users, so the loop below skips them.
		mBindList = ShareUserObjectAdpter.getIsMySelfBindList(mAccountModel, true, mContext);
		
		// Both counters are reset before the requests go out. With three real members the count is
		// 3, and the third reply hands the map to the adapter.
		mNeedGetUserInfoCount	= 0;   
        mNeedGetUserInfoIndex	= 0; 
        
        for (BindshipModel oneship : mBindList) {
        	if (!oneship.getUserJid().equals("addMember") && !oneship.getUserJid().equals("delMember")) {
        		mNeedGetUserInfoCount++;
        		mGotyeAPI.getUserInfo(new GotyeUser(oneship.userJid));
			}
		}
        
		mAdpter = new ShareUserObjectAdpter(mContext, mBindList);
		mGridViewShareMember.setAdapter(mAdpter);
		
		mGridViewShareMember.setOnItemClickListener(new AdapterView.OnItemClickListener() {			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				BindshipModel currentUser = mAdpter.getItem(position);
				if (currentUser != null) {
					// Outside edit mode, the add placeholder asks the host to open its picker. In
					// edit mode the tap is passed to the adapter's performClick.
					if (currentUser.userJid.equals("addMember")) {
						if (!mAdpter.isEditMember()) {
							if(mOnUpdateShareMemberData != null) mOnUpdateShareMemberData.onActivityRequest();
						} else {
							mAdpter.performClick();
						}
					} else if (currentUser.userJid.equals("delMember")) {
						//删除用户
						mAdpter.performClick();
						
					} else {
						// In edit mode, a member tap removes that member from the adapter, from
						// the local bind list, and from the jid list at the same position.
						if (mAdpter.isEditMember()) {
							mAdpter.removeUser(currentUser);
							mBindList.remove(currentUser);
							oldUserJidList.remove(oldUserJidList.get(position));
						} else {
							String username = currentUser.userJid;
							// A tap on someone else opens FamilyInfoActivity. It passes the stored
							// bindship if there is one; otherwise it builds a minimal bindship
							// from the jid and display name and flags it as a stranger.
							if (!mAccountModel.user_jid.equals(username)) {//用户不是自己
								String nichName = currentUser.getDisplayName();
								//根据jid来获取与该好友的绑定关系model
								BindshipModel bindshipModel = AccountDB.getOneBindship(mContext, username);
								/** 跳转到信息详情界面 **/
								Intent intent = new Intent();
					    		intent.setClass(mContext, FamilyInfoActivity.class);
					    		if (bindshipModel != null) {
					    			intent.putExtra("msgModel", bindshipModel);
								} 
					    		else {//如果没有绑定关系model，封装一个
						    		BindshipModel mSRbindshipMode = new BindshipModel();
						    		mSRbindshipMode.userJid 		= username;
						    		mSRbindshipMode.peer_nickname 	= nichName;
						    		intent.putExtra("msgModel", mSRbindshipMode);
						    		intent.putExtra(AddOrNewFriend.EXTRA_IS_FOR_STRANGER, true);
								}
					    		mContext.startActivity(intent);
							} else {
								RuyiToast.show(mContext, R.string.string_you_choose_yourself);
							}
						}
					}

					// Runs after every tap on a non-null item, so the host may receive a list that
					// has not changed.
					if(mOnUpdateShareMemberData != null) mOnUpdateShareMemberData.onUpdateShareMember(oldUserJidList);
				}
			}
			
		});
	}
	
	/**
	 * Keeps a reference to the caller's jid list, so later removals change that list too. The
	 * counters are not reset here: with a count of 3 the index is already at least 3, so every new
	 * reply pushes the map again.
	 */
	public void updateListData(List<String> oldUserJidList, List<BindshipModel> mMemberList) {
		this.oldUserJidList = oldUserJidList;

		mAdpter.updateListData(mMemberList);
		
		for (BindshipModel oneship : mMemberList) {
        	if (!oneship.getUserJid().equals("addMember") && !oneship.getUserJid().equals("delMember")) {
        		mGotyeAPI.getUserInfo(new GotyeUser(oneship.userJid));
			}
		}
	}
	
		
	public void setOnUpdateShareMemberData(
			OnUpdateShareMemberData mOnUpdateShareMemberData) {
		this.mOnUpdateShareMemberData = mOnUpdateShareMemberData;
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Removing the listener before adding it keeps a second attach from registering this view
		// twice.
		if (mGotyeAPI != null) {
			mGotyeAPI.removeUserListener(this);
			mGotyeAPI.addUserListener(this);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Unregistering here stops Gotye callbacks from reaching a view that has left the window.
		if (mGotyeAPI != null) {
			mGotyeAPI.removeUserListener(this);
		}
		super.onDetachedFromWindow();
	}

	/**
	 * onActivityRequest asks the host to pick members, and onUpdateShareMember delivers the jid
	 * list after each tap.
	 */
	public interface OnUpdateShareMemberData {
		public void onActivityRequest();
		public void onUpdateShareMember(List<String> jidList);
	}
	
	
	@Override
	public void onGagged(String arg0, String arg1, GotyeUser arg2, boolean arg3,
			GotyeRoom arg4, long arg5) {
		
	}

	@Override
	public void onGetUser(String arg0, String arg1, GotyeUser user, int arg3) {
		mNeedGetUserInfoIndex++;       
        if (user.getUserIcon() != null && user.getUserIcon().length() != 0) {       
            mMapInfo.put(user.getUsername(), user);     
        }     
        if (mNeedGetUserInfoIndex >= mNeedGetUserInfoCount) {     
            mAdpter.updateUserMap(mMapInfo);     
        }   
	}

	@Override
	public void onModifyUser(String arg0, String arg1, GotyeUser arg2, int arg3) {
		
	}

	/**
	 * Only onGetUser does anything; the other listener callbacks are left empty.
	 */
	@Override
	public void onReport(String arg0, String arg1, GotyeUser arg2, int arg3) {
		
	}

}
