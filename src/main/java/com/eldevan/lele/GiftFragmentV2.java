/*
 * Shows the user's liked gift categories as a row of six text tabs above a ViewPager of
 * StrategyFragmentV2 pages; neither is built until at least six categories exist. The category
 * list lives in mGuessLikeList. At startup it is read from the local database when rows exist,
 * with a network refresh posted four seconds later; otherwise it is fetched straight from the
 * network. Network results are written to the database and read back. After each load, MyHandler
 * sorts the list on the main looper and rebuilds the pager adapter and the tab row. Tab clicks
 * move the pager, and page changes slide the indicator, centre the tab and recolour the row.
 */
package com.eldevan.lele;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.account.tool.LocalSharedPreference;
import com.eldevan.common.account.AccountController;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.lele.database.GiftDBHelper;
import com.eldevan.lele.gift.like.LikeMoreActivity;
import com.eldevan.lele.network.ChildendUtils;
import com.eldevan.lele.shop.GiftGuessLikeBean;
import com.eldevan.lele.strategy.StrategyFragmentV2;
import com.eldevan.lele.strategy.TabScrollView;
import com.eldevan.lele.utils.CommonUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Registers itself as the pager's page listener and as the click handler of the no-network view,
 * which retries the whole setup.
 */
public class GiftFragmentV2 extends Fragment implements OnPageChangeListener, OnClickListener{


    /**
     * Width of one tab: the screen width minus 40 dp, split six ways. On a 1080-px screen at
     * density 3 this is (1080 - 120) / 6 = 160.
     */
    private int mOneSubscriptionTabWidth;

    private String sexId;

    private String occasionId;

    /**
     * 屏幕的宽度
     */
    private int mScreenWidth;

    /**
     * Account id sent with the network request; it stays null when no account controller or
     * account model is available.
     */
    private String userJid;

    private FragmentActivity mContext;

    private ViewPager viewPager;
    private StrategyFragmentPagerAdapter mStrategyFragmentPagerAdapter;

    private FontManagerImpl mFontManagerImpl;

    /**
     * 文字导航用到的变量
     */
    private RelativeLayout mStrategyTabLayout2;
    private TabScrollView mSubscriptionTabView2;
    private ImageView mSubscriptinAnimationImgeView2;
    private LinearLayout mRadioGroup_content2;
    private RelativeLayout ll_more_columns2;

    /**
     * 更多栏目按钮
     */
    private ImageView mMoreButton;

    private HeightManager mHeightManager;
    private AccountController mAccountCtrl;
    private AccountModel mAccountModel;

    /**
     * Message code that triggers a network fetch; it shares MyHandler's switch with the codes 2
     * and 3 below.
     */
    public final int HANDLER_INIT_GUESS_LIKE = 0;

    /** 很多喜欢的订阅个数 **/
    private static final int SUBSCRIPTION_COUNT = 6;

    public static final int INIT_LIKE_FROM_NETWORK = 2;
    public static final int INIT_LIKE_FROM_LOCAL = 3;

    /**
     * Request code for LikeMoreActivity; onActivityResult reloads from the database only for this
     * code.
     */
    private static final int UPDATE_LIKE = 1;

    /**
     * tab头的高度
     */
    private int mTabHeight;

    /**
     * 更多按钮的宽度
     */
    private int mArrowHeight;

    /**
     * Left offset that centres the indicator image within a tab. With 160-px tabs and a 100-px
     * image it is (160 - 100) / 2 = 30.
     */
    private int mTabImgSelectPadding;

    /**
     * Bound to the main looper, so network callbacks that post here update the list's consumers
     * and views on the UI thread.
     */
    private MyHandler mMyHandler = new MyHandler(Looper.getMainLooper());


    /** 当前订阅的的位置 **/
    private int mCurrentSubPage = 0;

    /** 当前点击的位置 **/
    private int columnSelectIndex = 0;

    /**
     * Shown in place of content when no network is available; tapping it reruns the setup through
     * onClick.
     */
    private LinearLayout mNoNetwork;

    /**
     * 很多喜欢数据变更
     */
    private List<GiftGuessLikeBean> mGuessLikeList = new ArrayList<>();

