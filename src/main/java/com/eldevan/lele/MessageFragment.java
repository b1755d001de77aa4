/*
 * Lists recent conversations and, when there are any, one group-notice row, each with its unread
 * count. updateFamilyMsgList reads the database on a new thread, adds the notice row, sorts newest
 * first, then posts to the main thread, where it replaces the static list, refreshes the adapter
 * and reports the total unread count to a host that implements OnUpdateBottomListener. The static
 * list survives the fragment, so a new view shows the last result at once and refreshes after. A
 * row tap opens a chat screen or the notice list, depending on the row's friend type.
 */
package com.eldevan.lele;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.account.BindshipModel;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.lele.database.GroupDBHelper;
import com.eldevan.lele.database.MessageDBHelper;
import com.eldevan.lele.database.msg.MessageProvider;
import com.eldevan.lele.msg.MsgListByTypeAdapter;
import com.eldevan.lele.msg.SystemMsgListActivity;
import com.eldevan.lele.msg.extras.MsgModel;
import com.eldevan.lele.msg.extras.RecentMsgModel;
import com.eldevan.lele.qinjia_im.activity.RoomChatActivity;
import com.gotye.api.bean.GotyeGroup;
import com.gotye.api.bean.GotyeUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 消息页：最近聊天列表（单聊、群聊、系统消息）和群通知，显示未读条数。
 */
public class MessageFragment extends Fragment {

	/** 未读条数变化时通知宿主Activity */
	public interface OnUpdateBottomListener {
		void updataUnreadMsgCount(int unreadNum);

		void updateUnreadNewContact(int unReadNumber);
	}

	/** 群通知一行的类型，和群通知消息的action相同 */
	private static final int ACTION_GROUP_NOTIFY = 9000;

	/**
	 * Shared by all instances and replaced only on the main thread by the posted refresh.
	 */
	private static List<RecentMsgModel> sRecentChatList = new ArrayList<RecentMsgModel>();

	private Context mContext;
	private ListView mListView;
	private TextView mEmptyView;
	private MsgListByTypeAdapter mAdapter;
	/**
	 * Bound to the main looper so the worker thread's results are applied on the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	/** 最近一次载入的最近聊天列表 */
	public static List<RecentMsgModel> getRecentChatList() {
		// A copy, so callers cannot change the shared list.
		return new ArrayList<RecentMsgModel>(sRecentChatList);
	}

