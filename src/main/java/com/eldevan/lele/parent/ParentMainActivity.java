/*
 * Hosts a three-page ViewPager screen whose bottom bar and shared title bar are kept in step with
 * the selected page. Selection flows both ways: a bottom bar tap moves the pager, and
 * onPageSelected restyles the title and re-checks the bar. Login state, read on each onResume,
 * decides whether title clicks open features or the login screen. It also refreshes the home
 * fragment on clock broadcasts, handles EventBus events for remind downloads and closing, picks a
 * version update dialog from an update response, and exits on a double back press.
 */
package com.eldevan.lele.parent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.account.AccountModel;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.common.widget.VersionUpdateDialog;
import com.eldevan.lele.ChildSharedPreference;
import com.eldevan.lele.ContactsActivity;
import com.eldevan.lele.Event;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.account.AccountMainActivity;
import com.eldevan.lele.account.CollectionMain;
import com.eldevan.lele.discovery.SettingActivity;
import com.eldevan.lele.gift.classification.ClassificationActivity;
import com.eldevan.lele.gift.common.GiftTitleBarView;
import com.eldevan.lele.network.RemindUtils;
import com.eldevan.lele.oldman.OldManMeActivity;
import com.eldevan.lele.parent.widget.MainBottomItemParent;
import com.eldevan.lele.search.SearchInUniversalActivity;
import com.eldevan.lele.utils.CommonUtil;
import com.eldevan.lele.widget.BanScrollViewpager;
import com.eldevan.lele.widget.TheOldManSetModeSelectDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import de.greenrobot.event.EventBus;

import java.util.Calendar;

public class ParentMainActivity extends FragmentActivity implements ViewPager.OnPageChangeListener {
    private static final float ICON_SCALE = 0.27f;
    /**
     * Page count reported by the adapter; getItem returns a fragment only for positions 0 to 2,
     * matching the three bottom bar items.
     */
    private static final int FRAGMENT_TAB_COUNT = 3;

    /**
     * Indices 0 to 2 match adapter positions; 3 is used by intentToMsgPage and the title back
     * click, and 4 is not referenced in this class.
     */
    private static final int CURRENT_PAGE_GIFT = 0;
    private static final int CURRENT_PAGE_CHOICENESS = 1;
    private static final int CURRENT_PAGE_DISCOVERY = 2;
    private static final int CURRENT_PAGE_MESSAGE = 3;
    private static final int CURRENT_PAGE_CONTACTS = 4;

    private static final int HANDLER_SYNCHRONOUS_CLOCK = 8;
    public static final String NEW_REMIND_ALARM = "NewRemindAlarm";

    /**
     * Intent extra read in onNewIntent; any value other than -1 is passed straight to the pager as
     * the page to show.
     */
    public static String EXTRA_INDEX = "extra_index";
    private BanScrollViewpager mChildViewPage;
    /**
     * Last position reported by onPageSelected, starting at 0; decides what the title bar clicks
     * open.
     */
    private int mSelectIndex;
    private int mTitleMidImgHeight60;
    private int mTitleMidImgWidth170;
    private GiftTitleBarView mGiftTitleBar;
    private RelativeLayout mDuojiLayout;
    private TextView mCalendarText;
    private TextView mScrollText;
    private TextView mRemindText;
    private MainBottomItemParent mBottomBar;
    private ChildSharedPreference mSharedPreference;
    private TheOldManSetModeSelectDialog mDialog;
    private TabPageFragmentAdapter mPageFragmentAdapter;
    private ChoicenessParentFragment mChoicenessFragment;
    private OldManMeActivity mDiscoveryFragment;
    private HeightManager.LELE_MODE mLeleMode;
    private HeightManager mHeightManager;
    private Context mContext;
    /**
     * Bound to the main looper, so results that the background remind download posts here are
     * processed on the UI thread.
     */
    public MyEventHandler mEventHandler = new MyEventHandler(
            Looper.getMainLooper());
    /**
     * Refreshed on each onResume from the account controller; false until the first resume.
     */
    private boolean isLogin = false;
    private AccountModel mAccountModel;
    /**
     * These three arrays are parallel and indexed by bottom bar position; their length of 3 also
     * bounds the index math in the bottom bar listener and in setCurrentItem.
     */
    private int[] mItemImage = new int[] { R.drawable.heifangzi,
            R.drawable.icon_explore_gray, R.drawable.icon_child_myself};

