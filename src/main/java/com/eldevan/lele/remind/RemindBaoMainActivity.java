/*
 * Hosts a two-page pager, with a record list at position 0 and a calendar at position 1, plus a
 * bottom tab bar, a title bar whose right button changes role by page, and a slide-up menu for
 * creating festivals, reminders and to-dos. onCreate schedules the next alert and then builds the
 * title, the pager and the bottom bar in that order, because initBottom moves the pager and the
 * popup reads the record fragment created in initView. Extra list pages are appended to the shared
 * fragment list the first time the popup asks for them, and their pager index is recorded then.
 * Results from the create screens tell the record fragment which list to reload, and on destroy a
 * background thread reads unsynchronised alarms when the network is connected.
 */
package com.eldevan.lele.remind;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.GroupPopupWindow;
import com.eldevan.common.widget.HappyTopBarView;
import com.eldevan.lele.ChildSharedPreference;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.remind.adapter.RemindFragmentAdapter;
import com.eldevan.lele.remind.alarm.Alarm;
import com.eldevan.lele.remind.alarm.FestvalEditNew;
import com.eldevan.lele.remind.alarm.RemindListFragment;
import com.eldevan.lele.remind.alarm.RemindShareListFragment;
import com.eldevan.lele.remind.alarm.TodoListFragment;
import com.eldevan.lele.remind.util.AlarmDBHelper;
import com.eldevan.lele.widget.BanScrollViewpager;
import com.eldevan.lele.widget.WidgetUpMenu;

import java.util.ArrayList;
import java.util.List;

public class RemindBaoMainActivity extends FragmentActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener, WidgetUpMenu.OnDisplayMenuListener {
	private static final String TAG = RemindBaoMainActivity.class.getSimpleName();

	private Context mContext;
	private HappyTopBarView mTitle = null;
	private BanScrollViewpager mRemindBaoPager;
	private RemindFragmentAdapter mRemindPagerAdapter;
	private List<Fragment> mRemindPagerList;
	private RecordFragment mRecordFragment;
	private RemindListFragment mRemindListFragment;
	private TodoListFragment mTodoListFragment;
	private RemindShareListFragment mShareListFragment;
	private ImageView mRemindRecordImage, mRemindCalendarImage;
	private TextView mRemindRecordText, mRemindCalendarText;

	private ChildSharedPreference mPreference;
	private GroupPopupWindow mPopup;
	private WidgetUpMenu mUpMenu;
	private View mCalendarLayer;
	private AccountModel mUserModel;
	// 字体大小
	private int mFontSize;
	/**
	 * Mirrors whether the slide-up menu's dim layer is shown; set only in displayMenuListener and
	 * read by onKeyDown to close the menu instead of passing the key on.
	 */
	private boolean mLayerVisible = false;
	/**
	 * 判断是否为当天生日，默认为 true
	 */
	private boolean mShowToDay = true;
	/**
	 * 0：点击标题右侧按钮弹出分类菜单，1：回调日历页的当天生日提醒
	 */
	private int TITLE_OPTION_TYPE = 0;

	/**
	 * REMIND_RECORD and REMIND_CALENDAR serve both as pager positions and as values of
	 * TITLE_OPTION_TYPE.
	 */
	private static final int REMIND_RECORD = 0;
	private static final int REMIND_CALENDAR = 1;
	/**
	 * Not final: each is overwritten with the real position when its page is appended, so these
	 * starting values hold only until then.
	 */
	private static int REMIND_TODO_INDEX = 2;
	private static int REMIND_LIST_INDEX = 3;
	private static int REMIND_SHARE_INDEX = 4;

	/**
	 * These match the item order built in initBottom, so a menu item's loop index selects its
	 * case.
	 */
	private static final int NEW_FESTIVAL = 0;
	private static final int NEW_REMIND = 1;
	private static final int NEW_TODO = 2;

	public static final int REQUEST_CODE_FESTVAL_NEW = 1;
	public static final int REQUEST_CODE_FESTVAL_DETAILS = 2;
	public static final int REQUEST_CODE_TODO_NEW = 3;
	public static final int REQUEST_CODE_TODO_LIST = 4;
	public static final int REQUEST_CODE_REMIND_NEW = 5;
	public static final int REQUEST_CODE_REMIND_DETAILS = 6;
	public static final int REQUEST_CODE_REMIND_LIST = 7;

