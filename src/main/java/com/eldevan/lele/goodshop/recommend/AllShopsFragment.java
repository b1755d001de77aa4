/*
 * Shows a pageable list of shops under a header that holds a category grid and sort buttons, and
 * lets the user narrow the list by picking category tags. onCreate reads screen metrics before
 * onCreateView builds the views. The top-level category grid and the first page of the default
 * list then load through ChildendUtils callbacks that fill GoodShopAdapter. With no tags selected,
 * load-more and the sort buttons page through the default list, and RefreshTimes and mGiftPage2
 * decide whether a result replaces or extends the data; selecting tags switches to a tag-filtered
 * list that replaces the data on each result. mTagList is shared by the title bar, the grid
 * handlers and load-more, and emptying it restores the default list.
 */
package com.eldevan.lele.goodshop.recommend;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.eldevan.common.ui.HeightManager;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.gift.GiftSearchPropertyFragment;
import com.eldevan.lele.gift.adapter.GoodShopAdapter;
import com.eldevan.lele.gift.common.GiftCommondityHorizontalView;
import com.eldevan.lele.gift.common.GiftSearchTitleBarView;
import com.eldevan.lele.gift.common.GoodShopCommoditySortButton;
import com.eldevan.lele.gift.model.GoodShopMode;
import com.eldevan.lele.gift.model.PropertyModel;
import com.eldevan.lele.group.create.BaseFragment;
import com.eldevan.lele.network.ChildendUtils;
import com.eldevan.lele.utils.LogUtil;
import com.marshalchen.ultimaterecyclerview.ObservableScrollState;
import com.marshalchen.ultimaterecyclerview.ObservableScrollViewCallbacks;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to the title bar, the category search pages and both sets of sort buttons; its callbacks
 * change mTagList or tempPage and then request fresh data.
 */
