/*
 * Hosts the app's three-tab home screen: a pager of gift, choiceness and discovery fragments,
 * driven by a bottom bar, with a title bar whose content and button actions follow the selected
 * tab. onCreate reads shared preferences and size helpers from the application object, then builds
 * the two title areas, the pager and the bottom bar. After a 10-second delay it starts an update
 * check, and it listens for clock broadcasts and network changes. When the network comes up, a
 * handler starts a worker thread that syncs reminders through EventBus. Login state is refreshed
 * on every onResume and controls what the title buttons open.
 */
package com.eldevan.lele;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.GroupPopupWindow;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.common.widget.VersionUpdateDialog;
import com.eldevan.lele.account.AccountMainActivity;
import com.eldevan.lele.account.CollectionMain;
import com.eldevan.lele.database.msg.MessageObserver;
import com.eldevan.lele.database.msg.MessageProvider;
import com.eldevan.lele.discovery.SettingActivity;
import com.eldevan.lele.gift.classification.ClassificationActivity;
import com.eldevan.lele.gift.common.GiftTitleBarView;
import com.eldevan.lele.network.RemindUtils;
import com.eldevan.lele.search.SearchInUniversalActivity;
import com.eldevan.lele.utils.CommonUtil;
import com.eldevan.lele.utils.NetStateUtils;
import com.eldevan.lele.widget.BanScrollViewpager;
import com.eldevan.lele.widget.MainBottomItem;
import com.eldevan.lele.widget.SetModeSelectDialog;
import com.eldevan.lele.wxapi.ChoicenessTwoFragment;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import de.greenrobot.event.EventBus;

import java.util.Calendar;

public class YoungMainActivity extends  FragmentActivity implements  ViewPager.OnPageChangeListener,SetModeSelectDialog.OnDialogItemClickListener, NetStateUtils.OnNetStateChangeListener,MessageFragment.OnUpdateBottomListener{
	
	//“今天”固定的东西
	private RelativeLayout mDuojiLayout;
	/**
	 * Label for the second tab of the choiceness header; it and mRemindText swap white and red
	 * text colors to show which one is selected.
	 */
	private TextView mCalendarText;
	private TextView mRemindText;
	private TextView mScrollText;
	/**
	 * Width of the sliding highlight text, in pixels. The value -1 means it has not been read yet;
	 * it is read on the first header click and reused afterwards.
	 */
	private int mScrollTextWidth=-1;
	/**
	 * Background view behind the two header labels; its drawable is swapped to mark the active
	 * label.
	 */
	private RelativeLayout mselectTab;
	// region gift 添加
	private GiftTitleBarView mGiftTitleBar;
	/**
	 * Size of the image in the middle of the title, taken from the HeightManager in initTitle and
	 * reused whenever the gift tab is selected again.
	 */
	private int mTitleMidImgHeight60;
	private int mTitleMidImgWidth170;
	private GroupPopupWindow mPopup; // 对老的弹出窗
	/**
	 * Created when the activity object is built, so it exists before onCreate. The adapter, the
	 * clock receiver and the login event handler all use this single instance.
	 */
	private GiftFragmentV2 mGiftFragment = new GiftFragmentV2();
	private ChoicenessTwoFragment mChoicenessFragment;
	private int mHeight80;
	private int mWedth400;
	private int mMargin100;
	//gift endregion
	private DiscoveryFragment mDiscoveryFragment;
	
	public static boolean RED_EVELOPE_TEST = false;
	
	private static final int HANDLER_SYNCHRONOUS_CLOCK = 0x08;
    
    public static final int REQUEST_CODE_SELECT_APP = 1;
	

    private MainBottomItem mBottomBar;
    private BanScrollViewpager mChildViewPage;

	private SetModeSelectDialog mDialog;
    /**
     * Must match what TabPageFragmentAdapter.getItem can return; positions 0 to 2 map to gift,
     * choiceness and discovery.
     */
    private static final int FRAGMENT_TAB_COUNT = 3; // 底部固定为3个Tab
    
    /**
     * These values are compared with pager positions and with bottom-bar indexes, so they double
     * as tab indexes.
     */
    private static final int CURRENT_PAGE_GIFT = 0;
    //选择
    private static final int CURRENT_PAGE_CHOICENESS = 1;
    //发现
    private static final int CURRENT_PAGE_DISCOVERY = 2;
    private static final int CURRENT_PAGE_MESSAGE = 3;
    private static final int CURRENT_PAGE_CONTACTS = 4;
	
	private TabPageFragmentAdapter mPageFragmentAdapter;
    // endregion Tab相关
	public static final String NEW_REMIND_ALARM = "NewRemindAlarm";
	private static final int NEW_REMIND = 1;
	private static final int NEW_TODO = 2;
	public static final String NEW_TODO_ALARM = "NewTodoAlarm";
	private static final int NEW_FESTIVAL = 3;
	public static final String NEW_FESTIVAL_ALARM = "NewFestvalAlarm";
	private static final int NEW_MEMORYDAY = 4;
	private static final int NEW_FITNESS = 5;
	private static final int NEW_SHARE = 0;
	
