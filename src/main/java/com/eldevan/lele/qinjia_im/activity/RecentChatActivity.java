/*
 * Shows a searchable list of recent chats, contacts and joined groups, and returns the one the
 * user picks to the calling screen after a confirm dialog. At start the recent chat list from
 * MessageFragment is filtered to group and user chats and bound to the contacts list. Each edit of
 * the search box posts a delayed query to MyHandler. queryData then starts a worker thread that
 * reads contacts and joined private groups and posts both result lists back, tagged with
 * mQueryGeneration so that older results are dropped. Clicking a row opens showUseDialog, whose
 * confirm button sets RESULT_OK with the chosen RecentMsgModel and finishes.
 */
package com.eldevan.lele.qinjia_im.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.account.AccountController;
import com.eldevan.common.account.AccountDB;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.account.BindshipModel;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.utils.BitmapUtil;
import com.eldevan.common.widget.HappyTopBarView;
import com.eldevan.common.widget.LeleDialog;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.common.widget.SearchEditText;
import com.eldevan.lele.MessageFragment;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.contacts.CharacterParser;
import com.eldevan.lele.database.GroupDBHelper;
import com.eldevan.lele.msg.extras.MsgModel;
import com.eldevan.lele.msg.extras.RecentMsgModel;
import com.eldevan.lele.qinjia_im.QinjiaConstants;
import com.eldevan.lele.utils.CommonUtil;
import com.gotye.api.GotyeProgressListener;
import com.gotye.api.bean.GotyeGroup;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Both lists use the same RecentChatAdapter class and the same click listener, so every row must
 * carry a RecentMsgModel whatever its source.
 */
public class RecentChatActivity extends GotyeApiActivity {
    private final String TAG = RecentChatActivity.class.getSimpleName();
    private AccountModel mAccountModel = null;
    private String mMyId;
    private SearchEditText mSearchEdit;
    private ListView mContactsListview;
    private RecentChatAdapter mRecentAdapter;
    private TextView mContactsTextview;

    /**
     * Group ids whose icon download has started and not yet finished. getView adds an id before
     * calling downloadRes, and the posted completion Runnable removes it, so rebinding the same
     * row during a download does not start a second one.
     */
    private ArrayList<String> downloadingGroupIds = new ArrayList<String>();
    /**
     * Group icons held by weak reference, so the system may reclaim them; when get() returns null,
     * getView falls back to the disk cache and then to a download.
     */
    private HashMap<String, WeakReference<Drawable>> drawableMap = new HashMap<String, WeakReference<Drawable>>();
    /**
     * Built with the no-argument constructor while the activity is constructed, so it posts to
     * that thread's looper; the download callback uses it to touch drawableMap and the adapter
     * there.
     */
    private Handler mHandle = new Handler();

    private HeightManager mHeightManager;
    private FontManagerImpl mFontManagerImpl;
    private HeightManager.LELE_MODE mLeleMode;
    private HappyTopBarView mHappyTitle;

    /**
     * Pixel sizes read once in onCreate for the current mode and applied to each newly inflated
     * row in getView.
     */
    private int mListTitleFontSize;
    private int mListIconHeight;
    private int mListHeight;
    private int mMarginSize;

    private LinearLayout mSearchContactsLayout;
    private LinearLayout mSearchGroupLayout;
    private TextView mGroupTextview;
    private ListView mGroupListview;
    private RecentChatAdapter mGroupAdapter;

    /**
     * Only group and user chats taken from the recent list; HANDLER_RECENT_CHAT rebinds the
     * contacts adapter to this list when the search text is cleared.
     */
    private List<RecentMsgModel> mRecentChatList = new ArrayList<RecentMsgModel>();

    private final int HANDLER_QUERY_DATA = 0;// 手动输入数据后查询联系人
    private final int HANDLER_REFRESH_CONTACTS = 1;//更新联系人
    private final int HANDLER_REFRESH_GROUP = 2;//更新群组
    private final int HANDLER_RECENT_CHAT = 3;//消除搜索内容显示全部最近联系人

    /**
     * Bound to the main looper, so results sent from the query thread are handled where views may
     * be changed.
     */
    private MyHandler mMyHandler = new MyHandler(Looper.getMainLooper());

