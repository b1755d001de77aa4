/*
 * Lists the strategies of one theme, whose name arrives in the NAME extra, loading them 12 per
 * page from the network and letting the user open, like or unlike each one. initView builds the
 * title, the recycler and its adapter, and initData starts the first page. loadStrategyData
 * appends each page to mStrategyList and announces it through insertStrategyList. Opening or
 * liking a row records mStrategyListPosition, which MyHandler and onActivityResult then use to
 * change that row's favourite or comment count. Collection changes are written through
 * GiftDBHelper, and the count change and adapter refresh follow as messages on the main looper.
 */
package com.eldevan.lele.parent.choiceness;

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
import com.eldevan.lele.strategy.TheOldManStrategyDetailActivity;
import com.eldevan.lele.utils.LogUtil;
import com.eldevan.lele.widget.ProgressView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**家长模式下专题详情界面
 */
public class StrategyParentActivity extends BaseActivity implements
		SimpleAdapter.OnStrategyItemClickListener, View.OnClickListener {

	protected static final int HANDLER_LOAD_STRATEGY_FROM_NET = 7;
	/**
	 * Intent extra keys read in initView. NAME selects what is requested, and DESCRIPTION, when
	 * present, replaces the default title.
	 */
	public static String NAME = "name";
	public static String DESCRIPTION = "description";
    //初始化
    private GiftTitleBarView mTitle;						//专题详情界面标题布局
    private LayoutInflater mInflater;						//布局填充器
    protected List<StrategyModel> strategyList;				//专题详情数据
    private AccountModel mAccountModel;						//个人帐号
    private UltimateRecyclerView ultimateRecyclerView;		//专题详情布局
    private LinearLayout mNoNetwork;						//没有网络
    private LinearLayout mLoading;							//正在加载
    private ProgressView mLoad;								//网络加载进度条效果
	// 专题详情请求码
	private static final int REQUEST_CODE_STRATEGY_DETAILS = 0;
    private boolean isLogin = false;						//是否登录
    /**
     * Fed to the adapter through insertStrategyList. Positions from the click and like callbacks
     * index into this list.
     */
    private List<StrategyModel> mStrategyList = new ArrayList<StrategyModel>();		//专题详情数据
    private LinearLayoutManager mLinearLayoutManager;									//线性布局管理器
    /**
     * Row of the last opened or liked strategy. Every read of it by the handler and
     * onActivityResult first checks that it is below the list size.
     */
    private int mStrategyListPosition;	
    private String name;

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
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.gift_every_day_activity);
        initView();
        initData();
	}

	
	/**
	 * 全部专题基础数据初始化
	 */
	private void initView() {
		mInflater = (LayoutInflater) getApplicationContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
	    //标题
	    initTitleLayout();
	    //没有网络
        mNoNetwork = (LinearLayout) findViewById(R.id.no_network);
        mNoNetwork.setOnClickListener(this);
        //加载
        mLoading = (LinearLayout) findViewById(R.id.loadding_layout);
        //进度条
        mLoad = (ProgressView) findViewById(R.id.loadding);
        // name is read once here and reused by every later page request, including load-more and
        // retry.
        name = getIntent().getStringExtra(NAME);
        String description = getIntent().getStringExtra(DESCRIPTION);
        LogUtil.e(name, name);
        // initTitleLayout has already set the default title, so a description overrides it and a
        // missing one keeps the default.
        if (description != null) {
        	mTitle.setTitleMidText(description);
        }
		// 定义专题详情Recyclerview
        ultimateRecyclerView = (UltimateRecyclerView) findViewById(R.id.ultimate_recycler_view);
        // Rows are recycled through the application-wide view pool rather than one owned by this
        // list.
        ultimateRecyclerView.setRecyclerViewPool(TheApplication.mViewPool);

        // 给Recyclerview设置Adapter
        simpleRecyclerViewAdapter = new SimpleAdapter(this, 0, new SimpleAdapter.OnAdapterItemClickListener() {
        	
            // Opens the parent-mode detail screen; its result updates the row that was opened.
            @Override
            public void onItemClick(View v, int position) {
            	mStrategyListPosition = position;
            	StrategyModel tempModel = mStrategyList.get(position);
                Intent intent = new Intent(StrategyParentActivity.this, TheOldManStrategyDetailActivity.class);
                intent.putExtra("StrategyModel", tempModel);
                StrategyParentActivity.this.startActivityForResult(intent, REQUEST_CODE_STRATEGY_DETAILS);
            }
        });
        
        simpleRecyclerViewAdapter.setDateLayoutHiddenOrShow(false);
        simpleRecyclerViewAdapter.setOnStrategyItemClickListener(this);
        ultimateRecyclerView.setAdapter(simpleRecyclerViewAdapter);
        mLinearLayoutManager = new LinearLayoutManager(this);
        ultimateRecyclerView.setLayoutManager(mLinearLayoutManager);
        ultimateRecyclerView.setHasFixedSize(false);

		// 加载更多
        ultimateRecyclerView.enableLoadmore();
        simpleRecyclerViewAdapter.setCustomLoadMoreView(null);

        // 下拉刷新
        ultimateRecyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh does not reload; it stops the spinner and jumps back to the first row.
                ultimateRecyclerView.setRefreshing(false);
                mLinearLayoutManager.scrollToPosition(0);
            }
        });
        
        //上拉加载
        ultimateRecyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
            	// Each load-more asks for the page after the last one requested.
            	loadStrategyData(name,1);
            }
        });
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
      // Only this path checks the connection and shows the loading view; the no-network click in
      // onClick calls loadStrategyData directly.
      if (HttpUtilities.isNetworkConnected(getApplicationContext())) {
          mNoNetwork.setVisibility(View.GONE);
          mLoading.setVisibility(View.VISIBLE);
          mLoad.showProgress();
          loadStrategyData(name,1);
      } else {
          mNoNetwork.setVisibility(View.VISIBLE);
          mLoading.setVisibility(View.GONE);
          mLoad.hideProgress();
          mLoading.clearAnimation();
      }
	}
	
	/** 标题布局初始化
	 */
	private void initTitleLayout() {
	    //找到标题布局
        mTitle = (GiftTitleBarView) findViewById(R.id.gift_every_day_title);
        //标题字体设置
        mTitle.setTitleMidText(R.string.gift_every_day);
        //标题返回图片
        mTitle.setTitleBackImageRes(R.drawable.happy_title_back_normal);
        //标题中间文字颜色
        mTitle.setTitleMidTextColor(getResources().getColor(R.color.common_color_black2_text));
        //标题背景颜色
        mTitle.setTitleBackground(R.color.common_color_white, true);
        //隐藏标题按钮（右边的那个标题图片）
        mTitle.setTitleOperationShow(false);
        //标题监听
        mTitle.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {
            
            @Override
            public void onTitleOperationClickListener() {
                
            }
            
            @Override
            public void onTitleBackClickListener() {
                //按下标题返回键时返回上一界面
                finish();
            }
        });
	}

	//专题详情专题适配器初始化
    private SimpleAdapter simpleRecyclerViewAdapter = null;
    
    //跳转专题详情界面
	@Override
	public void onStrategyItemClick(int position, StrategyModel model) {
		// Both click paths store the position first and use the same request code, so
		// onActivityResult can find the row. This path opens StrategyDetailActivity, while the
		// adapter's item click opens TheOldManStrategyDetailActivity.
		mStrategyListPosition = position;
		StrategyModel tempModel = mStrategyList.get(position);
        Intent intent = new Intent(StrategyParentActivity.this, StrategyDetailActivity.class);
        intent.putExtra("StrategyModel", tempModel);
        StrategyParentActivity.this.startActivityForResult(intent, REQUEST_CODE_STRATEGY_DETAILS);
	}
	
    /**
     * These what values share one switch, so they must stay distinct. The add and delete success
     * messages change only the stored count; they do not notify the adapter, which is what
     * HANDLER_REFRESH_STRATEGY does.
     */
    private final int HANDLER_ADD_COLLECTION_STRATEGY = 100;            //添加收藏礼物
    private final int HANDLER_ADD_COLLECTION_FAIL = 1;                  //添加收藏失败
    private final int HANDLER_DEL_COLLECTION_STRATEGY = 101;            //删除收藏礼物
    private final int HANDLER_DEL_COLLECTION_FAIL = 3;                  //删除收藏失败
    private final int HANDLER_REFRESH_STRATEGY = 4;                     //刷新
	/**
	 * Runs on the main looper, so count changes and adapter notifications are applied on the UI
	 * thread in the order the messages were sent.
	 */
	private MyHandler mMyHandler = new MyHandler(Looper.getMainLooper());
    private class MyHandler extends Handler { 

        public MyHandler(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_ADD_COLLECTION_STRATEGY:            //添加收藏礼物
                    //喜欢数加一
                    if (mStrategyList != null && mStrategyList.size() > mStrategyListPosition) {
                        int favoriteCount = mStrategyList.get(mStrategyListPosition).getStrategyFavoriteCount() + 1;
                        mStrategyList.get(mStrategyListPosition).setStrategyFavoriteCount(favoriteCount);
                    }
                    break;
                case HANDLER_ADD_COLLECTION_FAIL:                  //添加收藏失败
                    RuyiToast.show(StrategyParentActivity.this, R.string.gift_add_collect_fail);
                    break;
                case HANDLER_DEL_COLLECTION_STRATEGY:            //删除收藏礼物
                    if (mStrategyList != null && mStrategyList.size() > mStrategyListPosition) {
                        int favoriteCount = mStrategyList.get(mStrategyListPosition).getStrategyFavoriteCount() - 1;
                        mStrategyList.get(mStrategyListPosition).setStrategyFavoriteCount(favoriteCount);
                    }
                    break;
                case HANDLER_DEL_COLLECTION_FAIL:                  //删除收藏失败
                    RuyiToast.show(StrategyParentActivity.this, R.string.gift_del_collect_fail);
                    break;
                case HANDLER_REFRESH_STRATEGY:                     //刷新
                    // Full redraw, queued by onActivityResult after any count change it makes.
                    simpleRecyclerViewAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }                    
	

	// 添加喜欢点击
	@Override
	public void onStrategyLikeClick(int position, StrategyModel model,
			boolean isCheck, int status, int collectionCount) {
		// The position is stored before any message is sent, so the handler updates the row that
		// was just tapped.
		mStrategyListPosition = position;
		// Status 1 is treated as a completed toggle. With isCheck true, a collection record is
		// saved and the count rises; with isCheck false, the record is deleted by id and the count
		// falls. Any other status only shows the matching failure toast.
		if (status == 1) {
			if (isCheck) {
				CollectStrategyModel collectStrategyModel = new CollectStrategyModel();
				collectStrategyModel
						.setCollectStrategyId(model.getStrategyId());
				collectStrategyModel.setCollectName(model.getStrategyName());
				collectStrategyModel.setCollectPicUrl(model.getStrategyPicUrl());
				collectStrategyModel.setCollectDescription(model
						.getStrategyDescription());
				collectStrategyModel
						.setCollectFavoritecount(model.getStrategyFavoriteCount() + 1);
				collectStrategyModel.setCollectSharecount(model
						.getStrategyShareCount());
				collectStrategyModel.setCollectCommentcount(model
						.getStrategyCommentCount());
				collectStrategyModel.setCollectCreatedate(model
						.getStrategyCreateDate());
				GiftDBHelper.saveOneStrategyCollection(this,
						collectStrategyModel);
				Message message = mMyHandler.obtainMessage(HANDLER_ADD_COLLECTION_STRATEGY);
				// No refresh message follows here, unlike in onActivityResult.
				mMyHandler.sendMessage(message);
			} else {
				GiftDBHelper.deleteStrategyCollection(this,
						model.getStrategyId());
				Message message = mMyHandler.obtainMessage(HANDLER_DEL_COLLECTION_STRATEGY);
				mMyHandler.sendMessage(message);
			}
		} else {
			// A checked box maps to the add-failed toast and an unchecked one to delete-failed.
			if (isCheck) {
				mMyHandler
						.sendEmptyMessage(HANDLER_ADD_COLLECTION_FAIL);
			} else {
				mMyHandler.sendEmptyMessage(HANDLER_DEL_COLLECTION_FAIL);
			}
		}
	}

	// 没有登录时跳转到登录界面
	@Override
	public void onNoLoginWarn() {
		// Started without a request code, so returning from the login screen does not reach
		// onActivityResult.
		Intent intent = new Intent(this, AccountMainActivity.class);
		startActivity(intent);
	}
	
	//从专题详情界面返回，收藏或评论有变化时更新
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result that carries data is handled; a cancelled return changes
		// nothing.
		if (resultCode == RESULT_OK && null != data) {
			if (requestCode == REQUEST_CODE_STRATEGY_DETAILS) {
				boolean isOperation = data.getBooleanExtra("extra_strategy_collection_operation", false);
				if(isOperation) {
					String strategyId = data.getStringExtra("extra_strategy_collection_id");
					// The database, not the extra, decides the final state. If the strategy is
					// collected now, the row's count goes up, otherwise it goes down, and the
					// refresh queued after it redraws with the new count.
					boolean isCollection = GiftDBHelper.getHaveStrategyCollection(this, strategyId);
					Message message;
					if(isCollection) {
						message = mMyHandler.obtainMessage(HANDLER_ADD_COLLECTION_STRATEGY);
						mMyHandler.sendMessage(message);
					} else {
						message = mMyHandler.obtainMessage(HANDLER_DEL_COLLECTION_STRATEGY);
						mMyHandler.sendMessage(message);
					}
					message = mMyHandler.obtainMessage(HANDLER_REFRESH_STRATEGY);
					mMyHandler.sendMessage(message);
				}
				boolean isComment = data.getBooleanExtra("extra_strategy_comment_operation", false);
				if(isComment) {
					if (mStrategyList != null && mStrategyList.size() > mStrategyListPosition) {
						// The returned comment count replaces the row's value. When the extra is
						// missing, the row's own count is the default, so the value stays
						// unchanged.
						int commentCount = data.getIntExtra("extra_strategy_comment_count", mStrategyList.get(mStrategyListPosition).getStrategyCommentCount());
						mStrategyList.get(mStrategyListPosition).setStrategyCommentCount(commentCount);
					}
					mMyHandler.sendEmptyMessage(HANDLER_REFRESH_STRATEGY);
				}
			}
		}
	}

	private int mStrategyPage = 0;
	/**
	 * Page size; a page shorter than this turns load-more off.
	 */
	private final int SIZE = 12;
	
	// 从网络下载数据
	private void loadStrategyData(String names, int priority) {

		ChildendUtils.OnResultListener<StrategyModel> resultListener = new ChildendUtils.OnResultListener<StrategyModel>() {

			@Override
			public int onResult(List<StrategyModel> objectList, StrategyModel object) {
			    // A full page of 12 is appended and load-more stays on. A page of 5 rows is
			    // appended and load-more is turned off. A null or empty result only turns it off.
			    // The loading and no-network views are hidden in every case.
			    if (objectList != null) {
                    if (objectList.size() < SIZE) {
                        update_NoMoreData();
                    }                   
                    List<StrategyModel> strategyList = objectList;
                    if (strategyList != null && strategyList.size() > 0) {
                        mStrategyList.addAll(strategyList);
                        insertStrategyList(mStrategyList, strategyList.size(), true,true);
                    } else {
                    	update_NoMoreData();
                    }
                } else {
                	update_NoMoreData();
                }

                mNoNetwork.setVisibility(View.GONE);
                mLoading.setVisibility(View.GONE);
                mLoad.hideProgress();
                mLoading.clearAnimation();
                return 0;
			}
		};
		// The counter is incremented before each request and never reset, so the first call asks
		// for page 1. Every later call, including a retry from the no-network view, asks for the
		// page after the last one requested.
		mStrategyPage++;
		ChildendUtils.getGiftStrategyParentList(StrategyParentActivity.this, names, "", mStrategyPage, SIZE, resultListener,
						1);
	}
	
	 /**
	  * Worked number: with 12 rows and 12 new ones, list.size() is 24, and 12 insertions are
	  * notified from position 12.
	  */
	 public void insertStrategyList(List<StrategyModel> list,
	            int newInserted, boolean isLogin,boolean doRefresh) {
	        if (list != null) {
	            // The adapter receives the whole list, so rows must already be appended to
	            // mStrategyList for the inserted range to start at the first new row.
	            simpleRecyclerViewAdapter.updateStrategyList(list,
	                    isLogin);
	            if(doRefresh) {
	            	simpleRecyclerViewAdapter.notifyItemRangeInserted(list.size()
		                    - newInserted, newInserted);
	            }
	        }
	    }
	
	//没有更多数据时，关闭加载更多，然后刷新数据
	public void update_NoMoreData() {
        // Called from onResult before rows are appended. Turning load-more off stops further
        // loadMore callbacks, and the null checks allow a call before initView has run.
        if (ultimateRecyclerView != null) {
            ultimateRecyclerView.disableLoadmore();
        }
        if (simpleRecyclerViewAdapter != null) {
            simpleRecyclerViewAdapter.notifyDataSetChanged();
        }
	}
	/**
	*Activity销毁时
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Requests under the getGiftStrategyParentList tag are cancelled, so their results do not
		// arrive after the activity is gone.
		TheApplication.getInstance().cancelPendingRequests(
				"getGiftStrategyParentList");
	}
	//点击事件的实现
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
		case R.id.no_network:
			// This retry skips initData's connectivity check and loading view, and continues with
			// the next page number.
			loadStrategyData(name,1);
			break;
		default:
			break;
		}
	}
}
