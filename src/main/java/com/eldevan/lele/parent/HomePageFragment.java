/*
 * Shows a parent home page for the tag name given to getInstance: a pull-to-refresh, load-more
 * list of strategy items under a header that holds an ad banner and a grid of tags. onCreateView
 * builds the list and header, then checkIsNoNetWork either shows the no-network panel or fetches
 * the banner, the tag grid and page 1 of the list; offline with an empty list, the cached copy is
 * asked for instead. Every list load goes through loadStrategyData, whose callback replaces or
 * extends mStrategyList, hides a repeated day header and notifies the shared SimpleAdapter; pages
 * hold 12 items and a short page turns load-more off. The main-looper handler carries the delayed
 * refresh and the cache-then-network follow-up, and onDestroy clears it and cancels pending
 * requests. Favorite counts in mStrategyList are kept in step from the adapter's like clicks and
 * from the detail screen's result.
 */
package com.eldevan.lele.parent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.eldevan.account.tool.LocalSharedPreference;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.lele.ChildendConstant;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.database.GiftDBHelper;
import com.eldevan.lele.gift.model.CollectStrategyModel;
import com.eldevan.lele.gift.model.StrategyModel;
import com.eldevan.lele.gift.model.TheOldManGiftModel;
import com.eldevan.lele.network.ChildendUtils;
import com.eldevan.lele.parent.adapter.HomePageAdapter;
import com.eldevan.lele.strategy.SimpleAdapter;
import com.eldevan.lele.strategy.TheOldManStrategyDetailActivity;
import com.eldevan.lele.utils.CommonUtil;
import com.eldevan.lele.utils.LogUtil;
import com.eldevan.lele.widget.CommonSmallBannerViewPager;
import com.marshalchen.ultimaterecyclerview.ObservableScrollState;
import com.marshalchen.ultimaterecyclerview.ObservableScrollViewCallbacks;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.umeng.analytics.MobclickAgent;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for the no-network panel and as the adapter's strategy listener;
 * only like clicks do work here, while item clicks and login warnings are left empty.
 */
public class HomePageFragment extends Fragment implements View.OnClickListener,SimpleAdapter.OnStrategyItemClickListener{
    /**
     * Bound to the main looper, so the delayed refresh runnable and message 1 run on the UI
     * thread; onDestroy removes everything still queued on it.
     */
    private StrategyFragmentHandler mStrategyFragmentHandler = new StrategyFragmentHandler(Looper.getMainLooper());

    private FragmentActivity mContext;
    UltimateRecyclerView ultimateRecyclerView;
    LinearLayout mNoNetwork;

    private String mTagName;
    private View mParallaxHeaderView;
    private GridView mGridView;
    private CommonSmallBannerViewPager mSmallBannerViewPager;
    HomePageAdapter mHomePageAdapter ; 
    /**
     * Starts empty and is replaced wholesale by the tag-list callback, which stores whatever list
     * arrives, including null.
     */
    List<TheOldManGiftModel> tagList = new ArrayList<TheOldManGiftModel>();
    
    /**
     * Factory that stores the tag name in the arguments under TAG_NAME, where onCreate reads it
     * back.
     */
    public static HomePageFragment getInstance(String tagName) {
    	Bundle bundle = new Bundle();
        bundle.putString(TAG_NAME, tagName);
        HomePageFragment fragment = new HomePageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The one list the adapter is bound to; loads clear or extend it, and click handlers look
     * items up in it by position or id. It lives on the fragment, so onCreateView rebinds it when
     * it is not empty.
     */
    private List<StrategyModel> mStrategyList = new ArrayList<StrategyModel>();
    SimpleAdapter simpleRecyclerViewAdapter = null;
    
    private static String TAG_NAME = "tagname";
    /**
     * Pixel sizes from the height manager, filled in onCreate and used by resteLayout to size the
     * tag grid.
     */
    private int mItemHeight265;
    private int mMargin30;
    RelativeLayout.LayoutParams params;
    private LocalSharedPreference mSharedPreference;
    private FontManagerImpl mFontManagerImpl;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        //hold data
        Bundle tagData = getArguments();
        // Missing arguments fall back to an empty tag name, which is then still used for the cache
        // lookup and the list request.
        mTagName = tagData != null? tagData.getString(TAG_NAME) : "";

        HeightManager mHeightManager = TheApplication.mHeightManager;
        // Replaces the 1920 default, so the floating button threshold follows the real screen
        // height.
        mScreenHeight = mHeightManager.getScreenHeight();
        mItemHeight265 = mHeightManager.getLeleViewHeight265();
        mMargin30 = mHeightManager.getLeleViewHeight30();
        mFontManagerImpl = TheApplication.mFontManager;
        mSharedPreference  = new LocalSharedPreference(mContext);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_strategy, container, false);
		
