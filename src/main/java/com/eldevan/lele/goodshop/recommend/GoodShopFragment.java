/*
 * Shows a paged list of shops fetched through ChildendUtils, with a header holding an image and
 * two side panels that open other screens. initData requests one page and guards against
 * overlapping requests with mIsLoading. Its listener stores or appends the results in mList,
 * advances mCurrentPage, pushes the list to the adapter and sets header visibility from the page
 * argument. The load-more listener calls initData again after one second until a short page clears
 * hasMore. onDestroy cancels pending requests under the name of the list request.
 */
package com.eldevan.lele.goodshop.recommend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.eldevan.common.ui.HeightManager;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.discovery.CreativtyRegionActicity;
import com.eldevan.lele.discovery.RegisterProducerActivity;
import com.eldevan.lele.gift.adapter.GoodShopAdapter;
import com.eldevan.lele.gift.model.GoodShopMode;
import com.eldevan.lele.group.create.BaseFragment;
import com.eldevan.lele.network.ChildendUtils;
import com.eldevan.lele.utils.LogUtil;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class GoodShopFragment extends BaseFragment implements View.OnClickListener {
	private Context mContext;
	private View mRecommendeView;
	private UltimateRecyclerView mGoodShopList;
	private List<GoodShopMode> mList;
	private RecyclerView.RecycledViewPool mViewPool;
	private GoodShopAdapter goodShopAdater;
	private HeightManager mHeightManager;
	private int mPadding20;

	private ImageView mAccess;
	private LinearLayout mHeadviewTwo, mHeadviewLeftLayout,
			mHeadviewRightLayout;
	private int mPage;

	/**
	 * These are page values tested in updateView: 1 hides both header parts, and 4 shows the
	 * access image.
	 */
	private static int CHOICENESS = 1;// 精选
	private static int DISCOVER = 4;// 发现好店
	private boolean hasMore = true;
	/**
	 * mCurrentPage is the page number sent with each request and starts at 1. A response shorter
	 * than mPageSize (10) ends paging.
	 */
	private int mIconHeight210, mPageSize = 10, mCurrentPage = 1;
	/**
	 * Sent with every request and handed to the adapter.
	 */
	private int isRecommend = 1;// 该类必须传的值 1：精
	/**
	 * Counts non-empty responses: the first one replaces mList and later ones are appended.
	 */
	private int refreshTimes = 0;
	private boolean mIsLoading = false;

	public static GoodShopFragment getInstance() {
		return new GoodShopFragment();
	}

	public void setRecyclerViewPool(RecyclerView.RecycledViewPool viewpool) {
		mViewPool = viewpool;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		// These sizes are read once here, and initView uses them when onCreateView runs after
		// onCreate.
		mHeightManager = TheApplication.mHeightManager;
		mPadding20 = mHeightManager.getLeleViewHeight20();
		mIconHeight210 = mHeightManager.getLeleViewHeight210();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		TheApplication.getInstance().cancelPendingRequests(
				"getGoodShopRecommendDefaultList");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRecommendeView = inflater.inflate(R.layout.good_shop_layout, null);
		initView(inflater, mRecommendeView);
		return mRecommendeView;
	}

	public void initData(final int page) {
		// Returns at once while a request is outstanding; the flag is reset only inside the
		// listener below.
		if (mIsLoading) {
			return;
		} else {
			mIsLoading = true;
		}
		mPage = page;
		ChildendUtils.OnResultListener<GoodShopMode> onResultListener = new ChildendUtils.OnResultListener<GoodShopMode>() {
			@Override
			public int onResult(List<GoodShopMode> objectList, GoodShopMode object) {
				int index = page - 1;
				LogUtil.e("--GoodShopFragment----", ",index=" + page
						+ ",objectList=" + objectList);
				// A null response or one with fewer than 10 items ends paging. Example: a page of
				// 7 sets hasMore false, but the 7 items are still added below.
				if (objectList == null || (objectList.size() < mPageSize)) {
					hasMore = false;
				}
				if (objectList != null && objectList.size() > 0) {
					// refreshTimes was just incremented, so this test holds on every non-empty
					// response. Example: a first response of 10 gives refreshTimes 1 and
					// mCurrentPage 2 and replaces mList; a second gives refreshTimes 2 and
					// mCurrentPage 3 and appends.
					refreshTimes++;
					if (refreshTimes >= 1)
						mCurrentPage++;
					if (refreshTimes >= 2) {
						mList.addAll(objectList);
					} else {
						// mList becomes the returned list object itself, so later addAll calls
						// append into that same list.
						mList = objectList;
					}
					if (goodShopAdater != null) {
						goodShopAdater.updateData(mList);
					}
				}
				// Runs even for null or empty responses, before the loading flag is cleared.
				updateView(page);
				mIsLoading = false;
				return 0;
			}
		};
		LogUtil.e(
				"--GoodShopFragment----",
				"---strategyRefreshTimes=" + refreshTimes
						+ "; mCurrentPage=" + mCurrentPage + ",mPageSize="
						+ mPageSize + " ; page=" + page);
		// mCurrentPage, advanced by the listener, is the paging position; page is also what
		// updateView uses to pick the header layout.
		ChildendUtils.getGoodShopRecommendDefaultList(mContext,
				onResultListener, isRecommend, mCurrentPage, mPageSize, page,
				null);
	}

	private void initView(LayoutInflater inflater, View mRecommendeView) {
		mGoodShopList = (UltimateRecyclerView) mRecommendeView
				.findViewById(R.id.listView_good_shop);

		// Inflated without a parent and later set as the list's normal header; its views are sized
		// before being attached.
		View paradaxView = inflater.inflate(R.layout.good_shop_head_view, null);
		mAccess = (ImageView) paradaxView.findViewById(R.id.access);
		mAccess.setBackgroundResource(R.drawable.pic_shops_business);
		mAccess.getLayoutParams().height = mIconHeight210;
		mAccess.setPadding(mPadding20, mPadding20, mPadding20, mPadding20);
		mAccess.setOnClickListener(this);
		mHeadviewTwo = (LinearLayout) paradaxView
				.findViewById(R.id.headview_two);
		mHeadviewLeftLayout = (LinearLayout) paradaxView
				.findViewById(R.id.headview_left_layout);
		mHeadviewRightLayout = (LinearLayout) paradaxView
				.findViewById(R.id.headview_right_layout);
		mHeadviewLeftLayout.setOnClickListener(this);
		mHeadviewRightLayout.setOnClickListener(this);
		mList = new ArrayList<GoodShopMode>();
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
		mGoodShopList.setLayoutManager(mLayoutManager);
		goodShopAdater = new GoodShopAdapter(mContext, isRecommend);// 发现为4
		mGoodShopList.setAdapter(goodShopAdater);
		mGoodShopList.enableLoadmore();
		goodShopAdater.setCustomLoadMoreView(null);
		mGoodShopList.setNormalHeader(paradaxView);
		// Pull-to-refresh only stops the spinner here; it does not reload data.
		mGoodShopList.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				mGoodShopList.setRefreshing(false);
			}
		});
		mGoodShopList.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
			@Override
			public void loadMore(int itemsCount, int maxLastVisiblePosition) {
				// Load more is disabled on the next trigger after a short page, not at the moment
				// the short page arrives.
				if (!hasMore) {
					mGoodShopList.disableLoadmore();
				} else {
					// The Handler uses the thread running this callback and delays the next load
					// by 1000 ms. It reuses the last page value, so the header state stays the
					// same. If a load is still running, initData returns early.
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						public void run() {
							initData(mPage);
						}
					}, 1000);
				}
			}
		});
	}

	/**
	 * Example: page 4 shows the access image and page 1 or any other value hides it; the two-panel
	 * header is hidden in every branch.
	 */
	private void updateView(int page) {
		if (page == CHOICENESS) {
			mHeadviewTwo.setVisibility(View.GONE);
			mAccess.setVisibility(View.GONE);
		} else if (page == DISCOVER) {
			mAccess.setVisibility(View.VISIBLE);
			mHeadviewTwo.setVisibility(View.GONE);
		} else {
			mAccess.setVisibility(View.GONE);
			mHeadviewTwo.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		// The access image opens RegisterProducerActivity, and the left and right panels open
		// CreativtyRegionActicity with different extras.
		case R.id.access:
			intent.setClass(mContext, RegisterProducerActivity.class);
			break;
		case R.id.headview_left_layout:
			intent.setClass(mContext, CreativtyRegionActicity.class);
			// REORDER_TO_FRONT brings an existing CreativtyRegionActicity instance forward instead
			// of stacking a new one.
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			// The category id goes as a string, and Extra_Intent_activity picks the region the
			// screen shows: creative for the left side, high quality for the right.
			intent.putExtra("Extra_Intent_catId", "12");
			intent.putExtra("Extra_Intent_activity", CreativtyRegionActicity.EXTRA_CONSTANT_CREATIVE);
			break;
		case R.id.headview_right_layout:
			intent.setClass(mContext, CreativtyRegionActicity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("Extra_Intent_catId", "13");
			intent.putExtra("Extra_Intent_activity", CreativtyRegionActicity.EXTRA_CONSTANT_HEIGHTQUALITY);
			break;
		default:
			break;
		}
		// The cast holds because mContext came from getActivity. The new screen slides in from the
		// right while this one slides out to the left.
		mContext.startActivity(intent);
		((Activity) mContext).overridePendingTransition(R.anim.slide_right_in,
				R.anim.slide_left_out);
	}

}
