/*
 * Shows a paged list of strategy items for the category named in the starting intent. Pages of 12
 * are fetched through ChildendUtils and appended to mStrategyList, which backs the SimpleAdapter.
 * onCreate builds the views and then starts the first request only when a network is connected;
 * otherwise it shows a no-network panel whose click retries. Like clicks, and results returned
 * from StrategyDetailActivity, update the local collection database and post messages to a
 * main-looper handler. That handler changes the item at mStrategyListPosition, so that index must
 * be set before each message is sent.
 */
package com.eldevan.lele.gift;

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
import android.widget.LinearLayout;

import com.eldevan.common.account.AccountModel;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.account.AccountMainActivity;
import com.eldevan.lele.database.GiftDBHelper;
import com.eldevan.lele.gift.common.GiftTitleBarView;
import com.eldevan.lele.gift.model.CollectStrategyModel;
import com.eldevan.lele.gift.model.StrategyModel;
import com.eldevan.lele.network.ChildendUtils;
import com.eldevan.lele.strategy.SimpleAdapter;
import com.eldevan.lele.strategy.StrategyDetailActivity;
import com.eldevan.lele.utils.LogUtil;
import com.eldevan.lele.widget.ProgressView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives item and like clicks from the adapter, and clicks on the no-network panel, as its own
 * listener.
 */
