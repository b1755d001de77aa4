/*
 * Shows a user's favourite strategies and gifts on two ViewPager pages, placed below a profile
 * header inside a scrollable view. onCreate works out whose favourites to show (the intent extra,
 * or else the logged-in user), builds the views, then starts two loads at once: a network gift
 * request through ChildendUtils and a StrategyAsyncTask. Each result updates both tab strips'
 * labels, toggles the empty-state views, feeds its adapter and calls setLayoutParams, which sets
 * the pager container's height from the page currently selected. A second copy of the tab strip
 * floats over the content once scrolling passes the header height. Detail screens are opened for a
 * result; when one reports a removed favourite, the static OnDeleteCollection listener is told and
 * the list is reloaded.
 */
package com.eldevan.lele.oldman;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.account.AccountController;
import com.eldevan.common.account.AccountDB;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.utils.BitmapUtil;
import com.eldevan.common.widget.GroupPopupWindow;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.account.AccountMainActivity;
import com.eldevan.lele.database.GiftDBHelper;
import com.eldevan.lele.gift.GiftSearchActivity;
import com.eldevan.lele.gift.adapter.TheOldGiftCommondityGridAdapter;
import com.eldevan.lele.gift.common.GiftStrategyListView;
import com.eldevan.lele.gift.common.GiftTitleBarView;
import com.eldevan.lele.gift.model.CollectGiftModel;
import com.eldevan.lele.gift.model.CollectStrategyModel;
import com.eldevan.lele.gift.model.GiftModel;
import com.eldevan.lele.gift.model.PropertyModel;
import com.eldevan.lele.gift.model.RedEnvelopeStoreModelList;
import com.eldevan.lele.gift.model.StrategyModel;
import com.eldevan.lele.gift.widget.MyRecyclerView;
import com.eldevan.lele.gift.widget.PullableScrollView;
import com.eldevan.lele.network.ChildendUtils;
import com.eldevan.lele.oldman.adapter.CollectListAdapter;
import com.eldevan.lele.oldman.model.DynamicModel;
import com.eldevan.lele.parent.common.GiftDetails;
import com.eldevan.lele.strategy.StrategyDetailActivity;
import com.eldevan.lele.utils.CommonUtil;
import com.eldevan.lele.utils.LogUtil;
import com.eldevan.lele.widget.GroupDetailGridView;
import com.eldevan.lele.widget.ProgressView;

import java.util.ArrayList;
import java.util.List;

/*
这个类功能：
 *  个人主页 “我的喜爱 ”  “Ta的喜爱 ” 个人主页里面展示数据。
 * 个人主页 - 点击喜爱入口 - 点击礼物图片 - 礼物详情页面
 */
public class TheOldManCollectActivity extends Activity implements TheOldGiftCommondityGridAdapter.OnCommondityClickListener, GiftStrategyListView.OnStrategyItemClickListener, View.OnClickListener, PullableScrollView.OnScrollListener{

    protected static final int MSG_REFRESH_REDENVELOPE_LIST = 0x7;
    /**
     * One listener shared by every instance of this screen, set through setOnDeleteCollection.
     * onActivityResult calls it with the id of a gift or strategy that its detail screen reports
     * as removed.
     */
    public static OnDeleteCollection mOnDeleteCollection;
    /**
     * Intent extra key for the user whose favourites are shown. onCreate falls back to the
     * logged-in user's jid when it is absent, and onResume also does so when it is empty.
     */
    public static String EXTRA_USERJID = "extra_userjid";
    /**
     * Matched in onActivityResult to pick the gift branch; paired with mGiftPosition, which is
     * saved just before GiftDetails is started.
     */
    private static final int REQUEST_CODE_GIFT_DETAILS = 200;
    /**
     * Matched in onActivityResult to pick the strategy branch; paired with mStrategyPosition,
     * which is saved before StrategyDetailActivity is started.
     */
    public static final int REQUEST_CODE_STRATEGY_DETAILS = 100;
    /**
     * PagerAdapter 中View布局
     */
    private View mViewRecommendedStrategy, mViewRecommendedGift;
    /**
     * Strategy list on page 0. StrategyAsyncTask fills it through updataStrategyList, and
     * onScrollLazy narrows its visible item scope while that page is selected.
     */
    private GiftStrategyListView mListStrategy;
    private GiftTitleBarView mPersonageTitle;
    /**
     * Loading overlay. It stays visible until StrategyAsyncTask finishes, whatever state the gift
     * request is in.
     */
    private LinearLayout mLoadding;//加载框
    private GroupDetailGridView mCommondityGridView;
    /**
     * Created with a null list. Each gift result passes it the new list through updataList, and
     * MyHandler calls refreshGiftAdapter after removing an item.
     */
    private TheOldGiftCommondityGridAdapter mCommondityAdapter;

    /**
     * Red marks the selected tab and gray the others. Both are read before initView because
     * initView colours the first tab red.
     */
    private int color_red;
    private int color_gray;



