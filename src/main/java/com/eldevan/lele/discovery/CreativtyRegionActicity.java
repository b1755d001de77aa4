/*
 * Shows a pageable list of GiftModel items fetched from the server for one category. The category
 * kind comes from EXTRA_INTENT_ACTIVITY (1 to 4, which picks the title) and its id from
 * EXTRA_INTENT_CATID. onCreate reads the extras, and getView builds the title, list and adapter
 * and then starts the first request. Each load-more gesture from PullToRefreshLayout calls
 * onLoadMore, which asks for the next page of 12. Results go into mList and reach the adapter
 * through mHandler after a 3 second delay, and tapping a row opens the details screen for that
 * item.
 */
package com.eldevan.lele.discovery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.eldevan.common.model.BaseActivity;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.YoungMainActivity;
import com.eldevan.lele.gift.GiftRecommendDetailsEnvelop;
import com.eldevan.lele.gift.adapter.HeightRedEnvelopeStoreAdapter;
import com.eldevan.lele.gift.common.GiftTitleBarView;
import com.eldevan.lele.gift.model.GiftModel;
import com.eldevan.lele.gift.widget.PullToRefreshLayout;
import com.eldevan.lele.gift.widget.PullableScrollView;
import com.eldevan.lele.goodshop.recommend.GoodShopRecommend;
import com.eldevan.lele.network.ChildendUtils;
import com.eldevan.lele.widget.MyListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CreativtyRegionActicity extends BaseActivity implements
		PullableScrollView.OnScrollListener, PullToRefreshLayout.OnRefreshListener {

	private Context mContext;
	private Intent intent;
	
	public static final String EXTRA_INTENT_ACTIVITY = "Extra_Intent_activity";
	public static final String EXTRA_INTENT_CATID = "Extra_Intent_catId";
	public static final int EXTRA_CONSTANT_CREATIVE = 1;
	public static final int EXTRA_CONSTANT_HEIGHTQUALITY = 2;
	public static final int EXTRA_CONSTANT_HEALTH = 3;
	public static final int EXTRA_CONSTANT_PARENT = 4;

	protected List<GiftModel> list;
	private MyListView mCreativeList;
	private HeightRedEnvelopeStoreAdapter mRedEnvpStoreAdater;
	private List<GiftModel> mList;
	private final int MSG_REFRESH_REDENVELOPE_LIST = 1;

	
	/**
	 * Handler() binds to the looper of the thread that builds the activity, so adapter updates
	 * posted from the result listener run on that thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_REFRESH_REDENVELOPE_LIST:
				mRedEnvpStoreAdater.updateData(mList);
				break;
			case HANDLER_LOAD_STRATEGY_FROM_NET:
				if( isFromNetLoadStrategy) {
					isFromNetLoadStrategy = false;
				}
				// obj is 0 when the page brought items and 1 when it came back empty; it is passed
				// straight to loadmoreFinish.
				int res = (Integer) msg.obj;
				// update list
				mPullToRefreshLayout.loadmoreFinish(res);
				mRedEnvpStoreAdater.updateData(mList);
				break;
			}
		}
	};

	// 下啦刷新相关
	protected PullToRefreshLayout mPullToRefreshLayout;
	protected final static int HANDLER_LOAD_STRATEGY_FROM_NET = 7;
	protected boolean isFromNetLoadStrategy = true;
	/**
	 * Next page number to request; starts at 1 and rises after each non-empty page.
	 */
	protected int Page = 1;
	/**
	 * Count of non-empty pages received so far; it decides between replacing and appending mList.
	 */
	protected int newProductRefreshTimes = 0;
	private int creativtyRegion;
	private String cartId;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.height_activity_layout);
		
		intent = getIntent();
		mContext = this;
		// A missing extra gives 0, which matches none of the four constants and leaves the title
		// text unset.
		creativtyRegion = intent.getIntExtra(EXTRA_INTENT_ACTIVITY, 0);
		cartId = intent.getStringExtra(EXTRA_INTENT_CATID);
		getView();
	}

	/**
	 * 初始化控件和列表
	 */
	private void getView() {
		initTitle();
		mCreativeList = (MyListView) findViewById(R.id.height_listView_red_envelope);
		mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.gift_fragment_refresh_layout_old);
		mPullToRefreshLayout.setOnRefreshListener(this);
		mList = new ArrayList<GiftModel>();
		mRedEnvpStoreAdater = new HeightRedEnvelopeStoreAdapter(mContext, mList, HeightManager.LELE_MODE.Children);
		mCreativeList.setAdapter(mRedEnvpStoreAdater);
		mCreativeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                 Intent intent = new Intent(mContext, GiftRecommendDetailsEnvelop.class);
                 // The clicked row is read from mList by position, so mList has to hold the list
                 // the adapter shows.
                 intent.putExtra("GiftModel", (Serializable)mList.get(position));
                 mContext.startActivity(intent);
            }
        });
	
		initDataFromNetWord();
	}
	private void initTitle() {
		GiftTitleBarView giftTitleBar = (GiftTitleBarView) findViewById(R.id.height_red_envelope_titleView);
		giftTitleBar.setTitleBackground(R.color.transparent, true);
		giftTitleBar.setTitleOperaImageRes(R.drawable.icon_done);
		// 设置左边返回图标
		giftTitleBar.setTitleBackImageRes(R.drawable.happy_title_back_normal);
		// 设置中间标题文本
		if(creativtyRegion == EXTRA_CONSTANT_CREATIVE) {
			giftTitleBar.setTitleMidText(R.string.string_creative);
		} else if(creativtyRegion == EXTRA_CONSTANT_HEIGHTQUALITY) {
			giftTitleBar.setTitleMidText(R.string.string_choice);
		} else if(creativtyRegion == EXTRA_CONSTANT_HEALTH) {
			giftTitleBar.setTitleMidText(R.string.string_health);
		} else if(creativtyRegion == EXTRA_CONSTANT_PARENT) {
			giftTitleBar.setTitleMidText(R.string.string_parent);
		}
		giftTitleBar.setTitleMidTextColor(getResources()
				.getColor(R.color.black));

		// 是否显示右边操作按钮
		giftTitleBar.setTitleOperationShow(false);
		// 标题控件的事件
		giftTitleBar.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {

			@Override
			public void onTitleOperationClickListener() {
			}

			@Override
			public void onTitleBackClickListener() {
				Intent intent = new Intent();
				intent.setClass(mContext, GoodShopRecommend.class);
				// REORDER_TO_FRONT brings an existing GoodShopRecommend instance forward instead
				// of stacking a new one.
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra(YoungMainActivity.EXTRA_INDEX, 0);
				startActivity(intent);
				((Activity) mContext).overridePendingTransition(
						R.anim.slide_left_in, R.anim.slide_right_out);	
				finish();
			}

		});
	}

	/**
	 * 拿到服务器的数据
	 */
	private void initDataFromNetWord() {
		ChildendUtils.OnResultListener<GiftModel> listener = new ChildendUtils.OnResultListener<GiftModel>() {

			@Override
			public int onResult(List<GiftModel> objectList, GiftModel object) {
				// Example: a first page of 12 items makes the counter 1 and Page 2, and mList
				// becomes that returned list; a second non-empty page makes the counter 2 and Page
				// 3 and is appended. A null or empty page leaves Page and mList unchanged, so the
				// next load-more asks for the same page again.
				if (objectList != null && objectList.size() > 0) {
					newProductRefreshTimes++;
					if (newProductRefreshTimes >= 1) {
						Page++;
					}
					if (newProductRefreshTimes >= 2) {
						mList.addAll(objectList);
					} else {
						mList = objectList;
					}
					
					Message msg = new Message();
					msg.obj = 0;
					msg.arg1 = mList.size();
					msg.what = HANDLER_LOAD_STRATEGY_FROM_NET;
					if (mHandler != null) {
						mHandler.sendMessageDelayed(msg, 3000);
					}
				} else {
					// 下啦刷新相关
					mPullToRefreshLayout.loadmoreFinish(1);

					Message msg = new Message();
					msg.obj = 1;
					msg.arg1 = mList.size();
					msg.what = HANDLER_LOAD_STRATEGY_FROM_NET;
					if (mHandler != null) {
						mHandler.sendMessageDelayed(msg, 3000);
					}
				}
				return 0;
			}
		};
		Log.e("creativtyRegionl", ""+creativtyRegion);
		// Requests page number Page with 12 items for the category kind and id taken from the
		// intent; the listener above receives the result.
		ChildendUtils.getNewProductInfo(mContext, creativtyRegion, cartId, Page, 12,listener);
	}

	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels requests queued under the getNewProductInfo tag when the screen is destroyed.
		TheApplication.getInstance().cancelPendingRequests("getNewProductInfo");
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Keeps the layout that raised the event, so the handler finishes loading on that same
		// layout.
		mPullToRefreshLayout = pullToRefreshLayout;
		initDataFromNetWord();
	}

	@Override
	public void onScrollLazy(int scrollY) {
		
	}

	@Override
	public void onScrollFast(int scrollY) {
		
	}

}
