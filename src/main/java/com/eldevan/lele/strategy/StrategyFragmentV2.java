/*
 * Shows a paged, pull-to-refresh list of strategy items for one tag, with an optional banner and
 * shortcut-grid header when the index argument is 0. A first load reads the tag's cached home-page
 * data and schedules a network reload through the main-thread handler. Later pages come from
 * load-more, each page being 12 items. Results flow through one listener that appends to or
 * replaces mStrategyList and then tells SimpleAdapter to redraw. Detail-screen results and like
 * clicks write favourite counts back into the same list.
 */
package com.eldevan.lele.strategy;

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
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.eldevan.common.network.HttpUtilities;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.account.ImportDaysMain;
import com.eldevan.lele.database.GiftDBHelper;
import com.eldevan.lele.discovery.AllTheamActivity;
import com.eldevan.lele.gift.GiftSignActivity;
import com.eldevan.lele.gift.adapter.DayLiveAdapter;
import com.eldevan.lele.gift.model.CollectStrategyModel;
import com.eldevan.lele.gift.model.StrategyModel;
import com.eldevan.lele.goodshop.recommend.GoodShopRecommend;
import com.eldevan.lele.network.ChildendUtils;
import com.eldevan.lele.utils.CommonUtil;
import com.eldevan.lele.utils.LogUtil;
import com.eldevan.lele.widget.SmallBannerView;
import com.marshalchen.ultimaterecyclerview.ObservableScrollState;
import com.marshalchen.ultimaterecyclerview.ObservableScrollViewCallbacks;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.umeng.analytics.MobclickAgent;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment for one tag page; the adapter's like callbacks arrive here through
 * OnStrategyItemClickListener.
 */
public class StrategyFragmentV2 extends Fragment implements View.OnClickListener, SimpleAdapter.OnStrategyItemClickListener {
	private static String TAG_NAME = "tagname";
	private static String TAG_INDEX = "index";
	private FragmentActivity mContext;
	private String mTagName;
	private int mFragmentIndex;

	private static final int MSG_STRATEGY_PREFERENTIAL_DATA = 1;
	/**
	 * Bound to the main looper so delayed reloads and refresh work run on the UI thread; onDestroy
	 * clears it so none of them fire after the fragment is gone.
	 */
	private StrategyFragmentHandler mStrategyFragmentHandler = new StrategyFragmentHandler(
			Looper.getMainLooper());
	/**
	 * Source of truth for what the adapter shows; kept across view re-creation so onCreateView can
	 * rebind it without reloading.
	 */
	private List<StrategyModel> mStrategyList = new ArrayList<StrategyModel>();
	UltimateRecyclerView ultimateRecyclerView;
	SimpleAdapter simpleRecyclerViewAdapter = null;
	/**
	 * Page number sent with the request; a reset sets it to 1 and each load-more advances it by
	 * one.
	 */
	private int strategyPage =0;
	private int mDateLayoutCount = 0;
	/**
	 * Latest scroll offset from the scroll callbacks, compared with half the screen height to
	 * decide whether to show the back-to-top button.
	 */
	private int mScrollY = 1;
	/**
	 * Default used only until onCreate reads the real height from the application.
	 */
	private int mScreenHeight = 1920;
	private SmallBannerView mSmallBannerView;
	private GridView mGridView;
	private View mParallaxHeaderView;

	LinearLayoutManager linearLayoutManager;
	private RecyclerView.RecycledViewPool mViewPool;

	/**
	 * Passes index and tag through the arguments bundle so the values are restored when the system
	 * re-creates the fragment.
	 */
	public static StrategyFragmentV2 getInstance(int index, String tagName) {
		Bundle b = new Bundle();
		b.putString(TAG_NAME, tagName);
		b.putInt(TAG_INDEX, index);

		StrategyFragmentV2 newFragment = new StrategyFragmentV2();
		newFragment.setArguments(b);
		return newFragment;
	}

