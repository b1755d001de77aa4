/*
 * An Android screen that lets the signed-in user pick contacts from an alphabetically sorted list,
 * then either starts a chat with them or returns the picks to the caller. onCreate reads the
 * intent to choose create mode or add-member mode, sets up the title bar and list, and calls
 * updateFriendshipList to load contacts. Row taps toggle selection and keep the confirm button
 * label and enabled state in step with the count. Confirm runs doSelect. In create mode it opens a
 * one-to-one chat for a single pick, or asks the Gotye API to create a group. The API answers in
 * onCreateGroup, which adds members over HTTP on a worker thread, sends the first group message
 * and opens RoomChatActivity.
 */
package com.eldevan.lele.qinjia_im.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.account.MemberUpgrade;
import com.eldevan.common.StorageUtils;
import com.eldevan.common.account.AccountDB;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.account.BindshipModel;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.HappyTopBarView;
import com.eldevan.common.widget.LeleEditDialog;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.contacts.CharacterParser;
import com.eldevan.lele.contacts.ContactsAdapter;
import com.eldevan.lele.contacts.PinyinComparator;
import com.eldevan.lele.msg.extras.MsgModel;
import com.eldevan.lele.network.QinjiaHttpRequest;
import com.eldevan.lele.qinjia_im.QinjiaConstants;
import com.eldevan.lele.widget.SideslipBar;
import com.gotye.api.GotyeAPI;
import com.gotye.api.bean.GotyeGroup;
import com.gotye.api.bean.GotyeMessage;
import com.gotye.api.bean.GotyeUser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as a Gotye group listener only in create mode, so onCreateGroup below is reached only
 * after createGroupChat; in add-member mode the screen only returns a result.
 */
public class StartGroupChatActivity extends GotyeApiActivity{
	private static final String TAG = "StartGroupChatActivity";
	private HappyTopBarView mHappyTitle;
    public static final String EXTRA_GROUP_MEMBER = "group_member";
	public static final String CREATE_START_GROUPLIST_IMEI = "createGroupImei";
	public static final String CREATE_START_GROUPLIST_NICKNAME = "createGroupNickname";
	public static final String EXTRA_OBJ_LIST = "extra_obj_list";
	public static final String EXTRA_IS_HAVE_OWN = "extra_is_have_own";
	/**
	 * When true, the user's own row is put at the top, existing members are pre-checked, and the
	 * selection count is read back from the adapter rather than kept by hand.
	 */
	private boolean mIsHaveOwn;
	public static final String USERNAME = "userName";
	public static final String USERID = "userId";
	/**
	 * Request code and result code that onActivityResult uses to pass a room-chat result on to
	 * this screen's caller.
	 */
	public final static int REQUEST_TO_ROOM = 1;
	public final static int RESULT_TO_ROOM = 3; // 调到RoomChat
	private ListView mSortListView;
	private Context mContext;
	private List<BindshipModel> mBindList;
	private ContactsAdapter mContactsAdapter;
	private SideslipBar sideBar;
	private TextView dialog;
	private PinyinComparator pinyinComparator;
	// 选择的朋友
	private List<BindshipModel> addBindList = new ArrayList<BindshipModel>();
	// 选择size需要的
	private int mChoiceCount = 0;
	private HeightManager.LELE_MODE mLeleMode;
	// 第一个聊天人
	private BindshipModel mCreateGroupFirstPersonModel;
	// 判断是否是创建创建群（第一次是）
	private boolean mIsCreateGroup;
	// 登录用户的基本信息
	AccountModel mAccountModel = null;
	/**
	 * User jids of the current members, received in add-member mode; updateFriendshipList removes
	 * each one it matches while marking rows as chosen.
	 */
	private List<String> mExistingFriend;
	public static final int CREATE_GROUP_CHAT_OK = 2;
	/**
	 * Bound to the main looper so the worker thread in onCreateGroup can post dialog and toast
	 * work back to the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private int mExistingFriendCount = 0;
	private ProgressDialog mPDialog;

	/**
	 * Parallel to mNameList: index i in both lists is the same person. doSelect rebuilds both, and
	 * the onCreateGroup worker reads them.
	 */
	private List<String> mImeiList = new ArrayList<String>();
	private List<String> mNameList = new ArrayList<String>();
	
