/*
 * Shows the signed-in user's reminders from a local database in three list sections, plus a banner
 * for the first entry of a fourth query and a count sent to the host activity. _doRefresh starts a
 * worker thread that runs four queries through AlarmDBHelper. After each query it posts a message
 * to a main-looper handler, which binds or updates the adapters, section headers, banner and empty
 * view. Taps open a detail or edit screen and long presses open a share, edit or delete dialog.
 * Results return through onActivityResult or as handler messages, and both can start another
 * refresh.
 */
package com.eldevan.lele.remind.alarm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.LeleDialog;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.qinjia_im.activity.StartGroupChatActivity;
import com.eldevan.lele.remind.AllEditNewActivity;
import com.eldevan.lele.remind.RemindActivity;
import com.eldevan.lele.remind.adapter.RemindsAdapter;
import com.eldevan.lele.remind.util.AlarmDBHelper;
import com.eldevan.lele.remind.util.AlarmUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * When the host activity is a RemindActivity, it receives the count of entries in the not-past
 * list each time that list is reloaded.
 */
public class RemindListFragment extends Fragment {
	private String TAG = "RecordFragment";
	private Context mContext;
	private ScrollView mRemindScrollview;
	private TextView mTodayTv;
	private TextView mAfterTomorrwTv;
	private TextView mPastTv;
	private ListView mTodayListView;
	private ListView mAfterTomorrowListView;
	private ListView mPastListView;
	/**
	 * The four lists are assigned on the refresh thread and read on the main thread by MyHandler
	 * after the matching message arrives.
	 */
	private List<Alarm> mTodayRemindList;
	private List<Alarm> mAfterTomorrowRemindList;
	private List<Alarm> mPastRemindList;
	/**
	 * Not shown in any list; it only feeds the host count and the banner, which uses its first
	 * element.
	 */
	private List<Alarm> mNotPastRemindList;
	private RemindsAdapter mTodayAdapter;
	private RemindsAdapter mAfterTomorrowAdapter;
	private RemindsAdapter mPastAdapter;

	private LinearLayout mEmptyLayout;
	private TextView mEmptyRemind;

	/**
	 * One code per query, so the handler knows which list and section to redraw; the same handler
	 * also receives AlarmUtil's delete result codes.
	 */
	private static final int MSG_REFRESH_TODAY_REMIND = 0;
	private static final int MSG_REFRESH_AFTER_REMIND = 1;
	private static final int MSG_REFRESH_PAST_REMIND = 2;
	private static final int MSG_REFRESH_NOT_PAST_REMIND = 3;
	/**
	 * Used both as the request code for the share picker and as the result code that picker must
	 * return.
	 */
	private static final int REQUEST_OBJECT = 2;

	private HeightManager.LELE_MODE mLeleMode;

