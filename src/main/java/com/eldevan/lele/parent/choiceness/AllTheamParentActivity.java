/*
 * Shows a single-column list of gift themes, loaded from the network 12 at a time, and opens
 * StrategyParentActivity with the tapped theme's name. onCreate wires the views and listeners in
 * initView, then initData checks the connection and starts the first load with FROM_ALLTHEAM. That
 * first load either requests at once or hands off to the handler, whose message 1 re-enters the
 * loader with source 1. Each page is appended to mList and announced through insertStrategyList,
 * and a short page switches load-more off. The no-network view retries through initData, and
 * onDestroy drops the pending handler message and cancels outstanding requests.
 */
package com.eldevan.lele.parent.choiceness;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.eldevan.common.account.AccountModel;
import com.eldevan.common.model.BaseActivity;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.gift.GiftEveryDayActivity;
import com.eldevan.lele.gift.adapter.AllTheamAdapter;
import com.eldevan.lele.gift.common.GiftTitleBarView;
import com.eldevan.lele.gift.model.AllTheamModel;
import com.eldevan.lele.network.ChildendUtils;
import com.eldevan.lele.widget.ProgressView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**全部专题
 */
public class AllTheamParentActivity extends BaseActivity implements View.OnClickListener{

	private UltimateRecyclerView mAllTheamList;  //礼物专题listview布局
	private GiftTitleBarView mTitle;			//标题布局
	/**
	 * Accumulates every page received so far. The adapter is given this list at construction and
	 * again through updateData, and insertStrategyList needs the new rows to be at its end
	 * already.
	 */
	private List<AllTheamModel> mList;			//儿童模块全部专题数据
	private AllTheamAdapter allTheamAdater;				//儿童模块全部专题适配器 
	private LayoutInflater mInflater;			//布局填充器
	private LinearLayout mNoNetwork;			//没有网络
	private LinearLayout mLoading;				//加载框
	private ProgressView mLoad;					//进度条框
	private boolean isLogin = false;			//是否登录
	private AccountModel mAccountModel;			//个人账号模块

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_theam);
		mInflater = (LayoutInflater) getApplicationContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		initView();
		initData();
	}
	/**
	 *标题布局初始化 
	 */
	private void initTitleLayout() {
		mTitle = (GiftTitleBarView) findViewById(R.id.gift_all_theam_title);
		mTitle.setTitleMidText(R.string.all_theam);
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
	}
	/**
	 * 全部专题基础数据初始化
	 */
	private void initView() {
		initTitleLayout();
		
		
		mAllTheamList = (UltimateRecyclerView) findViewById(R.id.listView_all_theam);
		mNoNetwork = (LinearLayout) findViewById(R.id.no_network);
		mNoNetwork.setOnClickListener(this);
		mLoading = (LinearLayout) findViewById(R.id.loadding_layout);
		mLoad = (ProgressView) findViewById(R.id.loadding);
		
		/**
		 * 获取数据部分
		 */
		mList = new ArrayList<AllTheamModel>();
		// With one column and vertical orientation, the staggered grid lays the items out as a
		// plain vertical list.
		StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(1/*设置列数*/, StaggeredGridLayoutManager.VERTICAL);
        mAllTheamList.setLayoutManager(mLayoutManager);
		allTheamAdater = new AllTheamAdapter(AllTheamParentActivity.this, mList,HeightManager.LELE_MODE.Children);//全部礼物动态适配器
		mAllTheamList.setAdapter(allTheamAdater);
		allTheamAdater.setOnItemClickLitener(new AllTheamAdapter.OnItemClickLitener() {
			
				//点击进入专题详情
				@Override
				public void onItemClick(View view, int position) {
					Intent intent = new Intent(AllTheamParentActivity.this, StrategyParentActivity.class);
					// The tapped position indexes mList, whose rows the adapter was given in the
					// same order; the theme name is sent under both keys.
					intent.putExtra(GiftEveryDayActivity.DESCRIPTION, mList.get(position).getName());
					intent.putExtra(GiftEveryDayActivity.NAME, mList.get(position).getName());
					startActivity(intent);
				}
			}
		);
		//加载更多的监听事件
		mAllTheamList.enableLoadmore();
		allTheamAdater.setCustomLoadMoreView(null);
		//下拉刷新监听事件
		mAllTheamList.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh only stops the spinner; nothing is reloaded and mList keeps its
				// rows.
				mAllTheamList.setRefreshing(false);
			}
		});
		mAllTheamList.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
			@Override
			public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
				// Source 1 skips the cache check in getNetworkgetAllTheamList and goes straight to
				// the request for the next page.
				getNetworkgetAllTheamList(1);
			}
		});
			
	}	

	private void initData() {
		// With a connection, the loading view appears and the first load runs with FROM_ALLTHEAM
		// (2), which takes the cache branch of the loader. Without one, only the no-network view
		// is shown and no request or message is made.
		if (HttpUtilities.isNetworkConnected(getApplicationContext())) {
			mNoNetwork.setVisibility(View.GONE);
			mLoading.setVisibility(View.VISIBLE);
			mLoad.showProgress();
			getNetworkgetAllTheamList(2);
		} else {
			mNoNetwork.setVisibility(View.VISIBLE);
			mLoading.setVisibility(View.GONE);
			mLoad.hideProgress();
			mLoading.clearAnimation();
		}
	}
	
	/**获取网络链接全部专题列表
	 * @param alltheamMessage_From
	 */
	private int mStrategyPage = 0;
	/**
	 * Only source FROM_ALLTHEAM consults the cached theme string. With a cache and a connection,
	 * it schedules message 1 two seconds later and still requests now. With no cache, it posts
	 * message 1 at once when connected and returns, so the request comes from the handler instead.
	 * Any other source goes straight to the request.
	 */
	private void getNetworkgetAllTheamList(int alltheamMessage_From){
		
		if (alltheamMessage_From == FROM_ALLTHEAM) {
			String strategyListJsonString = TheApplication.mSharedPreference
					.getAllTheam();
			
			if (strategyListJsonString != null) {
				if (HttpUtilities.isNetworkConnected(getApplicationContext())) {
					mHandler.sendEmptyMessageDelayed(1, 2000);
				}
			} else {
				if (HttpUtilities.isNetworkConnected(getApplicationContext())) {
					mHandler.sendEmptyMessage(1);
				}
				return;
			}
		}
		
		ChildendUtils.OnResultListener<AllTheamModel> resultListener = new ChildendUtils.OnResultListener<AllTheamModel>() {

			@Override
			public int onResult(List<AllTheamModel> objectList, AllTheamModel object) {
				
				// A null or empty page ends paging and hides the loading view, but leaves the
				// no-network view and the list visibility as they were.
				if (objectList == null || objectList.size() == 0) {
					update_NoMoreData();
					mLoading.setVisibility(View.GONE);
					mLoad.hideProgress();
					mLoading.clearAnimation();
				} else {
					// The page size is 12. A page of 7 rows, for example, turns load-more off,
					// while a full page of 12 keeps it on.
					if (objectList.size() < 12) {
						update_NoMoreData();
					}
					List<AllTheamModel> allTheamList = objectList;
					if (allTheamList != null && allTheamList.size() > 0) {
						mList.addAll(allTheamList);
						mNoNetwork.setVisibility(View.GONE);
						mLoading.setVisibility(View.GONE);
						mLoad.hideProgress();
						mLoading.clearAnimation();
					}else {
						update_NoMoreData();
					}
					// mList already holds the new rows, so the inserted range starts at
					// mList.size() minus this page's size.
					insertStrategyList(mList, objectList.size(), true,true);
					
					mAllTheamList.setVisibility(View.VISIBLE);
				} 
				return 0;
			}
		};
		// The page is incremented before each request and never reset. The first call asks for
		// page 1, and every later call asks for the next page, whether it comes from load-more,
		// the delayed message or a retry.
		mStrategyPage++;
		ChildendUtils.getOldAllTheamList(this,mStrategyPage,12, resultListener,FROM_ALLTHEAM,alltheamMessage_From);
	}
	
		
	//点击事件方法
	@Override
	public void onClick(View v) {
			
			switch (v.getId()) {
			
			//按下没有网络的文字时
			case R.id.no_network:
				// A retry repeats the connectivity check. mList and the page counter are kept, so
				// loading continues from the next page.
				initData();
				break;
			default:
				break;
			}
		}
		
		
    @Override
    protected void onResume() {
        super.onResume();
        // isLogin is true exactly when the account controller returns an account on this resume.
        mAccountModel = TheApplication.mAccountController.getAccountInfo(this, false);
        if (mAccountModel != null) {
            isLogin = true;
        } else {
            isLogin = false;
        }
    }

    /**
     * Built on the main looper, so message 1 runs the loader on the UI thread, where the list and
     * views are touched.
     */
    private class AllTheam extends Handler {

		public AllTheam(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:            //从网络加载全部专题
                    getNetworkgetAllTheamList(1);
                    break;

                default:
                    break;
            }
        }
    }
    
    /**
     * Turns load-more off so the list stops asking for pages, then refreshes the whole adapter.
     * The null checks let it run even before initView has assigned the views.
     */
    public void update_NoMoreData() {
        if (mAllTheamList != null) {
        	mAllTheamList.disableLoadmore();
        }
        if (allTheamAdater != null) {
        	allTheamAdater.notifyDataSetChanged();
        }
    }
	/**
	 * Created during construction, before onCreate, so the loader can post to it from its very
	 * first call.
	 */
	private AllTheam mHandler = new AllTheam(Looper.getMainLooper());
	/**
	*更新专题列表并通知新插入的条目
	 */
	 public void insertStrategyList(List<AllTheamModel> list,
	            int newInserted, boolean isLogin,boolean doRefresh) {
	        // Worked number: 24 items with 12 new notifies 12 insertions starting at position 12.
	        if (list != null) {
	            allTheamAdater.updateData(mList
	                    );
	            if(doRefresh) {
	            	allTheamAdater.notifyItemRangeInserted(list.size()
		                    - newInserted, newInserted);
	            }
	        }
	    }

	/**
	 *Activity销毁时
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes a still-pending delayed message 1 so the loader does not run after the activity
		// is gone. Requests under the getOldAllTheamList tag are cancelled as well.
		mHandler.removeMessages(1);
		TheApplication.getInstance().cancelPendingRequests(
				"getOldAllTheamList");
	}
	
	/**
	 * Source value for the first load; only this value makes the loader look at the cached theme
	 * list.
	 */
	public final static int FROM_ALLTHEAM = 2;					//全部专题
	
}
