/*
 * Shows a list of messages for one sender or, when the opening BindshipModel carries
 * MsgModel.ACTION_GOTYE_NOTIFY, for every message of that action. Loading runs on worker threads
 * that query MessageProvider, and the results are posted through mHandler so that list and view
 * changes happen on the main thread. Between onResume and onPause a content observer watches the
 * message URI and triggers refreshNewMessage, and onPause marks messages as read. Tapping a group
 * notification opens a dialog that calls the Gotye API. Stopping a scroll at the top reloads older
 * messages by id, and a long press deletes a message from the list and the database.
 */
package com.eldevan.lele.msg;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldevan.common.account.AccountModel;
import com.eldevan.common.account.BindshipModel;
import com.eldevan.common.widget.HappyTopBarView;
import com.eldevan.common.widget.LeleDialog;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.contacts.AddOrNewFriend;
import com.eldevan.lele.database.MessageDBHelper;
import com.eldevan.lele.database.msg.MessageObserver;
import com.eldevan.lele.database.msg.MessageProvider;
import com.eldevan.lele.msg.extras.MsgModel;
import com.eldevan.lele.qinjia_im.GotyeNotify;
import com.eldevan.lele.qinjia_im.activity.GotyeApiActivity;
import com.google.gson.Gson;
import com.gotye.api.GotyeAPI;
import com.gotye.api.bean.GotyeGroup;
import com.gotye.api.bean.GotyeUser;
import com.gotye.api.bean.GroupNotifyType;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 同一个人的消息集合
 */
@SuppressWarnings("deprecation")
public class SystemMsgListActivity extends GotyeApiActivity{
	private static final String TAG = "MsgBubbleActivity";
	private static final String EXTRA_MSG_CATEGORY = "extra.msg.category";
	private static final String EXTRA_MSG_CATEGORY_TITLE = "extra.msg.category.title";
	private String mSenderNickName = "Unknown";
	private String mSenderUserJid;
	private ListView mMsgListView;
	private ArrayList<MsgModel> mMsgList;
	private TextView mEmptyView;

	private int mSenderIcon = -1;
	private MessageObserver mMsgObserver;
	protected SystemMsgListAdapter mMsgListAdapter;
	/**
	 * When true, refreshMessageList loads messages by action type instead of by sender, and it
	 * then ignores lessThanThisId.
	 */
	private boolean mJustShowSpecialMsg = false;
	private HappyTopBarView mSystemMsgTitle;
	
