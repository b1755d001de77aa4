/*
 * A fragment that shows gift-strategy search results in a recycler list with a tag grid header,
 * pulls pages of 12 from the network and mirrors favourites into the local database.
 * loadStrategyList drives fetching: its callback replaces or extends mStrategyList and rebinds
 * SimpleAdapter. Clicks on rows open StrategyDetailActivity for a result, and onActivityResult
 * checks the database to decide which message to post to MyHandler. MyHandler then adjusts the
 * favourite count of the row at mStrategyListPosition on the main thread. Tag clicks,
 * pull-to-refresh and login prompts are handed out to listeners or other screens.
 */
package com.eldevan.lele.gift;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.eldevan.common.account.AccountModel;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.account.AccountMainActivity;
import com.eldevan.lele.database.GiftDBHelper;
import com.eldevan.lele.gift.common.GiftCommondityHorizontalView;
import com.eldevan.lele.gift.common.GiftStrategyListView;
import com.eldevan.lele.gift.model.CollectGiftModel;
import com.eldevan.lele.gift.model.CollectStrategyModel;
import com.eldevan.lele.gift.model.GiftModel;
import com.eldevan.lele.gift.model.PropertyModel;
import com.eldevan.lele.gift.model.StrategyModel;
import com.eldevan.lele.group.create.BaseFragment;
import com.eldevan.lele.network.ChildendUtils;
import com.eldevan.lele.strategy.SimpleAdapter;
import com.eldevan.lele.strategy.StrategyDetailActivity;
import com.eldevan.lele.widget.ProgressView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class GiftSearchStrategyFragmentV2 extends BaseFragment implements
		View.OnClickListener, SimpleAdapter.OnStrategyItemClickListener {

	/**
	 * Request code for the strategy detail screen, matched in onActivityResult.
	 */
	private static final int REQUEST_CODE_STRATEGY_DETAILS = 100;

	/**
	 * Request code for the gift detail screen, matched in onActivityResult.
	 */
	private static final int REQUEST_CODE_GIFT_DETAILS = 200;
	
	private Context mContext;
	
	/**
	 * Receives tag taps from the header grid; stays null until setTagCilckListener is called, and
	 * taps are then ignored.
	 */
	private OnStrategyTagCilckListener mTagCilckListener;

	/**
	 * Index of the strategy row last opened or liked, so results and handler messages change the
	 * counts of that same row.
	 */
	private int mStrategyListPosition = 0;
	
	/**
	 * Index of the gift entry last opened, used to adjust its favourite and comment counts.
	 */
	private int mCommodityListPosition = 0;

	private List<StrategyModel> mStrategyList = new ArrayList<StrategyModel>();
	
	private List<GiftModel> mCommodityGridList = new ArrayList<GiftModel>();
	
	/**
	 * Page number sent with the next fetch; loadStrategyList raises it before each request and
	 * resets it to 1 for a new search.
	 */
	private int mStrategyPage = 1;

	private AccountModel mAccountModel;

	/**
	 * Login state read on each onResume and passed to the adapter whenever rows are rebound.
	 */
	private boolean isLogin = false;

	/**
	 * MyHandler message codes; the strategy codes 100 and 101 share values with the request codes,
	 * but the two travel on separate paths and never meet.
	 */
	private final int HANDLER_ADD_COLLECTION_GIFT = 0;

	private final int HANDLER_ADD_COLLECTION_STRATEGY = 100;

	private final int HANDLER_ADD_COLLECTION_FAIL = 1;

	private final int HANDLER_DEL_COLLECTION_GIFT = 2;
	
	private final int HANDLER_DEL_COLLECTION_STRATEGY = 101;
	
	
	private final int HANDLER_DEL_COLLECTION_FAIL = 3;

	private final int HANDLER_REFRESH_STRATEGY = 4;
	private final int HANDLER_REFRESH_GIFT = 5;
	
	/**
	 * Height of one tag-grid row, used by setLayoutParm.
	 */
	private int mHeight300;
	
	private UltimateRecyclerView mRecyclerView;
	
	private LinearLayoutManager mLayoutManager;
	
	private OnPropertyCilckListener mOnPropertyCilckListener;

	/**
	 * Called on pull-to-refresh; it must be set through setOnLoadMoreAddRefreshGiftListListener
	 * before the user can refresh.
	 */
	private GiftStrategyListView.OnLoadMoreAddRefreshGiftListListener mOnLoadMoreAddRefreshGiftListListener;
	
	
	SimpleAdapter simpleRecyclerViewAdapter = null;
	
	public static GiftSearchStrategyFragmentV2 getInstance() {
		return new GiftSearchStrategyFragmentV2();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		// Read once at creation, so setLayoutParm can size the tag grid before the view exists.
		mHeight300 = TheApplication.mHeightManager.getLeleViewHeight300();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.search_fragment_strategy, container, false);
		
		// The loading overlay stays visible until the first fetch callback hides it in
		// loadStrategyList.
		mLoading = (LinearLayout) view.findViewById(R.id.loadding_layout);
		mLoadingProg = (ProgressView) view.findViewById(R.id.loadding);
		
		mLoading.setVisibility(View.VISIBLE);
		mLoadingProg.showProgress();
		
		mRecyclerView = (UltimateRecyclerView) view.findViewById(R.id.ultimate_recycler_view);
		
		mLayoutManager = new LinearLayoutManager(mContext);
		mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mRecyclerView.setLayoutManager(mLayoutManager);
		// Row taps come through this listener and look up the model in mStrategyList by position,
		// so that list must stay aligned with the adapter's rows.
		simpleRecyclerViewAdapter = new SimpleAdapter(mContext, 1, new SimpleAdapter.OnAdapterItemClickListener(){

			@Override
			public void onItemClick(View v, int position) {
				mStrategyListPosition = position;
				StrategyModel tempModel = mStrategyList
						.get(position);
				Intent intent = new Intent(mContext,
						StrategyDetailActivity.class);
				intent.putExtra("StrategyModel", tempModel);
				startActivityForResult(intent, REQUEST_CODE_STRATEGY_DETAILS);
			}
			
		});
		simpleRecyclerViewAdapter.setOnStrategyItemClickListener(this);
		
		mRecyclerView.setAdapter(simpleRecyclerViewAdapter);
		
		mRecyclerView.setHasFixedSize(false);
		
		// Inflated against the inner recycler view with attach set to false, so it takes that
		// parent's layout params while the header API attaches it.
		View mParallaxHeaderView = inflater.inflate(R.layout.search_strategy_headerview, mRecyclerView.mRecyclerView, false);
		
		initSearchStrategyHeaderView(mParallaxHeaderView);
		
		mRecyclerView.setNormalHeader(mParallaxHeaderView);
		
		mRecyclerView.enableLoadmore();
		
		simpleRecyclerViewAdapter.setCustomLoadMoreView(null);
		 
		mRecyclerView
				.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh() {
						// The spinner stops at once; reloading is left to the outside listener.
						mRecyclerView.setRefreshing(false);
						
						mOnLoadMoreAddRefreshGiftListListener.onGiftListRefresh();
					}
				});
		
		// Load-more reuses the name and order saved by the last loadStrategyList call, so a first
		// search must have run before scrolling triggers it.
		mRecyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {

			@Override
			public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
				loadStrategyList(giftName, giftOrder, false, true);
			}
		});
		
		return view;
	}
	
	/**
	 * Keeps the tag layout and grid views for the show, hide, update and sizing methods below, and
	 * forwards grid taps to mTagCilckListener.
	 */
	private void initSearchStrategyHeaderView(View mParallaxHeaderView){
		mTagLayout = (LinearLayout) mParallaxHeaderView.findViewById(R.id.gift_parent_layout);
		mTagRecyclerView = (GiftCommondityHorizontalView) mParallaxHeaderView.findViewById(R.id.commondity_horizontal_listVeiw);
		
		mTagRecyclerView.setOnItemClickLitener(new GiftCommondityHorizontalView.OnItemClickLitener(){

			@Override
			public void onItemClick(int position, PropertyModel model) {
				if(mTagCilckListener != null){
					mTagCilckListener.onStrategyTagCilckListener(position, model);
				}
			}
		});
		
	}
	
	/**
	 * The null check lets this run before onCreateView has built the header.
	 */
	public void goneTag(){
		if(mTagLayout != null){
			mTagLayout.setVisibility(View.GONE);
		}
	}
	
	public void visibleTag(){
		if(mTagLayout != null){
			mTagLayout.setVisibility(View.VISIBLE);
		}
	}
	
	public void updateTag(List<PropertyModel> mPropertyList){
		if(mTagRecyclerView != null){
			mTagRecyclerView.updataList(mPropertyList);
		}
	}
	
	public void scrollToTop(){
		 if(mLayoutManager != null){
			 mLayoutManager.scrollToPosition(0);
		 }
	}
	
	/**
	 * Sizes the tag grid for four tags per row by rounding up the row count. For example, 10 tags
	 * give 10/4 = 2 full rows plus one partial, so 3 * mHeight300; 8 tags give exactly 2 *
	 * mHeight300, and 0 tags give 0.
	 */
	public void setLayoutParm(int size){
		if(mTagLayout != null){
			if(size % 4 == 0){
				mTagRecyclerView.getLayoutParams().height = (size / 4) * mHeight300;
			}else{
				mTagRecyclerView.getLayoutParams().height = (size / 4) * mHeight300 + mHeight300;
			}
		}
	}
	
	public void setTagCilckListener(OnStrategyTagCilckListener mOnTagCilckListener){
		this.mTagCilckListener = mOnTagCilckListener;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Login is checked on every resume so that signing in on another screen takes effect on
		// the next rebind.
		mAccountModel = TheApplication.mAccountController.getAccountInfo(
				mContext, false);
		if (mAccountModel != null) {
			isLogin = true;
		} else {
			isLogin = false;
		}
	}

	/**
	 * 查看单个礼节详情
	 */
	public void onImageClickListener(int position, GiftModel model) {
		// Remembers the position so onActivityResult can update this entry's counts when the
		// detail screen returns.
		mCommodityListPosition = position;
		
		Intent intent = new Intent(mContext, GiftRecommendDetails.class);
		intent.putExtra("GiftModel", model);
		startActivityForResult(intent, REQUEST_CODE_GIFT_DETAILS);
		
	}
	

	
	/**
	 * Status 1 is taken as success: a check saves the gift to the local collection with its
	 * favourite count plus one, and an uncheck deletes it. Any other status only posts a failure
	 * toast, picking the add or delete message by isCheck.
	 */
	public void onLikeClickListener(int position, GiftModel model,
			boolean isCheck, int status) {
	
		if (status == 1) {
			// 添加
			if (isCheck == true) {
				// 更新本地数据库
				CollectGiftModel collectGiftModel = new CollectGiftModel();
				// The stored copy carries the count plus one, so the saved row already includes
				// this user's favourite.
				collectGiftModel.setCollectGiftId(model.getGiftId());
				collectGiftModel.setCollectName(model.getGiftName());
				collectGiftModel.setCollectPrice(model.getGiftPrice());
				collectGiftModel.setCollectPicUrl(model.getGiftPicUrl());
				collectGiftModel.setCollectBuyLink(model.getGiftBuyLink());
				collectGiftModel.setCollectDescription(model
						.getGiftDescription());
				collectGiftModel.setCollectFavoritecount(model
						.getGiftFavoriteCount() + 1);
				collectGiftModel.setCollectSharecount(model.getGiftShareCount());
				collectGiftModel.setCollectCommentcount(model
						.getGiftCommentCount());
				collectGiftModel.setCollectCreatedate(model
						.getGiftCreateDate());
				GiftDBHelper.saveOneGiftCollection(mContext,collectGiftModel);
			} else {
				GiftDBHelper.deleteGiftCollection(mContext, model.getGiftId());
			}
		} else {
			if (isCheck == true) {
				mMyHandler.sendEmptyMessage(HANDLER_ADD_COLLECTION_FAIL);
			} else {
				mMyHandler.sendEmptyMessage(HANDLER_DEL_COLLECTION_FAIL);
			}
		}
	}

	@Override
	public void onStrategyItemClick(int position, StrategyModel model) {
		mStrategyListPosition = position;
		Intent intent = new Intent(mContext, StrategyDetailActivity.class);
		intent.putExtra("StrategyModel", model);
		startActivityForResult(intent, REQUEST_CODE_STRATEGY_DETAILS);
	}
	
	/**
	 * 攻略收藏点击事件
	 */
	@Override
	public void onStrategyLikeClick(int position, StrategyModel model,
			boolean iStCheck, int status, int collectionCount) {
		// Stores the position first because the handler message posted below reads
		// mStrategyListPosition to choose which row's count to change.
		mStrategyListPosition = position;
		if (status == 1) {
			if (iStCheck == true) {
				// The count change is queued on the handler, while the database write below runs
				// at once in this call.
				Message message = mMyHandler
						.obtainMessage(HANDLER_ADD_COLLECTION_STRATEGY);
				mMyHandler.sendMessage(message);

				// 更新本地数据库
				CollectStrategyModel collectStrategyModel = new CollectStrategyModel();
				collectStrategyModel.setCollectStrategyId(model.getStrategyId());
				collectStrategyModel.setCollectName(model.getStrategyName());
				collectStrategyModel.setCollectPicUrl(model.getStrategyPicUrl());
				collectStrategyModel.setCollectDescription(model
						.getStrategyDescription());
				// Saved with the count plus one, matching the increment the queued message makes
				// in memory.
				collectStrategyModel.setCollectFavoritecount(model
						.getStrategyFavoriteCount() + 1);
				collectStrategyModel.setCollectSharecount(model.getStrategyShareCount());
				collectStrategyModel.setCollectCommentcount(model
						.getStrategyCommentCount());
				collectStrategyModel.setCollectCreatedate(model
						.getStrategyCreateDate());
				GiftDBHelper.saveOneStrategyCollection(mContext, collectStrategyModel);
			} else {
				Message message = mMyHandler
						.obtainMessage(HANDLER_DEL_COLLECTION_STRATEGY);
				mMyHandler.sendMessage(message);
				// 删除本地攻略
				GiftDBHelper.deleteStrategyCollection(mContext, model.getStrategyId());
			}
		} else {
			if (iStCheck == true) {
				mMyHandler.sendEmptyMessage(HANDLER_ADD_COLLECTION_FAIL);
			} else {
				mMyHandler.sendEmptyMessage(HANDLER_DEL_COLLECTION_FAIL);
			}
		}
	}
	
	@Override
	public void onNoLoginWarn() {
		Intent intent = new Intent(mContext, AccountMainActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Bound to the main looper, so every change to the lists and every toast runs on the UI thread
	 * in the order the messages were posted.
	 */
	private class MyHandler extends Handler {

		public MyHandler(Looper mainLooper) {
			super(mainLooper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			// Every list case checks the size against the stored position before indexing, so a
			// stale position after the list shrinks makes the message do nothing.
			case HANDLER_ADD_COLLECTION_GIFT: {
				// 收藏成功要更新数据
				if (mCommodityGridList != null
						&& mCommodityGridList.size() > 0
						&& mCommodityListPosition < mCommodityGridList.size()) {
					int num = mCommodityGridList.get(mCommodityListPosition).getGiftFavoriteCount();
					num = num + 1;
					mCommodityGridList.get(mCommodityListPosition)
							.setGiftFavoriteCount(num);
				}

				break;
			}
			case HANDLER_ADD_COLLECTION_STRATEGY: {
				// 收藏成功要更新数据
				if (mStrategyList != null
						&& mStrategyList.size() > mStrategyListPosition) {
					int num = mStrategyList.get(mStrategyListPosition)
							.getStrategyFavoriteCount();
					num = num + 1;
					mStrategyList.get(mStrategyListPosition)
							.setStrategyFavoriteCount(num);
				}

				break;
			}
			case HANDLER_ADD_COLLECTION_FAIL: {
				RuyiToast.show(mContext, R.string.gift_add_collect_fail);
				break;
			}
			case HANDLER_DEL_COLLECTION_GIFT: {
				if (mCommodityGridList != null
						&& mCommodityGridList.size() > 0
						&& mCommodityListPosition < mCommodityGridList.size()) {
					int num = mCommodityGridList.get(mCommodityListPosition).getGiftFavoriteCount();
					num = num - 1;
					mCommodityGridList.get(mCommodityListPosition)
							.setGiftFavoriteCount(num);
				}

				break;
			}
			case HANDLER_DEL_COLLECTION_STRATEGY: {
				if (mStrategyList != null
						&& mStrategyList.size() > mStrategyListPosition) {
					int num = mStrategyList.get(mStrategyListPosition)
							.getStrategyFavoriteCount();
					num = num - 1;
					mStrategyList.get(mStrategyListPosition)
							.setStrategyFavoriteCount(num);
				}

				break;
			}
			case HANDLER_DEL_COLLECTION_FAIL: {
				RuyiToast.show(mContext, R.string.gift_del_collect_fail);
				break;
			}
			// Rebinds the whole list with the current login state; onActivityResult posts this
			// after a count change so the new count is shown.
			case HANDLER_REFRESH_STRATEGY:
				simpleRecyclerViewAdapter.updateStrategyList(mStrategyList, isLogin);
				simpleRecyclerViewAdapter.notifyDataSetChanged();
				break;
			case HANDLER_REFRESH_GIFT:
				break;
			}

		}

	}
	/**
	 * Created when the fragment is constructed, so handler messages can be posted before onCreate.
	 */
	private MyHandler mMyHandler = new MyHandler(Looper.getMainLooper());

	/**
	 * The last search's name and order, saved by loadStrategyList for the load-more listener.
	 */
	private String giftName;

	private String giftOrder;
	
	
	/**
	 * 加载攻略列表
	 */
	public void loadStrategyList(String giftName, String giftOrder, boolean isFirstGo, boolean isLoadMore) {
		this.giftName = giftName;
		this.giftOrder = giftOrder;
		ChildendUtils.OnResultListener<StrategyModel> onStrategyResultListener = new ChildendUtils.OnResultListener<StrategyModel>() {

			@Override
			public int onResult(List<StrategyModel> strategyList,
					StrategyModel object) {
				// A new search may have more pages even if an earlier result turned load-more off
				// through update_NoMoreData, so it is switched back on here.
				if(!mRecyclerView.isLoadMoreEnabled()){
					mRecyclerView.enableLoadmore();
					
					mRecyclerView.reenableLoadmore();
				}
				
				// The first reply of any kind takes the loading overlay away.
				mLoading.setVisibility(View.GONE);
				mLoading.clearAnimation();
				mLoadingProg.hideProgress();
				
				// Pages hold 12 items. An empty page, or one with fewer than 12 items, means there
				// are no more pages. An empty page leaves the list alone on load-more and empties
				// it on a new search.
				if (strategyList == null || strategyList.size() == 0) {
					if (!isLoadMore) {
						mStrategyList.clear();
						updateStrategyList(mStrategyList, isLogin);
					}
					// 最后一条标志
					update_NoMoreData();
					return 0;
				}else if(strategyList.size() < 12){
					update_NoMoreData();
				}

				if (strategyList != null && strategyList.size() > 0) {
					if (isLoadMore) {
						// The whole list is passed, and the new rows are announced through
						// insertStrategyList by count.
						mStrategyList.addAll(strategyList);
						
						insertStrategyList(mStrategyList, strategyList.size(), isLogin, true);
					} else {
						mStrategyList.clear();
						mStrategyList.addAll(strategyList);

						updateStrategyList(strategyList, isLogin);
					}
				}else{
					update_NoMoreData();
				}
				
				return 0;
			}

		};
		// The page is raised first and then reset when isFirstGo is set, so a new search always
		// asks for page 1.
		mStrategyPage = mStrategyPage + 1;
		if (isFirstGo) {
			mStrategyPage = 1;
		}

		// Requests 12 items per page, the same size the callback compares against to detect the
		// last page.
		ChildendUtils.getGiftStrategyList2(mContext, giftName, giftOrder,
				mStrategyPage, 12, onStrategyResultListener, 1);
	}
	
	/**
	 * Turns load-more off so the scroll listener stops asking, and redraws the list so the footer
	 * state changes.
	 */
	public void update_NoMoreData(){
		if(mRecyclerView != null){
			mRecyclerView.disableLoadmore();
		}
		if(simpleRecyclerViewAdapter != null){
			simpleRecyclerViewAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Announces only the newly added range. For example, 12 old and 12 new rows give a list size
	 * of 24, so the insert starts at 24 - 12 + 1 = 13 and covers 12 positions.
	 */
	public void insertStrategyList(List<StrategyModel> list, int newInserted, boolean isLogin, boolean doRefresh){
		if(list != null){
		    simpleRecyclerViewAdapter.updateStrategyList(list, isLogin);
		    if(doRefresh){
		    	simpleRecyclerViewAdapter.notifyItemRangeInserted(list.size() - newInserted + 1, newInserted);	
		    }
		}
	}
	
	/**
	 * Used for fresh results and empty searches, where a full redraw is needed instead of a range
	 * insert.
	 */
	public void updateStrategyList(List<StrategyModel> list, boolean isLogin){
		if(list != null){
			simpleRecyclerViewAdapter.updateStrategyList(list, isLogin);
		    simpleRecyclerViewAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results and results without data leave the lists unchanged.
		if (resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		switch (requestCode) {
		case REQUEST_CODE_STRATEGY_DETAILS:
			boolean isOperation2 = data.getBooleanExtra(
					"extra_strategy_collection_operation", false);
			if (isOperation2) {
				String strategyId = data
						.getStringExtra("extra_strategy_collection_id");
				// The detail screen may have changed the favourite, so the local database decides
				// whether to add or remove one, and the refresh message queued next shows the
				// change.
				boolean isCollection = GiftDBHelper.getHaveStrategyCollection(mContext,
						strategyId);
				Message message;
				if (isCollection) {
					message = mMyHandler
							.obtainMessage(HANDLER_ADD_COLLECTION_STRATEGY);
					mMyHandler.sendMessage(message);
				} else {
					message = mMyHandler
							.obtainMessage(HANDLER_DEL_COLLECTION_STRATEGY);
					mMyHandler.sendMessage(message);
				}
				message = mMyHandler.obtainMessage(HANDLER_REFRESH_STRATEGY);
				mMyHandler.sendMessage(message);
			}
			
			boolean isComment2 = data.getBooleanExtra("extra_strategy_comment_operation", false);
			if (isComment2) {
				// Falls back to the row's current count, so a missing extra leaves it unchanged;
				// this updates memory only and triggers no redraw.
				int commentCount = data.getIntExtra("extra_strategy_comment_count", mStrategyList.get(mStrategyListPosition).getStrategyCommentCount());	
				mStrategyList.get(mStrategyListPosition).setStrategyCommentCount(commentCount);
			}
			break;
		case REQUEST_CODE_GIFT_DETAILS:
			boolean isOperation1 = data.getBooleanExtra(
					"extra_gift_collection_operation", false);
			if (isOperation1) {
				String giftId = data
						.getStringExtra("extra_gift_collection_id");
				// Like the strategy branch, the database decides whether the entry's count goes up
				// or down; the gift refresh message does nothing in MyHandler.
				boolean isCollection = GiftDBHelper.getHaveGiftCollection(mContext, giftId);
				Message message;
				if (isCollection) {
					message = mMyHandler
					.obtainMessage(HANDLER_ADD_COLLECTION_GIFT);
					mMyHandler.sendMessage(message);
					} else {
					message = mMyHandler
					.obtainMessage(HANDLER_DEL_COLLECTION_GIFT);
					mMyHandler.sendMessage(message);
					}
				message = mMyHandler.obtainMessage(HANDLER_REFRESH_GIFT);
				mMyHandler.sendMessage(message);
			}
			
			boolean isComment = data.getBooleanExtra("extra_gift_comment_operation", false);
			if (isComment) {
				int commentCount = data.getIntExtra("extra_gift_comment_count", mCommodityGridList.get(mCommodityListPosition).getGiftCommentCount());	
				mCommodityGridList.get(mCommodityListPosition).setGiftCommentCount(commentCount);
			}
			
			break;
		}
	}
	
	/**
	 * Callback type for category searches; stored through setOnPropertyCilckListener.
	 */
	public interface OnPropertyCilckListener{
		public void onGiftCategorySearch(PropertyModel mPropertyModel);
	}
	
	/**
	 * Callback type for taps in the header tag grid, given the tapped position and its model.
	 */
	public interface OnStrategyTagCilckListener{
		public void onStrategyTagCilckListener(int position, PropertyModel model);
	}
	
	private LinearLayout mTagLayout;
	
	private GiftCommondityHorizontalView mTagRecyclerView;
	
	private LinearLayout mLoading;
	private ProgressView mLoadingProg;
	
	public void setOnPropertyCilckListener(OnPropertyCilckListener mOnPropertyCilckListener){
		this.mOnPropertyCilckListener = mOnPropertyCilckListener;
	}
	
	public void setOnLoadMoreAddRefreshGiftListListener(GiftStrategyListView.OnLoadMoreAddRefreshGiftListListener listener){
		this.mOnLoadMoreAddRefreshGiftListListener = listener;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels requests queued under the tag named after the strategy list fetch when the
		// fragment is destroyed.
		TheApplication.getInstance().cancelPendingRequests("getGiftStrategyList2");
	}
}