	/**
	 * Message codes for mEventHandler; MSG_NOTIFY_FRAGMENT must carry a Boolean in obj.
	 */
	private static final int MSG_ERROR = 0;
	private static final int MSG_DATA = 1;
	private static final int MSG_USER_LOGIN = 2;
	public static final int MSG_NOTIFY_FRAGMENT = 3;

	/**
	 * Boolean extras read from result intents in onActivityResult; a missing extra counts as
	 * false, so nothing is reloaded.
	 */
	public static final String NEW_FESTIVAL_ALARM = "NewFestvalAlarm";
	public static final String NEW_TODO_ALARM = "NewTodoAlarm";
	public static final String NEW_REMIND_ALARM = "NewRemindAlarm";

	private List<Alarm> mAllAlarm;
	private OnTitleRightCallback mTitleCallback;

	public interface OnRemindChangedListener {
		void refreshMessageUI();
	}

	/**
	 * Called when the title's right button is pressed while the calendar page is the active option
	 * type.
	 */
	public interface OnTitleRightCallback {
		void callBack();
	}

	private AccountModel getAccountModel() {
		return mUserModel;
	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// 设置下一次提醒
		AlarmDBHelper.setNextAlert(this);

		setContentView(R.layout.activity_remind_bao);
		mContext = this;
		mPreference = TheApplication.mSharedPreference;
		// Young mode maps to the Children title size; any other stored mode maps to Parent.
		HeightManager.LELE_MODE leleMode;
		if (StorageUtils.getDefaultMode(this) == StorageUtils.MODE_YOUNG) {
			leleMode = HeightManager.LELE_MODE.Children;
		} else {
			leleMode = HeightManager.LELE_MODE.Parent;
		}
		mFontSize = TheApplication.mFontManager.getLeleTitleSize(leleMode);
		mUserModel = TheApplication.mAccountController.getAccountInfo(this, false);
		initTitle();
		initView();
		initBottom();

		checkLocalAlarm();
	}

	public void checkLocalAlarm() {
	}

	private void initTitle() {
		mTitle = (HappyTopBarView) findViewById(R.id.alarm_title);
		mTitle.setLeftTextViewVisible(true);
		mTitle.setLeftText(R.string.alarmbaby);
		mTitle.setRightAddRelaVisible(false);
		mTitle.setRightConfirmBtnVisible(true);
		mTitle.setRightConfirmBtnBackground(R.drawable.icon_has_type);
		mTitle.setRightConfirmText(R.string.all);
		mTitle.setRightConfirmTextSize(mFontSize);
		mTitle.setOnRightConfirmBtnClickListener(new HappyTopBarView.OnRightConfirmBtnClickListener() {

			@Override
			public void onRightConfirmBtnClickListener() {
				// On the record page the popup is built at the first tap and reused afterwards; on
				// the calendar page the tap goes to the registered callback, and nothing happens
				// if none is set.
				switch (TITLE_OPTION_TYPE) {
				case REMIND_RECORD:
					// 显示所有的 list
					if (mPopup == null)
						mPopup = getPopupWindow();
					mPopup.showPopup(mTitle);
					break;
				case REMIND_CALENDAR:
					if (mTitleCallback != null) {
						mTitleCallback.callBack();
					}
					break;
				default:
					break;
				}
			}
		});
		mTitle.setRightSearchRelaVisible(false);
		mTitle.setOnLeftImageClickListener(new HappyTopBarView.OnLeftImageClickListener() {

			@Override
			public void onLeftImageClickListener() {
				finish();
			}
		});
	}