	/**
	 * Must be called before onCreateView, which hands this pool to the recycler view.
	 */
	public void setRecyclerViewPool(RecyclerView.RecycledViewPool viewPool) {
		mViewPool = viewPool;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments the tag falls back to "" and the index to -1; index -1 is the case
		// that turns on sticky section headers.
		this.mContext = getActivity();

		Bundle bundle = getArguments();
		this.mTagName = bundle != null ? bundle.getString(TAG_NAME) : "";
		this.mFragmentIndex = bundle != null ? bundle.getInt(TAG_INDEX) : -1;
		mScreenHeight = TheApplication.mHeightManager.getScreenHeight();
	}

	/**
	 * Builds the list, wires refresh, load-more, scroll and header callbacks, then either starts
	 * the first load or rebinds data already held.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d("debug_fragment","onCreateView--->"+mFragmentIndex);
		View view = inflater.inflate(R.layout.fragment_strategy, container,
				false);
		ultimateRecyclerView = (UltimateRecyclerView) view
				.findViewById(R.id.ultimate_recycler_view);

		ultimateRecyclerView.setRecyclerViewPool(mViewPool);
		linearLayoutManager = new LinearLayoutManager(mContext);
		ultimateRecyclerView.setLayoutManager(linearLayoutManager);

		simpleRecyclerViewAdapter = new SimpleAdapter(mContext, mFragmentIndex,
				new SimpleAdapter.OnAdapterItemClickListener() {

					@Override
					public void onItemClick(View view, int position) {
						// The clicked position indexes mStrategyList directly; request code 100 is
						// matched in onActivityResult to pick up favourite changes.
						StrategyModel strategy = mStrategyList.get(position);
						Intent intent = new Intent(mContext,
								StrategyDetailActivity.class);
						intent.putExtra("StrategyModel", strategy);
						startActivityForResult(intent, 100);
					}
				});
		simpleRecyclerViewAdapter.setOnStrategyItemClickListener(this);
		ultimateRecyclerView.setAdapter(simpleRecyclerViewAdapter);
		ultimateRecyclerView.setHasFixedSize(false);

		if (mFragmentIndex == -1) {
			StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(
					simpleRecyclerViewAdapter);
			ultimateRecyclerView.addItemDecoration(headersDecor);
		}

		ultimateRecyclerView.enableLoadmore();
		// The adapter receives a null load-more view here.
		simpleRecyclerViewAdapter.setCustomLoadMoreView(null);

		// Only the index-0 page gets the banner and grid header, so mSmallBannerView and mGridView
		// stay null on every other page.
		if (mFragmentIndex == 0) { // 头部广告
			mParallaxHeaderView = inflater.inflate(
					R.layout.parallax_recyclerview_header,
					ultimateRecyclerView.mRecyclerView, false);
			mSmallBannerView = (SmallBannerView) mParallaxHeaderView
					.findViewById(R.id.small_banner_view);
			mGridView = (GridView) mParallaxHeaderView
					.findViewById(R.id.features_functionality_view);
			mGridView.setAdapter(new DayLiveAdapter(mContext));
			mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Grid positions 0 to 3 each open a different screen; any other position opens
					// nothing but may still log an event.
					switch (position) {
					case 0:
						Intent intent = new Intent(mContext,
								GiftSignActivity.class);
						mContext.startActivity(intent);
						break;
					case 1:
						// 所有主题
						Intent intent2 = new Intent(mContext,
								AllTheamActivity.class);
						intent2.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						mContext.startActivity(intent2);
						break;
					case 2:
						Intent intent3 = new Intent(mContext,
								GoodShopRecommend.class);
						intent3.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						mContext.startActivity(intent3);
						mContext.overridePendingTransition(
								R.anim.slide_right_in, R.anim.slide_left_out);
						break;
					case 3:
						Intent intent4 = new Intent(mContext,
								ImportDaysMain.class);
						mContext.startActivity(intent4);
						break;

					default:
						break;
					}
					// The bounds check keeps positions beyond the event-name array from throwing
					// while still logging the known ones.
					if (CommonUtil.umEventBannerBottomGrid.length > position) {
						MobclickAgent.onEvent(mContext,
								CommonUtil.umEventBannerBottomGrid[position]);
					}
				}
			});
			ultimateRecyclerView.setNormalHeader(mParallaxHeaderView);
		}

		ultimateRecyclerView
				.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// The work is delayed 1000 ms on the handler; it stops the spinner,
						// reloads the banner ad on the index-0 page, reloads page 1 with priority
						// 1 and scrolls to the top.
						mStrategyFragmentHandler.postDelayed(new Runnable() {

							@Override
							public void run() {
								ultimateRecyclerView.setRefreshing(false);
								if (mFragmentIndex == 0){
									mSmallBannerView.getAd(1);
								}
								loadStrategyData(1, true);
								linearLayoutManager.scrollToPosition(0);
							}
						}, 1000);
					}
				});

		ultimateRecyclerView
				.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
					@Override
					public void loadMore(int itemsCount,
							final int maxLastVisiblePosition) {
						// Priority 1 with no reset, so the next page number is requested and
						// appended.
						loadStrategyData(1, false);
					}
				});

		ultimateRecyclerView
				.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
					@Override
					public void onScrollChanged(int scrollY,
							boolean firstScroll, boolean dragging) {
						mScrollY = scrollY;

					}

					@Override
					public void onDownMotionEvent() {

					}

					@Override
					public void onUpOrCancelMotionEvent(
							ObservableScrollState observableScrollState) {
						// Scrolling up hides the floating button; scrolling down shows it only
						// past half a screen, e.g. 961 px on a 1920 px screen, otherwise it hides
						// and resyncs the banner.
						if (observableScrollState == ObservableScrollState.UP) {
							ultimateRecyclerView
									.hideDefaultFloatingActionButton();
						} else if (observableScrollState == ObservableScrollState.DOWN) {
							if (mScrollY > mScreenHeight / 2) {
								ultimateRecyclerView
										.displayDefaultFloatingActionButton(true);
								ultimateRecyclerView
										.showDefaultFloatingActionButton();
							} else {
								ultimateRecyclerView
										.hideDefaultFloatingActionButton();
								setAdsetCurrentItem();
							}

						}

					}
				});

		ultimateRecyclerView.hideDefaultFloatingActionButton();
		View defaultFloatingActionView = ultimateRecyclerView
				.getDefaultFloatingActionButton();
		// The button is hidden at start and, when present, jumps to the top and logs an analytics
		// event.
		if (defaultFloatingActionView != null)
			defaultFloatingActionView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					linearLayoutManager.scrollToPosition(0);
					ultimateRecyclerView.hideDefaultFloatingActionButton();
					MobclickAgent.onEvent(mContext, "A0401");
				}
			});

		// An empty list means a first load, which goes through the cache path; otherwise the
		// retained list is pushed to the new adapter.
		if (mStrategyList.size() <= 0) {
			loadStrategyData(2, true);
		} else {
			updateStrategyList(mStrategyList, true);
		}
		return view;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mSmallBannerView != null) {
			mSmallBannerView.onDestroy();
		}
	}

	/**
	 * The application-wide flag is consumed once, so only the first fragment resumed after it is
	 * set triggers a cache-path reload.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (TheApplication.isUpdateBitmap) {
			TheApplication.isUpdateBitmap = false;
			loadStrategyData(2, true);
		}
		setAdsetCurrentItem();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Priority 2 reads the tag's cached data first. With no cache it only queues a network reload,
	 * when online, and returns without calling the request below. With cache it staggers the
	 * reload by (index + 1) * 2000 ms, e.g. 6000 ms for index 2, and still requests with priority
	 * 2.
	 */
	public void loadStrategyData(final int priority, final boolean bIsReset) {
		if (priority == 2) {
			String localCache = TheApplication.mSharedPreference
					.getHomePageStrategy(mTagName);
			LogUtil.e("----loadStrategyData-----mTagName = ", mTagName + "---localCache=-" + localCache);
			if (localCache == null) { // 本地数据为空
				if (HttpUtilities.isNetworkConnected(mContext
						.getApplicationContext())) {
					mStrategyFragmentHandler
							.sendEmptyMessage(MSG_STRATEGY_PREFERENTIAL_DATA);
				}
				return;
			} else {
				// 有本地缓存
				if (HttpUtilities.isNetworkConnected(mContext
						.getApplicationContext())) {
					mStrategyFragmentHandler.sendEmptyMessageDelayed(
							MSG_STRATEGY_PREFERENTIAL_DATA,
							(mFragmentIndex + 1) * 2000);
				}
			}
		}
		// Handles every page result. Load-more is re-enabled first, so a previous end-of-data
		// state does not stick. An empty or short page, under the 12 requested, disables further
		// loading. Data is appended, or replaces the list on reset.
		final ChildendUtils.OnResultListener<StrategyModel> onResultListener = new ChildendUtils.OnResultListener<StrategyModel>() {

			@Override
			public int onResult(List<StrategyModel> objectList,
					StrategyModel object) {
				if (!ultimateRecyclerView.isLoadMoreEnabled()) {
					ultimateRecyclerView.reenableLoadmore();
				}
				if (objectList == null || objectList.size() == 0) {
					LogUtil.e("loadStrategyData", "("
							+ mFragmentIndex + ")mStrategyList.<<<<size="
							+ mStrategyList.size());
					update_NoMoreData();
					return 0;
				}
				if (objectList.size() <12) {
					update_NoMoreData();
				}

				List<StrategyModel> strategyList = objectList;
				LogUtil.e("--StrategyFragment----", ",index=" + mFragmentIndex + ",mTagName=" + mTagName);
				if (strategyList != null && strategyList.size() > 0) {
					LogUtil.d("loadStrategyData", "("
							+ mFragmentIndex + ")objectList.size >> 0. =" + strategyList.size());
					if (bIsReset) {
						mStrategyList.clear();
					}

					mStrategyList.addAll(strategyList);
					Log.d("loadStrategyData", "("
							+ mFragmentIndex + ")objectList.size >> 0. mStrategyList.size=" + mStrategyList.size());
					int totalcount = mStrategyList.size();
					// Applies only to the index-0 page once more than 12 items are held; after a
					// reset the loop start is -1, so it does not run.
					if (mFragmentIndex == 0 && totalcount > 12 ){
						mDateLayoutCount =
							object==null ? 0: object.getStrategyFavoriteCount();
						SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd E");
						// only the items loaded before this page are compared with its first item
						for (int i = mStrategyList.size() - strategyList.size() - 1 ; i >= 0; i--) {
							final StrategyModel eachModel = mStrategyList.get(i);
							if (eachModel.bShowDate) { //只判断有日期显示标志的
								StrategyModel newModel = strategyList.get(0);
								if (newModel.bShowDate) { //只有有日期显示标志的才判断更取消后一条记录
									// strategyCreateDate is in seconds, so it is scaled to
									// milliseconds for Date.
									String strItemDateInfo = dateFormat.format(new Date(eachModel.strategyCreateDate * 1000L));
									String strNewDateInfo = dateFormat.format(new Date(newModel.strategyCreateDate * 1000L));
									if (strNewDateInfo.equals(strItemDateInfo)) { //在同一天则去除多余的日期显示
										newModel.bShowDate = false;
										break;
									}
								}
							}
						}
					}
					if (bIsReset) {
						updateStrategyList(mStrategyList, true);
					} else {
						// Appending notifies only the new range instead of the whole set.
						insertStrategyList(mStrategyList, strategyList.size(), true, true);
					}
				} else {
					update_NoMoreData();
				}
				// The listener's return value is always 0 here.
				return 0;
			}
		};
		
		LogUtil.e("--StrategyFragment----mTagName=", mTagName);
		strategyPage++;
		if (bIsReset) {
			strategyPage = 1;
		}
		// Requests 12 items per page, matching the short-page threshold used in the listener.
		ChildendUtils.getGiftStrategyList2(mContext, mTagName, strategyPage, 12, onResultListener, priority);
	}