	private LinearLayout mLastestLayout;
	private TextView mEvent, mTime;
	private UpdataTitleUnRemindCount mUpdataTitleUnRemindCount;
	private AccountModel mAccountModel;
	/**
	 * Member list handed to the share picker; the user's own jid is added only while it is empty,
	 * and it persists across dialogs.
	 */
	private List<String> oldUserJidList = new ArrayList<String>();
	public boolean mIsNewRemind = false; //进入提醒列表是否是建立新的提醒

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		// Otherwise the callback stays null and the handler skips the count update.
		if (mContext instanceof RemindActivity) {
			mUpdataTitleUnRemindCount = (UpdataTitleUnRemindCount) mContext;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public interface UpdataTitleUnRemindCount {

		public void updataUnRemindCount(int count);
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dropping the adapters makes the next onCreateView's first refresh build fresh adapters
		// and attach them to the new ListViews, instead of updating adapters bound to destroyed
		// views.
		mTodayAdapter = null;
		mAfterTomorrowAdapter = null;
		mPastAdapter = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_remind, null);
		// The account must be loaded before _doRefresh below, because every query uses its
		// user_jid.
		mAccountModel = TheApplication.mAccountController
				.getAccountInfo(mContext, false);
		// The mode picks the font sizes here and is passed to every RemindsAdapter.
		if (StorageUtils.getDefaultMode(mContext) == StorageUtils.MODE_YOUNG) {
			mLeleMode = HeightManager.LELE_MODE.Children;
		} else {
			mLeleMode = HeightManager.LELE_MODE.Parent;
		}

		mRemindScrollview = (ScrollView) view
				.findViewById(R.id.remind_scrollview);
		mLastestLayout = (LinearLayout) view.findViewById(R.id.lastest_layout);
		mEvent = (TextView) view.findViewById(R.id.event);
		mTime = (TextView) view.findViewById(R.id.time);

		mTodayTv = (TextView) view.findViewById(R.id.textview_remind_today);
		mTodayListView = (ListView) view
				.findViewById(R.id.listview_remind_today);

		mAfterTomorrwTv = (TextView) view
				.findViewById(R.id.textview_remind_after_tomorrow);
		mAfterTomorrowListView = (ListView) view
				.findViewById(R.id.listview_remind_after_tomorrow);

		mPastTv = (TextView) view.findViewById(R.id.textview_past_remind);
		mPastListView = (ListView) view.findViewById(R.id.remind_past_listview);
		// Event and time text use the list-hint size; section headers and the empty text use the
		// list-title size.
		int textSize = TheApplication.mFontManager
				.getLeleListHintSize(mLeleMode); /* 字符提示 */
		int hintSize = TheApplication.mFontManager
				.getLeleListTitleSize(mLeleMode); /* 分组提示 */
		mEvent.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		mTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		mTodayTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, hintSize);
		mAfterTomorrwTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, hintSize);
		mPastTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, hintSize);
		mEmptyLayout = (LinearLayout) view
				.findViewById(R.id.remind_empty_layout);
		mEmptyRemind = (TextView) view
				.findViewById(R.id.remind_empty_textview);
		mEmptyRemind.setTextSize(TypedValue.COMPLEX_UNIT_PX, hintSize);
		// Opens the editor in remind mode under request 6, so a saved new reminder returns to
		// onActivityResult and triggers a refresh.
		mEmptyRemind
				.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intentRemind = new Intent(mContext,
								AllEditNewActivity.class);
						intentRemind.putExtra("extras_show_who", AllEditNewActivity.EXTRAS_SHOW_REMIND);
						intentRemind.putExtra("ClockType", 200);
						startActivityForResult(intentRemind, 6);
					}
				});
		// All three lists share this pattern: a long press resolves the row through its own
		// adapter and opens the option dialog, and a tap opens the alarm.
		mTodayListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
										   int position, long id) {
				Alarm alarmEdit = mTodayAdapter.getItem(position);
				leleDialog(alarmEdit);
				return true;
			}
		});

		mTodayListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Alarm alarm = mTodayAdapter.getItem(position);
				intentActivity(alarm);
			}
		});
		mAfterTomorrowListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
												   View view, int position, long id) {
						Alarm alarmEdit = mAfterTomorrowAdapter
								.getItem(position);
						leleDialog(alarmEdit);
						return true;
					}
				});

		mAfterTomorrowListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Alarm alarm = mAfterTomorrowAdapter.getItem(position);
				intentActivity(alarm);
			}
		});
		mPastListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
										   int position, long id) {
				Alarm alarmEdit = mPastAdapter.getItem(position);
				leleDialog(alarmEdit);
				return true;
			}
		});

		mPastListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Alarm alarm = mPastAdapter.getItem(position);
				intentActivity(alarm);
			}
		});

		// The initial load happens only here; onResume does not reload, so later changes appear
		// through result or delete refreshes.
		_doRefresh(); /* 加载闹钟数据 */

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void intentActivity(Alarm alarm) {
		Intent intent = new Intent();
		if (alarm.type == AlarmUtil.ALARM_TYPE_TODO) {
			intent.setClass(mContext, AllEditNewActivity.class);
			intent.putExtra("extras_show_who", AllEditNewActivity.EXTRAS_SHOW_TODO);
		} else {
			intent.setClass(mContext, RemindDetail.class);
		}
		if (alarm.shareStatus == 2 || alarm.shareStatus == 3) {
			if (alarm.shareStatus == 2) {
				RemoteAlarmManager.sendAlarmMessageFeedback(alarm);
			}
			alarm.shareStatus = 1;
			alarm.isRemind = true;
			AlarmDBHelper.setAlarm(mContext, alarm); /* 设置共享的确认状态 */
			_doRefresh(); /* 修改状态后重新加载闹钟数据 */

		}
		intent.putExtra("alarm_id", alarm.id);
		startActivityForResult(intent, 6);

	}

	/**
	 * Dialog positions follow R.array.remind_edit: 0 shares, 1 edits, 2 deletes. Delete passes
	 * mHandler, so its outcome arrives as an AlarmUtil message code handled in MyHandler.
	 */
	private void leleDialog(final Alarm alarm) {
		final LeleDialog mEditDialog = new LeleDialog(mContext);
		mEditDialog.setDialogHeadTitle(R.string.option_title);
		mEditDialog.setDialogBodyList(R.array.remind_edit);
		mEditDialog
				.setOnDialogBodyListItemClickListener(new LeleDialog.OnDialogBodyListItemClickListener() {
					@Override
					public void dialogBodyListItemClickListener(int position) {
						switch (position) {

							case 0: {
								Intent shareIntent = new Intent(mContext,
										StartGroupChatActivity.class);
								shareIntent.putExtra("whetherCreateGroupChat",
										false);
								shareIntent.putExtra("extra_is_have_own", true); /*
															 * 共享提醒支持自己
															 */
								if ((oldUserJidList == null || oldUserJidList
										.size() == 0)) {
									oldUserJidList
											.add(mAccountModel.user_jid); /* 添加自己 */
								}
								Bundle data = new Bundle();
								data.putParcelable("extra_alarm_model", alarm);
								shareIntent.putExtras(data);
								shareIntent.putExtra("group_member",
										(Serializable) oldUserJidList);
								startActivityForResult(shareIntent,
										REQUEST_OBJECT);
							}
							break;
							case 1: {
								Intent intent = new Intent(mContext,
										AllEditNewActivity.class);
								intent.putExtra("extras_show_who", AllEditNewActivity.EXTRAS_SHOW_REMIND);
								intent.putExtra("alarm_id", alarm.id);
								startActivityForResult(intent, 6);
								break;
							}
							case 2:
								AlarmDBHelper.deleteAlarm(mContext, alarm.id,
										alarm.alertTime, mHandler);
								break;
							default:
								break;
						}
						// Runs for every position, including unmatched ones, so the dialog always
						// closes after a choice.
						mEditDialog.dialogHide();
					}
				});

	}

	/**
	 * Keeps the database queries off the main thread. Each call starts a new thread.
	 */
	public void _doRefresh() {
		new Thread() {
			public void run() {
				super.run();
				initAlarmListData();
			};
		}.start();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {

			// The picker returns jids as one semicolon-separated string, for example "a;b" becomes
			// ["a", "b"]. The alarm to send comes back in the result intent, not from a field
			// here.
			case REQUEST_OBJECT: {
				if (resultCode == REQUEST_OBJECT) {
					String userjids = data.getStringExtra("createGroupImei");
					String userNames = data
							.getStringExtra("createGroupNickname");

					String[] jids = userjids.split(";");
					List<String> shareToUserjid = new ArrayList<String>();
					Collections.addAll(shareToUserjid, jids);
					RemoteAlarmManager.sendAlarmMessage(mContext,
							(Alarm) data.getParcelableExtra("extra_alarm_model"),
							shareToUserjid, userNames, mAccountModel);
				}
			}
			break;
			case 6: {
				if (data != null && resultCode == Activity.RESULT_OK) {
					boolean isNewRemind = data.getBooleanExtra(
							"NewRemindAlarm", false);
					boolean isNewTodo = data.getBooleanExtra(
							"NewTodoAlarm", false);
					if (isNewRemind || isNewTodo) {
						_doRefresh();
						mIsNewRemind = true;
					} else {
						mIsNewRemind = false;
					}
				}

				break;
			}
			default:
				break;
		}
	}

	/**
	 * Queries with selector 1 for today's section. Each load method follows the same pattern:
	 * assign the field, then post its message code for the main thread to render.
	 */
	private void loadTodayRemindList() {
		mTodayRemindList = AlarmDBHelper.getAlarmByRemind(mContext,
				mAccountModel.user_jid, 1, 250);
		Message message = new Message();
		message.what = MSG_REFRESH_TODAY_REMIND;
		mHandler.sendMessage(message);
		mTodayListView.setFocusable(false);
	}

	/**
	 * Same as the today load, with selector 4, feeding the after-tomorrow section.
	 */
	private void loadmAfterTomorrowList() {
		mAfterTomorrowRemindList = AlarmDBHelper.getAlarmByRemind(mContext,
				mAccountModel.user_jid, 4, 250);
		Message message = new Message();
		message.what = MSG_REFRESH_AFTER_REMIND;
		mHandler.sendMessage(message);
		mAfterTomorrowListView.setFocusable(false);
	}

	/**
	 * Same pattern with selector -1, feeding the past section.
	 */
	private void loadPastRemindList() {
		mPastRemindList = AlarmDBHelper.getAlarmByRemind(mContext,
				mAccountModel.user_jid, -1, 250);
		Message message = new Message();
		message.what = MSG_REFRESH_PAST_REMIND;
		mHandler.sendMessage(message);
		mPastListView.setFocusable(false);
	}

	/**
	 * Selector 5; this result drives the host count and the banner rather than a list view.
	 */
	private void loadNotPastRemindList() {
		mNotPastRemindList = AlarmDBHelper.getAlarmByRemind(mContext,
				mAccountModel.user_jid, 5, 250);
		Message message = new Message();
		message.what = MSG_REFRESH_NOT_PAST_REMIND;
		mHandler.sendMessage(message);
		mPastListView.setFocusable(false);
	}

	/**
	 * The handler receives messages in this order: today, after, past, not-past.
	 */
	private void initAlarmListData() {
		loadTodayRemindList();
		loadmAfterTomorrowList();
		loadPastRemindList();
		loadNotPastRemindList();
	}

	/**
	 * Bound to the main looper, so every view change below runs on the UI thread even though the
	 * data is loaded elsewhere.
	 */
	@SuppressLint("HandlerLeak")
	private class MyHandler extends Handler {

		public MyHandler(Looper mainLooper) {
			super(mainLooper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

				case MSG_REFRESH_TODAY_REMIND:
					// The first message after view creation builds the adapter and attaches it;
					// later ones only swap its data.
					if (mTodayAdapter != null) {
						mTodayAdapter.updateListData(mTodayRemindList);
					} else {
						mTodayAdapter = new RemindsAdapter(mContext,
								mTodayRemindList, false, mLeleMode);
						mTodayListView.setAdapter(mTodayAdapter);
					}
					mTodayListView.setFocusable(false);
					if (null != mTodayRemindList && mTodayRemindList.size() > 0) {
						mTodayTv.setVisibility(View.VISIBLE);
						mTodayTv.setText(mContext.getString(R.string.string_today_remind,mTodayRemindList.size()));
					} else {
						mTodayTv.setVisibility(View.GONE);
					}
					break;
				case MSG_REFRESH_AFTER_REMIND:
					if (mAfterTomorrowAdapter != null) {
						mAfterTomorrowAdapter
								.updateListData(mAfterTomorrowRemindList);
					} else {
						mAfterTomorrowAdapter = new RemindsAdapter(mContext,
								mAfterTomorrowRemindList, false, mLeleMode);
						mAfterTomorrowListView.setAdapter(mAfterTomorrowAdapter);

					}
					if (null != mAfterTomorrowRemindList
							&& mAfterTomorrowRemindList.size() > 0) {
						mAfterTomorrwTv.setVisibility(View.VISIBLE);
						mAfterTomorrwTv
								.setText(mContext.getString(R.string.string_after_remind,
										mAfterTomorrowRemindList.size()));
					} else {
						mAfterTomorrwTv.setVisibility(View.GONE);
					}

					mAfterTomorrowListView.setFocusable(false);
					break;
				case MSG_REFRESH_PAST_REMIND:
					if (mPastAdapter != null) {
						mPastAdapter.updateListData(mPastRemindList);
					} else {
						mPastAdapter = new RemindsAdapter(mContext,
								mPastRemindList, false, mLeleMode);
						mPastListView.setAdapter(mPastAdapter);
					}
					mPastListView.setFocusable(false);
					if (null != mPastRemindList && mPastRemindList.size() > 0) {
						mPastTv.setVisibility(View.VISIBLE);
						mPastTv.setText(mContext.getString(R.string.string_past_remind,mPastRemindList.size()));
					} else {
						mPastTv.setVisibility(View.GONE);
					}
					break;
				case MSG_REFRESH_NOT_PAST_REMIND:
					// A null list counts as zero, so the host gets 0 and the banner is hidden.
					int notPastListZie = 0;
					if (null == mNotPastRemindList) {
						notPastListZie = 0;
					} else {
						notPastListZie = mNotPastRemindList.size();
					}
					if (mUpdataTitleUnRemindCount != null) {
						mUpdataTitleUnRemindCount.updataUnRemindCount(notPastListZie);
					}

					if (notPastListZie > 0) {
						mLastestLayout.setVisibility(View.VISIBLE);
						// The banner shows the "distance" string and the first entry's title;
						// AlarmUtil formats that entry's time text in red.
						mEvent.setText(mContext.getString(R.string.distance) + " " + mNotPastRemindList.get(0).title);
						AlarmUtil.setTimeDistanceColorSize(mContext, mNotPastRemindList.get(0), mContext.getResources().getColor(R.color.red), mTime);
					} else {
						mLastestLayout.setVisibility(View.GONE);
					}

					break;
				case AlarmUtil.MSG_DELETE_ALARM_FAIL:
					RuyiToast.show(mContext, R.string.alarmDeleteFail);
					break;
				// After a successful delete the lists reload and the flag is raised as for a new
				// reminder.
				case AlarmUtil.MSG_DELETE_ALARM_SUCCESS:
					RuyiToast.show(mContext, R.string.alarmDeleteTip);
					_doRefresh();
					mIsNewRemind = true;
					break;
				case AlarmUtil.MSG_DELETE_ALARM_NOT_NETWORK:
					RuyiToast.show(mContext, R.string.no_network);
					break;

				default:
					break;
			}
			// Runs after every message, using adapter counts. Adapters not yet created count as
			// empty, so after only the today message with zero rows the empty layout shows; a
			// later message with rows switches back to the scroll view.
			if ((mTodayAdapter == null || mTodayAdapter.getCount() <= 0)
					&& (mAfterTomorrowAdapter == null || mAfterTomorrowAdapter
					.getCount() <= 0)
					&& (mPastAdapter == null || mPastAdapter.getCount() <= 0)) { /* 显示空指引 */
				mRemindScrollview.setVisibility(View.GONE);
				mEmptyLayout.setVisibility(View.VISIBLE);
			} else {
				mRemindScrollview.setVisibility(View.VISIBLE);
				mEmptyLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Created with the fragment, so it already exists when onCreateView's first refresh posts to
	 * it.
	 */
	private MyHandler mHandler = new MyHandler(Looper.getMainLooper());
}
