/*
 * Shows a two-column paged list of gifts for one tag, with a four-column recommendation grid
 * attached as a header once recommendations arrive. onCreate reads the intent extras and cached
 * sizes, initView wires the list, header and listeners, and initdata checks the network and then
 * starts both the recommendation request and the first gift-page request. getMoreGiftList advances
 * mCurrentPage on every request and appends each returned page to mGiftList, which
 * insertStrategyList hands to the adapter. A page shorter than 12 turns load-more off.
 * StrategyFragmentHandler runs on the main looper and turns message 1 into a further page request;
 * onDestroy clears its messages and cancels both pending requests by tag.
 */
package com.eldevan.lele.parent.HomePage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.eldevan.account.tool.LocalSharedPreference;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.lele.ChildSharedPreference;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.gift.common.GiftTitleBarView;
import com.eldevan.lele.gift.model.GiftModel;
import com.eldevan.lele.gift.model.StrategyModel;
import com.eldevan.lele.gift.model.TheOldManGiftModel;
import com.eldevan.lele.network.ChildendUtils;
import com.eldevan.lele.parent.adapter.SecondLevelGridAdapter;
import com.eldevan.lele.parent.adapter.SimpleParentAdapter;
import com.eldevan.lele.parent.choiceness.AllTheamParentActivity;
import com.eldevan.lele.utils.CommonUtil;
import com.eldevan.lele.utils.LogUtil;
import com.eldevan.lele.widget.ProgressView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.uiUtils.BasicGridLayoutManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class GiftListActivity extends BaseActivity implements View.OnClickListener,SimpleParentAdapter.OnStrategyItemClickListener{
	/**
	 * Key of the name shown as the title; getStringExtra yields null when the caller omits it.
	 */
	public static final String EXTRA_NAME = "extra_name";

	/**
	 * Key of the tag sent with the recommendation request; it is also the key used when opening
	 * TheOldGiftDetielActivity, which reads the same literal string.
	 */
	public static final String EXTRA_TAG_ID = "extra_tag_id";

	/**
	 * Key of the tag used for gift pages and as the local cache key in getMoreGiftList.
	 */
	public static final String EXTRA_TAGID = "extra_tagid";
	private ChildSharedPreference mSharedPreference;
	private LocalSharedPreference mLocalSharedPreference;
	
	private String tagId;
	private String tagName;
	/**
	 * tag_Id comes from EXTRA_TAG_ID and feeds the recommendation request, while tagId above comes
	 * from EXTRA_TAGID and feeds the gift pages.
	 */
	private String tag_Id,sexId;
	private Context mContext;
	/**
	 * Incremented before each page request, so the first request asks for page 1, the next for
	 * page 2, and so on.
	 */
	private int mCurrentPage = 0;
	
	//UI
	UltimateRecyclerView ultimateRecyclerView;
	BasicGridLayoutManager mGridlayoutmanager;
	SimpleParentAdapter simpleRecyclerViewAdapter = null;
	
	/**
	 * Holds every page received so far; the whole list is passed to the adapter each time a page
	 * is added.
	 */
	List<GiftModel> mGiftList = new ArrayList<>();
	/**
	 * Bound to the main looper, so delayed message 1 and the refresh runnable run on the UI
	 * thread.
	 */
	private StrategyFragmentHandler mStrategyFragmentHandler = new StrategyFragmentHandler(Looper.getMainLooper());  
	private GridView mRecommendGrid;
	private LinearLayout mLnSortLayout;
	
    private SecondLevelGridAdapter mGridAdapter;
   
    
    /** 
     * 保存推荐的view 
     */  
    private View mParallaxHeaderView;
	/**
	 * Layout params of the header's sort layout, captured in initrecommendView and resized in
	 * resettLayourParms.
	 */
	private LinearLayout.LayoutParams parms;
    
    private LayoutInflater mInflater;
    
    private int mRecommendedItemHigh;
    private int mRecommendedItemWidth;
    private int mRecommendedSize;
    private int  mHeight40;
    private int  mHeight20;
    private FontManagerImpl mFontManagerImpl;
    private HeightManager mHeightManager;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 设置显示的视图
		setContentView(R.layout.parent_gift_list);
		// Returns null when the extra is absent.
		tagId = getIntent().getStringExtra(EXTRA_TAGID);
		tagName = getIntent().getStringExtra(EXTRA_NAME);
		tag_Id = getIntent().getStringExtra(EXTRA_TAG_ID);
		
		mContext = this;
		mInflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
	    
		mSharedPreference = TheApplication.mSharedPreference;
		mLocalSharedPreference=new LocalSharedPreference(mContext);
		// Gender id sent with the recommendation request.
		sexId=mLocalSharedPreference.getMyGenderId();
		mHeightManager = TheApplication.mHeightManager;
	    mFontManagerImpl = TheApplication.mFontManager;
	    
		// Font size and item dimensions are read once here and handed to SecondLevelGridAdapter in
		// initrecommendView.
		mRecommendedSize = mFontManagerImpl.getFontSize(FontManagerImpl.TEXT_LEVEL_0_8, false);
		mHeight40 = mHeightManager.getLeleViewHeight40();
		mHeight20 = mHeightManager.getLeleViewHeight20();
		mRecommendedItemHigh = mHeightManager.getLeleViewHeight316();
		mRecommendedItemWidth = mHeightManager.getLeleViewWidth360();
			
		// initView must run first: initdata touches the loading and no-network views, and the
		// request callbacks use the list, the grid and the header built there.
		initView();
		initdata();
		
	}

	private LinearLayout mNoNetwork;
	private LinearLayout mLoading;
	private ProgressView mLoad;

	/**
	 * 初始化控件
	 */
	private void initView() {
		
		initTitle();
		
		mNoNetwork = (LinearLayout) findViewById(R.id.no_network);
		mNoNetwork.setOnClickListener(this);
		mLoading = (LinearLayout) findViewById(R.id.loadding_layout);
		mLoad = (ProgressView) findViewById(R.id.loadding);
		
		ultimateRecyclerView = (UltimateRecyclerView) findViewById(R.id.ultimate_recycler_view);
        ultimateRecyclerView.setRecyclerViewPool(TheApplication.mViewPool);
        
		simpleRecyclerViewAdapter = new SimpleParentAdapter(mContext, 0);
		simpleRecyclerViewAdapter.setOnStrategyItemClickListener(this);
		ultimateRecyclerView.setAdapter(simpleRecyclerViewAdapter);
		// Two columns; the layout manager is given the adapter.
		mGridlayoutmanager = new BasicGridLayoutManager(mContext,2,simpleRecyclerViewAdapter);
		ultimateRecyclerView.setLayoutManager(mGridlayoutmanager);
		ultimateRecyclerView.setHasFixedSize(false);
		
		// Inflated against the list for its layout params but not attached; it becomes the header
		// only when recommendations come back non-empty.
		mParallaxHeaderView = mInflater.inflate(R.layout.giftlist_head,ultimateRecyclerView.mRecyclerView, false);
		initrecommendView(mParallaxHeaderView);
        ultimateRecyclerView.enableLoadmore();
        simpleRecyclerViewAdapter.setCustomLoadMoreView(null);

        // Pull-to-refresh does not reload data: after 1 s it only stops the spinner and scrolls to
        // the top.
        ultimateRecyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				mStrategyFragmentHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						ultimateRecyclerView.setRefreshing(false);
						mGridlayoutmanager.scrollToPosition(0);
					}
				}, 1000);
			}
        });
        // Each load-more event requests the next page with loadFrom 1.
        ultimateRecyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
				@Override
				public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
					getMoreGiftList(1);
				}
			});
		ultimateRecyclerView.hideDefaultFloatingActionButton();
	}
	/**
	 * 初始化标题
	 */
	private void initTitle() {
		GiftTitleBarView mTitle = (GiftTitleBarView) findViewById(R.id.gift_list_titleView);
		
		mTitle.setTitleBackground(R.color.white, true);			
		mTitle.setTitleOperaImageRes(R.drawable.icon_done);
		mTitle.setTitleBackImageRes(R.drawable.happy_title_back_normal);
		mTitle.setTitleMidText(tagName);
		mTitle.setTitleMidTextColor(getResources().getColor(R.color.black));
		mTitle.setTitleOperationShow(false);
		
		mTitle.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {

			@Override
			public void onTitleOperationClickListener() {
				
			}
			
			@Override
			public void onTitleBackClickListener() {
				finish();
			}
		});
	}
	private void initdata() {
		// When there is no connection, only the no-network view is shown; tapping it calls
		// initdata again through onClick.
		if (HttpUtilities.isNetworkConnected(getApplicationContext())) { 
			mNoNetwork.setVisibility(View.GONE);
			mLoading.setVisibility(View.VISIBLE);
			mLoad.showProgress();
	    	
			// The recommendation and gift-page requests start back to back, and their callbacks
			// update separate views independently.
			getTheOleRecommendLike();
			getMoreGiftList(2);
			
		}else{
			mNoNetwork.setVisibility(View.VISIBLE);
			mLoading.setVisibility(View.GONE);
			mLoad.hideProgress();
			mLoading.clearAnimation();
		}
		
	}
	/**
	 * 获取更多的gift 数据
	 */
	private void getMoreGiftList(final int loadFrom) {
		// loadFrom 2 is the initial-load path, and it looks up the cached string for tagId first.
		if(loadFrom == 2) {
			String localCache =  TheApplication.mSharedPreference.getGoodsList(tagId);
            LogUtil.e("----getMoreGiftList-----tagId = ", tagId+"---localCache=-"+localCache);
    		
            // With no cache, and only if online, message 1 makes the handler call
            // getMoreGiftList(1); returning here leaves mCurrentPage untouched, so that handler
            // call asks for page 1.
            if(localCache == null) {
            	if (HttpUtilities.isNetworkConnected(mContext.getApplicationContext())) {
            		mStrategyFragmentHandler.sendEmptyMessage(1);
            	}
            	return;
    			
    		}
			// With a cache, this call still requests page 1 with loadFrom 2, and the message
			// posted 2 s later calls getMoreGiftList(1), which asks for page 2.
			if (HttpUtilities.isNetworkConnected(mContext.getApplicationContext()))
				mStrategyFragmentHandler.sendEmptyMessageDelayed(1, 2000);
            
		}
          
		ChildendUtils.OnResultListener<GiftModel> onResultListener = new ChildendUtils.OnResultListener<GiftModel>() {
			@Override
			public int onResult(List<GiftModel> objectList, GiftModel object) {
				// A null or empty page only disables load-more. A non-empty page is appended
				// either way; for example, 7 items disable load-more, and the adapter is then told
				// 7 items were inserted.
				if(objectList != null && objectList.size() != 0) {
					if (objectList.size() < 12) {
						update_NoMoreData();
					}
					
					if(objectList != null && objectList.size() > 0) {
						
						// The loading indicator stays visible until the first non-empty page
						// arrives.
						mGiftList.addAll(objectList);
						mNoNetwork.setVisibility(View.GONE);
						mLoading.setVisibility(View.GONE);
						mLoad.hideProgress();
						mLoading.clearAnimation();
					} else {
						update_NoMoreData();
					}
					insertStrategyList(mGiftList, objectList.size(), true, true);
				} else {
					update_NoMoreData();
				}
				return 0;
			}
		};

		// The counter advances before the request, so the next call asks for the following page
		// whatever this one returns.
		mCurrentPage++;
		// Page size 12 matches the size < 12 test in the callback.
		ChildendUtils.getGiftList(mContext, mCurrentPage, tagId, 12, onResultListener, loadFrom);
	}
	
	public List<TheOldManGiftModel> strategyList = new ArrayList<TheOldManGiftModel>();
	

	/** 获取推荐 */
	private void getTheOleRecommendLike() {
		ChildendUtils.OnResultListener<TheOldManGiftModel> onResultListener = new ChildendUtils.OnResultListener<TheOldManGiftModel>() {
			@Override
			public int onResult(List<TheOldManGiftModel> objectList, TheOldManGiftModel object) {
				// Replaced by whatever list the callback delivers, which may be null.
				strategyList = objectList;
				LogUtil.e("getTheOleRecommendLike", "strategyList="+strategyList+" ; objectList="+objectList);
				// An empty result hides the grid and never sets the header, which changes the
				// insert offset in insertStrategyList.
				if (strategyList == null || strategyList.size() <= 0) {
					mRecommendGrid.setVisibility(View.GONE);
				} else {
					mRecommendGrid.setVisibility(View.VISIBLE);
					mGridAdapter.updateData(strategyList);
					resettLayourParms(strategyList);
					
					//add the headView
					
					ultimateRecyclerView.setNormalHeader(mParallaxHeaderView);
				}
				return 0;
			}
		};
		
		 ChildendUtils.getTheOldRcommendGiftList(mContext, tag_Id,sexId, onResultListener);
		
	}

	private void initrecommendView(View discovery_view) {
		mLnSortLayout = (LinearLayout) discovery_view.findViewById(R.id.ln_sort_layout);
		mRecommendGrid = (GridView) discovery_view.findViewById(R.id.recommend_grid);
		
		// 设置适配器
		mGridAdapter = new SecondLevelGridAdapter(mContext, mHeightManager, mRecommendedSize,mRecommendedItemHigh, mRecommendedItemWidth);
		mRecommendGrid.setAdapter(mGridAdapter);
		// resettLayourParms computes row counts for exactly these 4 columns.
		mRecommendGrid.setNumColumns(4);
		mRecommendGrid.setGravity(Gravity.CENTER);
		mRecommendGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(
					AdapterView<?> parent, View view,int position, long id) {
				// Opens the detail screen, passing the item's bcId as its tag and its name as the
				// DESCRIPTION title.
				if (HttpUtilities.isNetworkConnected(getApplicationContext())) {
					Intent intent = new Intent(mContext, TheOldGiftDetielActivity.class); 
					intent.putExtra(EXTRA_TAG_ID, mGridAdapter.getOneItem(position).getBcId());
					intent.putExtra(TheOldGiftDetielActivity.DESCRIPTION, mGridAdapter.getOneItem(position).getName());
					startActivity(intent);
				} else {
					RuyiToast.show(mContext, R.string.network_no_connect);
				}
			}
		});
		// Must be captured before resettLayourParms writes its height and bottom margin.
		parms = (LinearLayout.LayoutParams) mLnSortLayout.getLayoutParams();
		
	}

	/**
	 * Sizes the 4-column grid to fit all rows, since it sits inside the scrolling list. Rows =
	 * ceil(size / 4). For example, 6 items give 2 rows, so the height is 2 * mRecommendedItemHigh.
	 * The outer layout adds mHeight40 above the grid.
	 */
	protected void resettLayourParms(List<TheOldManGiftModel> mRecommendList) {
		if (mRecommendList != null && mRecommendList.size() > 0) {
			int size = mRecommendList.size();
			int GridHeight;
			if ((size % 4) == 0) {
				ViewGroup.LayoutParams layoutParams = mRecommendGrid.getLayoutParams();
				GridHeight=mRecommendedItemHigh* (size/4);
				layoutParams.height=GridHeight;
			} else {
				ViewGroup.LayoutParams layoutParams = mRecommendGrid.getLayoutParams();
				GridHeight = mRecommendedItemHigh* (size/4) + mRecommendedItemHigh;
				layoutParams.height=GridHeight;
			}
			parms.height = mHeight40 + GridHeight;
			parms.bottomMargin = mHeight20;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 页面View中的监听事件
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.show_all:
			Intent intent = new Intent(mContext,AllTheamParentActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			MobclickAgent.onEvent(mContext, CommonUtil.umEventBannerShowAll);
			startActivity(intent);
			break;
		case R.id.no_network:
			// The no-network view is visible only after initdata found no connection and made no
			// requests, so mCurrentPage is still 0 here.
			initdata();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Called for short or empty pages: stops further load-more events and redraws the whole
	 * adapter.
	 */
	public void update_NoMoreData() {
		if(ultimateRecyclerView != null)
            ultimateRecyclerView.disableLoadmore();
		if(simpleRecyclerViewAdapter !=null)
			simpleRecyclerViewAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Called here with isLogin always true.
	 */
	public void insertStrategyList(List<GiftModel> list, int newInserted, boolean isLogin, boolean doRefresh) {
		if(null != list) {
			simpleRecyclerViewAdapter.updateStrategyList(list, isLogin);
			if(doRefresh){
				// The start position is the first new item's row, one further down once the
				// recommendation header is set. For example, with 24 items after adding 12, the
				// range starts at 13 with the header and at 12 without it.
				simpleRecyclerViewAdapter.notifyItemRangeInserted(list.size()-newInserted
						+ (simpleRecyclerViewAdapter.customHeaderView != null ? 1 : 0), newInserted);
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the delayed message 1 and any refresh runnable so they cannot run after
		// destruction; the requests are cancelled by the tag names used for them.
		mStrategyFragmentHandler.removeCallbacksAndMessages(null);
		TheApplication.getInstance().cancelPendingRequests("getGiftList");
		TheApplication.getInstance().cancelPendingRequests("getTheOldRcommendGiftList");
	}

	/**
	 * These adapter callbacks are no-ops on this screen.
	 */
	@Override
	public void onStrategyItemClick(int position,StrategyModel strategyModel) {
	}

	@Override
	public void onStrategyLikeClick(int position, StrategyModel strategyModel,boolean isLike, int strategyPage, int strategyListSize) {
	}

	@Override
	public void onNoLoginWarn() {
	}
	
	
	
	/**
	 * Message 1 is the only handled case; it requests another page with loadFrom 1.
	 */
	private class StrategyFragmentHandler extends Handler {
		public StrategyFragmentHandler(Looper mainLooper) {
			super(mainLooper);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				 getMoreGiftList(1);
				break;
			default:
				break;
			}
		}
	}
}