    @Override
    public void onCreate(Bundle saved) {
        super.onCreate(saved);
        setContentView(R.layout.gift_person_home_page_activity);
        mContext = this;

        // The storage mode picks the children or parent mode, and that mode decides the tab title
        // font size read a few lines below.
        if (StorageUtils.getDefaultMode(mContext) == StorageUtils.MODE_YOUNG) {
            mLeleMode = HeightManager.LELE_MODE.Children;
        }else {
            mLeleMode = HeightManager.LELE_MODE.Parent;
        }
        mHeightManager = TheApplication.mHeightManager;
        mScreenWidth = mHeightManager.getScreenWidth();
        mScreenHeight = mHeightManager.getScreenHeight();
        mMarginSize =  mHeightManager.getLeleViewHeight40();
        mAdBarHeight = mHeightManager.getLeleViewHeight450();
        mMyIconHeight = mHeightManager.getLeleViewHeight200();
        mPadding420 = mHeightManager.getLeleViewHeight420();
        mPadding50 = mHeightManager.getLeleViewHeight50();
        mHeight169 = mHeightManager.getLeleViewHeight169();
        mWedth170 = mHeightManager.getLeleViewWidth170();
        mHigh10 =  mHeightManager.getLeleViewHeight10();
        mFootPrintItemHigh = mHeightManager.getLeleViewHeight420();
        mFontManagerImpl = TheApplication.mFontManager;
        mAccountCtrl = TheApplication.mAccountController;
        fontSize46 = mFontManagerImpl.getFontSize(FontManagerImpl.TEXT_LEVEL_0_8, false);
        // The buy-gift button is a quarter of the header height and three times that wide. For
        // example, a 400 px header gives a button 100 px high and 300 px wide.
        mBuyGiftHeight = mAdBarHeight/4;
        mTitleSize =  TheApplication.mFontManager.getLeleListTitleSize(mLeleMode);
        // Half the screen width. It is the width of each tab indicator and the distance the
        // indicator moves per page; on a 1080 px screen, moving to page 1 slides it from 0 to 540.
        one = mScreenWidth/2;
        mTabHeight =  mHeightManager.getLeleViewHeight128();
        // The scroll offset where the header ends. Past it, the floating tab strip appears and
        // onScrollLazy starts counting strategy rows.
        mScrollCoordinateY = mAdBarHeight;
        mStrategyItemHeight = mHeightManager.getLeleViewHeight470();
        mGridMarginSize = (int)getResources().getDimension(R.dimen.hyy_margin);
        // Two grid columns share the width left after three margins (left, middle, right). With
        // 1080 px and a 20 px margin, each column is (1080 - 60) / 2 = 510 px wide and 510 * 3 / 2
        // = 765 px high.
        mColumnWidth = (mScreenWidth - mGridMarginSize*3)/2;
        mColumnHeight = mColumnWidth*3/2 ;

        // The login jid and session id are set only when an account exists; otherwise both keep
        // their null defaults.
        mAccountModel = TheApplication.mAccountController.getAccountInfo(mContext, false);
        if (mAccountModel!=null) {
            mLoginUserJid = mAccountModel.user_jid;
            sessionId = mAccountModel.sessionId;
        }
        // With the extra present, the screen shows that user's favourites. Without it, the screen
        // shows the logged-in user's own favourites.
        if(getIntent().getStringExtra(EXTRA_USERJID) != null) {
            mContactUserJid = getIntent().getStringExtra(EXTRA_USERJID);
        } else {
            /**
             * 加入参数判断：如果没有，默认为当前用户的jid
             */
            mContactUserJid = mLoginUserJid;
        }

        color_red =  mContext.getResources().getColor(R.color.common_color_red);
        color_gray =  mContext.getResources().getColor(R.color.gray);

        initView();
        // The two loads run at the same time. Each result calls setLayoutParams with the other
        // list's last known size (0 until it arrives), so the result that arrives second sizes the
        // page with both counts.
        loadGiftList(mContactUserJid);
        loadStrategyList(mContactUserJid);

    }



    /**
     * Also called from onActivityResult after a detail screen reports a gift removal, which
     * replaces mCommodityList with a fresh result.
     */
    private void loadGiftList(String userId) {

        getGiftCollectList(userId);
    }
    
    private void loadStrategyList(String userId) {
        // A new task is created for every load because an AsyncTask can be executed only once;
        // onPostExecute clears the reference.
        mStrategyTask = new StrategyAsyncTask();
        mStrategyTask.execute(userId);
    }

