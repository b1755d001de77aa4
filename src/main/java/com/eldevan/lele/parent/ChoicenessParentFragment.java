/*
 * Builds a recommendation screen as a fragment: a refreshable two-column list of gifts topped by a
 * header that holds a horizontal row of themes and a three-column recommendation grid. onCreate
 * reads the shared preference, font and height managers from the application, and onCreateView
 * inflates the views, wires the header and listeners, then calls initdata. When a connection
 * exists, initdata starts three network fetches. Each fetch hands a callback to ChildendUtils, and
 * the callbacks replace or extend adapter data. Gift pages accumulate in mGiftList, and the paging
 * counters advance before each request. Delayed work runs through a handler on the main looper,
 * and onDestroy cancels queued requests by tag.
 */
package com.eldevan.lele.parent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.lele.ChildSharedPreference;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.gift.model.AllTheamModel;
import com.eldevan.lele.gift.model.GiftModel;
import com.eldevan.lele.gift.model.StrategyModel;
import com.eldevan.lele.gift.model.TheOldManGiftModel;
import com.eldevan.lele.gift.widget.MyRecyclerView;
import com.eldevan.lele.group.create.BaseFragment;
import com.eldevan.lele.network.ChildendUtils;
import com.eldevan.lele.oldman.adapter.ChoicessParentAdapter;
import com.eldevan.lele.parent.adapter.ChoicenessGridParentAdapter;
import com.eldevan.lele.parent.adapter.SimpleParentAdapter;
import com.eldevan.lele.parent.choiceness.AllTheamParentActivity;
import com.eldevan.lele.parent.choiceness.StrategyParentActivity;
import com.eldevan.lele.utils.CommonUtil;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.uiUtils.BasicGridLayoutManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives clicks for the retry layouts and the show-all link, and strategy callbacks from the
 * gift list adapter.
 */