    /** Incremented on the UI thread for each query and each clear; older results are ignored. */
    private int mQueryGeneration = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent_chat);

        // Young mode maps to the Children layout sizes, and any other stored mode maps to Parent.
        int defaultMode = StorageUtils.getDefaultMode(this);
        if (defaultMode == StorageUtils.MODE_YOUNG) {
                mLeleMode = HeightManager.LELE_MODE.Children;
        } else {
                mLeleMode = HeightManager.LELE_MODE.Parent;
        }

        mAccountModel = TheApplication.mAccountController.getAccountInfo(this, false);

        // With no account the activity finishes before any view is set up, so every later field
        // stays null.
        if (mAccountModel == null) {
            RuyiToast.show(this, R.string.please_login);
            finish();
            return;
        }

        mMyId = mAccountModel.user_jid;
        mFontManagerImpl = TheApplication.mFontManager;
        mListTitleFontSize = mFontManagerImpl.getLeleListTitleSize(mLeleMode);
        int topTitleSize = mFontManagerImpl.getLeleTitleSize(mLeleMode);

        // listview item pixel define
        mHeightManager = TheApplication.mHeightManager;
        mListHeight = (int) mHeightManager.getLeleMsgListHeight(mLeleMode);
        mListIconHeight = mHeightManager.getLeleIconHeight(mLeleMode);
        mMarginSize = mHeightManager.getLeleLeftMargin(mLeleMode);

        int topbarHeight = (int) mHeightManager.getLeleTopbarHeight(mLeleMode);

        initTitle();

        mSearchEdit = (SearchEditText) findViewById(R.id.recent_caht_search);
        // The search box is 80% of the top bar height; for example, a 100 px bar gives an 80 px
        // box.
        mSearchEdit.setSearchEditTextHeiht((int) (topbarHeight * 0.8), false);
        mSearchEdit.setLeftBackground(R.drawable.icon_tital_searching);
        mSearchEdit.setEditTextSize(topTitleSize);
        mSearchEdit.setEditTextColor(Color.BLACK);
        mSearchEdit.removeFocus();
        mSearchEdit.setOnAfterTextChangedListener(new SearchEditText.OnTextChangedListener() {
            public void beforeTextChanged(CharSequence text) {
            }

            // Debounce: any pending query is removed before a new one is posted 500 ms later, so
            // typing "a" then "ab" quickly runs only the "ab" query. Empty text posts
            // HANDLER_RECENT_CHAT at once to restore the recent list.
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    mMyHandler.removeMessages(HANDLER_QUERY_DATA);
                    String text = s.toString();

                    if (text != null && text.length() > 0) {
                        Message msg = new Message();
                        msg.what = HANDLER_QUERY_DATA;
                        msg.obj = text;
                        mMyHandler.sendMessageDelayed(msg, 500);
                    } else {
                        mMyHandler.sendEmptyMessage(HANDLER_RECENT_CHAT);
                    }
                } else {
                    mMyHandler.sendEmptyMessage(HANDLER_RECENT_CHAT);
                }
            }
        });

        // keep only group chats (7000) and normal contacts (6000)
        List<RecentMsgModel> tempList = MessageFragment.getRecentChatList();
        // Notification entries and any other friend types are skipped here, so the recent list
        // holds only group and user chats.
        for (RecentMsgModel msgModel : tempList) {
            int friendType = msgModel.getFriendType();
            if (friendType == MsgModel.ACTION_GOTYE_CHAT_GROUP
                    || friendType == MsgModel.ACTION_GOTYE_CHAT_USER) {
                mRecentChatList.add(msgModel);
            }
        }

        mSearchContactsLayout = (LinearLayout) findViewById(R.id.search_contacts_layout);
        mContactsTextview = (TextView)findViewById(R.id.search_contacts_textview);
        mContactsTextview.setText(R.string.recent_chat);
        mContactsListview = (ListView) findViewById(R.id.search_contacts_listview);
        mContactsListview.setOnItemClickListener(mListViewItem);
        // The contacts list starts on the shared recent list; later searches swap the adapter's
        // reference to a new list and leave this one unchanged.
        mRecentAdapter = new RecentChatAdapter(mRecentChatList);
        mContactsListview.setAdapter(mRecentAdapter);

        mSearchGroupLayout = (LinearLayout) findViewById(R.id.search_group_layout);
        mGroupTextview = (TextView) findViewById(R.id.search_group_chat_textview);
        mGroupTextview.setText(R.string.string_groupchat);
        mGroupListview = (ListView) findViewById(R.id.search_group_chat_listview);
        mGroupListview.setOnItemClickListener(mListViewItem);
        // The group adapter starts with a null list, which getCount treats as zero rows until the
        // first group result arrives.
        mGroupAdapter = new RecentChatAdapter(null);
        mGroupListview.setAdapter(mGroupAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initTitle() {
        mHappyTitle = (HappyTopBarView) findViewById(R.id.recent_caht_title);
        mHappyTitle.setRightAddRelaVisible(false);
        mHappyTitle.setRightSearchRelaVisible(false);
        mHappyTitle.setOnLeftImageClickListener(new HappyTopBarView.OnLeftImageClickListener() {

            @Override
            public void onLeftImageClickListener() {
                finish();
            }
        });
        mHappyTitle.setLeftText(R.string.please_choice_contacts);
    }

    /**
     * Builds the dialog icon for the clicked row. A group shows the first character of its name on
     * a colour chosen from that character's pinyin initial, and a contact shows its avatar
     * resource with no text. The group branch needs a non-empty display name, because charAt(0)
     * throws on an empty string.
     */
    private AdapterView.OnItemClickListener mListViewItem = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {

            RecentMsgModel msgModel = (RecentMsgModel)adapter.getItemAtPosition(position);
            int useIconId = 0;
            String useContent = msgModel.getDisplayName();
            boolean isGroup = false;

            if(msgModel.getFriendType() == MsgModel.ACTION_GOTYE_CHAT_GROUP) {
                isGroup = true;
                useContent = String.valueOf(useContent.charAt(0));
                char firstCharacter = CharacterParser.getCharPinYin(useContent.charAt(0)).charAt(0);
                useIconId = CommonUtil.getIconBgResourcesId(
                        RecentChatActivity.this, firstCharacter);
            }else {
                useContent = "";
                useIconId = AccountController.getAccountAvatar(msgModel.getFriendIconRes());
            }
            showUseDialog(msgModel, useIconId, useContent, isGroup);
        }

    };

    public class MyHandler extends Handler {

        public MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            // Runs on the main thread 500 ms after the last edit; queryData then moves the
            // database work to a worker thread.
            case HANDLER_QUERY_DATA: {
                String keyword = (String) msg.obj;
                queryData(keyword);
                break;
            }
            case HANDLER_REFRESH_CONTACTS: {
                // arg1 carries the generation at the time the query started. A later query or a
                // clear raises mQueryGeneration, so for example results of query 1 that arrive
                // after query 2 has started are ignored.
                if (msg.arg1 != mQueryGeneration) {
                    break;
                }
                List<BindshipModel> msgList = (List<BindshipModel>) msg.obj;
                if (msgList != null && msgList.size() > 0) {
                    // Contacts are turned into user-type RecentMsgModel rows so the shared
                    // adapter, click listener and dialog can handle them.
                    List<RecentMsgModel> list = new ArrayList<RecentMsgModel>();
                    for (BindshipModel bindModel : msgList) {
                        RecentMsgModel model = new RecentMsgModel();
                        model.setMySelf(mMyId);
                        model.setFriendId(bindModel.userJid);
                        model.setFriendName(bindModel.getDisplayName());
                        model.setFriendType(MsgModel.ACTION_GOTYE_CHAT_USER);
                        model.setFriendIconRes(bindModel.iconResLocal);
                        list.add(model);
                    }

                    mSearchContactsLayout.setVisibility(View.VISIBLE);
                    mContactsTextview.setText(R.string.contacts);
                    // The section title switches from "recent chat" to "contacts" while search
                    // results are shown; HANDLER_RECENT_CHAT sets it back.
                    mRecentAdapter.updataList(list);
                } else {
                    // A null or empty result hides the whole contacts section, including its
                    // title.
                    mSearchContactsLayout.setVisibility(View.GONE);
                }

                break;
            }
            case HANDLER_REFRESH_GROUP: {
                // The same generation check as for contacts; both messages from one query carry
                // the same generation, so they are kept or dropped together.
                if (msg.arg1 != mQueryGeneration) {
                    break;
                }

                List<RecentMsgModel> msgList = (List<RecentMsgModel>) msg.obj;
                if (msgList != null && msgList.size() > 0) {
                    mSearchGroupLayout.setVisibility(View.VISIBLE);
                    mGroupTextview.setText(R.string.string_groupchat);
                    mGroupAdapter.updataList(msgList);
                } else {
                    mSearchGroupLayout.setVisibility(View.GONE);
                }

                break;
            }

            case HANDLER_RECENT_CHAT:
                // Raising the generation makes results from any query still running be ignored
                // once they arrive.
                mQueryGeneration++;
            	mContactsTextview.setText(R.string.recent_chat);
                mRecentAdapter.updataList(mRecentChatList);
                mSearchGroupLayout.setVisibility(View.GONE);
                mSearchContactsLayout.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    /**
     * Called only from handleMessage on the main thread, so the increment and the generation
     * stored in the runnable are not raced by other queries.
     */
    private void queryData(String keyword) {
        MyRunnable myRunnable = new MyRunnable(keyword);
        mQueryGeneration++;
        myRunnable.mGeneration = mQueryGeneration;
        Thread queryThread = new Thread(myRunnable);
        queryThread.start();
    }

    private class MyRunnable implements Runnable {

        String mKeyword;
        int mGeneration;

        MyRunnable(String query) {
            mKeyword = query;
        }

        public void run() {
            // The class-wide lock makes query threads run one after another, each sending its
            // contacts result before it reads groups, so results arrive in query order.
            synchronized (RecentChatActivity.class) {
                List<BindshipModel> contactMsgList = AccountDB.getAllshipList(
                        RecentChatActivity.this, mKeyword, false);
                Message msg = new Message();
                msg.what = HANDLER_REFRESH_CONTACTS;
                msg.obj = contactMsgList;
                msg.arg1 = mGeneration;
                mMyHandler.sendMessage(msg);

                List<GotyeGroup> groupList = GroupDBHelper
                        .queryJoinedGroupList(RecentChatActivity.this, mKeyword);

                List<RecentMsgModel> msgList = new ArrayList<RecentMsgModel>();
                if (groupList != null && groupList.size() > 0) {
                    for (GotyeGroup gotyeGroup : groupList) {
                        // Only private-owner groups are offered; other group types in the query
                        // result are skipped.
                        if (gotyeGroup.getOwnerType() == QinjiaConstants.OWNER_TYPE_PRIVATE) {
                            String groupId = gotyeGroup.getGroupId();
                            String groupName = gotyeGroup.getGroupName();


                            RecentMsgModel model = new RecentMsgModel();
                            model.setMySelf(mMyId);
                            model.setGroupId(groupId);
                            // A group with a null or empty name is shown under the generic group
                            // chat label, so the name used for pinyin colouring and dialog text is
                            // never empty.
                            if (groupName == null || groupName.length() <= 0) {
                                groupName = getString(R.string.string_groupchat);
                            }
                            model.setGroupName(groupName);
                            model.setFriendType(MsgModel.ACTION_GOTYE_CHAT_GROUP);// group
                            model.setGroupType(QinjiaConstants.OWNER_TYPE_PRIVATE);// group
                            msgList.add(model);
                        }
                    }
                }

                Message groupMsg = new Message();
                groupMsg.what = HANDLER_REFRESH_GROUP;
                groupMsg.obj = msgList;
                groupMsg.arg1 = mGeneration;
                // The group list is always sent, even when empty, so the handler can hide the
                // group section for this query.
                mMyHandler.sendMessage(groupMsg);
            }

        }
    }

    /**
     * Row view references, stored in the inflated row's tag so recycled rows skip the findViewById
     * lookups.
     */
    public class ViewHolder {
        private TextView mTitle;// 顶部的title
        public TextView mInfoUnread;// 未读消息显示
        private TextView mTime;
        private ImageView mPreview;
        private LinearLayout sendLayout;
        private LinearLayout mItem;
        private RelativeLayout mIcon;
    }

    /**
     * The list may be null, and getCount then reports no rows. holder is one shared field that
     * each getView call overwrites, so it holds the row currently being bound.
     */
    public class RecentChatAdapter extends BaseAdapter {
        private List<RecentMsgModel> mBindList = new ArrayList<RecentMsgModel>();
        private ViewHolder holder = null;

        public RecentChatAdapter(List<RecentMsgModel> list) {
            mBindList = list;
        }

        /**
         * Stores the caller's list reference and redraws; later changes to that list show up on
         * the next redraw.
         */
        public void updataList(List<RecentMsgModel> list) {
            mBindList = list;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mBindList == null ? 0 : mBindList.size();
        }

        @Override
        public RecentMsgModel getItem(int position) {
            // Also the source of getItemAtPosition in the click listener, which casts the result
            // to RecentMsgModel.
            return mBindList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View view, ViewGroup parent) {

            // 如果没有缓存的view，就生成一个新的进行配置
            if (view == null) {
                holder = new ViewHolder();
                view = getLayoutInflater().inflate(R.layout.familymessage_item,
                        null);
                holder.mTitle = (TextView) view.findViewById(R.id.title);
                holder.mInfoUnread = (TextView) view
                        .findViewById(R.id.info_unread);
                // Unread count, time and send info are hidden only at inflate time and no code
                // here shows them again, so recycled rows stay hidden too.
                holder.mInfoUnread.setVisibility(View.GONE);
                holder.mTime = (TextView) view.findViewById(R.id.time);
                holder.mTime.setVisibility(View.GONE);
                holder.mPreview = (ImageView) view.findViewById(R.id.preview);
                holder.sendLayout = (LinearLayout) view.findViewById(R.id.send_info_layout);
                holder.sendLayout.setVisibility(View.GONE);
                holder.mItem = (LinearLayout) view.findViewById(R.id.msg_item_layout);
                holder.mIcon = (RelativeLayout) view.findViewById(R.id.icon_layout);

                // Padding, height, icon size and title size are set only on inflate, so all later
                // rows reuse the values read in onCreate.
                holder.mItem.setPadding(mMarginSize, 0, 0, 0);
                holder.mItem.getLayoutParams().height = mListHeight;

                LinearLayout.LayoutParams mIconParams = (LinearLayout.LayoutParams) holder.mIcon.getLayoutParams();
                mIconParams.height = mListIconHeight;
                mIconParams.width = mListIconHeight;

                holder.mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mListTitleFontSize);
                view.setTag(holder);

            } else {
                holder = (ViewHolder) view.getTag();
            }
            RecentMsgModel model = mBindList.get(position);

            String displayName = model.getDisplayName();
            holder.mTitle.setText(displayName);
            // Every group row first asks BitmapUtil to load an image by group id. A private group
            // also gets a background colour chosen from the pinyin initial of its name.
            if (model.getFriendType() == MsgModel.ACTION_GOTYE_CHAT_GROUP) {
                BitmapUtil.getBitMapFromSdCard(RecentChatActivity.this,
                        holder.mPreview, model.getGroupId(), 2);
                if (model.groupType == QinjiaConstants.OWNER_TYPE_PRIVATE) {
                    char firstCharacterContact = CharacterParser
                            .getCharPinYin(displayName.charAt(0)).charAt(0);
                    int resId = CommonUtil.getIconBgResourcesId(
                            RecentChatActivity.this, firstCharacterContact);
                    holder.mPreview.setBackgroundColor(resId);
                } else {
                    // Non-private groups look up their icon in three places in turn: the weak
                    // drawableMap, then the picture cache by group id, and only then a download.
                    // Each level fills the one before it.
                    final String iconDownUrl = model.getGroupIconUrl();
                    final String groupId = model.getGroupId();
                    Drawable mGroupDrawable = null;
                    WeakReference<Drawable> wbit = drawableMap.get(groupId);
                    if (wbit != null) {
                        mGroupDrawable = wbit.get();
                    }

                    if (mGroupDrawable != null) {
                        holder.mPreview.setBackgroundDrawable(mGroupDrawable);
                    } else {
                        Bitmap groupIconBitmap = CommonUtil.getPictureCatch(
                                RecentChatActivity.this, groupId);
                        if (groupIconBitmap != null) {
                            mGroupDrawable = GroupListActivity
                                    .getDrawable(groupIconBitmap);
                            holder.mPreview.setBackgroundDrawable(mGroupDrawable);
                            drawableMap.put(groupId,
                                    new WeakReference<Drawable>(mGroupDrawable));
                        } else {

                            holder.mPreview.setBackgroundResource(R.drawable.icon_group_chat);

                            // download the group icon once per group and cache it
                            if (iconDownUrl != null && iconDownUrl.length() > 0
                                    && !downloadingGroupIds.contains(groupId)) {
                                try {
                                    // The id is added before getApi() is checked, so with no API
                                    // the id stays marked and no later download is tried for that
                                    // group.
                                    downloadingGroupIds.add(groupId);
                                    if (getApi() != null) {
                                        getApi().downloadRes(iconDownUrl, null,
                                                new GotyeProgressListener() {
                                                    // Collects the downloaded chunks in arrival order;
                                                    // onDownloadRes reads the complete bytes once the
                                                    // download ends.
                                                    ByteArrayOutputStream bout = new ByteArrayOutputStream();

                                                    @Override
                                                    public void onProgressUpdate(String appkey, String userName, String resID, String path,
                                                            long totalByte, long downloadByte, byte[] data, int offset,
                                                            int len) {
                                                        bout.write(data, offset, len);
                                                    }

                                                    @Override
                                                    public void onDownloadRes(String appkey, String userName, String downloadUrl, String path,
                                                            int code) {
                                                        // The finish code is not checked, so whatever bytes
                                                        // arrived are decoded and cached.
                                                        byte[] data = bout.toByteArray();
                                                        final Bitmap bmp = BitmapFactory
                                                                .decodeByteArray(data, 0, data.length);
                                                        // Map and list updates are posted to mHandle's
                                                        // thread. notifyDataSetChanged then rebinds the
                                                        // rows, and getView finds the new drawable in
                                                        // drawableMap.
                                                        mHandle.post(new Runnable() {
                                                            @Override
                                                            public void run() {

                                                                drawableMap.put(
                                                                        groupId,
                                                                        new WeakReference<Drawable>(GroupListActivity
                                                                                .getDrawable(bmp)));
                                                                downloadingGroupIds.remove(groupId);
                                                                notifyDataSetChanged();
                                                            }
                                                        });

                                                        // The raw bytes go into the picture cache outside
                                                        // the posted Runnable, so a later getView can
                                                        // rebuild the drawable after the weak reference is
                                                        // cleared.
                                                        CommonUtil.addPictureCatch(
                                                                RecentChatActivity.this,
                                                                groupId, data);
                                                    }
                                                });
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    }
                }
            } else if (model.getFriendType() == MsgModel.ACTION_GOTYE_NOTIFY
                    || model.getFriendType() == 1000) {
                // Notification-type rows, and rows of type 1000, use the icon resource id stored
                // in the model.
                holder.mPreview.setBackgroundResource(model.getFriendIconRes());
            } else {
                // Other rows, including user contacts, use the same loader call as groups, keyed
                // by the model's group id.
                BitmapUtil.getBitMapFromSdCard(RecentChatActivity.this,
                        holder.mPreview, model.getGroupId(), 2);
            }
            return view;
        }
    }

    /**
     * Groups get bodyIcon as a colour and contacts get it as an image resource, matching how the
     * click listener built it. Confirming hides the dialog, returns the model under the key
     * "choice_one_contacts" with RESULT_OK, and closes the activity.
     */
    private void showUseDialog(final RecentMsgModel model, int bodyIcon, String bodyText, boolean isGroup) {
        final LeleDialog forwardDialog = new LeleDialog(RecentChatActivity.this);
        forwardDialog.setDialogHeadTitle(R.string.zhuanfa_message);
        forwardDialog.setDialogBodyMessage(model.getDisplayName());
        forwardDialog.setDialogBottomTitle(R.string.title_comfirm);
        forwardDialog.setBodyImageText(bodyText);
        if(isGroup) {
            forwardDialog.setBodyImageColor(bodyIcon);
        }else {
            forwardDialog.setBodyImageRes(bodyIcon);
        }
        forwardDialog.setOnDialogBottomClickListener(new LeleDialog.OnDialogBottomClickListener() {

            @Override
            public void dialogBottomClickListener() {
                forwardDialog.dialogHide();

                Intent intent = new Intent();
                intent.putExtra("choice_one_contacts", model);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }
}
