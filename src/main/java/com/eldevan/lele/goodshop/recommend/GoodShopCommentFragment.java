/*
 * Shows a shop goods list inside a ViewPager, with a tab strip and a sliding indicator above it,
 * and an optional WebView page. onCreate reads screen-based sizes and colors, and onCreateView
 * builds the pages through arrayRecommendedView and RecommendedviewPager. The sort buttons drive
 * getAllGoodShopDefaultList, whose callback either replaces or extends mList and pushes it into
 * GoodShopAdapter. reLoadGiftList loads a tag's list through a second request that keeps its own
 * page counter. Like clicks and detail-screen results write collections through GiftDBHelper and
 * post messages to MyHandler, which runs on the main looper, adjusts favorite counts, shows
 * failure toasts and sizes the WebView page.
 */
package com.eldevan.lele.goodshop.recommend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.account.AccountMainActivity;
import com.eldevan.lele.database.GiftDBHelper;
import com.eldevan.lele.gift.GiftRecommendDetails;
import com.eldevan.lele.gift.adapter.GoodShopAdapter;
import com.eldevan.lele.gift.common.GiftCommondityGridView;
import com.eldevan.lele.gift.common.GiftStrategyListView;
import com.eldevan.lele.gift.common.GoodShopCommoditySortButton;
import com.eldevan.lele.gift.custom.GiftCustomActivity;
import com.eldevan.lele.gift.model.CollectGiftModel;
import com.eldevan.lele.gift.model.CollectStrategyModel;
import com.eldevan.lele.gift.model.GiftModel;
import com.eldevan.lele.gift.model.GoodShopMode;
import com.eldevan.lele.gift.model.PropertyModel;
import com.eldevan.lele.gift.model.StrategyModel;
import com.eldevan.lele.group.create.BaseFragment;
import com.eldevan.lele.network.ChildendUtils;
import com.eldevan.lele.strategy.StrategyDetailActivity;
import com.eldevan.lele.utils.LogUtil;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有商品
 */
