package com.eldevan.lele.remind.alarm;

import android.content.Context;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.account.AccountController;
import com.eldevan.common.account.AccountDB;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.utils.BitmapUtil;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.remind.util.AlarmDBHelper;
import com.eldevan.lele.remind.util.AlarmUtil;

import java.util.List;

public class TodoListAdapter extends BaseAdapter {
	private String tag = "TodoAdapter";
	private HeightManager.LELE_MODE mLeleMode = HeightManager.LELE_MODE.Children;
	private Context mContext;
	private List<Alarm> mList;
	private LayoutInflater mInflater;
	/**
	 * One field is shared by all getView calls and is reassigned on each call, so it only ever
	 * refers to the row being bound at that moment.
	 */
	private ViewHolder mHolder;
	// 系统字体个性化设置
	private HeightManager mHeightManager;
	private FontManagerImpl mImpl;
	private int mViewHeight; // 列表高度
	private int mIconHeight; // icon高度
	private int mViewMargin; // 两边间距
	private int mTextType;
	private int mListTtitleSize; // 字体样式
	private int mListHintSize;
	private int mListTimeSize;
	private Handler mHandler;
	private AccountModel mAccountModel;
	private AccountController mController;

	public class ViewHolder {
		CheckBox mItemCbx;
		ImageView mItemIcon;
		TextView mItemCon = null;
		TextView mItemTime;
		TextView mItemHowMuchCon;
		TextView mItemPriority = null;
	}

	/**
	 * Keeps the caller's list object rather than a copy, so the caller and this adapter see the
	 * same items. Sizes come from the mode given here, so switching the mode later needs a new
	 * adapter.
	 */
	public TodoListAdapter(Context context, List<Alarm> msgTodoList,
			HeightManager.LELE_MODE leleMode, Handler handler) {
		mContext = context;
		mList = msgTodoList;
		mHandler = handler;
		mInflater = LayoutInflater.from(mContext);
		mLeleMode = leleMode;
		// 字体切换
		mHeightManager = TheApplication.mHeightManager;
		mImpl = TheApplication.mFontManager;
		mController = TheApplication.mAccountController;
		// Read once here; getView compares each alarm's creator against this account's user_jid.
		mAccountModel = mController.getAccountInfo(mContext, false);
		mViewHeight = (int) mHeightManager.getLeleMsgListHeight(mLeleMode);
		mIconHeight = mHeightManager.getLeleIconHeight(mLeleMode);
		mViewMargin = mHeightManager.getLeleLeftMargin(mLeleMode);
		mTextType = TypedValue.COMPLEX_UNIT_PX;
		mListTtitleSize = mImpl.getLeleListTitleSize(mLeleMode);
		mListHintSize = mImpl.getLeleListHintSize(mLeleMode);
		mListTimeSize = mImpl.getLeleListTimeSize(mLeleMode);
	}

	/**
	 * Appends rather than replaces, and the appended items also show up in the caller's list
	 * because it is the same object.
	 */
	public void updateTodo(List<Alarm> list) {
		mList.addAll(list);
		notifyDataSetChanged();
	}

	public void addTodo(Alarm mAlarm) {
		mList.add(mAlarm);
		notifyDataSetChanged();
	}

	/**
	 * Removes the first element that equals the given alarm; if none matches, the list is
	 * unchanged, but the list still refreshes.
	 */
	public void removeTodo(Alarm mAlarm) {
		mList.remove(mAlarm);
		notifyDataSetChanged();
	}

	/**
	 * Removes by index, so pos must lie between 0 and size minus one, or the list throws.
	 */
	public void removeTodo(int pos) {
		mList.remove(pos);
		notifyDataSetChanged();
	}

	public List<Alarm> getTodoList() {
		return mList;
	}