    private Context mContext;
    
    private ChildSharedPreference mSharedPreference;
    private static final float ICON_SCALE = 0.27f;
    
    private NetStateUtils mNetState;
    private SynchroRemindRunnable mSynchroRemindRunnable;
    private HeightManager mHeightManager;
    
    private HeightManager.LELE_MODE mLeleMode;

    /**
     * Bound to the main looper, so the messages it handles, including reminder-load failures sent
     * from worker code, run on the UI thread.
     */
    public MyEventHandler mEventHandler = new MyEventHandler(Looper.getMainLooper());
    
    private Thread mSynchroThread = null;

	// region gift 添加
	public static final int REQUEST_CODE_ADD_BIRTHDAY = 110;
	public static final int RESULT_CODE_ADD_BIRTHDAY = 111;

	public static final int REQUEST_CODE_REMIND_NEW = 5;
	public static final int REQUEST_CODE_REMIND_DETAILS = 6;
	public static final int REQUEST_CODE_REMIND_LIST = 7;

	public static final int REQUEST_CODE_FESTVAL_NEW = 1;
	public static final int REQUEST_CODE_FESTVAL_DETAILS = 2;
    
	private boolean isLogin=false;
	
    public static final int REQUEST_CODE_TODO_NEW = 3;
    public static final int REQUEST_CODE_TODO_LIST = 4;
	public static final int REQUEST_CODE_CALENDAR = 118;

	/**
	 * mItemImage, mItemCheckedImage and mItemText are parallel arrays: entry i describes bottom
	 * tab i. They must stay the same length, because getView loops over mItemImage.length and
	 * indexes the other two arrays.
	 */
	private int[] mItemImage = new int[] {R.drawable.icon_gifts_gray,
			R.drawable.icon_explore_gray, R.drawable.icon_child_myself};

	private int[] mItemCheckedImage = new int[] { R.drawable.icon_gifts_green,
			R.drawable.icon_explore_green,
			R.drawable.icon_child_myself_pressed };
	private int[] mItemText = new int[] { R.string.home_page,
			R.string.main_choiceness,
			R.string.child_me };
	/**
	 * Mirrors the pager position set in onPageSelected; the title-bar click handlers and the
	 * unread-count title use it to decide what to do.
	 */
	private int mSelectIndex;
	private AccountModel mAccountModel;
	//region 变化的主题
	private MessageFragment mMessageFragment;
	public static String EXTRA_INDEX = "extra_index";
	//endregion
	
	private MessageObserver mMsgObserver;
	public AccountModel getAccountModel() {
		return mAccountModel;
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters here: the shared preferences and HeightManager sizes are read before
		// setProperties and getView, because both use them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		
		EventBus.getDefault().register(this);  
        
        mNetState = NetStateUtils.newInstance(getApplicationContext());
		mNetState.setOnNetStateChangeListener(this);
		mSharedPreference = TheApplication.mSharedPreference;
		mHeightManager = TheApplication.mHeightManager;
		mHeight80=mHeightManager.getLeleViewHeight80();
		mWedth400=mHeightManager.getLeleViewWidth400();
		mMargin100=mHeightManager.getLeleViewWidth100();
		mContext = this;
		setProperties();

		getView();
		// Only schedules the check; it runs 10 seconds later on mHandler, and onDestroy cancels it
		// if the activity is gone by then.
		UmengVersionCheck();
		registerTimeReceiver();
	}
	