	public void insertStrategyList(List<StrategyModel> list, int newInserted,
			boolean isLogin, boolean doRefresh) {
		if (list != null) {
			simpleRecyclerViewAdapter.updateStrategyList(list, isLogin);
			if (doRefresh) {
				// The range starts at list.size() - newInserted + 1; e.g. 24 items after 12 new
				// gives a start of 13 and a count of 12.
				simpleRecyclerViewAdapter.notifyItemRangeInserted(list.size()-newInserted + 1, newInserted);
			}
		}
	}

	public void updateStrategyList(List<StrategyModel> list, boolean isLogin) {
		if (list != null) {
			simpleRecyclerViewAdapter.updateStrategyList(list, isLogin);
			simpleRecyclerViewAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Stops load-more until the next result re-enables it, and redraws so the adapter can reflect
	 * the change.
	 */
	public void update_NoMoreData() {
		if (ultimateRecyclerView != null) {
			ultimateRecyclerView.disableLoadmore();
		}
		if (simpleRecyclerViewAdapter != null) {
			simpleRecyclerViewAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Only the index-0 page has a banner, hence the index and null checks.
	 */
	public void setAdsetCurrentItem() {
		if (mFragmentIndex == 0 && mSmallBannerView != null) {
			mSmallBannerView.setAdsetCurrentItem();
		}
	}

	private class StrategyFragmentHandler extends Handler {

		public StrategyFragmentHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The one message loads page 1 with priority 1 and a reset, replacing cached content
			// with fresh data.
			switch (msg.what) {
			case MSG_STRATEGY_PREFERENTIAL_DATA:
				loadStrategyData(1, true);
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing with null drops both queued reload messages and the pending refresh runnable.
		mStrategyFragmentHandler.removeCallbacksAndMessages(null);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result with data is read; the matching item gets the new favourite count and
		// the whole list is redrawn, and only if the detail screen reports an operation.
		if (resultCode == Activity.RESULT_OK && data != null) {
			switch (requestCode) {
			case 100:
				boolean isOperation = data.getBooleanExtra("extra_strategy_collection_operation", false);
				int collectionCount = data.getIntExtra("extra_strategy_collection_count", 0);
				String collectionID = data.getStringExtra("extra_strategy_collection_id");
				if (isOperation) {
					for(StrategyModel strategyModel : mStrategyList){
						if (strategyModel.getStrategyId().equals(collectionID)) {
							strategyModel.setStrategyFavoriteCount(collectionCount);
							break;
						}
					}
					updateStrategyList(mStrategyList, true);
				}
				break;
			}
		}
	}

	@Override
	public void onStrategyItemClick(int index, StrategyModel model) {

	}

	@Override
	public void onStrategyLikeClick(int index, StrategyModel model, boolean checkedState,int result, int favoritecount) {
		if (result == 1) {
			if (checkedState) { 
				CollectStrategyModel collectStrategyModel = new CollectStrategyModel();
				collectStrategyModel.setCollectStrategyId(model.getStrategyId());
				collectStrategyModel.setCollectName(model.getStrategyName());
				collectStrategyModel.setCollectPicUrl(model.getStrategyPicUrl());
				collectStrategyModel.setCollectDescription(model.getStrategyDescription());
				collectStrategyModel.setCollectFavoritecount(model.getStrategyFavoriteCount() + 1);
				collectStrategyModel.setCollectSharecount(model.getStrategyShareCount());
				collectStrategyModel.setCollectCommentcount(model.getStrategyCommentCount());
				collectStrategyModel.setCollectCreatedate(model.getStrategyCreateDate());
				GiftDBHelper.saveOneStrategyCollection(mContext,collectStrategyModel);
			} else { 
				GiftDBHelper.deleteStrategyCollection(mContext,model.getStrategyId());
			}
			for (StrategyModel item : mStrategyList) {
				if (item.getStrategyId().equals(model.getStrategyId())) {
					item.setStrategyFavoriteCount(favoritecount);
					break;
				}
			}
		}
	}

	@Override
	public void onNoLoginWarn() {
	}
}