    /**
     * Stores the position under "pos" in the arguments; this class does not read it back.
     */
    public static GiftFragmentV2 getInstance(int position) {
        GiftFragmentV2 strategyFragment = new GiftFragmentV2();
        Bundle bundle = new Bundle();
        bundle.putInt("pos", position);
        strategyFragment.setArguments(bundle);
        return strategyFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();

        mHeightManager = TheApplication.mHeightManager;
        mFontManagerImpl = TheApplication.mFontManager;

        // These sizes are read here, before any view exists, because onCreateView and the tab
        // builders depend on them.
        mTabHeight = mHeightManager.getLeleViewHeight90();
        mArrowHeight = mHeightManager.getLeleViewHeight30();
        mScreenWidth = mHeightManager.getScreenWidth();

        //一屏的tab的宽度
        mOneSubscriptionTabWidth = (int) ((mScreenWidth - 40.0F * getActivity().getResources().getDisplayMetrics().density) / SUBSCRIPTION_COUNT);
        // If getLeleViewWidth100 is larger than the tab width, the padding comes out negative.
        mTabImgSelectPadding = (mOneSubscriptionTabWidth - mHeightManager.getLeleViewWidth100() ) / 2;

        //账户信息
        mAccountCtrl = TheApplication.mAccountController;
        if (mAccountCtrl != null) {
            mAccountModel  = mAccountCtrl.getAccountInfo(mContext.getApplicationContext(), false);
            if (mAccountModel != null) {
                userJid = mAccountModel.user_jid;
            }
        }
        //用户标签
        LocalSharedPreference mLocalSharedPreference = new LocalSharedPreference(mContext.getApplicationContext());
        // Read once here, and read again before each network request in getNetworkGuessLikeList.
        occasionId = mLocalSharedPreference.getMyOccationId();
        sexId = mLocalSharedPreference.getMyGenderId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gift_v2, container, false);
        mNoNetwork = (LinearLayout) view.findViewById(R.id.no_network);
        mNoNetwork.setOnClickListener(this);

        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(this);

