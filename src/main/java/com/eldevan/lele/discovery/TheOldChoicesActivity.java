/*
 * Shows either a grid of personalised "like" topics or a three-entry health grid, depending on the
 * tag name in the launching intent, above a paged list of strategy articles loaded for that tag.
 * onCreate reads sizes from the application's height and font managers and the user's gender, age
 * and property from shared preferences, builds the views, then starts the grid, strategy and
 * recommendation requests. Request callbacks store their lists and post messages to a handler on
 * the main looper. That handler resizes the grid, schedules a later network reload and ends the
 * pull-to-load-more state. Collect clicks and results from the detail screen keep favourite counts
 * in the in-memory strategy list current.
 */
package com.eldevan.lele.discovery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.account.AccountModel;
import com.eldevan.common.model.BaseActivity;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.lele.ChildSharedPreference;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.database.GiftDBHelper;
import com.eldevan.lele.gift.GiftEveryDayActivity;
import com.eldevan.lele.gift.GiftSearchActivity;
import com.eldevan.lele.gift.adapter.DayLiveAdapter;
import com.eldevan.lele.gift.adapter.TheOldChoicenessGridAdapter;
import com.eldevan.lele.gift.common.GiftStrategyListView;
import com.eldevan.lele.gift.common.GiftTitleBarView;
import com.eldevan.lele.gift.like.LikeMoreActivity;
import com.eldevan.lele.gift.model.CollectStrategyModel;
import com.eldevan.lele.gift.model.PropertyModel;
import com.eldevan.lele.gift.model.StrategyModel;
import com.eldevan.lele.gift.model.TitleMode;
import com.eldevan.lele.gift.widget.MyRecyclerView;
import com.eldevan.lele.gift.widget.PullToRefreshLayout;
import com.eldevan.lele.gift.widget.PullableScrollView;
import com.eldevan.lele.network.ChildendUtils;
import com.eldevan.lele.shop.GiftGuessLikeBean;
import com.eldevan.lele.strategy.StrategyDetailActivity;
import com.eldevan.lele.utils.CommonUtil;
import com.eldevan.lele.utils.LogUtil;
import com.eldevan.lele.widget.GroupDetailGridView;

import java.util.ArrayList;
import java.util.List;

