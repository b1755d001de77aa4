/*
 * Shows the logged-in user's groups in a ListView and switches to an empty-state panel when there
 * are none. _onCreate picks Children or Parent sizing from the stored default mode and registers
 * as group listener. It then builds the title bar, the empty panel and the list, whose adapter
 * starts from the DataCenter cache. A fresh list is requested on a worker thread, and the reply
 * arrives in onGetGroupList. Results from the chat and create screens remove, rename or add groups
 * in the adapter's list. Row icons are either a downloaded image, kept in a weak-reference map and
 * the CommonUtil picture cache, or a first character drawn over a pinyin-chosen colour.
 */
package com.eldevan.lele.qinjia_im.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.HappyTopBarView;
import com.eldevan.common.widget.HappyTopBarView.OnLeftImageClickListener;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.contacts.CharacterParser;
import com.eldevan.lele.qinjia_im.DataCenter;
import com.eldevan.lele.qinjia_im.QinjiaConstants;
import com.eldevan.lele.utils.CommonUtil;
import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeProgressListener;
import com.gotye.api.bean.GotyeGroup;
import com.gotye.api.bean.GotyeUser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 群组列表Activity，查询用户拥有的群并显示，也可方便添加群组
 */
public class GroupListActivity extends GotyeApiActivity {
	/**
	 * Request code for opening a group chat. Its result can carry a removed group id, or a new
	 * name for a group.
	 */
	private static final int REQUEST_CODE_START_CHAT = 1;
	/**
	 * Extra key under which the chat screen returns the id of a group that was removed.
	 */
	public static final String EXTRA_GROUP_ID = "groupid";
	/**
	 * Request code for the create-group screen; only a RESULT_TO_ROOM result adds a group here.
	 */
	public static final int REQUEST_CODE_CREATE_CHAT = 2;
	private GroupListAdapter mAdapter;
	private ListView mListView;

	private Context mContext;
	private String TAG = GroupListActivity.class.getSimpleName();