	/**
	 * Positions follow the order of remind_menus_option: 0 and 3 both return to the record page
	 * and differ only in the festival flag, while 1, 2 and 4 open list pages that are added on
	 * demand.
	 */
	private GroupPopupWindow getPopupWindow() {
		GroupPopupWindow popup = new GroupPopupWindow(mContext,
				getResources().getStringArray(R.array.remind_menus_option), null);
		popup.setItemClick(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View convertView, int position, long id) {
				switch (position) {
				case 0:
					mRemindBaoPager.setCurrentItem(REMIND_RECORD);
					mRecordFragment.showFestival(false);
					mTitle.setRightConfirmText(R.string.all);
					break;
				case 1:
					// 定位到对应某一页
					if (mRemindListFragment == null) {
						mRemindListFragment = new RemindListFragment();
						mRemindPagerList.add(mRemindListFragment);
						REMIND_LIST_INDEX = mRemindPagerList.size() - 1;
						// The adapter must learn the new count before setCurrentItem, since
						// ViewPager clamps the target to the last page it knows about.
						mRemindPagerAdapter.notifyDataSetChanged();
					}
					mRemindBaoPager.setCurrentItem(REMIND_LIST_INDEX);
					mTitle.setRightConfirmText(R.string.remind);
					break;
				case 2:
					// 定位到对应某一页
					if (mTodoListFragment == null) {
						mTodoListFragment = new TodoListFragment();
						mRemindPagerList.add(mTodoListFragment);
						REMIND_TODO_INDEX = mRemindPagerList.size() - 1;
						mRemindPagerAdapter.notifyDataSetChanged();
					}
					mRemindBaoPager.setCurrentItem(REMIND_TODO_INDEX);
					mTitle.setRightConfirmText(R.string.todo);
					break;
				case 3:
					mRemindBaoPager.setCurrentItem(REMIND_RECORD);
					mTitle.setRightConfirmText(R.string.festival);
					mRecordFragment.showFestival(true);
					break;
				case 4:
					if (mShareListFragment == null) {
						mShareListFragment = new RemindShareListFragment();
						mRemindPagerList.add(mShareListFragment);
						REMIND_SHARE_INDEX = mRemindPagerList.size() - 1;
						mRemindPagerAdapter.notifyDataSetChanged();
					}
					mRemindBaoPager.setCurrentItem(REMIND_SHARE_INDEX);
					mTitle.setRightConfirmText(R.string.share);
					break;
				default:
					break;
				}
				// Reached for every position, including unknown ones. mPopup is already assigned
				// by the time any click can arrive.
				mPopup.hiddenPopup();
			}
		});
		return popup;
	}

	/**
	 * The fragment list is shared with the adapter, so pages appended later by the popup appear
	 * once notifyDataSetChanged is called.
	 */
	private void initView() {
		mRemindBaoPager = (BanScrollViewpager) findViewById(R.id.remind_pager);
		mCalendarLayer = findViewById(R.id.calendar_layer);
		mRemindPagerList = new ArrayList<Fragment>();
		mRecordFragment = new RecordFragment();
		CalendarFragment calendarFragment = new CalendarFragment();
		mRemindPagerList.add(mRecordFragment);
		mRemindPagerList.add(calendarFragment);
		mRemindPagerAdapter = new RemindFragmentAdapter(getSupportFragmentManager(), mRemindPagerList);
		mRemindBaoPager.setAdapter(mRemindPagerAdapter);
		mRemindBaoPager.setOnPageChangeListener(this);
		mCalendarLayer.setOnClickListener(this);
	}

	private void initBottom() {
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.some_bottom_layout);
		LinearLayout remindRecordLayout = (LinearLayout) findViewById(R.id.add_left_layout);
		mRemindRecordImage = (ImageView) findViewById(R.id.add_left_image);
		mRemindRecordText = (TextView) findViewById(R.id.add_left_text);
		ImageView addRemind = (ImageView) findViewById(R.id.some_add);
		LinearLayout remindCalendarLayout = (LinearLayout) findViewById(R.id.add_right_layout);
		mRemindCalendarImage = (ImageView) findViewById(R.id.add_right_image);
		mRemindCalendarText = (TextView) findViewById(R.id.add_right_text);
		mUpMenu = (WidgetUpMenu) findViewById(R.id.calendar_up_menu);
		mUpMenu.setOnDisplayListener(this);

		// The order must match NEW_FESTIVAL, NEW_REMIND and NEW_TODO, and new_summary needs at
		// least three entries or the loop fails on indexing.
		final int[] ADD_SELECTION = { R.drawable.icon_clock_birthday, R.drawable.icon_clock_remind, R.drawable.icon_clock_todo, };
		String[] newName = getResources().getStringArray(R.array.new_summary);
		int length = ADD_SELECTION.length;
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		for (int i = 0; i < length; i++) {
			View view = inflater.inflate(R.layout.add_matter_item, null);
			ImageView image = (ImageView) view.findViewById(R.id.new_image);
			TextView text = (TextView) view.findViewById(R.id.new_name);
			// mFontSize is applied as raw pixels here, as it is for the title text.
			text.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
			image.setBackgroundResource(ADD_SELECTION[i]);
			text.setText(newName[i]);
			// A final copy lets each listener keep its own loop index.
			final int position = i;
			mUpMenu.addItem(view, new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent intent;
					switch (position) {
					case NEW_FESTIVAL:
						intent = new Intent(mContext, FestvalEditNew.class);
						startActivityForResult(intent, REQUEST_CODE_FESTVAL_NEW);
						break;
					case NEW_REMIND:
						intent = new Intent(mContext, AllEditNewActivity.class);
						intent.putExtra("extras_show_who", AllEditNewActivity.EXTRAS_SHOW_REMIND);
						startActivityForResult(intent, REQUEST_CODE_REMIND_NEW);
						break;
					case NEW_TODO:
						intent = new Intent(mContext, AllEditNewActivity.class);
						intent.putExtra("extras_show_who", AllEditNewActivity.EXTRAS_SHOW_TODO);
						startActivityForResult(intent, REQUEST_CODE_TODO_NEW);
						break;
					default:
						break;
					}
					// Fades out the dim layer after any item is chosen, with or without starting
					// an activity.
					displayMenuListener(false);
				}
			});
		}
		remindRecordLayout.setOnClickListener(this);
		addRemind.setOnClickListener(this);
		remindCalendarLayout.setOnClickListener(this);
		mRemindBaoPager.setCurrentItem(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.calendar_layer:
			mUpMenu.startSwitchAnimation(true);
			break;
		case R.id.add_left_layout:
			mRemindBaoPager.setCurrentItem(0);
			// The left tab always clears the festival filter and resets the title to all. The
			// right tab only changes page and leaves the title to onPageSelected.
			mRecordFragment.showFestival(false);
			// 所有
			mTitle.setRightConfirmText(R.string.all);
			break;
		case R.id.add_right_layout:
			mRemindBaoPager.setCurrentItem(1);
			break;
		case R.id.some_add:
			mUpMenu.startSwitchAnimation(true);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each case requires RESULT_OK, non-null data and its own flag. REQUEST_CODE_TODO_LIST
		// shares the remind branch, so it reads NEW_REMIND_ALARM and reloads the remind list.
		switch (requestCode) {
		case REQUEST_CODE_FESTVAL_NEW:
			if (data != null && resultCode == RESULT_OK) {
				boolean isNewFestval = data.getBooleanExtra(NEW_FESTIVAL_ALARM, false);
				if (isNewFestval) {
					mRecordFragment.loadFestivalList();
				}
			}
			break;
		case REQUEST_CODE_TODO_NEW:
			if (data != null && resultCode == RESULT_OK) {
				boolean isNewTodo = data.getBooleanExtra(NEW_TODO_ALARM, false);
				if (isNewTodo) {
					mRecordFragment.loadTodoList();
				}
			}
			break;
		case REQUEST_CODE_REMIND_NEW:
		case REQUEST_CODE_TODO_LIST:
			if (data != null && resultCode == RESULT_OK) {
				boolean isNewRemind = data.getBooleanExtra(NEW_REMIND_ALARM, false);
				if (isNewRemind) {
					mRecordFragment.loadRemindList();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// The sync runs on a new thread only when a network is connected, and it is started before
		// super.onDestroy.
		if (HttpUtilities.isNetworkConnected(getApplicationContext())) {
			// 在后台读取未同步的提醒
			new Thread(new SynchroRemind()).start();
		}
		super.onDestroy();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		Resources resources = getResources();
		switch (position) {
		case 0:
			mRemindRecordText.setTextColor(resources.getColor(R.color.common_color_green));
			mRemindCalendarText.setTextColor(resources.getColor(R.color.common_color_graydk_text));
			mRemindRecordImage.setImageResource(R.drawable.main_tab_life_sel);
			mRemindCalendarImage.setImageResource(R.drawable.main_tab_calendar);
			mTitle.setRightConfirmBtnBackground(R.drawable.icon_has_type);
			// 判断是否显示了节假日
			if (mRecordFragment.isShowFestival()) {
				mRecordFragment.showFestival(true);
				mTitle.setRightConfirmText(R.string.festival);
			} else {
				mTitle.setRightConfirmText(R.string.all);
			}
			// Made visible again because the calendar page may have hidden it through
			// MSG_NOTIFY_FRAGMENT.
			mTitle.setRightConfirmBtnVisible(View.VISIBLE);
			TITLE_OPTION_TYPE = REMIND_RECORD;
			break;
		case 1:
			mRemindRecordText.setTextColor(resources.getColor(R.color.common_color_graydk_text));
			mRemindCalendarText.setTextColor(resources.getColor(R.color.common_color_green));
			mRemindRecordImage.setImageResource(R.drawable.main_tab_life);
			mRemindCalendarImage.setImageResource(R.drawable.main_tab_calendar_sel);
			mTitle.setRightConfirmBtnBackground(R.drawable.remind_today_shape);
			mTitle.setRightConfirmText(R.string.today_birthday);
			TITLE_OPTION_TYPE = REMIND_CALENDAR;
			// Posts the last known mShowToDay. By the time the handler runs, TITLE_OPTION_TYPE is
			// already REMIND_CALENDAR, so the button's visibility is reapplied for this page.
			mEventHandler.obtainMessage(MSG_NOTIFY_FRAGMENT, Boolean.valueOf(mShowToDay)).sendToTarget();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (mLayerVisible) {
			mUpMenu.startSwitchAnimation(true);
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void displayMenuListener(final boolean isDisplay) {
		// Showing fades from 0 to 0.9 and hiding fades from 0.9 to 0, each over 400 ms. fillAfter
		// is set only on show so the dim stays in place.
		mLayerVisible = isDisplay;
		mCalendarLayer.setVisibility(View.VISIBLE);
		float fromAlpha = isDisplay ? 0 : 0.9f;
		float toAlpha = isDisplay ? 0.9f : 0.0f;
		AlphaAnimation animation = new AlphaAnimation(fromAlpha, toAlpha);
		animation.setStartOffset(0);
		animation.setDuration(400);
		animation.setFillAfter(isDisplay ? true : false);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// Disabling the layer during the fade keeps taps from starting another switch in
				// the middle of the animation.
				mCalendarLayer.setEnabled(false);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mCalendarLayer.setEnabled(true);
				if (!isDisplay) {
					// Only hiding removes the layer at the end, so it no longer intercepts taps.
					mCalendarLayer.setVisibility(View.GONE);
				}
			}
		});
		mCalendarLayer.startAnimation(animation);
	}

	/**
	 * Bound to the main looper so the title and fragments are changed on the UI thread, even when
	 * messages are sent from other threads.
	 */
	private Handler mEventHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_ERROR: // 错误提示
				break;
			case MSG_DATA: // 数据加载完毕
				// The "user_local_alarm" flag is cleared before the record list is redrawn.
				mPreference.saveUpdateLocalAlarmStatus("user_local_alarm", false);
				mRecordFragment.refreshRecordUI();
				break;
			case MSG_USER_LOGIN:
				if (mUserModel != null) {
				}
				break;
			case MSG_NOTIFY_FRAGMENT:
				// Ignored unless the calendar page is active, so a late message cannot hide the
				// button on the record page; otherwise the latest value is stored for the next
				// visit to the calendar page.
				if (TITLE_OPTION_TYPE == REMIND_CALENDAR) {
					mShowToDay = (Boolean) msg.obj;
					if (mShowToDay) {
						mTitle.setRightConfirmBtnVisible(View.VISIBLE);
					} else {
						mTitle.setRightConfirmBtnVisible(View.GONE);
					}
				}
				break;

			default:
				break;
			}
		};
	};

	private class LoadRemindRunnable implements Runnable {

		@Override
		public void run() {
		}
	}

	/**
	 * Runs on the worker thread started in onDestroy and stores its result in the shared mAllAlarm
	 * field, then walks the list while holding that list's lock.
	 */
	private class SynchroRemind implements Runnable {
		@Override
		public void run() {
			mAllAlarm = AlarmDBHelper.getNotSynchroAlarm(mContext, "000");
			// 判断同步
			if (mAllAlarm != null) {
				synchronized (mAllAlarm) {
					for (Alarm alarm : mAllAlarm) {
						if (alarm.synchroState == 1) {
						}
					}
				}
			}
		}
	}

	/**
	 * Replaces any earlier callback; passing null disables the calendar-page action of the title
	 * button.
	 */
	public void setOnTitleRightCallback(OnTitleRightCallback mTitleCallback) {
		this.mTitleCallback = mTitleCallback;
	}
}
