/*
 * Runs the details screen for one chat group: a grid of member avatars with add and remove tiles,
 * the group name, the member limit, picture history, clearing the chat and leaving the group.
 * Members load first from the local group database, then pages of the member list are requested
 * from GotyeAPI. Each answer reloads the database on a worker thread and swaps the shown list on
 * the main thread. Owner-only actions such as renaming, kicking and handing over ownership depend
 * on isGroupHost, which is updated as owner data and callbacks arrive. Leaving as host first hands
 * ownership to another member and leaves only once onChangeGroupOwner confirms it.
 */
package com.eldevan.lele.qinjia_im.activity;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldevan.account.LoginDialog;
import com.eldevan.common.StorageUtils;
import com.eldevan.common.account.AccountController;
import com.eldevan.common.account.AccountDB;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.account.BindshipModel;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.utils.BitmapUtil;
import com.eldevan.common.widget.HappyTopBarView;
import com.eldevan.common.widget.LeleDialog;
import com.eldevan.common.widget.LeleEditDialog;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.contacts.AddOrNewFriend;
import com.eldevan.lele.contacts.ContactInfoActivity;
import com.eldevan.lele.database.GroupDBHelper;
import com.eldevan.lele.database.MessageDBHelper;
import com.eldevan.lele.group.GroupInfo;
import com.eldevan.lele.msg.MsgChatPictureActivity;
import com.eldevan.lele.msg.extras.MsgModel;
import com.eldevan.lele.network.QinjiaHttpRequest;
import com.eldevan.lele.qinjia_im.QinjiaConstants;
import com.eldevan.lele.utils.CommonUtil;
import com.eldevan.lele.utils.CreateGroupHeadIcon;
import com.eldevan.lele.utils.LogUtil;
import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeProgressListener;
import com.gotye.api.GotyeUserListener;
import com.gotye.api.bean.GotyeGroup;
import com.gotye.api.bean.GotyeMessage;
import com.gotye.api.bean.GotyeRoom;
import com.gotye.api.bean.GotyeUser;
import com.gotye.api.utils.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as group and user listener in _onCreate and removes both in onDestroy. Each
 * callback that carries a group passes it to isCurrentGroupCallback and returns when that fails;
 * onLeaveGroup and onGetGroupUserList hide the waiting dialog before that check.
 */
public class GroupDetailActivity extends GotyeApiActivity implements GotyeUserListener {

	/**
	 * Sentinel usernames for the add and remove tiles. Entries with these names are appended to
	 * the member list so the grid can draw them as cells, and every path that walks the list tells
	 * them apart by username.
	 */
	private static final String ADD_MEMBER = "addMember";
	private static final String DEL_MEMBER = "delMember";

	private GridView mGridView = null;
	/**
	 * Members now shown, with the ADD_MEMBER entry and, for a host, the DEL_MEMBER entry at the
	 * end. refreshGroupMember replaces the whole list on the main thread.
	 */
	private List<GotyeUser> mList = new ArrayList<GotyeUser>();
	private GroupMemberAdapter mAdapter = null;
	private GotyeGroup mGroup = null;
	/**
	 * True when the current account owns or created the group. It controls the remove tile, the
	 * long-press owner transfer and renaming.
	 */
	private boolean isGroupHost = false;
	private boolean isCreator = false;
	/**
	 * Set while leaving as host. The owner change is sent first, and this flag makes
	 * onChangeGroupOwner follow it with leaveGroup.
	 */
	private boolean isChangeLeaveGroup = false;
	/**
	 * Remove mode, toggled by the remove tile. While it is set, tapping a member kicks them and
	 * getView shows the per-member remove mark.
	 */
	private boolean isEditMember = false;
	private GroupMemberObserver mGroupMemberObserver = null;
	/**
	 * Held by each refreshGroupMember worker, so overlapping refreshes read the database one at a
	 * time.
	 */
	private Object mSyncObject = new Object();
	private LoginDialog mWaitingDialog = null;
	public static final String CREATOR = "creator";
	private static final String TAG = "GroupDetailActivity";
	private GotyeAPI mGotyeAPI = null;
	/**
	 * Bound to the main looper. Results from worker and download threads reach the UI through it,
	 * and the 2-second delayed tasks run on it.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	private int mHeight;
	private int mPadding;
	private int mIconHeight;
	private int mFontSize;
	private int mButtonHeight;
	private HeightManager.LELE_MODE mLeleMode;

	private RelativeLayout mPrivateGroupNameRl;
	private TextView mPrivateGroupNameText;
	private TextView mPrivateGroupName;

	private RelativeLayout mPrivateGroupSizeRl;
	private TextView mPrivateGroupSizeText;
	private TextView mPrivateGroupSize;

	private RelativeLayout mGroupChatImageRl;
	private TextView mGroupChatImageText;

	private RelativeLayout mPrivateSaveContactsRl;
	private TextView mPrivateSaveContactsText;

	private RelativeLayout mClearGroupChatRl;
	private TextView mClearGroupChatText;

	public static final int MODIFY_GROUP_RESULT = 1;
	public static final int GROUP_INVITE_REQUEST = 2;
	private static final int DIALOG_MODIFY_GROUPINFO = 2, DIALOG_DISMISS_GROUP = 3, DIALOG_LEAVE_GROUP = 4, DIALOG_MODIFY_GROUPNAME = 1,
			DIALOG_CLEAR_GROUP_CHAT = 5;

	/**
	 * Set when local chat messages were deleted or added here, so that setResult() tells the chat
	 * screen to reload.
	 */
	private boolean isRefreshChatMessage = false;

	private String groupName;
	private AccountModel mAccountModel;
	/**
	 * Decides whether onModifyGroup shows its success or failure toasts. Manual edits set it;
	 * autoModifyGroupName clears it so automatic renames stay silent.
	 */
	private boolean isNameChanged = true;
	private String mSpliceGroupName;

	/**
	 * Maps icon URL to username. A finished download reports only the URL, so this is needed to
	 * save the image under the right user.
	 */
	private Map<String, String> mUrlMap = new HashMap<String, String>();
	/**
	 * A key goes in with a null value before getUserInfo is sent, so each username is requested at
	 * most once. onGetUser fills in the value only for users that have an icon.
	 */
	private Map<String, GotyeUser> mMapInfo = new HashMap<String, GotyeUser>();// 保存请求过的用户的详细信息
	private AccountController mController;
	private Context mContext;

	private HappyTopBarView mGroupDetailsTitle;
	private TextView mGroupControl;

	/**
	 * View-type ids returned by getItemViewType; getViewTypeCount reports three to match.
	 */
	public interface MemberType {
		public final int MEMBER_ICON = 0;
		public final int ADD_MEMBER = 1;
		public final int DEL_MEMBER = 2;
	}

	/**
	 * Feeds the member grid from mUserList. updateListData stores the caller's list by reference,
	 * so the adapter and the activity's mList are the same object after a refresh.
	 */
	public class GroupMemberAdapter extends BaseAdapter {
		Context context;
		List<GotyeUser> mUserList = null;