	public void setContext(Context context) {
		mContext = context;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A context given earlier through setContext takes priority over the attaching activity.
		if (mContext == null) {
			mContext = activity;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_message, container, false);
		mListView = (ListView) view.findViewById(R.id.message_list);
		mEmptyView = (TextView) view.findViewById(R.id.message_empty);
		mListView.setEmptyView(mEmptyView);
		HeightManager.LELE_MODE mode = StorageUtils.getDefaultMode(mContext) == StorageUtils.MODE_YOUNG
				? HeightManager.LELE_MODE.Children : HeightManager.LELE_MODE.Parent;
		mAdapter = new MsgListByTypeAdapter(mContext, mode, null);
		// Shows the last loaded list before the refresh below finishes.
		mAdapter.updateMessages(sRecentChatList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				openChat((RecentMsgModel) parent.getItemAtPosition(position));
			}
		});
		updateFamilyMsgList();
		return view;
	}

	/** 单聊、系统消息、群聊打开聊天页；群通知打开通知列表 */
	void openChat(RecentMsgModel model) {
		Intent intent;
		// The notice row carries no chat target, so a model with the notice action is passed to
		// the notice list instead.
		if (model.getFriendType() == ACTION_GROUP_NOTIFY) {
			BindshipModel notify = new BindshipModel();
			notify.action = ACTION_GROUP_NOTIFY;
			notify.peer_nickname = model.getFriendName();
			intent = new Intent(mContext, SystemMsgListActivity.class);
			intent.putExtra("msgModel", notify);
		} else {
			intent = new Intent(mContext, RoomChatActivity.class);
			if (model.getFriendType() == MsgModel.ACTION_GOTYE_CHAT_GROUP) {
				GotyeGroup group = new GotyeGroup(model.getGroupId());
				group.setGroupName(model.getGroupName());
				group.setOwnerType(model.getGroupType());
				// 同群列表：交出本地存的群（带群信息）
				List<GotyeGroup> joined = GroupDBHelper.getJoinedGroupList(mContext);
				// If the joined-group list holds an equal group, that stored one is passed instead
				// of the bare group built from the row.
				if (joined != null && joined.contains(group)) {
					group = joined.get(joined.indexOf(group));
				}
				intent.putExtra("extra_target_object", group);
			} else {
				GotyeUser user = new GotyeUser(model.getFriendId());
				user.setNickName(model.getFriendName());
				intent.putExtra("extra_target_object", user);
			}
		}
		startActivity(intent);
	}

	/** 后台读出最近聊天和各自的未读条数，按时间新的在前，再刷新列表和未读提示 */
	public void updateFamilyMsgList() {
		// Without a context, for example before attach, nothing is loaded.
		final Context context = mContext != null ? mContext : getActivity();
		if (context == null) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// With no account the list stays empty and the count 0, and that result is still
				// posted, which clears the shown list.
				AccountModel account = TheApplication.mAccountController.getAccountInfo(context, false);
				final List<RecentMsgModel> list = new ArrayList<RecentMsgModel>();
				int unread = 0;
				if (account != null) {
					list.addAll(MessageDBHelper.queryRecentMsgList(context, account.user_jid));
					for (RecentMsgModel model : list) {
						// Each conversation's unread count is queried by friend id, group id and
						// type, then added to the total.
						model.setUnreadCount(MessageDBHelper.getUnreadMsgCount(context, model.getFriendId(),
								model.getGroupId(), model.getFriendType()));
						unread += model.getUnreadCount();
					}
					List<MsgModel> notices = MessageProvider.getMessageList(context, ACTION_GROUP_NOTIFY, 0);
					if (notices != null && notices.size() > 0) {
						RecentMsgModel notify = new RecentMsgModel();
						notify.setMySelf(account.user_jid);
						notify.setFriendType(ACTION_GROUP_NOTIFY);
						notify.setFriendName(context.getString(R.string.group_notify));
						// The first notice in the returned list supplies the row's text and time.
						MsgModel last = notices.get(0);
						notify.setMsgContent(context.getString(R.string.group_notify_from, last.sender_nickname));
						try {
							notify.setSendTime(Long.parseLong(last.date));
						} catch (NumberFormatException e) {
							notify.setSendTime(0);
						}
						notify.setSendState(1);
						// Null friend and group ids count unread messages of the notice type as a
						// whole.
						notify.setUnreadCount(MessageDBHelper.getUnreadMsgCount(context, null, null, ACTION_GROUP_NOTIFY));
						unread += notify.getUnreadCount();
						list.add(notify);
					}
					Collections.sort(list, new Comparator<RecentMsgModel>() {
						@Override
						public int compare(RecentMsgModel a, RecentMsgModel b) {
							// Explicit comparisons rather than subtracting longs; times 200 and
							// 100 put 200 first.
							return a.getSendTime() < b.getSendTime() ? 1 : (a.getSendTime() > b.getSendTime() ? -1 : 0);
						}
					});
				}
				// Copied into a final local so the posted runnable can read it.
				final int unreadCount = unread;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						sRecentChatList = list;
						if (mAdapter != null) {
							mAdapter.updateMessages(list);
						}
						// The total reaches the host only when the context implements the
						// listener.
						if (context instanceof OnUpdateBottomListener) {
							((OnUpdateBottomListener) context).updataUnreadMsgCount(unreadCount);
						}
					}
				});
			}
		}).start();
	}
}