	@Override
	public int getCount() {
		// A null list counts as 0 rows, so the ListView never calls getItem or getView for it.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Alarm getItem(int pos) {
		return mList.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		final Alarm alarm = mList.get(pos);
		// 0 means a plain title, 1 means this account created an alarm answered by someone else,
		// and 2 means someone else created it. For example, id 5 with creator A and response B
		// gives 1 when the account is A and 2 otherwise. An id of 0 or less, or a creator equal to
		// the response, keeps 0.
		int receiveOrSend = 0;
		if (alarm.id > 0 && !alarm.creator.equals(alarm.response)) {
			if (alarm.creator.equals(mAccountModel.user_jid)) {
				receiveOrSend = 1;
			} else {
				receiveOrSend = 2;
			}
		}
		// Sizes, the checkbox drawable and the layout params are set only when a row is first
		// inflated, because a recycled row keeps them.
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.todo_list_item, null);
			mHolder.mItemCbx = (CheckBox) convertView
					.findViewById(R.id.todo_item_cbx);
			int checkbg = R.drawable.ruyicommon_checkbox_selector;
			if (mLeleMode == HeightManager.LELE_MODE.Parent) {
				checkbg = R.drawable.ruyicommon_big_checkbox_selector;
			}
			mHolder.mItemCbx.setButtonDrawable(checkbg);
			mHolder.mItemIcon = (ImageView) convertView
					.findViewById(R.id.icon_todo_item);
			mHolder.mItemCon = (TextView) convertView
					.findViewById(R.id.todo_item_contnet);
			mHolder.mItemTime = (TextView) convertView
					.findViewById(R.id.todo_item_time);
			mHolder.mItemHowMuchCon = (TextView) convertView
					.findViewById(R.id.todo_item_how_much_content);
			mHolder.mItemPriority = (TextView) convertView
					.findViewById(R.id.todo_item_priority);
			AbsListView.LayoutParams groupLayoutLP = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, mViewHeight);
			convertView.setLayoutParams(groupLayoutLP);
			convertView.setPadding(mViewMargin, 0, mViewMargin, 0);
			RelativeLayout.LayoutParams iconLp = (RelativeLayout.LayoutParams) mHolder.mItemIcon
					.getLayoutParams();
			iconLp.width = mIconHeight;
			iconLp.height = mIconHeight;
			mHolder.mItemIcon.setLayoutParams(iconLp);
			mHolder.mItemCon.setTextSize(mTextType, mListTtitleSize);
			mHolder.mItemTime.setTextSize(mTextType, mListTimeSize);
			mHolder.mItemHowMuchCon.setTextSize(mTextType, mListTimeSize);
			mHolder.mItemPriority.setTextSize(mTextType, mListTimeSize);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// Everything from here on runs for every call, so each optional view is set to visible or
		// gone in both branches. Otherwise a recycled row would keep the state of its previous
		// alarm.
		mHolder.mItemCbx.setChecked(alarm.isComplete);
		String uri = alarm.creator;
		BitmapUtil.getBitMapFromSdCard(mContext, mHolder.mItemIcon, uri, 2);
		String content = "";
		// Case 1 names the responder and case 2 names the creator. Both fill the string_come_from
		// format with a verb string and "name(title)", using the jid itself when no display name
		// is found.
		if (receiveOrSend == 1) {
			content = AccountDB.getDisplayName(mContext, alarm.response,
					alarm.response);
			content = mContext.getString(R.string.string_come_from,
					mContext.getString(R.string.string_issue), content
							+ "(" + alarm.title + ")");
		} else if (receiveOrSend == 2) {
			content = AccountDB.getDisplayName(mContext, alarm.creator,
					alarm.creator);
			content = mContext.getString(R.string.string_come_from,
					mContext.getString(R.string.string_come), content + "("
							+ alarm.title + ")");
		} else {
			content = alarm.title;
		}
		mHolder.mItemCon.setText(content);
		// An alertTime of -1 hides the time, and the content is then centred vertically instead of
		// sitting at the bottom of the row.
		if (alarm.alertTime == -1L) {
			mHolder.mItemTime.setVisibility(View.GONE);
			mHolder.mItemCon.setGravity(Gravity.CENTER_VERTICAL);
		} else {
			mHolder.mItemCon.setGravity(Gravity.BOTTOM);
			mHolder.mItemTime.setVisibility(View.VISIBLE);
			mHolder.mItemTime.setText(alarm.getTodoDateTimeString(mContext));
		}
		// The description is parsed as a JSON subtask list. With 5 subtasks and a helper count of
		// 2, the row shows "2/5", but "5/5" once the alarm is complete. An empty or unparsable
		// list hides the counter.
		if (alarm.description != null && alarm.description.length() > 0) {
			List<Todo> mTodoList = AlarmUtil.getTodoListForJson(alarm.description);
			if(mTodoList != null && mTodoList.size() > 0){
				int todoUnFinishSize = AlarmUtil.getTodoListForFinishedCount(mTodoList);
				int todoSize = mTodoList.size();
				if (alarm.isComplete) {
					mHolder.mItemHowMuchCon.setText(todoSize + "/" + todoSize);
				} else {
					mHolder.mItemHowMuchCon.setText(todoUnFinishSize + "/" + todoSize);
				}
				mHolder.mItemHowMuchCon.setVisibility(View.VISIBLE);
			}else{
				mHolder.mItemHowMuchCon.setVisibility(View.GONE);
			}
		}else{
			mHolder.mItemHowMuchCon.setVisibility(View.GONE);
		}
		if (alarm.priority == 1) {
			mHolder.mItemPriority.setVisibility(View.VISIBLE);
		}
		// Only alarms from another creator (case 2) with shareStatus 2 or 3 show the red label.
		// Every other row hides it, whatever the priority.
		if ((receiveOrSend == 2 && alarm.shareStatus == 2)
				|| (receiveOrSend == 2 && alarm.shareStatus == 3)) {
			mHolder.mItemPriority.setText(R.string.old_market_actived_btn);
			mHolder.mItemPriority.setTextColor(mContext.getResources().getColor(
					R.color.common_color_red));
			mHolder.mItemPriority.setVisibility(View.VISIBLE);
		} else {
			mHolder.mItemPriority.setVisibility(View.GONE);
		}
		// The listener is set again on each bind so that a recycled checkbox updates the alarm of
		// its current row. The captured alarm is changed in place, and the database is updated
		// before the handler is notified.
		mHolder.mItemCbx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alarm.isComplete = ((CheckBox) v).isChecked();
				AlarmDBHelper.updateIsTodoFinish(mContext, alarm,
						alarm.isComplete);
				if (mHandler != null) {
					mHandler.sendEmptyMessage(20);
				}
			}
		});
		return convertView;
	}

}