public class GoodShopCommentFragment extends BaseFragment implements GiftCommondityGridView.OnCommondityClickListener,
	View.OnClickListener, GiftStrategyListView.OnStrategyItemClickListener {

    /**
     * Passed as allShop to GoodShopAdapter and to every default-list request.
     */
    public static final int ALL_SHOP_PAGE = 2;
    private final static int REQUEST_CODE_STRATEGY_DETAILS = 100;
    private final static int REQUEST_CODE_GIFT_DETAILS = 200;
    /**
     * Sort codes that onClick stores in dafaultPage and that are sent with the default-list
     * request; the price and popular buttons share SYNTHESIZE.
     */
    private static final int POPULARITY = 2;
    private static final int NEWEST = 3;
    private static final int SYNTHESIZE = 5;
    /**
     * Tab indexes given to MyOnClickListener and used directly as ViewPager page indexes.
     */
    private static final int TAB_INTRODUCE = 0;
    private static final int TAB_GIFT = 1;
    private static final int TAB_STRATEGY = 2;
    private Context mContext;
    /**
     * List currently handed to goodShopAdater; both load callbacks replace it, and the
     * default-list callback may also append to it.
     */
    private List<GoodShopMode> mList;
    private String giftId, giftName, giftPrice, tagId;
    private String giftOrder;
    private int alreadyMovePx;
    private UltimateRecyclerView mCommondityMyRecle;
    private TextView mRecommendedIntroduce;
    private TextView mRecommendedGift;
    private TextView mRecommendedStrategy;
    private int padding20;
    private int margin20;
    private int margin24;
    private int mItemHeight;
    private int titleSize;
    private int color_red;
    private int color_gray;
    private HeightManager.LELE_MODE mLeleMode;
    private int mScreenWidth;
    private int show1ColumnWidth;
    private int mStrategyItemHright;
    private GoodShopCommoditySortButton mPopularSort;
    private GoodShopCommoditySortButton mPriceSort;
    private GoodShopCommoditySortButton mNewSort;
    private GoodShopCommoditySortButton mHotSort;
    private GoodShopCommoditySortButton mCustomSort;
    private ImageView mImgViewTabNow;
    /**
     * Width of one tab, a third of the screen; the indicator image gets this width and moves in
     * multiples of it.
     */
    private int mOneTabWidth;

    private ViewPager mGridViewRecommended;
    /**
     * Rows last opened or liked, so detail-screen results and handler messages update that entry
     * of mStrategyList or mCommodityGridList.
     */
    private int mStrategyListPosition = 0;
    private int mCommodityListPosition = 0;
    private View mLabelLayout;
    private int mScrollY;// 当前scrollView竖直滚动偏移
    /**
     * Set to the label layout height once the first layout pass finishes.
     */
    private int mScrollCoordinateY;// scrollView切换坐标
    /**
     * Index of the selected page, used as the start point of the next indicator animation.
     */
    private int currIndex = 0;// 当前页卡编号
    private View mViewRecommendedGift;
    /**
     * Sort code of the last sort button pressed; it stays 0 until a sort button sets it.
     */
    private int dafaultPage;
    private GoodShopAdapter goodShopAdater;
    /**
     * While false, page 0 cannot stay selected and the indicator's target offset is one tab left
     * of the page index.
     */
    private boolean isHavePresent = false;

 
    private List<StrategyModel> mStrategyList = new ArrayList<StrategyModel>();
    private List<GiftModel> mCommodityGridList = new ArrayList<GiftModel>();
    private LinearLayout mTabLayout;
    private WebView mWebview;
    private LinearLayout mWebViewLayout;
    private TextView mEmptyWebViewTv;
    private int webHeight;
    /**
     * Page number for the tag request; advanced after each non-empty result unless the load is for
     * the liked list.
     */
    private int mGiftPage = 1;
    private int mStrategyPage = 1;
    /**
     * Page number for the default-list request; reset to 1 when the sort changes and advanced
     * after each non-empty result.
     */
    private int mGiftPage2=1;
    private boolean isLogin = false;
    private AccountModel mAccountModel;

    /**
     * The ADD and DEL codes change favorite counts, the FAIL codes show toasts, and
     * HANDLER_WEBVIEW_GIFT resizes the WebView page.
     */
    private final int HANDLER_ADD_COLLECTION_GIFT = 0;
    private final int HANDLER_ADD_COLLECTION_STRATEGY = 100;
    private final int HANDLER_ADD_COLLECTION_FAIL = 1;
    private final int HANDLER_DEL_COLLECTION_GIFT = 2;
    private final int HANDLER_DEL_COLLECTION_STRATEGY = 101;
    private final int HANDLER_DEL_COLLECTION_FAIL = 3;
    private final int HANDLER_REFRESH_STRATEGY = 4;
    private final int HANDLER_REFRESH_GIFT = 5;
    private final int HANDLER_WEBVIEW_GIFT = 6;
    private OnPropertyCilckListener mOnPropertyCilckListener;
    /**
     * Bound to the main looper, so every message is handled on the UI thread whichever thread
     * posts it.
     */
    private final MyHandler mMyHandler = new MyHandler(Looper.getMainLooper());
    boolean fromLike;// 是否是关注的列表
    private boolean isShowTabLayout = true;
    private boolean isEmptey = false;

    /**
     * Read only while the views are built in onCreateView and arrayRecommendedView, so it must be
     * set before then to have any effect.
     */
    public void setShowTabLayout(boolean isShowTabLayout) {
	this.isShowTabLayout = isShowTabLayout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// The hosting activity, used for resources, intents and the database helper calls.
	mContext = getActivity();
	if (StorageUtils.getDefaultMode(mContext) == StorageUtils.MODE_YOUNG)
	    mLeleMode = HeightManager.LELE_MODE.Children;
	else
	    mLeleMode = HeightManager.LELE_MODE.Parent;

	// All sizes come from the shared HeightManager in pixels; show1ColumnWidth and mOneTabWidth
	// are both a third of the screen width, for example 360 on a 1080 px screen.
	HeightManager mHeightManager = TheApplication.mHeightManager;
	padding20 = mHeightManager.getLeleViewWidth20();
	margin20 = mHeightManager.getLeleViewHeight20();
	margin24 = mHeightManager.getLeleViewHeight24();
	mItemHeight = mHeightManager.getLeleViewHeight560();
	mScreenWidth = mHeightManager.getScreenWidth();
	titleSize = TheApplication.mFontManager.getLeleListTitleSize(mLeleMode);
	show1ColumnWidth = mScreenWidth / 3;
	mStrategyItemHright = mHeightManager.getLeleViewHeight470();
	mOneTabWidth = mScreenWidth / 3;
	color_red = mContext.getResources().getColor(R.color.common_color_red);
	color_gray = mContext.getResources().getColor(
		R.color.common_color_graydk1_text);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {

	final View gift_search_commodity_view =
		inflater.inflate(R.layout.gift_search_commodity_fragment_2, null);
	// Runs after the first layout pass, stores the label layout height and then removes itself so
	// that later layouts do not change the value.
	gift_search_commodity_view.getViewTreeObserver().addOnGlobalLayoutListener(
		new ViewTreeObserver.OnGlobalLayoutListener() {
		    @SuppressWarnings("deprecation")
		    @Override
		    public void onGlobalLayout() {
			mScrollCoordinateY = mLabelLayout.getHeight();
			gift_search_commodity_view.getViewTreeObserver().
				removeGlobalOnLayoutListener(this);
		    }
		});
	
	// This runs before the listener fires, so the value is 0 until the first layout completes.
	mScrollCoordinateY=0;
	mTabLayout =
		(LinearLayout) gift_search_commodity_view
			.findViewById(R.id.gift_tab_select_layout1);

	mRecommendedIntroduce =
		(TextView) gift_search_commodity_view
			.findViewById(R.id.recommended_introduce);
	mRecommendedIntroduce.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
	mRecommendedIntroduce.setOnClickListener(new MyOnClickListener(TAB_INTRODUCE));

	mRecommendedStrategy =
		(TextView) gift_search_commodity_view
			.findViewById(R.id.recommended_strategy);
	mRecommendedStrategy.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
	mRecommendedStrategy.setOnClickListener(new MyOnClickListener(TAB_STRATEGY));

	mRecommendedGift =
		(TextView) gift_search_commodity_view
			.findViewById(R.id.recommended_gift);
	mRecommendedGift.setOnClickListener(new MyOnClickListener(TAB_GIFT));
	mRecommendedGift.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);

	mImgViewTabNow =
		(ImageView) gift_search_commodity_view.findViewById(R.id.animation_pic);
	// The indicator is 4 px tall and one tab wide; its params object is changed in place before
	// the first layout.
	ViewGroup.LayoutParams params = mImgViewTabNow.getLayoutParams();
	params.height = 4;
	params.width = mOneTabWidth;
	mGridViewRecommended =
		(ViewPager) gift_search_commodity_view
			.findViewById(R.id.recommended_pager);
	// 内容区域ViewPager
	mGridViewRecommended.setOnPageChangeListener(new MyOnOnPageChangeListener());

	if (isShowTabLayout)
	    mTabLayout.setVisibility(View.VISIBLE);
	else
	    mTabLayout.setVisibility(View.GONE);
	// The pages must exist before the adapter is set; arrayRecommendedView also decides whether
	// the WebView page is included.
	ArrayList<View> views = arrayRecommendedView();
	RecommendedviewPager(views);

	return gift_search_commodity_view;
    }

    @Override
    public void onResume() {
	super.onResume();
	// Re-read on every resume so that a login done in another screen is seen here; isLogin is true
	// only when account info comes back.
	mAccountModel = TheApplication.mAccountController.getAccountInfo(mContext,false);
	isLogin = mAccountModel==null?false:true;
    }

    /**
     * 内容区域视图初始化
     * 
     * @return 子view实例
     */
    private ArrayList<View> arrayRecommendedView() {
	LayoutInflater li = LayoutInflater.from(mContext);
	mViewRecommendedGift = li.inflate(R.layout.good_shop_serach, null);

	View mwebviewLayout =
		li.inflate(R.layout.layout_gift_detail_webview, null);
	mWebViewLayout =
		(LinearLayout) mwebviewLayout.findViewById(R.id.webview_layout);
	mEmptyWebViewTv =
		(TextView) mwebviewLayout.findViewById(R.id.textview_empty_webview);
	mEmptyWebViewTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);

	mWebview =
		(WebView) mwebviewLayout.findViewById(R.id.webview_gift_detail);
	// Wide viewport together with overview mode fits the loaded page to the view width; JavaScript
	// is enabled for that content.
	WebSettings mWebSettings = mWebview.getSettings();
	mWebSettings.setUseWideViewPort(true);
	mWebSettings.setLoadWithOverviewMode(true);
	mWebSettings.setJavaScriptEnabled(true);

	// Keeps the WebView from taking focus inside the pager page.
	mWebview.setFocusable(false);

	mLabelLayout = mViewRecommendedGift.findViewById(R.id.label_layout);
	LinearLayout dingzhi_layout =
		(LinearLayout) mViewRecommendedGift
			.findViewById(R.id.gift_commodity_sort_layout);
	LinearLayout.LayoutParams dingzhi_params =
		(android.widget.LinearLayout.LayoutParams) dingzhi_layout.getLayoutParams();
	// The sort row is a ninth of the screen width tall, for example 120 px on a 1080 px screen.
	dingzhi_params.height = show1ColumnWidth / 3;
	dingzhi_params.topMargin = margin20;
	dingzhi_params.leftMargin = padding20;

		
	mPopularSort =
		(GoodShopCommoditySortButton) mViewRecommendedGift
			.findViewById(R.id.gift_commodity_sort_popular);
	mPopularSort.setLeftTextBackground(false, 0);
	mPopularSort.setOnClickListener(this);

	mNewSort =
		(GoodShopCommoditySortButton) mViewRecommendedGift
			.findViewById(R.id.gift_commodity_sort_new);
	mNewSort.setLeftTextBackground(false, 0);
	mNewSort.setOnClickListener(this);

	mHotSort =
		(GoodShopCommoditySortButton) mViewRecommendedGift
			.findViewById(R.id.gift_commodity_sort_hot);
	mHotSort.setLeftTextBackground(false, 0);
	mHotSort.setChangeViewWidth(true);
	mHotSort.setOnClickListener(this);

	mPriceSort =
		(GoodShopCommoditySortButton) mViewRecommendedGift
			.findViewById(R.id.gift_commodity_sort_price);
	mPriceSort.setOnClickListener(this);

	mCustomSort =
		(GoodShopCommoditySortButton) mViewRecommendedGift
			.findViewById(R.id.gift_commodity_sort_custom);
	mCustomSort.setLeftTextBackground(true, R.drawable.gift_custom_sort);
	mCustomSort.setOnClickListener(this);

	mCommondityMyRecle =
		(UltimateRecyclerView) mViewRecommendedGift
			.findViewById(R.id.gift_commondity_gridview1);

	mList = new ArrayList<GoodShopMode>();

	// With one span in the vertical direction, the staggered manager lays items out as a single
	// column.
	StaggeredGridLayoutManager mLayoutManager =
		new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
	mCommondityMyRecle.setLayoutManager(mLayoutManager);
	// Built with allShop, which is ALL_SHOP_PAGE unless changed; the adapter's data arrives later
	// through updateData.
	goodShopAdater = new GoodShopAdapter(mContext,allShop);
	mCommondityMyRecle.setAdapter(goodShopAdater);

	// Page 0 is always the goods list. The WebView page is added as page 1 only when the tab strip
	// is shown, and the sort button labels and the price button's icons also depend on that mode.
	ArrayList<View> views = new ArrayList<View>();
	views.add(mViewRecommendedGift);
	if (isShowTabLayout) {
	    views.add(mwebviewLayout);
	    mPopularSort.setRightText(R.string.gift_popular);
	    mHotSort.setRightText(R.string.gift_hot);
	    mNewSort.setRightText(R.string.gift_new);
	    mPriceSort.setLeftTextBackground(true, R.drawable.gift_price_sort);
	    mPriceSort.setRightImageBackground(R.drawable.gift_price_sort_seelct);
	} else {
	    mPopularSort.setRightText(R.string.good_shop_custom);
	    mNewSort.setRightText(R.string.good_shop_new);
	    mHotSort.setRightText(R.string.good_shop_popular);
	    mPriceSort.setRightText(R.string.good_shop_discover);
	    mPriceSort.setLeftTextBackground(false, 0);
	}

	mCommondityMyRecle.setRecylerViewBackgroundColor(Color.parseColor("#ffffff"));
	 mCommondityMyRecle.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
	 @Override
	 public void onRefresh() {
	 }
	 });

	mCommondityMyRecle.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
	    @Override
	    public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
	    }
	});
	return views;
    }
    private int currentPage = 1;
    private int pageSize=10;
    private int allShop=ALL_SHOP_PAGE;
    /**
     * Only stores the flag; nothing else happens here.
     */
    public void setTitleSearCh(boolean isEmptey){
    	Log.e("yy11gg", "setTitleSearCh");
    	this.isEmptey=isEmptey;
    }  
    
    /**
     * 内容区域ViewPager 初始化
     * 
     * @param views pagerView集合
     */
    private void RecommendedviewPager(final ArrayList<View> views) {
	// Each page is a prebuilt view that also serves as its own key, so pages are added to and
	// removed from the pager without being recreated.
	mGridViewRecommended.setAdapter(new PagerAdapter() {
	    @Override
	    public boolean isViewFromObject(View view, Object object) {
		return view == object;
	    }
	    @Override
	    public int getCount() {
		return views.size();
	    }
	    @Override
	    public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(views.get(position));
	    }

	    @Override
	    public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(views.get(position));

		return views.get(position);
	    }

	});

    }

    public void scrollToTop() {
	mCommondityMyRecle.scrollTo(0, 0);
    }

    /**
     * ViewPager 切换规则
     * 
     * @param tab_postion
     */
    private void starAnimation(int tab_postion) {
	// Offsets are multiples of mOneTabWidth. With 360 px tabs, moving from page 1 to page 2
	// animates from 360 to 360 while isHavePresent is false, or to 720 when it is true. Fill-after
	// keeps the indicator at its end position.
	TranslateAnimation animation;
	if (!isHavePresent) {
	    animation =
		    new TranslateAnimation(currIndex * mOneTabWidth,
			    (tab_postion - 1) * mOneTabWidth, 0, 0);
	} else {
	    animation =
		    new TranslateAnimation(currIndex * mOneTabWidth, mOneTabWidth
			    * tab_postion, 0, 0);
	}
	animation.setFillAfter(true);
	animation.setDuration(300);
	mImgViewTabNow.startAnimation(animation);
    }
 
    @Override
    public void onImageClickListener(int position, GiftModel model) {
	// Remembered so that onActivityResult can update this row's comment and favorite counts.
	mCommodityListPosition = position;
	Intent intent = new Intent(mContext, GiftRecommendDetails.class);
	intent.putExtra("GiftModel", model);
	startActivityForResult(intent, REQUEST_CODE_GIFT_DETAILS);
    }

    @Override
    public void onLikeClickListener(int position, GiftModel model,
	    boolean isCheck, int status) {
	// Only status 1 writes to the database. For any other status a toast is shown: isCheck true
	// posts the add-failure message and false posts the delete-failure one.
	if (status == 1) {
	    if (isCheck) {
		CollectGiftModel collectGiftModel = new CollectGiftModel();
		collectGiftModel.setCollectGiftId(model.getGiftId());
		collectGiftModel.setCollectName(model.getGiftName());
		collectGiftModel.setCollectPrice(model.getGiftPrice());
		collectGiftModel.setCollectPicUrl(model.getGiftPicUrl());
		collectGiftModel.setCollectBuyLink(model.getGiftBuyLink());
		collectGiftModel.setCollectDescription(model.getGiftDescription());
		// The stored favorite count is one more than the model's, counting this like.
		collectGiftModel.setCollectFavoritecount(model
			.getGiftFavoriteCount() + 1);
		collectGiftModel.setCollectSharecount(model.getGiftShareCount());
		collectGiftModel.setCollectCommentcount(model.getGiftCommentCount());
		collectGiftModel.setCollectCreatedate(model.getGiftCreateDate());

		GiftDBHelper.saveOneGiftCollection(mContext, collectGiftModel);
	    } else {
		GiftDBHelper.deleteGiftCollection(mContext, model.getGiftId());
	    }
	} else {
	    if (isCheck) {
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

    @Override
    public void onStrategyLikeClick(int position, StrategyModel model,
	    boolean isCheck, int status, int collectionCount) {
	// Recorded before the messages are posted, since the handler updates the row at this position.
	mStrategyListPosition = position;
	if (status == 1) {
	    if (isCheck) {
		// Queued before the database write and handled later on the main thread, where it adds one
		// to the favorite count of mStrategyList at mStrategyListPosition.
		Message message = mMyHandler.obtainMessage(HANDLER_ADD_COLLECTION_STRATEGY);
		mMyHandler.sendMessage(message);
		CollectStrategyModel collectStrategyModel = new CollectStrategyModel();
		collectStrategyModel.setCollectStrategyId(model.getStrategyId());
		collectStrategyModel.setCollectName(model.getStrategyName());
		collectStrategyModel.setCollectPicUrl(model.getStrategyPicUrl());
		collectStrategyModel.setCollectDescription(model.getStrategyDescription());
		collectStrategyModel.setCollectFavoritecount(model.getStrategyFavoriteCount() +1);
		collectStrategyModel.setCollectSharecount(model.getStrategyShareCount());
		collectStrategyModel.setCollectCommentcount(model.getStrategyCommentCount());
		collectStrategyModel.setCollectCreatedate(model.getStrategyCreateDate());
		// add db
		GiftDBHelper.saveOneStrategyCollection(mContext,collectStrategyModel);

	    } else {
		// When handled, this message subtracts one from that row's favorite count, but only if the
		// position is inside the list.
		Message message =
			mMyHandler.obtainMessage(HANDLER_DEL_COLLECTION_STRATEGY);
		mMyHandler.sendMessage(message);

		// add db
		GiftDBHelper.deleteStrategyCollection(mContext, model.getStrategyId());

	    }
	} else {
	    if (isCheck) {
		mMyHandler.sendEmptyMessage(HANDLER_ADD_COLLECTION_FAIL);
	    } else {
		mMyHandler.sendEmptyMessage(HANDLER_DEL_COLLECTION_FAIL);
	    }
	}
    }
 
    @Override
    public void onNoLoginWarn() {
	// Sends the user to the account screen; no result is awaited.
	Intent intent = new Intent(mContext, AccountMainActivity.class);
	startActivity(intent);
    }

    @Override
    public void onClick(View v) {
	// Kept to detect whether this click changed the sort.
	int lastSort = dafaultPage;
	switch (v.getId()) {
	// 最新
	case R.id.gift_commodity_sort_new:
	dafaultPage=NEWEST;
	break;
	// 热门
	case R.id.gift_commodity_sort_hot:
	dafaultPage=POPULARITY;
	break;

	case R.id.gift_commodity_sort_price:
	dafaultPage=SYNTHESIZE;
	break;
	case R.id.gift_commodity_sort_popular:
	dafaultPage=SYNTHESIZE;
	break;
	// Opens GiftCustomActivity with SINGLE_TOP and returns before any list request is made.
	case R.id.gift_commodity_sort_custom:
	Intent intent = new Intent(mContext, GiftCustomActivity.class);
	intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	startActivity(intent);
	return;
	default:
	break;
	}
	// Runs for every click except the custom button, including unknown ids. Those leave dafaultPage
	// as it was, which is 0 until a sort button has set it.
	if (dafaultPage != lastSort) {
	    // Example: the first press of the new button changes the sort from 0 to 3, resets these
	    // counters and requests page 1, whose result replaces mList. A second press keeps 3, so
	    // page 2 is requested and appended. Pressing price after popular keeps SYNTHESIZE and goes
	    // on paging.
	    RefreshTimes = 0;
	    mGiftPage2 = 1;
	}
	// The page actually sent is mGiftPage2, read inside getAllGoodShopDefaultList, not the
	// currentPage argument.
	getAllGoodShopDefaultList(allShop,dafaultPage, currentPage, pageSize);
    }

    /**
     * Sets the recycler height to item height times row count, for example 10 rows of 300 px give
     * 3000 px, so every row is laid out at once. An empty list leaves the height unchanged. The
     * cast needs the recycler's parent to be a LinearLayout.
     */
    private void setGiftLayoutParams(List<GoodShopMode> list) {
	if (list.size() > 0) {
	    int listHeight = mItemHeight * list.size();
	    FrameLayout.LayoutParams imageParams =
		    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, listHeight);

	    LinearLayout.LayoutParams params =
		    (android.widget.LinearLayout.LayoutParams) mCommondityMyRecle.getLayoutParams();
	    params.height = listHeight;

	}
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	// Only successful results that carry data are read; any other request code falls to default.
	if (resultCode == Activity.RESULT_OK && data != null) {
	    switch (requestCode) {
	    case REQUEST_CODE_STRATEGY_DETAILS: {
		boolean isStrategyOperation =
			data.getBooleanExtra("extra_strategy_collection_operation", false);
		if (isStrategyOperation) {
		    // The database decides the direction, not the extra: if the strategy is now collected
		    // the count goes up, otherwise it goes down.
		    String strategyId = data.getStringExtra("extra_strategy_collection_id");
		    boolean isCollection =
			    GiftDBHelper.getHaveStrategyCollection(mContext, strategyId);
		    if (isCollection) {
			mMyHandler.sendMessage(mMyHandler.obtainMessage(HANDLER_ADD_COLLECTION_STRATEGY));
		    } else {
			mMyHandler.sendMessage(mMyHandler.obtainMessage(HANDLER_DEL_COLLECTION_STRATEGY));
		    }
		    mMyHandler.sendMessage(mMyHandler.obtainMessage(HANDLER_REFRESH_STRATEGY));
		}
		boolean isStrategyComment =
			data.getBooleanExtra("extra_strategy_comment_operation", false);
		if (isStrategyComment) {
		    // The current count is the default when the extra is missing; get requires
		    // mStrategyList to hold an entry at mStrategyListPosition.
		    int commentCount =
			    data.getIntExtra("extra_strategy_comment_count",
				    mStrategyList.get(mStrategyListPosition).getStrategyCommentCount());
		    mStrategyList.get(mStrategyListPosition).setStrategyCommentCount(commentCount);
		}
		break;
	    }
	    case REQUEST_CODE_GIFT_DETAILS: {
		boolean isGiftOperation =
			data.getBooleanExtra("extra_gift_collection_operation", false);
		if (isGiftOperation) {
		    String collectGiftId = data.getStringExtra("extra_gift_collection_id");
		    // Same rule as for strategies: the collection table decides whether the favorite count
		    // is raised or lowered.
		    boolean isCollection =
			    GiftDBHelper.getHaveGiftCollection(mContext, collectGiftId);
		    if (isCollection) {
			mMyHandler.sendMessage(mMyHandler.obtainMessage(HANDLER_ADD_COLLECTION_GIFT));
		    } else {
			mMyHandler.sendMessage(mMyHandler.obtainMessage(HANDLER_DEL_COLLECTION_GIFT));
		    }
		    mMyHandler.sendMessage(mMyHandler.obtainMessage(HANDLER_REFRESH_GIFT));
		}
		boolean isGiftComment =
			data.getBooleanExtra("extra_gift_comment_operation", false);
		if (isGiftComment) {
		    // Needs an entry of mCommodityGridList at mCommodityListPosition; the existing count
		    // is kept when the extra is absent.
		    int commentCount =
			    data.getIntExtra("extra_gift_comment_count",
				    mCommodityGridList.get(mCommodityListPosition).getGiftCommentCount());
		    mCommodityGridList.get(mCommodityListPosition).setGiftCommentCount(commentCount);
		}
		break;
	    }
	    default:
		break;
	    }
	}
    }

    public void setOnPropertyCilckListener(
	    OnPropertyCilckListener mOnPropertyCilckListener) {
	this.mOnPropertyCilckListener = mOnPropertyCilckListener;
    }

    /**
     * @param fromLike 是否是ShowFragment页面的关注列表
     */
    public void reLoadGiftList(String tagId, boolean fromLike) {
	// Stored so that later sort requests made by getAllGoodShopDefaultList use the same tag.
	this.tagId = tagId;
	reLoadCommodityGridList(tagId, fromLike);
    }

    /**
     * @param fromLike 是否是ShowFragment页面的关注列表
     */
    private void reLoadCommodityGridList(String tagId, final boolean fromLike) {
	ChildendUtils.OnResultListener<GoodShopMode> onGiftResultListener =
		new ChildendUtils.OnResultListener<GoodShopMode>() {
		    @Override
		    public int onResult(List<GoodShopMode> commodityList,
			    GoodShopMode comment) {

			LogUtil.e("---reLoadCommodityGridList=", "--commodityList--"+commodityList);
			// A null or empty result leaves mList and the page counter as they were.
			if (commodityList != null && commodityList.size() > 0) {
			    
			    // The liked-list load does not advance mGiftPage, so repeated loads request the
			    // same page.
			    if(!fromLike) 
			    	mGiftPage++;
			  
			    // Replaces the shown list rather than appending to it.
			    mList = commodityList;
			    setGiftLayoutParams(mList);
			    goodShopAdater.updateData(mList);	
			} else {
			    if (mCommodityGridList != null
				    && mCommodityGridList.size() == 0) {
			    }
			}
			return 0;
		    }
		};
	// Requests 12 items of page mGiftPage; the callback always returns 0.
	ChildendUtils.getChildTapStoreList2(mContext, tagId, mGiftPage,12,onGiftResultListener,fromLike);
    }
    
    /**
     * dafaultPage and allShop are passed through to the request, while the page comes from
     * mGiftPage2 and the tag from the field that reLoadGiftList sets.
     */
    public void getAllGoodShopDefaultList(int allShop, int dafaultPage, int currentPage, int pageSize){
    	ChildendUtils.OnResultListener<GoodShopMode> onGiftResultListener =new ChildendUtils.OnResultListener<GoodShopMode>(){
    		@Override
    		public int onResult(List<GoodShopMode> objectList,GoodShopMode object) {
    			LogUtil.e("--getAllGoodShopDefaultList-", "-+objectList="+objectList);
    			if(objectList!=null&&objectList.size()>0){
    				// Example after a sort change: the first non-empty result makes RefreshTimes
    				// 1, moves mGiftPage2 to 2 and replaces mList; the second makes it 2, moves to
    				// 3 and appends. Because RefreshTimes is at least 1 here, mGiftPage2 advances
    				// on every non-empty result.
    				RefreshTimes++;
    				if(RefreshTimes>=1){
    					mGiftPage2++;
    				}
    				if(RefreshTimes>=2){
    					mList.addAll(objectList);
    				}else{
    					mList= objectList;
    				}  				   			
    				// The list is sized and shown only after the adapter exists, that is, once
    				// onCreateView has run.
    				if(goodShopAdater!=null){
    					setGiftLayoutParams(mList);
    					goodShopAdater.updateData(mList);
    				}
    				
    				
    			}
				return 0;
    		}};
       	ChildendUtils.getGoodShopRecommendDefaultList(mContext, onGiftResultListener,allShop, mGiftPage2, pageSize, dafaultPage ,this.tagId);
    	
    }
    /**
     * Number of non-empty default-list results since the last sort change; onClick resets it.
     */
    protected int RefreshTimes=0;

    @Override
    public void onDestroy() {
	super.onDestroy();
	// Cancels pending requests under the names of the two network calls this fragment makes.
	TheApplication.getInstance().cancelPendingRequests("getChildTapStoreList2");
	TheApplication.getInstance().cancelPendingRequests("getGoodShopRecommendDefaultList");
    }

    

    // 当手指滑动屏幕内容区域时
    public class MyOnOnPageChangeListener implements ViewPager.OnPageChangeListener {

	@Override
	public void onPageSelected(int position) {
	    // While isHavePresent is false, selecting page 0 jumps straight to page 1. For other
	    // pages, page 0 highlights the introduce tab, page 1 the gift tab and page 2 the strategy
	    // tab.
	    if (!isHavePresent && position == 0) {
		mGridViewRecommended.setCurrentItem(1);
	    } else {
		mGridViewRecommended.setCurrentItem(position);
		starAnimation(position);

		// Updated only after starAnimation has read the old index as its start point.
		currIndex = position;
		switch (position) {
		case 0:
		    mRecommendedIntroduce.setTextColor(color_red);
		    mRecommendedGift.setTextColor(color_gray);
		    mRecommendedStrategy.setTextColor(color_gray);
		    break;
		case 1:
		    mRecommendedIntroduce.setTextColor(color_gray);
		    mRecommendedStrategy.setTextColor(color_gray);
		    mRecommendedGift.setTextColor(color_red);
		    break;
		case 2:
		    mRecommendedIntroduce.setTextColor(color_gray);
		    mRecommendedStrategy.setTextColor(color_red);
		    mRecommendedGift.setTextColor(color_gray);
		    break;
		}
	    }
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}
    }

    // 当点击顶部三个关注依次为介绍、礼物、攻略
    public class MyOnClickListener implements View.OnClickListener {
	private int index = 0;

	public MyOnClickListener(int tabIndex) {
	    this.index = tabIndex;
	}

	@Override
	public void onClick(View v) {
	    // If the page changes, MyOnOnPageChangeListener then moves the indicator and recolors the
	    // tabs.
	    mGridViewRecommended.setCurrentItem(index);
	}
    }
 

    public static interface OnPropertyCilckListener {
	public void onGiftCategorySearch(PropertyModel mProperty);

    }

    private class MyHandler extends Handler {
	public MyHandler(Looper mainLooper) {
	    super(mainLooper);
	}

	@Override
	public void handleMessage(Message msg) {
	    super.handleMessage(msg);
	    switch (msg.what) {
	    // The gift cases check the bounds first and do nothing when mCommodityGridList has no
	    // entry at mCommodityListPosition.
	    case HANDLER_ADD_COLLECTION_GIFT:
		if (mCommodityGridList != null && mCommodityGridList.size() > 0
			&& mCommodityListPosition < mCommodityGridList.size()) {
		    int count =
			    mCommodityGridList.get(mCommodityListPosition).getGiftFavoriteCount() + 1;
		    mCommodityGridList.get(mCommodityListPosition).setGiftFavoriteCount(count);
		}
		break;
	    case HANDLER_DEL_COLLECTION_GIFT:
		if (mCommodityGridList != null && mCommodityGridList.size() > 0
			&& mCommodityListPosition < mCommodityGridList.size()) {
		    int count =
			    mCommodityGridList.get(mCommodityListPosition).getGiftFavoriteCount() - 1;
		    mCommodityGridList.get(mCommodityListPosition).setGiftFavoriteCount(count);
		}
		break;
	    case HANDLER_ADD_COLLECTION_STRATEGY:
		// No size check in this case, so mStrategyList must hold an entry at mStrategyListPosition
		// or get throws.
		int count =
			mStrategyList.get(mStrategyListPosition).getStrategyFavoriteCount() + 1;
		mStrategyList.get(mStrategyListPosition).setStrategyFavoriteCount(count);
		break;
	    case HANDLER_DEL_COLLECTION_STRATEGY:
		if (mStrategyList != null
			&& mStrategyListPosition < mStrategyList.size()) {
		    int count1 =
			    mStrategyList.get(mStrategyListPosition).getStrategyFavoriteCount() - 1;
		    mStrategyList.get(mStrategyListPosition).setStrategyFavoriteCount(count1);
		}
		break;
	    case HANDLER_ADD_COLLECTION_FAIL:
		RuyiToast.show(mContext, R.string.gift_add_collect_fail);
		break;
	    case HANDLER_DEL_COLLECTION_FAIL:
		RuyiToast.show(mContext, R.string.gift_del_collect_fail);
		break;
	    case HANDLER_WEBVIEW_GIFT:
		// The WebView page is at least one screen tall: with a 1920 px screen, 800 becomes 1920,
		// while 2500 stays 2500.
		if(webHeight<=TheApplication.mHeightManager.getScreenHeight())
		    webHeight = TheApplication.mHeightManager.getScreenHeight();
		ViewPager.LayoutParams params =
		        new ViewPager.LayoutParams();
		        params.width = ViewPager.LayoutParams.MATCH_PARENT;
			params.height = webHeight;
			mWebViewLayout.setLayoutParams(params);
		break;
	    default:
		break;
	    }
	}
    }

}