public class GiftEveryDayActivity extends BaseActivity implements
		SimpleAdapter.OnStrategyItemClickListener, View.OnClickListener {

	/**
	 * Request code for the detail screen; onActivityResult only reads extras when the result
	 * carries this code.
	 */
	private static final int REQUEST_CODE_STRATEGY_DETAILS = 0;

	/**
	 * Login flag refreshed on every resume and handed to the adapter with each inserted page.
	 */
	private boolean isLogin = false;
	private LayoutInflater mInflater;

	protected List<StrategyModel> strategyList;
	private SimpleAdapter simpleRecyclerViewAdapter = null;
	public static final int INVISIBLE_TIMEBAR_TEXTBG = 0x00000002;
	private UltimateRecyclerView ultimateRecyclerView;
	private LinearLayoutManager mLinearLayoutManager;
	private LinearLayout mNoNetwork;
	private LinearLayout mLoading;
	private ProgressView mLoad;
	private GiftTitleBarView mTitle;
	/**
	 * Every page loaded so far, in display order. Adapter positions are used directly as indexes
	 * into this list.
	 */
	private List<StrategyModel> mStrategyList = new ArrayList<StrategyModel>();
	/**
	 * Last page number requested; it starts at 0, so the first request asks for page 1.
	 */
	private int mStrategyPage = 0;
	/**
	 * Index of the item most recently clicked or liked. The handler and onActivityResult both read
	 * it to choose the item to update.
	 */
	private int mStrategyListPosition;
	/**
	 * Message codes for MyHandler; each case in handleMessage matches one of these values.
	 */
	private final int HANDLER_ADD_COLLECTION_STRATEGY = 100;
	private final int HANDLER_ADD_COLLECTION_FAIL = 1;
	private final int HANDLER_DEL_COLLECTION_STRATEGY = 101;
	private final int HANDLER_DEL_COLLECTION_FAIL = 3;
	private final int HANDLER_REFRESH_STRATEGY = 4;
	protected static final int HANDLER_LOAD_STRATEGY_FROM_NET = 7;
	/**
	 * Intent extra key whose value is passed unchanged as the category name in every list request.
	 */
	public static String NAME = "name";
	private String name;
	public static String DESCRIPTION = "description";
	private AccountModel mAccountModel;
	/**
	 * Bound to the main looper, so message handling and the list and toast changes it makes run on
	 * the UI thread.
	 */
	private MyHandler mMyHandler = new MyHandler(Looper.getMainLooper());

	@Override
	protected void onResume() {
		super.onResume();
		// Read on each resume, so a login completed in AccountMainActivity is seen once this
		// screen returns.
		mAccountModel = TheApplication.mAccountController.getAccountInfo(
				getApplicationContext(), false);
		isLogin = (mAccountModel == null) ? false : true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gift_every_day_activity);
		// initView must run first: initdate uses the panels and the name that initView sets up.
		initView();
		initdate();

	}

	private void initView() {
		mInflater = (LayoutInflater) getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		initTitleLayout();
		mNoNetwork = (LinearLayout) findViewById(R.id.no_network);
		mNoNetwork.setOnClickListener(this);
		mLoading = (LinearLayout) findViewById(R.id.loadding_layout);
		mLoad = (ProgressView) findViewById(R.id.loadding);

		name = getIntent().getStringExtra(NAME);
		String description = getIntent().getStringExtra(DESCRIPTION);
		LogUtil.e("GiftEveryDayActivity--name=", name);
		// The description replaces the default title set by initTitleLayout a few lines earlier,
		// so the order of these two steps matters.
		if (description != null) {
			mTitle.setTitleMidText(description);
		}
		ultimateRecyclerView = (UltimateRecyclerView) findViewById(R.id.ultimate_recycler_view);
		ultimateRecyclerView.setRecyclerViewPool(TheApplication.mViewPool);
		// This item-click handler does the same thing as onStrategyItemClick. It indexes
		// mStrategyList, not the adapter's own copy.
		simpleRecyclerViewAdapter = new SimpleAdapter(this, 0,
				new SimpleAdapter.OnAdapterItemClickListener() {
					@Override
					public void onItemClick(View v, int position) {
						mStrategyListPosition = position;
						StrategyModel tempModel = mStrategyList.get(position);
						Intent intent = new Intent(
								GiftEveryDayActivity.this,
								StrategyDetailActivity.class);
						intent.putExtra("StrategyModel", tempModel);
						startActivityForResult(intent, REQUEST_CODE_STRATEGY_DETAILS);
					}
				});
		simpleRecyclerViewAdapter.setDateLayoutHiddenOrShow(false);
		simpleRecyclerViewAdapter
				.setOnStrategyItemClickListener(GiftEveryDayActivity.this);
		ultimateRecyclerView.setAdapter(simpleRecyclerViewAdapter);
		mLinearLayoutManager = new LinearLayoutManager(this);
		ultimateRecyclerView.setLayoutManager(mLinearLayoutManager);
		ultimateRecyclerView.setHasFixedSize(false);
		ultimateRecyclerView.enableLoadmore();
		simpleRecyclerViewAdapter.setCustomLoadMoreView(null);
		ultimateRecyclerView
				.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Pull-to-refresh does not reload anything: it stops the spinner at once
						// and scrolls back to the top.
						ultimateRecyclerView.setRefreshing(false);
						mLinearLayoutManager.scrollToPosition(0);
					}
				});
		ultimateRecyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
			@Override
			public void loadMore(int itemsCount, int maxLastVisiblePosition) {
				// Each load-more call asks for the next page, because loadStrategyData advances
				// the page counter before every request.
				loadStrategyData(name, 1);
			}
		});
	}

	private void initTitleLayout() {
		mTitle = (GiftTitleBarView) findViewById(R.id.gift_every_day_title);
		mTitle.setTitleMidText(R.string.gift_every_day);
		mTitle.setTitleBackImageRes(R.drawable.happy_title_back_normal);
		mTitle.setTitleMidTextColor(getResources().getColor(R.color.common_color_black2_text));
		mTitle.setTitleBackground(R.color.common_color_white, true);
		mTitle.setTitleOperationShow(false);
		mTitle.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {
			@Override
			public void onTitleBackClickListener() {
				finish();
			}

			@Override
			public void onTitleOperationClickListener() {
			}
		});
	}

	/**
	 * Chooses the initial panel. With a connection it shows the loading view and requests the
	 * first page; without one it shows the retry panel and stops the progress animation.
	 */
	private void initdate() {
		if (HttpUtilities.isNetworkConnected(getApplicationContext())) {
			mNoNetwork.setVisibility(View.GONE);
			mLoading.setVisibility(View.VISIBLE);
			mLoad.showProgress();
			loadStrategyData(name, 1);
		} else {
			mNoNetwork.setVisibility(View.VISIBLE);
			mLoading.setVisibility(View.GONE);
			mLoad.hideProgress();
			mLoading.clearAnimation();

		}
	}

	@Override
	public void onStrategyItemClick(int position, StrategyModel model) {
		mStrategyListPosition = position;
		StrategyModel tempModel = mStrategyList.get(position);
		Intent intent = new Intent(GiftEveryDayActivity.this,
				StrategyDetailActivity.class);
		intent.putExtra("StrategyModel", tempModel);
		startActivityForResult(intent,
				REQUEST_CODE_STRATEGY_DETAILS);
	}

	@Override
	public void onStrategyLikeClick(int position, StrategyModel model,
			boolean isCheck, int status, int collectionCount) {
		mStrategyListPosition = position;
		// Only status 1 changes the local database and the in-memory count. Any other status only
		// shows a toast: isCheck true maps to the add-failure message and false to the
		// delete-failure one.
		if (status == 1) {
			if (isCheck) {
				CollectStrategyModel collectStrategyModel = new CollectStrategyModel();
				collectStrategyModel.setCollectStrategyId(model.getStrategyId());
				collectStrategyModel.setCollectName(model.getStrategyName());
				collectStrategyModel
						.setCollectPicUrl(model.getStrategyPicUrl());
				collectStrategyModel.setCollectDescription(model
						.getStrategyDescription());
				// The saved copy stores one more favorite than the model currently holds. The
				// in-memory count is raised separately when the handler processes
				// HANDLER_ADD_COLLECTION_STRATEGY.
				collectStrategyModel.setCollectFavoritecount(model
						.getStrategyFavoriteCount() + 1);
				collectStrategyModel.setCollectSharecount(model
						.getStrategyShareCount());
				collectStrategyModel.setCollectCommentcount(model
						.getStrategyCommentCount());
				collectStrategyModel.setCollectCreatedate(model
						.getStrategyCreateDate());
				GiftDBHelper.saveOneStrategyCollection(this,
						collectStrategyModel);

				// The count change is queued instead of applied here. It runs on the main looper
				// after this callback returns.
				Message message = mMyHandler
						.obtainMessage(HANDLER_ADD_COLLECTION_STRATEGY);
				mMyHandler.sendMessage(message);
			} else {
				GiftDBHelper.deleteStrategyCollection(this, model
						.getStrategyId());

				Message message = mMyHandler
						.obtainMessage(HANDLER_DEL_COLLECTION_STRATEGY);
				mMyHandler.sendMessage(message);
			}
		} else {
			if (isCheck) {
				mMyHandler.sendEmptyMessage(HANDLER_ADD_COLLECTION_FAIL);
			} else {
				mMyHandler.sendEmptyMessage(HANDLER_DEL_COLLECTION_FAIL);
			}
		}
	}

	/**
	 * Applies count changes and shows failure toasts. Changing a count does not redraw the list;
	 * only HANDLER_REFRESH_STRATEGY notifies the adapter.
	 */
	private class MyHandler extends Handler {
		public MyHandler(Looper mainLooper) {
			super(mainLooper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HANDLER_ADD_COLLECTION_STRATEGY:
				// The size check skips the update when the index is past the end. With 12 items
				// loaded, position 12 changes nothing.
				if (mStrategyList != null
						&& mStrategyList.size() > mStrategyListPosition) {
					int favoriteCount = mStrategyList.get(
							mStrategyListPosition).getStrategyFavoriteCount() + 1;
					mStrategyList.get(mStrategyListPosition)
							.setStrategyFavoriteCount(favoriteCount);
				}
				break;
			case HANDLER_ADD_COLLECTION_FAIL:
				RuyiToast.show(GiftEveryDayActivity.this,
						R.string.gift_add_collect_fail);
				break;
			case HANDLER_DEL_COLLECTION_STRATEGY:
				if (mStrategyList != null
						&& mStrategyList.size() > mStrategyListPosition) {
					int favoriteCount = mStrategyList.get(
							mStrategyListPosition).getStrategyFavoriteCount() - 1;
					mStrategyList.get(mStrategyListPosition)
							.setStrategyFavoriteCount(favoriteCount);
				}
				break;
			case HANDLER_DEL_COLLECTION_FAIL:
				RuyiToast.show(GiftEveryDayActivity.this,
						R.string.gift_del_collect_fail);
				break;
			case HANDLER_REFRESH_STRATEGY:
				simpleRecyclerViewAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	@Override
	public void onNoLoginWarn() {
		Intent intent = new Intent(GiftEveryDayActivity.this,
				AccountMainActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a successful result that carries an intent is processed; anything else leaves the
		// list unchanged.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (data == null) {
			return;
		}
		if (requestCode == REQUEST_CODE_STRATEGY_DETAILS) {
			boolean isCollectionOperation = data.getBooleanExtra(
					"extra_strategy_collection_operation",
					false);
			if (isCollectionOperation) {
				String strategyId = data
						.getStringExtra("extra_strategy_collection_id");

				// The collection state is re-read from the database rather than taken from the
				// intent. The count therefore moves in the direction of whatever the detail screen
				// saved.
				boolean isCollection = GiftDBHelper
						.getHaveStrategyCollection(this, strategyId);
				Message message;
				if (isCollection) {
					message = mMyHandler
							.obtainMessage(HANDLER_ADD_COLLECTION_STRATEGY);
					mMyHandler.sendMessage(message);
				} else {
					Message collectionMessage = mMyHandler
							.obtainMessage(HANDLER_DEL_COLLECTION_STRATEGY);
					mMyHandler.sendMessage(collectionMessage);
				}

				// Sent after the add or delete message, and the handler runs messages in order, so
				// the redraw already sees the changed count.
				message = mMyHandler.obtainMessage(HANDLER_REFRESH_STRATEGY);
				mMyHandler.sendMessage(message);
			}

			// Comment changes are handled apart from collection changes, so one result can apply
			// both.
			boolean isComment = data.getBooleanExtra(
					"extra_strategy_comment_operation",
					false);
			if (isComment) {
				if (mStrategyList == null
						|| mStrategyList.size() <= mStrategyListPosition) {
					return;
				}
				// The default is the item's current count, so a missing extra leaves the count
				// unchanged.
				int commentCount = data
						.getIntExtra(
								"extra_strategy_comment_count",
								mStrategyList.get(mStrategyListPosition)
										.getStrategyCommentCount());

				mStrategyList.get(mStrategyListPosition).setStrategyCommentCount(
						commentCount);

			}
		}

	}


    /**
     * The callback appends each returned page to mStrategyList and then tells the adapter about
     * the new range. A null list counts as a network error.
     */
    private void loadStrategyData(String names, final int priority) {
        ChildendUtils.OnResultListener<StrategyModel> onResultListener = new ChildendUtils.OnResultListener<StrategyModel>() {
            @Override
            public int onResult(List<StrategyModel> objectList, StrategyModel object) {
                LogUtil.e("---loadStrategyData--objectList=",""+objectList);
                if (objectList != null) {
                    // A page shorter than the page size is taken as the last one: load-more is
                    // turned off, but the items are still appended below.
                    if (objectList.size() < 12) {
                    	update_NoMoreData();
                    }
                    
                    List<StrategyModel> strategyList = objectList;
                    
                    if (strategyList == null || strategyList.size() <= 0) {
                    	update_NoMoreData();
                    } else {
                        {
                            // Append first, then pass the new page size. insertStrategyList uses
                            // that size to find where the inserted range starts.
                            mStrategyList.addAll(strategyList);
                            
                            insertStrategyList(mStrategyList, strategyList.size(), isLogin,
                                    true);

                            mNoNetwork.setVisibility(View.GONE);
                            mLoading.setVisibility(View.GONE);
                            mLoad.hideProgress();
                            mLoading.clearAnimation();
                        }
                    }
                } else {
                    // netError
                    mStrategyPage--;
                    // The no-network panel appears only when nothing has been loaded yet. A
                    // failure after earlier pages keeps the existing list on screen.
                    if (mStrategyList.isEmpty()) {
                        mNoNetwork.setVisibility(View.VISIBLE);
                        mLoading.setVisibility(View.GONE);
                        mLoad.hideProgress();
                        mLoading.clearAnimation();
                    }
                }
                
                return 0;
            }
        };
		
		// The page counter is advanced before each request, so the first load asks for page 1 and
		// every later call (load-more or retry) asks for the next page. A failed request gives
		// its page number back.
		mStrategyPage ++;
        // The page size of 12 must match the threshold in the callback that decides when no more
        // data remains.
        ChildendUtils.getGiftStrategyList2(this, names, mStrategyPage, 12, 
                onResultListener, 1);

    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels list requests still pending when the screen is destroyed.
		TheApplication.getInstance().cancelPendingRequests("getGiftStrategyList2");
	}

	/**
	 * Gives the whole accumulated list and the login flag to the adapter each time. With doRefresh
	 * it notifies only the appended range, not the full data set.
	 */
	public void insertStrategyList(List<StrategyModel> list, int newInserted, boolean isLogin,
			boolean doRefresh) {
		if (list == null)
			return;
		simpleRecyclerViewAdapter.updateStrategyList(list, isLogin);
		if (doRefresh) {
			// The start index is derived from the grown list. With 12 items already shown and 12
			// new ones, list.size() is 24 and the range starts at 24 - 12 = 12, with a count
			// of 12.
			simpleRecyclerViewAdapter.notifyItemRangeInserted(
			 list.size()-newInserted, newInserted);
		}
	}

	/**
	 * Turns off load-more and redraws every row. The null checks let it be called safely even
	 * before initView has created the views.
	 */
	public void update_NoMoreData() {
		if (ultimateRecyclerView != null) {
			ultimateRecyclerView.disableLoadmore();
		}
		if (simpleRecyclerViewAdapter != null) {
			simpleRecyclerViewAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		// Only the no-network panel registers this listener; any other view is ignored.
		switch (v.getId()) {
		case R.id.no_network: {
			// Retrying requests the page that has not yet loaded.
			loadStrategyData(name, 1);
			break;
		}
		default:
			break;
		}
	}
}