		ultimateRecyclerView = (UltimateRecyclerView) view.findViewById(R.id.ultimate_recycler_view);
		mNoNetwork = (LinearLayout) view.findViewById(R.id.no_network);
		mNoNetwork.setOnClickListener(this);
        ultimateRecyclerView.setRecyclerViewPool(TheApplication.mViewPool);
		
        // Read before checkIsNoNetWork below, because getParentTagList sends sexId with the tag
        // request.
        sexId = mSharedPreference.getMyGenderId();
        
        //set adapter
        simpleRecyclerViewAdapter = new SimpleAdapter(mContext,0, new SimpleAdapter.OnAdapterItemClickListener(){
			@Override
			public void onItemClick(View v, int position) {
				// The position indexes mStrategyList directly; request code 100 is what
				// onActivityResult checks to sync the favorite count back.
				StrategyModel tempModel = mStrategyList.get(position);
				Intent intent = new Intent(mContext, TheOldManStrategyDetailActivity.class);
				intent.putExtra("StrategyModel", tempModel);
				HomePageFragment.this.startActivityForResult(intent, 100);
			}});
        simpleRecyclerViewAdapter.setOnStrategyItemClickListener(this);
        ultimateRecyclerView.setAdapter(simpleRecyclerViewAdapter);
        
        //set layout manager
        mLinearLayoutManager = new LinearLayoutManager(mContext);
        ultimateRecyclerView.setLayoutManager(mLinearLayoutManager);
        ultimateRecyclerView.setHasFixedSize(false);
        // Load-more starts enabled; update_NoMoreData turns it off after an empty or short page,
        // and a pull-to-refresh turns it back on.
        ultimateRecyclerView.enableLoadmore();
        simpleRecyclerViewAdapter.setCustomLoadMoreView(null);

        mParallaxHeaderView = inflater.inflate(R.layout.home_page_head, ultimateRecyclerView.mRecyclerView, false);
        mSmallBannerViewPager = (CommonSmallBannerViewPager) mParallaxHeaderView.findViewById(R.id.odl_main_small_banner_view);
        mSmallBannerViewPager.getBannerViewPagerData(ChildendConstant.GIFT_GET_OLD_MAIN_AD, "gift_old_main_ad");
        mGridView = (GridView) mParallaxHeaderView.findViewById(R.id.features_functionality_view);
        
        // The grid's own layout params are kept so resteLayout can set the grid height once the
        // tags arrive.
        params = (RelativeLayout.LayoutParams)mGridView.getLayoutParams();
        