    private void initView() {

        /** 初始化顶部标题栏bar */
        initTittle();
        /**  初始化滚动栏: 设置滚动监听 */
        mScrollView = (PullableScrollView)findViewById(R.id.person_home_page_scrollview);
        // Scroll events show or hide the floating tab strip and update the strategy list's visible
        // item scope.
        mScrollView.setOnScrollListener(this);

        mShowData = (FrameLayout) findViewById(R.id.show_data);
        mLoadding = (LinearLayout) findViewById(R.id.loadding_layout);
        mLoad = (ProgressView) findViewById(R.id.loadding);
        // Data stays hidden behind the progress view until StrategyAsyncTask's onPostExecute swaps
        // the two.
        mLoadding.setVisibility(View.VISIBLE);
        mLoad.showProgress();
        mShowData.setVisibility(View.GONE);

        /** 初始化顶部个人信息*/
        mBirthdayLayout = (FrameLayout) findViewById(R.id.gift_personage_birthday_layout);
        LinearLayout.LayoutParams  birthday_params= (LinearLayout.LayoutParams) mBirthdayLayout.getLayoutParams();
        // The existing layout params are changed in place, so the new header height takes effect
        // on the next layout pass.
        birthday_params.height = mAdBarHeight;
        mImgPreviewBg = (ImageView) findViewById(R.id.Preview_background);
        mImgPreviewBg.setBackgroundDrawable(BitmapUtil.createRsToDrawable(mContext, R.drawable.pic_collection_head_bg));

        mMyInfoRl = (RelativeLayout) findViewById(R.id.rl_gift_personage_my_info);
        mMyInfoRl.setPadding(0, mHeightManager.getLeleViewHeight110(), 0, mHeightManager.getLeleViewHeight50());
        mMyIcon = (ImageView)findViewById(R.id.gift_personage_my_icon);

        RelativeLayout.LayoutParams icon_params = (RelativeLayout.LayoutParams)mMyIcon.getLayoutParams();
        icon_params.height = mMyIconHeight;
        icon_params.width = mMyIconHeight;
        BitmapUtil.getBitMapFromSdCard(mContext, mMyIcon, mContactUserJid, 2);


        mBirthdayText = (TextView)findViewById(R.id.gift_personage_birthday_text);
        mBirthdayText.setTextSize(TypedValue.COMPLEX_UNIT_PX,TheApplication.mFontManager.getNewsHintSize());
        String name;
        // On your own page the name comes from the account model; for another user it is looked up
        // in AccountDB, with the jid passed as both arguments.
        if(mLoginUserJid.equals(mContactUserJid)) {
            name = mAccountModel.getDisplayName();
        } else {
            name = AccountDB.getDisplayName(mContext, mContactUserJid, mContactUserJid);
        }
        mBirthdayText.setText(name);

        mBuyGiftLayout = (LinearLayout) findViewById(R.id.gift_personage_buy_gift_layout);
        // Clicks reach this activity's onClick, which opens gift search and closes this screen.
        mBuyGiftLayout.setOnClickListener(this);
        FrameLayout.LayoutParams buy_layout_params = (FrameLayout.LayoutParams)mBuyGiftLayout.getLayoutParams();
        buy_layout_params.width = mBuyGiftHeight*3;
        buy_layout_params.height = mBuyGiftHeight;
        // Keeps the button at the right edge of the header frame, centred vertically, with the
        // standard margin.
        buy_layout_params.gravity = Gravity.RIGHT|Gravity.CENTER_VERTICAL;
        buy_layout_params.rightMargin = mMarginSize;


        /**
         * 头部 “推荐策略” “推荐礼物” “足迹”
         *
         * MyOnClickListener ：tab 点击事件。
         * MyOnOnPageChangeListener ： 滑动事件。
         */
        gift_tab_select_layout1 = (LinearLayout) findViewById(R.id.gift_tab_select_layout1);
        LinearLayout.LayoutParams tabLayout1Params = (LinearLayout.LayoutParams) gift_tab_select_layout1.getLayoutParams();
        tabLayout1Params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        // The extra 4 px leave room below the tabs for the indicator image, whose height is set to
        // 4 px further down.
        tabLayout1Params.height = mTabHeight + 4;
        mRecommendTab = (LinearLayout) findViewById(R.id.recommend_tab);
        LinearLayout.LayoutParams recommendTabParams = (LinearLayout.LayoutParams)mRecommendTab.getLayoutParams();
        recommendTabParams.height = mTabHeight;
        mRecommendedStrategy = (TextView) findViewById(R.id.recommended_strategy);
        mRecommendedStrategy.setText(R.string.string_like_strategy);
        mRecommendedStrategy.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleSize);
        mRecommendedStrategy.setTextColor(color_red);
        // Each tab's listener holds a fixed index that it passes to the pager. Index 0 is the
        // strategy page and 1 is the gift page.
        mRecommendedStrategy.setOnClickListener(new MyOnClickListener(0));
        mRecommendedGift = (TextView) findViewById(R.id.recommended_gift);
        mRecommendedGift.setText(R.string.string_like_gift);
        mRecommendedGift.setOnClickListener(new MyOnClickListener(1));
        mRecommendedGift.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleSize);
        mFootPrintGift = (TextView)findViewById(R.id.footprint_gift);
        mFootPrintGift.setText(R.string.string_recommended_footprint);
        mFootPrintGift.setOnClickListener(new MyOnClickListener(2));
        mFootPrintGift.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleSize);
        mImgViewTabNow = (ImageView) findViewById(R.id.animation_pic);
        // The indicator is one tab wide and 4 px high. onPageSelected moves it with a
        // TranslateAnimation instead of changing its layout.
        RelativeLayout.LayoutParams tabImageParams = new  RelativeLayout.LayoutParams(one, 4);
        mImgViewTabNow.setLayoutParams(tabImageParams);

        mGiftRrecommendedLayout = (LinearLayout) findViewById(R.id.gift_recommended_viewPager_layout);
        mGridViewRecommended = (ViewPager) findViewById(R.id.recommended_pager);
        // Page changes recolour the tabs on both strips, move both indicators and resize the pager
        // container.
        mGridViewRecommended.setOnPageChangeListener(new MyOnOnPageChangeListener());

        // The order is fixed: strategy view first, gift view second. currIndex checks in
        // setLayoutParams and the tab indices rely on this order.
        ArrayList<View> views = arrayRecommendedView();// 初始化数组，添加推策略、推礼物VIEW

        RecommendedviewPager(views);// PagerAdapter 中新建视图
        
        // This second strip has the same child ids as the first, so every lookup is scoped to
        // gift_tab_select_layout2; an unscoped findViewById would return the first strip's views.
        // It starts INVISIBLE and onScrollFast toggles it.
        gift_tab_select_layout2 = (LinearLayout) findViewById(R.id.gift_tab_select_layout2);
        FrameLayout.LayoutParams tabLayout2Params = (FrameLayout.LayoutParams) gift_tab_select_layout2.getLayoutParams();
        tabLayout2Params.height = mTabHeight + 4;
        gift_tab_select_layout2.setVisibility(View.INVISIBLE);
        mRecommendTab2 = (LinearLayout) gift_tab_select_layout2.findViewById(R.id.recommend_tab);
        // Fresh params are set here instead of changing the existing ones, giving full width and
        // the tab height.
        LinearLayout.LayoutParams recommendTabParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mTabHeight);
        mRecommendTab2.setLayoutParams(recommendTabParams2);
        mRecommendedStrategy2 = (TextView)gift_tab_select_layout2.findViewById(R.id.recommended_strategy);
        mRecommendedStrategy2.setText(R.string.string_like_strategy);
        mRecommendedStrategy2.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleSize);
        mRecommendedStrategy2.setTextColor(color_red);
        mRecommendedStrategy2.setOnClickListener(new MyOnClickListener(0));
        mRecommendedGift2 = (TextView)gift_tab_select_layout2.findViewById(R.id.recommended_gift);
        mRecommendedGift2.setText(R.string.string_like_gift);
        mRecommendedGift2.setOnClickListener(new MyOnClickListener(1));
        mRecommendedGift2.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleSize);
        mFootPrintGift2 = (TextView)gift_tab_select_layout2.findViewById(R.id.footprint_gift);
        mFootPrintGift2.setText(R.string.string_recommended_footprint);
        mFootPrintGift2.setOnClickListener(new MyOnClickListener(2));
        mFootPrintGift2.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleSize);


        // The floating strip's indicator gets the same size and is driven by the same animation
        // object as the inline one, so the two stay aligned.
        mImgViewTabNow2 = (ImageView)gift_tab_select_layout2.findViewById(R.id.animation_pic);
        RelativeLayout.LayoutParams tabImageParams2 = new  RelativeLayout.LayoutParams(one, 4);
        mImgViewTabNow2.setLayoutParams(tabImageParams2);


    }

    /**
     * Sets the title text based on whether the viewed jid is the logged-in user. Because of the
     * unconditional call after the branch, the operation button ends up hidden in both cases.
     */
    private void initTittle() {
        mPersonageTitle = (GiftTitleBarView) findViewById(R.id.gift_personage_title);
        if (mLoginUserJid.equals(mContactUserJid)){
            mPersonageTitle.setTitleMidText(R.string.gift_my_favorite);
            mPersonageTitle.setTitleOperationShow(true);
        }else {
            mPersonageTitle.setTitleMidText(R.string.gift_contact_favorite);
            mPersonageTitle.setTitleOperationShow(false);
        }
        mPersonageTitle.setTitleOperationShow(false);
        mPersonageTitle.setTitleMidTextColor(getResources().getColor(R.color.common_color_black2_text));
        mPersonageTitle.setTitleBackground(R.color.common_color_white, true);
        mPersonageTitle.setTitleBackImageRes(R.drawable.happy_title_back_normal);
        mPersonageTitle.setTitleOperaImageRes(R.drawable.icon_threedot);
        // Back closes the screen; the operation callback has no action.
        mPersonageTitle.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {

            @Override
            public void onTitleOperationClickListener() {

            }

            @Override
            public void onTitleBackClickListener() {
                finish();
            }
        });
    }

    /**
     * 推荐库里面布局
     */
    private ArrayList<View> arrayRecommendedView() {
        ArrayList<View> views = null;
        LayoutInflater li = LayoutInflater.from(mContext);
        mViewRecommendedStrategy = li.inflate(R.layout.gift_recommended_strategy_page, null);

        mViewRecommendedGift = li.inflate(R.layout.gift_recommended_gift_page_for_person, null);

        mListStrategy = (GiftStrategyListView) mViewRecommendedStrategy.findViewById(R.id.gift_recommend_strategy_common);
        mListStrategy.setOnStrategyItemClickListener(this);
        mListStrategy.setFromMyCollect(true);
        mListStrategy.setTextBgVisible(2);
        /* ”推荐策略“ 为空时的图片布局、文字布局设置 */
        mComtentStrategy = (FrameLayout) mViewRecommendedStrategy.findViewById(R.id.fram_strategy);
        mNoStrategy = (FrameLayout) mViewRecommendedStrategy.findViewById(R.id.no_strategy_or_gift);
        mNoStrategyIcon = (ImageView) mViewRecommendedStrategy.findViewById(R.id.favourite_normal);
        mNoStrategyText = (TextView) mViewRecommendedStrategy.findViewById(R.id.favourite_state_text);
        mNoStrategyIcon.getLayoutParams().height = mHeight169;
        mNoStrategyIcon.getLayoutParams().width = mWedth170;
        mNoStrategyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize46);
        mNoStrategyText.setPadding(0, mPadding50, 0, 0);
        mNoStrategyText.setText(R.string.text_no_strategy);
        
        mCommondityGridviewLayout = (LinearLayout) mViewRecommendedGift.findViewById(R.id.gift_commondity_gridview_layout2);
        // The gift page uses the same empty-state ids as the strategy page. Scoping the lookups to
        // mViewRecommendedGift gives it separate views, which the gift result toggles against the
        // grid.
        mNoStrategy1 = (FrameLayout) mViewRecommendedGift.findViewById(R.id.no_strategy_or_gift);
        mNoStrategy1.setPadding(0, mPadding420, 0, 0);
        mNoStrategyIcon1 = (ImageView) mViewRecommendedGift.findViewById(R.id.favourite_normal);
        mNoStrategyText1 = (TextView) mViewRecommendedGift.findViewById(R.id.favourite_state_text);
        mNoStrategyIcon1.getLayoutParams().height = mHeight169;
        mNoStrategyIcon1.getLayoutParams().width = mWedth170;
        mNoStrategyText1.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize46);
        mNoStrategyText1.setPadding(0, mPadding50, 0, 0);
        mNoStrategyText1.setText(R.string.text_no_gift);
        
        LinearLayout.LayoutParams gridview_params = (LinearLayout.LayoutParams)mCommondityGridviewLayout.getLayoutParams();
        // Initial height of five screen widths plus 5 px (5405 on a 1080 px screen).
        // setLayoutParams replaces it with a height based on the gift count once results arrive.
        gridview_params.height = mScreenWidth*5+5;
        mCommondityGridView = (GroupDetailGridView) mViewRecommendedGift.findViewById(R.id.gift_commondity_gridview2);
        mCommondityGridView.setFocusable(false);
        // The list starts null; data arrives only through updataList from a gift result.
        mCommondityAdapter = new TheOldGiftCommondityGridAdapter(mContext, null, mScreenWidth, mColumnWidth, mColumnHeight);
        mCommondityAdapter.setFromCollectGift(true);
        mCommondityGridView.setAdapter(mCommondityAdapter);
        // Positions index mCommodityList, the same list last given to the adapter, so a clicked
        // cell maps to its model.
        mCommondityGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GiftModel model = mCommodityList.get(position);
                onImageClickListener(position, model);
            }

        });
        // The adapter's own image clicks also go to onImageClickListener, which opens the same
        // gift detail screen as a grid cell tap.
        mCommondityAdapter.setOnCommondityClickListener(this);

        views = new ArrayList<>(); // 初始化数组，添加推策略、推礼物VIEW
        views.add(mViewRecommendedStrategy);
        views.add(mViewRecommendedGift);

        return views;
    }

    @Override
    public void onResume() {
        mAccountModel = mAccountCtrl.getAccountInfo(this,false);
        if(mAccountModel!=null && (mImei == null || mLoginUserJid == null)){
            this.mImei = mAccountModel.getImei();
            this.mLoginUserJid = mAccountModel.user_jid;
            if( (getIntent().getStringExtra(EXTRA_USERJID) == null) ||
                    (getIntent().getStringExtra(EXTRA_USERJID) != null
                            && getIntent().getStringExtra(EXTRA_USERJID).length() == 0)) {
                mContactUserJid = mLoginUserJid;
            }

        }

        super.onResume();
    }

    /**
     * 推荐策略、推荐礼物PagerAdapter实现类
     */
    private void RecommendedviewPager(final ArrayList<View> views) {
        mGridViewRecommended.setAdapter(new PagerAdapter() {
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
            public int getCount() {
                return views.size();
            }
            // Removed views are added back later by instantiateItem, so each page view is reused
            // and never inflated again.
            public void destroyItem(View container, int position, Object object) {
                ((ViewPager)container).removeView(views.get(position));
            }

            public Object instantiateItem(View container, int position) {
                ((ViewPager)container).addView(views.get(position));
                return views.get(position);
            }
        });
    }

    @Override
    public void onImageClickListener(int position, GiftModel model) {
        // The position is saved so onActivityResult can find this gift in mCommodityList when the
        // detail screen returns.
        mGiftPosition = position;
        // 跳转到礼物详情页
        Intent intent = new Intent(mContext, GiftDetails.class);
        intent.putExtra("GiftModel", model);
        startActivityForResult(intent, REQUEST_CODE_GIFT_DETAILS);
    }

    @Override
    public void onLikeClickListener(int position, GiftModel model, boolean isCheck, int status) {
    }

    @Override
    public void onStrategyItemClick(int position, StrategyModel model) {

        // The position is saved so onActivityResult can find this strategy in mStrategyList when
        // the detail screen returns.
        mStrategyPosition = position;
        //跳转到策略详情页面
        Intent intent = new Intent(mContext, StrategyDetailActivity.class);
        intent.putExtra("StrategyModel", model);
        startActivityForResult(intent, REQUEST_CODE_STRATEGY_DETAILS);
    }

    @Override
    public void onStrategyLikeClick(int position, StrategyModel model, boolean isCheck, int status, int collectionCount) {
    }

    @Override
    public void onNoLoginWarn() {
        Intent intent = new Intent(mContext, AccountMainActivity.class);
        startActivity(intent);
    }

    /**
     * 获取礼品喜爱列表
     */
    private void getGiftCollectList(String userId) {

        ChildendUtils.OnResultListener<GiftModel> onResultListener = new ChildendUtils.OnResultListener<GiftModel>() {
            @Override
            public int onResult(List<GiftModel> objectList, GiftModel object) {
                // The incoming list may be null. That case is treated as empty: count 0, plain tab
                // label and the empty-state view.
                mCommodityList = objectList;
                if (mCommodityList != null
                        && mCommodityList.size() >0) {
                    mCommodityListSize = mCommodityList.size();
                    mRecommendedGift.setText(getString(R.string.string_like_gift_with_num, mCommodityListSize));
                    mRecommendedGift2.setText(getString(R.string.string_like_gift_with_num, mCommodityListSize));

                    mCommondityGridviewLayout.setVisibility(View.VISIBLE);
                    mNoStrategy1.setVisibility(View.GONE);
                }else {
                    mCommodityListSize = 0;
                    mRecommendedGift.setText(getString(R.string.string_like_gift));
                    mRecommendedGift2.setText(getString(R.string.string_like_gift));
                    mNoStrategy1.setVisibility(View.VISIBLE);
                    mCommondityGridviewLayout.setVisibility(View.GONE);
                }

                // The strategy size is whatever the last strategy result set (0 until it arrives).
                // Nothing in this class adds to mDynamicList, so the third argument is 0.
                setLayoutParams(mStrategyListSize, mCommodityListSize, mDynamicList.size());
                mCommondityAdapter.updataList(mCommodityList, true);
                return 0;
            }
        };

        ChildendUtils.giftCollectList(mContext, userId, sessionId, onResultListener);
    }

    /**
     * 用于pager隐藏布局。和设置布局
     * @param strategyListSize 策略数
     * @param likeListSize  礼物数
     * @param footMarkListSize 足迹数
     */
    private void setLayoutParams(int strategyListSize, int likeListSize, int footMarkListSize) {

        // Each strategy row has a fixed height; for example, 3 strategies at 470 px give 1410 px.
        int strategyHigh = mStrategyItemHeight * strategyListSize;
        int likeHigh = 0;

        // Rounds up because the last row may hold only one gift: 5 gifts give 2 rows plus a
        // remainder of 1, so 3 rows.
        int rows = likeListSize/2;
        int remainder = likeListSize%2;

        if (remainder >0){
            rows = rows+1;
        }

        // One margin above each row plus one below the last. With 3 rows of 765 px and 20 px
        // margins, that is 765 * 3 + 20 * 4 = 2375.
        likeHigh = mColumnHeight * rows + mGridMarginSize * (rows+1);

        LogUtil.e("---likeHeight---", likeHigh+"");
        LogUtil.e("---strategyHeight---", strategyHigh+"");
        
        LogUtil.e("---strategySize---", strategyListSize+"");

        LogUtil.e("---mScreenHeight---", mScreenHeight+"");


        // A short strategy list, including an empty one, is raised to half the screen plus
        // mHeight169 so the empty-state image and text still fit; on a 1920 px screen with
        // mHeight169 at 169, that is 1129.
        if(strategyHigh <= mScreenHeight/2) {
            strategyHigh = mScreenHeight/2 + mHeight169 ;
        }
        // The gift page is at least one screen high, so an empty or short grid still fills the
        // screen.
        if(likeHigh <= mScreenHeight) {
            likeHigh = mScreenHeight ;
        }


        LinearLayout.LayoutParams Strategy_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, strategyHigh);

        LinearLayout.LayoutParams Like_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, likeHigh);
        // The grid gets the gift height whichever page is selected, so it is ready when the user
        // switches to that page.
        mCommondityGridviewLayout.setLayoutParams(Like_params);
        
        // The container that holds the pager follows the selected page's height. For index 2 the
        // container is left unchanged.
        if (currIndex == 0) {
            mGiftRrecommendedLayout.setLayoutParams(Strategy_params);
        } else if(currIndex == 1) {
            mGiftRrecommendedLayout.setLayoutParams(Like_params);
        } else if(currIndex == 2) {
        }


    }

    /**
     * 获取礼品喜爱列表
     */
    private class CommodityAsyncTask extends AsyncTask<String, Void, List<GiftModel>> {

        @Override
        protected void onPostExecute(List<GiftModel> commodityList) {
            super.onPostExecute(commodityList);
            mCommodityList = commodityList;
            if (mCommodityList != null
                    && mCommodityList.size() >0) {
                mCommodityListSize = mCommodityList.size();
                mRecommendedGift.setText(getString(R.string.string_like_gift_with_num, mCommodityListSize));
                mRecommendedGift2.setText(getString(R.string.string_like_gift_with_num, mCommodityListSize));

                mCommondityGridviewLayout.setVisibility(View.VISIBLE);
                mNoStrategy1.setVisibility(View.GONE);
            }else {
                mCommodityListSize = 0;
                mRecommendedGift.setText(getString(R.string.string_like_gift));
                mRecommendedGift2.setText(getString(R.string.string_like_gift));
                mNoStrategy1.setVisibility(View.VISIBLE);
                mCommondityGridviewLayout.setVisibility(View.GONE);
            }

            setLayoutParams(mStrategyListSize, mCommodityListSize, mDynamicList.size());
            mCommondityAdapter.updataList(mCommodityList, true);
            // Clearing the reference marks the task as finished.
            mCommodityTask = null;

        }

        @Override
        protected List<GiftModel> doInBackground(String... string) {
            List<GiftModel> giftList = new ArrayList<>();
            if(mLoginUserJid.equals(mContactUserJid)) {
                List<CollectGiftModel> modelList = GiftDBHelper.getGiftCollection(mContext);
                modelList.clear();
                if (modelList == null || modelList.size() <= 0) {
                    // get net data
                    modelList = ChildendUtils.getGiftFavoriteInfo(mContext, string[0], CommonUtil.MODEL_PARENT);
                }
                giftList = getGiftList(modelList);
            }else {
                giftList = getGiftList(ChildendUtils.getGiftFavoriteInfo(mContext, string[0], CommonUtil.MODEL_PARENT));
            }
           return giftList;
        }
    }

    /**
     * Turns favourite records into StrategyModel objects, copying the id, name, picture URL,
     * favourite count, description and creation date. A null or empty input gives an empty list,
     * never null.
     */
    public List<StrategyModel> getStrategyList(List<CollectStrategyModel> modelList){
        List<StrategyModel> strategyList = new ArrayList<>();
        if (modelList != null
                && modelList.size() >0) {

            for(CollectStrategyModel model : modelList) {
                StrategyModel strategyModel = new StrategyModel();
                strategyModel.setStrategyId(model.getCollectStrategyId());
                strategyModel.setStrategyName(model.getCollectName());
                strategyModel.setStrategyPicUrl(model.getCollectPicUrl());
                strategyModel.setStrategyFavoriteCount(model.getCollectFavoritecount());
                strategyModel.setStrategyDescription(model.getCollectDescription());
                strategyModel.setStrategyCreateDate(model.getCollectCreatedate());
                strategyList.add(strategyModel);
            }

        }
        return strategyList;
    }

    /**
     * Turns favourite records into GiftModel objects, copying the id, name, picture, price, buy
     * link, description, date and the favourite, comment and share counts. A null or empty input
     * gives an empty list, never null.
     */
    public List<GiftModel> getGiftList(List<CollectGiftModel> modelList){
        List<GiftModel> giftList = new ArrayList<>();
        if (modelList != null
                && modelList.size() >0) {

            for(CollectGiftModel model : modelList) {
                GiftModel giftModel = new GiftModel();
                giftModel.setGiftId(model.getCollectGiftId());
                giftModel.setGiftName(model.getCollectName());
                giftModel.setGiftPicUrl(model.getCollectPicUrl());
                giftModel.setGiftPrice(model.getCollectPrice());
                giftModel.setGiftBuyLink(model.getCollectBuyLink());
                giftModel.setGiftDescription(model.getCollectDescription());
                giftModel.setGiftCreateDate(model.getCollectCreatedate());
                giftModel.setGiftFavoriteCount(model.getCollectFavoritecount());
                giftModel.setGiftCommentCount(model.getCollectCommentcount());
                giftModel.setGiftShareCount(model.getCollectSharecount());
                giftList.add(giftModel);
            }

        }
        return giftList;
    }

    /**
     * 获取策略喜爱列表
     */
    private class StrategyAsyncTask extends AsyncTask<String, Void, List<StrategyModel>> {
        @Override
        protected void onPostExecute(List<StrategyModel> strategyList) {
            super.onPostExecute(strategyList);
            // doInBackground returns the result of getStrategyList, which is never null, so
            // mStrategyList stays non-null and later size() calls work.
            mStrategyList = strategyList;
            mLoadding.setVisibility(View.GONE); //进度条消失
            mLoad.hideProgress();
            mLoadding.clearAnimation();
            mShowData.setVisibility(View.VISIBLE);
            if (mStrategyList != null
                    && mStrategyList.size() >0) {
                mStrategyListSize = mStrategyList.size();
                mComtentStrategy.setVisibility(View.VISIBLE);
                mNoStrategy.setVisibility(View.GONE);
                mRecommendedStrategy.setText(getString(R.string.string_like_strategy_with_num, mStrategyListSize));
                mRecommendedStrategy2.setText(getString(R.string.string_like_strategy_with_num, mStrategyListSize));
            }else {
                mStrategyListSize = 0;
                mRecommendedStrategy.setText(getString(R.string.string_like_strategy));
                mRecommendedStrategy2.setText(getString(R.string.string_like_strategy));
                mNoStrategy.setVisibility(View.VISIBLE);
                mComtentStrategy.setVisibility(View.GONE);
            }

            setLayoutParams(mStrategyListSize, mCommodityListSize, mDynamicList.size());
            // The list gets its data after the container has been resized for the new count.
            mListStrategy.updataStrategyList(mStrategyList, true);
            mStrategyTask = null;
        }

        @Override
        protected List<StrategyModel> doInBackground(String... string) {
            List<StrategyModel> strategyList = new ArrayList<>();
            if(mLoginUserJid.equals(mContactUserJid)){
                List<CollectStrategyModel> modelList =  GiftDBHelper.getStrategyCollection(mContext);
                modelList.clear();
                if (modelList == null || modelList.size() <= 0) {
                    // get net data
                    modelList = ChildendUtils.getStrategyFavoriteInfo(mContext, string[0], CommonUtil.MODEL_PARENT);
                }
                strategyList = getStrategyList(modelList);
            } else {
                strategyList = getStrategyList(ChildendUtils.getStrategyFavoriteInfo(mContext, string[0], CommonUtil.MODEL_PARENT));
            }

            return strategyList;
        }
    }

    /**
     * Keeps both tab strips, both indicators and the container height in step with the pager's
     * current page.
     */
    public class MyOnOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            // Both strips are recoloured the same way, so the inline and floating strips always
            // match.
            switch (position) {
                case 0:
                    mRecommendedStrategy.setTextColor(color_red);
                    mRecommendedGift.setTextColor(color_gray);
                    mFootPrintGift.setTextColor(color_gray);

                    mRecommendedStrategy2.setTextColor(color_red);
                    mRecommendedGift2.setTextColor(color_gray);
                    mFootPrintGift2.setTextColor(color_gray);

                    break;
                case 1:
                    mRecommendedGift.setTextColor(color_red);
                    mRecommendedStrategy.setTextColor(color_gray);
                    mFootPrintGift.setTextColor(color_gray);

                    mRecommendedGift2.setTextColor(color_red);
                    mRecommendedStrategy2.setTextColor(color_gray);
                    mFootPrintGift2.setTextColor(color_gray);

                    break;
                case 2:
                    mFootPrintGift.setTextColor(color_red);
                    mRecommendedGift.setTextColor(color_gray);
                    mRecommendedStrategy.setTextColor(color_gray);

                    mFootPrintGift2.setTextColor(color_red);
                    mRecommendedGift2.setTextColor(color_gray);
                    mRecommendedStrategy2.setTextColor(color_gray);
                    break;

                default:
                    break;
            }
            // Built from the old currIndex before it is overwritten. Moving from page 0 to 1 on a
            // 1080 px screen slides from 0 to 540; setFillAfter keeps the indicator at the end
            // point, because the animation does not move the view's layout.
            TranslateAnimation animation = new TranslateAnimation(one * currIndex,one * position, 0, 0);
            currIndex = position;
            animation.setFillAfter(true);
            animation.setDuration(300);
            mImgViewTabNow.startAnimation(animation);
            mImgViewTabNow2.startAnimation(animation);

            // The strategy list is used directly because it is never null. The gift list is
            // guarded because the network callback may store null.
            setLayoutParams(mStrategyList.size(), mCommodityList != null ? mCommodityList.size() : 0, mDynamicList.size());

        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

            // When a swipe starts after scrolling past the header, the content is snapped back so
            // it begins just below the header. This puts the newly shown page at its top.
            if (mScrollY >= mScrollCoordinateY) {
                mScrollView.scrollTo(0, mScrollCoordinateY);
            }
        }

    }

    /**
     *  推荐策略、推荐礼物、足迹点击动画事件
     *
     */
    public class MyOnClickListener implements View.OnClickListener{

        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            if (currIndex!=index) {
                mGridViewRecommended.setCurrentItem(index);
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK){
            if(data != null){
                switch (requestCode) {
                    case REQUEST_CODE_GIFT_DETAILS:
                        boolean isOperation1 = data.getBooleanExtra("extra_gift_collection_operation", false);
                        if (isOperation1) {
                            if(mOnDeleteCollection != null){
                                // The id is read from the saved position before loadGiftList
                                // replaces mCommodityList with a fresh result.
                                mOnDeleteCollection.OnDeleteGiftCollection(mCommodityList.get(mGiftPosition).getGiftId());
                            }
                            loadGiftList(mContactUserJid);
                        } else {
                            boolean isComment1 = data.getBooleanExtra("extra_gift_comment_operation", false);
                            if (isComment1) {
                                int commentCount = data.getIntExtra("extra_gift_comment_count",
                                        mCommodityList.get(mGiftPosition).getGiftCommentCount());
                                // Only the in-memory model changes; the adapter is not refreshed
                                // here.
                                mCommodityList.get(mGiftPosition).setGiftCommentCount(commentCount);

                            }
                        }

                        break;
                    case REQUEST_CODE_STRATEGY_DETAILS:
                        boolean isOperation2 = data.getBooleanExtra("extra_strategy_collection_operation", false);
                        if (isOperation2) {
                            if(mOnDeleteCollection != null){
                                // The id is read from the saved position before loadStrategyList
                                // starts a new task that replaces mStrategyList.
                                mOnDeleteCollection.OnDeleteStrategyCollection(mStrategyList.get(mStrategyPosition).getStrategyId());
                            }
                            loadStrategyList(mContactUserJid);
                        } else {
                            boolean isComment2 = data.getBooleanExtra("extra_strategy_comment_operation", false);
                            if (isComment2) {
                                int commentCount = data.getIntExtra("extra_strategy_comment_count",
                                        mStrategyList.get(mStrategyPosition).getStrategyCommentCount());
                                mStrategyList.get(mStrategyPosition).setStrategyCommentCount(commentCount);

                            }
                        }

                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gift_personage_buy_gift_layout:
                // 带上生日属性跳转到礼物搜索页
                List<PropertyModel> extraPropertyList = new ArrayList<>();
                PropertyModel model = new PropertyModel();
                // The property id and label are passed as given to GiftSearchActivity through the
                // extra_property_list extra.
                model.setPropertyId("189");
                model.setPropertyName(getString(R.string.clockType_birthday));
                extraPropertyList.add(model);
                Intent intent = new Intent(mContext, GiftSearchActivity.class);
                // The cast is needed because putParcelableArrayListExtra takes an ArrayList, not a
                // List.
                intent.putParcelableArrayListExtra("extra_property_list", (ArrayList) extraPropertyList);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onScrollFast(int scrollY) {
        mScrollY = scrollY;
        // 滚动超过顶部区域时显示悬浮tab
        if (scrollY >= mScrollCoordinateY) {
            if (gift_tab_select_layout2.getVisibility() == View.INVISIBLE) {
                gift_tab_select_layout2.setVisibility(View.VISIBLE);
            }
        } else if (gift_tab_select_layout2.getVisibility() == View.VISIBLE) {
            gift_tab_select_layout2.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onScrollLazy(int scrollY) {
        mScrollY = scrollY;
        int deltaScrolledY = scrollY - mScrollCoordinateY;
        if (deltaScrolledY > 0) {
            if (currIndex == 0) {
                // 按滚出的条目数设置策略列表可见范围
                int itemScrollCount = deltaScrolledY / mStrategyItemHeight;
                mListStrategy.setVisibleItemScope(itemScrollCount);
            }
        } else if (currIndex == 0) {
            mListStrategy.setVisibleItemScope(0);
        }
    }


    private int mScreenWidth;
    private int mScreenHeight;
    /**
     *  View间的间距
     */
    private int mMarginSize;
    private int mMyIconHeight;
    private int mAdBarHeight;
    /**
     * Height of the buy-gift button: a quarter of mAdBarHeight. Its width is three times this
     * value.
     */
    private int mBuyGiftHeight;
    private int mGridMarginSize;
    private int fontSize46;
    private int mColumnWidth;
    /**
     * Gift cell height, set to 3/2 of the column width. setLayoutParams uses it per grid row.
     */
    private int mColumnHeight;
    private int mTabHeight;
    private int mFootPrintItemHigh;
    private int mPadding420;
    private int mPadding50;
    private int mHeight169;
    private int mWedth170;
    private int mHigh10;
    /**
     * Height of one strategy row. It is used both for the page height and for counting rows
     * scrolled in onScrollLazy.
     */
    private int mStrategyItemHeight;
    private FontManagerImpl mFontManagerImpl;
    private HeightManager mHeightManager;
    private HeightManager.LELE_MODE mLeleMode;
    private AccountController mAccountCtrl;
    private AccountModel mAccountModel;
    private ImageView mImgPreviewBg;
    private PullableScrollView mScrollView;
    private FrameLayout mBirthdayLayout;
    private ImageView mMyIcon;
    private TextView mBirthdayText;
    private RelativeLayout mMyInfoRl;
    private LinearLayout mBuyGiftLayout;
    private LinearLayout mCommondityGridviewLayout;
    /**
     * Last scroll offset reported by either scroll callback. onPageScrollStateChanged reads it to
     * decide whether to snap.
     */
    private int mScrollY;
    /**
     * Equal to the header height. It is the threshold for the floating strip, for row counting and
     * for snapping the scroll.
     */
    private int mScrollCoordinateY;
    private LinearLayout gift_tab_select_layout1;
    private LinearLayout gift_tab_select_layout2;
    private LinearLayout mRecommendTab2;
    private LinearLayout mRecommendTab;
    private FrameLayout mComtentStrategy;
    private TextView mRecommendedStrategy;//推策略按钮
    private TextView mRecommendedGift;   //推礼物按钮
    private TextView mFootPrintGift;     //足迹按钮
    
    private TextView mRecommendedStrategy2;//推策略按钮
    private TextView mRecommendedGift2;   //推礼物按钮
    private TextView mFootPrintGift2;     //足迹按钮
    /**
     * 推荐策略,礼物,足迹的tab条
     */
    private ImageView mImgViewTabNow;
    private ImageView mImgViewTabNow2;
    /**
     * Half the screen width: indicator width and the indicator's translation per page.
     */
    private int one;
    //ViewPager 内View
    private ViewPager mGridViewRecommended;
    private TextView mLookMore;
    private int mTitleSize;
    
    
    private FrameLayout mNoStrategy;
    private FrameLayout mShowData;
    private ImageView mNoStrategyIcon;
    private TextView mNoStrategyText;
    
    private FrameLayout mNoStrategy1;
    private ImageView mNoStrategyIcon1;
    private TextView mNoStrategyText1;
    /**
     * ViewPager 当前选中项
     */
    private int currIndex=0;
    private LinearLayout mGiftRrecommendedLayout;
    /**
     * Position of the strategy last opened, set before StrategyDetailActivity starts.
     */
    private int mStrategyPosition;
    /**
     * Position of the gift last opened, set before GiftDetails starts.
     */
    private int mGiftPosition;
    /**
     * Starts empty instead of null, so size() calls work before the first result arrives.
     */
    private List<StrategyModel> mStrategyList = new ArrayList<>();
    /**
     * Starts empty, but a network result can replace it with null; onPageSelected guards for that.
     */
    private List<GiftModel> mCommodityList = new ArrayList<>();
    private Context mContext;
    private String mLoginUserJid;
    private String mContactUserJid;
    /**
     * Last sizes set by the result handlers. Each handler passes the other list's size to
     * setLayoutParams.
     */
    private int mStrategyListSize = 0, mCommodityListSize = 0;
    private String mImei;
    private CommodityAsyncTask mCommodityTask;
    private StrategyAsyncTask mStrategyTask;
    private String sessionId;
    private int mPageSize = 10;
    private int mCurrentPage = 1;
    private LayoutInflater mInflater;
    private ProgressView mLoad;
    private GroupPopupWindow mPopup;
    private MyRecyclerView mMyRecyclerView;

    /**
     * 删除收藏的回调接口
     */
    public static interface OnDeleteCollection {
        public void OnDeleteStrategyCollection(String strategyId);
        public void OnDeleteGiftCollection(String giftId);
    }


    /**
     * The listener is static, so one registration serves every instance, and each call replaces
     * the previous listener.
     */
    public static void setOnDeleteCollection(OnDeleteCollection onDeleteCollection) {

        mOnDeleteCollection = onDeleteCollection;
    }

    /**
     * Message codes for MyHandler. For the two refresh codes, arg1 carries the position of the
     * item to remove.
     */
    private final int HANDLER_ADD_COLLECTION_FAIL = 1;
    private final int HANDLER_DEL_COLLECTION_FAIL = 3;
    private final int HANDLER_REFRESH_GIFT_COLLECTION = 5;
    private final int HANDLER_REFRESH_STRATEGY_COLLECTION = 6;
    /**
     * Bound to the main looper so handleMessage can update views directly.
     */
    private MyHandler mMyHandler = new MyHandler(Looper.getMainLooper());
    /**
     * Only its size is read, as the footprint count given to setLayoutParams.
     */
    List<DynamicModel> mDynamicList = new ArrayList<>();

    private CollectListAdapter mListAdapter;
    protected List<RedEnvelopeStoreModelList> mMyFootPrintList;
    private LinearLayout mMyFootPrintLn;


    /**
     * Shows a toast for the two failure codes. For the refresh codes it removes the item at
     * msg.arg1, refreshes the adapter, relabels both tabs (with the count, or plainly at zero) and
     * resizes the pager.
     */
    private class MyHandler extends Handler {
        public MyHandler(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            int giftPoaition;
            int strategyPoaition;
            int giftCount;
            int strategyCount;
            switch(msg.what) {
                case HANDLER_ADD_COLLECTION_FAIL:
                    RuyiToast.show(mContext, R.string.gift_add_collect_fail);
                    break;
                case HANDLER_DEL_COLLECTION_FAIL:
                    RuyiToast.show(mContext, R.string.gift_del_collect_fail);
                    break;
                case HANDLER_REFRESH_GIFT_COLLECTION:
                    if (mCommodityList != null
                            && mCommodityList.size() >0) {
                        giftPoaition = msg.arg1;
                        // Removes by index. With 3 gifts and arg1 equal to 1, the second gift goes
                        // and the tabs read 2; arg1 must be within the list's range.
                        mCommodityList.remove(giftPoaition);
                        mCommondityAdapter.refreshGiftAdapter();
                        giftCount = mCommodityList.size();
                        if (giftCount > 0){
                            mRecommendedGift.setText(getString(R.string.string_like_gift_with_num ,giftCount));
                            mRecommendedGift2.setText(getString(R.string.string_like_gift_with_num ,giftCount));
                        }else {
                            mRecommendedGift.setText(getString(R.string.string_like_gift));
                            mRecommendedGift2.setText(getString(R.string.string_like_gift));
                        }
                        setLayoutParams(mStrategyList.size(), giftCount, mDynamicList.size());
                    }
                    break;
                case HANDLER_REFRESH_STRATEGY_COLLECTION:
                    if (mStrategyList != null
                            && mStrategyList.size() >0) {
                        strategyPoaition = msg.arg1;
                        // Removes by index, so arg1 must be a valid position in mStrategyList. The
                        // new size then drives the labels and the layout.
                        mStrategyList.remove(strategyPoaition);
                        mListStrategy.refreshStrategyAdapter();
                        strategyCount = mStrategyList.size();
                        if (strategyCount > 0){
                            mRecommendedStrategy.setText(getString(R.string.string_like_strategy_with_num ,strategyCount));
                            mRecommendedStrategy2.setText(getString(R.string.string_like_strategy_with_num ,strategyCount));
                        }else {
                            mRecommendedStrategy.setText(getString(R.string.string_like_strategy));
                            mRecommendedStrategy2.setText(getString(R.string.string_like_strategy));
                        }
                        // Passes the new strategy count and the current gift count so the
                        // container height matches the shortened list.
                        setLayoutParams(strategyCount, mCommodityList.size(), mDynamicList.size());
                    }
                    break;
                default:
                    break;

            }

        }
    }

}