	private TextView mGroupChatCount;
	private HappyTopBarView mGroupListTitle;
	private RelativeLayout mNoGroupRl;
	private ImageView mNoGroupIcon;
	private TextView mNoGroupHint;
	private TextView mNoGroupJoin;
	private TextView mNoGroupCreate;
	/**
	 * Set once in _onCreate. initNoGroup and the adapter constructor both read it, so it must be
	 * set before they run.
	 */
	private HeightManager.LELE_MODE mLeleMode;
	private int mFontSize;
	private int mIconHeight;
	private int mButtonHeight;
	@Override
	protected void _onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must be called before setContentView, so the base chain runs first
		// and the window setup comes next.
		super._onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_group_list);
		mContext = this;
		mGroupChatCount = (TextView)findViewById(R.id.group_chat_count);
		// MODE_YOUNG selects Children sizing; any other stored mode falls back to Parent.
		if (StorageUtils.getDefaultMode(mContext) == StorageUtils.MODE_YOUNG){
			mLeleMode = HeightManager.LELE_MODE.Children;
		} else {
			mLeleMode = HeightManager.LELE_MODE.Parent;
		}
		GotyeAPI api = getApi();
		// With no logged-in user no listener is registered; onDestroy repeats the same null check
		// when removing it.
		if (api != null) {
			api.addGroupListener(this);
		}
		initTitle();
		initNoGroup();
		initView();
	}
	private void initNoGroup() {
		// Sizes come from the shared HeightManager and FontManager for the chosen mode. They are
		// pixel values, which is why setTextSize uses COMPLEX_UNIT_PX.
		mIconHeight = TheApplication.mHeightManager.getLeleIconHeight(mLeleMode);
		mFontSize = TheApplication.mFontManager.getLeleButtonSize(mLeleMode);
		mButtonHeight = (int)TheApplication.mHeightManager.getLeleBottomHeight(mLeleMode);
		mNoGroupRl = (RelativeLayout)findViewById(R.id.no_group_list_rl);
		mNoGroupIcon = (ImageView)findViewById(R.id.icon_no_group_list);
		mNoGroupHint = (TextView)findViewById(R.id.info_no_group_hint);
		mNoGroupHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		mNoGroupJoin = (TextView)findViewById(R.id.info_join_no_group_list);
		mNoGroupJoin.getLayoutParams().height = mButtonHeight;
		mNoGroupJoin.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		// The join button is hidden and its click handler is empty, so only the create button is
		// offered.
		mNoGroupJoin.setVisibility(View.GONE);
		mNoGroupCreate = (TextView)findViewById(R.id.info_create_no_group_list);
		mNoGroupCreate.getLayoutParams().height = mButtonHeight;
		mNoGroupCreate.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		mNoGroupJoin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
			}
			
		});
		mNoGroupCreate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(GroupListActivity.this,StartGroupChatActivity.class);  
    	    	startActivity(intent);
    	    	// Finishes this list after opening the create screen, unlike the title-bar add
    	    	// action, which waits for a result so it can append the new group.
    	    	finish();
			}
			
		});	
	}
	private void initTitle() {
		mGroupListTitle = (HappyTopBarView)findViewById(R.id.group_list_title);
		mGroupListTitle.setLeftText(R.string.my_group);
		mGroupListTitle.setOnLeftImageClickListener(new OnLeftImageClickListener() {
			
			@Override
			public void onLeftImageClickListener() {
				finish();
			}
		});
		// Both right-side title actions are hidden; the add listener below stays attached but is
		// only reachable if the add area is shown.
		mGroupListTitle.setRightSearchRelaVisible(false);

		mGroupListTitle.setRightAddRelaVisible(false);
		mGroupListTitle.setOnRightAddClickListener(new HappyTopBarView.OnRightAddClickListener() {
			
			@Override
			public void onRightAddClickListener() {
				Intent intent = new Intent(GroupListActivity.this,StartGroupChatActivity.class);  
    	    	startActivityForResult(intent,REQUEST_CODE_CREATE_CHAT);
			}
		});
	}
	@Override
	protected void onDestroy() {
		// Removes the listener registered in _onCreate before the activity is torn down, so the
		// SDK stops calling back into it.
		GotyeAPI api = getApi();
		if (api != null) {
			api.removeGroupListener(this);
		}
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		// mAdapter stays null when no user was logged in at creation, so refreshing is skipped in
		// that case.
		if (mAdapter != null){
			updateData();
		}
		super.onResume();
	}
	/**
	 * 加载群组view
	 */
	public void initView() {
		DataCenter dataCenter = getDataCenter();
		if (dataCenter != null) {
			// The adapter keeps this same list object, so later add, remove and rename calls edit
			// the DataCenter's list in place.
			List<GotyeGroup> groups = dataCenter.getGroups(this);
			mListView = (ListView)findViewById(R.id.list_chatperson);
			mAdapter = new GroupListAdapter(this, groups);
			mListView.setAdapter(mAdapter);
			mListView.setDividerHeight(1);
			//群列表群聊每一个item点击事件
			mListView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					Intent intent = new Intent(GroupListActivity.this, RoomChatActivity.class);
					// The clicked item is a GotyeGroup and is passed whole as a Serializable extra
					// to RoomChatActivity.
					intent.putExtra("extra_target_object",
							(Serializable)parent.getItemAtPosition(position));
					startActivityForResult(intent, REQUEST_CODE_START_CHAT);
				}
			});
			// The count shown here comes from the cached list before the server answers. List and
			// empty-panel visibility are not set until updateData runs.
			mGroupChatCount.setText(String.format(getString(R.string.string_groupchat_count), mAdapter.getCount()));
			if (HttpUtilities.isNetworkConnected(getApplicationContext())) {
				// The network request runs off the main thread; its result comes back through the
				// onGetGroupList listener callback.
				new Thread(new Runnable() {
					public void run() {
						GotyeAPI api = getApi();
						if (api != null) {
							api.getGroupList();
						}
					}
				}).start();
			} else {
				RuyiToast.show(GroupListActivity.this, R.string.no_network);
			}
			
		} else {
			RuyiToast.show(GroupListActivity.this, R.string.please_login);
		}
	}
	private void updateData(){
		// Redraws the rows, then shows either the list and count or only the empty panel. For
		// example, zero groups hides the list and shows mNoGroupRl.
		mAdapter.notifyDataSetChanged();
		mGroupChatCount.setText(String.format(getString(R.string.string_groupchat_count), mAdapter.getCount()));
		if (mAdapter != null && mAdapter.getCount() > 0){
			mListView.setVisibility(View.VISIBLE);
			mNoGroupRl.setVisibility(View.GONE);
			mGroupChatCount.setVisibility(View.VISIBLE);
		} else {
			mListView.setVisibility(View.GONE);
			mGroupChatCount.setVisibility(View.GONE);
			mNoGroupRl.setVisibility(View.VISIBLE);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent data) {
		// The chat screen returns two result shapes: RESULT_OK (-1) with a removed group id, or
		// code 1 with a two-item list holding the id and the new name.
		if (requestCode == REQUEST_CODE_START_CHAT){
			//删除群组后返回更新
			if (responseCode == Activity.RESULT_OK && data != null){
				
				String removedGroupId = data.getStringExtra(EXTRA_GROUP_ID);
				if (removedGroupId != null && removedGroupId.length() > 0){
					mAdapter.removeGroup(removedGroupId);
					updateData();
				}
			}
			//更新群名称
			if(responseCode == 1){
				ArrayList <String> idAndName = data.getStringArrayListExtra("groupName");
				//修改数据
				mAdapter.updateGroupName(idAndName.get(0).toString(), idAndName.get(1).toString());
			}
		} else {
			//创建群聊后检查群聊列表显示状态
			if (requestCode == REQUEST_CODE_CREATE_CHAT && responseCode == StartGroupChatActivity.RESULT_TO_ROOM && data != null){
				// RESULT_TO_ROOM carries the new group as a serialized GotyeGroup, stored under the
				// "groupName" key.
				GotyeGroup group =  (GotyeGroup) data.getSerializableExtra("groupName");
				// Appends to the adapter's list and redraws. Visibility is switched by the
				// updateData call in the next onResume.
				mAdapter.addGotyeGroup(group);
				mGroupChatCount.setText(String.format(getString(R.string.string_groupchat_count), mAdapter.getCount()));
			}
			// Only requests other than the chat request reach the superclass handler.
			super.onActivityResult(requestCode, responseCode, data);
		}
	}
	@Override
	public void onCreateGroup(String appKey, String username,
			GotyeGroup group, int errorCode) {
		Log.d("ErrorCode", "errorCode = "+ errorCode +" appkey = "+ appKey +" username = "+ username);
	}
	
	@Override
	public void onKickUser(String appKey, String username, GotyeGroup group,
			GotyeUser kicked, int errorCode) {
	}
	
	@Override
	public void onUserKickedFromGroupByUser(String appKey, String username, GotyeGroup group,
			GotyeUser actor, GotyeUser user) {
		// Reacts only when the kicked user is the current user, then refreshes the list and shows
		// a toast.
		if (user.getUsername().equals(username)){
			updateData();
			Toast.makeText(this, "被群主踢出", Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public void onReceiveGroupInvite(String appKey, String username,
			GotyeGroup group, GotyeUser from, String inviteStr) {
	}
	@Override
	public void onGetGroupList(String appKey, String username, List<GotyeGroup> groupList,
			int errCode) {
		// Error code 0 means success. The server list replaces the adapter's list only when the
		// adapter is empty; for example, with 3 cached groups and 5 returned, the 3 stay.
		if(errCode == 0){
			Log.d("group", "GroupListActivity::onGetGroupList->add to adapter.size="+groupList.size());
			if (mAdapter.getCount() == 0){
				mAdapter.addGotyeGroups(groupList);
			}
			updateData();
		}
	}
	@Override
	public void onRespApplyJoinGroup(String appKey, String username,
			GotyeGroup group, GotyeUser sender, boolean agree, String inviteStr) {
		if (agree){
			// The toast identifies the group by its id, not by its name.
			Toast.makeText(this, group.getGroupId() +"加入请求被允许", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, group.getGroupId() +"加入请求被拒绝", Toast.LENGTH_SHORT).show();
		}
		updateData();
	}
	//only update one group info
	@Override
	public void onGetGroupDetail(String appKey, String username, GotyeGroup group,
			int errCode) {
		Log.d("group", "GroupListActivity::onGetGroupDetail-->update one group info.");
		// Copies the returned fields into the cached group with the same id, and redraws only when
		// such a group was found.
		if (mAdapter.updateGroup(group)){
			mAdapter.notifyDataSetChanged();
		}
	}
	@Override
	public void onGroupDismissedByUser(String appKey, String username, GotyeGroup group,
			GotyeUser user) {
		updateData();
	}
	
	public static Drawable getDrawable(Bitmap bitmap){
		// Wraps a decoded bitmap so it can be set as a row's icon background.
		return new BitmapDrawable(bitmap);
	}

	/**
	 * Inner class so it can read mLeleMode and mContext and call getApi on the enclosing activity.
	 */
	public class GroupListAdapter extends BaseAdapter {
	    private Context context;
	    private List<GotyeGroup> list;
	    private int mViewHeight;

	    private int mIconHeight;

	    private int mTtitleFontSize;
	    private int mViewMargin;
	    /**
	     * Maps group id to a weakly held icon. Once the GC clears an entry, getView falls back to
	     * the picture cache.
	     */
	    private HashMap<String,WeakReference<Drawable>> downloadIcon = new HashMap<String,WeakReference<Drawable>>();
	    /**
	     * Ids whose icon download is in flight, so repeated getView calls do not start duplicate
	     * downloads.
	     */
	    private ArrayList<String> downloadImageList = new ArrayList<String>();
	    private ViewHolder viewHolder;
	    /**
	     * Created on the thread that builds the adapter, the UI thread here; download results are
	     * posted back through it.
	     */
	    private Handler mHandle = new Handler();
	    public GroupListAdapter(Context c, List<GotyeGroup> list) {
	    	context = c;
	    	this.list = list;
		    mViewHeight = (int)TheApplication.mHeightManager.getLeleMsgListHeight(mLeleMode);
		    mIconHeight = TheApplication.mHeightManager.getLeleIconHeight(mLeleMode);
		    mTtitleFontSize = TheApplication.mFontManager.getLeleListTitleSize(mLeleMode);
		    mViewMargin = TheApplication.mHeightManager.getLeleLeftMargin(mLeleMode);
	    }
	    public void addGotyeGroups(List<GotyeGroup> groups){
	    	// Replaces the list reference rather than appending; the caller must redraw, as
	    	// onGetGroupList does through updateData.
	    	this.list = groups;
	    }
	    
	    public void addGotyeGroup(GotyeGroup group){
	    	list.add(group);
	    	notifyDataSetChanged();
	    }
	    /**
	     * Matches on group id and updates only the first match; returns false when no group has
	     * that id.
	     */
	    public boolean updateGroup(GotyeGroup group){
	    	boolean find = false;
	    	String groupId = group.getGroupId();
	    	for(int i = 0; i < list.size();++i){
	    		GotyeGroup localGroup = list.get(i);
	    		if (!localGroup.getGroupId().equals(groupId)){
	    			continue;
	    		}
	    		localGroup.setGroupInfo(group.getGroupInfo());
	    		localGroup.setGroupName(group.getGroupName());
	    		localGroup.setGroupHead(group.getGroupHead());
	    		localGroup.setApproval(group.getApproval());
	    		localGroup.setOwnerType(group.getOwnerType());
	    		localGroup.setOwner(group.getOwner());
	    		localGroup.setLimit(group.getLimit());
	    		find = true;
	    		break;
	    	}
	    	return find;
	    }
	    public void removeGroup(String groupId){
	    	// Removes only the first matching group and does not redraw; onActivityResult calls
	    	// updateData right after.
	    	for(int i = 0; i < list.size();++i){
	    		if (list.get(i).getGroupId().equals(groupId)){
		    		list.remove(i);
		    		break;
	    		}
	    	}
	    }
	    public void updateGroupName(String gropuId, String groupName){
	    	for(int i = 0; i < list.size();++i){
	    		if (list.get(i).getGroupId().equals(gropuId)){
	    			list.get(i).setGroupName(groupName);
		    		break;
	    		}
	    	}
	    }
	    public class ViewHolder{
	    	TextView mGropName = null;
	    	TextView mGroupIcon = null;
	    }
		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public int getItemViewType(int position) {
			GotyeGroup gotyeGroup = list.get(position);
			// Private groups get type 1 and all others type 0. With getViewTypeCount of 2,
			// ListView only recycles rows between groups of the same type.
			if (gotyeGroup.getOwnerType() == QinjiaConstants.OWNER_TYPE_PRIVATE){
				return 1;
			}
			return 0;
		}
		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is sized from the mode-dependent values, and its holder is stored as the
			// tag so recycled rows skip the lookups.
			if (convertView == null){
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.activity_group_list_item, null);
				viewHolder.mGropName = (TextView)convertView.findViewById(R.id.list_item_group_name);
				viewHolder.mGroupIcon = (TextView)convertView.findViewById(R.id.list_item_group_icon);
				
				AbsListView.LayoutParams groupLayoutLP = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT,mViewHeight);
				convertView.setLayoutParams(groupLayoutLP);
				convertView.setPadding(mViewMargin, 0, mViewMargin, 0);
				RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) viewHolder.mGroupIcon.getLayoutParams();
				
				iconParams.height = mIconHeight;
				iconParams.width = mIconHeight;
				viewHolder.mGropName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTtitleFontSize); 
				viewHolder.mGroupIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTtitleFontSize);
				
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder)convertView.getTag();
			}
			GotyeGroup group = list.get(position);
			String groupName = group.getGroupName();
			final String groupId = group.getGroupId();
			boolean isPublicGroup ;
			final String imgURL = group.getGroupHead();
		    // A group counts as public only when its owner type equals OWNER_TYPE_PUBLIC; every
		    // other type uses the letter icon.
		    if (group.getOwnerType() != QinjiaConstants.OWNER_TYPE_PUBLIC){
		    	isPublicGroup = false;
		    }else{
		    	isPublicGroup = true;
		    }

		    // Falls back to the group id when the name is null or empty.
		    if (TextUtils.isEmpty(groupName)){
		    	viewHolder.mGropName.setText(group.getGroupId());
		    } else {
		    	viewHolder.mGropName.setText(groupName);
		    }
		    String fristChar = null;
		    if (isPublicGroup){
			    // Public icons are looked up in order: the weak in-memory map, then the CommonUtil
			    // picture cache keyed by group id, then the default icon plus a download.
			    viewHolder.mGroupIcon.setText("");
			    Bitmap bitmap = null;
			    Drawable drawable = null;
			    WeakReference<Drawable> wbit = downloadIcon.get(groupId);
			    if (wbit != null){
			    	drawable = wbit.get();
			    }
			    if (drawable != null){
			    	viewHolder.mGroupIcon.setBackgroundDrawable(drawable);
			    }else{
			    	bitmap = CommonUtil.getPictureCatch(mContext, groupId);
				    if (bitmap != null){
				    	drawable = getDrawable(bitmap);
				    	viewHolder.mGroupIcon.setBackgroundDrawable(drawable);
				    	downloadIcon.put(groupId, new WeakReference<Drawable>(drawable));
				    }else{
					     viewHolder.mGroupIcon.setBackgroundResource(R.drawable.icon_group_chat);
					    // A download starts only when there is a non-empty head URL and none is
					    // already running for this group id.
					    if (imgURL != null && imgURL.length() > 0 && !downloadImageList.contains(groupId)) {
						    try {
						    	 downloadImageList.add(groupId);//downloading.
						    	 if (GroupListActivity.this.getApi() != null){
						    		 GroupListActivity.this.getApi().downloadRes(imgURL,null, new GotyeProgressListener() {
							    		 // Progress chunks are appended as they arrive, and the
							    		 // full buffer is decoded once when onDownloadRes reports
							    		 // completion.
							    		 ByteArrayOutputStream bout = new ByteArrayOutputStream();
										@Override
										public void onProgressUpdate(String appKey, String username, String resID,
												String path, long totalByte, long writenByte, byte[] data, int offset,
												int len) {
											bout.write(data, offset, len);
										}
										
										@Override
										public void onDownloadRes(String appKey, String username, String dowrlnloadUrl,
												final String path, int errCode) {
											byte[] data = bout.toByteArray();
											// A non-zero error code, or bytes that do not decode,
											// leave bmp null.
											final Bitmap bmp = errCode == 0 ? BitmapFactory.decodeByteArray(data , 0, data.length) : null;
											// The map and in-flight list are changed on the UI
											// thread. On failure the in-flight mark is cleared so
											// a later getView can retry.
											mHandle.post(new Runnable(){
												public void run(){
													if (bmp == null){
														downloadImageList.remove(groupId);
														return;
													}
													downloadIcon.put(groupId, new WeakReference<Drawable>(getDrawable(bmp)));
													downloadImageList.remove(groupId);
													// refresh the icon once the download has completed
													notifyDataSetChanged();
												}
											});
											if (bmp != null){
												// Stores the raw bytes only after a successful
												// decode, so the next getView can load the icon from
												// the picture cache.
												CommonUtil.addPictureCatch(mContext, groupId, data);
											}
										}
									});
						    	 }
							} catch (IOException e) {
								 e.printStackTrace();
							}
					    }
				    }
			    }
		    } else {
			    if(TextUtils.isEmpty(groupName)) {
		    		// Takes the first character of the name, or of the id when the name is empty.
		    		fristChar = String.valueOf(group.getGroupId().charAt(0));
		    	} else {
		    		fristChar = String.valueOf(groupName.charAt(0));
		    	}
		        viewHolder.mGroupIcon.setText(fristChar);
		        // The background colour is chosen from the pinyin initial of that character, so
		        // groups whose names start with the same initial share a colour.
		        char pinyinFristChar = CharacterParser.getCharPinYin(fristChar.charAt(0)).charAt(0);
		        viewHolder.mGroupIcon.setBackgroundColor(CommonUtil.getIconBgResourcesId(mContext,pinyinFristChar));
		    }
		    return convertView;
		}
	}
}