        mHomePageAdapter = new HomePageAdapter(mContext, tagList);
        mGridView.setAdapter(mHomePageAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Opens the screen for the tapped tag, then logs an analytics event whose id is
				// the umEventTag prefix followed by the tag id.
				CommonUtil.gotoActivity(mContext, mHomePageAdapter.getItem(position));
		        StringBuilder sb = new StringBuilder();
		        sb.append(CommonUtil.umEventTag);
		        sb.append(mHomePageAdapter.getItem(position).getTagId());
				MobclickAgent.onEvent(mContext, sb.toString());
			}});
        // Called only after the header, banner and grid exist, because the online branch fetches
        // data into them.
        checkIsNoNetWork();
        ultimateRecyclerView.setNormalHeader(mParallaxHeaderView);
        ultimateRecyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload waits 1000 ms on the handler, then in order stops the spinner, jumps
                // to the top, refreshes the banner, re-enables load-more (a short page may have
                // disabled it) and reloads page 1 with reset.
                mStrategyFragmentHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
		                ultimateRecyclerView.setRefreshing(false);
		                mLinearLayoutManager.scrollToPosition(0);
		                if (mSmallBannerViewPager!=null) {
		                	mSmallBannerViewPager.getBannerViewPagerData(ChildendConstant.GIFT_GET_OLD_MAIN_AD, "gift_old_main_ad");
						}
		                ultimateRecyclerView.enableLoadmore();
		                loadStrategyData(1, true);
					}
                }, 1000);
            }
        });
        ultimateRecyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
            	// Always a network, non-reset load, which advances mCurrentPage by one and
            	// appends.
            	loadStrategyData(1, false);
            }
        });

        ultimateRecyclerView.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
            @Override
            public void onScrollChanged(int scrollY, boolean b, boolean b2) {
                mScrollY = scrollY;
            }

            @Override
            public void onDownMotionEvent() {
            }

            @Override
            public void onUpOrCancelMotionEvent(ObservableScrollState observableScrollState) {
                // Scrolling up hides the button; scrolling down shows it only past half the screen
                // height, e.g. beyond 960 px on a 1920 px screen, and otherwise hides it and
                // restarts the banner auto-scroll.
                if (observableScrollState == ObservableScrollState.UP) {
                	ultimateRecyclerView.hideDefaultFloatingActionButton();
                } else if (observableScrollState == ObservableScrollState.DOWN) {
                    if (mScrollY > mScreenHeight / 2) {
                    	ultimateRecyclerView.displayDefaultFloatingActionButton(true);
                    	ultimateRecyclerView.showDefaultFloatingActionButton();
                    } else {
                    	ultimateRecyclerView.hideDefaultFloatingActionButton();
                    	setAdsetCurrentItem();
                    }
                }
            }
        });
        // The button starts hidden and only appears through the scroll callback above.
        ultimateRecyclerView.hideDefaultFloatingActionButton();
        View defaultFloatingActionView = ultimateRecyclerView.getDefaultFloatingActionButton();
        // getDefaultFloatingActionButton may return null, in which case no tap handler is
        // attached.
        if (defaultFloatingActionView != null) {
        	defaultFloatingActionView.setOnClickListener(new View.OnClickListener(){
        		@Override
                public void onClick(View arg0) {
        			mLinearLayoutManager.scrollToPosition(0);
                    ultimateRecyclerView.hideDefaultFloatingActionButton();
                    MobclickAgent.onEvent(mContext, "A0401");
        		}
        	});
        }

        /**
         * Load Data
         */
        
        if (mStrategyList.size() <= 0) {
        	// An empty list starts with the cache path when offline; online, checkIsNoNetWork has
        	// already started the page-1 reset load. A list kept from before the view was
        	// recreated is rebound directly in the else branch.
        	if (!HttpUtilities.isNetworkConnected(mContext))
        		loadStrategyData(2, false);
		} else {
			updateStrategyList(mStrategyList, true);
		}

		return view;
	}
	/**
	 * Also the retry path: tapping the no-network panel calls it again, so after reconnecting the
	 * banner, tags and page 1 are all fetched.
	 */
	private void checkIsNoNetWork() {
		if (HttpUtilities.isNetworkConnected(mContext)) {
			mNoNetwork.setVisibility(View.GONE);
			ultimateRecyclerView.setVisibility(View.VISIBLE);
			mSmallBannerViewPager.getBannerViewPagerData(ChildendConstant.GIFT_GET_OLD_MAIN_AD, "gift_old_main_ad");
			getParentTagList();
			updateStratey();
		} else {
			mNoNetwork.setVisibility(View.VISIBLE);
			ultimateRecyclerView.setVisibility(View.GONE);
		}
	}
    
    
    /**
     * 网络请求获取最新策略内容
     */
    public void updateStratey() {
    	// A network load with reset, so the list is cleared and refilled from page 1.
    	loadStrategyData(1, true);
	}
    
    //自动滚动广告
    public void setAdsetCurrentItem(){
    	// Null-checked because onResume and the scroll callback can call it regardless of whether
    	// the header has been built.
    	if (mSmallBannerViewPager!=null) {
    		mSmallBannerViewPager.setAdsetCurrentItem();
		}
    }
    //获取父母推荐标签列表
	public void getParentTagList(){
		ChildendUtils.OnResultListener<TheOldManGiftModel> onResultListener = new ChildendUtils.OnResultListener<TheOldManGiftModel>(){
			@Override
			public int onResult(List<TheOldManGiftModel> objectList, TheOldManGiftModel object) {
				// The field is overwritten even with a null or empty result, but the adapter and
				// grid height change only when tags came back.
				HomePageFragment.this.tagList = objectList;
				if (HomePageFragment.this.tagList != null && HomePageFragment.this.tagList.size() >0) {
					 mHomePageAdapter.upDateTagList(tagList);
					 resteLayout(tagList);
				}
				return 0;
			}};
			
		ChildendUtils.getParentTagListList(mContext, sexId, onResultListener);
		
	}
	/**
	 * Sets the grid height to whole rows of four tags, rounding up: 6 tags give 6/4 = 1 plus one
	 * partial row, so 2 rows times mItemHeight265; 8 tags give exactly 2 rows.
	 */
	private void resteLayout(List<TheOldManGiftModel> mTagList){
        params.topMargin = mMargin30;
        if (mTagList.size()%4 == 0) {
            params.height  = (mTagList.size()/4)*mItemHeight265;
            }else {
            	params.height  = (mTagList.size()/4)*mItemHeight265 + mItemHeight265;
            }
	}
	
	@Override
	public void onClick(View view) {
		// Only the no-network panel is handled; its tap rechecks the connection.
		switch (view.getId()) {
		case R.id.no_network:
			checkIsNoNetWork();
			break;
		default:
			break;
		}
	}
	
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

	LinearLayoutManager mLinearLayoutManager;
	/**
	 * Last scroll offset from the scroll callback, compared with half of mScreenHeight when the
	 * user scrolls down.
	 */
	private int mScrollY = 1;
    private int mScreenHeight = 1920;

    /**
     * 0 until the first load; a reset sets it to 1 and every other load adds one before its
     * request is sent.
     */
    private int mCurrentPage = 0;
    
    @Override
    public void onResume() {
        super.onResume();
        // Restarts the banner auto-scroll each time the fragment comes back to the foreground.
        setAdsetCurrentItem(); //滚动广告开启
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStrategyItemClick(int index, StrategyModel item) {
    	
    }

    @Override
    public void onStrategyLikeClick(int position, StrategyModel oneStrategyItem, boolean bIsLike, int resultCode, int strategyFavoriteCount) {
    	// Only a resultCode of 1 changes the local collection and list; any other code leaves both
    	// untouched.
    	if (resultCode == 1) {
    		if (bIsLike) {
    			CollectStrategyModel model = new CollectStrategyModel();
    			model.setCollectStrategyId(oneStrategyItem.getStrategyId());
    			model.setCollectName(oneStrategyItem.getStrategyName());
    			model.setCollectPicUrl(oneStrategyItem.getStrategyPicUrl());
    			model.setCollectDescription(oneStrategyItem.getStrategyDescription());
    			// The stored count is the item's current count plus one, e.g. 7 becomes 8, while
    			// the list below takes strategyFavoriteCount from the adapter instead.
    			model.setCollectFavoritecount(oneStrategyItem.getStrategyFavoriteCount()+1);
    			model.setCollectSharecount(oneStrategyItem.getStrategyShareCount());
    			model.setCollectCommentcount(oneStrategyItem.getStrategyCommentCount());
    			model.setCollectCreatedate(oneStrategyItem.getStrategyCreateDate());
    			GiftDBHelper.saveOneStrategyCollection(mContext, model);
    		} else {
    			GiftDBHelper.deleteStrategyCollection(mContext, oneStrategyItem.getStrategyId());	
    		}
    		// Only the first item with a matching id is updated, and no adapter notify follows
    		// here.
    		for (StrategyModel strategyModel : mStrategyList) {
    			if (strategyModel.getStrategyId().equals(oneStrategyItem.getStrategyId())){
    				strategyModel.setStrategyFavoriteCount(strategyFavoriteCount);
    				break;
    			}
    		}
    	} 
    }
    
    @Override
    public void onNoLoginWarn() {
    }
    private String sexId;
    private class StrategyFragmentHandler extends Handler {
        public StrategyFragmentHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message 1 is the deferred network load sent by the cache path in
                // loadStrategyData; it appends rather than resets.
                case 1: {
                    loadStrategyData(1, false);
                }
                break;
                default:
                    break;
            }
        }
    }

    /**
     * nloadType 2 first checks the local cache and may queue a network follow-up; any other type
     * goes straight to the request. bIsReset decides whether the result replaces or extends
     * mStrategyList and which adapter notify is used.
     */
    private void loadStrategyData(final int nloadType, final boolean bIsReset) {
        if (nloadType == 2) {
            String cacheData = TheApplication.mSharedPreference.getParentHomePageStrategy(mTagName);
            LogUtil.e("----loadStrategyData-----mTagName = ", mTagName + "---localCache=-" + cacheData);
            // With no cached string the request below is skipped: online, message 1 starts a
            // network load instead; offline, nothing is loaded at all.
            if (cacheData == null) {
                if (HttpUtilities.isNetworkConnected(mContext.getApplicationContext())) {
                    mStrategyFragmentHandler.sendEmptyMessage(1);
                }
                return;
            } else if (HttpUtilities.isNetworkConnected(mContext.getApplicationContext())) {
                // With a cache and a connection, the cache request still goes out below and a
                // network load follows 2000 ms later through message 1.
                Message msg = mStrategyFragmentHandler.obtainMessage(1);
                msg.arg1 = 1;
                mStrategyFragmentHandler.sendMessageDelayed(msg, 2000);
            }
        }

        ChildendUtils.OnResultListener<StrategyModel> onResultListener = new ChildendUtils.OnResultListener<StrategyModel>() {
            @Override
            public int onResult(List<StrategyModel> objectList, StrategyModel object) {
				// An empty or null result only turns load-more off and redraws; the list is left
				// as it was.
				if (objectList == null || objectList.size() == 0) {
					update_NoMoreData();
				} else {
					// 服务器没有返回的 数据少于 12个, 加载完毕
					if (objectList.size()<12)
						update_NoMoreData();
							
					List<StrategyModel> mListData = objectList;

					LogUtil.e("--loadStrategyData----", ",mTagName=" + mTagName);
					if (mListData != null && mListData.size() > 0){
						LogUtil.e("loadStrategyData", "objectList.size >> 0. =" + mListData.size());
						// A reset clears the list before appending, so a refresh replaces the old
						// items instead of adding to them.
						if (bIsReset) {
							mStrategyList.clear();
						}
						mStrategyList.addAll(mListData);
						LogUtil.e("loadStrategyData", "objectList.size >> 0. mStrategyList.size=" + mStrategyList.size());
						
						// Day key of month, day and weekday name, so two items on the same
						// calendar day give equal strings.
						SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd E");
						// Scans the items before the new page from the end for the last one that
						// has a date header and compares it with the first item of the new page.
						// When both fall on the same
						// "MM-dd E" day, the new page's header is hidden so one day is not
						// labelled twice. Only the first date-header item found is compared, then
						// the loop stops.
						for (int index=mStrategyList.size()-mListData.size()-1; index>=0; --index) {
							// The loop breaks only when the dates match; a header item with a
							// different date lets it keep scanning further back. On a reset the
							// start index is -1, so nothing is compared; with 24 old items and 12
							// new ones it starts at index 23.
							StrategyModel tempModel = mStrategyList.get(index);
							if (tempModel.bShowDate) {
								StrategyModel insertModel = mListData.get(0);
								if (insertModel.bShowDate){
									// The 1000L multiplier turns the stored seconds into
									// milliseconds in long arithmetic before formatting.
									String compareDate1 = mDateFormat.format(new Date(tempModel.strategyCreateDate*1000L));
									String compareDate2 = mDateFormat.format(new Date(insertModel.strategyCreateDate*1000L));
									if (compareDate2.equals(compareDate1)) {
										insertModel.bShowDate = false;
										break;
									}
								}
							}
						}
						
						// A reset redraws everything; an append notifies only the inserted range.
						if (bIsReset) {
							updateStrategyList(mStrategyList, true);
						} else {
							insertStrategyList(mStrategyList, mListData.size(), true, true);
						}
					} else {
						update_NoMoreData();
					}
				}
	
                return 0;
            }
        };

        LogUtil.e("--StrategyFragment----mTagName=", mTagName);
        // A reset sets the counter back to 1 and asks for page 1; other calls advance the counter
        // and ask for it, 12 items per page.
        mCurrentPage = bIsReset ? 1 : mCurrentPage + 1;
        ChildendUtils.getTheOldHomeGiftStrategyList(mContext, mTagName, bIsReset ?  1 : mCurrentPage, 12, onResultListener, nloadType);
    }

    /**
     * Binds the whole list, then notifies a range starting at list.size() - insertNumber + 1: with
     * 36 items of which 12 are new, 12 items from position 25.
     */
    public void insertStrategyList(List<StrategyModel> list, int insertNumber, boolean bIsSetLike, boolean needNotify) {
        if (list != null) {
            simpleRecyclerViewAdapter.updateStrategyList(list, bIsSetLike);
            if (needNotify)
                simpleRecyclerViewAdapter.notifyItemRangeInserted(list.size() - insertNumber + 1, insertNumber);
        }
    }

    /**
     * Rebinds the full list and redraws every row; used after resets, view recreation and
     * detail-screen results.
     */
    public void updateStrategyList(List<StrategyModel> list, boolean bIsSetLike) {
        if (list != null) {
            simpleRecyclerViewAdapter.updateStrategyList(list, bIsSetLike);
            simpleRecyclerViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Disables load-more and redraws; each view is null-checked, so the call does nothing for one
     * not yet built.
     */
    public void update_NoMoreData() {
    	if (ultimateRecyclerView != null)
    		ultimateRecyclerView.disableLoadmore();
    	
        if (simpleRecyclerViewAdapter != null)
        	simpleRecyclerViewAdapter.notifyDataSetChanged();
    }
    
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels in-flight requests by the same names as the list and tag calls, so their
		// callbacks do not arrive after destroy.
		TheApplication.getInstance().cancelPendingRequests("getTheOldHomeGiftStrategyList");
		TheApplication.getInstance().cancelPendingRequests("getParentTagListList");
		// Drops the delayed refresh runnable and any pending message 1 so no load starts after
		// destroy.
		mStrategyFragmentHandler.removeCallbacksAndMessages(null);
        if (mSmallBannerViewPager != null) {
            mSmallBannerViewPager.onDestroy();
        }
	}
	
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result that carries data is used; anything else is ignored.
        if (resultCode != Activity.RESULT_OK)
            return;

        if (data == null)
            return;

        switch (requestCode) {
            case 100: {
                // Missing extras fall back to no operation and a count of 0, so nothing changes
                // unless the detail screen set the flag.
                boolean bIsOperation = data.getBooleanExtra("extra_strategy_collection_operation", false);
                int strategyCollectionCount = data.getIntExtra("extra_strategy_collection_count", 0);
                String strategyId = data.getStringExtra("extra_strategy_collection_id");
                if (bIsOperation) {
                    for (StrategyModel oneStrategyModel : mStrategyList) {
                        if (oneStrategyModel.getStrategyId().equals(strategyId)) {
                            oneStrategyModel.setStrategyFavoriteCount(strategyCollectionCount);
                            break;
                        }
                    }
                    // Rebinds the whole list so the changed count shows, even if no item matched
                    // the id.
                    updateStrategyList(mStrategyList, true);
                }
            }
            break;
            default:
                break;
        }
    }
}
