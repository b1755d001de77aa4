/*
 * Shows a two-column paged list of gifts for the tag received under "extra_tag_id", titled by the
 * DESCRIPTION extra when one is given. onCreate reads the extras, builds the list in initView and
 * requests the first page. Each load-more event waits 1 s on MyHandler and then requests the next
 * page. Pages of 12 are appended to mGiftList and pushed through insertStrategyList, and a short
 * or empty page disables load-more. onResume refreshes isLogin from the account controller, and
 * that flag is passed to the adapter with each page.
 */
package com.eldevan.lele.parent.HomePage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;

import com.eldevan.common.account.AccountModel;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.account.AccountMainActivity;
import com.eldevan.lele.gift.common.GiftTitleBarView;
import com.eldevan.lele.gift.model.GiftModel;
import com.eldevan.lele.gift.model.TheOldManGiftModel;
import com.eldevan.lele.network.ChildendUtils;
import com.eldevan.lele.parent.adapter.SimpleParentAdapter;
import com.eldevan.lele.parent.common.GiftDetails;
import com.eldevan.lele.utils.LogUtil;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.uiUtils.BasicGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class TheOldGiftDetielActivity extends BaseActivity
		implements TheOldGiftStrategyListView.OnStrategyItemClickListener {

	private AccountModel mAccountModel;

	private HeightManager mHeightManager;

	private GiftTitleBarView mTitle; // 自定义标题栏

	/**
	 * Set in onResume from whether account info exists, and passed to the adapter with each page.
	 */
	private boolean isLogin = false; // 是否登录
	private int mPadding20;

	private String tag_Id;

	private List<TheOldManGiftModel> mStrategyList = new ArrayList<TheOldManGiftModel>();
	private int mStrategyPage = 1;
	/**
	 * The NAME extra is read only for logging; DESCRIPTION, when present, replaces the default
	 * title.
	 */
	public static String NAME = "name";
	public static String DESCRIPTION = "description";
	private int mStrategyListPosition;
	private String name;
	//UI
	UltimateRecyclerView ultimateRecyclerView;
	BasicGridLayoutManager mGridlayoutmanager;
	SimpleParentAdapter simpleRecyclerViewAdapter = null;
	List<GiftModel> mGiftList = new ArrayList<>();
	private MyHandler mMyHandler = new MyHandler(Looper.getMainLooper());
	 private int strategyRefreshTimes = 0;
	/**
	 * Incremented before each request, so the first request asks for page 1.
	 */
	private int mCurrentPage = 0;

	@Override
	protected void onResume() {
		super.onResume();

		mAccountModel = TheApplication.mAccountController.getAccountInfo(this,false);
		isLogin = mAccountModel != null ? true : false;		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.the_old_gift_deteil);
		// Same literal as GiftListActivity.EXTRA_TAG_ID, which that screen fills with the
		// recommended item's bcId.
		tag_Id = getIntent().getStringExtra("extra_tag_id");
		mHeightManager = TheApplication.mHeightManager;
		mPadding20 = mHeightManager.getLeleViewHeight20();
		name=getIntent().getStringExtra(NAME);
		initView();		
		// There is no separate initial-load path here: the first page uses loadFrom 1 like every
		// later page.
		loadStrategyData(1);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		initTitleLayout();
		
		ultimateRecyclerView = (UltimateRecyclerView) findViewById(R.id.ultimate_recycler_view);
        ultimateRecyclerView.setRecyclerViewPool(TheApplication.mViewPool);

        // The list gets a top padding of the cached 20-unit height.
        ultimateRecyclerView.setPadding(0, mPadding20, 0, 0);

		simpleRecyclerViewAdapter = new SimpleParentAdapter(this, 0);
		ultimateRecyclerView.setAdapter(simpleRecyclerViewAdapter);
		mGridlayoutmanager = new BasicGridLayoutManager(this,2,simpleRecyclerViewAdapter);
		ultimateRecyclerView.setLayoutManager(mGridlayoutmanager);
		ultimateRecyclerView.setHasFixedSize(false);
        ultimateRecyclerView.enableLoadmore();
        simpleRecyclerViewAdapter.setCustomLoadMoreView(null);

        // Refresh does not reload data; it stops the spinner after 1 s and scrolls to the top.
        ultimateRecyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				mMyHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						ultimateRecyclerView.setRefreshing(false);
						mGridlayoutmanager.scrollToPosition(0);
					}
				}, 1000);
			}
        });
        ultimateRecyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
				@Override
				public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
					// Each load-more request is delayed 1 s on MyHandler; onDestroy removes it if
					// it is still pending.
					mMyHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							loadStrategyData(1);
						}
					}, 1000);
				}
			});
		ultimateRecyclerView.hideDefaultFloatingActionButton();
	}
	
	

		
	
	/**
	 * init title
	 */
	private void initTitleLayout() {
		mTitle = (GiftTitleBarView) findViewById(R.id.gift_every_day_title);
		// Default title, replaced in this method when a DESCRIPTION extra is present.
		mTitle.setTitleMidText(R.string.gift_every_day);
		mTitle.setTitleBackImageRes(R.drawable.happy_title_back_normal);
		mTitle.setTitleMidTextColor(getResources().getColor(R.color.common_color_black2_text));
		mTitle.setTitleBackground(R.color.common_color_white, true);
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
		String description=getIntent().getStringExtra(DESCRIPTION);
		LogUtil.e(name,name);
		if(description!=null){
			mTitle.setTitleMidText(description);
		}
	}
	
	@Override
	public void onStrategyItemClick(int position,TheOldManGiftModel strategyModel) {
		mStrategyListPosition = position;
		Intent intent = new Intent(this, GiftDetails.class);
		intent.putExtra("open_iid", strategyModel.getOpen_iid());
		startActivity(intent);
	}

	

	@Override
	public void onNoLoginWarn() {
		
		// Opens the account screen when a login is required.
		Intent intent = new Intent(this, AccountMainActivity.class);
	   
	    startActivity(intent);
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		

	}

	private void loadStrategyData(final int loadFrom) {
		// Offline, nothing is requested and mCurrentPage does not advance, so a later call retries
		// the same page.
		if (HttpUtilities.isNetworkConnected(getApplicationContext())) {
          
			ChildendUtils.OnResultListener<GiftModel> onResultListener = new ChildendUtils.OnResultListener<GiftModel>() {
				@Override
				public int onResult(List<GiftModel> objectList, GiftModel object) {
					// Same page handling as the gift list screen: null or empty disables
					// load-more, and fewer than 12 items disables it but still appends them.
					if(objectList != null && objectList.size() != 0) {
						if (objectList.size() < 12) {
							update_NoMoreData();
						}
						
						if(objectList != null && objectList.size() > 0) {
							mGiftList.addAll(objectList);
						} else {
							update_NoMoreData();
						}
						// Uses the isLogin value most recently set by onResume.
						insertStrategyList(mGiftList, objectList.size(), isLogin, true);
					} else {
						update_NoMoreData();
					}
					return 0;
				}
			};

			mCurrentPage++;
			ChildendUtils.getGiftList(this, mCurrentPage, tag_Id, 12, onResultListener, loadFrom);

		}	
	}
	
	private void insertStrategyList(List<GiftModel> list, int newInserted, boolean isLogin, boolean doRefresh) {
		if(null != list) {
			simpleRecyclerViewAdapter.updateStrategyList(list, isLogin);
			if(doRefresh){
				// The range starts at the first new item: this list has no header row.
				simpleRecyclerViewAdapter.notifyItemRangeInserted(list.size()-newInserted, newInserted);
			}
		}
	}
	
	/**
	 * Stops load-more events and redraws the whole adapter.
	 */
	public void update_NoMoreData() {
		if(ultimateRecyclerView != null)
            ultimateRecyclerView.disableLoadmore();
		if(simpleRecyclerViewAdapter !=null)
			simpleRecyclerViewAdapter.notifyDataSetChanged();
	}
	

	
	@Override
	public void onDestroy() {
		super.onDestroy();
		mMyHandler.removeCallbacksAndMessages(null);
		// Only the "getGiftList" request is cancelled, since it is the only request this screen
		// makes.
		TheApplication.getInstance().cancelPendingRequests("getGiftList");
	}
    
	/**
	 * Used only to post delayed runnables; handleMessage adds no behaviour.
	 */
	private class MyHandler extends Handler {
		public MyHandler(Looper mainLooper) {
			super(mainLooper);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	}
	
	
}