    private int[] mItemCheckedImage = new int[] { R.drawable.hongfangzi,
            R.drawable.icon_explore_green, R.drawable.icon_child_myself_pressed};

    private int[] mItemText = new int[] { R.string.home_page,
            R.string.main_choiceness, R.string.child_me };

    private final BroadcastReceiver mBroadcastReceiver = new MyBroadcastReceiver();
    /**
     * Cached from the preference on each clock broadcast and compared, in seconds, with the
     * current time.
     */
    private long mUpdateTime = -1;
    /**
     * Passed to the mode selection dialog when it is shown.
     */
    private int mAccessTime =1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_parent);
        EventBus.getDefault().register(this);
        mSharedPreference = TheApplication.mSharedPreference;
        mHeightManager = TheApplication.mHeightManager;
        mContext = this;
        setProperties();
        getView();
        registerTimeReceiver();
    }

    private void registerTimeReceiver() {
        // Registers for clock, date and time zone changes plus close-system-dialogs; only the four
        // time actions have an effect in MyBroadcastReceiver. TIME_TICK arrives every minute, so
        // the home refresh check runs at least that often while the receiver is registered.
        IntentFilter filter = (new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        registerReceiver(mBroadcastReceiver, filter);
    }




    /**
     * 已登录且首次访问时弹出模式选择窗口
     */
    private void setProperties() {
        // Nothing happens while logged out. A stored count of 0 is treated as the first access;
        // the count that was read is then passed to saveIsFirstAccess whether or not the dialog
        // was shown.
        if (CommonUtil.isLogin(mContext)) {
            int count = mSharedPreference.getIsFirstAccess();
            if (count == 0) {
                mDialog = new TheOldManSetModeSelectDialog(mContext,
                        mAccessTime);
                mDialog.showDialog();
            }
            mSharedPreference.saveIsFirstAccess(count);
        }
    }

    private void initTitle() {
        // The sizes are cached in fields because onPageSelected reapplies the same mid image when
        // page 0 is selected again.
        mTitleMidImgHeight60 = mHeightManager.getLeleViewHeight60();
        mTitleMidImgWidth170 = mHeightManager.getLeleViewWidth170();
        mGiftTitleBar = (GiftTitleBarView) findViewById(R.id.message_title);
        mGiftTitleBar.setTitleBackground(R.color.common_color_white, true);
        mGiftTitleBar.setTitleMidTextBold(true);
        mGiftTitleBar.setTitleOperaImageRes(R.drawable.icon_search);
        mGiftTitleBar.setTitleBackLayoutVisibility(View.INVISIBLE);
        mGiftTitleBar.setTitleOperationShow(false);
        mGiftTitleBar.setTitleMidImg(R.drawable.pic_home_title, mTitleMidImgWidth170, mTitleMidImgHeight60);

        // One listener serves every page; each click branches on mSelectIndex and isLogin as they
        // are at click time.
        mGiftTitleBar.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {

            @Override
            public void onTitleOperationClickListener() {
                // Logged in: pages 0 and 1 open the classification screen, page 2 opens settings,
                // and other indices do nothing.
                if (isLogin) {
                    switch (mSelectIndex) {
                        case CURRENT_PAGE_GIFT:
                        case CURRENT_PAGE_CHOICENESS:
                            Intent giftIntent = new Intent(mContext,
                                    ClassificationActivity.class);
                            startActivity(giftIntent);
                            break;
                        case CURRENT_PAGE_DISCOVERY:
                            Intent setIntent = new Intent(mContext,
                                    SettingActivity.class);
                            startActivity(setIntent);
                            break;

                        default:
                            break;
                    }
                } else {
                    // Logged out: pages 0 and 1 still open the classification screen, and any
                    // other page goes to the login screen.
                    if (mSelectIndex == CURRENT_PAGE_GIFT || mSelectIndex == CURRENT_PAGE_CHOICENESS) {
                        Intent giftIntent = new Intent(mContext,
                                ClassificationActivity.class);
                        startActivity(giftIntent);
                    }else {
                        toLogin();
                    }

                }
            }

            @Override
            public void onTitleBackClickListener() {
                // Logged in: pages 0 and 1 open the collection screen, 2 opens search and 3 opens
                // contacts. Logged out, every page goes to login.
                if (isLogin) {
                    switch (mSelectIndex) {
                        case CURRENT_PAGE_GIFT:
                            Intent intent = new Intent(mContext,
                                    CollectionMain.class);
                            startActivity(intent);
                            break;
                        case CURRENT_PAGE_CHOICENESS:
                            intent = new Intent(mContext,
                                    CollectionMain.class);
                            startActivity(intent);
                            break;
                        case CURRENT_PAGE_DISCOVERY:
                            Intent searchIntent = new Intent(mContext,
                                    SearchInUniversalActivity.class);
                            startActivity(searchIntent);
                            break;
                        case CURRENT_PAGE_MESSAGE:
                            Intent contactsIntent = new Intent(mContext,
                                    ContactsActivity.class);
                            startActivity(contactsIntent);
                            break;

                        default:
                            break;
                    }

                } else {
                    toLogin();
                }
            }
        });
    }

    /**
     * Starts the account screen without finishing this activity, so back returns here; isLogin is
     * read again on the next onResume.
     */
    private void toLogin() {
        Intent intent = new Intent(mContext, AccountMainActivity.class);
        startActivity(intent);
    }

    private void getView() {
        // The title is set up before the pager is built. The three fragments are created once
        // here, and the adapter hands back these same instances.
        initTitle();
        mChildViewPage = (BanScrollViewpager) findViewById(R.id.child_viewpage);
        // Kept in a field so the clock receiver can ask this fragment to refresh.
        homePageFragment = HomePageFragment.getInstance("\u7cbe\u9009");
        mChoicenessFragment = new ChoicenessParentFragment();
        mDiscoveryFragment = new OldManMeActivity();

        mPageFragmentAdapter = new TabPageFragmentAdapter(
                getSupportFragmentManager());
        mChildViewPage.setAdapter(mPageFragmentAdapter);
        mChildViewPage.setOnPageChangeListener(this);
        // Keeps one page on each side of the current page alive.
        mChildViewPage.setOffscreenPageLimit(1);

        mBottomBar = (MainBottomItemParent) findViewById(R.id.bottom_btn_layout);
        // Items are added in array order, so bottom bar index i corresponds to pager position i.
        for (int i = 0; i < mItemImage.length; ++i) {
            mBottomBar.addItem(mItemImage[i], mItemCheckedImage[i],
                    getString(mItemText[i]));
        }
        // Checks the item for the pager's starting page before the change listener is attached.
        mBottomBar.setCheckedIndex(mChildViewPage.getCurrentItem());

        mBottomBar
                .setOnItemChangedListener(new BottombarOnItemChangedListener());
    }

    /**
     * Returns the prebuilt fragment for positions 0, 1 and 2 and null otherwise; getCount keeps
     * the pager within those three.
     */
    public class TabPageFragmentAdapter extends FragmentStatePagerAdapter {
        public TabPageFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            return position == 0 ? homePageFragment
                    : position == 1 ? mChoicenessFragment
                            : position == 2 ? mDiscoveryFragment : null;
        }

        @Override
        public int getCount() {
            return FRAGMENT_TAB_COUNT;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getBooleanExtra("RoomChatActivity", false)) {
            intentToMsgPage();
        } else if (intent.getIntExtra(EXTRA_INDEX,-1) != -1){
            int index = intent.getIntExtra(EXTRA_INDEX,-1);
            mChildViewPage.setCurrentItem(index);
        }
    }

    /**
     * Drives the pager from bottom bar taps. The checked index is reduced modulo 3 (4 becomes 1)
     * and the page changes without animation; onPageSelected then restyles the title and re-checks
     * the bar. The analytics event is sent only when the event array has an entry at that index.
     */
    private class BottombarOnItemChangedListener implements
            MainBottomItemParent.OnItemChangedListener {
        @Override
        public void onItemChanged() {
            final int index = mBottomBar.getCheckedIndex()
                    % mItemText.length;
            mChildViewPage.setCurrentItem(index, false);
            if (CommonUtil.umEventMainBottomBar.length > index) {
                MobclickAgent.onEvent(ParentMainActivity.this,
                        CommonUtil.umEventMainBottomBar[index]);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        mSelectIndex = position;
        switch (position) {
            case CURRENT_PAGE_GIFT:
                // The layout is hidden only when the field has been set.
                if (mDuojiLayout != null) {
                    mDuojiLayout.setVisibility(View.GONE);
                }

                mGiftTitleBar.setVisibility(View.VISIBLE);
                mGiftTitleBar.setTitleMidImg(R.drawable.pic_home_title, mTitleMidImgWidth170, mTitleMidImgHeight60);
                mGiftTitleBar.setTitleBackground(R.color.common_color_white,
                        true);
                mGiftTitleBar.setTitleMidTextBold(true);
                mGiftTitleBar.setTitleOperaImageRes(R.drawable.icon_search);
                mGiftTitleBar.setTitleBackLayoutVisibility(View.INVISIBLE);
                mGiftTitleBar.setTitleOperationShow(false);
                mBottomBar.setCheckedIndex(0);
                MobclickAgent.onEvent(mContext,
                        CommonUtil.umEventBottmbar[CURRENT_PAGE_GIFT]);
                break;
            case CURRENT_PAGE_CHOICENESS:
                if (mDuojiLayout != null) {
                    mDuojiLayout.setVisibility(View.GONE);
                }
                mGiftTitleBar.setVisibility(View.VISIBLE);
                mGiftTitleBar.setTitleOperaImageRes(R.drawable.icon_search);
                mGiftTitleBar.setTitleBackLayoutVisibility(View.INVISIBLE);
                mGiftTitleBar.setTitleOperationShow(false);
                mGiftTitleBar.setTitleMidText(R.string.child_choiceness);
                mGiftTitleBar.setTitleMidTextColor(getResources().getColor(
                        R.color.common_color_black2_text));
                mGiftTitleBar.setTitleBackground(R.color.common_color_white,
                        true);
                mBottomBar.setCheckedIndex(1);
                mGiftTitleBar.setTitleMidTextBold(false);
                MobclickAgent.onEvent(mContext,
                        CommonUtil.umEventBottmbar[CURRENT_PAGE_CHOICENESS]);
                break;
            case CURRENT_PAGE_DISCOVERY:

                if (mDuojiLayout != null) {
                    mDuojiLayout.setVisibility(View.GONE);
                }
                mGiftTitleBar.setVisibility(View.VISIBLE);
                mGiftTitleBar.setTitleBackLayoutVisibility(View.INVISIBLE);
                mGiftTitleBar.setTitleMidTextBold(false);
                mGiftTitleBar.setTitleOperationShow(false);
                mGiftTitleBar.setTitleMidText(R.string.child_me);
                mGiftTitleBar.setTitleMidTextColor(getResources().getColor(
                        R.color.common_color_black2_text));
                mGiftTitleBar.setTitleBackground(R.color.common_color_white,
                        true);
                mBottomBar.setCheckedIndex(2);
                MobclickAgent.onEvent(mContext,
                        CommonUtil.umEventBottmbar[CURRENT_PAGE_DISCOVERY]);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

        mAccountModel = TheApplication.mAccountController.getAccountInfo(this, false);
        isLogin = mAccountModel == null ? false : true;
        setCurrentItem();
    }

    private void setCurrentItem() {
        // Positions of 3 or more are skipped because the bar has only three items.
        int currentItem = mChildViewPage.getCurrentItem();
        if (currentItem < mItemText.length) {
            mBottomBar.setCheckedIndex(currentItem);
        }

    }

    /**
     * Returns the account read at the latest onResume; null when logged out or before the first
     * resume.
     */
    public AccountModel getAccountModel(){
        return mAccountModel;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * EventBus calls this on a background thread, so the network load does not block the UI, and
     * nothing is loaded while offline. Results come back through mEventHandler on the main thread.
     */
    public void onEventBackgroundThread(Event.DownloadRemindEvent downloadEvent) {
        if (HttpUtilities.isNetworkConnected(getApplicationContext())) {
            int download = RemindUtils.loadNetRemind(this, mEventHandler,
                    downloadEvent.getUserjid());
            Log.e("family","download number "+download);
        }

    }

    public void onEventBackgroundThread(Event.AccountLoginEvent login) {

    }
    /**
     * Lets other code close this activity by posting the event; EventBus runs this on the main
     * thread.
     */
    public void onEventMainThread(Event.finishParentMainEvent parentMainEvent) {
        finish();
    }

    public class MyEventHandler extends Handler {
        public MyEventHandler(Looper lopper) {
            super(lopper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RemindUtils.REMIND_MSG_LOAD_FAIL:
                    TheApplication.mSharedPreference
                            .saveUpdateLocalAlarmStatus("user_local_alarm", true);
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        Log.d("debug_fragment","youngMainAct-->onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("debug_fragment","youngMainAct-->onStop");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, not only the first one.
        CommonUtil.newFileFolder(this);


    }

    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

        }
    };

    HomePageFragment homePageFragment;
    /**
     * The message is the app name followed by the update text. The icon is passed as the drawable
     * resource id converted to a string.
     */
    private void showVersionUpdateDialog(final UpdateResponse updateInfo,
                                         int type) {
        VersionUpdateDialog update = new VersionUpdateDialog(this, updateInfo,
                type);
        update.setMessage(getString(R.string.app_name)
                + getString(R.string.version_update_info));
        update.setTitle(getString(R.string.version_update));
        update.setIcon(String.valueOf(R.drawable.ruyi_child_small_icon));
        update.setName(getString(R.string.app_name));
        update.setPackageName(getPackageName());
        update.show();
    }

    /**
     * Only status 0 is handled. The part of the version after the last dot must start with 0, and
     * the rest is read as a version code. Example: version 2.1.015 gives code 15; with an
     * installed versionCode of 14, 14 <= 15 picks a forced update, shown unless compareTime finds
     * it was refused today. With versionCode 20, an alert update is picked instead and is skipped
     * when refused_version equals the full version string.
     */
    final UmengUpdateListener umengListener = new UmengUpdateListener() {

        @Override
        public void onUpdateReturned(int updateStatus,
                                     final UpdateResponse updateInfo) {
            switch (updateStatus) {
                case 0: // has update
                    int type = VersionUpdateDialog.ALERT_UPDATE;
                    PackageInfo pi = null;
                    int i = 0;
                    int currentCode = 0;
                    int code;
                    String value = "";

                    try {
                        pi = ParentMainActivity.this.getPackageManager()
                                .getPackageInfo(ParentMainActivity.this.getPackageName(),
                                        0);
                        currentCode = pi.versionCode;
                        i = currentCode - 1;
                    } catch (PackageManager.NameNotFoundException e1) {
                        e1.printStackTrace();
                    }
                    // With no dot, lastIndexOf gives -1 and the whole version string is examined.
                    i = updateInfo.version.lastIndexOf(".");
                    String codeName = "";
                    String newCode = "";
                    try {
                        // A parse failure, such as an empty last part or non-digits after the 0,
                        // throws and is caught below, so no dialog appears.
                        codeName = updateInfo.version.substring(i + 1);
                        newCode = codeName.substring(0, 1);
                        if ("0".equalsIgnoreCase(newCode)) {
                            code = Integer.valueOf(codeName.substring(1));
                            if (currentCode <= code) {
                                type = VersionUpdateDialog.FORCE_UPDATE;
                                value = ParentMainActivity.this
                                        .getSharedPreferences("ruyiui_preference",
                                                Context.MODE_PRIVATE)
                                        .getString("refused_time", "");
                                // break here leaves the switch and skips the dialog.
                                if (!compareTime(value)) {
                                    break;
                                }
                            } else if (currentCode > code) {
                                type = VersionUpdateDialog.ALERT_UPDATE;
                                value = ParentMainActivity.this
                                        .getSharedPreferences("ruyiui_preference",
                                                Context.MODE_PRIVATE)
                                        .getString("refused_version", "");
                                // Same early exit: a version the user already refused is not
                                // offered again as an alert.
                                if (value.equalsIgnoreCase(updateInfo.version)) {
                                    break;
                                }
                            }
                            showVersionUpdateDialog(updateInfo, type);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 判断第二次弹出版本更新时间是否在一天
     * @param value
     * @return boolean
     */
    private boolean compareTime(String value) {
        // An empty value always allows the dialog. Otherwise the value is read as epoch
        // milliseconds, and the dialog is blocked when the stored year is not before the current
        // year and the stored day of year is not before today's. Example: stored today gives
        // false; stored yesterday in the same year gives true. A non-numeric value throws
        // NumberFormatException to the caller's catch.
        boolean isShow = true;
        if (value.length() != 0) {
            Calendar c1 = Calendar.getInstance(), c2 = Calendar.getInstance();
            int firstYear = c1.get(Calendar.YEAR);
            int firstDayOfYear = c1.get(Calendar.DAY_OF_YEAR);
            c2.setTimeInMillis(Long.valueOf(value));
            int latestYear = c2.get(Calendar.YEAR);
            int latestDayOfYear = c2.get(Calendar.DAY_OF_YEAR);
            if (latestYear >= firstYear && latestDayOfYear >= firstDayOfYear) {
                isShow = false;
            }
        }
        return isShow;
    }

    private class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the four time actions are handled, compared without regard to case;
            // close-system-dialogs passes through with no effect. The stored update time is in
            // seconds, and the home fragment refreshes when it is positive and the current time
            // has reached it. Example: stored 1000 with now at 1005 s refreshes; stored 0 does
            // nothing.
            String action = intent.getAction();
            if (action.equalsIgnoreCase(Intent.ACTION_TIME_CHANGED)
                    || action.equalsIgnoreCase(Intent.ACTION_TIMEZONE_CHANGED) // 时区改变
                    || action.equalsIgnoreCase(Intent.ACTION_DATE_CHANGED) // 日期改变
                    || action.equalsIgnoreCase(Intent.ACTION_TIME_TICK)) {
                mUpdateTime = TheApplication.mSharedPreference.getUpdateTime();
                if (homePageFragment != null && mUpdateTime > 0 && (System.currentTimeMillis() / 1000 - mUpdateTime) >= 0) {
                    homePageFragment.updateStratey();
                }
            }
        }

    }

    private void intentToMsgPage() {
        // Asks the pager for position 3, the value of CURRENT_PAGE_MESSAGE.
        mChildViewPage.setCurrentItem(CURRENT_PAGE_MESSAGE);
    }

    public static void jumpToMainActivity(Context context) {
        // The chat flag added here is read only in onNewIntent.
        Intent intent = new Intent(context, ParentMainActivity.class);
        intent.putExtra("RoomChatActivity", true);
        context.startActivity(intent);
    }

    /**
     * Time of the last back press that showed the exit toast; 0 means the first press always shows
     * it.
     */
    private long exitTime = 0;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super is not called for back, so the default back handling is replaced by exit().
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public void exit() {
        // Two presses within 2000 ms exit. A press at t shows the toast and records t; another at
        // t+1500 finishes and ends the process with System.exit(0), while one at t+2500 shows the
        // toast again.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            RuyiToast.show(getApplicationContext(), R.string.check_exit);
            exitTime = System.currentTimeMillis();
        } else {
            finish();
            System.exit(0);
        }
    }
}