	public static final String WHETHER_CREATE_GROUP = "whetherCreateGroupChat";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_start_groupchat);
		mContext = this;
		// The stored default mode picks the children or parent layout mode passed to the contacts
		// adapter.
		boolean isYoung = StorageUtils
				.getDefaultMode(mContext) == StorageUtils.MODE_YOUNG;
		if (isYoung) {
			mLeleMode = HeightManager.LELE_MODE.Children;
		} else {
			mLeleMode = HeightManager.LELE_MODE.Parent;
		}
		// 获取基本信息
		mAccountModel = TheApplication.mAccountController.getAccountInfo(this,
				false);
		// With no account the screen closes right away, and no listener or list is set up.
		if (mAccountModel == null) {
			RuyiToast.show(this, R.string.please_login);
			finish();
		}else{
			Intent intent = getIntent();
			mIsHaveOwn = intent.getBooleanExtra(EXTRA_IS_HAVE_OWN, false);
			// Defaults to true, so an intent without this extra opens in create mode.
			mIsCreateGroup  = intent.getBooleanExtra(WHETHER_CREATE_GROUP, true);
			if(mIsCreateGroup){
				// The same extra key holds a single BindshipModel in create mode but a list of jid
				// strings in add-member mode.
				mCreateGroupFirstPersonModel = (BindshipModel) intent.getSerializableExtra(StartGroupChatActivity.EXTRA_GROUP_MEMBER);
			}else{
				mExistingFriend = (List<String>) intent.getSerializableExtra(StartGroupChatActivity.EXTRA_GROUP_MEMBER);
				if (mExistingFriend != null) {
					mExistingFriendCount = mExistingFriend.size();
				}
				// Only own mode counts the existing members toward the selection, so the button
				// can show them before any tap.
				if(mIsHaveOwn){
					mChoiceCount = mChoiceCount + mExistingFriendCount;
				}
			}
			
			initTitle();
			
			if(mIsCreateGroup){
				mHappyTitle.setLeftText(R.string.string_start_groupchat);
				// 添加组的监听
				GotyeAPI api = getApi();
				if (api != null) {
					api.addGroupListener(this);
				}
			}else{
				mHappyTitle.setLeftText(R.string.choice_recommend_family);
			}

			pinyinComparator = new PinyinComparator();

			sideBar = (SideslipBar) findViewById(R.id.sidrbar);
			dialog = (TextView) findViewById(R.id.dialog);
			sideBar.setTextView(dialog);
			sideBar.setOnTouchingLetterChangedListener(new SideslipBar.OnTouchingLetterChangedListener() {
						@Override
						public void onTouchingLetterChanged(String s) {
							if (mContactsAdapter != null) {
								// getPositionForSection returns -1 when no row starts with the
								// touched letter, and the list is then left where it is.
								int position = mContactsAdapter.getPositionForSection(s.charAt(0));
								if (position != -1) {
									mSortListView.setSelection(position);
								}
							}
						}
					});
			mSortListView = (ListView) findViewById(R.id.country_lvcountry);
			mSortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							ContactsAdapter.ViewHolder holder = (ContactsAdapter.ViewHolder) view.getTag();
							BindshipModel bindModel = (BindshipModel) parent.getItemAtPosition(position);
							// 不让超出16个人
							if (mChoiceCount >= QinjiaConstants.GROUP_INVITED_NUMBER_MAX
									&& !addBindList.contains(bindModel)
									&& !mIsHaveOwn) {
								RuyiToast.show(mContext,
										getString(
												R.string.member_count_less_than_20,
												QinjiaConstants.GROUP_INVITED_NUMBER_MAX));
							} else {
								holder.checkBox.toggle(); // 反向选择
								if (holder.checkBox.isChecked()) {
									// Indexing mBindList by the clicked position relies on the
									// adapter showing mBindList in the same order, which
									// updateListView(mBindList) sets up.
									mBindList.get(position).isChoice = true;
									mChoiceCount++;
									addBindList.add(bindModel);
								} else {
									mBindList.get(position).isChoice = false;
									mChoiceCount--;
									addBindList.remove(bindModel);
								}
								// 数量改变通知 
								if(mIsHaveOwn){
									// In own mode the adapter's count replaces the local one,
									// because pre-checked members and self are counted there and
									// not by the increments above.
									mChoiceCount = mContactsAdapter.getChoiceCount();
								}
								if (mChoiceCount < 1) {
									mHappyTitle.setRightConfirmText(R.string.sure);
									mHappyTitle.setRightConfirmBtnEnabled(false);
								} else {
									// With three contacts chosen, the count 3 is formatted into
									// the create-chat label and the button is enabled.
									mHappyTitle.setRightConfirmText(String.format(getString(R.string.string_create_groupchat), mChoiceCount));
									mHappyTitle.setRightConfirmBtnEnabled(true);
								}
							}

						}
					});

			mSortListView.setOnScrollListener(new AbsListView.OnScrollListener() {
						@Override
						public void onScrollStateChanged(
								AbsListView view, int scrollState) {
						}

						@Override
						public void onScroll(AbsListView view,
								int firstVisibleItem,
								int visibleItemCount, int totalItemCount) {
						}
					});

			// 获取好友列表
			updateFriendshipList();
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters only in create mode, because onCreate registered only then.
		if(mIsCreateGroup){
			GotyeAPI api = getApi();
			if (api != null) {
				api.removeGroupListener(this);
			}
		}
		super.onDestroy();
	}

	/**
	 * 选择添加聊天人
	 */
	private void doSelect() {
		// 选择好的名字和imei串
		StringBuffer sbImei = new StringBuffer();
        StringBuffer sbName = new StringBuffer();
        mNameList.clear();
        mImeiList.clear();
        // 如果是添加成员，要把原来成员放进去
        if(mIsHaveOwn && mContactsAdapter != null){
        	// In own mode the adapter's full checked list is used, so pre-checked existing members
        	// and self are included with the new picks.
        	addBindList = mContactsAdapter.getChoiceBindList();
        }
        
        if (addBindList != null && addBindList.size() > 0) {
            for (BindshipModel bind : addBindList) {
               
            	String name = bind.getDisplayName();
                String userId = bind.userJid;
                // Names are joined with "," and ids with ";", each with a trailing separator; for
                // contacts A and B this gives "A,B," and the trim below makes it "A,B".
                sbName.append(name).append(",");
                sbImei.append(userId).append(";");

                mNameList.add(name);
                mImeiList.add(userId);
            }
            
            // 把第一个聊天人加进来
            if(mCreateGroupFirstPersonModel != null && mIsCreateGroup
                    && !addBindList.contains(mCreateGroupFirstPersonModel)){
            	String imei = mCreateGroupFirstPersonModel.userJid;
            	String displayname = mCreateGroupFirstPersonModel.getDisplayName();
            	sbName.append(displayname).append(",");
    		    mImeiList.add(imei);
    		    mNameList.add(displayname);
    		    addBindList.add(mCreateGroupFirstPersonModel);
            }

            String name = sbName.toString();
            // addBindList is non-empty here, so sbName ends in at least one comma and cutting the
            // last character is in range.
            name = name.substring(0, name.length() - 1);
            String members = sbImei.toString();
            members = members.substring(0, members.length() - 1);

            mAccountModel.getMaxAllowedGroupMember(-1);

            if (mIsCreateGroup ) {
                if ( mImeiList == null || mImeiList.size() == 0) {
                    return;
                }
                
                // With exactly one person, a direct chat with that user opens in place of a group,
                // and this screen closes.
                if(mImeiList.size() == 1){
                	try {
						BindshipModel mBindModel = addBindList.get(0);
						Intent intent = new Intent(this, RoomChatActivity.class);
						GotyeUser user = new GotyeUser(mBindModel.userJid);
						user.setNickName(mBindModel.getDisplayName());
						user.setUserIcon(String.valueOf(mBindModel.iconResLocal));
						intent.putExtra("extra_target_object", user);
						startActivity(intent);
						finish();
					} catch (Exception e) {
					}
                }else{
                	// The progress dialog stays up until onCreateGroup dismisses it on success, on
                	// total failure or on an error code.
                	mPDialog = ProgressDialog.show(this, getString(R.string.string_start_groupchat), getString(R.string.string_start_groupchat_ing));
                	// 创建群聊
                	userList = new ArrayList<GotyeUser>();
                	for(BindshipModel bindshipModel : addBindList){
                		GotyeUser user = new GotyeUser(bindshipModel.userJid);
                		userList.add(user);
                	}
                	// The joined display names, for example "A,B,C", become both the group id and
                	// the group name.
                	createGroupChat(name);
                }
                
                
                
            } else {
                // 增加groupchat 人员 ，要自己选人。
                Intent intent = new Intent();
                intent.putExtra(CREATE_START_GROUPLIST_IMEI, members);
                intent.putExtra(CREATE_START_GROUPLIST_NICKNAME, name);
                intent.putExtra(EXTRA_OBJ_LIST, (Serializable) addBindList);
                Bundle data = new Bundle();
                data.putParcelable("extra_alarm_model", getIntent().getParcelableExtra("extra_alarm_model"));
                intent.putExtras(data);
                setResult( CREATE_GROUP_CHAT_OK, intent);
                finish();
            }
        }
	}
	
	/** 显示对话框 会员等级升级 */
	private void showUpgradeMemberShipDialog() {
		// Fills the body with the member limit of the current level and of the next level;
		// confirming opens MemberUpgrade.
		LeleEditDialog mEditDialog = new LeleEditDialog(
				mContext);
		mEditDialog.setDialogHeadTitle(R.string.dlgTip);
		mEditDialog.setDialoggCancelText(R.string.cancel);
		mEditDialog.setDialogConfirmText(R.string.OK);
		mEditDialog.setDialogBodyMessage(getString(R.string.warning_max_group_member,
				mAccountModel.getMaxAllowedGroupMember(mAccountModel.getCurrentMemberLv()),
				mAccountModel.getMaxAllowedGroupMember(mAccountModel.getNextMemberLv())));
		mEditDialog
		.setOnConfirmClickListener(new LeleEditDialog.OnConfirmClickListener() {

			@Override
			public void dialogConfirmClickListener() {
				// 会员等级升级
				Intent intent = new Intent(StartGroupChatActivity.this,
						MemberUpgrade.class);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * 创建群聊
	 */
	private void createGroupChat(String groupId){
		// The name string serves as both id and name; the group is private and approval is set to
		// 0.
		GotyeGroup toCreate = new GotyeGroup(groupId);
		toCreate.setGroupName(groupId);
		toCreate.setGroupInfo(getString(R.string.string_group_unnamed));
		// 0:公开的，1：私有
	    toCreate.setOwnerType(QinjiaConstants.OWNER_TYPE_PRIVATE);
		//是否已经审核签准加入组 0：是，1：否
		toCreate.setApproval(0);
		 // 创建群
		userList.add(new GotyeUser(mAccountModel.user_jid));
		// The API reports the outcome asynchronously through onCreateGroup.
		getApi().createGroup(toCreate, null);
	}
	
	/**
	 * 给服务器发消息
	 * @param group 当前群
	 * @param imeiList 发送imei
	 * @param nameList 发送人名字
	 */
	private void sendFirstMessage(GotyeGroup group,List<String> imeiList,List<String> nameList){
		// 按照有倒邀请顺序
		int count = imeiList.size();
		// count comes from the list of members that were added successfully, so members that
		// failed are left out of the JSON and the invitation text.
		String textContent = getUserListToJson(mAccountModel, imeiList, nameList, count);
		long msgTime = RoomChatActivity.getMessageTime();
		String msgId = RoomChatActivity.getMessageId();
        // The network message carries the JSON member list tagged "GroupCreate"; a readable
        // invitation with the same id and time is then stored locally.
        byte[] extraData="GroupCreate".getBytes();
        GotyeUser owner = group.getOwner();
        GotyeMessage textMessage = RoomChatActivity.createMsgFroSendAndDb(group, owner, 1, msgTime,
        		msgId, textContent, null, null, 0L, extraData);
        RoomChatActivity.sendMessageToTarget(textMessage);
        String saveTextContent = "";
        // For names [A, B, C]: i=0 gives A plus the group_create_invite_and string, then "B、" and
        // "C、" are appended, and the trim below drops the final "、".
        for (int i=0;i<count;i++) {
			if(i == 0){
				saveTextContent = nameList.get(i)+getString(R.string.group_create_invite_and);
			}else{
				saveTextContent = saveTextContent +nameList.get(i)+"、";
			}
		}
        if(saveTextContent != null && saveTextContent.length() > 0){
        	saveTextContent = saveTextContent.substring(0, saveTextContent.length() - 1);
        }

        String text =getString(R.string.group_create_invite_msg,
        		getString(R.string.group_create_invite_self),saveTextContent);
        // The local copy has a null sender and is written as already sent for a group chat, which
        // also updates the group's last-message time.
        GotyeMessage saveMessage = RoomChatActivity.createMsgFroSendAndDb(group, null, 1, msgTime,
        		msgId, text, null, null, 0L, extraData);
        // 更新上次消息
        RoomChatActivity.insertMsgAndUpdataLsatMsgTime(mContext, saveMessage, group, msgTime,
		        null, group.getGroupId(), true, MsgModel.SEND_SUCCESS,
				MsgModel.ACTION_GOTYE_CHAT_GROUP, true);
	}
	
	/**
	 * 返回json字符串，便于消息显示
	 * 转换格式
	 * [{"userId":"000000000000001","userName":"用户甲"},
	 * {"userId":"000000000000002","userName":"用户乙"}]
	 * @param imeiList 所有用户的uid
	 * @param nameList 所有用户的nickname
	 * @return String 转化为json字符串。
	 */
	public static String getUserListToJson(AccountModel accountModel,List<String> imeiList,List<String> nameList,int count) {
		// Always starts with the signed-in user, then adds count id and name pairs; two ids give
		// an array of three objects.
		JSONArray listJson = new JSONArray();
		try {
			// 默认添加自己
			JSONObject object = new JSONObject();
			object.put(USERID, accountModel.user_jid);
			object.put(USERNAME, accountModel.getDisplayName());
			listJson.put(object);
	 
			for (int i = 0; i < count; i++) {
				JSONObject tempObj = new JSONObject();
				tempObj.put(USERID, imeiList.get(i));
				tempObj.put(USERNAME, nameList.get(i));
				listJson.put(tempObj);
			}
		} catch (JSONException e) {
			// On a JSONException the objects added so far are still returned.
			Log.e(TAG, "error todo:"+e);
		}
		return listJson.toString();
	}
	
	/**
	 * Users sent to group creation; filled in doSelect, with self appended in createGroupChat.
	 */
	private List<GotyeUser> userList;
	@Override
	public void onCreateGroup(String appKey, String username, GotyeGroup group, int errorCode) {
		Log.d("ErrorCode","errorCode = "+errorCode+" appkey = "+appKey+" username = "+username);
		// An errorCode of 0 means the group was created; any other value shows a failure toast.
		if(errorCode == 0){
			//创建的群需要自己进行加入操作
			final GotyeGroup tempGroup = group;
			// The addGroupMember HTTP calls run one after another off the UI thread; dialog and
			// toast work goes through mHandler.
			new Thread(new Runnable() {
				@Override
				public void run() {
				    int failedCount = 0;
				    List<String> imeiList = new ArrayList<String>();
				    List<String> nameList = new ArrayList<String>();
    				// 添加人到群组
    				int count = mImeiList.size();
    				for(int i=0;i<count;i++){
                        String userId = mImeiList.get(i);
                        int r = QinjiaHttpRequest.addGroupMember(StartGroupChatActivity.this, mAccountModel.sessionId, tempGroup.getGroupId(), userId);
                        // Only a return of 1 counts as added; any other value adds one to
                        // failedCount.
                        if(r == 1){
                            imeiList.add(userId);
                            nameList.add(mNameList.get(i));
                        }else{
                            failedCount++;
                        }
                    }

    				// If every add failed, for example 3 of 3, the new group is dismissed and the
    				// user sees a failure toast.
    				if(userList != null && failedCount == count){
                        //全部失败
    				    //把自己的群解散了
    				    getApi().dismissGroup(tempGroup);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                            	//关闭创建群聊进度框
                            	if(mPDialog != null && mPDialog.isShowing()){
                            		mPDialog.dismiss();
                            	}
                                RuyiToast.show(StartGroupChatActivity.this, R.string.group_create_failed);
                            }
                        });

                    }else{
    	                // 发送第1条消息
                        sendFirstMessage(tempGroup,imeiList,nameList);
                        // 跳转到creater 到room chat
                        Intent intent = new Intent(StartGroupChatActivity.this, RoomChatActivity.class);
                        intent.putExtra("creator",true);
                        intent.putExtra("extra_target_object",tempGroup);
                        // The caller gets RESULT_TO_ROOM with the group object under "groupName";
                        // this screen closes, and the room opens with the creator flag set.
                        setResult(RESULT_TO_ROOM, new Intent().putExtra("groupName", tempGroup));
                        finish();
                        startActivity(intent);
                        
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                            	//关闭创建群聊进度框
                            	if(mPDialog != null && mPDialog.isShowing()){
                            		mPDialog.dismiss();
                            	}
                            }
                        });
                    }

				}
			}).start();
			
		}else{
			// Creation failed: the dialog closes and the screen stays open so the user can confirm
			// again.
			RuyiToast.show(mContext, R.string.string_start_groupchat_fail);
			//关闭创建群聊进度框
        	if(mPDialog != null && mPDialog.isShowing()){
        		mPDialog.dismiss();
        	}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A room result coming back through REQUEST_TO_ROOM is passed on to this screen's caller,
		// and this screen closes.
		if (requestCode == REQUEST_TO_ROOM && resultCode == RESULT_TO_ROOM && data != null) {
            setResult(RESULT_TO_ROOM, new Intent().putExtra("groupName", data.getStringExtra("groupName")));
            finish();
        }else{
        	super.onActivityResult(requestCode, resultCode, data);
        }
	}

	/**
	 * 初始化常用顶部条
	 */
	private void initTitle() {
		mHappyTitle = (HappyTopBarView) findViewById(R.id.start_groupchat_title);
		// The button starts disabled; in own mode mChoiceCount already holds the existing member
		// count, so the label can show it straight away.
		mHappyTitle.setRightConfirmBtnVisible(true);

		mHappyTitle.setRightConfirmBtnEnabled(false);
		mHappyTitle.setRightConfirmTextSize();
		mHappyTitle.setRightConfirmBtnBackground(R.drawable.button_circular_red_selector);
		if (mChoiceCount < 1) {
			mHappyTitle.setRightConfirmText(R.string.sure);
			mHappyTitle.setRightConfirmBtnEnabled(false);
		} else {
			mHappyTitle.setRightConfirmText(String.format(getString(R.string.string_create_groupchat), mChoiceCount));
			mHappyTitle.setRightConfirmBtnEnabled(true);
		}

		mHappyTitle.setOnLeftImageClickListener(new HappyTopBarView.OnLeftImageClickListener() {

			@Override
			public void onLeftImageClickListener() {
				finish();
			}
		});

		mHappyTitle.setOnRightConfirmBtnClickListener(new HappyTopBarView.OnRightConfirmBtnClickListener() {

			@Override
			public void onRightConfirmBtnClickListener() {
				// Without a network connection doSelect is not called, since both branches of
				// group creation need the server.
				if (!HttpUtilities
						.isNetworkConnected(getApplicationContext())) {
					RuyiToast.show(StartGroupChatActivity.this,
							R.string.no_network);
				} else {
					doSelect();
				}

			}
		});
	}

	/**
	 * 更新用户列表
	 */
	private void updateFriendshipList() {
		// 获取朋友列表
		List<BindshipModel> bindList = AccountDB.getAllshipList(mContext, null, true);
		if (bindList != null && bindList.size() > 0) {
			// CharacterParser fills in the sort letters before the pinyin sort uses them.
			mBindList = CharacterParser.filledBindShipData(bindList);
			Collections.sort(mBindList, pinyinComparator);
		} else {
			mBindList = null;
		}

		// 获取星标好友列表
		List<BindshipModel> starList = AccountDB.getBindshipListOfStarred(mContext, 1);
		if (starList != null && starList.size() > 0) {
			// Starred contacts are sorted on their own and put in front of the full list.
			Collections.sort(starList, pinyinComparator);
			if (mBindList != null) {
				mBindList.addAll(0, starList);
			} else {
				mBindList = starList;
			}
		}

		// 自己
		if (mIsHaveOwn) {
			// A self row is built from the account and labelled with the remind_self string, then
			// put at the very top.
			List<BindshipModel> mySelfList = new ArrayList<BindshipModel>();
			BindshipModel mySelf = new BindshipModel();
			mySelf.userJid = mAccountModel.user_jid;
			mySelf.setImei(mAccountModel.user_jid);
			mySelf.peer_nickname = getString(R.string.remind_self);
			mySelf.remark = getString(R.string.remind_self);
			mySelf.iconResLocal = mAccountModel.icon;
			mySelf.name_srtLetters = getString(R.string.remind_self);
			mySelfList.add(mySelf);
			Collections.sort(mySelfList, pinyinComparator);
			if (mBindList == null) {
				mBindList = new ArrayList<BindshipModel>();
			}
			mBindList.addAll(0, mySelfList);
		}
		

		// Existing members are pre-checked. Afterwards mExistingFriend holds only jids with no
		// matching row, and setFriendUserJid receives that reduced list below.
		if (mIsHaveOwn) {
			for(BindshipModel bindshipModel : mBindList){
				if(mExistingFriend.contains(bindshipModel.userJid)){
					 bindshipModel.isChoice = true;
					 mExistingFriend.remove(bindshipModel.userJid);
				}
			}
		}

		if (mContactsAdapter != null) {
			mContactsAdapter.updateListView(mBindList);
		} else {
			// The adapter is built once; later calls only refresh it with the current mBindList.
			mContactsAdapter = new ContactsAdapter(mContext, null, true, mLeleMode);
			List<String> list = null;
			if(mIsCreateGroup){
				// In create mode the first person's jid is the list given to setFriendUserJid.
				if (mCreateGroupFirstPersonModel != null) {
					 list = new ArrayList<String>();
					 list.add(mCreateGroupFirstPersonModel.getUserJid());
					 mContactsAdapter.setFriendUserJid(list, mIsHaveOwn);
				}
			}else{
				if(mExistingFriend != null && mExistingFriend.size() > 0){
					mContactsAdapter.setFriendUserJid(mExistingFriend, mIsHaveOwn);
				}
			}
			mSortListView.setAdapter(mContactsAdapter);
			mContactsAdapter.updateListView(mBindList);
		}

		// After pre-checking, the count is read back from the adapter so the button matches the
		// rows that are actually checked.
		if (mIsHaveOwn && mChoiceCount > 0) {
			// 数量改变通知
			mChoiceCount = mContactsAdapter.getChoiceCount();
			if (mChoiceCount < 1) {
				mHappyTitle.setRightConfirmText(R.string.sure);
				mHappyTitle.setRightConfirmBtnEnabled(false);
			} else {
				mHappyTitle.setRightConfirmText(String.format(getString(R.string.string_create_groupchat), mChoiceCount));
				mHappyTitle.setRightConfirmBtnEnabled(true);
			}
		}
	}

}