		public GroupMemberAdapter(Context context) {
			this.context = context;
		}

		/**
		 * Removes only the first entry that equals kicked and then redraws. It does nothing before
		 * any list has been set.
		 */
		public void removeUser(GotyeUser kicked) {

			if (mUserList != null) {
				synchronized (mUserList) {
					for (int i = 0; i < mUserList.size(); ++i) {
						GotyeUser user = mUserList.get(i);
						if (user.equals(kicked)) {
							mUserList.remove(i);
							break;
						}
					}
				}
				mAdapter.notifyDataSetChanged();
			}
		}

		/**
		 * Swaps in the new list by reference and redraws. The first call has no old list to lock
		 * on.
		 */
		public void updateListData(List<GotyeUser> list) {
			if (mUserList == null) {
				mUserList = list;
			} else {
				synchronized (mUserList) {
					mUserList = list;
				}
			}
			notifyDataSetChanged();
		}

		/**
		 * Keeps the remove tile in step with host status by looking only at the last entry.
		 * Example: a host list [m1, m2, ADD] gains DEL at the end; a non-host list [m1, m2, ADD,
		 * DEL] loses its last entry. It does not redraw; the caller must call
		 * notifyDataSetChanged.
		 */
		public void resetDeleteItem(boolean isGroupHost) {
			if (mUserList == null) {
				return;
			}
			synchronized (mUserList) {
				if (mUserList == null || mUserList.size() <= 0) {
					return;
				}
				int lastIndex = mUserList.size() - 1;
				GotyeUser lastItem = mUserList.get(lastIndex);
				if (lastItem == null) {
					return;
				}
				if (lastItem.getUsername().equals(DEL_MEMBER)) {
					if (!isGroupHost) {
						mUserList.remove(lastIndex);
					}
				} else // 最后一项不是删除按钮
				{
					if (isGroupHost) {
						GotyeUser minusView = new GotyeUser(DEL_MEMBER);
						mUserList.add(minusView);
					}
				}
			}
		}

		@Override
		public int getCount() {
			return mUserList == null ? 0 : mUserList.size();
		}

		@Override
		public GotyeUser getItem(int position) {
			return mUserList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		// 0为头像、1为ADD_MEMBER、2为DEL_MEMBER
		@Override
		public int getItemViewType(int position) {
			String userName = getItem(position).getUsername();
			int type = MemberType.ADD_MEMBER;
			if (isGroupHost) {
				if (userName.equals(DEL_MEMBER))
					type = MemberType.DEL_MEMBER;
				else if (!userName.equals(ADD_MEMBER))
					type = MemberType.MEMBER_ICON;
			} else {
				if (!userName.equals(ADD_MEMBER))
					type = MemberType.MEMBER_ICON;
			}
			return type;
		}

		@Override
		public int getViewTypeCount() {
			return 3;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.activity_group_member_item, null);
				viewHolder.mGroupHost = (ImageView) convertView.findViewById(R.id.group_host);
				viewHolder.mImgHead = (ImageView) convertView.findViewById(R.id.group_member_userhead);
				viewHolder.mTxtName = (TextView) convertView.findViewById(R.id.group_member_username);
				viewHolder.mButClick = (ImageView) convertView.findViewById(R.id.group_member_click);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			GotyeUser mUser = mUserList.get(position);
			String userjid = mUser.getUsername();
			String nickName = mUser.getNickName();
			// Add and remove tiles show only their icon: no host badge, no name and no remove
			// mark.
			if (userjid.equals(ADD_MEMBER)) {
				viewHolder.mImgHead.setBackgroundResource(R.drawable.im_add_friend_selector);
				viewHolder.mGroupHost.setVisibility(View.GONE);
				viewHolder.mTxtName.setText("");
				viewHolder.mButClick.setVisibility(View.GONE);

			} else if (userjid.equals(DEL_MEMBER)) {
				viewHolder.mImgHead.setBackgroundResource(R.drawable.im_minus_friend_selector);
				viewHolder.mGroupHost.setVisibility(View.GONE);
				viewHolder.mTxtName.setText("");
				viewHolder.mButClick.setVisibility(View.GONE);

			} else {
				// Shows the nickname when present, else falls back to the raw username.
				if (nickName != null && nickName.length() > 0) {
					viewHolder.mTxtName.setText(nickName);
				} else {
					viewHolder.mTxtName.setText(userjid);
				}

				// In remove mode every member except the owner shows the remove mark. The owner's
				// cell is disabled so it cannot be kicked.
				if (isEditMember) {
					if (userjid.equals(GroupDetailActivity.this.mGroup.getOwner().getUsername())) {
						viewHolder.mButClick.setVisibility(View.GONE);
						convertView.setEnabled(false);
					} else {
						viewHolder.mButClick.setVisibility(View.VISIBLE);
					}
				} else {
					viewHolder.mButClick.setVisibility(View.GONE);
				}
				// Loads the avatar by username through BitmapUtil, the same key that
				// downLoadUserIcon saves a downloaded icon under.
				BitmapUtil.getBitMapFromSdCard(mContext, viewHolder.mImgHead, userjid, 2);
			}
			return convertView;
		}

		public class ViewHolder {
			ImageView mGroupHost;
			ImageView mImgHead = null;
			TextView mTxtName = null;
			ImageView mButClick = null;
		}
	}

	// 定义一个接收群成员变化的监听器
	public class GroupMemberObserver extends ContentObserver {

		public GroupMemberObserver(GroupDetailActivity mActivity, Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {

			super.onChange(selfChange);
			refreshGroupMember();
		}

	}

	@Override
	protected void _onCreate(Bundle savedInstanceState) {
		super._onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_group_detail);
		// The group comes in as a serializable extra. Without it the screen finishes at once.
		mGroup = (GotyeGroup) getIntent().getSerializableExtra("extra_target_object");
		if (mGroup == null) {
			finish();
			Log.e("group", "groupDetail init failed");
			return;
		}
		mContext = this;
		mController = TheApplication.mAccountController;
		mAccountModel = mController.getAccountInfo(this, false);

		// A creator flag from the caller makes this account a host later on, even before owner
		// data is known.
		isCreator = getIntent().getBooleanExtra("creator", false);

		mGotyeAPI = getApi();
		if (mGotyeAPI == null) {
			finish();
			Log.e("group", "groupDetail init failed");
			return;
		}
		mGotyeAPI.addGroupListener(this);
		GroupInfo mDbGroupInfo = GroupDBHelper.getPrivateGroupInfoById(GroupDetailActivity.this, mGroup.getGroupId());
		// Starts from the unnamed string and takes the stored name only when the stored
		// description is set and differs from that string.
		groupName = GroupDetailActivity.this.getString(R.string.string_group_unnamed);
		if (mDbGroupInfo != null && mDbGroupInfo.getmDescription() != null
				&& !mDbGroupInfo.getmDescription().equals(GroupDetailActivity.this.getString(R.string.string_group_unnamed))) {
			groupName = mDbGroupInfo.getmGroupName();
		}
		initTitle();
		initCommonView();
		initPrivateGroup();
		GotyeUser owner = mGroup.getOwner();
		// Without an owner, host status cannot be decided yet, so the full group detail is
		// requested and onGetGroupDetail settles it.
		if (owner != null) {
			isGroupHost = mAccountModel.user_jid.equals(owner.getUsername());
		} else { // note: Host null;
			Log.e("group", "groupDetail no Group host finded.");
			mGotyeAPI.getGroupDetail(mGroup);
		}