	/*群组操作*/
	private Dialog mDlgDelete;
	/**
	 * Read once in onCreate and used later by the title, the adapter, the loading mode and
	 * onPause, so it must not be null after onCreate.
	 */
	private BindshipModel mBindModel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bubblemessage);
		// The extra under key "msgModel" is required: a missing extra makes the next line throw a
		// NullPointerException.
		mBindModel = (BindshipModel) getIntent().getSerializableExtra("msgModel");
		mSenderUserJid = mBindModel.userJid;
		mSenderIcon = mBindModel.iconResLocal;
		mSenderNickName = mBindModel.peer_nickname;
		if (mBindModel.action == MsgModel.ACTION_GOTYE_NOTIFY){
			mJustShowSpecialMsg = true;
		}
		
		// An empty string replaces a null jid so that the sender queries and the read-marking in
		// onPause always receive a non-null value.
		if (mSenderUserJid == null)
			mSenderUserJid = "";
		Log.d(TAG, "onCreate->sendernick");
		initTitleLayout();
		mEmptyView = (TextView) findViewById(R.id.bubblemessage_empty);
		mMsgListAdapter = new SystemMsgListAdapter(this);
		AccountModel accountModel = TheApplication.mAccountController.getAccountInfo(this, false);
		// Without an account the adapter never gets the user's own jid, so no row matches it and
		// every row uses the incoming layout until a later empty reload calls initUserInfo.
		if (accountModel == null){
			RuyiToast.show(this, R.string.please_login);
		} 
		else {
			mMsgListAdapter.initUserInfo(mSenderIcon, accountModel.user_jid, accountModel.icon, mBindModel);
		}
		mMsgListView = (ListView) findViewById(R.id.bubblemessage_list);
		mMsgListView.setEmptyView(mEmptyView);
		mMsgListView.setAdapter(mMsgListAdapter);
		mMsgListView.setOnItemClickListener(mItemClickListener);
		mMsgListView.setOnScrollListener(mListScrollListener);
		
		mMsgListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// The model is captured before the dialog opens, so the delete acts on the row
				// that was long-pressed even if the list is refreshed meanwhile.
				final MsgModel message = (MsgModel) mMsgListView.getItemAtPosition(position);//先得到相应的message
				final LeleDialog deleteMsgDialog = new LeleDialog(SystemMsgListActivity.this);
				deleteMsgDialog.setDialogHeadTitle(R.string.system_message);
				deleteMsgDialog.setDialogBodyList(R.array.system_msg_operation);
				deleteMsgDialog.setOnDialogBodyListItemClickListener(new LeleDialog.OnDialogBodyListItemClickListener() {
					
					@Override
					public void dialogBodyListItemClickListener(int postion) {
						// Whichever dialog entry is picked, the message is removed from the
						// in-memory list, the adapter redraws, and then the database row is
						// deleted.
						mMsgList.remove(message);
						mMsgListAdapter.updateMessage(mMsgList);
						MessageProvider.deleteMessage(SystemMsgListActivity.this, message);//删除数据库中本条message数据
						deleteMsgDialog.dialogHide();
					}
				});
				return true;
			}
		});
	}

	/**
	 * Any dialog that is still open is dismissed first, so only one notification dialog exists at
	 * a time and mDlgDelete always refers to it.
	 */
	private void showDialog(final GotyeNotify notify){
		if(mDlgDelete != null){
			mDlgDelete.dismiss();
		}
		mDlgDelete = new Dialog(this, com.eldevan.lele.R.style.yunka_dialog);
		mDlgDelete.setContentView(R.layout.dlg_delete_member);
		TextView txt = (TextView) mDlgDelete.findViewById(R.id.enter_group);
		View mConfirm = mDlgDelete.findViewById(R.id.confirm_delete_btn);
		View mCancel = mDlgDelete.findViewById(R.id.cancel_delete_btn);
		// INVITE means this user was invited: confirming joins the group and cancelling only
		// closes the dialog. APPLY means someone asked to join: confirm approves the request and
		// cancel rejects it.
		if(notify.getType()==GroupNotifyType.INVITE){//邀请加入
			txt.setText("同意加入?");
			mConfirm.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					GotyeAPI gMgr=SystemMsgListActivity.this.getApi();;
					// The listener is registered before joinGroup so that onJoinGroup receives the
					// result; onDestroy removes it again.
					if(gMgr!=null)gMgr.addGroupListener(SystemMsgListActivity.this);
					SystemMsgListActivity.this.getApi().joinGroup(notify.getGroup());
					mDlgDelete.dismiss();						
				}
			});
			mCancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mDlgDelete.dismiss();
				}
			});
		}
		else if(notify.getType()==GroupNotifyType.APPLY){//申请加入
			txt.setText("是否批准其加入该群?");
			mConfirm.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SystemMsgListActivity.this.getApi().respApplyJoinGroup(notify.getGroup(),
						    notify.getSender(),  true,  "批准");
					mDlgDelete.dismiss();						
				}
			});
			mCancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SystemMsgListActivity.this.getApi().respApplyJoinGroup(notify.getGroup(),
						    notify.getSender(),  false,  "拒绝");
					mDlgDelete.dismiss();
				}
			});
		}
		else if(notify.getType()==GroupNotifyType.RESPAPPLY){//申请结果通知--NONE
			// A RESPAPPLY notice only reports a result, so it returns before show() and no dialog
			// appears.
			return;
		}
		mDlgDelete.show();
	}

	@Override
	public void onJoinGroup(String appKey, String username, GotyeGroup group,
			int errorCode) {
		// Code 0 shows a success toast and code 421 shows the "already in the group" toast; any
		// other code is ignored silently.
		if(errorCode==0){
			Toast.makeText(this, "进群成功", Toast.LENGTH_SHORT).show();
		}else if(errorCode==421){
			Toast.makeText(this, "已经进群，操作无效", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onReceiveGroupInvite(String appKey, String username,
			GotyeGroup group, GotyeUser from, String inviteStr) {
	}

	@Override
	public void onUserJoinGroup(String appKey, String username,
			GotyeGroup group, GotyeUser user) {
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		// 刷新列表界面
		super.onResume();
		// Passing -1 requests the default page for the current mode.
		refreshMessageList(-1);
		// The observer is created only once, and onPause unregisters it, so each resume registers
		// it exactly once and change callbacks never double up.
		if (mMsgObserver == null){
			mMsgObserver = new MessageObserver(mMsgChangedListener, null);
		}
		
		getContentResolver().registerContentObserver(MessageProvider.getMessageUri(this), true, mMsgObserver);
	}

	@Override
	protected void onPause() {
		getContentResolver().unregisterContentObserver(mMsgObserver);
		// With action 1000 the messages are marked read by sender jid; any other action marks them
		// read by action type through MessageDBHelper.
		if (mBindModel.action == 1000){
			/* 把消息置为已读 */
			MessageProvider.updateUnreadMessage(this, mSenderUserJid);
		}
		else {
			/*update unread message by action type*/
			MessageDBHelper.updateUnreadMessageByAction(this, mBindModel.action);
		}
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches the group listener that the invite-confirm click may have added.
		GotyeAPI gMgr=getApi();;
		if(gMgr!=null)
			gMgr.removeGroupListener(this);
	}

	/**
	 * Called by the content observer. It marks the sender's messages read and fetches them on a
	 * worker thread, then swaps in the new list on the main thread only if the list is non-empty.
	 */
	private void refreshNewMessage() {
		new Thread(new Runnable() {
			public void run() {
				MessageProvider.updateUnreadMessage(SystemMsgListActivity.this, mSenderUserJid);
				final ArrayList<MsgModel> msgs = MessageProvider
						.getMessageListBySender(SystemMsgListActivity.this, mSenderUserJid, -1, 1);
				mHandler.post(new Runnable() {
					public void run() {
						if (msgs.size() > 0) {
							mMsgListAdapter.updateMessage(msgs);
							mMsgListView.setSelection(msgs.size());
						}						
					}
				});
			}
		}).start();
	}

	/**
	 * Runs asynchronously and always returns null; callers get the result only through the list
	 * and adapter update posted to mHandler. lessThanThisId pages by message id, and -1 means no
	 * upper bound is given.
	 */
	public ArrayList<MsgModel> refreshMessageList(final int lessThanThisId) {
		new Thread(new Runnable() {
			public void run() {
				final ArrayList<MsgModel> list;
				if (mJustShowSpecialMsg){
					list = MessageProvider.getMessageList(SystemMsgListActivity.this, mBindModel.action, 0);
				}
				else {
					list = MessageProvider.getMessageListBySender(
						SystemMsgListActivity.this, mSenderUserJid, lessThanThisId, -1);
				}
				// The fetched order is reversed before display so that the last index holds the
				// row the view scrolls to.
				Collections.reverse(list);
				mHandler.post(new Runnable() {
					public void run() {
						mMsgList = list;
						int msgNum = mMsgList == null ? 0 : mMsgList.size();
						Log.d("temp", "bubble->refreshMessageList:msgNum=" + msgNum);
						// A non-empty result replaces mMsgList wholesale, so loading older
						// messages swaps the list rather than adding rows to it.
						if (msgNum > 0) {
							mMsgListAdapter.updateMessage(mMsgList);
							mMsgListAdapter.notifyDataSetChanged();
							mMsgListView.setSelection(msgNum - 1);
						}
						else {
							// An empty result shows the "no more messages" toast, then sets the
							// empty view's text and click action according to login state.
							RuyiToast.show(SystemMsgListActivity.this, R.string.no_more_message);
							if (msgNum <= 0) {
								boolean isLogin = TheApplication.mAccountController.isLogin(SystemMsgListActivity.this);
								if (!isLogin) 
									{
									mEmptyView.setText(R.string.not_login_nickname);
									mEmptyView.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											TheApplication.mAccountController.launchLogin();
										}
									});
								}
								else {
									mEmptyView.setText(R.string.no_message);
									mEmptyView.setOnClickListener(null);
									// The account is fetched again here because the user may have
									// logged in after onCreate.
									AccountModel accountModel = TheApplication.mAccountController.getAccountInfo(SystemMsgListActivity.this, false);
									mMsgListAdapter.initUserInfo(mSenderIcon, accountModel.user_jid, accountModel.icon, mBindModel);
								}
							}
						}
					}
				});
			}
		}).start();
		return null;
	}

	/**
	 * Any exception from startActivity is caught and only logged, so a failed launch does not
	 * crash the list.
	 */
	private void _startActivity(Intent intent) {
		try {
			startActivity(intent);
		} catch (Exception e) {
			Log.d(TAG, "MsgCommonLayout::startActivity. e=" + e.toString()
					+ ". intent=");
		}
	}

	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				final int position, long id) {
			// Clicks on rows that match neither branch below do nothing.
			MsgModel msgModel = mMsgListAdapter.getItem(position);
			if (msgModel.action == MsgModel.ACTION_GOTYE_NOTIFY){
				// rawData holds the notification as JSON and is parsed back into a GotyeNotify
				// each time a row is tapped.
				GotyeNotify notify=new Gson().fromJson(msgModel.rawData, GotyeNotify.class);
				showDialog(notify);
			}else 
			if (msgModel.action >= MsgModel.ACTION_LAUNCHER_BIND_FAMILY_REQUEST
					&& msgModel.action <= MsgModel.ACTION_LAUNCHER_BIND_FAMILY_REFUSE) {
				// The range check is inclusive at both ends; every bind-family action in it opens
				// AddOrNewFriend with EXTRA_NEW_OR_STAR set to 1.
				Intent it = new Intent();
				it.setClass(SystemMsgListActivity.this, AddOrNewFriend.class);
				it.putExtra(AddOrNewFriend.EXTRA_NEW_OR_STAR, 1);
				_startActivity(it);
			}
		}

	};

	private MessageObserver.OnMsgChangedListener mMsgChangedListener = new MessageObserver.OnMsgChangedListener() {
		@Override
		public void refreshMessageUI() {
			refreshNewMessage();
		}
	};

	/**
	 * Bound to the main looper so the worker threads in refreshNewMessage and refreshMessageList
	 * can post view updates.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
	};

	// 滚动对话框的位置，到顶则载入更多信息
	private AbsListView.OnScrollListener mListScrollListener = new AbsListView.OnScrollListener() {
		// Stored but not read anywhere in this listener.
		private int mScrollState = -1;
		// Starts at 1000 so that an idle event before the first onScroll cannot trigger a
		// top-of-list reload.
		private int mFirstVisible = 1000; // 第一个可见项的位置

		public void onScrollStateChanged(AbsListView view, int scrollState) {
			mScrollState = scrollState;
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				Log.d("temp", "onScrollStateChanged: SCROLL_STATE_IDLE");
				// Older messages load only when scrolling stops with the first row visible. For
				// example, if the top row has id 57, refreshMessageList(57) asks for messages with
				// ids below 57.
				if (mFirstVisible <= 0) {
					int minId = -1;
					if (mMsgListAdapter.getCount() > 0) {
						MsgModel msgModel = mMsgListAdapter.getItem(0);
						if (msgModel != null)minId = msgModel.id;
					}
					refreshMessageList(minId);
				}
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				Log.d("temp", "onScrollStateChanged: SCROLL_STATE_TOUCH_SCROLL");
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				Log.d("temp", "onScrollStateChanged: SCROLL_STATE_FLING");
				break;

			default:
				break;
			}
		}
		
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Tracked on every scroll callback so that the next idle event knows whether the list
			// is at the top.
			mFirstVisible = firstVisibleItem;
		}
	};

	private void initTitleLayout() {
	    mSystemMsgTitle = (HappyTopBarView)findViewById(R.id.system_msg_title);
			// The left title text matches the mode chosen in onCreate; both right-side buttons are
			// hidden, and the left image closes the screen.
			if (mBindModel.action == MsgModel.ACTION_GOTYE_NOTIFY) {
				mSystemMsgTitle.setLeftText(R.string.gotye_notify);
		 }
		else {
			mSystemMsgTitle.setLeftText(R.string.system_message);
		}
		mSystemMsgTitle.setRightAddRelaVisible(false);
		mSystemMsgTitle.setRightSearchRelaVisible(false);
		mSystemMsgTitle.setOnLeftImageClickListener(new HappyTopBarView.OnLeftImageClickListener() {
			@Override
			public void onLeftImageClickListener() {
				finish();
			}
		});
	}
}