public class ChoicenessParentFragment extends BaseFragment implements  View.OnClickListener,
                                                                      SimpleParentAdapter.OnStrategyItemClickListener{

    private ChildSharedPreference mSharedPreference;
    private LinearLayout mLoadData;
    private Context mContext;
    private RelativeLayout mSelectedItem;
    private RelativeLayout mAllTheam;
    // 空Layout和刷新
    LinearLayout mNoNetwork;
    private LinearLayout mNoNetworkLayout;

    // 策略相关
    private List<AllTheamModel> mDatas = new ArrayList<AllTheamModel>();
    private ChoicessParentAdapter mListAdapter;
    private MyRecyclerView mStrategyView;

    /**
     * Pixel sizes read once from HeightManager in onCreate and reused when sizing the header
     * views.
     */
    private int mPadding10;
    private int mHeight110;
    private int mHeight100;
    private int mHeight90;
    private int mHeight60;
    private FontManagerImpl mFontManagerImpl;
    private int mSize;
    private int mPadding16;

    private HeightManager mHeightManager;
    private TextView mTextStrategySnfo;
    private TextView mTextSelectedInfo;
    private TextView mTextSelectedUpdate;
    private TextView mTextShowAll;
    private TextView mTextRecommended;

    // 推荐相关
    private LinearLayout mRecommendationLayout;
    private int mRecommendedSize;
    private GridView mRecommendGrid;

    /**
     * Size of one recommendation grid cell in pixels; the height also drives the grid height
     * computed in resettLayourParms.
     */
    private int mRecommendedItemHigh;
    private int mRecommendedItemWidth;
    // 图片bar
    private ImageView mRecommendedBar;
    private ImageView mAllTheamdBar;
    private ImageView mSelectedBar;
    private LinearLayout mLnSortLayout;
    /**
     * Layout params of the layout wrapping the recommendation grid, kept so resettLayourParms can
     * change its height after data arrives.
     */
    private LinearLayout.LayoutParams parms;
    private int mPadding20;
    UltimateRecyclerView ultimateRecyclerView;

    private ChoicenessGridParentAdapter mGridAdapter;
    private List<TheOldManGiftModel> mRecommendList;

    private View mParallaxHeaderView;
    /**
     * Every gift page loaded so far, in arrival order; the adapter is handed this whole list on
     * each insert.
     */
    List<GiftModel> mGiftList = new ArrayList<>();
    /**
     * Both page counters start at 0 and are incremented before each request, so the first request
     * asks for page 1.
     */
    private int mCurrentPage = 0;
    private int mStrategyPage = 0;
    SimpleParentAdapter simpleRecyclerViewAdapter = null;
    BasicGridLayoutManager mGridLayoutManager;
    /**
     * Passed to getGiftList as the load origin for both the first page and every load-more page.
     */
    public static final int FROM_CHOICENESS_STRATEGY = 1;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity is captured here so it is set before onCreateView uses it for adapters
        // and resources.
        mContext = getActivity();
        mSharedPreference = TheApplication.mSharedPreference;
        mHeightManager = TheApplication.mHeightManager;
        mFontManagerImpl = TheApplication.mFontManager;

        mSize = mFontManagerImpl.getFontSize(FontManagerImpl.TEXT_LEVEL_0_8,false);
        mRecommendedSize = mFontManagerImpl.getFontSize(FontManagerImpl.TEXT_LEVEL_0_8,false);
        mHeight110 =mHeightManager.getLeleViewHeight110();
        mHeight60 = mHeightManager.getLeleViewHeight60();
        mPadding10 = mHeightManager.getLeleViewHeight10();
        mPadding16 = mHeightManager.getLeleViewHeight16();
        mPadding20 = mHeightManager.getLeleViewWidth20();
        mHeight90 = mHeightManager.getLeleViewHeight90();
        mHeight100 = mHeightManager.getLeleViewHeight100();

        mRecommendedItemHigh = mHeightManager.getLeleViewHeight316(); //推荐Item
        mRecommendedItemWidth = mHeightManager.getLeleViewWidth360(); //推荐Item

        // Starts empty; the recommendation callback replaces it with the first non-empty response.
        mRecommendList = new ArrayList<TheOldManGiftModel>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         View discovery_view = inflater.inflate(R.layout.choiceness_parent, null);

        // load
        mNoNetwork = (LinearLayout) discovery_view.findViewById(R.id.no_network);
        mNoNetwork.setOnClickListener(this);

        ultimateRecyclerView = (UltimateRecyclerView) discovery_view.findViewById(R.id.ultimate_recycler_view);

        //Adding the RecyclerViewPool
        ultimateRecyclerView.setRecyclerViewPool(TheApplication.mViewPool);

        simpleRecyclerViewAdapter = new SimpleParentAdapter(mContext, 0);
        // Two columns; the adapter is given to the grid manager as well as being set on the view.
        mGridLayoutManager = new BasicGridLayoutManager(mContext, 2,simpleRecyclerViewAdapter);
        ultimateRecyclerView.setLayoutManager(mGridLayoutManager);
        ultimateRecyclerView.setHasFixedSize(true);
        ultimateRecyclerView.setSaveEnabled(true);
        ultimateRecyclerView.setClipToPadding(false);
        simpleRecyclerViewAdapter.setOnStrategyItemClickListener(this);
        ultimateRecyclerView.setAdapter(simpleRecyclerViewAdapter);
        ultimateRecyclerView.setHasFixedSize(false);
        // 开启加载更多功能
        ultimateRecyclerView.enableLoadmore();

        simpleRecyclerViewAdapter.setCustomLoadMoreView(null);

        // 头部视图
        mParallaxHeaderView = inflater.inflate(R.layout.choiceness_head,ultimateRecyclerView.mRecyclerView,false);
        mLoadData = (LinearLayout) mParallaxHeaderView.findViewById(R.id.load_data);
        mNoNetworkLayout = (LinearLayout) mParallaxHeaderView.findViewById(R.id.no_network);

        initStrategyView(mParallaxHeaderView);
        initrecommendView(mParallaxHeaderView);
        ultimateRecyclerView.setNormalHeader(mParallaxHeaderView);

        // Pull-to-refresh fetches no data: after one second it only stops the spinner and scrolls
        // back to the first position.
        ultimateRecyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mStrategyFragmentHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ultimateRecyclerView.setRefreshing(false);
                        mGridLayoutManager.scrollToPosition(0);
                     }
                }, 1000);
            }
        });

        ultimateRecyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
                // Each load-more event waits one second on the main looper, then requests the next
                // gift page; once a short or empty page arrives, update_NoMoreData turns these
                // events off.
                mStrategyFragmentHandler.postDelayed(new Runnable() {
                    @Override
                    public  void run() {
                        getMoreGiftList(FROM_CHOICENESS_STRATEGY);
                    }
                }, 1000);
            }
        });

        ultimateRecyclerView.hideDefaultFloatingActionButton();
         // Runs only after every adapter exists, because the fetch callbacks write into those
         // adapters.
         initdata();

        // The header's retry layout also has the no_network id, so clicking it goes through the
        // same onClick branch as the outer one.
        mNoNetworkLayout.setOnClickListener(this);
        return discovery_view;
    }

    private void initStrategyView(View discovery_view){

        mAllTheam = (RelativeLayout) discovery_view.findViewById(R.id.all_theamd);
        mAllTheam.getLayoutParams().height = mHeight110;
        // A right padding of three mPadding10 units is applied to all three header rows.
        int pading = mPadding10*3;
        mAllTheam.setPadding(0, 0,pading, 0);

        mSelectedItem = (RelativeLayout) discovery_view.findViewById(R.id.Selected_item);
        mSelectedItem.getLayoutParams().height = mHeight100;
        mSelectedItem.setPadding(0, 0,pading, 0);

        mRecommendationLayout = (LinearLayout) discovery_view.findViewById(R.id.recommendation_layout);
        mRecommendationLayout.getLayoutParams().height = mHeight90;
        mRecommendationLayout.setPadding(0, 0,pading, 0);

        // Each section's side bar is half the height of the all-themes row.
        int barH = mHeight110/2;
        mAllTheamdBar = (ImageView) discovery_view.findViewById(R.id.all_theamd_bar);
        mAllTheamdBar.getLayoutParams().height = barH;
        mRecommendedBar = (ImageView) discovery_view.findViewById(R.id.recommended_bar);
        mRecommendedBar.getLayoutParams().height = barH;
        mSelectedBar = (ImageView) discovery_view.findViewById(R.id.Selected_bar);
        mSelectedBar.getLayoutParams().height = barH;

        mTextStrategySnfo = (TextView) discovery_view.findViewById(R.id.strategy_info);
        mTextStrategySnfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize);
        mTextStrategySnfo.setPadding(mPadding20,0,0,0);

        mTextShowAll = (TextView) discovery_view.findViewById(R.id.show_all);
        mTextShowAll.setOnClickListener(this);
        mTextShowAll.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize);

        mTextSelectedInfo = (TextView) discovery_view.findViewById(R.id.Selected_info);
        mTextSelectedInfo.setPadding(mPadding16,0,0,0);
        mTextSelectedInfo.setTextColor(mContext.getResources().getColor(R.color.common_color_graydk_black_text));
        mTextSelectedInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize);

        mTextSelectedUpdate = (TextView) discovery_view.findViewById(R.id.Selected_update);
        mTextSelectedUpdate.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize);

        mStrategyView = (MyRecyclerView) discovery_view.findViewById(R.id.strategy_horizontal);
        mStrategyView.getLayoutParams().height = mHeightManager.getLeleViewHeight240();
        LinearLayoutManager linearLayoutManager =
                    new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mStrategyView.setLayoutManager(linearLayoutManager);
        // The adapter starts with the empty mDatas; getNetworkgetAllTheamList later hands it the
        // loaded themes.
        mListAdapter = new ChoicessParentAdapter(mContext,mDatas,mHeightManager,mSize);
        mStrategyView.setAdapter(mListAdapter);

        mListAdapter.setOnItemClickLitener(new ChoicessParentAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // Opens the strategy screen for the tapped theme, sending its name under both the
                // description and name extras. It also logs an analytics event whose id is the
                // theme event prefix followed by the theme id.
                Intent intent = new Intent(mContext,StrategyParentActivity.class);
                intent.putExtra(StrategyParentActivity.DESCRIPTION, mListAdapter.getItem(position).getName());
                intent.putExtra(StrategyParentActivity.NAME, mListAdapter.getItem(position).getName());
                //"用户点击“推荐”tab中的专题"
                MobclickAgent.onEvent(mContext,CommonUtil.umEventTheam+mListAdapter.getItem(position).getId());
                startActivity(intent);
            }
        });
    }

    private void initrecommendView(View discovery_view){

        mLnSortLayout =(LinearLayout) discovery_view.findViewById(R.id.ln_sort_layout);
        parms = (LinearLayout.LayoutParams)mLnSortLayout.getLayoutParams();

        mTextRecommended= (TextView) discovery_view.findViewById(R.id.recommended_info);
        mTextRecommended.setPadding(0,mPadding10,mPadding10,mPadding10*2);
        mTextRecommended.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize);
        mTextRecommended.setText(R.string.person_recomdment);
        // This second setPadding call sets the final padding: mPadding20 on the left and zero on
        // the other sides.
        mTextRecommended.setPadding(mPadding20,0,0,0);
        mTextRecommended.setTextColor(mContext.getResources().getColor(R.color.common_color_graydk_black_text));
        mRecommendGrid = (GridView) discovery_view.findViewById(R.id.recommend_grid);
        mGridAdapter = new ChoicenessGridParentAdapter(mContext,mHeightManager,mRecommendedSize,mRecommendedItemHigh,mRecommendedItemWidth);

        mRecommendGrid.setAdapter(mGridAdapter);
        // Three columns here match the division by 3 in resettLayourParms.
        mRecommendGrid.setNumColumns(3);
        mRecommendGrid.setGravity(Gravity.CENTER);
    }

    private void initdata() {
        // Without a connection only the no-network view is shown; no request is sent and neither
        // page counter changes.
        if(HttpUtilities.isNetworkConnected(mContext.getApplicationContext())){
            mNoNetwork.setVisibility(View.GONE);
            // 网络获取，专题List
            getNetworkgetAllTheamList();
            // 网络获取，推荐
            getNetworkRecommendList();
            // 网络获取，当前最新策略
            getMoreGiftList(FROM_CHOICENESS_STRATEGY);
        }else{
            mNoNetwork.setVisibility(View.VISIBLE);
            return ;
        }
    }

    private void getNetworkRecommendList() {
        ChildendUtils.OnResultListener<TheOldManGiftModel> onResultListener = new ChildendUtils.OnResultListener<TheOldManGiftModel>() {
            @Override
            public int onResult(List<TheOldManGiftModel> objectList, TheOldManGiftModel object) {
                // Null or empty responses are ignored, so the grid keeps its previous items and
                // height.
                if (objectList != null && objectList.size() > 0) {
                    mRecommendList = objectList;
                    mGridAdapter.updateData(mRecommendList);
                    // The grid height is recomputed from the new row count because the grid sits
                    // inside the scrolling header.
                    resettLayourParms(mRecommendList);
                }
                return 0;
            }
        };

        ChildendUtils.getRecommendationtList(mContext, onResultListener, mSharedPreference);
    }

    private void getNetworkgetAllTheamList() {
        ChildendUtils.OnResultListener<AllTheamModel> onResultListener = new ChildendUtils.OnResultListener<AllTheamModel>() {
            @Override
            public int onResult(List<AllTheamModel> objectList, AllTheamModel object) {
                if (objectList != null && objectList.size() > 0) {
                    // mDatas is replaced by the response list rather than appended to, so the row
                    // shows only the last page received.
                    mDatas = objectList;
                    mListAdapter.updateData(mDatas);
                }
                return 0;
            }
        };

        // Asks for page mStrategyPage with 12 themes per page.
        mStrategyPage++;
        ChildendUtils.getOldAllTheamList(mContext,mStrategyPage,12,onResultListener,1,1);
    }



    private void getMoreGiftList(final int loadFrom) {
        ChildendUtils.OnResultListener<GiftModel> onResultListener = new ChildendUtils.OnResultListener<GiftModel>() {
            @Override
            public int onResult(List<GiftModel> objectList, GiftModel object) {
                // A page shorter than the requested 12 is treated as the last one, so load-more is
                // turned off while the items are still appended. For example, 5 items disable
                // load-more and are inserted, and 12 items leave it enabled.
                if (objectList != null &&objectList.size() != 0) {
                    if(objectList.size() < 12){
                        update_NoMoreData();
                    }

                    if (objectList != null && objectList.size() > 0) {
                        mGiftList.addAll(objectList);
                    } else {
                        update_NoMoreData();
                    }
                    // The accumulated list is passed with the count of new items, so only the new
                    // range is announced to the adapter.
                    insertStrategyList(mGiftList, objectList.size(),true,true);
                }else{
                    // A null or empty page also ends load-more.
                    update_NoMoreData();
                }
                return 0;
            }
        };

        // The counter advances before the request and is not rolled back, even when the response
        // is empty.
        mCurrentPage++;
        ChildendUtils.getGiftList(mContext,mCurrentPage,mSharedPreference.getAliBaiChuanTotalBcId(),12,onResultListener,loadFrom);
    }

    /**
     * 更新高度
     * @param mRecommendList
     */
    protected void resettLayourParms(List<TheOldManGiftModel> mRecommendList) {
        if(mRecommendList != null && mRecommendList.size() > 0){

                    int size = mRecommendList.size();
                    // The row count is size divided by 3, rounded up. Six items take this branch
                    // with 2 rows, so the grid is 2 * mRecommendedItemHigh. Seven items take the
                    // else branch: 7/3 = 2 full rows plus one partial row make 3 *
                    // mRecommendedItemHigh, and the outer layout is 2 * mHeight60 taller than the
                    // grid.
                    if(size%3 == 0){

                        ViewGroup.LayoutParams layoutParams = mRecommendGrid.getLayoutParams();
                        int GridHeight = mRecommendedItemHigh *(size/3);
                        layoutParams.height = GridHeight;
                        // The outer sort layout is sized to the grid plus twice mHeight60, so both
                        // heights must be set together or the grid is clipped.
                        parms.height = mHeight60 * 2 + GridHeight;
                    }else{

                        ViewGroup.LayoutParams layoutParams = mRecommendGrid.getLayoutParams();
                        int GridHeight = mRecommendedItemHigh *(size/3) + mRecommendedItemHigh;
                        layoutParams.height = GridHeight;
                        parms.height = mHeight60 *2 + GridHeight;
                    }
        }
    }


    @Override
    public void onResume() {
        super.onResume();


    }

    @Override
    public void onClick(View v) {

        // Both retry layouts share the no_network id, so one case handles them.
        switch (v.getId()){
            case R.id.show_all:
                // 点击全部专题
                Intent intent = new Intent(mContext, AllTheamParentActivity.class);
                // REORDER_TO_FRONT brings an existing instance of the all-themes activity forward
                // instead of stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                //"用户点击“推荐”tab中的<全部专题>"
                MobclickAgent.onEvent(mContext,CommonUtil.umEventBannerShowAll);
                startActivity(intent);
                break;
            case R.id.no_network:
                // A retry re-runs all three fetches, and each one advances its page counter again.
                initdata();
                break;
            default:
                break;
        }
    }

    public void update_NoMoreData() {
        // The null check covers calls made before onCreateView has created the list view.
        if (ultimateRecyclerView != null) {
            ultimateRecyclerView.disableLoadmore();
        }
    }


    /**
     * Gives the adapter the full list, then announces only the new range, which starts at
     * list.size() - newInserted + 1. For example, 24 items with 12 new start at position 13 with a
     * count of 12. With doRefresh false the data is set but no insertion is announced.
     */
    public void insertStrategyList(List<GiftModel> list, int newInserted, boolean isLogin,boolean doRefresh) {
        if (list != null) {
            simpleRecyclerViewAdapter.updateStrategyList(list, isLogin);
            if (doRefresh) {
                simpleRecyclerViewAdapter.notifyItemRangeInserted(list.size() - newInserted+1, newInserted);
            }
        }
    }

    /**
     * Replaces the adapter's list and redraws everything, unlike insertStrategyList, which
     * announces only the new range.
     */
    public void updateStrategyList(List<GiftModel> list, boolean isLogin) {
        if (list != null) {
            simpleRecyclerViewAdapter.updateStrategyList(list, isLogin);
            simpleRecyclerViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Created at field initialization, so it exists before onCreateView posts the refresh and
     * load-more runnables to the main thread. handleMessage adds nothing, and the handler is used
     * only for delayed runnables.
     */
    private StrategyFragmentHandler mStrategyFragmentHandler = new StrategyFragmentHandler(Looper.getMainLooper());
    private class StrategyFragmentHandler extends Handler {
        public StrategyFragmentHandler(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any requests still queued under the three fetch tags.
        TheApplication.getInstance().cancelPendingRequests("getOldAllTheamList");
        TheApplication.getInstance().cancelPendingRequests("getRecommendationtList");
        TheApplication.getInstance().cancelPendingRequests("getGiftList");
    }

    /**
     * Item and like callbacks from the gift list adapter are accepted here but take no action.
     */
    @Override
    public void onStrategyItemClick(int position, StrategyModel strategyModel) {

    }

    @Override
    public void onStrategyLikeClick(int position, StrategyModel strategyModel, boolean isCheck, int status,
                                    int collectionCount) {

    }

    @Override
    public void onNoLoginWarn() {

    }


}