		if (isCreator)
			isGroupHost = true; // 创建者也可以删除好友
		initGridHostEvent();
		// The call inside initPrivateGroup ran before isGroupHost was known; this one is the call
		// that can attach the rename listener.
		initChangeGroupNameEvent();

		// Cached members show at once. The title counts only real members, taken before the
		// sentinel tiles are appended: 4 stored members give a count of 4 and a list of 5 or 6.
		mList = GroupDBHelper.getGroupmember(mContext, mGroup.getGroupId());
		if (mList != null && mList.size() > 0) {
			int maxCount = mList.size();
			updateTitle(maxCount);

			GotyeUser addView = new GotyeUser(ADD_MEMBER);
			mList.add(addView);
			if (isGroupHost) {
				GotyeUser minusView = new GotyeUser(DEL_MEMBER);
				mList.add(minusView);
			}
			mAdapter.updateListData(mList);
		} else {
			// With nothing cached, a waiting dialog covers the screen until onGetGroupUserList
			// hides it.
			mWaitingDialog = new LoginDialog(mContext, mFontSize, getString(R.string.loading));
			mWaitingDialog.showDialog();
		}

		// Page 0 of the server member list is requested after the cache is shown. Further pages
		// are chained from onGetGroupUserList.
		mGotyeAPI.getGroupUserList(mGroup, 0);
		registerObserber();
		mGotyeAPI.addUserListener(this);
	}

