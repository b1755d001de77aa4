/*
 * Shows a list of upcoming important days, which are festivals plus contacts with birthdays when
 * an account is found, and offers a popup for creating new entries. Each onResume calls initData,
 * which either takes a ready list passed in the launching Intent or builds one on a background
 * thread. When it builds the list, it computes each entry's priority from today's date and sorts
 * the list before posting it to EventHandler on the main looper. The handler fills the ListView
 * through RecentBirthdayAdapter, or shows the empty-state view when nothing is found. initView
 * runs in onCreate before any of this, because the handler uses the views it looks up.
 */
package com.eldevan.lele.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.common.account.AccountDB;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.account.BindshipModel;
import com.eldevan.common.tool.TimeUtil;
import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.GroupPopupWindow;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.gift.adapter.RecentBirthdayAdapter;
import com.eldevan.lele.gift.common.GiftTitleBarView;
import com.eldevan.lele.remind.AddBirthdayActivity;
import com.eldevan.lele.remind.AllEditNewActivity;
import com.eldevan.lele.remind.RecordFragment;
import com.eldevan.lele.remind.alarm.Alarm;
import com.eldevan.lele.remind.util.AlarmDBHelper;
import com.eldevan.lele.utils.CommonUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class ImportDaysMain extends BaseActivity{
	
	private Context mContext;
	private LinearLayout mPreviewBg;
	private GiftTitleBarView title;
	private ListView mBirthDayListView;
	private GroupPopupWindow mPopup;
	private AccountModel mAccountModel;
	private List<Alarm> mAlarms;
	/**
	 * Bound to the main looper so handleMessage can update views even when the message comes from
	 * the worker thread in initData.
	 */
	private EventHandler mEventHandler = new EventHandler(Looper.getMainLooper());
	private final static int MSG_FIND_BIRTHDAY_END = 0;
    /**
     * Intent extra key for a prebuilt Parcelable list of Alarm; the value begins with a space, so
     * senders must use this constant rather than retype the string.
     */
    public static final String BIRTHDAY_PRESENT_LIST = " birthday_present";
    
    private LinearLayout mNoFriendLinear;
	private ImageView mNoFriendIcon;
	private TextView mNoFriendLabel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recent_birthday);
		mContext = this;
		
		initView();
	}
	
	private void initData(){
		
		mAccountModel = TheApplication.mAccountController.getAccountInfo(mContext, false);
		
		// A caller-supplied non-empty list is kept in mAlarms and only an empty message is sent;
		// nothing is loaded from the databases in that case.
		mAlarms = getIntent().getParcelableArrayListExtra(BIRTHDAY_PRESENT_LIST);
		if (mAlarms!=null && mAlarms.size()>0){
			mEventHandler.sendEmptyMessage(MSG_FIND_BIRTHDAY_END);
		}else{
			new Thread(new Runnable() {
				public void run() {
					List<Alarm> contactsList = new ArrayList<Alarm>();
					// Contacts are gathered only when an account was found; each one becomes a
					// fake alarm carrying the contact's raw birthday string and bind record.
					if (mAccountModel != null) {
						List<BindshipModel> bindList = AccountDB.getHasBirthdayShip(mContext);
						for (BindshipModel one : bindList) {
							Alarm mAlarmModel = new Alarm();
							mAlarmModel.title = one.peer_nickname;
							mAlarmModel.bFakeAlarm = true;
							mAlarmModel.mContactBirthdayStr = one.birthday;
							mAlarmModel.mContactBindShip = one;
							contactsList.add(mAlarmModel);
						}
					}
					// Builds a new list that replaces mAlarms on the main thread. If this returns
					// null, no message is sent and the screen keeps its previous state.
					List<Alarm> mAlarms = AlarmDBHelper.findFestival(ImportDaysMain.this);
					if (mAlarms != null) {
						if (mAccountModel != null) {
							mAlarms.addAll(contactsList);
						}
						// Calendar.MONTH is zero-based, so one is added: in March it returns 2 and
						// mToday[1] holds 3. alarm.month gets the same +1 below, so both dates use
						// 1 to 12.
						Calendar calendar = Calendar.getInstance();
						int[] mToday = new int[3];
						mToday[0] = calendar.get(Calendar.YEAR);
						mToday[1] = calendar.get(Calendar.MONTH) + 1;
						mToday[2] = calendar.get(Calendar.DAY_OF_MONTH); // 返回月份中的某一天
						for (Alarm alarm : mAlarms) {
							// A fake alarm whose birthday string is shorter than 10 characters
							// skips the date-field path; its priority is element 1 of
							// TimeUtil.getBirthdayCal's result in mode 2.
							if (alarm.bFakeAlarm && alarm.mContactBirthdayStr.length() < 10) {
								alarm.priority = ((int[]) TimeUtil.getBirthdayCal(
										mContext, alarm.mContactBirthdayStr,
										2))[1];
								continue;
							}
							int[] date = new int[3];
							date[0] = alarm.year;
							date[1] = alarm.month + 1;
							date[2] = alarm.day;
							// Every other entry takes element 1 of getBirthdayDays for today and
							// its own date, honouring its lunar flag; each entry carries this
							// priority into the DaySort ordering below.
							alarm.priority = TimeUtil.getBirthdayDays(mToday,
									date, alarm.isLunarCalendar)[1];
						}

						RecordFragment.DaySort daySort = new RecordFragment.DaySort();
						if (mAlarms != null) {
							Collections.sort(mAlarms, daySort);
						}
						// The sorted list travels as msg.obj, so the main thread, not this worker,
						// assigns the field the adapter reads.
						mEventHandler.obtainMessage(MSG_FIND_BIRTHDAY_END, mAlarms).sendToTarget();
					}
				}
			}).start();
		}
	}
	
	private void initView(){
		HeightManager mHeightManager = TheApplication.mHeightManager;
		
		int padding40 = mHeightManager.getLeleViewWidth40();
		int padding50 = mHeightManager.getLeleViewHeight50();
		int padding100 = mHeightManager.getLeleViewHeight100();
		
		initTitle();
		LayoutInflater inflater = (LayoutInflater) ImportDaysMain.this.getSystemService(LAYOUT_INFLATER_SERVICE);
		View headView = inflater.inflate(R.layout.recent_birthday_headview, null);
		headView.setPadding(0, padding100, 0, padding50);
		
		mPreviewBg = (LinearLayout)findViewById(R.id.Preview_background);
		mPreviewBg.setBackgroundColor(getResources().getColor(R.color.gift_bg_white));
		
		mBirthDayListView = (ListView)findViewById(R.id.listview_birthday);
		// The header is added here, before any adapter is set in the handler; older platform
		// versions reject headers added after setAdapter.
		mBirthDayListView.addHeaderView(headView);
		mBirthDayListView.setPadding(padding40, 0, padding40, 0);
		
		mNoFriendLinear = (LinearLayout)findViewById(R.id.linear_no_friend);
		mNoFriendIcon= (ImageView) findViewById(R.id.imageview_no_friend);
		mNoFriendLabel = (TextView) findViewById(R.id.textview_no_friend);
		
		// The empty-state icon is a square a third of the screen wide, so a 1080-pixel-wide screen
		// gives 360 by 360; the label size is set in raw pixels.
		int pictureSize = TheApplication.mHeightManager.getScreenWidth() / 3;
		int fontsize = TheApplication.mFontManager.getLeleListTitleSize(HeightManager.LELE_MODE.Children);

		LinearLayout.LayoutParams pictureParam = (LinearLayout.LayoutParams) mNoFriendIcon.getLayoutParams();
		pictureParam.width = pictureSize;
		pictureParam.height = pictureSize;
		mNoFriendLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
		
	}
	
	private void initTitle(){
		title = (GiftTitleBarView)findViewById(R.id.recent_birthday_titleView);
		
		title.setTitleMidText(R.string.give_significance_time);
		title.setTitleMidTextColor(getResources().getColor(R.color.edit_text_color));
		
        title.setTitleOperationShow(false);
        title.setTitleBackground(R.color.white, true);
		title.setTitleBackImageRes(R.drawable.happy_title_back_normal);
		title.setTitleOperaImageRes(R.drawable.happy_title_add_b);
		title.setTitleBottomDivider(0);
		title.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {
			
			@Override
			public void onTitleOperationClickListener() {
				// The popup is built on the first tap and reused afterwards.
				if (mPopup == null){
		    		groupPopupWindow();
	    		}
		    	mPopup.showPopup(title);
			}
			
			@Override
			public void onTitleBackClickListener() {
				finish();
			}
		});
	
	}
	
    private void groupPopupWindow(){
    	mPopup = new GroupPopupWindow(mContext, mContext.getResources()
                .getStringArray(R.array.new_alarm_array),
                new int[] { R.drawable.icon_new_birth,
                        R.drawable.icon_new_aniversary,
                        R.drawable.icon_new_account });
        mPopup.setItemClick(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Intent intent = new Intent(ImportDaysMain.this,
                        AllEditNewActivity.class);
                // Every choice starts from an Intent for AllEditNewActivity. Case 0 switches the
                // target to AddBirthdayActivity, and cases 1 and 2 only add an extras_show_who
                // value of 3 or 4. Any other position leaves the Intent unchanged.
                switch (position) {
                case 0: {// 新建生日

                	if(CommonUtil.isLogin(mContext)){
                		intent.setClass(mContext, AddBirthdayActivity.class);
                		intent.putExtra("choose_contact_type", 0);
                	}else{
                		CommonUtil.gotoLoginActivity(mContext);
               	 	}
                }

                    break;
                case 1: {// 新建纪念日

                	if(CommonUtil.isLogin(mContext)){
                		intent.putExtra("extras_show_who", 3);
                	}else{
                		CommonUtil.gotoLoginActivity(mContext);
               	 	}
                	
                }

                    break;
                case 2:{// 亲情帐号
                	if(CommonUtil.isLogin(mContext)){
                		intent.putExtra("extras_show_who", 4);
                	}else{
                		CommonUtil.gotoLoginActivity(mContext);
               	 	}
                }

                    break;
                }
                try {
                	// The Intent is started only for a signed-in user; otherwise the branches
                	// above have already opened the login screen. The popup is hidden in either
                	// case.
                	if(intent!=null && CommonUtil.isLogin(mContext)){
                		mContext.startActivity(intent);
                	}
				} catch (Exception e) {
				}
                mPopup.hiddenPopup();
            }
        });
    }

	@Override
	protected void onResume() {
		// initData runs on every resume rather than once in onCreate, so the list is rebuilt each
		// time the screen comes back to the foreground.
		initData();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private class EventHandler extends Handler {
		public EventHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case  MSG_FIND_BIRTHDAY_END:
				// msg.obj is null when the Intent supplied the list through sendEmptyMessage, so
				// the stored field is kept; a list from the worker replaces it.
				if (msg.obj != null) {
					mAlarms = (List<Alarm>) msg.obj;
				}
				// A missing or empty list shows the empty-state view with the no-birthday icon;
				// otherwise a new adapter is built and set on each message.
				if (mAlarms!=null && mAlarms.size() > 0){
					mNoFriendLinear.setVisibility(View.GONE);
					RecentBirthdayAdapter mAdapter = new RecentBirthdayAdapter(ImportDaysMain.this, mAlarms);
					mBirthDayListView.setAdapter(mAdapter);
				}else{
					mNoFriendLinear.setVisibility(View.VISIBLE);
					mNoFriendIcon.setBackgroundResource(R.drawable.icon_no_birthday);
				} 
				break;
			}
		}
	}
	
}
