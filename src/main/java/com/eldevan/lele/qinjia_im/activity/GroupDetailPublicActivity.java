/*
 * Shows one chat group, public or private, with its member grid, and offers the group actions:
 * enter the chat or apply to join, leave or dismiss, hand over ownership, rename or re-describe,
 * invite or kick members, view group pictures and clear local history. _onCreate reads the group
 * from the intent and picks public or private from the local group record, or from the group's
 * owner type when there is none. It then builds the matching half of the layout, shows cached
 * members, registers for GotyeAPI group and user callbacks and asks for the group detail and first
 * member page. Those callbacks update the shared fields mGroup, mList, isGroupHost and
 * isEditMember, then call updateData, which rebuilds the adapter's list with the owner first and
 * the "+" and "-" action cells appended. A ContentObserver on the group-member URI reloads members
 * from the local database on a worker thread and posts them back through the main-thread handler.
 * Listeners and the observer are removed in onDestroy.
 */
package com.eldevan.lele.qinjia_im.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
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
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.account.AccountController;
import com.eldevan.common.account.AccountDB;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.account.BindshipModel;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.HappyTopBarView;
import com.eldevan.common.widget.LeleDialog;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.contacts.AddOrNewFriend;
import com.eldevan.lele.contacts.ContactInfoActivity;
import com.eldevan.lele.database.GroupDBHelper;
import com.eldevan.lele.database.MessageDBHelper;
import com.eldevan.lele.group.GroupInfo;
import com.eldevan.lele.msg.MsgChatPictureActivity;
import com.eldevan.lele.network.ChildendHttp;
import com.eldevan.lele.network.QinjiaHttpRequest;
import com.eldevan.lele.qinjia_im.QinjiaConstants;
import com.eldevan.lele.utils.CombineHeadIconUtil;
import com.eldevan.lele.utils.CommonUtil;
import com.eldevan.lele.utils.CreateGroupHeadIcon;
import com.eldevan.lele.utils.LogUtil;
import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeProgressListener;
import com.gotye.api.GotyeUserListener;
import com.gotye.api.bean.GotyeGroup;
import com.gotye.api.bean.GotyeRoom;
import com.gotye.api.bean.GotyeUser;
import com.gotye.api.utils.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GroupDetailPublicActivity extends GotyeApiActivity implements
        GotyeUserListener {
    /**
     * Kick mode. The "-" cell toggles it, and tapping "+" while it is on turns it off. While it is
     * true, tapping a member cell kicks that member and the adapter shows the option icon on every
     * non-owner cell.
     */
    private boolean isEditMember = false;
    /**
     * Set when the owner leaves a group with more than two list entries. onChangeGroupOwner then
     * calls leaveGroup once the handover succeeds and skips redrawing the grid; a failed handover
     * clears it.
     */
    private boolean isChangeLeaveGroup = false;
    /**
     * Pixel row height, filled by initCommonView from HeightManager for the current mode. Rows use
     * it directly, and label widths use 1.5 times it.
     */
    private int mHeight;
    private int mPadding;
    private int mIconHeight;
    private int mFontSize;
    private int mButtonHeight;
    /**
     * Application-wide account controller; used once in _onCreate to load mAccountModel.
     */
    private AccountController mController;
    private GridView mGridView = null;
    /**
     * Member list shared by the grid, the click handlers and every callback. updateData edits it
     * in place, adding the "+" and "-" entries, so its positions match the adapter's positions
     * while the current user is a member. refreshGroupMember replaces it with a fresh list from
     * the database.
     */
    private List<GotyeUser> mList = new ArrayList<GotyeUser>();
    /**
     * Created over mList in initCommonView; updateData later hands it a new copy through
     * updateListData.
     */
    private GroupMemberAdapter mAdapter = null;
    /**
     * Keeps the owner's last non-empty nickname by username, so the owner cell still shows it when
     * a later GotyeUser object for the owner has no nickname.
     */
    private HashMap<String, String> nameMap = new HashMap<String, String>();
    /**
     * The group the screen works on. It starts as the intent object, onGetGroupDetail replaces it
     * with the server's object, and onChangeGroupOwner sets a new owner on it. The adapter and
     * updateData read its owner.
     */
    private GotyeGroup mGroup = null;
    /**
     * Keeps the object read from the intent; several API calls (detail, member list, join, leave,
     * dismiss, kick, invite) are made with it rather than with mGroup.
     */
    private GotyeGroup group = null;
    private TextView mTxtJoin, mGroupControl;
    /**
     * True when the API user is the group owner. onGetGroupDetail, onGetGroupUserList and
     * onChangeGroupOwner set it. It selects dismiss over leave for public groups, adds the "-"
     * cell and enables the long-press handover.
     */
    private boolean isGroupHost;
    /**
     * Username of the pseudo-user that stands for the "+" cell. Such entries are found with
     * contains and remove on a new GotyeUser of the same name, so matching depends on GotyeUser's
     * equals.
     */
    private static final String ADD_MEMBER = "addMember";
    /**
     * Username of the pseudo-user for the "-" cell; updateData adds it only for the owner, and
     * only when the list holds at least two real members.
     */
    private static final String DEL_MEMBER = "delMember";
    /**
     * Username reported by the last successful onGetGroupDetail.
     */
    private String mUsername;
    private Context mContext;
    private static final String TAG = "GroupDetailPublicActivity";
    private ArrayList<String> downloadList = new ArrayList<String>();
    private ArrayList<String> downloadImageList = new ArrayList<String>();

    /**
     * Used both as the request code for the invite screen and as the result code onActivityResult
     * requires before it reads the invite list.
     */
    public static final int GROUP_INVITE_REQUEST = 2;
    public static final int LOAD_MEMBER_NUMBER = 16;
    /**
     * Result code set after a successful group edit, together with a "groupName" extra holding the
     * new name.
     */
    public static final int MODIFY_GROUP_RESULT = 1;
    /**
     * Current account, loaded in _onCreate. Supplies the session id and user jid for the HTTP
     * calls and the member limit shown in the private-group title.
     */
    private AccountModel mAccountModel;
    /**
     * Decided once in _onCreate. It picks which half of the layout is built and shown, whether
     * dismiss or leave is offered, and whether edits, ownership changes and dismissals are also
     * sent to the server over HTTP.
     */
    private boolean isPublic;
    /**
     * Locally stored group record, or null. When present, it supplies the cached member list, the
     * owner type and the first values of the public or private rows.
     */
    private GroupInfo mGroupInfo;
    // Public Group Items
    private LinearLayout mPublicGroup, mPrivateGroup;

    // Public
    private RelativeLayout mPublicGroupIconRl;
    private TextView mPublicGroupIconText;
    private ImageView mPublicGroupIcon;

    private RelativeLayout mPublicGroupNameRl;
    private TextView mPublicGroupNameText;
    private TextView mPublicGroupName;

    private RelativeLayout mPublicGroupIDRl;
    private TextView mPublicGroupIDText;
    private TextView mPublicGroupID;

    private RelativeLayout mPublicGroupDescRl;
    private TextView mPublicGroupDescText;
    private TextView mPublicGroupDesc;

    private RelativeLayout mPublicGroupCreateDateRl;
    private TextView mPublicGroupCreateDateText;
    private TextView mPublicGroupCreateDate;

    private RelativeLayout mPublicGroupSizeRl;
    private TextView mPublicGroupSizeText;
    private TextView mPublicGroupSize;

    private RelativeLayout mPublicGroupLocationRl;
    private TextView mPublicGroupLocationText;
    private TextView mPublicGroupLocation;

    private RelativeLayout mGroupChatImageRl;
    private TextView mGroupChatImageText;

    private RelativeLayout mClearGroupChatRl;
    private TextView mClearGroupChatText;

    private RelativeLayout mPublicGroupConsumerRl;
    private TextView mPublicGroupConsumerText;
    // Private

    private RelativeLayout mPrivateGroupNameRl;
    private TextView mPrivateGroupNameText;
    private TextView mPrivateGroupName;

    private RelativeLayout mPrivateGroupSizeRl;
    private TextView mPrivateGroupSizeText;
    private TextView mPrivateGroupSize;

    private RelativeLayout mPrivateSaveContactsRl;
    private TextView mPrivateSaveContactsText;
    private ImageView mPrivateSaveContacts;

    // Dialog
    private Dialog mDlgUse;
    /**
     * Views of the text-input dialog, rebound each time showUseDialog builds a new dialog.
     */
    private TextView mDialogTitle, mDialogDesc;
    private EditText mEdtUserName;
    private View mConfirm;

    // Parent OR Children
    private HeightManager.LELE_MODE mLeleMode;

    /**
     * Input-dialog codes 1 and 2 go to showUseDialog; confirm-dialog codes 3 to 5 go to
     * shouDialog, and each picks the action taken on confirm.
     */
    private static final int DIALOG_MODIFY_GROUPNAME = 1;
    private static final int DIALOG_MODIFY_GROUPINFO = 2;
    private static final int DIALOG_DISMISS_GROUP = 3;
    private static final int DIALOG_LEAVE_GROUP = 4;
    private static final int DIALOG_CLEAR_GROUP_CHAT = 5;
    /**
     * Lock held by refreshGroupMember's worker threads, so database reads triggered by quick
     * observer notifications run one at a time.
     */
    private Object mSyncObject = new Object();
    /**
     * Created lazily in registerObserber; it stays null if _onCreate returns early, which
     * onDestroy checks before unregistering.
     */
    private GroupMemberObserver mGroupMemberObserver = null;
    /**
     * Bound to the main looper so worker threads can hand results to the views.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private HappyTopBarView mGroupDetailsTitle;

    /**
     * Builds the screen and starts loading. It returns early, after finish(), when the intent
     * carries no group or the API is unavailable, so nothing below may assume those values without
     * the checks.
     */
    @Override
    protected void _onCreate(Bundle savedInstanceState) {
        super._onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_group_detail);
        // The group is passed as a Serializable extra under "extra_target_object", the same key
        // this screen uses when it opens the chat and picture screens.
        group = (GotyeGroup) getIntent().getSerializableExtra(
                "extra_target_object");
        mGroup = group;
        if (mGroup == null) {
            finish();
            Log.e("group", "groupDetail init failed");
            return;
        }
        mContext = this;
        mController = TheApplication.mAccountController;
        mAccountModel = mController.getAccountInfo(this, false);
        GotyeAPI api = getApi();
        if (api == null) {
            finish();
            Log.e("group", "groupDetail init failed");
            return;
        }

        initTitle();
        
        mPublicGroup = (LinearLayout) findViewById(R.id.details_public_group);
        mPrivateGroup = (LinearLayout) findViewById(R.id.details_private_group);
        // The local record wins over the group's own owner type. A record with OWNER_TYPE_PUBLIC
        // gives public, any other record gives private. With no record, OWNER_TYPE_PRIVATE gives
        // private and any other type gives public.
        mGroupInfo = GroupDBHelper.getRandomGroupByGroupId(this,
                group.getGroupId());
        if (mGroupInfo != null) {
            mList = GroupDBHelper.getGroupmember(mContext, group.getGroupId());
            isPublic = false;
            if (mGroupInfo.getmOwnerType() == QinjiaConstants.OWNER_TYPE_PUBLIC) {
                isPublic = true;
            }
        } else {
            isPublic = true;
            if (group.getOwnerType() == QinjiaConstants.OWNER_TYPE_PRIVATE) {
                isPublic = false;
            }
        }

        // Must run before either init method and before updateData: it sets the pixel sizes those
        // methods read and creates mGridView and mAdapter.
        initCommonView();
        if (isPublic) {
            mPublicGroup.setVisibility(View.VISIBLE);
            mPrivateGroup.setVisibility(View.GONE);
            initPublicGroup();
        } else {
            initPrivateGroup();
            mPrivateGroup.setVisibility(View.VISIBLE);
            mPublicGroup.setVisibility(View.GONE);
        }
        // mClearGroupChatRl and mGroupChatImageRl are bound by whichever of initPublicGroup or
        // initPrivateGroup ran, so these listeners attach to the rows of the visible half.
        mClearGroupChatRl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                shouDialog(
                        DIALOG_CLEAR_GROUP_CHAT,
                        getString(R.string.option_title),
                        getString(R.string.details_sure_delete_chat_logs));
            }
        });
        mGroupChatImageRl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(GroupDetailPublicActivity.this,
                        MsgChatPictureActivity.class);
                intent.putExtra("extra_target_object", mGroup);
                startActivity(intent);
            }
        });
        // Shows the cached members at once. An empty list returns early, so a group with no local
        // record shows an empty grid until the member list callback arrives.
        updateData(mList);

        if (null != api) {
            // Listeners are added before the requests, so onGetGroupDetail and onGetGroupUserList
            // for this group reach this activity; the member list is requested from page 0.
            api.addGroupListener(this);
            api.addUserListener(this);
            api.getGroupDetail(group);
            api.getGroupUserList(group, 0);
        }
        // From here on, member-table changes in the local database reload the grid through
        // refreshGroupMember.
        registerObserber();
    }

    /**
     * Hides the top bar's search and add buttons, sets the left text and makes the left image
     * close the screen. updateData and initPublicGroup later replace the left text.
     */
    private void initTitle() {
        mGroupDetailsTitle = (HappyTopBarView) findViewById(R.id.group_details_title);
        mGroupDetailsTitle.setRightSearchRelaVisible(false);
        mGroupDetailsTitle.setRightAddRelaVisible(false);
        mGroupDetailsTitle.setLeftText(R.string.details_group_info);
        mGroupDetailsTitle.setOnLeftImageClickListener(new HappyTopBarView.OnLeftImageClickListener() {
            
            @Override
            public void onLeftImageClickListener() {
                GroupDetailPublicActivity.this.finish();
            }
        });
    }

    /**
     * Undoes both registrations made in _onCreate, so later API callbacks and database
     * notifications do not reach a finished activity.
     */
    @Override
    protected void onDestroy() {
        GotyeAPI api = getApi();
        if (api != null) {
            api.removeGroupListener(this);
            api.removeUserListener(this);
        }
        if (mGroupMemberObserver != null) {
            // activities还未被销毁
            getContentResolver().unregisterContentObserver(mGroupMemberObserver);
        }

        super.onDestroy();
    }

    /**
     * notifyForDescendants is true, so changes to any URI under the member URI also trigger the
     * observer. No Handler is given, so onChange is not posted through a Handler;
     * refreshGroupMember moves the work off that thread itself.
     */
    protected void registerObserber() {
        if (mGroupMemberObserver == null) {
            mGroupMemberObserver = new GroupMemberObserver(this, null);
        }
        Uri msgUri = GroupDBHelper.getGroupMemberUri(this);
        // 参数1 Uri,通过此Uri的equals比较和startWith匹配来确定要监听数据的地址
        getContentResolver().registerContentObserver(msgUri, true,
                mGroupMemberObserver);
    }

    /**
     * Loads the members for the intent's group id on a new thread under mSyncObject, then posts to
     * the main thread, where mList is replaced and the grid redrawn. The mGridView check skips the
     * load when the grid has not been created yet.
     */
    private void refreshGroupMember() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (mSyncObject) {
                    if (mGridView != null) {
                        final List<GotyeUser> list = GroupDBHelper.getGroupmember(mContext,
                                group.getGroupId());
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                mList = list;
                                updateData(mList);
                            }
                        });
                    }
                }
            }
        }).start();
    }
    
    /**
     * Finds, sizes and fills the public rows. In Children mode the icon row is 1.5 times the row
     * height (mHeight 100 gives 150 px), and every label is 1.5 times mHeight wide. Values come
     * from the local record when there is one; onGetGroupDetail overwrites name, id and
     * description later.
     */
    private void initPublicGroup() {
        mPublicGroupIconRl = (RelativeLayout) findViewById(R.id.rl_public_group_icon);
        mPublicGroupIconText = (TextView) findViewById(R.id.desc_public_group_icon);
        mPublicGroupIcon = (ImageView) findViewById(R.id.icon_public_group_icon);
        mPublicGroupIconRl.getLayoutParams().height = (mLeleMode == HeightManager.LELE_MODE.Children ? (int) (mHeight * 1.5)
                : mHeight);
        mPublicGroupIconRl.setPadding(mPadding, 0, mPadding * 2, 0);
        mPublicGroupIconText.getLayoutParams().width = (int) (mHeight * 1.5);
        mPublicGroupIconText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);

        RelativeLayout.LayoutParams iconParams = (android.widget.RelativeLayout.LayoutParams) mPublicGroupIcon
                .getLayoutParams();
        iconParams.width = mIconHeight;
        iconParams.height = mIconHeight;

        // Public
        mPublicGroupNameRl = (RelativeLayout) findViewById(R.id.rl_public_group_name);
        mPublicGroupNameText = (TextView) findViewById(R.id.desc_public_group_name);
        mPublicGroupName = (TextView) findViewById(R.id.info_public_group_name);
        mPublicGroupNameRl.getLayoutParams().height = mHeight;
        mPublicGroupNameRl.setPadding(mPadding, 0, mPadding, 0);
        mPublicGroupNameText.getLayoutParams().width = (int) (mHeight * 1.5);
        mPublicGroupNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
        mPublicGroupName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);

        mPublicGroupIDRl = (RelativeLayout) findViewById(R.id.rl_public_group_id);
        mPublicGroupIDText = (TextView) findViewById(R.id.desc_public_group_id);
        mPublicGroupID = (TextView) findViewById(R.id.info_public_group_id);
        mPublicGroupIDRl.getLayoutParams().height = mHeight;
        mPublicGroupIDRl.setPadding(mPadding, 0, mPadding, 0);
        mPublicGroupIDText.getLayoutParams().width = (int) (mHeight * 1.5);
        mPublicGroupIDText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
        mPublicGroupID.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);

        mPublicGroupDescRl = (RelativeLayout) findViewById(R.id.rl_public_group_desc);
        mPublicGroupDescText = (TextView) findViewById(R.id.desc_public_group_desc);
        mPublicGroupDesc = (TextView) findViewById(R.id.info_public_group_desc);

        // The description and location rows wrap their content with mHeight as a floor, so long
        // text grows the row instead of being clipped.
        mPublicGroupDescRl.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mPublicGroupDescRl.setMinimumHeight(mHeight);
        mPublicGroupDescRl.setPadding(mPadding, 0, mPadding, 0);

        mPublicGroupDescText.getLayoutParams().width = (int) (mHeight * 1.5);
        mPublicGroupDescText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
        mPublicGroupDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);

        mPublicGroupCreateDateRl = (RelativeLayout) findViewById(R.id.rl_public_group_create_time);
        mPublicGroupCreateDateText = (TextView) findViewById(R.id.desc_public_group_create_time);
        mPublicGroupCreateDate = (TextView) findViewById(R.id.info_public_group_create_time);
        mPublicGroupCreateDateRl.getLayoutParams().height = mHeight;
        mPublicGroupCreateDateRl.setPadding(mPadding, 0, mPadding, 0);
        mPublicGroupCreateDateText.getLayoutParams().width = (int) (mHeight * 1.5);
        mPublicGroupCreateDateText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mFontSize);
        mPublicGroupCreateDate.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mFontSize);

        mPublicGroupSizeRl = (RelativeLayout) findViewById(R.id.rl_public_group_size);
        mPublicGroupSizeText = (TextView) findViewById(R.id.desc_public_group_size);
        mPublicGroupSize = (TextView) findViewById(R.id.info_public_group_size);
        mPublicGroupSizeRl.getLayoutParams().height = mHeight;
        mPublicGroupSizeRl.setPadding(mPadding, 0, mPadding, 0);
        mPublicGroupSizeText.getLayoutParams().width = (int) (mHeight * 1.5);
        mPublicGroupSizeText
                .setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
        mPublicGroupSize.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);

        mPublicGroupLocationRl = (RelativeLayout) findViewById(R.id.rl_public_group_location);
        mPublicGroupLocationText = (TextView) findViewById(R.id.desc_public_group_location);
        mPublicGroupLocation = (TextView) findViewById(R.id.info_public_group_location);
        mPublicGroupLocationRl.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mPublicGroupLocationRl.setMinimumHeight(mHeight);
        mPublicGroupLocationRl.setPadding(mPadding, 0, mPadding, 0);
        mPublicGroupLocationText.getLayoutParams().width = (int) (mHeight * 1.5);
        mPublicGroupLocationText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mFontSize);
        mPublicGroupLocation
                .setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);

        mGroupChatImageRl = (RelativeLayout) findViewById(R.id.rl_public_groupchat_image);
        mGroupChatImageText = (TextView) findViewById(R.id.desc_public_groupchat_image);
        mGroupChatImageRl.getLayoutParams().height = mHeight;
        mGroupChatImageRl.setPadding(mPadding, 0, mPadding, 0);
        mGroupChatImageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);

        mClearGroupChatRl = (RelativeLayout) findViewById(R.id.rl_public_clear_groupchat_register);
        mClearGroupChatText = (TextView) findViewById(R.id.desc_public_clear_groupchat_register);
        mClearGroupChatRl.getLayoutParams().height = mHeight;
        mClearGroupChatRl.setPadding(mPadding, 0, mPadding, 0);
        mClearGroupChatText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);

        mPublicGroupConsumerRl = (RelativeLayout) findViewById(R.id.rl_public_group_consumer);
        mPublicGroupConsumerText = (TextView) findViewById(R.id.desc_public_group_consumer);
        mPublicGroupConsumerRl.getLayoutParams().height = mHeight;
        mPublicGroupConsumerRl.setPadding(mPadding, 0, mPadding, 0);
        mPublicGroupConsumerText.getLayoutParams().width = (int) (mHeight * 1.5);
        mPublicGroupConsumerText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mFontSize);

        // Public groups use the plain "group info" title; updateData keeps it, while private
        // groups get a member-count title there instead.
        mGroupDetailsTitle.setLeftText(R.string.group_info);
        if (mGroupInfo != null) {
            mPublicGroupName.setText(mGroupInfo.getmGroupName());
            mPublicGroupID.setText(mGroupInfo.getmGroupId());
            mPublicGroupDesc.setText(mGroupInfo.getmDescription());
            mPublicGroupCreateDate.setText(mGroupInfo.getmCreateDate());
            mPublicGroupSize.setText(mGroupInfo.getmLimitNumber());
            mPublicGroupLocation.setText(mGroupInfo.getmAddress());
            // The location row is hidden when the record's address is null or empty, and also when
            // there is no local record at all.
            if (mGroupInfo.getmAddress() == null
                    || mGroupInfo.getmAddress().isEmpty()) {
                mPublicGroupLocationRl.setVisibility(View.GONE);
            }
        } else {
            mPublicGroupLocationRl.setVisibility(View.GONE);
        }
    }

    /**
     * Finds, sizes and fills the private rows. Only the name comes from the local record; with no
     * record it stays empty until onGetGroupDetail sets it.
     */
    private void initPrivateGroup() {
        mPrivateGroupNameRl = (RelativeLayout) findViewById(R.id.rl_private_group_name);
        mPrivateGroupNameText = (TextView) findViewById(R.id.desc_private_group_name);
        mPrivateGroupName = (TextView) findViewById(R.id.info_private_group_name);
        mPrivateGroupNameRl.getLayoutParams().height = mHeight;
        mPrivateGroupNameRl.setPadding(mPadding, 0, mPadding, 0);
        mPrivateGroupNameText.getLayoutParams().width = (int) (mHeight * 1.5);
        mPrivateGroupNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mFontSize);
        mPrivateGroupName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);

        mPrivateGroupSizeRl = (RelativeLayout) findViewById(R.id.rl_private_group_size);
        mPrivateGroupSizeText = (TextView) findViewById(R.id.desc_private_group_size);
        mPrivateGroupSize = (TextView) findViewById(R.id.info_private_group_size);
        mPrivateGroupSizeRl.getLayoutParams().height = mHeight;
        mPrivateGroupSizeRl.setPadding(mPadding, 0, mPadding, 0);
        mPrivateGroupSizeText.getLayoutParams().width = (int) (mHeight * 1.5);
        mPrivateGroupSizeText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mFontSize);
        mPrivateGroupSize.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);

        mGroupChatImageRl = (RelativeLayout) findViewById(R.id.rl_private_groupchat_image);
        mGroupChatImageText = (TextView) findViewById(R.id.desc_private_groupchat_image);
        mGroupChatImageRl.getLayoutParams().height = mHeight;
        mGroupChatImageRl.setPadding(mPadding, 0, mPadding, 0);
        mGroupChatImageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);

        mPrivateSaveContactsRl = (RelativeLayout) findViewById(R.id.rl_private_group_save_contacts);
        mPrivateSaveContactsText = (TextView) findViewById(R.id.desc_private_group_save_contacts);
        mPrivateSaveContacts = (ImageView) findViewById(R.id.icon_private_group_save_contacts);
        mPrivateSaveContactsRl.getLayoutParams().height = mHeight;
        mPrivateSaveContactsRl.setPadding(mPadding, 0, mPadding, 0);
        mPrivateSaveContactsText.getLayoutParams().width = (int) (mHeight * 1.5);
        mPrivateSaveContactsText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mFontSize);

        mClearGroupChatRl = (RelativeLayout) findViewById(R.id.rl_private_clear_groupchat_register);
        mClearGroupChatText = (TextView) findViewById(R.id.desc_private_clear_groupchat_register);
        mClearGroupChatRl.getLayoutParams().height = mHeight;
        mClearGroupChatRl.setPadding(mPadding, 0, mPadding, 0);
        mClearGroupChatText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);

        if (mGroupInfo != null) {
            mPrivateGroupName.setText(mGroupInfo.getmGroupName());
        }
        // The size row shows a fixed value here rather than a value read from the group.
        mPrivateGroupSize.setText("50");
    }

    /**
     * Picks Children sizes when the stored default mode is MODE_YOUNG, and Parent sizes otherwise.
     * It reads all pixel and font sizes for that mode, creates the member grid and adapter, and
     * wires the control and join buttons.
     */
    private void initCommonView() {
        if (StorageUtils.getDefaultMode(this) == StorageUtils.MODE_YOUNG) {
            mLeleMode = HeightManager.LELE_MODE.Children;
        } else {
            mLeleMode = HeightManager.LELE_MODE.Parent;

        }
        mHeight = (int) (TheApplication.mHeightManager
                .getLeleMsgListHeight(mLeleMode));
        mPadding = TheApplication.mHeightManager
                .getLeleLeftMargin(mLeleMode);
        mIconHeight = TheApplication.mHeightManager
                .getLeleIconHeight(mLeleMode);
        mFontSize = (int) (TheApplication.mFontManager
                .getLeleButtonSize(mLeleMode));
        mButtonHeight = (int) (TheApplication.mHeightManager
                .getLeleBottomHeight(mLeleMode));

        mGridView = (GridView) findViewById(R.id.list_groupmember);
        mAdapter = new GroupMemberAdapter(GroupDetailPublicActivity.this, mList);
        mGridView.setAdapter(mAdapter);
        mTxtJoin = (TextView) findViewById(R.id.join_group);
        mTxtJoin.getLayoutParams().height = mButtonHeight;
        mTxtJoin.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);

        mGroupControl = (TextView) findViewById(R.id.group_dimiss);
        mGroupControl.getLayoutParams().height = mButtonHeight;
        mGroupControl.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);

        groupControlClickListener();
        // Membership is tested against mList with a new GotyeUser built from the API username. A
        // member goes to RoomChatActivity with the group. A non-member goes to JoinGroupActivity
        // after a join or an application is sent; the result comes back in onJoinGroup or
        // onApplyJoinGroup.
        mTxtJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (mGroup != null) {
                    GotyeUser user = new GotyeUser(getApi().getUsername());
                    if (mList.contains(user)) {
                        Intent intent = new Intent(mContext, RoomChatActivity.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putSerializable(
                                "extra_target_object", mGroup);
                        intent.putExtras(mBundle);
                        mContext.startActivity(intent);
                    } else {
                        // 申请加入讨论组
                        Intent intent = new Intent(
                                GroupDetailPublicActivity.this,
                                JoinGroupActivity.class);
                        // Approval 1 means joining needs the owner's approval: an application is
                        // sent and the next screen gets EXTRA_NEED_VERIFY. Otherwise the user joins
                        // directly, and the next screen gets EXTRA_NO_NEED_VERIFY and the group.
                        if(mGroup.getApproval() == QinjiaConstants.APPROVAL_YES){
                            // 请求加入的讨论组
                            getApi().applyJoinGroup(group,
                                    getString(R.string.please_add));
                            intent.putExtra(
                                    "extraJoinGroupVerify", JoinGroupActivity.EXTRA_NEED_VERIFY);
                        }else {
                            // 免验证加入讨论组
                            getApi().joinGroup(group);  
                            intent.putExtra(
                                    "extraJoinGroupVerify", JoinGroupActivity.EXTRA_NO_NEED_VERIFY);
                            Bundle mBundle = new Bundle();
                            mBundle.putSerializable(
                                    "extra_target_object",
                                    mGroup);
                            intent.putExtras(mBundle);
                        }
                        startActivity(intent);
                    }
                } else {
                    // mGroup is set before this listener exists, so this branch is reached only if
                    // mGroup is later set to null.
                    RuyiToast.show(getBaseContext(),
                            getString(R.string.pelease_wait));
                }
            }
        });

    }

    /**
     * Asks to confirm handing ownership to newOwner. On confirm it sends changeGroupOwner; the
     * outcome comes back in onChangeGroupOwner.
     */
    private void showChangeOwner(final GotyeUser newOwner) {
        AlertDialog.Builder b = new AlertDialog.Builder(this)
                .setMessage(
                        getString(R.string.details_set_group_host,
                                newOwner.getNickName()))
                .setPositiveButton(R.string.sure,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                dialog.dismiss();
                                getApi().changeGroupOwner(mGroup, newOwner);
                            }
                        });
        Dialog d = b.create();
        d.show();
    }

    /**
     * The click action follows the same rule as updateControlBotton's label: the owner of a public
     * group dismisses it, while everyone else, including the owner of a private group, leaves.
     */
    private void groupControlClickListener() {
        mGroupControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (isGroupHost && isPublic) {
                    // 解散群组
                    shouDialog(DIALOG_DISMISS_GROUP,
                            getString(R.string.group_details_group_dimiss),
                            getString(R.string.details_quit_no_message));
                } else {
                    // 离开群组
                    shouDialog(DIALOG_LEAVE_GROUP,
                            getString(R.string.details_sure_delete_and_quit),
                            getString(R.string.details_quit_no_message));
                }
            }
        });
    }

    /**
     * who picks the action on confirm: DIALOG_CLEAR_GROUP_CHAT deletes local chat history,
     * DIALOG_LEAVE_GROUP leaves, DIALOG_DISMISS_GROUP dismisses. The dialog hides after any of
     * them.
     */
    private void shouDialog(final int who, String title, String Content) {
        // The dialog's confirm button runs the action picked by who; the dialog itself is
        // configured here and not dismissed until that action has been issued.
        final LeleDialog leleDialog = new LeleDialog(mContext);
        leleDialog.setDialogHeadTitle(title);
        leleDialog.setDialogBodyMessage(Content);
        leleDialog.setDialogBottomTitle(R.string.title_comfirm);
        leleDialog
                .setOnDialogBottomClickListener(new LeleDialog.OnDialogBottomClickListener() {

                    @Override
                    public void dialogBottomClickListener() {
                        // 清空聊天记录
                        if (who == DIALOG_CLEAR_GROUP_CHAT) {
                            // Deletes only the locally stored messages for this group id; nothing
                            // is sent to the server.
                            MessageDBHelper.deleteMessageByGotyeGroupId(mContext,
                                    mGroup.getGroupId());
                        }
                        // The check below uses mList.size(), which at this point may include the
                        // "+" and "-" entries that updateData appended.
                        if (who == DIALOG_LEAVE_GROUP) {
                            // 当群组化人数大于2时候，若退出者为群主则自动变更群主
                            if (mList.size() > 2) {
                                // The leaver is the owner when the API username matches the
                                // owner's username.
                                String username = mGroup.getOwner().getUsername();
                                // An owner cannot just leave. Ownership goes to index 0, or to
                                // index 1 when index 0 is the owner; for [A(owner), B, C], B
                                // becomes owner. The leave itself waits for onChangeGroupOwner.
                                if (getApi().getUsername().equals(username)) {
                                    // 若退出者为群主
                                    getApi().changeGroupOwner(
                                            mGroup,
                                            (mList.get(0).getUsername()
                                                    .equals(username)) ? mList
                                                    .get(1) : mList.get(0));
                                    // Tells onChangeGroupOwner to call leaveGroup after a
                                    // successful handover instead of redrawing the grid.
                                    isChangeLeaveGroup = true;
                                } else {
                                    // A non-owner is removed from the local list before the
                                    // request; onLeaveGroup closes the screen when the server
                                    // confirms.
                                    for (GotyeUser gotyeUser : mList) {
                                        if (gotyeUser.getUsername()
                                                .equals(getApi().getUsername())) {
                                            mList.remove(gotyeUser);
                                            break;
                                        }
                                    }
                                    getApi().leaveGroup(mGroup);
                                }
                            } else {
                                // 若只有两人退出即解散
                                getApi().dismissGroup(group);
                            }
                        } else if (who == DIALOG_DISMISS_GROUP) {
                            // Dismissal is confirmed in onDismissGroup, which also closes the
                            // screen.
                            getApi().dismissGroup(group);
                        }
                        leleDialog.dialogHide();
                    }
                });
    }

    /**
     * Builds, but does not show, a text-input dialog that edits the group name or description.
     * Callers set mDialogTitle and call mDlgUse.show(). An earlier dialog is dismissed first, so
     * at most one is held in mDlgUse.
     */
    private void showUseDialog(final int who) {
        if (mDlgUse != null) {
            mDlgUse.dismiss();
        }
        mDlgUse = new Dialog(GroupDetailPublicActivity.this,
                R.style.yunka_dialog);
        mDlgUse.setContentView(R.layout.dlg_group_button);
        mDialogTitle = (TextView) mDlgUse.findViewById(R.id.group_dialog_title);
        mDialogDesc = (TextView) mDlgUse.findViewById(R.id.group_dialog_desc);
        mEdtUserName = (EditText) mDlgUse.findViewById(R.id.group_dialog_edt);
        mConfirm = mDlgUse.findViewById(R.id.group_confirm_btn);
        mConfirm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                String groupInfo = mEdtUserName.getText().toString();
                // Empty input shows a toast and keeps the dialog open; non-empty input closes it
                // after the optional request.
                if ((groupInfo != null) && (groupInfo.length() != 0)) {
                    if (!StringUtil.isEmpty(groupInfo)) {
                        // temp is the same object as mGroup, not a copy. The new name or
                        // description is set on mGroup before the server answers, and
                        // onModifyGroup reports the outcome.
                        GotyeGroup temp = mGroup;
                        if (who == DIALOG_MODIFY_GROUPNAME) {
                            temp.setGroupName(groupInfo);
                        }
                        if (who == DIALOG_MODIFY_GROUPINFO) {
                            temp.setGroupInfo(groupInfo);
                        }
                        // The null second argument sends no new group image with the change.
                        getApi().modifyGroupInfo(temp, null);
                    }
                    mEdtUserName.clearFocus();
                    hideKeyBoard();
                    mDlgUse.dismiss();
                } else {
                    Toast.makeText(GroupDetailPublicActivity.this,
                            R.string.input_is_empty, Toast.LENGTH_SHORT).show();
                }
            }
        });

        View mCancel = mDlgUse.findViewById(R.id.group_cancel_btn);
        mCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mEdtUserName.clearFocus();
                hideKeyBoard();
                mDlgUse.dismiss();
            }
        });

    }

    /**
     * Hides the soft keyboard using the token of the dialog's input field, so it works only after
     * showUseDialog has bound mEdtUserName.
     */
    public void hideKeyBoard() {
        CommonUtil.hideSoftInput(mContext, mEdtUserName.getWindowToken());
    }

    /**
     * Performs the same steps as updateData, including the in-place edits to the passed list, but
     * without the synchronized lock.
     */
    private void initGridData(List<GotyeUser> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        // 添加人和减少人的调用接口默认写死
        GotyeUser addView = new GotyeUser(ADD_MEMBER);
        GotyeUser minusView = new GotyeUser(DEL_MEMBER);
        List<GotyeUser> newList = new ArrayList<GotyeUser>();
        // 首先在本地数据中，移除操作按钮，防止在写库时候写为成员
        if (list.contains(addView)) {
            list.remove(addView);
        }
        if (list.contains(minusView)) {
            list.remove(minusView);
        }
        // 将群主移到列表首位
        int population = list.size();
        GotyeUser first = list.get(0);
        int groupMainPosition = list.indexOf(mGroup.getOwner());
        if (groupMainPosition != -1) {
            list.set(0, list.get(groupMainPosition));
            list.set(groupMainPosition, first);
        }
        // 当前操作人需要判断其是否在讨论组中，做入港分支
        if (list.contains(new GotyeUser(getApi().getUsername()))) {
            list.add(addView);
            if (isGroupHost) {
                // 当前操作人如果是为群主则可以踢人
                if (list.size() > 2) {
                    list.add(minusView);
                }
            }
            newList.addAll(list);
        } else {
            newList.add(list.get(0));
        }
        mAdapter.updateListData(newList);
        if (isPublic) {
            mGroupDetailsTitle.setLeftText(R.string.group_info);
        } else {
            String strTitle = String.format(
                    getString(R.string.details_chat_info_count), population,
                    mAccountModel.getMaxAllowedGroupMember(-1));
            mGroupDetailsTitle.setLeftText(strTitle);
        }
    }

    /**
     * Rebuilds the grid from list and edits list in place. It removes old "+" and "-" entries,
     * swaps the owner to index 0 and, when the API user is a member, appends "+" and, for the
     * owner, "-". The adapter gets a copy. Example: [B, A(owner), C] viewed by owner A becomes [A,
     * B, C, +, -]. Viewed by member B it becomes [A, B, C, +]. Viewed by a non-member it shows
     * only [A].
     */
    private synchronized void updateData(List<GotyeUser> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        // 添加人和减少人的调用接口默认写死
        GotyeUser addView = new GotyeUser(ADD_MEMBER);
        GotyeUser minusView = new GotyeUser(DEL_MEMBER);
        List<GotyeUser> newList = new ArrayList<GotyeUser>();
        // 首先在本地数据中，移除操作按钮，防止在写库时候写为成员
        if (list.contains(addView)) {
            list.remove(addView);
        }
        if (list.contains(minusView)) {
            list.remove(minusView);
        }
        // 将群主移到列表首位
        int population = list.size();
        // population is taken after the pseudo-users are removed, so the private title counts real
        // members only.
        GotyeUser first = list.get(0);
        // indexOf gives -1 when the owner is not in the list, and then the order is left as is.
        int groupMainPosition = list.indexOf(mGroup.getOwner());
        if (groupMainPosition != -1) {
            list.set(0, list.get(groupMainPosition));
            list.set(groupMainPosition, first);
        }
        // 当前操作人需要判断其是否在讨论组中，做入港分支
        if (list.contains(new GotyeUser(getApi().getUsername()))) {
            // mList passes through here, so the "+" and "-" entries stay in mList too. That keeps
            // mList.get(position) in the item click handler pointing at the tapped cell.
            list.add(addView);
            if (isGroupHost) {
                // 当前操作人如果是为群主则可以踢人
                if (list.size() > 2) {
                    // The size is checked after "+" is added, so "-" appears only when there are
                    // at least two real members. An owner alone gets [A, +] and cannot kick.
                    list.add(minusView);
                }
            }
            newList.addAll(list);
        } else {
            // A non-member sees only the first entry, which is the owner when the owner was found
            // in the list.
            newList.add(list.get(0));
        }
        mAdapter.updateListData(newList);
        if (isPublic) {
            mGroupDetailsTitle.setLeftText(R.string.group_info);
        } else {
            // Private groups show the member count and the account's member limit in the title;
            // the -1 passed to getMaxAllowedGroupMember is handed on as is.
            String strTitle = String.format(
                    getString(R.string.details_chat_info_count), population,
                    mAccountModel.getMaxAllowedGroupMember(-1));
            mGroupDetailsTitle.setLeftText(strTitle);
        }
    }

    // 添加群组成员结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Accepts only the invite screen's result with GROUP_INVITE_REQUEST as both request and
        // result code. It splits the "createGroupImei" extra on ";" and keeps names not already in
        // mList. For "u1;u2" with u1 already a member, only u2 is added.
        if (requestCode == GROUP_INVITE_REQUEST
                && resultCode == GROUP_INVITE_REQUEST && data != null) {
            String[] imeis = data
                    .getStringExtra("createGroupImei")
                    .split(";");
            if (imeis == null || imeis.length == 0) {
                return;
            }
            List<GotyeUser> userList = new ArrayList<GotyeUser>();
            for (String imei : imeis) {
                GotyeUser user = new GotyeUser(imei);
                if (!mList.contains(user)) {
                    userList.add(user);
                }
            }
            if (userList.size() > 0) {
                // Private groups add members over HTTP, one call per user on a worker thread;
                // other groups send a group invite through the API with an invite message.
                if (mGroup.getOwnerType() == QinjiaConstants.OWNER_TYPE_PRIVATE) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < userList.size(); i++) {
                                QinjiaHttpRequest.addGroupMember(
                                        GroupDetailPublicActivity.this,
                                        mAccountModel.sessionId,
                                        mGroup.getGroupId(),
                                        userList.get(i).getUsername());
                            }
                        }
                    }).start();

                } else {
                    // 向群组中添加Userlist
                    getApi().inviteUserToGroup(group, userList,
                            getString(R.string.come_here_chatting));
                }
                // The screen closes right after the requests are sent, without waiting for their
                // results.
                finish();
            } else {
                // 不要讨论组内已经拥有好友
                RuyiToast.show(mContext,
                        R.string.your_group_friends);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs for leave results of any group; isCurrentGroupCallback limits the work to this one. On
     * success it returns RESULT_OK with the "groupid" extra and closes; a failed leave changes
     * nothing.
     */
    @Override
    public void onLeaveGroup(String appKey, String username,
            GotyeGroup group, int errorCode) {
        Log.d("ErrorCode", "errorCode = " + errorCode + " username = "
                + username + " group = " + group);
        // errorCode == 0 退出群组成功
        if (QinjiaConstants.isCurrentGroupCallback(mGroup, group)) {
            if (errorCode == 0) {

                Toast.makeText(GroupDetailPublicActivity.this,
                        R.string.quit_group_successfully, Toast.LENGTH_SHORT).show();

                setResult(RESULT_OK,
                        new Intent().putExtra("groupid",
                                group.getGroupId()));
                finish();
            }
        }
    }

    /**
     * After a successful change, isGroupHost becomes true only when the callback's username is the
     * new owner. The local owner is updated, public groups also report the new owner over HTTP on
     * a worker thread, and a pending leave from shouDialog is carried out.
     */
    @Override
    public void onChangeGroupOwner(String appKey, final String username,
            final GotyeGroup group, final GotyeUser newOwner, int errorCode) {
        if (QinjiaConstants.isCurrentGroupCallback(mGroup, group)) {
            LogUtil.df("username=" + username);
            if (errorCode == 0) {
                isGroupHost = username.equals(newOwner.getUsername());
                mGroup.setOwner(newOwner);
                if (isChangeLeaveGroup == false) {
                    // The grid is redrawn only when no leave is pending, so the owner badge moves
                    // to the new owner.
                    updateData(mList);
                }
                if (isPublic) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            ChildendHttp.updateGroupHost(mContext, username,
                                    newOwner.getUsername(), group.getGroupId(),
                                    mAccountModel.sessionId);
                        }
                    }).start();
                }
                if (isChangeLeaveGroup) {
                    isChangeLeaveGroup = false;
                    getApi().leaveGroup(group);
                }
                // Refreshes the control button label, since isGroupHost may have changed.
                updateControlBotton();
            } else {
                // Clearing the flag on failure stops a later, unrelated owner change from also
                // making the user leave.
                isChangeLeaveGroup = false;
                RuyiToast.show(GroupDetailPublicActivity.this,
                        getString(R.string.alter_fail));
            }
        }
    }

    /**
     * On success, public groups push the new name, description and head over HTTP on a worker
     * thread, then repaint the name, id and description on the main thread. The caller receives
     * MODIFY_GROUP_RESULT with the new name. Code 306 shows the not-enough-permission message;
     * other codes show the generic failure message.
     */
    @Override
    public void onModifyGroup(String appKey, String username,
            final GotyeGroup group, int code) {
        if (QinjiaConstants.isCurrentGroupCallback(mGroup, group)) {
            LogUtil.df("username=" + username);
            if (code == 0) {
                if (isPublic) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            ChildendHttp.updateGroupInfo(mContext,
                                    group.getGroupId(), group.getGroupName(),
                                    group.getGroupInfo(), group.getGroupHead(),
                                    mAccountModel.sessionId);
                            // 视图只能在主线程更新
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mPublicGroupName.setText(group.getGroupName());
                                    mPublicGroupID.setText(group.getGroupId());
                                    mPublicGroupDesc.setText(group.getGroupInfo());
                                }
                            });
                        }

                    }).start();
                }
                RuyiToast.show(GroupDetailPublicActivity.this,
                        getString(R.string.alter_succeed));
                // 公开群组不初始化私有群组视图
                if (mPrivateGroupName != null) {
                    mPrivateGroupName.setText(group.getGroupName());
                }
                setResult(MODIFY_GROUP_RESULT,
                        new Intent().putExtra("groupName", group.getGroupName()));
            } else if(code == 306){
                Toast.makeText(GroupDetailPublicActivity.this,
                        R.string.permission_not_enough, Toast.LENGTH_SHORT).show();
            } else{
                Toast.makeText(GroupDetailPublicActivity.this,
                        R.string.alter_fail, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * On success, a public group is deleted on the server and removed with all its members from
     * the local database on a worker thread; then the result is set and the screen closed. A
     * private group shows a toast and closes straight away. Both return RESULT_OK with the
     * "groupid" extra.
     */
    @Override
    public void onDismissGroup(String appKey, final String username,
            final GotyeGroup group, int errorCode) {
        if (QinjiaConstants.isCurrentGroupCallback(mGroup, group)) {
            LogUtil.df("username=" + username);
            Log.d("ErrorCode", "errorCode = " + errorCode + " username = "
                    + username + " group = " + group);
            if (errorCode == 0) {
                if (isPublic) {
                    final String id = group.getGroupId();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            ChildendHttp.delectPublicGroup(mContext, id,
                                    mAccountModel.user_jid,
                                    mAccountModel.sessionId);
                            GroupDBHelper.deleteGroupAndAllMembers(mContext, id);
                            setResult(
                                    RESULT_OK,
                                    new Intent()
                                            .putExtra("groupid",
                                                    mGroup.getGroupId()));
                            finish();
                        }
                    }).start();
                }else{
                    Toast.makeText(GroupDetailPublicActivity.this,
                            R.string.dismiss_success, Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK,
                            new Intent().putExtra("groupid",
                                    mGroup.getGroupId()));
                    finish();
                }
            } else if(errorCode == 306){
                Toast.makeText(GroupDetailPublicActivity.this,
                        R.string.permission_not_enough, Toast.LENGTH_SHORT).show();
            } else{
                Toast.makeText(GroupDetailPublicActivity.this,
                        R.string.alter_fail, Toast.LENGTH_SHORT).show();
            }            
        }
    }

    /**
     * On success the kicked user is removed from mList, the grid redrawn and the member row
     * deleted locally. Codes 306 and 301 show their own messages, and any other code shows the
     * generic failure message.
     */
    @Override
    public void onKickUser(String appKey, String username,
            GotyeGroup group, GotyeUser kicked, int errorCode) {
        if (QinjiaConstants.isCurrentGroupCallback(mGroup, group)) {
            LogUtil.df("username=" + username);
            if (errorCode == 0) {
                RuyiToast.show(
                        mContext,
                        String.format(getString(R.string.was_kicked_out_group),
                                kicked.getNickName()));
                mList.remove(kicked);
                updateData(mList);
                GroupDBHelper.deleteOneGroupMember(mContext,
                        group.getGroupId(), kicked.getUsername());
            } else if (errorCode == 306) {
                RuyiToast.show(mContext,
                        getString(R.string.permission_not_enough));
            } else if (errorCode == 301) {
                RuyiToast.show(mContext,
                        getString(R.string.no_kicked_my));
            } else {
                RuyiToast.show(mContext,
                        getString(R.string.alter_fail));
            }
        }
    }
    
    /**
     * For this group the invite is only logged; nothing changes on screen.
     */
    @Override
    public void onReceiveGroupInvite(String appKey, String username,
            GotyeGroup group, GotyeUser from, String inviteStr) {
        if (QinjiaConstants.isCurrentGroupCallback(mGroup, group)) {
            LogUtil.df("username=" + username);
        }
    }

    /**
     * Takes the server's group as mGroup and decides ownership. For the owner it wires the rows
     * that open the edit dialog: description and name for public groups, name only for private
     * ones. It then fills the rows, downloads the public group's head image, refreshes the button
     * label and redraws the grid, now that the owner is known.
     */
    @Override
    public void onGetGroupDetail(String appKey, String username,
            GotyeGroup group, int errorCode) {
        if (QinjiaConstants.isCurrentGroupCallback(mGroup, group)) {
            if (errorCode != 0) {
                RuyiToast.show(mContext, R.string.group_details_loading_failure);
            } else {
                Log.d("group",
                        "GroupDetailActivity::onGetGroupDetail-will update Host/ui.->username("
                                + username + ")");
                mGroup = group;
                mUsername = username;
                // group.getOwner() is used without a null check here, unlike in
                // onGetGroupUserList.
                isGroupHost = username.equals(group.getOwner().getUsername());
                if (isGroupHost) {
                    if (isPublic) {
                        mPublicGroupDescRl
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        showUseDialog(DIALOG_MODIFY_GROUPINFO);
                                        mDialogTitle
                                                .setText(R.string.modify_group_introduced);
                                        mDlgUse.show();
                                    }
                                });
                        mPublicGroupNameRl
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        showUseDialog(DIALOG_MODIFY_GROUPNAME);
                                        mDialogTitle
                                                .setText(R.string.change_group_name);
                                        mDlgUse.show();
                                    }
                                });
                    } else {
                        mPrivateGroupNameRl
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        showUseDialog(DIALOG_MODIFY_GROUPNAME);
                                        mDialogTitle
                                                .setText(R.string.change_group_chat_name);
                                        mDlgUse.show();
                                    }
                                });
                    }
                }
                if (isPublic) {
                    mPublicGroupName.setText(group.getGroupName());
                    mPublicGroupID.setText(group.getGroupId());
                    mPublicGroupDesc.setText(group.getGroupInfo());

                    try {
                        // The image arrives in chunks that are collected in bout. When the
                        // download ends, the bytes are decoded on the main thread whatever
                        // errorCode says.
                        getApi().downloadRes(group.getGroupHead(), null,
                                new GotyeProgressListener() {
                                    // One buffer per download request, filled by onProgressUpdate
                                    // and read once in onDownloadRes.
                                    ByteArrayOutputStream bout = new ByteArrayOutputStream();

                                    @Override
                                    public void onProgressUpdate(
                                            String appKey, String username,
                                            String srcUrl, String cacheFile,
                                            long totalSize,
                                            long downloadedSize, byte[] chunk,
                                            int offset, int currentChunkSize) {
                                        bout.write(chunk, offset,
                                                currentChunkSize);
                                    }

                                    @Override
                                    public void onDownloadRes(String appKey,
                                            String username, String srcUrl,
                                            String cacheFile, int errorCode) {
                                        mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                byte[] data = bout
                                                        .toByteArray();
                                                Bitmap icon = BitmapFactory
                                                        .decodeByteArray(data,
                                                                0, data.length);
                                                // decodeByteArray returns null for empty or
                                                // undecodable data, so a download that delivered no
                                                // usable bytes shows the default group icon.
                                                if (icon == null) {
                                                    mPublicGroupIcon
                                                            .setBackgroundResource(R.drawable.group_default_icon);
                                                } else {
                                                    BitmapDrawable drawable = new BitmapDrawable(
                                                            icon);
                                                    // The drawable is bounded to 50 dp square;
                                                    // dipToPixel converts that to pixels.
                                                    drawable.setBounds(
                                                            0,
                                                            0,
                                                            CombineHeadIconUtil
                                                                    .dipToPixel(50),
                                                            CombineHeadIconUtil
                                                                    .dipToPixel(50));
                                                    mPublicGroupIcon
                                                            .setBackgroundDrawable(drawable);
                                                }
                                            }
                                        });
                                    }
                                });
                    } catch (IOException e) {
                        // A download that cannot start is only logged, and the icon keeps its
                        // layout background.
                        e.printStackTrace();
                    }
                } else {
                    mPrivateGroupName.setText(group.getGroupName());
                }
                updateControlBotton();
                updateData(mList);
            }
        }
    }

    /**
     * Sets ownership from the callback's username, shows the server's members only when the grid
     * is still empty, and redraws. It then sets the join button text and the control button's
     * visibility by membership. Members get the item click handler, and the owner also gets the
     * long-press handover.
     */
    @Override
    public void onGetGroupUserList(String appKey, String username,
            GotyeGroup group, List<GotyeUser> userlist,
            int pageNum, int errorCode) {
        if (QinjiaConstants.isCurrentGroupCallback(mGroup, group)) {
            if (errorCode != 0) {
                RuyiToast.show(mContext,
                        R.string.group_member_loading_failure);
            } else {
                Log.d("group",
                        "GroupDetailActivity::onGetGroupUserList-will do update.userlist.size="
                                + userlist.size() + "..username(" + username
                                + ")pageNum(" + pageNum + ")");
                if (username != null && group.getOwner() != null) {
                    isGroupHost = username.equals(group.getOwner()
                            .getUsername());
                }
                // The server list replaces mList only when the adapter has no items, so members
                // already loaded from the local database are kept as they are.
                if (mAdapter.getCount() == 0) {
                    mList.clear();
                    mList.addAll(userlist);
                }
                updateData(mList);

                // Screens opened from the chat room pass "ifRoomChatIntent" as true, and then the
                // join/enter button is hidden.
                if (getIntent().getBooleanExtra(
                        "ifRoomChatIntent",
                        false)) {
                    mTxtJoin.setVisibility(View.GONE);
                } else {
                    mTxtJoin.setVisibility(View.VISIBLE);
                }
                if (mList.contains(new GotyeUser(getApi().getUsername()))) {
                    if (isGroupHost) {
                        mGridView
                                .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                                    // position < count - 2 leaves out the last two cells, which
                                    // are "+" and "-" for an owner with at least two real members.
                                    // In [A, B, C, +, -], positions 0 to 2 qualify, and the
                                    // owner's own cell is then skipped.
                                    @Override
                                    public boolean onItemLongClick(
                                            AdapterView<?> parent, View view,
                                            int position, long id) {
                                        // 如果当前操作人为群主并且能够查看其他成员（本人除外）除“+”以外
                                        if (position < mAdapter.getCount() - 2) {
                                            GotyeUser user = (GotyeUser) mAdapter
                                                    .getItem(position);
                                            if (!user
                                                    .getUsername()
                                                    .equals(mGroup.getOwner()
                                                            .getUsername())) {
                                                showChangeOwner(user);
                                            }
                                        }
                                        return true;
                                    }
                                });
                    }
                    mGridView
                            .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                // Picks the action by the tapped cell. "+" opens the invite screen
                                // or leaves kick mode, "-" toggles kick mode, and a member cell
                                // either kicks that member or opens the member's profile.
                                public void onItemClick(AdapterView<?> parent,
                                        View view, int position, long id) {
                                    Log.e(TAG,
                                            "postion"
                                                    + "=" + position
                                                    + "getcount="
                                                    + mAdapter.getCount());
                                    // 选择“+”号，添加成员
                                    if (mAdapter.getItem(position).equals(
                                            new GotyeUser(ADD_MEMBER))) {
                                        // The invite screen gets the usernames of mList as
                                        // "group_member", and its result comes back in
                                        // onActivityResult under GROUP_INVITE_REQUEST.
                                        if (isEditMember == false) {
                                            Intent intent = new Intent(
                                                    GroupDetailPublicActivity.this,
                                                    StartGroupChatActivity.class);
                                            intent.putExtra(
                                                    "whetherCreateGroupChat",
                                                    false);
                                            List<String> mUserjid = new ArrayList<String>();
                                            for (GotyeUser user : mList) {
                                                mUserjid.add(user.getUsername());
                                            }
                                            intent.putExtra(
                                                    "group_member",
                                                    (Serializable) mUserjid);
                                            startActivityForResult(intent,
                                                    GROUP_INVITE_REQUEST);
                                        } else {
                                            // 当前为踢人操作时候，取消状态
                                            isEditMember = false;
                                        }
                                        // Redrawing after "+" in kick mode hides the option icons
                                        // that getView showed.
                                        updateData(mList);
                                    }
                                    // 选择“-”号，踢人，更改状态
                                    else if (mAdapter.getItem(position).equals(
                                            new GotyeUser(DEL_MEMBER))) {
                                        // Each tap on "-" flips kick mode, and the redraw shows or
                                        // hides the option icons on non-owner cells.
                                        if (isEditMember) {
                                            isEditMember = false;
                                        } else {
                                            isEditMember = true;
                                        }
                                        updateData(mList);
                                    } else {
                                        // mList.get(position) is the tapped member because
                                        // updateData left mList in the same order as the adapter's
                                        // copy; the result arrives in onKickUser.
                                        if (isEditMember) {
                                            getApi().kickUser(group,
                                                    mList.get(position));
                                        } else {
                                            // 查看对方个人资料
                                            String username = mList.get(
                                                    position).getUsername();
                                            String nichName = mList.get(
                                                    position).getNickName();
                                            // Tapping your own cell does nothing. The API's user
                                            // is known before onGetGroupDetail arrives.
                                            if (!getApi().getUsername().equals(username)) {
                                                // A user with a stored bindship opens that record;
                                                // anyone else gets a new record with only username
                                                // and nickname, marked as a stranger through
                                                // AddOrNewFriend.EXTRA_IS_FOR_STRANGER.
                                                BindshipModel bindshipModel = AccountDB
                                                        .getOneBindship(
                                                                GroupDetailPublicActivity.this,
                                                                username);
                                                Intent intent = new Intent();
                                                intent.setClass(mContext,
                                                        ContactInfoActivity.class);
                                                if (bindshipModel != null) {
                                                    intent.putExtra(
                                                            "msgModel",
                                                            bindshipModel);
                                                } else {
                                                    BindshipModel mSRbindshipMode = new BindshipModel();
                                                    mSRbindshipMode.userJid = username;
                                                    mSRbindshipMode.peer_nickname = nichName;
                                                    intent.putExtra(
                                                            "msgModel",
                                                            mSRbindshipMode);
                                                    intent.putExtra(
                                                            AddOrNewFriend.EXTRA_IS_FOR_STRANGER,
                                                            true);
                                                }
                                                mContext.startActivity(intent);
                                            }
                                        }
                                    }
                                }
                            });
                    // Members see "enter chat room" and the leave or dismiss button; non-members
                    // see "apply to join" with that button hidden.
                    mTxtJoin.setText(getString(R.string.enter_chat_room));
                    // 当前操作人如果是群成员则可以退出群组
                    mGroupControl.setVisibility(View.VISIBLE);
                } else {
                    mTxtJoin.setText(getString(R.string.Apply_join));
                    mGroupControl.setVisibility(View.GONE);
                }
                // Sets the control button label to match isGroupHost as it now stands.
                updateControlBotton();
            }
        }
    }

    /**
     * Sets the control button label by the same test the click handler uses: the owner of a public
     * group sees dismiss, and everyone else sees delete-and-quit.
     */
    private void updateControlBotton() {
        if (isGroupHost && isPublic) {
            mGroupControl.setText(R.string.group_details_group_dimiss);
        } else {
            mGroupControl.setText(R.string.delete_and_quit_group);
        }
    }

    @Override
    public void onModifyUser(String appKey, String username,
            final GotyeUser user, int errorCode) {
    }

    /**
     * Logs the result and redraws the grid for any user lookup; user.getUserIcon() in the log line
     * assumes user is not null.
     */
    @Override
    public void onGetUser(String appKey, String username,
            final GotyeUser user, int errorCode) {
        Log.d("ErrorCode", "-------onGetUser-----errorCode = " + errorCode
                + " username = " + username + " user = " + user.getUserIcon());
        if (errorCode != 0) {
            downloadList.remove(user);
        }
        updateData(mList);
    }

    /**
     * On success it adds the joined user to the local database and to mList, only when not already
     * listed. It then redraws, switches the button to "enter chat room" and sets the adapter on
     * the grid again. A failure shows a toast.
     */
    @Override
    public void onJoinGroup(String appKey,
            String username, GotyeGroup group, int errorCode) {
        if (QinjiaConstants.isCurrentGroupCallback(mGroup, group)) {
            LogUtil.df("username=" + username);
            if (errorCode == 0) {
                GotyeUser user = new GotyeUser(username);
                if (!mList.contains(user)) {
                    GroupDBHelper.insertOneGroupMember(mContext,
                            group.getGroupId(), user);
                    mList.add(user);
                    updateData(mList);
                    RuyiToast.show(GroupDetailPublicActivity.this,
                            getString(R.string.successfully_joined_group));
                    mTxtJoin.setText(R.string.enter_chat_room);
                    mGridView.setAdapter(mAdapter);
                }
            } else {
                RuyiToast.show(GroupDetailPublicActivity.this,
                        getString(R.string.join_the_failure));
            }
        }
    }

    @Override
    public void onReport(String appKey, String username,
            GotyeUser user, int errorCode) {
    }

    /**
     * Another user joined this group. The user is added and shown first; then the locally known
     * icon id is stored as text in the user's icon field before the member row is saved. getView
     * parses that field back into an icon id.
     */
    @Override
    public void onUserJoinGroup(String appKey, String username,
            GotyeGroup group, GotyeUser user) {
        super.onUserJoinGroup(appKey, username, group, user);
        if (QinjiaConstants.isCurrentGroupCallback(mGroup, group)) {
            LogUtil.df("username=" + username);
            mList.add(user);
            updateData(mList);
            int iconId = AccountDB.getIconIdByUserId(mContext,
                    user.getUsername());
            user.setUserIcon(String.valueOf(iconId));
            GroupDBHelper.insertOneGroupMember(mContext, group.getGroupId(),
                    user);
        }
    }

    /**
     * Another user left this group; they are removed from mList, the grid redrawn and the local
     * member row deleted.
     */
    @Override
    public void onUserLeaveGroup(String appKey, String username,
            GotyeGroup group, GotyeUser user) {
        super.onUserLeaveGroup(appKey, username, group, user);
        if (QinjiaConstants.isCurrentGroupCallback(mGroup, group)) {
            LogUtil.df("username=" + username);
            mList.remove(user);
            updateData(mList);
            GroupDBHelper.deleteOneGroupMember(mContext, group.getGroupId(),
                    user.getUsername());
        }

    }

    @Override
    public void onUserKickedFromGroupByUser(String appKey, String username,
            GotyeGroup group, GotyeUser actor, GotyeUser user) {
        if (!QinjiaConstants.isCurrentGroupCallback(mGroup, group)) {
        }
    }

    /**
     * The screen closes without setting a result when this group is dismissed by someone else.
     */
    @Override
    public void onGroupDismissedByUser(String appKey, String username,
            GotyeGroup group, GotyeUser user) {
        if (QinjiaConstants.isCurrentGroupCallback(mGroup, group)) {
            Log.d("ErrorCode", "---onGroupDismissedByUser---user = " + user
                    + " username = " + username);
            finish();
        }
    }

    @Override
    public void onGagged(String appKey, String username, GotyeUser user,
            boolean isGag, GotyeRoom room, long millis) {
    }
    
    /**
     * The success toast appears only when the applicant is the callback's own username, that is,
     * for this client's own application.
     */
    @Override
    public void onApplyJoinGroup(String appKey, String username,
            GotyeGroup group, GotyeUser applyUser, String inviteStr) {
        if (QinjiaConstants.isCurrentGroupCallback(mGroup, group)) {
            LogUtil.df("username=" + username);
            if (username.equals(applyUser.getUsername())) {
                RuyiToast.show(getBaseContext(), getString(R.string.send_apply_successful));
            }
        }
    }

    /**
     * Feeds the member grid from the copy that updateData passes in through updateListData. Each
     * cell is either a member or one of the "+" and "-" pseudo-users, and the cell is drawn by
     * checking the username against ADD_MEMBER and DEL_MEMBER.
     */
    public class GroupMemberAdapter extends BaseAdapter {
        Context context;
        List<GotyeUser> list;

        public GroupMemberAdapter(Context context, List<GotyeUser> list) {
            this.context = context;
            this.list = list;
        }

        public void updateListData(List<GotyeUser> list) {
            this.list = list;
            this.notifyDataSetChanged();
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

        /**
         * Maps cells to MemberType values. For non-owners a "-" entry would be typed MEMBER_ICON,
         * but updateData adds "-" only for the owner.
         */
        @Override
        public int getItemViewType(int position) {
            String userName = ((GotyeUser) getItem(position)).getUsername();
            return isGroupHost ? (userName.equals(DEL_MEMBER) ? MemberType.DEL_MEMBER
                    : (userName.equals(ADD_MEMBER) ? MemberType.ADD_MEMBER
                            : MemberType.MEMBER_ICON))
                    : userName.equals(ADD_MEMBER) ? MemberType.ADD_MEMBER : MemberType.MEMBER_ICON;
        }

        /**
         * Must cover every value returned by getItemViewType; MemberType uses 0, 1 and 2.
         */
        @Override
        public int getViewTypeCount() {
            return 3;
        }

        /**
         * Reuses recycled cells through the ViewHolder tag. Action cells show only their button
         * image. Member cells show the nickname, or else the username, plus the owner badge on the
         * owner. In kick mode the option icon appears on every cell except the owner's.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.activity_group_member_item, null);
                // 群主
                viewHolder.mGroupHost = (ImageView) convertView
                        .findViewById(R.id.group_host);
                // 群成员头像
                viewHolder.mImgHead = (ImageView) convertView
                        .findViewById(R.id.group_member_userhead);
                // 群成员昵称
                viewHolder.mTxtName = (TextView) convertView
                        .findViewById(R.id.group_member_username);
                // 群成员Option
                viewHolder.mButClick = (ImageView) convertView
                        .findViewById(R.id.group_member_click);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            GotyeUser mUser = list.get(position);
            String userjid = mUser.getUsername();
            String nickName = mUser.getNickName();
            String iconUrl = mUser.getUserIcon();

            if (userjid.equals(ADD_MEMBER)) {
                viewHolder.mImgHead
                        .setBackgroundResource(R.drawable.im_add_friend_selector);
                viewHolder.mGroupHost.setVisibility(View.GONE);
                viewHolder.mTxtName.setText("");
                viewHolder.mButClick.setVisibility(View.GONE);
            } else if (userjid.equals(DEL_MEMBER)) {
                viewHolder.mImgHead
                        .setBackgroundResource(R.drawable.im_icon_friend_minus_press);
                viewHolder.mGroupHost.setVisibility(View.GONE);
                viewHolder.mTxtName.setText("");
                viewHolder.mButClick.setVisibility(View.GONE);
            } else {
                if (nickName != null && nickName.length() > 0) {
                    viewHolder.mTxtName.setText(nickName);
                } else {
                    viewHolder.mTxtName.setText(userjid);
                }
                if (mGroup != null && mGroup.getOwner() != null) {
                    if (mUser
                            .getUsername()
                            .equals(mGroup.getOwner().getUsername())) {
                        // The owner's nickname is remembered in nameMap when present, and the
                        // remembered one is shown when this user object has none.
                        if (nickName != null && nickName.length() > 0) {
                            nameMap.put(userjid, nickName);
                        }
                        String ownerName = nameMap.get(userjid);
                        if (ownerName != null && ownerName.length() > 0) {
                            viewHolder.mTxtName.setText(ownerName);
                        } else {
                            viewHolder.mTxtName.setText(userjid);
                        }
                        viewHolder.mGroupHost.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.mGroupHost.setVisibility(View.GONE);
                    }
                }

                if (isEditMember) {
                    if (userjid.equals(mGroup.getOwner().getUsername())) {
                        viewHolder.mButClick.setVisibility(View.GONE);
                        // The owner's cell is disabled in kick mode, so the owner is not offered
                        // as a kick target.
                        convertView.setEnabled(false);
                    } else {
                        viewHolder.mButClick.setVisibility(View.VISIBLE);
                    }
                } else {
                    viewHolder.mButClick.setVisibility(View.GONE);
                }
                // The icon field is expected to hold a numeric avatar id, which onUserJoinGroup
                // stores. Text that is not a number leaves iconId at -1, and that -1 is still
                // passed to getAccountAvatar when the field is not null.
                int iconId = -1;
                try {
                    iconId = Integer.valueOf(iconUrl);
                } catch (Exception e) {
                }
                if(iconUrl!=null){
                    viewHolder.mImgHead.setBackgroundResource(AccountController.getAccountAvatar(iconId));
                }else{
                    viewHolder.mImgHead
                    .setBackgroundResource(R.drawable.avatar_pic_default);
                }
            }
            return convertView;
        }

        /**
         * Caches the four child views of a member cell so getView need not look them up again for
         * recycled cells.
         */
        public class ViewHolder {
            ImageView mGroupHost;
            ImageView mImgHead = null;
            TextView mTxtName = null;
            ImageView mButClick = null;
        }
    }

    /**
     * View-type values returned by getItemViewType; there are three, matching getViewTypeCount.
     */
    public interface MemberType {
        public static final int MEMBER_ICON = 0;
        public static final int ADD_MEMBER = 1;
        public static final int DEL_MEMBER = 2;
    }

    /**
     * Draws a combined head icon from the members and caches it as a quality-100 JPEG under the
     * group id. When the current account owns the group, it also renames the group to the members'
     * nicknames, each followed by ";" ("Ann" and "Bo" give "Ann;Bo;"), and sends the name with the
     * bitmap. The bitmap is recycled right after.
     */
    public void changeGroupIcon(Context context, GotyeAPI api, GotyeGroup gotyegroup,
            List<GotyeUser> memberList) {
        Bitmap bitmap = CreateGroupHeadIcon
                .getGroupIcon(context, memberList);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        CommonUtil.addPictureCatch(mContext, gotyegroup.getGroupId(), baos.toByteArray());
        if (mAccountModel.user_jid.equals(gotyegroup.getOwner().getUsername())) {
            String renameGroupName = "";
            for (GotyeUser gotyeUser : memberList) {
                renameGroupName = renameGroupName + gotyeUser.getNickName()
                        + ";";
            }
            gotyegroup.setGroupName(renameGroupName);
            api.modifyGroupInfo(gotyegroup, bitmap);
        }
        bitmap.recycle();
    }
    
    /**
     * Reloads the grid whenever the member table changes; the activity argument is not stored, and
     * the reload runs through the enclosing activity's refreshGroupMember.
     */
    public class GroupMemberObserver extends ContentObserver {

        public GroupMemberObserver(GroupDetailPublicActivity mActivity,
                Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            refreshGroupMember();
        }
    }
}