public class TheOldChoicesActivity extends BaseActivity implements GiftStrategyListView.OnStrategyItemClickListener, PullableScrollView.OnScrollListener,
        PullToRefreshLayout.OnRefreshListener {
    /**
     * Intent extra key for the tag name; the tag picks the layout mode and is also the key for the
     * cached strategy data and the strategy request.
     */
    public static String TAG_NAME = "tagname";
    /**
     * Handler message codes; the four values differ so one handler can tell them apart, and
     * LOAD_DATA_FROM_NETWORK also serves as the priority argument passed to loadStrategyData.
     */
    private final int MSG_REFRESH_REDENVELOPE_LIST = 1000;
    private final int LOAD_DATA_FROM_NETWORK = 1;
    private final int LOAD_DATA_FROM_FILE = 2;
    private final static int HANDLER_LOAD_STRATEGY_FROM_NET = 7;
    private String mTagName;
    /**
     * Counts non-empty strategy results; together with mStrategyPage it decides whether a result
     * replaces or extends the list and which page the next request asks for.
     */
    private int strategyRefreshTimes = 0;
    private int mStrategyPage = 1;

    private int mStrategyListPosition = 0;
    private List<StrategyModel> mStrategyList = new ArrayList<>();
    /**
     * Bound to the main looper so network callbacks can hand UI work to the main thread by posting
     * messages here.
     */
    private MyHandler mMyHandler = new MyHandler(Looper.getMainLooper());

    private Intent intent;
    private Context mContext;
    private GiftTitleBarView mGiftTitleBar;
    private int mMidleTextSize;
    private int mSize, mStrategyTextHeight, mStrategyTextLeftMargin, mStrategyItemHeight, mStrategyTheamGridItemHigh, mStrategyTheamGridItemWidth;
    private int mHealthGridItemHeight;
    private HeightManager mHeightManager;
    private FontManagerImpl mFontManagerImpl;
    private MyRecyclerView mStrategyTheamGrid;
    private TheOldChoicenessGridAdapter mGridAdapter;
    private GroupDetailGridView mGridViewHealth;
    private DayLiveAdapter mhealthAdapter;
    private TextView mStrategyTheam;
    protected List<TitleMode> mStrategyTheamList;
    protected List<GiftGuessLikeBean> mGuessLikeList;
    protected List<GiftGuessLikeBean> mRecommendList;

    private LinearLayout mLnStrategyTheam;

    /**
     * mScrollCoordinateY is the scroll offset onScrollLazy measures from; it stays 0 until the
     * grid-refresh message sets it to the grid height plus mScrollCoordinateY1.
     */
    private int mScrollY, mScrollCoordinateY,mScrollCoordinateY1;
    private PullableScrollView mPullableScrollView;
    private GiftStrategyListView mListStrategy;
    private PullToRefreshLayout mPullToRefreshLayout;
    protected List<StrategyModel> strategyList;
    private boolean isFromNetLoadStrategy = true;
    private int mCurrentSubPage = 0;

    //用户信息
    private ChildSharedPreference mSharedPreference;
    private int mMyGender;
    private int mMyAge;
    private int mMyProperty;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_the_old_chioce_layout);
        intent = getIntent();
        mContext = this;
        // With no intent the tag is empty, so neither layout mode in updateView matches and both
        // grids keep their layout defaults.
        mTagName = intent != null ? intent.getStringExtra(TAG_NAME) : "";
        mHeightManager = TheApplication.mHeightManager;
        mFontManagerImpl = TheApplication.mFontManager;
        mSize = mFontManagerImpl.getFontSize(FontManagerImpl.TEXT_LEVEL_1_4, false);
        mMidleTextSize = mFontManagerImpl.getFontSize(FontManagerImpl.TEXT_LEVEL_2, false);
        mStrategyTextHeight = mHeightManager.getLeleViewHeight110();
        mStrategyTextLeftMargin = mHeightManager.getLeleViewHeight30();
        mStrategyItemHeight = mHeightManager.getLeleViewHeight460();
        mStrategyTheamGridItemHigh = mHeightManager.getLeleViewHeight178();
        mStrategyTheamGridItemWidth = mHeightManager.getLeleViewWidth357();
        mHealthGridItemHeight= mHeightManager.getLeleViewHeight20();
        // Fixed part of the scroll threshold: title height + left margin + a 100-unit height; the
        // grid height is added later in the handler.
        mScrollCoordinateY1 = mStrategyTextHeight + mStrategyTextLeftMargin+mHeightManager.getLeleViewHeight100();
        // The like list must exist before initView, because choices() hands this same list to the
        // grid adapter.
        mStrategyTheamList = new ArrayList<TitleMode>();
        mGuessLikeList = new ArrayList<GiftGuessLikeBean>();
        //用户信息
        mSharedPreference = TheApplication.mSharedPreference;
        mMyGender = mSharedPreference.getMyGender();
        mMyAge = mSharedPreference.getMyAge();
        mMyProperty = mSharedPreference.getMyProperty();
        initView();
        // Only the choiceness mode fetches grid topics; this runs after initView so mGridAdapter
        // exists when the refresh message is handled.
        if(mTagName.equals( mContext.getString(R.string.choiceness))){
            initStrategyTheamData();
        }
        // Starts with the file/cache priority; loadStrategyData may then schedule a network reload
        // 10 s later.
        initData(LOAD_DATA_FROM_FILE);
        initRecommendLike();


    }

    private void initView() {

        initTitle();

        mPullableScrollView = (PullableScrollView) findViewById(R.id.the_old_choiceness_fragment_scrollview);
        mStrategyTheamGrid = (MyRecyclerView) findViewById(R.id.the_old_recommend_grid);
        mListStrategy = (GiftStrategyListView) findViewById(R.id.gift_recommend_strategy_common_the_old);
        mGridViewHealth= (GroupDetailGridView) findViewById(R.id.old_day_live);
        mStrategyTheam = (TextView) findViewById(R.id.strategy_theam);

        mPullableScrollView.setOnScrollListener(this);
        // Reuses the layout params from the XML, so each view must sit directly inside a
        // LinearLayout or the casts fail.
        LinearLayout.LayoutParams ParamsMyRecyclerView = (LinearLayout.LayoutParams) mStrategyTheamGrid.getLayoutParams();
        ParamsMyRecyclerView.bottomMargin = mStrategyTextLeftMargin;
        mStrategyTheamGrid.setLayoutParams(ParamsMyRecyclerView);

        LinearLayout.LayoutParams ParamsGridViewHealth = (LinearLayout.LayoutParams) mGridViewHealth.getLayoutParams();
        ParamsGridViewHealth.topMargin = mHealthGridItemHeight;
        ParamsGridViewHealth.bottomMargin = mStrategyTextLeftMargin;
        mGridViewHealth.setLayoutParams(ParamsGridViewHealth);

        LinearLayout.LayoutParams Params = (LinearLayout.LayoutParams) mStrategyTheam.getLayoutParams();
        mStrategyTheam.setPadding(mStrategyTextLeftMargin, 0, 0, 0);
        Params.height = mStrategyTextHeight;
        mStrategyTheam.setLayoutParams(Params);
        mLnStrategyTheam = (LinearLayout) findViewById(R.id.ln_strategy_theam);
        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.gift_fragment_refresh_layout_old);
        mPullToRefreshLayout.setOnRefreshListener(this);
        mPullToRefreshLayout.setChange(true);

        mStrategyTheam.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize);
        mListStrategy.setOnStrategyItemClickListener(this);
        // Topic grid laid out in three vertical staggered columns; two rows are shown once the
        // handler fixes its height.
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(3,StaggeredGridLayoutManager.VERTICAL);
        mStrategyTheamGrid.setLayoutManager(mLayoutManager);
        updateView();

    }
    private void updateView(){
        // Tag names are compared with localised string resources, so the intent extra must carry
        // the same text as those resources.
        if(mTagName.equals( mContext.getString(R.string.choiceness))){
            choices();
        }else if(mTagName.equals( mContext.getString(R.string.health_calss))){
            health();
        }
    }

    /**
     * Health mode hides the topic grid and its title and shows a three-icon grid.
     */
    private void health() {
        mGridViewHealth.setVisibility(View.VISIBLE);
        mStrategyTheamGrid.setVisibility(View.GONE);
        mStrategyTheam.setVisibility(View.GONE);
        mhealthAdapter = new DayLiveAdapter(mContext);
        mhealthAdapter.setThreeIcon(true);
        mGridViewHealth.setAdapter(mhealthAdapter);
        mGridViewHealth.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 opens the gift search, 1 and 2 open web pages titled by string
                // resources through CommonUtil.loadUrl; other positions do nothing.
                switch(position){
                    case 0:
                        giftSearch();
                        break;
                    case 1:
                        startUrl(getString(R.string.doctor), "http://chunyuyisheng.com/");
                        break;
                    case 2:
                        startUrl(getString(R.string.sign_number),"http://wy.guahao.com/");
                        break;
                }
            }
        });
    }

    /**
     * Clears old recommendations before fetching; the callback then replaces the reference, so
     * giftSearch sees the fresh list only after the request returns.
     */
    private void initRecommendLike() {

        if (mRecommendList != null && mRecommendList.size() > 0) {
            mRecommendList.clear();
        }
        getNetworkRecommendList();
    }
    private void getNetworkRecommendList() {
        ChildendUtils.OnResultListener<GiftGuessLikeBean> onResultListener = new ChildendUtils.OnResultListener<GiftGuessLikeBean>() {
            @Override
            public int onResult(List<GiftGuessLikeBean> objectList, GiftGuessLikeBean object) {
                mRecommendList = objectList;
                return 0;
            }
        };
        ChildendUtils.getGuessLikeList(mContext, mMyGender, mMyAge, mMyProperty, onResultListener, false);
    }

    //智能搜索
    public void giftSearch(){
        List<PropertyModel> extraPropertyList= new ArrayList<PropertyModel>();
        // Uses the second recommendation (index 1), so it needs at least two entries; with fewer,
        // tapping search does nothing.
        if (mRecommendList != null && mRecommendList.size() > 1){
        GiftGuessLikeBean likeBean = mRecommendList.get(1);
        PropertyModel  mgift= new PropertyModel();
        mgift.setPropertyId(String.valueOf(likeBean.getTagId()));
        mgift.setPropertyName(likeBean.getName());
        extraPropertyList.add(mgift);
        Intent intent = new Intent(mContext, GiftSearchActivity.class);
        Bundle mBundle = new Bundle();
        // GiftSearchActivity receives the property as a one-element parcelable list plus the
        // from_like flag.
        mBundle.putParcelableArrayList("extra_property_list", (ArrayList)extraPropertyList);
        intent.putExtras(mBundle);
        intent.putExtra("from_like", true);
        startActivity(intent);
       }
    }
    private void choices(){

        mGridViewHealth.setVisibility(View.GONE);
        mStrategyTheamGrid.setVisibility(View.VISIBLE);
        mStrategyTheam.setVisibility(View.VISIBLE);
        // The adapter gets the list object that exists now; later lists reach it through
        // updateData in the handler.
        mGridAdapter = new TheOldChoicenessGridAdapter(mContext, mGuessLikeList, mHeightManager, mMidleTextSize, mStrategyTheamGridItemHigh, mStrategyTheamGridItemWidth);
        LogUtil.e("yy11gg","choices()="+mGuessLikeList.size());
        mStrategyTheamGrid.setAdapter(mGridAdapter);
        mGridAdapter.setOnItemClickLitener(new TheOldChoicenessGridAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int pos) {
                if (HttpUtilities.isNetworkConnected(getApplicationContext())){
                    Intent intent;
                    // Grid position pos shows list entry pos + 1 (e.g. tapping cell 0 opens entry
                    // 1), and cell 5 opens the full like list instead; nothing opens without a
                    // network connection.
                    if (pos != 5){
                        intent = new Intent(mContext, GiftEveryDayActivity.class);
                        intent.putExtra(GiftEveryDayActivity.DESCRIPTION, mGuessLikeList.get(pos + 1).description);
                        intent.putExtra(GiftEveryDayActivity.NAME, mGuessLikeList.get(pos + 1).name);
                    } else {
                        intent = new Intent(mContext, LikeMoreActivity.class);
                    }
                    startActivity(intent);
                }
            }
        });
    }


    /**
     * Empty or null results are ignored, so the grid keeps its previous data; a non-empty result
     * replaces the list and posts a refresh.
     */
    private void initStrategyTheamData() {

        ChildendUtils.OnResultListener<GiftGuessLikeBean> onResultListener = new ChildendUtils.OnResultListener<GiftGuessLikeBean>() {
            @Override
            public int onResult(List<GiftGuessLikeBean> objectList, GiftGuessLikeBean object) {
                if (objectList != null && objectList.size() > 0) {
                    mGuessLikeList = objectList;
                    mMyHandler.sendEmptyMessage(MSG_REFRESH_REDENVELOPE_LIST);
                }
                return 0;
            }
        };
        ChildendUtils.getGuessLikeList(mContext, mMyGender, mMyAge, mMyProperty, onResultListener,true);
        // Posts a refresh at once as well, so the grid gets its two-row height and scroll
        // threshold even before the request returns.
        if(mGuessLikeList !=null){
            mMyHandler.sendEmptyMessage(MSG_REFRESH_REDENVELOPE_LIST);
        }
    }

    private void resetSubscriptionLayout() {
        int size = mStrategyList.size();
        LogUtil.e("--resetSubscriptionLayout--", "size=" + size);
        // Container height = item height × count + 5 per item + half an item; with 12 items of 460
        // px that is 5520 + 60 + 230 = 5810 px.
        int strategyHeight = mStrategyItemHeight * size + size * 5 + mStrategyItemHeight/2;
        LogUtil.e("--resetSubscriptionLayout--", "=" + strategyHeight + " ; mStrategyItemHeight=" + mStrategyItemHeight);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, strategyHeight);
        mLnStrategyTheam.setLayoutParams(params1);
    }

    private void initTitle() {
        mGiftTitleBar = (GiftTitleBarView) findViewById(R.id.the_old_title_bar);

        mGiftTitleBar.setTitleBackground(R.color.common_color_white, true);
        mGiftTitleBar.setTitleMidText(mTagName);
        mGiftTitleBar.setTitleBackImageRes(R.drawable.happy_title_back_normal);
        mGiftTitleBar.setTitleMidTextColor(getResources().getColor(R.color.common_color_black));
        mGiftTitleBar.setTitleOperationShow(false);
        mGiftTitleBar.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {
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
     * Thin wrapper; priority is LOAD_DATA_FROM_FILE or LOAD_DATA_FROM_NETWORK.
     */
    private void initData(int priority) {
        loadStrategyData(priority);
    }


    @Override
    public void onResume() {
        // Account info goes to the list view before super.onResume, so each return to the screen
        // refreshes the list's login state.
        AccountModel accountModel = TheApplication.mAccountController.getAccountInfo(mContext, false);
        mListStrategy.setAccountModel(accountModel);
        super.onResume();
    }

    private void startUrl(String title, String url) {
        CommonUtil.loadUrl(mContext, title, url);
    }

    @Override
    public void onStrategyItemClick(int position, StrategyModel model) {
        Intent intent = new Intent(mContext, StrategyDetailActivity.class);
        intent.putExtra("StrategyModel", model);
        // Request code 100 is matched in onActivityResult to apply collection changes made on the
        // detail screen.
        startActivityForResult(intent, 100);
    }

    @Override
    public void onStrategyLikeClick(int position, StrategyModel model, boolean isCheck, int status, int collectionCount) {

        // Only status 1 changes data: checking stores a local collection record with the favourite
        // count raised by one, unchecking deletes it by strategy id.
        if (status == 1) {
            if (isCheck) {
                CollectStrategyModel collectStrategyModel = new CollectStrategyModel();
                collectStrategyModel.setCollectStrategyId(model.getStrategyId());
                collectStrategyModel.setCollectName(model.getStrategyName());
                collectStrategyModel.setCollectPicUrl(model.getStrategyPicUrl());
                collectStrategyModel.setCollectDescription(model.getStrategyDescription());
                collectStrategyModel.setCollectFavoritecount(model.getStrategyFavoriteCount() + 1);
                collectStrategyModel.setCollectSharecount(model.getStrategyShareCount());
                collectStrategyModel.setCollectCommentcount(model.getStrategyCommentCount());
                collectStrategyModel.setCollectCreatedate(model.getStrategyCreateDate());
                GiftDBHelper.saveOneStrategyCollection(mContext, collectStrategyModel);
            } else {
                GiftDBHelper.deleteStrategyCollection(mContext, model.getStrategyId());
            }
            // Updates only the first in-memory strategy with the same id to the count reported by
            // the list view.
            for (StrategyModel strategyModel : mStrategyList) {
                if (strategyModel.getStrategyId().equals(model.getStrategyId())) {
                    strategyModel.setStrategyFavoriteCount(collectionCount);
                    break;
                }
            }
        }
    }

    @Override
    public void onNoLoginWarn() {

    }

    public int getStrategyListSize() {
        return mStrategyList != null ? mStrategyList.size() : 0;
    }

    public String getTagName() {
        return mTagName;
    }

    /**
     * Passes how many list items have scrolled past, which onScrollLazy also sets.
     */
    public void setVisibleItemScope(int count) {
        if (mListStrategy != null) {
            mListStrategy.setVisibleItemScope(count);
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Keeps the layout from the callback so the handler ends the load-more state on that
        // instance.
        mPullToRefreshLayout = pullToRefreshLayout;
        loadStrategyData(LOAD_DATA_FROM_NETWORK);
    }

    @Override
    public void onScrollLazy(int scrollY) {

        mScrollY = scrollY;
        // Items scrolled past = (scrollY − threshold) / item height, e.g. (2000 − 1000) / 460 = 2;
        // at or above the threshold the scope is 0.
        int deltaScrolledY = scrollY - mScrollCoordinateY;

        if (deltaScrolledY > 0) {
            int itemScrollCount = deltaScrolledY / mStrategyItemHeight;
            mListStrategy.setVisibleItemScope(itemScrollCount);
        } else {
            mListStrategy.setVisibleItemScope(0);
        }

    }

    @Override
    public void onScrollFast(int scrollY) {

    }

    /**
     * Loads one page of strategies for mTagName; each result path posts
     * HANDLER_LOAD_STRATEGY_FROM_NET 3 s later, with obj 0 for data and 1 for none, to end the
     * load-more state.
     */
    public void loadStrategyData(int priority) {
        if (priority == LOAD_DATA_FROM_FILE) {
            String localCache = TheApplication.mSharedPreference.getHomePageStrategy(mTagName);

            LogUtil.e("----loadStrategyData-----mTagName = ", mTagName + "---localCache=-" +localCache);
            // When a cached copy exists and the device is online, a network reload runs 10 s later
            // through the LOAD_DATA_FROM_NETWORK message.
            if (localCache != null && HttpUtilities.isNetworkConnected(getApplicationContext())) {
                mMyHandler.sendEmptyMessageDelayed(LOAD_DATA_FROM_NETWORK, 10000);
            }
        }
        ChildendUtils.OnResultListener<StrategyModel> onResultListener = new ChildendUtils.OnResultListener<StrategyModel>() {
            @Override
            public int onResult(List<StrategyModel> objectList, StrategyModel object) {
                LogUtil.e("objectList",""+objectList);
                mListStrategy.updateRefreshTime();
                // An empty or null page leaves mStrategyList unchanged and reports state 1.
                if (objectList == null || objectList.size() == 0) {
                    Message msg = new Message();
                    msg.obj = 1;
                    msg.arg1 = mStrategyList.size();
                    msg.what = HANDLER_LOAD_STRATEGY_FROM_NET;
                    if (mMyHandler != null) {
                        mMyHandler.sendMessageDelayed(msg, 3000);
                    }
                } else {
                    strategyList = objectList;
                    if (strategyList != null && strategyList.size() > 0) {
                        // The page number advances after the request, so it sets the next
                        // request's page; e.g. cache result (count 1, page 1), 10 s reload (count
                        // 2, page becomes 2), then load-more asks for page 2.
                        strategyRefreshTimes++;
                        if (strategyRefreshTimes > 1) mStrategyPage++;
                        LogUtil.e("--StrategyFragment----", ",strategyRefreshTimes=" + strategyRefreshTimes);
                        // The first two results replace the list and later ones append, so the
                        // cached page and its network reload are not both kept.
                        if (strategyRefreshTimes > 2) {
                            mStrategyList.addAll(strategyList);
                        } else {
                            mStrategyList = strategyList;
                        }
                        // The list view is always given the whole accumulated list, not just the
                        // new page.
                        mListStrategy.updataStrategyList(mStrategyList, true);
                        Message msg = new Message();
                        msg.obj = 0;
                        msg.arg1 = mStrategyList.size();
                        msg.what = HANDLER_LOAD_STRATEGY_FROM_NET;
                        if (mMyHandler != null) {
                            mMyHandler.sendMessageDelayed(msg, 3000);
                        }

                    } else {
                        Message msg = new Message();
                        msg.obj = 1;
                        msg.arg1 = mStrategyList.size();
                        msg.what = HANDLER_LOAD_STRATEGY_FROM_NET;
                        if (mMyHandler != null) {
                            mMyHandler.sendMessageDelayed(msg, 3000);
                        }
                    }
                }

                return 0;
            }
        };
        LogUtil.e("--StrategyFragment----mTagName=",mTagName);
        // Requests 12 strategies per page for the current tag.
        ChildendUtils.getGiftStrategyList2(mContext, mTagName, mStrategyPage, 12, onResultListener, priority);
    }

    private class MyHandler extends Handler {

        public MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                // Fixes the topic grid to two rows plus 18 px (e.g. 178-px rows give 374 px) and
                // moves the scroll threshold by that height before the adapter gets the current
                // like list.
                case MSG_REFRESH_REDENVELOPE_LIST:
                    final int size =6;
                    if (size > 0) {
                        mStrategyTheamGrid.getLayoutParams().height = mStrategyTheamGridItemHigh*2+18;
                        heightgridView = mStrategyTheamGridItemHigh*2+18;
                        mScrollCoordinateY = heightgridView+mScrollCoordinateY1;
                    }
                    mGridAdapter.updateData(mGuessLikeList);
                    break;
                case LOAD_DATA_FROM_NETWORK:
                    loadStrategyData(LOAD_DATA_FROM_NETWORK);
                    break;
                case HANDLER_LOAD_STRATEGY_FROM_NET:
                    if (isFromNetLoadStrategy) isFromNetLoadStrategy = false;
                    // obj is the 0/1 state set in loadStrategyData; only 0, a page with data,
                    // resizes the list container for the new item count.
                    int state = (int) msg.obj;
                    mPullToRefreshLayout.loadmoreFinish(state);
                    if (state == 0) {
                        resetSubscriptionLayout();
                    }
                    break;
                default:

                    break;
            }
        }
    }

    /**
     * Grid height last set by the refresh message; it is part of mScrollCoordinateY.
     */
    private int heightgridView;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                // Matches onStrategyItemClick; when the detail screen reports a collection change,
                // the first strategy with that id gets the new count and the list view is redrawn.
                case 100:
                    boolean isOperation = data.getBooleanExtra("extra_strategy_collection_operation", false);
                    int collectionCount = data.getIntExtra("extra_strategy_collection_count", 0);
                    String strategyId = data.getStringExtra("extra_strategy_collection_id");
                    if (isOperation) {
                        for (StrategyModel strategyModel : mStrategyList) {
                            if (strategyModel.getStrategyId().equals(strategyId)) {
                                strategyModel.setStrategyFavoriteCount(collectionCount);
                                break;
                            }
                        }
                        mListStrategy.updataStrategyList(mStrategyList, true);
                    }
                    break;
            }
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending 3-s and 10-s messages so they do not touch views after destruction,
        // then cancels outstanding requests tagged getGuessLikeList.
        mMyHandler.removeCallbacksAndMessages(null);
        TheApplication.getInstance().cancelPendingRequests("getGuessLikeList");
    }

}
