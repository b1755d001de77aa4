/*
 * Runs a search screen. A keyword entered in the title bar is held for one second in case more
 * typing follows. It is then queried against contacts, joined groups and chat messages on a
 * background thread, and each result set is shown in its own list under a header. The worker posts
 * three messages to a handler that holds the activity only weakly; the handler swaps each
 * adapter's data on the UI thread, hides lists with no rows, and shows the shared empty view only
 * when all three are empty. Tapping a row builds a Gotye user, group or room target, opens
 * RoomChatActivity and closes this screen.
 */
package com.eldevan.lele.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.account.AccountDB;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.account.BindshipModel;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.ui.HeightManager.LELE_MODE;
import com.eldevan.common.utils.BitmapUtil;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.contacts.CharacterParser;
import com.eldevan.lele.database.GroupDBHelper;
import com.eldevan.lele.database.msg.MessageProvider;
import com.eldevan.lele.gift.common.GiftSearchTitleBarView;
import com.eldevan.lele.group.GroupInfo;
import com.eldevan.lele.msg.extras.MsgModel;
import com.eldevan.lele.qinjia_im.activity.RoomChatActivity;
import com.eldevan.lele.utils.CommonUtil;
import com.eldevan.lele.widget.MyListView;
import com.gotye.api.bean.GotyeGroup;
import com.gotye.api.bean.GotyeRoom;
import com.gotye.api.bean.GotyeUser;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SearchInUniversalActivity extends Activity implements GiftSearchTitleBarView.OnTitleListener{
	/**
	 * Code 1 fires the delayed search for msg.obj's keyword; codes 2 to 4 each carry one result
	 * list back to the UI thread, one per adapter.
	 */
	private static final int MSG_SEARCH_KEYWORD = 1;
	private static final int MSG_UPDATE_CONTACT_ADAPTER = 2;
	private static final int MSG_UPDATE_GROUP_ADAPTER = 3;
	private static final int MSG_UPDATE_CHAT_MSG_ADAPTER = 4;

	private String TAG = SearchInUniversalActivity.class.getSimpleName();
	
	private Context mContext;
	
	private FontManagerImpl mFontManager;
	
	private HeightManager mHeightManager;

	private LELE_MODE mLeleMode;

	private int mListItemHeight;

	private int mListPadding;

	private int mListIconHeight;

	/**
	 * Shared by every row of all three adapters: it matches the parent's width, and its height is
	 * the mode-specific list item height computed in onCreate.
	 */
	private AbsListView.LayoutParams mParams;

	/**
	 * Pixel sizes for a row's name line and its second line; onCreate scales both by 4/3 in Parent
	 * mode.
	 */
	private int mGeneralSize;
	
	private int mHintSize;
	
	private GiftSearchTitleBarView mSearchTitle;
	
	private MyListView mContactListView;
	
	private MyListView mGroupContactListView;
	
	private MyListView mChatSearchListView;
	
	private ContactListAdapter mContactListAdapter;

	private GroupContactListAdapter mGroupContactListAdapter;

	private ChatSearchListAdapter mChatListAdapter;

	/**
	 * Created with the activity on the main thread, so searchContent's delayed messages and the
	 * worker's result messages are all handled there.
	 */
	private MyHandler mHandler = new MyHandler(this);
	
	private AccountModel mAccountModel;
	
	/**
	 * Last non-empty text submitted from the title bar, replayed when the search layout is tapped.
	 */
	private String mTitleContent;
	
	/**
	 * Holds the activity through a weak reference, so a delayed search still queued does not keep
	 * a closed activity reachable.
	 */
	private static class MyHandler extends Handler {
	    //包含对应外部类对象的弱引用
		private WeakReference<SearchInUniversalActivity> mRef = null;
	 
		public MyHandler(SearchInUniversalActivity outer) {
     		//将当前Handler中引入对应外部类的弱引用
			mRef = new WeakReference<SearchInUniversalActivity>(outer);
		} 

        //实现对应的消息处理方法
		public void handleMessage(Message msg) {
			// A null result means the activity has been collected; the message is then dropped
			// without effect.
			SearchInUniversalActivity outer = mRef.get();
			if (outer != null) {
				switch (msg.what) {
				case MSG_SEARCH_KEYWORD:
					// Reached only when the one-second delay set in searchContent ran out with no
					// newer keyword; msg.obj is that keyword.
					outer.queryData(msg.obj);
					break;
				case MSG_UPDATE_CONTACT_ADAPTER:
					// The list may be null; updateData copies its rows into the adapter's own list
					// and treats null as no rows.
					List<BindshipModel> bindshipModelList = (List<BindshipModel>) msg.obj;
					outer.mContactListAdapter.updateData(bindshipModelList);
					int contactListSize = 0;
					if (null != bindshipModelList) {
						contactListSize = bindshipModelList.size();
					}
					// A list without results is hidden completely, including its header, instead
					// of showing a bare header.
					if (contactListSize > 0) {
						if (outer.mContactListView.getVisibility() != View.VISIBLE) {
							outer.mContactListView.setVisibility(View.VISIBLE);
						}
					} else {
						outer.mContactListView.setVisibility(View.GONE);
					}
					outer.mContactListAdapter.notifyDataSetChanged();
					// The three result messages arrive one by one, so the empty view is checked
					// again after each; until the last arrives, other adapters may still hold rows
					// from the previous keyword.
					outer.updateEmptyView();
					break;
				case MSG_UPDATE_GROUP_ADAPTER:
					List<GotyeGroup> gotyeGroupList = (List<GotyeGroup>) msg.obj;
					outer.mGroupContactListAdapter.updateData(gotyeGroupList);
					int groupListSize = gotyeGroupList.size();
					if (groupListSize > 0) {
						if (outer.mGroupContactListView.getVisibility() != View.VISIBLE) {
							outer.mGroupContactListView.setVisibility(View.VISIBLE);
						}
					} else {
						outer.mGroupContactListView.setVisibility(View.GONE);
					}
					outer.mGroupContactListAdapter.notifyDataSetChanged();
					outer.updateEmptyView();
					break;
				case  MSG_UPDATE_CHAT_MSG_ADAPTER:
					// Same handling as the contact case, for matching chat messages.
					List<MsgModel> msgModels = (List<MsgModel>) msg.obj;
					outer.mChatListAdapter.updateData(msgModels);
					int chatListSize = 0;
					if (null != msgModels) {
						chatListSize = msgModels.size();
					}
					if (chatListSize > 0) {
						if (outer.mChatSearchListView.getVisibility() != View.VISIBLE) {
							outer.mChatSearchListView.setVisibility(View.VISIBLE);
						}
					} else {
						outer.mChatSearchListView.setVisibility(View.GONE);
					}
					outer.mChatListAdapter.notifyDataSetChanged();
					outer.updateEmptyView();
					break;
				default:
					break;
				}
			}
		}
    }
	
	/*
	 *    在后台线程中查询
	 */
	private void queryData(Object object) {
		// The keyword comes from msg.obj of MSG_SEARCH_KEYWORD. Each search gets a new thread;
		// overlapping searches wait on the class lock in MyRunnable.run.
		String keyword = (String) object;
		MyRunnable runnable = new MyRunnable(keyword);
		Thread thread = new Thread(runnable);
		thread.start();
	}

	/*
	 *    The shared empty view is shown only when all three result lists are empty.
	 */
	private void updateEmptyView() {
		// Called after notifyDataSetChanged, so this combined rule is applied last, after each
		// list has toggled the same empty view through setEmptyView for its own adapter alone.
		View emptyView = findViewById(android.R.id.empty);
		if (emptyView != null) {
			boolean noResults = mContactListAdapter.getCount() == 0
					&& mGroupContactListAdapter.getCount() == 0
					&& mChatListAdapter.getCount() == 0;
			emptyView.setVisibility(noResults ? View.VISIBLE : View.GONE);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_search_in_universal);

		mContext = this;
        mFontManager = TheApplication.mFontManager;
        mHeightManager = TheApplication.mHeightManager;
        
        // The stored default mode picks the sizes used below; any value other than MODE_YOUNG is
        // treated as Parent.
        if (StorageUtils.getDefaultMode(this) == StorageUtils.MODE_YOUNG) {
            mLeleMode = LELE_MODE.Children;
        } else {
            mLeleMode = LELE_MODE.Parent;
        }
        
        // These sizes must be set before initListview and before any row is built, because
        // listItemCommonSet reads them.
        mListItemHeight = (int) mHeightManager.getLeleMsgListHeight(mLeleMode);
        
        mListPadding = mHeightManager.getLeleLeftMargin(mLeleMode);
        
        mListIconHeight = mHeightManager.getLeleIconHeight(mLeleMode);
        mParams = new AbsListView.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, mListItemHeight);
        mGeneralSize = mFontManager.getGeneralSize(FontManagerImpl.TEXT_LEVEL_2);
        mHintSize = mFontManager.getGeneralHintSize(FontManagerImpl.TEXT_LEVEL_1);
        if (mLeleMode == LELE_MODE.Parent) {
	          // Integer math truncates: a size of 30 becomes 40, and 31 becomes 124 / 3 = 41.
	          mGeneralSize = mGeneralSize * 4 / 3;
	          mHintSize =  mHintSize * 4 / 3;
	      }
        
    	// May be null when no one is logged in. onTitleInputClickListener checks it before queuing
    	// any search, and row binding and clicks read user_jid from it later.
    	mAccountModel = TheApplication.mAccountController.getAccountInfo(this, false);
    	     	
		// initListview reads mListPadding and the mode set above. It also runs before the title
		// listener is attached, because a search touches the list views.
		initListview();    	

    	mSearchTitle = (GiftSearchTitleBarView) findViewById(R.id.search_title_layout);
    	mSearchTitle.setEditTextViewShow(true);
    	mSearchTitle.setBackImage(R.drawable.gift_title_back_black);
    	mSearchTitle.setOnTitleListener(this);
	}
	
	private void searchContent(String keyword) {
		// The character check comes first; a rejected keyword shows a toast and leaves the current
		// results on screen.
		if (CommonUtil.isContainsSpecialChar(mContext, keyword)) {
			RuyiToast.show(mContext, R.string.invalid_char_toast);
		} else {
			if (keyword != null && keyword.length() > 0) {
				// Each new keyword replaces the pending one, so only the text still current after
				// 1000 ms is queried. Typing "a" then "ab" quickly queues "a", removes it, and
				// queues "ab".
				mHandler.removeMessages(MSG_SEARCH_KEYWORD);
				Message msg = mHandler.obtainMessage(MSG_SEARCH_KEYWORD);
				msg.obj = keyword;
				mHandler.sendMessageDelayed(msg, 1000);
			} else {
				mContactListView.setVisibility(View.GONE);
				mGroupContactListView.setVisibility(View.GONE);
				mChatSearchListView.setVisibility(View.GONE);
			}
		}
	}
	
	private final AdapterView.OnItemClickListener mContactListOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Position 0 is the header row, so result i sits at position i + 1. A tap on the
			// header gives -1, which getItem maps to null and the tap is ignored.
			BindshipModel item = mContactListAdapter.getItem(position-1);
			if(item != null){
				GotyeUser user = new GotyeUser(item.userJid);
				user.setNickName(item.getDisplayName());
				user.setUserIcon(String.valueOf(item.iconResLocal));
				Intent intent = new Intent();
				intent.setClass(SearchInUniversalActivity.this, RoomChatActivity.class);
				intent.putExtra("extra_target_object", user);
				startActivity(intent);
				// This screen closes once the chat screen has been started.
				finish();
				
			}
		}
	};
	
	private final AdapterView.OnItemClickListener mGroupListOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			GotyeGroup item = mGroupContactListAdapter.getItem(position-1);
			if(item != null){
				Intent intent = new Intent();
				intent.setClass(SearchInUniversalActivity.this, RoomChatActivity.class);
				intent.putExtra("extra_target_object", item);
				startActivity(intent);
				finish();
			}
		}
	};

	private final AdapterView.OnItemClickListener mChatListOnItemClickListener= new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			MsgModel msgModel = mChatListAdapter.getItem(position-1);
			Intent intent = new Intent();
			intent.setClass(SearchInUniversalActivity.this, RoomChatActivity.class);
			if (msgModel != null) {
				// 6000: 单聊, 7000: 群组, 8000: 聊天室
				if (msgModel.action == 6000) {
					String itemname = null;
					String query_id = null;
					// If the account's jid equals the sender, the chat opens with the receiver
					// under the receiver's nickname; otherwise it opens with the sender.
					if (mAccountModel.user_jid.equals(msgModel.sender)) {
						query_id = msgModel.receiver;
						itemname = msgModel.receiver_nickname;
					} else {
						query_id = msgModel.sender;
						itemname = msgModel.sender_nickname;
					}
					GotyeUser user = new GotyeUser(query_id);
					user.setNickName(itemname);
					intent.putExtra("extra_target_object", user);
				} else if (msgModel.action == 7000) {
					// The group name comes from the local group table when a row is found there;
					// otherwise the group id stands in as the name.
					GotyeGroup group = new GotyeGroup(msgModel.gotye_groupid);
					GroupInfo info = GroupDBHelper
							.getRandomGroupByGroupId(getApplicationContext(),
									msgModel.gotye_groupid);
					if (info != null) {
						group.setGroupName(info.getmGroupName());
						group.setOwnerType(Integer.valueOf(info.getmOwnerType()));
					} else {
						group.setGroupName(msgModel.gotye_groupid);
					}
					intent.putExtra("extra_target_object", group);
				} else if (msgModel.action == 8000) {
					// Room ids are kept as strings and parsed here, so a non-numeric id throws
					// NumberFormatException.
					GotyeRoom group = new GotyeRoom(
							Integer.valueOf(msgModel.gotye_groupid));
					GroupInfo info = GroupDBHelper
							.getRandomGroupByGroupId(getApplicationContext(),
									msgModel.gotye_groupid);
					group.setRoomName(info == null ? msgModel.gotye_groupid
							: info.getmGroupName());
					intent.putExtra("extra_target_object", group);
				}
				// An action code other than the three handled above still starts the chat screen,
				// with no target extra.
				startActivity(intent);
				finish();
			}
		}
	};
	
	private final void initListview() {
		// Each header's text is set 5 px smaller than the list title size for the current mode.
		int titleSize = TheApplication.mFontManager.getLeleListTitleSize(mLeleMode);
		
		mContactListView = (MyListView) findViewById(R.id.contact_listview);
		TextView headerView = new TextView(this);
		headerView.setText(R.string.contacts);
		headerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize - 5);
		headerView.setPadding(mListPadding, 0, 0, 0);
		 headerView.setTextColor(getResources().getColor(R.color.common_color_graydk_text));
		 headerView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		// The header is added before setAdapter, which older platform versions require. It takes
		// position 0, which the click listeners offset by one.
		mContactListView.addHeaderView(headerView);
		mContactListAdapter = new ContactListAdapter(this);
		mContactListView.setAdapter(mContactListAdapter);
		mContactListView.setDividerHeight(1);
		mContactListView.setOnItemClickListener(mContactListOnItemClickListener);
		// All three lists point at one shared empty view; updateEmptyView decides its final state.
		mContactListView.setEmptyView(findViewById(android.R.id.empty));
		
		mGroupContactListView = (MyListView) findViewById(R.id.group_listview);
		TextView headerView2 = new TextView(this);
		headerView2.setText(R.string.group);
		headerView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize - 5);
		headerView2.setPadding(mListPadding, 0, 0, 0);
		headerView2.setTextColor(getResources().getColor(R.color.common_color_graydk_text));
		headerView2.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		mGroupContactListView.addHeaderView(headerView2);
		mGroupContactListAdapter = new GroupContactListAdapter(this);
		mGroupContactListView.setAdapter(mGroupContactListAdapter);
		mGroupContactListView.setDividerHeight(1);
		mGroupContactListView.setOnItemClickListener(mGroupListOnItemClickListener);
		mGroupContactListView.setEmptyView(findViewById(android.R.id.empty));
		
		mChatSearchListView = (MyListView) findViewById(R.id.chat_record_listview);
		TextView headerView3 = new TextView(this);
		headerView3.setText(R.string.chat_info);
		headerView3.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize - 5);
		headerView3.setPadding(mListPadding, 0, 0, 0);
		headerView3.setTextColor(getResources().getColor(R.color.common_color_graydk_text));
		headerView3.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        mChatSearchListView.addHeaderView(headerView3);
        mChatListAdapter = new ChatSearchListAdapter(this);
        mChatSearchListView.setAdapter(mChatListAdapter);
        mChatSearchListView.setDividerHeight(1);
        mChatSearchListView.setOnItemClickListener(mChatListOnItemClickListener);
        mChatSearchListView.setEmptyView(findViewById(android.R.id.empty));
        
        // Every list starts hidden, and the handler shows a list only when it has rows.
        mContactListView.setVisibility(View.GONE);
        mGroupContactListView.setVisibility(View.GONE);
        mChatSearchListView.setVisibility(View.GONE);
	}

	/**
	 * An inner class, so the worker can reach the activity's adapters and handler directly.
	 */
	class MyRunnable implements Runnable {
		
		String mKeyword;
		
		MyRunnable(String keyword) {
			mKeyword = keyword;
		}

		public void run() {
			// The class-wide lock makes overlapping searches run their queries one at a time, but
			// it does not decide which keyword's results are posted last.
			synchronized (SearchInUniversalActivity.class) {
				Message msg = new Message();
				msg.what = MSG_UPDATE_CONTACT_ADAPTER;
        		// The query runs on the worker thread. The highlight word is stored before the
        		// message is sent, so it is in place when the UI thread rebinds the rows.
        		List<BindshipModel> bindshipModelList = AccountDB.getAllshipList(SearchInUniversalActivity.this, mKeyword, false);
        		mContactListAdapter.setHightlightWord(mKeyword);
        		msg.obj = bindshipModelList;
        		mHandler.sendMessage(msg);
        		
        		// A new Message is used for each send, since a message already queued belongs to
        		// the handler's queue.
        		msg = new Message();
        		msg.what = MSG_UPDATE_GROUP_ADAPTER;
        		List<GotyeGroup> gotyeGroupList = GroupDBHelper.queryJoinedGroupList(SearchInUniversalActivity.this, mKeyword);
        		mGroupContactListAdapter.setHightlightWord(mKeyword);
        		msg.obj = gotyeGroupList;
        		mHandler.sendMessage(msg);
        		
        		msg = new Message();
        		msg.what = MSG_UPDATE_CHAT_MSG_ADAPTER;
        		List<MsgModel> msgModels = MessageProvider.searchMessage(SearchInUniversalActivity.this, mKeyword);
        		Log.d("temp", "msgModels.size()=" + msgModels.size());
        		mChatListAdapter.setHightlightWord(mKeyword);
        		msg.obj = msgModels;
        		mHandler.sendMessage(msg);
			}
		}
	}
	
	/**
	 * Called once per newly inflated row, not on recycled rows, because these sizes do not change
	 * after onCreate.
	 */
	private void listItemCommonSet(View view, ViewHolder holder){

		view.setLayoutParams(mParams);
      
        view.setPadding(mListPadding, 0, mListPadding, 0);

        RelativeLayout.LayoutParams params;

        // The icon's layout params are cast to RelativeLayout's, so the row layout must keep the
        // icon inside a RelativeLayout. The icon is made square, with both sides equal to
        // mListIconHeight.
        params = (RelativeLayout.LayoutParams) holder.userImage.getLayoutParams(); 
        params.height = mListIconHeight;
        params.width = mListIconHeight;
  
        holder.userName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mGeneralSize);
        holder.userJid.setTextSize(TypedValue.COMPLEX_UNIT_PX, mHintSize);
	}

	/**
	 * One holder type serves all three adapters; only the contact adapter fills userInfoLayout.
	 */
	private final class ViewHolder {
		RelativeLayout userInfoLayout;
		ImageView userImage;
		TextView userName;
		TextView userJid;
	}
	
	/**
	 * Lists contacts from the latest search, with the keyword shown in green in the name and in
	 * the id line.
	 */
	public class ContactListAdapter extends BaseAdapter {
		private List<BindshipModel> infos = new ArrayList<BindshipModel>();
		private LayoutInflater layoutInflater;
		private String mHighlightWord;
		
		public ContactListAdapter(Context context) {
			layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		public void setHightlightWord(String highlightWord) {
			mHighlightWord = highlightWord;
		}
		
		/**
		 * Replaces all rows; a null list leaves the adapter empty.
		 */
		public void updateData(List<BindshipModel> bindshipModelList) {
			infos.clear();
			if (null != bindshipModelList) {
				infos.addAll(bindshipModelList);
			}
		}

		@Override
		public int getCount() {
			return infos == null ? 0 : infos.size();
		}

		@Override
		public BindshipModel getItem(int position) {
			if(position >= 0 && position < getCount()){
				return infos.get(position);
			}else{
				return null;
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(position < 0 || position>=infos.size() || infos.size() == 0){
				return null;
			}
			ViewHolder holder;
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.search_in_universal_list_item, null);
				holder = new ViewHolder();
				holder.userInfoLayout = (RelativeLayout) convertView.findViewById(R.id.userinfo_layout);
				holder.userImage =(ImageView) convertView.findViewById(R.id.userImage);
				holder.userName = (TextView) convertView.findViewById(R.id.userName);
				holder.userJid=(TextView) convertView.findViewById(R.id.userJid);
				listItemCommonSet(convertView, holder);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			BindshipModel info = infos.get(position);
			String userId = info.userJid;
			BitmapUtil.getBitMapFromSdCard(mContext, holder.userImage, userId, 2);
			String name = info.getDisplayName();
			Log.d("temp", "name=" + name);
			// Only the first match is colored. For the name "Anna" and the keyword "n", characters
			// 1 to 2 turn green.
			int indexOf = name.indexOf(mHighlightWord);
			SpannableString spannableString = null;
			if (indexOf >= 0) {
				spannableString = new SpannableString(name);
				spannableString.setSpan(new ForegroundColorSpan(Color.GREEN), indexOf, indexOf + mHighlightWord.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.userName.setText(spannableString);
			} else {
				holder.userName.setText(name);
			}
			
			// The second line is the formatted string that contains the user id, highlighted the
			// same way, so a keyword matching the id shows in green there.
			String userJid = String.format(getString(R.string.bind_search_ruyimember), userId);
			indexOf = userJid.indexOf(mHighlightWord);
			if (indexOf >= 0) {
				spannableString = new SpannableString(userJid);
				spannableString.setSpan(new ForegroundColorSpan(Color.GREEN), indexOf, indexOf + mHighlightWord.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.userJid.setText(spannableString);
			} else {
				holder.userJid.setText(userJid);
			}
			return convertView;
		}
	}
	
	/**
	 * Lists joined groups from the latest search; rows show only the group name, and the second
	 * line is hidden.
	 */
	public class GroupContactListAdapter extends BaseAdapter {
		private List<GotyeGroup> infos = new ArrayList<GotyeGroup>();
		private String mHighlightWord;
		private LayoutInflater layoutInflater;
		
		public GroupContactListAdapter(Context context) {
			layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		public void setHightlightWord(String highlightWord) {
			mHighlightWord = highlightWord;
		}
		
		public void updateData(List<GotyeGroup> gotyeGroupList) {
			infos.clear();
			infos.addAll(gotyeGroupList);
		}

		@Override
		public int getCount() {
			return infos == null ? 0 : infos.size();
		}

		@Override
		public GotyeGroup getItem(int position) {
			if(position >= 0 && position < getCount()){
				return infos.get(position);
			}else{
				return null;
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(position < 0 || position>=infos.size() || infos.size() == 0){
				return null;
			}
			ViewHolder holder;
			if (convertView == null) {
				convertView =  layoutInflater.inflate(R.layout.search_in_universal_list_item, null);
				holder = new ViewHolder();
				holder.userImage =(ImageView) convertView.findViewById(R.id.userImage);
				holder.userName = (TextView) convertView.findViewById(R.id.userName);
				holder.userJid=(TextView) convertView.findViewById(R.id.userJid);
				listItemCommonSet(convertView, holder);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			GotyeGroup info = infos.get(position);
			String groupName = info.getGroupName();
			// The first character of the group name is passed in as a one-character string;
			// setGroupImage takes that character to pick the icon color.
			setGroupImage(holder.userImage, position, String.valueOf(groupName.charAt(0)));
			int indexOf = groupName.indexOf(mHighlightWord);
			SpannableString spannableString = null;
			if (indexOf >= 0) {
				spannableString = new SpannableString(groupName);
				spannableString.setSpan(new ForegroundColorSpan(Color.GREEN), indexOf, indexOf + mHighlightWord.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.userName.setText(spannableString);
			} else {
				holder.userName.setText(groupName);
			}
			// Set on every bind, since this adapter never uses the second line.
			holder.userJid.setVisibility(View.GONE);
			return convertView;
		}
	}
	
	/**
	 * 聊天记录搜索结果列表
	 */
	public class ChatSearchListAdapter extends BaseAdapter {
		/**
		 * This field hides the activity's mContext inside this adapter; both refer to the activity
		 * passed in from initListview.
		 */
		private List<MsgModel> infos = new ArrayList<MsgModel>();
		private Context mContext = null;
		private String mHighlightWord;
		private LayoutInflater layoutInflater;

		public ChatSearchListAdapter(Context context) {
			mContext = context;
			layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		public void setHightlightWord(String highlightWord) {
			mHighlightWord = highlightWord;
		}
		
		public void updateData(List<MsgModel> msgModels) {
			infos.clear();
			if (null != msgModels) {
				infos.addAll(msgModels);
			}
		}
		
		@Override
		public int getCount() {
			return infos == null ? 0 : infos.size();
		}

		@Override
		public MsgModel getItem(int position) {
			if(position >= 0 && position < getCount()){
				return infos.get(position);
			}else{
				return null;
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(position < 0 || position>=infos.size() || infos.size() == 0){
				return null;
			}
			ViewHolder holder;
			if (convertView == null) {
				convertView =  layoutInflater.inflate(R.layout.search_in_universal_list_item, null);
				holder = new ViewHolder();
				holder.userImage =(ImageView) convertView.findViewById(R.id.userImage);
				holder.userName = (TextView) convertView.findViewById(R.id.userName);
				holder.userJid=(TextView) convertView.findViewById(R.id.userJid);
				listItemCommonSet(convertView, holder);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			MsgModel info = infos.get(position);
			// 7000: 群组, 8000: 聊天室
			if (info.action == 7000 || info.action == 8000) {
				GroupInfo groupInfo = GroupDBHelper.getRandomGroupByGroupId(mContext, info.gotye_groupid);
				String group_name = groupInfo == null ? info.gotye_groupid : groupInfo.getmGroupName();
				setGroupImage(holder.userImage, position, group_name);
				holder.userName.setText(group_name);
			} else {
				String userId = null;
				String userName = null;
				// Same rule as the click listener: the other party is shown, and the logged-in
				// user's own jid decides which field that is.
				if (mAccountModel.user_jid.equals(info.sender)) {
					userId = info.receiver;
					userName = info.receiver_nickname;
				} else {
					userId = info.sender;
					userName = info.sender_nickname;
				}
				BitmapUtil.getBitMapFromSdCard(mContext, holder.userImage, userId, 2);
				// Falls back to the user id when the nickname is null.
				holder.userName.setText(userName == null ? userId : userName);	
			}	
			
			// The second line shows the message's rawData text, with the first match of the
			// keyword in green.
			String userJid = info.rawData;
			int indexOf = userJid.indexOf(mHighlightWord);
			SpannableString spannableString = null;
			if (indexOf >= 0) {
				spannableString = new SpannableString(userJid);
				spannableString.setSpan(new ForegroundColorSpan(Color.GREEN), indexOf, indexOf + mHighlightWord.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.userJid.setText(spannableString);
			} else {
				holder.userJid.setText(userJid);
			}
			return convertView;
		}

	}
	
	/***
	 * 设置群组头像
	 * @param imageView
	 * @param xPosition 
	 * @param groupName
	 */
	private void setGroupImage(ImageView imageView, int xPosition, String groupName){
		// A null or empty name falls back to the row position as text. For example, position 12
		// gives "12", and its first character '1' is used.
		String des="";
		if (groupName != null && groupName.length() > 0) {
			des = String.valueOf(groupName.charAt(0));
		} else {
			des = String.valueOf(xPosition);
		}
		// The first character of getCharPinYin's result for the chosen character is passed to
		// CommonUtil.getIconBgResourcesId, and the value returned becomes the icon's background
		// color.
		char firstchar = CharacterParser.getCharPinYin(des.charAt(0)).charAt(0);
		imageView.setBackgroundColor(CommonUtil.getIconBgResourcesId(mContext,firstchar));	
	}

	@Override
	public void onTitleBackClickListener() {
		// The soft keyboard is hidden first, and the screen finishes 400 ms later through the
		// handler, so the keyboard has time to close.
		CommonUtil.hideSoftInput(mContext, mSearchTitle.getSearchInputText().getWindowToken());
		mHandler.postDelayed(new Runnable() {
			public void run() {
				finish();
			}
		}, 400);
	}

	@Override
	public void onTitleSearchClickListener() {
		
	}

	@Override
	public void onTitleInputClickListener(String searchTitle) {
		// Without an account no search is queued, and empty text is ignored, so mTitleContent
		// keeps only non-empty keywords.
		if (mAccountModel == null) {
			RuyiToast.show(this, R.string.please_login);
		} else {
			if (searchTitle != null && searchTitle.length() > 0) {
				mTitleContent = searchTitle;
				searchContent(mTitleContent);
			}
		}
	}

	@Override
	public void onTitleSearchCountListener(int count) {
		
	}

	@Override
	public void onTitleSearchLayoutClickListener() {
		// Replays the last submitted keyword. Before any submission mTitleContent is null, so the
		// call stops at the length check after the login check.
		onTitleInputClickListener(mTitleContent);
	}
}