public class AllShopsFragment extends BaseFragment implements
		GiftSearchPropertyFragment.OnGiftCategorySearchListener,
		GiftSearchTitleBarView.OnTitleListener,
		GoodShopCommentFragment.OnPropertyCilckListener,
		View.OnClickListener {
	private static final int POPULARITY = 2;
	private static final int SYNTHESIZE = 5;
	private static final int NEWEST = 3;
	/**
	 * Sort codes sent as dafaultPage by onClick.
	 */
	private static final int DEFAULTPAGE = 5;// 默认为定制
	/**
	 * Sticky copy of the sort row, kept GONE until the list scrolls past mRecyclerViewHeight; its
	 * buttons share view ids with the header's buttons, so onClick serves both.
	 */
	private LinearLayout mTopView;
	/** 排序---定制 */
	private GoodShopCommoditySortButton mPopularSort1;
	/** 排序---最新 */
	private GoodShopCommoditySortButton mNewSort1;
	/** 排序---流行 */
	private GoodShopCommoditySortButton mHotSort1;
	/** 排序---定制 */
	private GoodShopCommoditySortButton mPopularSort;
	/** 排序---最新 */
	private GoodShopCommoditySortButton mNewSort;
	/** 排序---流行 */
	private GoodShopCommoditySortButton mHotSort;
	/**
	 * Counts non-empty default-list results since the last setDefaultGiftPage; the first result
	 * replaces mList and later ones are appended to it.
	 */
	protected int RefreshTimes = 0;

	/**
	 * Page of the tag-filtered list; it only advances when mFromLike is false.
	 */
	private int mGiftPage = 1;
	/**
	 * Next page of the default list, sent by each getAllGoodShopDefaultList request and advanced
	 * after each non-empty result.
	 */
	private int mGiftPage2 = 1;

	private UltimateRecyclerView mCommondityMyRecle;

	private FragmentActivity mContext;

	private GoodShopAdapter goodShopAdater;

	private List<GoodShopMode> mList;

	private View mRecommendeView;
	private GiftSearchTitleBarView mSearchTitle;
	private LinearLayout mParentLayout;
	private GiftCommondityHorizontalView mRecyclerView;
	/**
	 * Height set on the category grid by setLayoutParm and also the scroll offset past which
	 * mTopView appears; it stays 0 until a tag list arrives.
	 */
	private int mRecyclerViewHeight;
	private int mScreenWidth;
	/**
	 * A third of the screen width; both sort rows are a third of this tall, so a 1080 px screen
	 * gives 360 here and a 120 px row.
	 */
	private int show1ColumnWidth;
	private int margin20;
	private int mHeight300;
	/**
	 * Starts true, so tags keep one entry per propertyFlag; once onActivityResult sets it false,
	 * each new tag replaces the whole selection and mGiftPage advances on results.
	 */
	private boolean mFromLike;
	protected List<PropertyModel> mPropertyList;
	protected String tagId;
	/**
	 * Selected category tags shown in the title bar; load-more stays off while this is non-empty.
	 */
	private List<PropertyModel> mTagList = new ArrayList<PropertyModel>();

	/**
	 * Set once a default page comes back short or empty, after which load-more disables itself.
	 */
	private boolean isEmptey = false;
	private int currentPage = 1;
	private int pageSize = 10;
	/**
	 * Passed both to GoodShopAdapter and as the first argument of the default-list request.
	 */
	private int allShop = 2;
	/**
	 * Current sort code, one of the constants above; load-more reuses it so later pages keep the
	 * chosen sort.
	 */
	private int tempPage = DEFAULTPAGE;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Metrics are read here because setTopView and initHeaderView size the sort rows from them
		// during onCreateView.
		mContext = getActivity();
		HeightManager mHeightManager = TheApplication.mHeightManager;
		mScreenWidth = mHeightManager.getScreenWidth();
		show1ColumnWidth = mScreenWidth / 3;
		margin20 = mHeightManager.getLeleViewHeight20();
		mHeight300 = mHeightManager.getLeleViewHeight300();
		mFromLike = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRecommendeView = inflater.inflate(R.layout.all_shops, null);

		// Views must exist before the two loads below, since their callbacks write to the adapter,
		// the category grid and mParentLayout.
		initViews(inflater, mRecommendeView);

		initGoodShopListTap();

		initAllGoodShop();

		return mRecommendeView;
	}

	// 拉取默认的集合
	private void initAllGoodShop() {
		getAllGoodShopDefaultList(allShop, tempPage, currentPage, pageSize);
	}

	private void initViews(LayoutInflater inflater, View mRecommendeView) {
		mSearchTitle = (GiftSearchTitleBarView) mRecommendeView
				.findViewById(R.id.gift_search_title);
		mSearchTitle.setEditTextViewShow(false);
		mSearchTitle.setOnTitleListener(this);
		mSearchTitle.setBackLayoutShow(false);
		mSearchTitle.setSearchLayoutShow(false);

		mCommondityMyRecle = (UltimateRecyclerView) mRecommendeView
				.findViewById(R.id.good_shop_gift_commondity);

		// mTopView has to be looked up before the scroll callbacks that toggle it are attached.
		setTopView(mRecommendeView);

		mList = new ArrayList<GoodShopMode>();

		LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
		mCommondityMyRecle.setLayoutManager(mLayoutManager);

		goodShopAdater = new GoodShopAdapter(mContext, allShop);

		mCommondityMyRecle.setAdapter(goodShopAdater);

		// The header carries the category grid and the second set of sort buttons.
		View parallaxHeaderView = inflater.inflate(R.layout.good_shop_head_view,
				null);
		initHeaderView(parallaxHeaderView);
		mCommondityMyRecle.setNormalHeader(parallaxHeaderView);

		mCommondityMyRecle.enableLoadmore();// 打开加载更多的开关

		goodShopAdater.setCustomLoadMoreView(null);

		// Pull-to-refresh reloads nothing; it only stops the spinner after one second.
		mCommondityMyRecle
				.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh() {
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								mCommondityMyRecle.setRefreshing(false);
							}
						}, 1000);
					}
				});

		mCommondityMyRecle.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {

			@Override
			public void loadMore(int itemsCount, final int maxLastVisiblePosition) {

				// isEmptey is set by short pages and by tag changes. Load-more is off while tags
				// are selected; otherwise requests are delayed by one second and fetch the
				// default list in the current sort.
				if (isEmptey || mTagList.size() > 0) {
					mCommondityMyRecle.disableLoadmore();
				} else {
					Handler h = new Handler();
					h.postDelayed(new Runnable() {

						@Override
						public void run() {
							getAllGoodShopDefaultList(allShop, tempPage, mGiftPage2,
									pageSize);
							Log.e("Flag", "setOnLoadMoreListener");
						}

					}, 1000);
				}
			}
		});

		mCommondityMyRecle
				.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {

					@Override
					public void onScrollChanged(int scrollY,
							boolean firstScroll, boolean dragging) {

						// Shows the sticky row once the header grid has scrolled out; with
						// mRecyclerViewHeight 600, scrollY 601 shows it and 600 hides it.
						if (scrollY > mRecyclerViewHeight) {
							if (mTopView.getVisibility() == View.GONE) {
								mTopView.setVisibility(View.VISIBLE);
							}
						} else {
							if (mTopView.getVisibility() == View.VISIBLE) {
								mTopView.setVisibility(View.GONE);
							}
						}
					}

					@Override
					public void onDownMotionEvent() {
					}

					@Override
					public void onUpOrCancelMotionEvent(
							ObservableScrollState observableScrollState) {

						// An upward gesture hides the header's category layout and a downward one
						// shows it again; other states leave it unchanged.
						if (observableScrollState == ObservableScrollState.UP) {
							mParentLayout.setVisibility(View.GONE);
						} else if (observableScrollState == ObservableScrollState.DOWN) {
							mParentLayout.setVisibility(View.VISIBLE);
						}

					}
				});

	}

	private void setTopView(View mRecommendeView) {
		mTopView = (LinearLayout) mRecommendeView
				.findViewById(R.id.gift_tab_select_layout2);

		LinearLayout dingzhi_layout1 = (LinearLayout) mTopView
				.findViewById(R.id.gift_commodity_sort_layout);
		LinearLayout.LayoutParams dingzhi_params1 = (LinearLayout.LayoutParams) dingzhi_layout1
				.getLayoutParams();
		// The row height works out to a ninth of the screen width.
		dingzhi_params1.height = show1ColumnWidth / 3;
		dingzhi_params1.leftMargin = margin20;
		// Starts hidden; the scroll callback reveals it.
		mTopView.setVisibility(View.GONE);

		mPopularSort1 = (GoodShopCommoditySortButton) mTopView
				.findViewById(R.id.gift_commodity_sort_popular);
		mPopularSort1.setRightText(R.string.good_shop_custom);
		mPopularSort1.setLeftTextBackground(false, 0);
		mPopularSort1.setOnClickListener(this);

		mNewSort1 = (GoodShopCommoditySortButton) mTopView
				.findViewById(R.id.gift_commodity_sort_new);
		mNewSort1.setRightText(R.string.good_shop_new);
		mNewSort1.setLeftTextBackground(false, 0);
		mNewSort1.setOnClickListener(this);

		mHotSort1 = (GoodShopCommoditySortButton) mTopView
				.findViewById(R.id.gift_commodity_sort_hot);
		mHotSort1.setRightText(R.string.good_shop_popular);
		mHotSort1.setLeftTextBackground(false, 0);
		mHotSort1.setChangeViewWidth(true);
		mHotSort1.setOnClickListener(this);

	}

	private void initHeaderView(View parallaxHeaderView) {
		mParentLayout = (LinearLayout) parallaxHeaderView
				.findViewById(R.id.gift_parent_layout);
		mParentLayout.setVisibility(View.VISIBLE);

		HeightManager mHeightManager = TheApplication.mHeightManager;
		int mScreenWidth = mHeightManager.getScreenWidth();
		int show1ColumnWidth = mScreenWidth / 3;

		mRecyclerView = (GiftCommondityHorizontalView) parallaxHeaderView
				.findViewById(R.id.commondity_horizontal_listVeiw);
		mRecyclerView
				.setOnItemClickLitener(new GiftCommondityHorizontalView.OnItemClickLitener() {

					@Override
					public void onItemClick(int position, PropertyModel model) {
						// Paging starts over because the shown list is about to be replaced.
						setDefaultGiftPage();

						// Scrolling to the top and hiding the sticky row keeps the header in view
						// for the new grid.
						mCommondityMyRecle.scrollTo(0, 0);

						mTopView.setVisibility(View.GONE);

						addGiftProerty(model);
						// The child categories come from mPropertyList at the clicked position and
						// replace the grid.
						tagId = mPropertyList.get(position).propertyId;
						initGoodShopChildListTap(tagId);
						// The list itself is filtered by all selected tags joined by getIds, and
						// reLoadGiftList overwrites tagId with that joined string.
						reLoadGiftList(getIds(mTagList), mFromLike);

						if (mTagList != null && mTagList.size() != 0) {
							isEmptey = false;
						} else {
							isEmptey = true;
						}
					}
				});

		LinearLayout dingzhi_layout = (LinearLayout) parallaxHeaderView
				.findViewById(R.id.gift_commodity_sort_layout);
		dingzhi_layout.setVisibility(View.VISIBLE);
		LinearLayout.LayoutParams dingzhi_params = (LinearLayout.LayoutParams) dingzhi_layout
				.getLayoutParams();
		dingzhi_params.height = show1ColumnWidth / 3;
		dingzhi_params.topMargin = margin20;
		dingzhi_params.leftMargin = margin20;

		mPopularSort = (GoodShopCommoditySortButton) parallaxHeaderView
				.findViewById(R.id.gift_commodity_sort_popular);
		mPopularSort.setRightText(R.string.good_shop_custom);
		mPopularSort.setLeftTextBackground(false, 0);
		mPopularSort.setOnClickListener(this);

		mNewSort = (GoodShopCommoditySortButton) parallaxHeaderView
				.findViewById(R.id.gift_commodity_sort_new);
		mNewSort.setRightText(R.string.good_shop_new);
		mNewSort.setLeftTextBackground(false, 0);
		mNewSort.setOnClickListener(this);

		mHotSort = (GoodShopCommoditySortButton) parallaxHeaderView
				.findViewById(R.id.gift_commodity_sort_hot);
		mHotSort.setRightText(R.string.good_shop_popular);
		mHotSort.setLeftTextBackground(false, 0);
		mHotSort.setChangeViewWidth(true);
		mHotSort.setOnClickListener(this);
	}

	/**
	 * Puts both list paths back to page 1 and zeroes RefreshTimes, so the next default result
	 * replaces mList instead of appending.
	 */
	private void setDefaultGiftPage() {
		mGiftPage2 = 1; // 重置为第一页
		RefreshTimes = 0;
		mGiftPage = 1;
	}

	/**
	 * Requests one page of the default list in the sort given by dafaultPage; the page number sent
	 * is mGiftPage2.
	 */
	public void getAllGoodShopDefaultList(int allShop, int dafaultPage,
			int currentPage, final int pageSize) {
		ChildendUtils.OnResultListener<GoodShopMode> onResultListener = new ChildendUtils.OnResultListener<GoodShopMode>() {

			@Override
			public int onResult(List<GoodShopMode> objectList,
					GoodShopMode object) {

				if (objectList != null && objectList.size() > 0) {
					// Each non-empty page advances mGiftPage2; after a reset, page 1 makes
					// RefreshTimes 1 and mGiftPage2 2, and the next page, appended, makes them 2
					// and 3.
					RefreshTimes++;

					if (RefreshTimes >= 1) {
						// 不管加载多少次都要指向最新一页
						++mGiftPage2;
					}

					if (RefreshTimes >= 2) {
						// 第二次加载开始叠加数据
						mList.addAll(objectList);
					} else {
						// On the first result mList becomes the returned list itself, so later
						// pages are added into that same list object.
						mList = objectList;
					}

					LogUtil.e("--allshopsFragment -", "RefreshTimes="
							+ RefreshTimes + "---mList--=" + mList.size()
							+ " ; goodShopAdater=" + goodShopAdater);
					if (goodShopAdater != null) {
						LogUtil.e("--allshopsFragment-", "---mList--="
								+ mList.size());
						goodShopAdater.updateData(mList);
					}
				}

				// 当前一页所请求的数据小于预先定义的每页的size,则不需要再加载更多
				if (objectList == null || objectList.size() < pageSize) {
					// With pageSize 10, a null page or one of 7 items sets the flag; a full page
					// of 10 leaves it as it was.
					isEmptey = true;
				}

				return 0;
			}

		};

		LogUtil.e("--getAllGoodShopDefaultList-", "-RefreshTimes--="
				+ RefreshTimes + " ; mGiftPage2=" + mGiftPage2);

		ChildendUtils.getGoodShopRecommendDefaultList(mContext,
				onResultListener, allShop, mGiftPage2, pageSize, dafaultPage,
				null);
	}

	/**
	 * Stores the id string and reloads the filtered list; the string may be one id or several
	 * joined by getIds.
	 */
	public void reLoadGiftList(String tagId, boolean fromLike2) {
		this.tagId = tagId;
		reLoadCommodityGridList(tagId, fromLike2);
	}

	private void reLoadCommodityGridList(String tagId, final boolean fromLike) {
		ChildendUtils.OnResultListener<GoodShopMode> onGiftResultListener = new ChildendUtils.OnResultListener<GoodShopMode>() {

			@Override
			public int onResult(List<GoodShopMode> commodityList,
					GoodShopMode object) {
				LogUtil.e("---reLoadCommodityGridList=", "--commodityList--"
						+ commodityList);
				// Each non-empty result replaces the list rather than appending; an empty result
				// leaves the current list on screen.
				if (commodityList != null && commodityList.size() > 0) {

					// 不管加载多少次都要指向最新一页
					if (!fromLike) {
						++mGiftPage;
					}

					mList = commodityList;
					goodShopAdater.updateData(mList);
				}
				return 0;
			}

		};
		// Filtered pages hold 12 items, unlike the default list's pageSize of 10.
		ChildendUtils.getChildTapStoreList2(mContext, tagId, mGiftPage, 12,
				onGiftResultListener, fromLike);

	}

	/**
	 * Joins the non-empty property ids with underscores; ids 3, empty and 7 give "3_7", and an
	 * empty list gives an empty string.
	 */
	private String getIds(List<PropertyModel> list) {
		String ids = "";
		for (PropertyModel model : list) {
			String PropertyId = model.getPropertyId();
			if (PropertyId != null && PropertyId.length() > 0) {
				ids += PropertyId + "_";
			}
		}

		if (ids != null && ids.length() > 0) {
			// Drops the trailing underscore left by the loop.
			ids = ids.substring(0, ids.length() - 1);
		}

		return ids;
	}

	/**
	 * Loads the child categories of tagId into the grid and resizes it; with no children
	 * mParentLayout is hidden.
	 */
	protected void initGoodShopChildListTap(String tagId) {
		ChildendUtils.OnResultListener<PropertyModel> onResultListener = new ChildendUtils.OnResultListener<PropertyModel>() {

			@Override
			public int onResult(List<PropertyModel> objectList,
					PropertyModel object) {
				if (objectList != null && objectList.size() > 0) {
					mPropertyList = objectList;
					mRecyclerView.updataList(mPropertyList);
					setLayoutParm(mPropertyList.size());
					mParentLayout.setVisibility(View.VISIBLE);
				} else {
					mParentLayout.setVisibility(View.GONE);
				}
				return 0;
			}
		};

		ChildendUtils.getGoodShopChildTapList(mContext, onResultListener, tagId,
				currentPage, pageSize);
	}

	/**
	 * Loads the top-level categories with the same result handling as initGoodShopChildListTap.
	 */
	private void initGoodShopListTap() {
		ChildendUtils.OnResultListener<PropertyModel> onResultListener = new ChildendUtils.OnResultListener<PropertyModel>() {

			@Override
			public int onResult(List<PropertyModel> objectList,
					PropertyModel object) {
				if (objectList != null && objectList.size() > 0) {
					// Like initGoodShopChildListTap, this makes mParentLayout visible again after
					// it has been hidden.
					mPropertyList = objectList;
					mRecyclerView.updataList(mPropertyList);
					setLayoutParm(mPropertyList.size());
					mParentLayout.setVisibility(View.VISIBLE);
				} else {
					mParentLayout.setVisibility(View.GONE);
				}
				return 0;
			}
		};

		ChildendUtils.getGoodShopTapList(mContext, onResultListener);

	}

	/**
	 * The category grid has 4 items per row, and the row count is rounded up. For example, size 8
	 * gives 2 * mHeight300 and size 9 gives 3 * mHeight300. The same value becomes the scroll
	 * threshold for the sticky sort row.
	 */
	public void setLayoutParm(int size) {
		if (size % 4 == 0) {
			mRecyclerViewHeight = mRecyclerView.getLayoutParams().height = size / 4
					* mHeight300;
		} else {
			mRecyclerViewHeight = mRecyclerView.getLayoutParams().height = size
					/ 4 * mHeight300 + mHeight300;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Cancels pending requests under tags named after the four ChildendUtils calls this
		// fragment makes.
		TheApplication.getInstance().cancelPendingRequests(
				"getGoodShopRecommendDefaultList");
		TheApplication.getInstance()
				.cancelPendingRequests("getChildTapStoreList2");
		TheApplication.getInstance().cancelPendingRequests(
				"getGoodShopChildTapList");
		TheApplication.getInstance()
				.cancelPendingRequests("getGoodShopTapList");
	}

	@Override
	public void onTitleBackClickListener() {
	}

	@Override
	public void onGiftCategorySearch(PropertyModel model) {
		// Both loads use the last tag in mTagList, which is the new one unless addGiftProerty
		// replaced an earlier entry in place.
		addGiftProerty(model);
		initGoodShopChildListTap(mTagList.get(mTagList.size() - 1).propertyId);
		reLoadGiftList(mTagList.get(mTagList.size() - 1).propertyId, mFromLike);
	}

	@Override
	public void onTitleSearchClickListener() {
		// Repeats the search for the last selected tag; nothing happens with no tags selected.
		if (mTagList != null && mTagList.size() > 0) {
			initGoodShopChildListTap(mTagList.get(mTagList.size() - 1).propertyId);
			reLoadGiftList(mTagList.get(mTagList.size() - 1).propertyId,
					mFromLike);
		}
	}

	private void addGiftProerty(PropertyModel model) {
		// Keeps one tag per propertyFlag: a tag with a matching flag is replaced at the same
		// index, otherwise the new one is appended; flags [1, 2] plus a new flag-1 tag put the new
		// tag at index 0.
		if (mFromLike) {
			boolean isAdd = false;
			for (int i = 0; i < mTagList.size(); i++) {
				if (mTagList.get(i).propertyFlag == model.propertyFlag) {
					mTagList.remove(i);
					mTagList.add(i, model);
					isAdd = true;
					break;
				}
			}
			if (!isAdd) {
				mTagList.add(model);
			}
		} else {
			// In the other mode only the newest tag is kept.
			mTagList.clear();
			mTagList.add(model);
		}
		// The title bar mirrors mTagList after every change.
		mSearchTitle.updataList(mTagList);
	}

	@Override
	public void onTitleSearchCountListener(int position) {
		// Removes the tag at position; with tags left, both loads use the last remaining tag's id.
		mTagList.remove(position);
		if (mTagList.size() > 0) {
			initGoodShopChildListTap(mTagList.get(mTagList.size() - 1).propertyId);
			reLoadGiftList(mTagList.get(mTagList.size() - 1).propertyId,
					mFromLike);
			isEmptey = false;
		} else {
			// With no tags left the default view is rebuilt: paging reset, top-level categories
			// and the first default page reloaded, and load-more switched back on because loadMore
			// may have disabled it.
			setDefaultGiftPage();
			initGoodShopListTap();
			initAllGoodShop();

			isEmptey = false;
			mCommondityMyRecle.enableLoadmore();
		}
	}

	@Override
	public void onTitleSearchLayoutClickListener() {
	}

	@Override
	public void onGiftCategoryAdd(PropertyModel model) {
		// Adding a category runs the same path as a search.
		onGiftCategorySearch(model);
	}

	@Override
	public void onTitleInputClickListener(String content) {

	}

	/**
	 * Request code matched in onActivityResult.
	 */
	private static final int REQUEST_CODE_INPUT_SEARCH = 0;
	public static final String EXTRA_PROPERTY_LIST = "extra_property_list";

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// A result without RESULT_OK or without data falls through to default and is ignored.
		case REQUEST_CODE_INPUT_SEARCH:
			if (resultCode == Activity.RESULT_OK && data != null) {
				String name = data.getStringExtra("PropertyModelName");
				PropertyModel model = new PropertyModel();
				// From here on addGiftProerty keeps only one tag, and the model carries just the
				// returned name.
				mFromLike = false;
				model.setPropertyName(name);
				onGiftCategorySearch(model);
				break;
			}
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Both sort rows use these ids, so a tap on either copy sets the same code.
		switch (v.getId()) {
		case R.id.gift_commodity_sort_popular:
			tempPage = DEFAULTPAGE;
			break;
		case R.id.gift_commodity_sort_new:
			tempPage = NEWEST;
			break;
		case R.id.gift_commodity_sort_hot:
			tempPage = POPULARITY;
			break;
		default:
			break;
		}
		// Resetting paging makes the result replace the list, starting again from page 1 of the
		// chosen sort.
		setDefaultGiftPage();
		getAllGoodShopDefaultList(allShop, tempPage, currentPage, pageSize);

	}
}
