/*
 * Renders MsgModel rows for SystemMsgListActivity, choosing a right-hand layout for the user's own
 * messages and a left-hand one for all others by comparing each sender with the jid set through
 * initUserInfo. Text sizes come from the font manager and the age mode, and are read once at
 * construction. A row shows either a fixed icon, the user's own avatar, or the sender's avatar
 * from AccountDB, which is cached per sender. Group notifications are decoded from JSON into
 * templated text, and all other messages are formatted by MsgParser.
 */
package com.eldevan.lele.msg;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldevan.common.account.AccountController;
import com.eldevan.common.account.AccountDB;
import com.eldevan.common.account.BindshipModel;
import com.eldevan.common.tool.TimeUtil;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.lele.ChildSharedPreference;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.msg.extras.MsgModel;
import com.eldevan.lele.msg.extras.MsgParser;
import com.eldevan.lele.qinjia_im.GotyeNotify;
import com.google.gson.Gson;
import com.gotye.api.bean.GotyeUser;
import com.gotye.api.bean.GroupNotifyType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SystemMsgListAdapter extends BaseAdapter {
	public static interface MsgType {
		public static int COME_MSG = 0;
		public static int TO_MSG = 1;
	}

	/**
	 * Sender avatars are cached through weak references; a cleared entry is treated as a miss and
	 * looked up in AccountDB again.
	 */
	private HashMap<String, WeakReference<Integer>> iconIdMap = new HashMap<String, WeakReference<Integer>>();
	private LayoutInflater layoutInflater;
	private int mMyIcon;
	private String mMyUserJid;

	public List<MsgModel> mNewsList = new ArrayList<MsgModel>();
	private Context mContext;
	private FontManagerImpl mFontManager;
	int hintSize;
	int timeAndNickSize;
	public SystemMsgListAdapter(Context context) {
		this.mContext = context;
		layoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mFontManager = TheApplication.mFontManager;
		ChildSharedPreference mSharedPreference = TheApplication.mSharedPreference;
		int modeAge = mSharedPreference.getModelAge();
		hintSize = mFontManager.getMessageSizeLele(modeAge);
		// Integer arithmetic rounds down: a message size of 31 px gives 31*4/5 = 124/5 = 24 px for
		// time and nickname.
		timeAndNickSize = hintSize * 4 / 5;

	}

	/**
	 * Only the own jid and icon are stored; together they decide which rows count as the user's
	 * own and which avatar those rows show.
	 */
	public void initUserInfo(int senderIcon, String myUserjId,
			int myIcon, BindshipModel bindModel) {
		mMyUserJid = myUserjId;
		mMyIcon = myIcon;
	}
	
	
	public MsgModel removeItem(int position){
		return mNewsList.remove(position);
	}

	/*更新消息队列*/
	public void updateMessage(List<MsgModel> newMsg) {
		// The adapter keeps the caller's list object itself, so later removals from that list
		// appear at the next redraw.
		mNewsList = newMsg;
		notifyDataSetChanged();
	}

	/*添加消息到队列*/
	public void appendMessage(ArrayList<MsgModel> msgs) {
		// Inserts at the front without calling notifyDataSetChanged, so the caller must trigger
		// the redraw.
		mNewsList.addAll(0, msgs);
	}

	/*获取消息队列长度*/
	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return (mNewsList != null && mNewsList.size() > 0) ? mNewsList.size()
				: 0;
	}

	/*获取消息队列项*/
	@Override
	public MsgModel getItem(int position) {
		return mNewsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MsgModel msg = mNewsList.get(position);
		boolean myMsg;
		// A null sender, or an own jid that was never set, makes the row incoming.
		myMsg = (msg.sender == null) ? false : msg.sender.equals(mMyUserJid);

		ViewHolder vh;
		String userId = msg.sender;
		// Recycled views are reused without re-checking the side; getItemViewType keeps left and
		// right layouts in separate pools so a reused view always matches its row.
		if (convertView == null) {
			if (myMsg) {
				convertView = layoutInflater.inflate(
						R.layout.bubblemessage_item_right, null);
			} else {
				convertView = layoutInflater.inflate(
						R.layout.bubblemessage_item_left, null);
			}
			vh = new ViewHolder();
			vh.mAvatar = (ImageView) convertView.findViewById(R.id.friend_avatar);
			vh.mTime = (TextView) convertView.findViewById(R.id.message_time);
			vh.mMessage = (TextView) convertView.findViewById(R.id.text_message);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		vh.mTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, timeAndNickSize);
		vh.mMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, hintSize);
		vh.mTime.setText(TimeUtil.getChatTime(mContext,
				Long.parseLong(msg.date)));
		// Action 1000 always shows the fixed icon, whoever the sender is.
		if (msg.action == 1000){
			vh.mAvatar.setImageResource(R.drawable.ruyi_liwubao_icon);
		}
		
		else if (myMsg) {
			vh.mAvatar.setImageResource(AccountController
					.getAccountAvatar(mMyIcon));
		} else {
			int iconId = 0;
			WeakReference<Integer> cachedIconId = iconIdMap.get(userId);
			if (cachedIconId == null || cachedIconId.get() == null) {
				iconId = AccountController.getAccountAvatar(AccountDB
						.getIconIdByUserId(mContext, userId));
				iconIdMap.put(userId, new WeakReference<Integer>(iconId));
			} else {
				iconId = cachedIconId.get();
			}
			vh.mAvatar.setImageResource(iconId);
		}
		
		if(msg.action==MsgModel.ACTION_GOTYE_NOTIFY){
			// 群组操作
			GotyeNotify notify=new Gson().fromJson(msg.rawData, GotyeNotify.class);
			GotyeUser u=notify.getSender();
			String nickName=AccountDB.getDisplayName(mContext, u.getNickName(), u.getUsername());
			if(notify.getType()==GroupNotifyType.INVITE){//邀请加入
				vh.mMessage.setText(mContext.getString(
						R.string.friend_intive_enter_group, nickName,
						notify.getGroup().getGroupName(),notify.getInviteStr()));
			}else if(notify.getType()==GroupNotifyType.APPLY){//申请加入
				vh.mMessage.setText(mContext.getString(
						R.string.friend_apply_enter_group, nickName,
						notify.getGroup().getGroupName(),notify.getInviteStr()));
			}else if(notify.getType()==GroupNotifyType.RESPAPPLY){//申请结果通知
				if(notify.isApplyJoinGroupAgree())
					vh.mMessage.setText(mContext.getString(
							R.string.apply_enter_group_agree, nickName,
							notify.getGroup().getGroupName(),notify.getInviteStr()));
				else
					vh.mMessage.setText(mContext.getString(
							R.string.apply_enter_group_refuse, nickName,
							notify.getGroup().getGroupName(),notify.getInviteStr()));
			}
		}		
		else {
			vh.mMessage.setText(MsgParser.getMsgContent(mContext, msg));
		}
		return convertView;
	}

	@Override
	public int getItemViewType (int position) {
		MsgModel msg = mNewsList.get(position);
		boolean myMsg = (msg.sender == null) ? false : msg.sender.equals(mMyUserJid);
               
        // Uses the same own-message rule as getView so that pooled views match their layout.
        return myMsg ? MsgType.TO_MSG : MsgType.COME_MSG;
    }
	
	@Override
	public int getViewTypeCount() {
		// Two types, one per layout, matching the MsgType constants.
		return 2;
	}
	
	public class ViewHolder {
		ImageView mAvatar;
		TextView mTime;
		TextView mMessage;
	}
}