	/**
	 * The filter also includes ACTION_CLOSE_SYSTEM_DIALOGS, but mBroadcastReceiver only acts on
	 * the four time-related actions. ACTION_TIME_TICK arrives once a minute, which makes the gift
	 * refresh check periodic.
	 */
	private void registerTimeReceiver() {

		IntentFilter intentFilter = new IntentFilter(
				Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
		intentFilter.addAction(Intent.ACTION_TIME_TICK);
		intentFilter.addAction(Intent.ACTION_DATE_CHANGED);
		intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		registerReceiver(mBroadcastReceiver, intentFilter);
	}

	/**
	 * Runs only for a logged-in user. A first-access count of 0 shows the mode selection dialog,
	 * whose item click goes to onDialogItemClick.
	 */
	private void setProperties() {
		if(CommonUtil.isLogin(mContext)){
		int count = mSharedPreference.getIsFirstAccess();
		if (count == 0) {
			// mAccessTime is declared further down the class, but field initializers run before
			// onCreate, so it is already 1 here.
			mDialog = new SetModeSelectDialog(mContext, mAccessTime);
			mDialog.setOnDialogItemClickListener(this);
			mDialog.showDialog();
		}
		mSharedPreference.saveIsFirstAccess(count);
		
		}
	}

	private int mAccessTime = 1;

	/**
	 * Builds the popup lazily. Callers create it only when mPopup is null, so one instance is
	 * reused. Positions 0, 1 and 2 match the three entries of the main_popup string array and its
	 * three icons.
	 */
	private void groupOldPopupWindow() {
		mPopup = new GroupPopupWindow(mContext, mContext.getResources()
				.getStringArray(R.array.main_popup), new int[] {
				R.drawable.icon_child_news_pressed,
				R.drawable.aj3_1,
				R.drawable.icon_search_m1 });
		mPopup.setItemClick(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long arg3) {
				Intent leleIntent = null;
				switch (position) {
				case 0:
					leleIntent = new Intent();
					leleIntent
							.setClassName("com.eldevan.lele",
									"com.eldevan.lele.qinjia_im.activity.StartGroupChatActivity");
					break;
				case 1:
					leleIntent = new Intent();
					leleIntent.setClassName(mContext.getPackageName(),
							"com.eldevan.lele.contacts.AddOrNewFriend");
					break;
				case 2:
					leleIntent = new Intent();
					leleIntent.setClassName(mContext.getPackageName(),
							"com.eldevan.lele.search.SearchInUniversalActivity");
					break;
				}
				// Launches by class name, so a target that cannot be resolved throws. The
				// exception is swallowed so the popup still closes on the next line.
				try {
					if (leleIntent != null)
                        mContext.startActivity(leleIntent);
				} catch (Exception e) {
				}
				mPopup.hiddenPopup();
			}
		});

	}

	// endregion gift 添加
	private void initTitle() {
		mTitleMidImgHeight60 = mHeightManager.getLeleViewHeight60();
        mTitleMidImgWidth170 = mHeightManager.getLeleViewWidth170();
		mGiftTitleBar = (GiftTitleBarView) findViewById(R.id.message_title);
		mGiftTitleBar.setTitleBackground(R.color.common_color_white, true);
		mGiftTitleBar.setTitleMidTextBold(true);
		mGiftTitleBar.setTitleOperaImageRes(R.drawable.icon_search);
		mGiftTitleBar.setTitleBackLayoutVisibility(View.INVISIBLE);
		mGiftTitleBar.setTitleOperationShow(false);
		mGiftTitleBar.setTitleMidImg(R.drawable.pic_home_title,
                mTitleMidImgWidth170, mTitleMidImgHeight60);
		mGiftTitleBar.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {

			@Override
			public void onTitleBackClickListener() {
				// A logged-out user is sent to login for every tab. The gift and choiceness tabs
				// both open the collection screen.
				if(isLogin){
					switch (mSelectIndex) {
					case CURRENT_PAGE_GIFT:
						Intent giftIntent = new Intent(mContext,
								CollectionMain.class);
						startActivity(giftIntent);
						break;
					case CURRENT_PAGE_CHOICENESS:
						Intent choicenessIntent = new Intent(mContext,
								CollectionMain.class);
						startActivity(choicenessIntent);
						break;
					case CURRENT_PAGE_DISCOVERY:
						Intent faxianIntent = new Intent(mContext,
								SearchInUniversalActivity.class);
						startActivity(faxianIntent);
						break;
					case CURRENT_PAGE_MESSAGE:
						Intent msgIntent = new Intent(mContext,
								ContactsActivity.class);
						startActivity(msgIntent);
						break;
					case CURRENT_PAGE_CONTACTS:
						break;
					}
				}else{
					toLogin();
				}
			}

			@Override
			public void onTitleOperationClickListener() {
				if(isLogin){
					switch (mSelectIndex) {
					case CURRENT_PAGE_GIFT:
					
						Intent fadeIntent = new Intent(
								mContext, ClassificationActivity.class);
						startActivity(fadeIntent);

						break;
					case CURRENT_PAGE_CHOICENESS:
						Intent fadeIntent2 = new Intent(mContext,
                                ClassificationActivity.class);
						startActivity(fadeIntent2);
						break;
					case CURRENT_PAGE_DISCOVERY:
						Intent searchIntent = new Intent(mContext,
								SettingActivity.class);
						startActivity(searchIntent);
						break;
					case CURRENT_PAGE_MESSAGE:
						if (mPopup == null) {
							groupOldPopupWindow();
						}
						mPopup.showPopup(mGiftTitleBar);
						break;
					case CURRENT_PAGE_CONTACTS:
						break;
					}
				}else{
					// When logged out, the gift and choiceness tabs can still open the
					// classification screen; any other tab sends the user to login.
					if(mSelectIndex ==CURRENT_PAGE_GIFT||mSelectIndex ==CURRENT_PAGE_CHOICENESS){
						Intent fadeIntent = new Intent(
								mContext, ClassificationActivity.class);
						startActivity(fadeIntent);
					}else{
						toLogin();
					}
				}
			}

		});

		
		
	}
	private void toLogin() {
		Intent intent =new Intent(mContext,AccountMainActivity.class);
		startActivity(intent);
	}

	/**
	 * Builds the choiceness header. It starts hidden and is shown only while page 1 is selected.
	 * Its sizes come from the mode stored by StorageUtils: young mode uses the Children sizes and
	 * any other mode uses Parent.
	 */
	private void initDuojiTitle() {
       
     
    	if (StorageUtils.getDefaultMode(this) == StorageUtils.MODE_YOUNG) {
			mLeleMode = HeightManager.LELE_MODE.Children;
		} else {
			mLeleMode = HeightManager.LELE_MODE.Parent;
		}

		
		mDuojiLayout=(RelativeLayout)findViewById(R.id.layout_duoji);
		
		mDuojiLayout.setVisibility(View.GONE);
		RelativeLayout backImageRl = (RelativeLayout) findViewById(R.id.rl_image_duoji_add_remind);
		
		backImageRl.setVisibility(View.GONE);
		
		
		
		mselectTab=(RelativeLayout)findViewById(R.id.rl_selext_tab);
		
	
		// Sets the height and width of the selector background from HeightManager values read in
		// onCreate.
		mselectTab.getLayoutParams().height = mHeight80;
		mselectTab.getLayoutParams().width=mWedth400;
		
		ImageView backImage = (ImageView) findViewById(R.id.image_duoji_add_remind);
		
		mRemindText = (TextView) findViewById(R.id.text_duoji_remind);
		
		RelativeLayout.LayoutParams mParams=(RelativeLayout.LayoutParams)mRemindText.getLayoutParams();
		mParams.rightMargin=mMargin100;
		mCalendarText = (TextView) findViewById(R.id.text_duoji_calendar);
		
		mScrollText=(TextView)findViewById(R.id.text_duoji_scroll);
		mScrollText.setVisibility(View.GONE);
		mRemindText.setTextColor(getResources().getColor(R.color.white));
		mCalendarText.setTextColor(getResources().getColor(R.color.red));
		
		final int height = (int) mHeightManager.getLeleTopbarHeight(mLeleMode);
		// The icon padding is a fixed fraction of the bar height. For example, a 100 px bar gives
		// (int)(100 * 0.27) = 27 px on each side, leaving a 46 px icon area.
		final int padding = (int) (height * ICON_SCALE);
		int fontSize = TheApplication.mFontManager.getLeleTitleSize(mLeleMode);
		mDuojiLayout.getLayoutParams().height = height;
		backImage.getLayoutParams().width = height;
		backImage.setPadding(padding, padding, padding, padding);
		// Font sizes from the font manager are applied as raw pixels, not scaled units.
		mRemindText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		mCalendarText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		mScrollText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		

		View.OnClickListener listner = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                // The width is read on the first click, when the view has been through layout, so
                // later clicks move the highlight by that cached width.
                if (mScrollTextWidth == -1) {
                    mScrollTextWidth = mScrollText.getWidth();
                }
                switch (v.getId()) {
                    case R.id.rl_image_duoji_add_remind:
                        if (mPopup == null) {
                            groupOldPopupWindow();
                        }
                        mPopup.showPopup(mDuojiLayout);
                        break;
                    case R.id.text_duoji_remind:
                        // Page 0 of the choiceness fragment goes with the remind label and page 1
                        // with the calendar label. The text colors and the selector drawable are
                        // swapped to match.
                        mChoicenessFragment.setCurrentePage(0);
                        int left = mRemindText.getLeft();
                        mRemindText.setTextColor(getResources()
                                .getColor(R.color.common_color_white));
                        mCalendarText.setTextColor(getResources()
                                .getColor(R.color.common_color_red));
                        mselectTab.setBackgroundResource(R.drawable.icon_choise_2);
                        mScrollText.setLeft(left);
                        mScrollText
                                .setRight(left + mScrollTextWidth);
                        break;
                    case R.id.text_duoji_calendar:
                        mChoicenessFragment.setCurrentePage(1);
                        mRemindText.setTextColor(getResources()
                                .getColor(R.color.common_color_red));
                        mCalendarText.setTextColor(getResources()
                                .getColor(R.color.common_color_white));
                        mselectTab
                                .setBackgroundResource(R.drawable.icon_choise_1);
                        left = mCalendarText.getLeft();
                        mScrollText.setLeft(left);
                        mScrollText
                                .setRight(left + mScrollTextWidth);
                        break;
                }
            }
		};
		backImageRl.setOnClickListener(listner);
		mRemindText.setOnClickListener(listner);
		mCalendarText.setOnClickListener(listner);
		mScrollText.setOnClickListener(listner);
		
	}
	
	/**
	 * jumpToMainActivity sets the "RoomChatActivity" flag, which routes to the message page.
	 * Otherwise a non-negative EXTRA_INDEX selects that pager item; a missing extra reads as -1
	 * and changes nothing.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if(intent.getBooleanExtra("RoomChatActivity", false)){
			intentToMsgPage();
		}else{
			if(intent.getIntExtra(EXTRA_INDEX, -1) != -1){
				mChildViewPage.setCurrentItem(intent.getIntExtra(EXTRA_INDEX, -1));
			}
		}
	}
	
	/**
	 * Both header builders run before the pager is created. onPageSelected, which the pager can
	 * trigger, expects mGiftTitleBar, mRemindText and the fragments to exist already.
	 */
	private void getView() {

		initDuojiTitle();
		
		initTitle();
		
		mChildViewPage = (BanScrollViewpager) findViewById(R.id.child_viewpage);
		
		// The gift fragment already exists from its field initializer; the other fragments are
		// created here, before the adapter can ask for them.
		mChoicenessFragment=new ChoicenessTwoFragment();
		mMessageFragment = new MessageFragment();
		mDiscoveryFragment = new DiscoveryFragment();

		mPageFragmentAdapter = new TabPageFragmentAdapter(
				getSupportFragmentManager());
		mChildViewPage.setAdapter(mPageFragmentAdapter);
		mChildViewPage.setOnPageChangeListener(this);
		// region 设定PageCount
		mChildViewPage.setOffscreenPageLimit(3);
		// endregion
		mBottomBar = (MainBottomItem) findViewById(R.id.bottom_btn_layout);

		for (int i = 0; i < mItemImage.length; i++) {
			
			mBottomBar.addItem(mItemImage[i], mItemCheckedImage[i],
					getString(mItemText[i]));
			
		}
		// Syncs the bar with the pager's current item, which is 0 on first creation.
		mBottomBar.setCheckedIndex(mChildViewPage.getCurrentItem());
		mBottomBar.setOnItemChangedListener(new MainBottomItem.OnItemChangedListener() {
			@Override
			public void onItemChanged() {
                // The modulo keeps the index within the three tabs. For example, a checked index
                // of 4 gives 4 % 3 = 1, the choiceness page. The analytics event is sent only if
                // the event array has an entry for that index.
                int index = mBottomBar.getCheckedIndex() % mItemText.length;
                mChildViewPage.setCurrentItem(index, false); // 仅改变Page
                if (CommonUtil.umEventMainBottomBar.length > index) {
                    MobclickAgent.onEvent(YoungMainActivity.this,
                            CommonUtil.umEventMainBottomBar[index]);
                }
			}
		});
	}


	private void UmengVersionCheck() {
        // The delay is 10 * 1000 = 10000 ms. The runnable passes the saved download preference to
        // the update check.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                CommonUtil.initUmengVersionCheck(
                        YoungMainActivity.this,
                        mSharedPreference.getDownLeleApk());
            }
        }, 10 * 1000);
	}

	/**
	 * Created on the UI thread while the activity is being built, so it posts to the main looper.
	 * It is used only for posting runnables; handleMessage does nothing.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};
	
	/**
	 * Only status 0 (an update is available) is handled. The version's last dotted segment decides
	 * the dialog: for "2.1.05" the segment is "05", its leading "0" is dropped, giving 5. If the
	 * installed versionCode is 5 or less, a forced update is shown, unless compareTime finds the
	 * refusal time stored in preferences is today or later. If the versionCode is higher, an alert
	 * is shown unless that exact version was refused before. A segment without a leading "0" shows
	 * no dialog.
	 */
	final UmengUpdateListener umengListener = new UmengUpdateListener() {
		@Override
		public void onUpdateReturned(int updateStatus,
				UpdateResponse updateInfo) {
			int currentIcode = 0;
			int version_need_update = 0;
			switch (updateStatus) {
			case 0: // has update
				int type = VersionUpdateDialog.ALERT_UPDATE;
				try {
					PackageManager pm = getPackageManager();
					PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
					currentIcode = pi.versionCode;

				} catch (PackageManager.NameNotFoundException e1) {
					e1.printStackTrace();
				}

				String version = updateInfo.version;
				int index = version.lastIndexOf(".");
				try {
					String version_2 = version.substring(index + 1);
					// An empty last segment, as in "2.1.", makes substring(0, 1) throw; the catch
					// below logs it and no dialog is shown.
					String queFirstZero = version_2.substring(0, 1);
					if ("0".equalsIgnoreCase(queFirstZero)) {
						version_2 = version_2.substring(1);
						version_need_update = Integer.valueOf(version_2);

						if (currentIcode <= version_need_update) {
							type = VersionUpdateDialog.FORCE_UPDATE;
							// 获取拒绝更新的时间
							SharedPreferences sharedPreferences = getSharedPreferences(
									"ruyiui_preference",
									Context.MODE_PRIVATE);
							String refused_time = sharedPreferences.getString("refused_time","");
							// Inside the switch, this break leaves the whole switch, so
							// showVersionUpdateDialog is skipped.
							if (!compareTime(refused_time))
								break;
						} else if (currentIcode > version_need_update) {
							type = VersionUpdateDialog.ALERT_UPDATE;
							SharedPreferences sharedPreferences = getSharedPreferences(
									"ruyiui_preference",
									Context.MODE_PRIVATE);
							String refused_version = sharedPreferences.getString("refused_version","");

							if (refused_version
									.equalsIgnoreCase(updateInfo.version))
								break;
						}
                        showVersionUpdateDialog(updateInfo, type);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			}
		}
	};

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	/**
	 * Stores the position first, because the title handlers and updataUnreadMsgCount read
	 * mSelectIndex. Each case then rebuilds the title for that tab, since the tabs share one title
	 * bar and each one overwrites its settings.
	 */
	@Override
	public void onPageSelected(int position) {

		mSelectIndex = position;
		switch (position) {
		
		case CURRENT_PAGE_GIFT:
			if (mDuojiLayout != null){
				mDuojiLayout.setVisibility(View.GONE);}
			mGiftTitleBar.setVisibility(View.VISIBLE);
			// 重新加载 标题
			mGiftTitleBar.setTitleMidImg(R.drawable.pic_home_title,
                    mTitleMidImgWidth170, mTitleMidImgHeight60);
			mGiftTitleBar.setTitleBackground(R.color.common_color_white, true);
			mGiftTitleBar.setTitleMidTextBold(true);
			mGiftTitleBar.setTitleOperaImageRes(R.drawable.icon_search);
			mGiftTitleBar.setTitleBackLayoutVisibility(View.INVISIBLE);
			mGiftTitleBar.setTitleOperationShow(false);
			// 更改mBottombar 的按钮
			mBottomBar.setCheckedIndex(CURRENT_PAGE_GIFT);
			break;
		case CURRENT_PAGE_CHOICENESS:
			
			mGiftTitleBar.setVisibility(View.GONE);
			
			if(mDuojiLayout!=null)
				mDuojiLayout.setVisibility(View.VISIBLE);
			
			// Moves the highlight under the remind label using the cached width from the header
			// click listener.
			int left2 = mRemindText.getLeft();
			mScrollText.setLeft(left2);
			mScrollText.setRight(mScrollTextWidth + left2);
			
			mRemindText.setText(R.string.choiceness);
			mCalendarText.setText(R.string.tab_gift);
			
			mChoicenessFragment.setScollerParm(mRemindText, mCalendarText, mselectTab);
			
			// TheApplication.currentIndex picks which label is shown as active: 0 colors the
			// remind label white.
			if (TheApplication.currentIndex==0) {
				mRemindText.setTextColor(getResources().getColor(R.color.common_color_white));
				mCalendarText.setTextColor(getResources().getColor(R.color.common_color_red));
			}else{
				mRemindText.setTextColor(getResources().getColor(R.color.common_color_red));
				mCalendarText.setTextColor(getResources().getColor(R.color.common_color_white));
			}
			
			break;
		case CURRENT_PAGE_DISCOVERY:
			if (mDuojiLayout != null)
				mDuojiLayout.setVisibility(View.GONE);
			mGiftTitleBar.setVisibility(View.VISIBLE);
			mGiftTitleBar.setTitleBackLayoutVisibility(View.INVISIBLE);
			mGiftTitleBar.setTitleMidTextBold(false);
			mGiftTitleBar.setTitleOperationShow(false);
			mGiftTitleBar.setTitleMidText(R.string.child_me);
			mGiftTitleBar.setTitleMidTextColor(getResources().getColor(
					R.color.common_color_black2_text));
			mGiftTitleBar.setTitleBackground(R.color.common_color_white, true);
			// 更改mBottom
			mBottomBar.setCheckedIndex(CURRENT_PAGE_DISCOVERY);
			break;
		case CURRENT_PAGE_MESSAGE:
			mBottomBar.setCheckedIndex(CURRENT_PAGE_MESSAGE);
			break;
		case CURRENT_PAGE_CONTACTS:
			break;
		}
	}

	//刷新消息页的数据
	public void refreshUnreadIconAndMsg(){
		
		mMessageFragment.setContext(mContext);
		mMessageFragment.updateFamilyMsgList();
	}

	// region Tab相关
    /*
     * fragment的FragmentStatePagerAdapter
     */
    public class TabPageFragmentAdapter extends FragmentStatePagerAdapter {

        public TabPageFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment mFragment = null;
            if (position == 0) {
                mFragment = mGiftFragment;
            } else if (position == 1) {
                mFragment = mChoicenessFragment;
            } else if (position == 2) {
                mFragment = mDiscoveryFragment;
            }
            return mFragment;
        }

        @Override
        public int getCount() {
            return FRAGMENT_TAB_COUNT;
        }

    }

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		mAccountModel = TheApplication.mAccountController
				.getAccountInfo(getApplicationContext(), false);
		isLogin=(mAccountModel!=null);
		setCurrentItem();
	}

	/**
	 * The bottom bar is updated only for pager indexes within mItemText's range.
	 */
	private void setCurrentItem() {
		int currentItem = mChildViewPage.getCurrentItem();
		if (currentItem < mItemText.length) {
			mBottomBar.setCheckedIndex(currentItem);
		}
	}
	
	/**
	 * Creates the observer once and registers it for the message URI and its descendant URIs;
	 * onDestroy unregisters it if it was created.
	 */
	private void dbObserver(){
		if(mMsgObserver == null){
			mMsgObserver = new MessageObserver(mMsgChangedListener,null);
		}
		getContentResolver().registerContentObserver(MessageProvider.getMessageUri(YoungMainActivity.this), true, mMsgObserver);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mMsgObserver != null){
			getContentResolver().unregisterContentObserver(mMsgObserver);
		}
		
		EventBus.getDefault().unregister(this);
		
		mNetState.unregisterReceiver();
		unregisterReceiver(mBroadcastReceiver);
		mHandler.removeCallbacksAndMessages(null);
	}
	
	/**
	 * Does nothing without a logged-in account. Each call starts a new thread, and mSynchroThread
	 * keeps only the latest one.
	 */
	private void SynchronousClock() {
		AccountModel accountModel = TheApplication.mAccountController.getAccountInfo(getApplicationContext(), false);
		if (accountModel != null) {
			mSynchroRemindRunnable = new SynchroRemindRunnable(getApplicationContext(), mEventHandler,
					accountModel.user_jid, accountModel.sessionId);
			mSynchroThread = new Thread(mSynchroRemindRunnable);
			mSynchroThread.start();
		}
	}
	
	public class MyEventHandler extends Handler{
		public MyEventHandler(Looper lopper) {
			super(lopper);
		
		}
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case HANDLER_SYNCHRONOUS_CLOCK:
				SynchronousClock();
				break;
			// A failed load sets the local-alarm flag. SynchroRemindRunnable checks that flag before
			// it asks for a download.
			case RemindUtils.REMIND_MSG_LOAD_FAIL:
				mSharedPreference.saveUpdateLocalAlarmStatus("user_local_alarm", true);
				break;
			default:
				break;
			}
		}
		
	}
	
	private class SynchroRemindRunnable implements Runnable{
		
		private final Context mContext;
		private final Handler mHandler;
		private final String mUserjid;
		private final String mSessionID;
		
		public SynchroRemindRunnable(final Context context, final Handler handler, final String userjid, final String sessionID) {
			mContext = context;
			mHandler = handler;
			mUserjid = userjid;
			mSessionID = sessionID;
		}

		@Override
		public void run() {
			// If the local-alarm flag is set, a download is requested first. EventBus delivers
			// background-thread subscribers directly on a posting thread that is not the main
			// thread, so the download runs on this worker before the upload and delete calls
			// below.
			if (mSharedPreference.getUpdateLocalAlarmStatus(
					"user_local_alarm")) {

				EventBus.getDefault().post(new Event.DownloadRemindEvent(mUserjid));
			}
			
			RemindUtils.uploadLocalRemind(mContext, mUserjid);
			
			RemindUtils.deleteNetRemind(mContext, mUserjid, mSessionID);
		}
		
	}

	/**
	 * Returns without work when there is no network. The load gets mEventHandler so it can report
	 * results back to the UI thread.
	 */
	public void onEventBackgroundThread(Event.DownloadRemindEvent downloadEvent) {

        if (HttpUtilities.isNetworkConnected(getApplicationContext())) {
        	
        	int download = RemindUtils.loadNetRemind(this, mEventHandler,
    				downloadEvent.getUserjid());
    		
    		Log.e("family", "download number "+download);
		}
	}
	
	/**
	 * Arrives on a background thread, so the banner refresh is posted to mHandler to run on the UI
	 * thread.
	 */
	public void onEventBackgroundThread(Event.AccountLoginEvent login) {
		
		if(mGiftFragment != null){
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					mGiftFragment.refreshSmallBannerView();
				}
			});
		}
		
	}
	
	public void onEventMainThread(Event.finishYoungMainEvent parentMainEvent) {
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onStop(){
		super.onStop();
		Log.d("debug_fragment", "youngMainAct-->onStop");
	}
	
	@Override
	protected void onStart(){
		super.onStart();
		
		CommonUtil.newFileFolder(this);
	}

	private long mUpdateTime = -1;
	/**
	 * Runs on the main thread on each clock event, including the once-a-minute tick. The stored
	 * update time is in seconds and is compared with the current time in seconds. For example, a
	 * stored 1000 and a current 1005 give 5 >= 0, so the gift fragment refreshes. A stored value
	 * of 0 or less disables the refresh.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if (action.equalsIgnoreCase(Intent.ACTION_TIME_CHANGED)
					|| action.equalsIgnoreCase(Intent.ACTION_TIMEZONE_CHANGED)
					|| action.equalsIgnoreCase(Intent.ACTION_DATE_CHANGED)
					|| action.equalsIgnoreCase(Intent.ACTION_TIME_TICK)) {

				mUpdateTime = mSharedPreference.getUpdateTime();
				if (mGiftFragment != null && mUpdateTime > 0) { 
					if (((System.currentTimeMillis() / 1000) - mUpdateTime) >= 0) {
						mGiftFragment.updateStratey();
					}
				}
			}
		}
	};

	/**
	 * Takes a stored time in milliseconds and returns false only when both its year and its day of
	 * year are at or after the current ones; an empty string returns true. For example, a refusal
	 * made earlier on the current day gives equal values, so the result is false and the forced
	 * dialog is suppressed. A value that is not a number throws NumberFormatException, which the
	 * update listener's catch handles.
	 */
	private boolean compareTime(String value) {
		boolean result = true;
		if (value.length() != 0) {
			Calendar instanceNow = Calendar.getInstance();
			int lastYear = instanceNow.get(Calendar.YEAR);
			int lastDay = instanceNow.get(Calendar.DAY_OF_YEAR);
			instanceNow.setTimeInMillis(Long.valueOf(value));
			int currentYear = instanceNow.get(Calendar.YEAR);
			int currentDay = instanceNow.get(Calendar.DAY_OF_YEAR);
			if (currentYear >= lastYear && currentDay >= lastDay) {
				result = false;
			}
		}
		return result;
	}

	/**
	 * The icon is passed as the resource id turned into a string; the package name is passed with
	 * it.
	 */
	private void showVersionUpdateDialog(UpdateResponse updateInfo, int type) {
		VersionUpdateDialog update = new VersionUpdateDialog(this, updateInfo,
				type);

		String appName = getString(R.string.app_name);
		String title = getString(R.string.version_update);

		update.setMessage(appName + getString(R.string.version_update_info));
		update.setTitle(title);
		update.setIcon(String.valueOf(R.drawable.ruyi_child_small_icon));
		update.setName(appName);
		update.setPackageName(getPackageName());
		update.show();
	}
	
	/**
	 * Moves the pager to index 3, the message tab constant.
	 */
	private void intentToMsgPage() {
		mChildViewPage.setCurrentItem(CURRENT_PAGE_MESSAGE);
	}


	/**
	 * Starts this activity with the "RoomChatActivity" flag, which onNewIntent handles by moving
	 * to the message page.
	 */
	public static void jumpToMainActivity(Context context) {
		Intent intent = new Intent(context, YoungMainActivity.class);
		intent.putExtra("RoomChatActivity", true);
		context.startActivity(intent);
	}

	private long exitTime = 0;  
	
	/**
	 * The back key goes only to exit(), and super.onKeyDown is skipped for it. Other keys go to
	 * the default handling.
	 */
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
	   
	    if (keyCode == KeyEvent.KEYCODE_BACK)  
	    {  
	    	exit();
	    	return false;  
	    }  
	    return super.onKeyDown(keyCode, event);  
	}  
	
	/**
	 * The first press shows a toast and records the time. A second press within 2000 ms finishes
	 * and ends the process. For example, presses at 10000 ms and 11500 ms are 1500 ms apart, so
	 * the app exits; a gap of 2500 ms only shows the toast again.
	 */
	public void exit(){    
	    if ((System.currentTimeMillis() - exitTime) > 2000) {    
	    	RuyiToast.show(getApplicationContext(), R.string.check_exit);
	        exitTime = System.currentTimeMillis();
	    } else {  
	    	finish();
	        System.exit(0);
	    }
	}
	
	/**
	 * Only a change to connected starts reminder syncing, through the event handler on the UI
	 * thread.
	 */
	@Override
	public void netStateChange(boolean isNetState) {
		if (isNetState) {
			mEventHandler.sendEmptyMessage(HANDLER_SYNCHRONOUS_CLOCK);
		}
	}

	/**
	 * Changes the title only while the message tab is selected. A count of 0 or less shows the
	 * plain title if someone is logged in; a count of 3 shows the title followed by "(3)". When
	 * logged out, nothing changes.
	 */
	@Override
	public void updataUnreadMsgCount(int unreadNum) {
		AccountModel accountModel = TheApplication.mAccountController.getAccountInfo(getApplicationContext(), false);
		if (unreadNum <= 0 || accountModel == null) {
			if (accountModel != null && mSelectIndex == CURRENT_PAGE_MESSAGE) {
				mGiftTitleBar.setTitleMidText(R.string.child_msg);
			}
		}else {
			if (mSelectIndex == CURRENT_PAGE_MESSAGE) {
				mGiftTitleBar.setTitleMidText(getString(R.string.child_msg) + "("
						+ unreadNum + ")");
			}
		}
		
	}

	private MessageObserver.OnMsgChangedListener mMsgChangedListener = new MessageObserver.OnMsgChangedListener() {
		
		@Override
		public void refreshMessageUI() {
			
			refreshUnreadIconAndMsg();
		}
	};

	@Override
	public void updateUnreadNewContact(int unReadNumber) {
		
	}

	/**
	 * Called after the first-access mode dialog from setProperties; it reloads the gift fragment's
	 * guess-like content.
	 */
	@Override
	public void onDialogItemClick() {
		
		mGiftFragment.initGuessLike();
		
	}

	@Override
	public void onSexSatateReset(int whetherCheckedState) {
		
	}
}