        // 有文字导航
        mStrategyTabLayout2 = (RelativeLayout)view.findViewById(R.id.strategyTabLayout2);
        mStrategyTabLayout2.getLayoutParams().height = mTabHeight;
        initSubTabScrollView2();
        // The order matters. initSubTabScrollView2 must find the tab container and indicator
        // before initGuessLike rebuilds the tabs. The pager must exist before
        // updateSubscriptionViewPagerData sets its adapter.
        initGuessLike();
        updateSubscriptionViewPagerData();
        return view;
    }

    /**
     * Picks the data source. When connected, local rows are used at once and a network refresh
     * follows in 4 s; with no rows, the network is asked directly. When offline, the no-network
     * view is shown and the current list is kept.
     */
    public void initGuessLike() {
        if (HttpUtilities.isNetworkConnected(mContext)) {
            mNoNetwork.setVisibility(View.GONE);
            //先从本地拿,如果本地没有,则从server上拿
            if (mGuessLikeList != null && mGuessLikeList.size() > 0) {
                mGuessLikeList.clear();
            }
            if (GiftDBHelper.checkGuessLikeDB(mContext)) {
                List<GiftGuessLikeBean> localList = GiftDBHelper.getGuessLikeList(mContext, true);
                // If the local table exists but gives no rows, the data is fetched from the
                // network instead.
                if (localList != null && localList.size() > 0) {
                    mGuessLikeList = localList;
                    //延时从网络刷新
                    mMyHandler.sendEmptyMessageDelayed(HANDLER_INIT_GUESS_LIKE, 4 * 1000);
                    // Both messages go to the same handler, so the local data is drawn first and
                    // replaced when the delayed fetch completes.
                    mMyHandler.sendEmptyMessage(INIT_LIKE_FROM_LOCAL);
                } else {
                    getNetworkGuessLikeList();
                }
            } else {
                getNetworkGuessLikeList();
            }
        } else {
            mNoNetwork.setVisibility(View.VISIBLE);
        }
        // Runs on every path. After the clear on the network path, the list is empty, so the tab
        // row is removed until results arrive.
        updateTabScrollViewData2();
    }


    /**
     * Clears the tab row and returns early when fewer than six categories exist. Otherwise it adds
     * exactly six TextViews, one per category in list order, and ignores any extra categories.
     */
    private void updateTabScrollViewData2() {
        mRadioGroup_content2.removeAllViews();
        mSubscriptionTabView2.setParam(getActivity(), mScreenWidth,
                null, null, null, null, null);

        // Same threshold as updateSubscriptionViewPagerData, so tabs and pages appear together.
        if (mGuessLikeList.size() < SUBSCRIPTION_COUNT) return;
        LayoutParams params = new LayoutParams(mOneSubscriptionTabWidth,
                LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < SUBSCRIPTION_COUNT; i++) {
            TextView tabView = new TextView(getActivity());
            tabView.setTextAppearance(getActivity(),
                    R.style.top_category_scroll_view_item_text);
            // Tab 0 starts highlighted; setSubscriptionSelectPage2 later recolours tabs using a
            // different red.
            if (i == 0) {
                tabView.setTextColor(getResources().getColor(R.color.gift_light_red));
            } else {
                tabView.setTextColor(getResources().getColor(R.color.textColor1));
            }
            tabView.setGravity(Gravity.CENTER);
            tabView.setPadding(5, 5, 5, 5);
            tabView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    mFontManagerImpl.getFontSize(FontManagerImpl.TEXT_LEVEL_0_8, false));
            // The view id equals the tab index.
            tabView.setId(i);
            tabView.setText(mGuessLikeList.get(i).getName());
            tabView.setSingleLine();
            // columnSelectIndex is never reassigned in this class, so only tab 0 starts out
            // selected.
            if (columnSelectIndex == i) {
                tabView.setSelected(true);
            }
            tabView.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // Deselects every other tab and moves the pager to the tapped tab's index; the
                    // resulting onPageSelected does the animation and recolouring.
                    for (int i = 0; i < mRadioGroup_content2.getChildCount(); i++) {
                        View childView = mRadioGroup_content2.getChildAt(i);
                        if (childView != v) {
                            childView.setSelected(false);
                        } else {
                            viewPager.setCurrentItem(i);
                        }
                    }
                }
            });
            mRadioGroup_content2.addView(tabView, i, params);
        }
    }

    /**
     * 初始化文字导航栏
     */
    private void initSubTabScrollView2() {

        // Looks up the tab strip views and sizes them: the indicator is 100-width by 6-height
        // units, and the more-columns area is as wide as the tab bar is tall.
        mSubscriptionTabView2 = (TabScrollView)mStrategyTabLayout2.findViewById(R.id.mColumnHorizontalScrollView);
        mSubscriptinAnimationImgeView2 = (ImageView)mStrategyTabLayout2.findViewById(R.id.animation_picNew);
        RelativeLayout.LayoutParams tabParmas = (RelativeLayout.LayoutParams)mSubscriptinAnimationImgeView2.getLayoutParams();
        tabParmas.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        tabParmas.width = mHeightManager.getLeleViewWidth100();
        tabParmas.height = mHeightManager.getLeleViewHeight6();

        mRadioGroup_content2 = (LinearLayout)mStrategyTabLayout2.findViewById(R.id.mRadioGroup_content);
        ll_more_columns2 = (RelativeLayout)mStrategyTabLayout2.findViewById(R.id.rl_more_columns);
        ll_more_columns2.getLayoutParams().width = mTabHeight;
        mMoreButton = (ImageView)mStrategyTabLayout2.findViewById(R.id.button_more_columns);
        mMoreButton.getLayoutParams().width = mArrowHeight;

        ll_more_columns2.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LikeMoreActivity.class);
                // Its result returns through onActivityResult under UPDATE_LIKE, which reloads the
                // list from the database.
                startActivityForResult(intent, UPDATE_LIKE);
                MobclickAgent.onEvent(mContext,"A0311");
            }
        });

        //订阅导航动画
        starAnimation(0);
    }

    /**
     * 开启导航指示条动画
     * @param tab_postion
     */
    private void starAnimation(int tab_postion) {

        // The indicator slides from the old tab's left edge plus the centring padding to the new
        // tab's left edge plus the same padding. With 160-px tabs and 30-px padding, moving from
        // tab 0 to tab 2 goes from x 30 to x 350.
        TranslateAnimation animation = new TranslateAnimation(
                mCurrentSubPage * mOneSubscriptionTabWidth + mTabImgSelectPadding,
                tab_postion * mOneSubscriptionTabWidth + mTabImgSelectPadding, 0, 0);

        // Without fill-after, the image would jump back to its layout position when the animation
        // ends.
        animation.setFillAfter(true);// True:图片停在动画结束位置
        animation.setDuration(300L);
        mSubscriptinAnimationImgeView2.startAnimation(animation);
        // Recorded so that the next animation starts from this tab.
        mCurrentSubPage = tab_postion;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results, or results with no intent, leave the list unchanged.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case UPDATE_LIKE:
                    getLocalGuessLikeList();
                    break;
            }
        }
    }

    /**
     * Replaces the list with the database rows and posts INIT_LIKE_FROM_LOCAL to sort and redraw.
     * Nothing happens when the database table does not exist.
     */
    private void getLocalGuessLikeList() {
        if (GiftDBHelper.checkGuessLikeDB(mContext)) {
            if (mGuessLikeList != null && mGuessLikeList.size() > 0) {
                mGuessLikeList.clear();
            }
            mGuessLikeList = GiftDBHelper.getGuessLikeList(mContext, true);
            mMyHandler.sendEmptyMessage(INIT_LIKE_FROM_LOCAL);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

     @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued messages, including the delayed network refresh, so nothing touches this
        // fragment's views after it is destroyed.
        mMyHandler.removeCallbacksAndMessages(null);
        // Cancels outstanding requests under the same tag name as the request made in
        // getNetworkGuessLikeList.
        TheApplication.getInstance().cancelPendingRequests("getGuessLikeList2");
    }

    public void refreshSmallBannerView() {
    }

    /**
     * Public entry point for reloading the categories from the database.
     */
    public void updateStratey() {
        getLocalGuessLikeList();
    }

    /**
     * 从网络拉取猜你喜欢数据
     *
     */
    private void getNetworkGuessLikeList() {
        // The callback only stores a non-empty list and posts INIT_LIKE_FROM_NETWORK; saving to
        // the database and redrawing happen on the main looper in MyHandler.
        ChildendUtils.OnResultListener<GiftGuessLikeBean> onResultListener = new ChildendUtils.OnResultListener<GiftGuessLikeBean>() {
            @Override
            public int onResult(List<GiftGuessLikeBean> objectList, GiftGuessLikeBean object) {
                if (objectList != null && objectList.size() > 0) {
                    mGuessLikeList = objectList;
                    mMyHandler.sendEmptyMessage(INIT_LIKE_FROM_NETWORK);
                }
                return 0;
            }
        };

        // 用户标签在选择送礼对象后会变，每次请求时重新读取
        LocalSharedPreference mLocalSharedPreference = new LocalSharedPreference(mContext.getApplicationContext());
        occasionId = mLocalSharedPreference.getMyOccationId();
        sexId = mLocalSharedPreference.getMyGenderId();
        ChildendUtils.getGuessLikeList2(mContext, sexId, occasionId, userJid,
                onResultListener, true);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {}

    @Override
    public void onPageSelected(int position) {
        setSubscriptionSelectPage2(position);
    }

    /**
     * Animates the indicator, scrolls the strip so the selected tab is centred, then colours the
     * selected tab red and the rest in the normal text colour. With no tabs present, both loops do
     * nothing.
     */
    private void setSubscriptionSelectPage2(int tab_postion) {
        starAnimation(tab_postion);
        for (int i = 0; i < mRadioGroup_content2.getChildCount(); i++) {
            // Each pass reads the selected tab rather than tab i, so every iteration scrolls to
            // the same offset.
            View checkView = mRadioGroup_content2.getChildAt(tab_postion);
            int tabWidth = checkView.getMeasuredWidth();
            int tabLeft = checkView.getLeft();
            // This scroll offset puts the tab's centre at the screen centre. A tab at left 320 and
            // 160 wide on a 1080-px screen gives 320 + 80 - 540 = -140.
            int scrollX = tabLeft + tabWidth / 2 - mScreenWidth / 2;
            mSubscriptionTabView2.smoothScrollTo(scrollX, 0);
        }
        //判断是否选中,设置字体颜色
        for(int j=0; j<mRadioGroup_content2.getChildCount();j++){
            View checkView = mRadioGroup_content2.getChildAt(j);
            if (j == tab_postion) {
                ((TextView)checkView).setTextColor(getActivity().getResources().getColor(R.color.common_color_red));
            } else {
                ((TextView)checkView).setTextColor(getActivity().getResources().getColor(R.color.textColor1));
            }
        }

    }

    /**
     * Only the no-network view uses this listener; a tap rebuilds the tab strip, reloads data and
     * refreshes the pager.
     */
    @Override
    public void onClick(View v) {
        initSubTabScrollView2();
        initGuessLike();
        updateSubscriptionViewPagerData();

    }

    /**
     * Serialises list updates on the main looper. Code 0 fetches from the network, 3 redraws from
     * the current list, and 2 persists network data and redraws from the database copy.
     */
    private class MyHandler extends Handler {

        public MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case HANDLER_INIT_GUESS_LIKE://开始抓取网络数据
                    getNetworkGuessLikeList();
                    break;
                case INIT_LIKE_FROM_LOCAL:
                    //从本地拿到数据
                    Collections.sort(mGuessLikeList, new CommonUtil.ComparatorPriority());
                    updateSubscriptionViewPagerData();
                    // Rebuilding the tabs after the pager gives the new row the initial tab-0
                    // highlight from updateTabScrollViewData2.
                    updateTabScrollViewData2();
                    mCurrentSubPage = 0;
                    break;
                case INIT_LIKE_FROM_NETWORK:
                    if (mGuessLikeList != null && mGuessLikeList.size() > 0) {
                        //保存后台拿到的数据到本地
                        GiftDBHelper.insertLikeInfo(mContext,mGuessLikeList);
                        if (mGuessLikeList != null && mGuessLikeList.size() > 0) {
                            mGuessLikeList.clear();
                        }
                        mGuessLikeList = GiftDBHelper.getGuessLikeList(mContext, true);
                        Collections.sort(mGuessLikeList, new CommonUtil.ComparatorPriority());
                        updateSubscriptionViewPagerData();
                        updateTabScrollViewData2();
                    }
                    break;


            }
        }
    }


    /**
     * 文字导航栏ViewPager适配器
     */
    public class StrategyFragmentPagerAdapter extends FragmentStatePagerAdapter {
        private StrategyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {

            // The count is capped at six to match the tab row: 9 categories give 6 pages, 4 give
            // 4. When the list is null, the count is 0.
            int count = 0;
            if (mGuessLikeList == null) {
                return count;
            }

            int size = mGuessLikeList.size();
            if (size > SUBSCRIPTION_COUNT)   count = SUBSCRIPTION_COUNT;
            else  count = size;

            return count;
        }

        @Override
        public Fragment getItem(int position) {
            StrategyFragmentV2 fragment = null;
            //添加um
            String eventName = CommonUtil.umEventBannerChannel + mGuessLikeList.get(position).getTagId();
            MobclickAgent.onEvent(mContext,eventName);
            if (mGuessLikeList != null && mGuessLikeList.size() > 0) {

                fragment = StrategyFragmentV2.getInstance(position,mGuessLikeList.get(position).getName());
                    Log.d("debug_fragment", "getItem:pos=" + position);
                // Gives each page the shared view pool held by TheApplication.
                fragment.setRecyclerViewPool(TheApplication.mViewPool);
            }
            return fragment;
        }

    }

    /**
     * Skips the update when fewer than six categories exist. Otherwise it installs a fresh adapter
     * over the child fragment manager and selects page 0, which resets the indicator and the tab
     * colours.
     */
    private void updateSubscriptionViewPagerData() {
        // 判断后台是否拉取到数据, 或者用户的喜好设置为空
        if (mGuessLikeList.size() < SUBSCRIPTION_COUNT) return;

        mStrategyFragmentPagerAdapter = new StrategyFragmentPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(mStrategyFragmentPagerAdapter);
        mCurrentSubPage =0;
        setSubscriptionSelectPage2(0);
    }
}