	/**
	 * Only a host gets long-press handling; repeated calls replace the same listener.
	 */
	private void initGridHostEvent() {
		if (isGroupHost) {
			mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					// The last two cells are skipped, since for a host they are the add and remove
					// tiles. Example: [m1, m2, m3, ADD, DEL] has count 5, so positions 0 to 2 are
					// accepted. Returning true consumes the long press.
					if (position < mAdapter.getCount() - 2) {
						GotyeUser user = mAdapter.getItem(position);
						if (!user.getUsername().equals(mGroup.getOwner().getUsername())) {
							showChangeOwner(user);
						}
					}
					return true;
				}
			});
		}
	}

	private void initTitle() {
		mGroupDetailsTitle = (HappyTopBarView) findViewById(R.id.group_details_title);
		mGroupDetailsTitle.setRightSearchRelaVisible(false);
		mGroupDetailsTitle.setRightAddRelaVisible(false);
		mGroupDetailsTitle.setLeftText(R.string.details_group_info);
		mGroupDetailsTitle.setOnLeftImageClickListener(new HappyTopBarView.OnLeftImageClickListener() {

			@Override
			public void onLeftImageClickListener() {
				// The result is set before finishing so the caller sees whether chat messages
				// changed.
				setResult();
				GroupDetailActivity.this.finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// The result must be set before super, which finishes the activity.
		setResult();
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// mGotyeAPI is null when _onCreate finished early, so there are no listeners to remove.
		if (mGotyeAPI != null) {
			// 去掉群聊监听
			mGotyeAPI.removeGroupListener(this);
			mGotyeAPI.removeUserListener(this);
		}

		if (mGroupMemberObserver != null)
			getContentResolver().unregisterContentObserver(mGroupMemberObserver);
		super.onDestroy();
	}

	/**
	 * 注册群成员变化的监听器
	 */
	protected void registerObserber() {
		if (mGroupMemberObserver == null)
			mGroupMemberObserver = new GroupMemberObserver(this, null);
		Uri msgUri = GroupDBHelper.getGroupMemberUri(this);
		// The true argument also catches changes to URIs below the group member URI.
		getContentResolver().registerContentObserver(msgUri, true, mGroupMemberObserver);
	}

	/**
	 * 更新群成员显示
	 */
	private void refreshGroupMember() {
		// Reads the database on a new thread and builds the new list there, then applies it on the
		// main thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				synchronized (mSyncObject) {
					if (mGridView != null) {
						final List<GotyeUser> list = GroupDBHelper.getGroupmember(mContext, mGroup.getGroupId());
						// The real member count is taken before the sentinel tiles are added,
						// because the title shows it.
						int memCount = 0;
						if (list != null) {
							memCount = list.size();

						}
						// Tiles are added only when the database returned members, so an empty
						// group gives an empty grid without an add tile.
						if (list != null && list.size() > 0) {

							GotyeUser addView = new GotyeUser(ADD_MEMBER);
							list.add(addView);
							if (isGroupHost) {
								GotyeUser minusView = new GotyeUser(DEL_MEMBER);
								list.add(minusView);
							}
						}
						final int i = memCount;
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								// mList and the adapter are swapped on the main thread, so click
								// handlers never see a half-built list.
								mList = list;
								if (mList != null && mList.size() > 0) {
									for (GotyeUser oneUser : mList) {
										String userId = oneUser.getUsername();
										// Asks for user info once per username; onGetUser then
										// downloads icons for users that have one.
										if (mMapInfo.containsKey(userId) == false) {
											mMapInfo.put(userId, null);
											mGotyeAPI.getUserInfo(new GotyeUser(oneUser.getUsername()));
										}
									}
								}
								mAdapter.updateListData(mList);

								updateTitle(i);

							}
						});

					}
				}
			}
		}).start();

	}

	/**
	 * Finds each settings row and sizes it from the mode-dependent values. Label width is 1.5
	 * times the row height: a 100 px row gives a 150 px label.
	 */
	private void initPrivateGroup() {
		mPrivateGroupNameRl = (RelativeLayout) findViewById(R.id.rl_private_group_name);
		mPrivateGroupNameText = (TextView) findViewById(R.id.desc_private_group_name);
		mPrivateGroupName = (TextView) findViewById(R.id.info_private_group_name);
		mPrivateGroupNameRl.getLayoutParams().height = mHeight;
		mPrivateGroupNameRl.setPadding(mPadding, 0, mPadding, 0);
		mPrivateGroupNameText.getLayoutParams().width = (int) (mHeight * 1.5);
		mPrivateGroupNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		mPrivateGroupName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);

		mPrivateGroupSizeRl = (RelativeLayout) findViewById(R.id.rl_private_group_size);
		mPrivateGroupSizeText = (TextView) findViewById(R.id.desc_private_group_size);
		mPrivateGroupSize = (TextView) findViewById(R.id.info_private_group_size);
		mPrivateGroupSizeRl.getLayoutParams().height = mHeight;
		mPrivateGroupSizeRl.setPadding(mPadding, 0, mPadding, 0);
		mPrivateGroupSizeText.getLayoutParams().width = (int) (mHeight * 1.5);
		mPrivateGroupSizeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		mPrivateGroupSize.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);

		mGroupChatImageRl = (RelativeLayout) findViewById(R.id.rl_private_groupchat_image);
		mGroupChatImageText = (TextView) findViewById(R.id.desc_private_groupchat_image);
		mGroupChatImageRl.getLayoutParams().height = mHeight;
		mGroupChatImageRl.setPadding(mPadding, 0, mPadding, 0);
		mGroupChatImageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);

		mPrivateSaveContactsRl = (RelativeLayout) findViewById(R.id.rl_private_group_save_contacts);
		mPrivateSaveContactsText = (TextView) findViewById(R.id.desc_private_group_save_contacts);
		mPrivateSaveContactsRl.getLayoutParams().height = mHeight;
		mPrivateSaveContactsRl.setPadding(mPadding, 0, mPadding, 0);
		mPrivateSaveContactsText.getLayoutParams().width = (int) (mHeight * 1.5);
		mPrivateSaveContactsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);

		mClearGroupChatRl = (RelativeLayout) findViewById(R.id.rl_private_clear_groupchat_register);
		mClearGroupChatText = (TextView) findViewById(R.id.desc_private_clear_groupchat_register);
		mClearGroupChatRl.getLayoutParams().height = mHeight;
		mClearGroupChatRl.setPadding(mPadding, 0, mPadding, 0);
		mClearGroupChatText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);

		if (mGroup != null) {
			mPrivateGroupName.setText(groupName);
		}
		// The number shown is the account's member limit, not the current member count.
		int maxGroupSize = mAccountModel.getMaxAllowedGroupMember(-1);
		mPrivateGroupSize.setText(String.valueOf(maxGroupSize));
		// isGroupHost is still false at this point in _onCreate, so no rename listener is attached
		// here yet.
		initChangeGroupNameEvent();
		mClearGroupChatRl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing is only asked for here; the deletion runs in shouDialog when confirmed.
				shouDialog(DIALOG_CLEAR_GROUP_CHAT, getString(R.string.option_title), getString(R.string.details_sure_delete_chat_logs));
			}
		});
		mGroupChatImageRl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the picture history screen for this group, passing it under the same extra
				// key this screen reads.
				Intent intent = new Intent(GroupDetailActivity.this, MsgChatPictureActivity.class);
				intent.putExtra("extra_target_object", mGroup);
				startActivity(intent);
			}
		});
	}

	/**
	 * 是否允许编辑群聊的名称
	 */
	private void initChangeGroupNameEvent() {
		if (isGroupHost) {
			mPrivateGroupNameRl.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showUseDialog(DIALOG_MODIFY_GROUPNAME);

				}

			});
		}
	}

	private void initCommonView() {
		// Children mode picks the Children sizes; any other stored mode uses the Parent sizes.
		int controller = StorageUtils.getDefaultMode(this);
		if (controller == StorageUtils.MODE_YOUNG) // children mode
		{
			mLeleMode = HeightManager.LELE_MODE.Children;
		} else {
			mLeleMode = HeightManager.LELE_MODE.Parent;
		}

		mHeight = (int) TheApplication.mHeightManager.getLeleMsgListHeight(mLeleMode);
		mPadding = TheApplication.mHeightManager.getLeleLeftMargin(mLeleMode);
		mIconHeight = TheApplication.mHeightManager.getLeleIconHeight(mLeleMode);
		mFontSize = TheApplication.mFontManager.getLeleButtonSize(mLeleMode);
		mButtonHeight = (int) TheApplication.mHeightManager.getLeleBottomHeight(mLeleMode);

		mGridView = (GridView) findViewById(R.id.list_groupmember);
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// The adapter starts with no list; getCount returns 0 until updateListData runs.
		mAdapter = new GroupMemberAdapter(this);
		mGridView.setAdapter(mAdapter);
		initGridClick();

		mGroupControl = (TextView) findViewById(R.id.group_dimiss);
		mGroupControl.getLayoutParams().height = mButtonHeight;
		mGroupControl.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);

		// The bottom button always reads delete-and-quit; shouDialog decides whether that means
		// leaving or dismissing.
		mGroupControl.setText(R.string.delete_and_quit_group);

		mGroupControl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shouDialog(DIALOG_LEAVE_GROUP, getString(R.string.details_sure_delete_and_quit), getString(R.string.details_quit_no_message));
			}
		});
	}

	/**
	 * On confirm, only changeGroupOwner is sent. Host flags and the owner in mGroup change later,
	 * in onChangeGroupOwner.
	 */
	private void showChangeOwner(final GotyeUser newOwner) {
		final LeleDialog leleDialog = new LeleDialog(mContext);
		leleDialog.setDialogHeadTitle(R.string.option);
		leleDialog.setDialogBodyMessage(getString(R.string.details_set_group_host, newOwner.getNickName()));
		leleDialog.setDialogBottomTitle(R.string.sure);
		leleDialog.setOnDialogBottomClickListener(new LeleDialog.OnDialogBottomClickListener() {

			@Override
			public void dialogBottomClickListener() {
				mGotyeAPI.changeGroupOwner(mGroup, newOwner);
				leleDialog.dialogHide();
			}
		});
	}

	/**
	 * Confirm handler shared by the clear-chat, leave and dismiss prompts, chosen by who.
	 */
	private void shouDialog(final int who, String title, String Content) {
		final LeleDialog leleDialog = new LeleDialog(mContext);
		leleDialog.setDialogHeadTitle(title);
		leleDialog.setDialogBodyMessage(Content);
		leleDialog.setDialogBottomTitle(R.string.title_comfirm);
		leleDialog.setOnDialogBottomClickListener(new LeleDialog.OnDialogBottomClickListener() {

			@Override
			public void dialogBottomClickListener() {
				if (who == DIALOG_CLEAR_GROUP_CHAT) {
					// Deletes the group's stored messages and its recent-chat content, and flags
					// the caller to reload the chat.
					isRefreshChatMessage = true;
					String groupId = mGroup.getGroupId();
					MessageDBHelper.deleteMessageByGotyeGroupId(mContext, groupId);
					MessageDBHelper.deleteRecentMsgContent(mContext, null, groupId, MsgModel.ACTION_GOTYE_CHAT_GROUP, mAccountModel.user_jid);
					RuyiToast.show(GroupDetailActivity.this, R.string.delete_finish);
				}
				if (who == DIALOG_LEAVE_GROUP) {
					// mList holds the sentinel tiles, one for members and two for hosts, so both
					// limits mean more than one real member. Example: a host with 3 members has 5
					// entries, 5 > 3, so the host hands over and leaves. A host alone has 3
					// entries, and the group is dismissed instead.
					int min = 2;
					if (isGroupHost || isCreator) {
						min = 3;
					}

					if (mList.size() > min) {
						// A waiting dialog already on screen means a leave is in progress, so a
						// second confirm is ignored.
						if (mWaitingDialog != null && mWaitingDialog.isShow()) {
							return;
						}
						// Posts the leave notice to the group before anything is sent to the
						// server.
						createGotyeTextMsg(R.string.user_leave_this_group, mAccountModel.user_jid, false);
						// 等待删除群中
						mWaitingDialog = new LoginDialog(GroupDetailActivity.this, mFontSize, GroupDetailActivity.this.getString(R.string.wait));
						mWaitingDialog.showDialog();
						// A host cannot just leave. The first other entry becomes owner, which is
						// a real member because the tiles sit at the end and there are at least
						// two real members. The leave itself follows in onChangeGroupOwner.
						if (isCreator || isGroupHost) {
							GotyeUser nextOwner = null;
							for (GotyeUser user : mList) {
								if (!user.getUsername().equals(mAccountModel.user_jid)) {
									nextOwner = user;
									break;
								}
							}
							mGotyeAPI.changeGroupOwner(mGroup, nextOwner);
							isChangeLeaveGroup = true;

						} else {

							// A plain member drops their own entry from mList and leaves at once.
							for (GotyeUser gotyeUser : mList) {
								if (gotyeUser.getUsername().equals(mGotyeAPI.getUsername())) {
									mList.remove(gotyeUser);
									break;
								}
							}
							mGotyeAPI.leaveGroup(mGroup);
						}
						// 直接删除此群和本地所有群聊信息
						String groupId = mGroup.getGroupId();
						GroupDBHelper.deleteGroupAndAllMembers(mContext, groupId);
						MessageDBHelper.deleteMessageByGotyeGroupId(mContext, groupId);
						MessageDBHelper.deleteOneRecentMsg(mContext, null, groupId, MsgModel.ACTION_GOTYE_CHAT_GROUP, mAccountModel.user_jid);

					} else { // 成员太少，直接解散群
						mGotyeAPI.dismissGroup(mGroup);
					}
				} else if (who == DIALOG_DISMISS_GROUP) {
					mGotyeAPI.dismissGroup(mGroup);
				}
				leleDialog.dialogHide();
			}
		});
	}

	private void showUseDialog(final int who) {
		final LeleEditDialog mEditDialog = new LeleEditDialog(mContext);
		mEditDialog.setDialogHeadTitle(R.string.change_group_chat_name);
		mEditDialog.setDialoggCancelText(R.string.cancel);
		mEditDialog.setDialogConfirmText(R.string.OK);
		mEditDialog.getFocus();
		mEditDialog.setOnConfirmClickListener(new LeleEditDialog.OnConfirmClickListener() {

			@Override
			public void dialogConfirmClickListener() {
				String groupInfo = mEditDialog.getEditText().toString();
				// Empty input keeps the dialog open and shows a toast; otherwise the dialog closes
				// after any request is sent.
				if (groupInfo != null && groupInfo.length() != 0) {
					if (!StringUtil.isEmpty(groupInfo)) {
						GotyeGroup temp = mGroup;
						// temp is the same object as mGroup, so mGroup changes before the server
						// replies. Setting the info to the name also stops it matching the unnamed
						// marker.
						if (who == DIALOG_MODIFY_GROUPNAME) {
							temp.setGroupName(groupInfo);
							temp.setGroupInfo(groupInfo);
						}
						if (who == DIALOG_MODIFY_GROUPINFO) {
							temp.setGroupInfo(groupInfo);
						}
						// Manual edits always report their result, unlike automatic renames.
						isNameChanged = true;
						mGotyeAPI.modifyGroupInfo(temp, null);
					}
					mEditDialog.removeFocus();
					mEditDialog.dialogHide();
				} else {
					Toast.makeText(GroupDetailActivity.this, R.string.input_is_empty, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void updateTitle(int population) {
		// The title shows the member count against the account's member limit.
		mGroupDetailsTitle.setLeftText(getString(R.string.details_chat_info_count, population, mAccountModel.getMaxAllowedGroupMember(-1)));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The invite screen answers with a result code equal to the request code.
		if (requestCode == GROUP_INVITE_REQUEST && resultCode == GROUP_INVITE_REQUEST) {
			if (data != null) {
				String memberString = data.getStringExtra("createGroupImei");
				String nameString = data.getStringExtra("createGroupNickname");
				// Usernames are separated by semicolons and nicknames by commas, and the two are
				// paired by index. Example: "u1;u2" with "A,B" gives u1 as A and u2 as B.
				String[] imeis = memberString.split(";");
				String[] names = nameString.split(",");
				final int count = imeis.length;
				List<GotyeUser> userList = new ArrayList<GotyeUser>();
				final List<String> imeiList = new ArrayList<String>();
				final List<String> nameList = new ArrayList<String>();
				final List<String> newImeiList = new ArrayList<String>();
				final List<String> newNameList = new ArrayList<String>();
				// 筛选出尚未在群中的成员
				for (int i = 0; i < count; i++) {
					String userJid = imeis[i];
					String name = names[i];
					imeiList.add(userJid);
					nameList.add(name);
					GotyeUser gotyeUser = new GotyeUser(userJid);
					// Only people not already in mList are added; the full lists still go into the
					// invite message.
					if (!mList.contains(gotyeUser)) {
						newImeiList.add(userJid);
						newNameList.add(name);
						userList.add(gotyeUser);
					}
				}

				if (newImeiList.size() > 0) {

					// Private groups add members through an HTTP request per user on a worker
					// thread, which then posts the invite message and finishes the screen.
					if (mGroup.getOwnerType() == QinjiaConstants.OWNER_TYPE_PRIVATE) {
						new Thread(new Runnable() {

							@Override
							public void run() {
								for (String userJid : newImeiList) {

									QinjiaHttpRequest.addGroupMember(GroupDetailActivity.this, mAccountModel.sessionId, mGroup.getGroupId(), userJid);
								}
								sendFirstMessage(imeiList, nameList, newImeiList, newNameList);
							}
						}).start();

					} else {
						// Other groups use the API invite and close the screen straight away.
						mGotyeAPI.inviteUserToGroup(mGroup, userList, getString(R.string.come_here_chatting));
						finish();
					}

				} else {
					RuyiToast.show(mContext, R.string.your_group_friends);
				}

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// ===========GotyeGroupListener start===============//
	@Override
	public void onLeaveGroup(String appKey, String username, com.gotye.api.bean.GotyeGroup group, int errorCode) {

		// The waiting dialog is hidden for any group's leave callback; only a success for this
		// group returns its id and closes the screen.
		if (mWaitingDialog != null) {
			mWaitingDialog.hiddenDialog();
		}
		if (!QinjiaConstants.isCurrentGroupCallback(mGroup, group)) {
			return;
		}
		if (errorCode == 0) {
			Toast.makeText(this, R.string.quit_group_successfully, Toast.LENGTH_SHORT).show();
			setResult(RESULT_OK, (new Intent()).putExtra("groupid", group.getGroupId()));
			finish();
		}
	}

	@Override
	public void onChangeGroupOwner(String appKey, String username, com.gotye.api.bean.GotyeGroup group, GotyeUser newOwner, int errorCode) {
		// A null group hides the waiting dialog here, before the group check.
		if (group == null && mWaitingDialog != null)
			mWaitingDialog.hiddenDialog();
		if (!QinjiaConstants.isCurrentGroupCallback(mGroup, group)) {
			return;
		}
		LogUtil.df("username=" + username);
		if (errorCode == 0) {
			// The callback's username is the current user, so host status follows whoever the new
			// owner is; a creator who handed the group on is no longer host either. During a
			// leave, the waiting dialog stays up until onLeaveGroup.
			isCreator = isGroupHost = username.equals(newOwner.getUsername());
			mGroup.setOwner(newOwner);
			// While a leave is pending the dialog stays up. The flag is cleared before leaveGroup
			// so a later owner change is not taken as part of a leave.
			if (!isChangeLeaveGroup) {
				if (mWaitingDialog != null) {
					mWaitingDialog.hiddenDialog();
				}
			}

			if (isChangeLeaveGroup) {
				isChangeLeaveGroup = false;
				mGotyeAPI.leaveGroup(group);
				return;
			}
		} else {
			// On failure the pending leave is dropped and the dialog hidden. The local data
			// deleted in shouDialog stay deleted.
			isChangeLeaveGroup = false;
			if (mWaitingDialog != null) {
				mWaitingDialog.hiddenDialog();
			}
			RuyiToast.show(GroupDetailActivity.this, GroupDetailActivity.this.getString(R.string.alter_fail));
		}
	}

	/**
	 * 群信息修改结果回调
	 */
	@Override
	public void onModifyGroup(String appKey, String username, com.gotye.api.bean.GotyeGroup gotyegroup, int errorCode) {
		if (!QinjiaConstants.isCurrentGroupCallback(mGroup, gotyegroup)) {
			return;
		}
		LogUtil.df("username=" + username);
		// The displayed name changes only when the group info is not the unnamed marker. The
		// caller gets the name, or the generic group chat label while the group is unnamed.
		if (errorCode == 0) {
			if (isNameChanged) {
				RuyiToast.show(this, R.string.alter_succeed);
			}

			if (!gotyegroup.getGroupInfo().equals(this.getString(R.string.string_group_unnamed))) {
				groupName = gotyegroup.getGroupName();
			}

			mPrivateGroupName.setText(groupName);
			String roomchatName = GroupDetailActivity.this.getString(R.string.string_groupchat);
			if (!groupName.equals(this.getString(R.string.string_group_unnamed))) {
				roomchatName = groupName;
			}

			setResult(MODIFY_GROUP_RESULT, new Intent().putExtra("groupName", roomchatName));
		} else if (errorCode == 306) {
			Toast.makeText(this, R.string.permission_not_enough, Toast.LENGTH_SHORT).show();
		} else {
			if (isNameChanged) {
				Toast.makeText(this, R.string.alter_fail, Toast.LENGTH_SHORT).show();
			}

		}
	}

	@Override
	public void onDismissGroup(String appKey, String username, com.gotye.api.bean.GotyeGroup group, int errorCode) {
		if (!QinjiaConstants.isCurrentGroupCallback(mGroup, group)) {
			return;
		}
		LogUtil.df("username=" + username);
		Log.d("ErrorCode", "errorCode = " + errorCode + " username = " + username + " group = " + group);
		// On success the caller gets RESULT_OK with the group id, and the screen closes.
		if (errorCode == 0) {
			Toast.makeText(this, R.string.dismiss_success, Toast.LENGTH_SHORT).show();
			setResult(RESULT_OK, (new Intent()).putExtra("groupid", mGroup.getGroupId()));
			finish();
		} else if (errorCode == 306) {
			Toast.makeText(this, R.string.permission_not_enough, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, R.string.alter_fail, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onKickUser(String appKey, String username, com.gotye.api.bean.GotyeGroup group, com.gotye.api.bean.GotyeUser kicked, int errorCode) {
		if (!QinjiaConstants.isCurrentGroupCallback(mGroup, group)) {
			return;
		}
		LogUtil.df("username=" + username);
		// Falls back to the username when the nickname is missing or is the literal text "null".
		// The kicked user then leaves both the grid and the stored member list.
		if (errorCode == 0) {
			String name = kicked.getNickName();
			if (name == null || name.equals("null")) {
				name = kicked.getUsername();
			}
			RuyiToast.show(mContext, String.format(getString(R.string.was_kicked_out_group), name));
			mAdapter.removeUser(kicked);
			GroupDBHelper.deleteOneGroupMember(mContext, group.getGroupId(), kicked.getUsername());
		} else if (errorCode == 306) {
			RuyiToast.show(mContext, getString(R.string.permission_not_enough));
		} else if (errorCode == 301) {
			RuyiToast.show(mContext, getString(R.string.no_kicked_my));
		} else {
			RuyiToast.show(mContext, getString(R.string.alter_fail));
		}
	}

	@Override
	public void onReceiveGroupInvite(String appKey, String username, com.gotye.api.bean.GotyeGroup group, com.gotye.api.bean.GotyeUser from,
			String info) {
		if (!QinjiaConstants.isCurrentGroupCallback(mGroup, group)) {
			return;
		}
		LogUtil.df("username=" + username);
	}

	@Override
	public void onGetGroupDetail(String appKey, String username, com.gotye.api.bean.GotyeGroup gotyegroup, int errorCode) {
		if (!QinjiaConstants.isCurrentGroupCallback(mGroup, gotyegroup)) {
			return;
		}
		if (errorCode != 0) {
			RuyiToast.show(mContext, R.string.group_details_loading_failure);
		} else {
			Log.d("group", "GroupDetailActivity::onGetGroupDetail-will update Host/ui.->username(" + username + ")");
			if (gotyegroup != null) {
				// Host status can be gained here but never lost. On gaining it, the host-only
				// listeners are attached, and resetDeleteItem adds the remove tile.
				mGroup.setOwner(gotyegroup.getOwner());
				if (!isGroupHost) {
					isGroupHost = username.equals(gotyegroup.getOwner().getUsername());
					if (isGroupHost) {
						initGridHostEvent();
						initChangeGroupNameEvent();
					}
				}

				if (!gotyegroup.getGroupInfo().equals(this.getString(R.string.string_group_unnamed))) {
					groupName = gotyegroup.getGroupName();
				}

				mPrivateGroupName.setText(groupName);

				mAdapter.resetDeleteItem(this.isGroupHost);
				mAdapter.notifyDataSetChanged();

			}

		}
	}

	@Override
	public void onGetGroupUserList(String appKey, String username, com.gotye.api.bean.GotyeGroup group, List<com.gotye.api.bean.GotyeUser> userList,
			int pageNum, int errorCode) {
		// The waiting dialog is hidden 2 seconds after any member-list callback, even one for
		// another group or one that failed.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (mWaitingDialog != null) {
					mWaitingDialog.hiddenDialog();
				}
			}
		}, 2000L);

		if (!QinjiaConstants.isCurrentGroupCallback(mGroup, group)) {
			return;
		}

		// userList is used only for its size. The shown members always come from the database
		// through refreshGroupMember.
		int userListSize = userList.size();
		if (errorCode != 0) {
			if (mAdapter.getCount() <= 0 && userListSize <= 0) {
				RuyiToast.show(mContext, R.string.group_member_loading_failure);
			}
		} else {
			if (group != null && group.getOwner() != null) {
				if (!isGroupHost) {
					isGroupHost = group.getOwner().getUsername().equals(mAccountModel.user_jid);
				}
			}
			Log.d("group", "GroupDetailActivity::onGetGroupUserList-will do update.userlist.size=" + userListSize + "..username(" + username
					+ ")pageNum(" + pageNum + ")");
			refreshGroupMember();
			// A full page means more may follow, so the next page is requested. A shorter page is
			// the last one, and a host may then rename the group automatically.
			if (userListSize == QinjiaConstants.GROUP_POADING_PAGE_NUMBER) {
				if (mGotyeAPI != null) {
					Log.d("group", "do getGroupUserList: pageNum=" + (pageNum + 1));
					mGotyeAPI.getGroupUserList(mGroup, (pageNum + 1));
				}
			} else {
				if (isGroupHost) {
					autoModifyGroupName();
				}
			}
		}
	}

	@Override
	public void onGetUser(String appKey, String username, GotyeUser user, int errorCode) {
		// Only users with an icon are kept and downloaded; users without one keep their null entry
		// in mMapInfo and are not asked for again.
		if (user != null) {

			String userIcon = user.getUserIcon();
			String userId = user.getUsername();

			if (userIcon != null && userIcon.length() > 0) {
				mMapInfo.put(userId, user);
				mUrlMap.put(userIcon, userId);
				downLoadUserIcon(userIcon);
			}

		}
	}

	@Override
	public void onJoinGroup(String appKey, String username, com.gotye.api.bean.GotyeGroup group, int errorCode) {
		if (!QinjiaConstants.isCurrentGroupCallback(mGroup, group)) {
			return;
		}
		if (errorCode == 0) {

		}
	}

	@Override
	public void onReport(String appKey, String username, com.gotye.api.bean.GotyeUser owner, int errorCode) {

	}

	@Override
	public void onUserJoinGroup(String appKey, String username, com.gotye.api.bean.GotyeGroup group, com.gotye.api.bean.GotyeUser joinUser) {
		if (!QinjiaConstants.isCurrentGroupCallback(mGroup, group)) {
			return;
		}
		LogUtil.df("username=" + username);
	}

	@Override
	public void onUserLeaveGroup(String appKey, String username, com.gotye.api.bean.GotyeGroup group, com.gotye.api.bean.GotyeUser leaveUser) {
		// The base handler runs before the group check, so it sees every group's leave event.
		super.onUserLeaveGroup(appKey, username, group, leaveUser);
		if (!QinjiaConstants.isCurrentGroupCallback(mGroup, group)) {
			return;
		}
		LogUtil.df("username=" + username);
		mAdapter.removeUser(leaveUser);
		GroupDBHelper.deleteOneGroupMember(mContext, group.getGroupId(), leaveUser.getUsername());
	}

	@Override
	public void onUserKickedFromGroupByUser(String appKey, String username, com.gotye.api.bean.GotyeGroup group, com.gotye.api.bean.GotyeUser actor,
			com.gotye.api.bean.GotyeUser kicked) {
		if (!QinjiaConstants.isCurrentGroupCallback(mGroup, group)) {
			return;
		}
	}

	@Override
	public void onGroupDismissedByUser(String appKey, String username, com.gotye.api.bean.GotyeGroup group, com.gotye.api.bean.GotyeUser dismisser) {
		if (!QinjiaConstants.isCurrentGroupCallback(mGroup, group)) {
			return;
		}
		Log.d("ErrorCode", "---onGroupDismissedByUser---" + "user = " + dismisser + " username = " + username + " group = " + group);
		this.finish();
	}

	@Override
	public void onGagged(String appKey, String username, com.gotye.api.bean.GotyeUser user, boolean isGag, GotyeRoom room,
			long expiretime) {
	}

	@Override
	public void onApplyJoinGroup(String appKey, String username, com.gotye.api.bean.GotyeGroup group, com.gotye.api.bean.GotyeUser applyUser,
			String reason) {
		if (!QinjiaConstants.isCurrentGroupCallback(mGroup, group)) {
			return;
		}
		LogUtil.df("username=" + username);
		// The toast shows only when the current user is the one applying.
		if (username.equals(applyUser.getUsername())) {
			RuyiToast.show(getBaseContext(), getString(R.string.send_apply_successful));
		}
	}

	/**
	 * Builds a composite icon from the members, stores it as JPEG quality 100 under the group id,
	 * and, when this account owns the group, renames the group to the nicknames, each followed by
	 * ";", and uploads the icon. The bitmap is recycled at the end.
	 */
	public void changeGroupIcon(Context context, GotyeAPI api, GotyeGroup gotyegroup, List<GotyeUser> members) {
		Bitmap bitmap = CreateGroupHeadIcon.getGroupIcon(context, members);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		CommonUtil.addPictureCatch(mContext, gotyegroup.getGroupId(), baos.toByteArray());
		if (mAccountModel.user_jid.equals(gotyegroup.getOwner().getUsername())) {
			String renameGroupName = "";
			for (GotyeUser gotyeUser : members) {
				renameGroupName += gotyeUser.getNickName() + ";";
			}
			gotyegroup.setGroupName(renameGroupName);
			isNameChanged = true;
			api.modifyGroupInfo(gotyegroup, bitmap);
		}

		bitmap.recycle();
	}

	/*
	 * 插入一条进出群的系统消息，并更新最新的消息时间
	 */
	private void createGotyeTextMsg(int resId, String userId, boolean isSave) {

		String name = AccountDB.getDisplayName(this, userId, userId);

		long msgTime = RoomChatActivity.getMessageTime();
		String msgId = RoomChatActivity.getMessageId();
		byte[] data = "EnterOrExit".getBytes();
		GotyeMessage message = RoomChatActivity.createMsgFroSendAndDb(mGroup, null, 1, msgTime, msgId,
				getString(resId, name), null, null, 0L, data);
		RoomChatActivity.sendMessageToTarget(message); // 发送系统信息
		RoomChatActivity.insertMsgAndUpdataLsatMsgTime(mContext, message, mGroup, msgTime, "UserId", mGroup.getGroupId(), true,
				MsgModel.SEND_SUCCESS, MsgModel.ACTION_GOTYE_CHAT_GROUP, isSave);
		setResult();
	}

	/**
	 * Sends one message holding the full invite list as JSON, then stores a separate local text
	 * built only from the new names. Both use the same id and time. The screen closes afterwards.
	 */
	private void sendFirstMessage(List<String> imeiList, List<String> nameList, List<String> newImeiList, List<String> newNameList) {
		long msgTime = RoomChatActivity.getMessageTime();
		String msgId = RoomChatActivity.getMessageId();
		byte[] data = "GroupInvite".getBytes();
		GotyeUser mMySelf = new GotyeUser(mAccountModel.user_jid);
		String textContent = StartGroupChatActivity.getUserListToJson(mAccountModel, imeiList, nameList, imeiList.size());
		GotyeMessage message = RoomChatActivity.createMsgFroSendAndDb(mGroup, mMySelf, 1, msgTime, msgId, textContent, null,
				null, 0L, data);
		RoomChatActivity.sendMessageToTarget(message); // 发送系统信息
		// 插入一条群邀请的文本消息.
		String saveTextContent = "";
		int count = newImeiList.size();
		// Example with A, B, C: "A" plus the and-string, then "B、", then "C、"; dropping the last
		// character gives "A<and>B、C".
		for (int i = 0; i < count; i++) {
			if (i == 0) {
				saveTextContent = newNameList.get(i) + getString(R.string.group_create_invite_and);
			} else {
				saveTextContent += newNameList.get(i) + "、";
			}
		}

		if (saveTextContent != null && saveTextContent.length() > 0) {
			saveTextContent = saveTextContent.substring(0, saveTextContent.length() - 1);
		}

		String text = this.getString(R.string.group_create_invite_msg, getString(R.string.group_create_invite_self), saveTextContent);
		GotyeMessage saveMessage = RoomChatActivity.createMsgFroSendAndDb(mGroup, mMySelf, 1, msgTime, msgId, text, null, null,
				0L, data);
		RoomChatActivity.insertMsgAndUpdataLsatMsgTime(mContext, saveMessage, mGroup, msgTime, "UserId", mGroup.getGroupId(), true,
				MsgModel.SEND_SUCCESS, MsgModel.ACTION_GOTYE_CHAT_GROUP, true);
		isRefreshChatMessage = true;
		setResult();
		finish();
	}

	private void setResult() {
		// RESULT_CODE_DELETE_CHAT_MESSAGE is set only when chat messages changed. Otherwise an
		// earlier result, such as MODIFY_GROUP_RESULT, is kept.
		if (isRefreshChatMessage) { // 刷新消息
			Intent intent = new Intent();
			intent.putExtra("isRefreshChatMessage", true);
			setResult(RoomChatActivity.RESULT_CODE_DELETE_CHAT_MESSAGE, intent);
		}
	}

	/**
	 * 延迟2秒重命名群聊名称
	 */
	private void autoModifyGroupName() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (groupName.equals(getString(R.string.string_group_unnamed))) {
					if (!mGroup.getGroupName().equals(mGroup.getGroupInfo())) {
						StringBuffer mBufferAllNickName = new StringBuffer();
						for (GotyeUser gotyeUser : mList) {
							String nickName = gotyeUser.getNickName();
							if (nickName != null) {
								mBufferAllNickName.append(nickName).append(",");
							}
						}
						if (mBufferAllNickName != null && mBufferAllNickName.length() > 0) {
							mSpliceGroupName = mBufferAllNickName.toString();
							mSpliceGroupName = mSpliceGroupName.substring(0, mSpliceGroupName.length() - 1);
							if (!mGroup.getGroupInfo().equals(mSpliceGroupName)) {
								final GotyeGroup temp = mGroup;
								temp.setGroupName(mSpliceGroupName);
								// 自动改名时不提示修改成功
								isNameChanged = false;
								GotyeAPI api = getApi();
								api.modifyGroupInfo(temp, null);
							}
						}
					}

				}
			}
		}, 2000L);
	}

	@Override
	public void onModifyUser(String appkey, String username, GotyeUser gotyeuser, int errorCode) {

	}

	private void initGridClick() {

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The add tile opens the invite picker with the current usernames, or just leaves
				// remove mode if it is on. The remove tile toggles remove mode. A member tap kicks
				// them in remove mode, or else opens their contact page.
				GotyeUser gotyeUser = mAdapter.getItem(position);
				if (gotyeUser != null) {
					if (gotyeUser.getUsername().equals(ADD_MEMBER)) {
						if (!isEditMember) {
							Intent intent = new Intent(GroupDetailActivity.this, StartGroupChatActivity.class);
							intent.putExtra("whetherCreateGroupChat", false);
							List<String> oldUserJidList = new ArrayList<String>();
							for (GotyeUser user : mList) {
								oldUserJidList.add(user.getUsername());
							}
							intent.putExtra("group_member", (Serializable) oldUserJidList);
							startActivityForResult(intent, GROUP_INVITE_REQUEST);
						} else {
							isEditMember = false;
						}
						mAdapter.notifyDataSetChanged();
					} else if (gotyeUser.getUsername().equals(DEL_MEMBER)) {
						if (isEditMember) {
							isEditMember = false;
						} else {
							isEditMember = true;
						}
						mAdapter.notifyDataSetChanged();
					} else {
						if (isEditMember) {
							if (!gotyeUser.getUsername().equals(mGroup.getOwner().getUsername())) {
								mGotyeAPI.kickUser(mGroup, gotyeUser);
								// The kick notice is posted right away, before onKickUser confirms
								// it.
								createGotyeTextMsg(R.string.user_kick_this_group, gotyeUser.getUsername(), true);
							}
						} else {
							String username = gotyeUser.getUsername();
							if (!mAccountModel.user_jid.equals(username)) {
								String nichName = gotyeUser.getNickName();
								BindshipModel bindshipModel = AccountDB.getOneBindship(GroupDetailActivity.this, username);
								Intent intent = new Intent();
								intent.setClass(mContext, ContactInfoActivity.class);
								// People without a stored bindship open as strangers, with a
								// minimal model holding only username and nickname.
								if (bindshipModel != null) {
									intent.putExtra("msgModel", bindshipModel);
								} else {
									BindshipModel mSRbindshipMode = new BindshipModel();
									mSRbindshipMode.userJid = username;
									mSRbindshipMode.peer_nickname = nichName;
									intent.putExtra("msgModel", mSRbindshipMode);
									intent.putExtra(AddOrNewFriend.EXTRA_IS_FOR_STRANGER, true);
								}
								mContext.startActivity(intent);
							} else {
								RuyiToast.show(mContext, "你选的是自己哦");
							}
						}
					}
				}
			}
		});
	}

	private void downLoadUserIcon(String userIcon) {

		try {
			// Each download collects its bytes in its own buffer as progress arrives. When it
			// finishes, the bytes are decoded on the main thread, and a bitmap is saved under the
			// username that mUrlMap gives for the URL.
			mGotyeAPI.downloadRes(userIcon, null, new GotyeProgressListener() {
				ByteArrayOutputStream bout = new ByteArrayOutputStream();

				@Override
				public void onProgressUpdate(String appKey, String username, String rid, String rurl, long total, long progress, byte[] data,
						int offset, int size) {
					bout.write(data, offset, size);

				}

				@Override
				public void onDownloadRes(String appkey, String username, final String rurl, String rid, int errorCode) {

					mHandler.post(new Runnable() {

						@Override
						public void run() {
							byte[] data = bout.toByteArray();
							Bitmap icon = BitmapFactory.decodeByteArray(data, 0, data.length);

							// If the bytes don't decode into a bitmap, nothing is saved and the
							// grid is not redrawn.
							if (icon != null) {
								String userId = mUrlMap.get(rurl);
								BitmapUtil.saveFile(icon, userId);
								mAdapter.notifyDataSetChanged();
							}
						}
					});

				}
			});
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
