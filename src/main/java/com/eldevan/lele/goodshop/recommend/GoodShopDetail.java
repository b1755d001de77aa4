/*
 * Shows one store's detail screen: a header with the store icon, name and description taken from
 * the launching Intent, and a two-page ViewPager. One page holds a paged grid of the store's
 * goods; the other holds a WebView with the store's detail page and a strategy list. onCreate
 * reads extras and sizes from the shared HeightManager and FontManagerImpl, builds the views in
 * initView, then calls getAllGoodShop for the first page; onLoadMore from the pull-to-refresh
 * layout requests later pages. Because the pages sit inside a PullableScrollView, setLayoutParams
 * sets their heights by hand and is rerun after data arrives, a page changes, the WebView reports
 * progress (through MyHandler on the main looper) or a list item is removed. A second copy of the
 * tab bar is shown once the scroll passes the header, and both copies share colour and indicator
 * state.
 */
package com.eldevan.lele.goodshop.recommend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.account.AccountController;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.utils.BitmapUtil;
import com.eldevan.common.widget.GroupPopupWindow;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.YoungMainActivity;
import com.eldevan.lele.account.AccountMainActivity;
import com.eldevan.lele.database.GiftDBHelper;
import com.eldevan.lele.discovery.SetPermissionActivity;
import com.eldevan.lele.gift.GiftSearchActivity;
import com.eldevan.lele.gift.adapter.GoodShopAllGiftCommondityGridAdapter;
import com.eldevan.lele.gift.common.GiftStrategyListView;
import com.eldevan.lele.gift.common.GiftTitleBarView;
import com.eldevan.lele.gift.model.CollectGiftModel;
import com.eldevan.lele.gift.model.CollectStrategyModel;
import com.eldevan.lele.gift.model.GiftModel;
import com.eldevan.lele.gift.model.GoodShopMode;
import com.eldevan.lele.gift.model.PropertyModel;
import com.eldevan.lele.gift.model.RedEnvelopeStoreModelList;
import com.eldevan.lele.gift.model.StrategyModel;
import com.eldevan.lele.gift.widget.MyRecyclerView;
import com.eldevan.lele.gift.widget.PullToRefreshLayout;
import com.eldevan.lele.gift.widget.PullableScrollView;
import com.eldevan.lele.network.ChildendUtils;
import com.eldevan.lele.oldman.adapter.CollectListAdapter;
import com.eldevan.lele.oldman.model.DynamicModel;
import com.eldevan.lele.strategy.StrategyDetailActivity;
import com.eldevan.lele.utils.CommonUtil;
import com.eldevan.lele.utils.LogUtil;
import com.eldevan.lele.widget.GroupDetailGridView;
import com.eldevan.lele.widget.ProgressView;

import java.util.ArrayList;
import java.util.List;

/**
 * 精品店详情界面
 */
public class GoodShopDetail extends BaseActivity implements
		GoodShopAllGiftCommondityGridAdapter.OnCommondityClickListener,
		GiftStrategyListView.OnStrategyItemClickListener, View.OnClickListener,
		PullableScrollView.OnScrollListener, PullToRefreshLayout.OnRefreshListener {
	public static String ID = "id";
	/**
	 * Intent extra with the jid of the viewed user; when it is absent, onCreate treats the page as
	 * the logged-in user's own.
	 */
	public static String EXTRA_USERJID = "extra_userjid";
	private GiftTitleBarView mPersonageTitle;
	// 弹出菜单
	private GroupPopupWindow mPopup;


	/**
	 * Filled once in onResume from the account model, while it or mLoginUserJid is still null.
	 */
	private String mImei;
	private String mLoginUserJid;// 当前登录用户id
	private String mContactUserJid;// 查看好友用户id,mContactUserJid=mLoginUserJid表明是查看自己
	private AccountController mAccountCtrl;
	private AccountModel mAccountModel;

	private Context mContext;
	private FrameLayout mBirthdayLayout; // 生日头像
	private LinearLayout mGiftRrecommendedLayout;
	private ImageView mMyIcon; // 大头像
	private int mMyIconHeight;
	private ImageView mImgPreviewBg; // 顶部预览图

	private RelativeLayout mMyInfoRl;
	private LinearLayout mBuyGiftLayout; // 我只买TA送的礼物
	private HeightManager mHeightManager;
	private FontManagerImpl mFontManagerImpl;
	private int mScreenWidth;
	private int mScreenHeight;
	private int mAdBarHeight;
	private int mMarginSize;

	private TextView mBirthdayText; // 店铺名称
	private TextView mGoodShopDescriptText;
	private TextView mLookMore;
	// 推荐Tab布局
	private LinearLayout mRecommendTab;
	private LinearLayout mRecommendTab2;

	/**
	 * Header background height, taken from the same HeightManager value as mAdBarHeight.
	 */
	private int mBgImageHigh510;
	// 我只买TA送的礼物，推荐礼物，脚印布局
	private LinearLayout gift_tab_select_layout1;
	private LinearLayout gift_tab_select_layout2;

	private int fontSize36;
	private int fontSize52;
	private int fontSize46;

	private ImageView mImgViewTabNow;
	private ImageView mImgViewTabNow2;

	// 推荐攻略，推荐礼物目录
	private TextView mRecommendedStrategy;
	private TextView mRecommendedGift;
	private TextView mFootPrintGift;

	// 推荐攻略，推荐礼物目录
	private TextView mRecommendedStrategy2;
	private TextView mRecommendedGift2;
	private TextView mFootPrintGift2;

	// 推荐攻略页面和推荐礼物页面顶部tab的标记
	private static final int TAB_STRATEGY = 0;
	private static final int TAB_GIFT = 1;
	private static final int TAB_FOOTPRINT = 2;

	// 推荐攻略，推荐礼物目录
	private ViewPager mGridViewRecommended;
	/**
	 * Index of the ViewPager page last selected; it selects the branch in setLayoutParams and is
	 * the start offset of the tab indicator animation.
	 */
	private int currIndex = 0;
	/**
	 * Half the screen width: the tab indicator's width and its step per page, e.g. on a 1080-pixel
	 * screen the indicator moves 540 pixels per page.
	 */
	private int one; // ViewPager页面推荐攻略和推荐礼物切换用

	private View mViewRecommendedGift;
	private View mViewRecommendedStrategy;
	/**
	 * Page views in adapter order: index 0 is the gift grid page, index 1 the web/strategy page.
	 */
	private ArrayList<View> mViews;

	private int mGiftPosition;

	private int color_red;
	private int color_gray;

	private GiftStrategyListView mListStrategy;
	private GoodShopAllGiftCommondityGridAdapter mCommondityAdapter;

	/**
	 * Set by loadStrategyList and cleared to null when the task posts its result.
	 */
	private StrategyAsyncTask mStrategyTask; // 收藏的攻略信息task
	private int mTabHeight;

	private FrameLayout mShowData;
	private LinearLayout mLoadding; // 加载数据中
	private ProgressView mLoad; // 加载数据动画

	private int mPadding420;
	private int mPadding50; // 没有攻略缺省图片与提示文字间距
	// 推荐攻略
	private FrameLayout mComtentStrategy;
	private FrameLayout mNoStrategy;
	private ImageView mNoStrategyIcon;
	private TextView mNoStrategyText;
	private int mHeight169;
	private int mWedth170;
	private int mHigh10;
	// 推荐礼物
	private LinearLayout mCommondityGridviewLayout;
	private GroupDetailGridView mCommondityGridView;
	private FrameLayout mNoStrategy1; // 当推荐页面中，没有此类礼品时
	private ImageView mNoStrategyIcon1;
	private TextView mNoStrategyText1;
	private int mColumnWidth; // 网格图片宽
	private int mColumnHeight; // 网格图片高

	/**
	 * Last scroll offset reported by either scroll callback; onPageScrollStateChanged compares it
	 * to mScrollCoordinateY.
	 */
	private int mScrollY; // 纵向上的滚动距离，单位：像素值

	// ScrollView
	private PullableScrollView mScrollView;
	private int mGridMarginSize;
	private int mFootPrintItemHigh;

	/**
	 * Strategy items shown by mListStrategy; replaced wholesale by StrategyAsyncTask and shrunk by
	 * MyHandler when an item is removed.
	 */
	private List<StrategyModel> mStrategyList = new ArrayList<StrategyModel>(); // 收藏攻略列表信息
	/**
	 * Store goods shown in the grid; the first page of results replaces it and later pages are
	 * appended.
	 */
	private List<GoodShopMode> mCommodityList = new ArrayList<GoodShopMode>(); // 店铺礼物列表信息

	/**
	 * Message codes for MyHandler; HANDLER_SET_LAYOUT_PARAMS is posted from the WebView progress
	 * callback.
	 */
	protected static final int MSG_REFRESH_REDENVELOPE_LIST = 7;
	protected static final int HANDLER_SET_LAYOUT_PARAMS = 8; // 重设Layout
	
	// 好友动态列表信息
	protected List<RedEnvelopeStoreModelList> mMyFootPrintList;
	/**
	 * Strategy count as last set by StrategyAsyncTask; getAllGoodShop passes it to
	 * setLayoutParams.
	 */
	private int mStrategyListSize = 0;
	private int mCommodityListSize = 0;
	/**
	 * Request code for StrategyDetailActivity, matched in onActivityResult.
	 */
	public static final int REQUEST_CODE_STRATEGY_DETAILS = 100;
	private static final int REQUEST_CODE_GIFT_DETAILS = 200;
	/**
	 * Position of the strategy last opened, so onActivityResult can find the same model in
	 * mStrategyList.
	 */
	private int mStrategyPosition;

	/**
	 * Scroll threshold equal to the header height; once the scroll reaches it the floating tab bar
	 * is shown.
	 */
	private int mScrollCoordinateY;

	/**
	 * Static, so a single listener is shared by all instances of this screen; set through
	 * setOnDeleteCollection.
	 */
	public static OnDeleteCollection mOnDeleteCollection;

	public static final String EXTRA_WHICH_PAGE = "page";
	public static final String EXTRA_STORE_ID = "store_id";
	public static final String EXTRA_STORE_ICON = "store_icon";
	public static final String EXTRA_STORE_NAME = "store_name";
	public static final String EXTRA_STORE_DESCRIPT = "descript";
	
	private String storeId;
	private String storeICon;
	private String storeName;
	private String storeDescript;
	/**
	 * Index of the page that opened this screen, default 0; backGoodShopRecommend passes page-1
	 * back, e.g. page 3 gives index 2 and the default gives -1.
	 */
	private int page;
	private WebView mWebview;
	/**
	 * WebView content height in pixels, computed as content height times scale; the brand page
	 * height in setLayoutParams uses it.
	 */
	protected int webHeight;
	private HeightManager.LELE_MODE mLeleMode;
	private int mTitleSize;
	private LinearLayout mMyFootPrintLn;
	private MyRecyclerView mMyRecyclerView;
	private CollectListAdapter mListAdapter;
	private LayoutInflater mInflater;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gift_person_home_page_activity);
		mContext = this;
		
		// Store values come only from the Intent and may be null when an extra is absent.
		storeId = getIntent().getStringExtra(EXTRA_STORE_ID);
		storeICon  = getIntent().getStringExtra(EXTRA_STORE_ICON);
		storeName = getIntent().getStringExtra(EXTRA_STORE_NAME);
		storeDescript =getIntent().getStringExtra(EXTRA_STORE_DESCRIPT);
		page = getIntent().getIntExtra(EXTRA_WHICH_PAGE, 0);
		// 新手模式、长辈模式
		if (StorageUtils.getDefaultMode(GoodShopDetail.this) == StorageUtils.MODE_YOUNG) {
			mLeleMode = HeightManager.LELE_MODE.Children;
		} else {
			mLeleMode = HeightManager.LELE_MODE.Parent;
		}
		mHeightManager = TheApplication.mHeightManager;// 高度管理
		mScreenWidth = mHeightManager.getScreenWidth();
		mScreenHeight = mHeightManager.getScreenHeight();
		mMarginSize = mHeightManager.getLeleViewHeight40();
		mAdBarHeight = mHeightManager.getLeleViewHeight510();
		mMyIconHeight = mHeightManager.getLeleViewHeight200();
		mPadding420 = mHeightManager.getLeleViewHeight420();
		mPadding50 = mHeightManager.getLeleViewHeight50();
		mHeight169 = mHeightManager.getLeleViewHeight169();
		mWedth170 = mHeightManager.getLeleViewWidth170();
		mHigh10 = mHeightManager.getLeleViewHeight10();
		mFootPrintItemHigh = mHeightManager.getLeleViewHeight420();
		mBgImageHigh510 = mHeightManager.getLeleViewHeight510();
		
		mFontManagerImpl = TheApplication.mFontManager;// 字体管理
		mAccountCtrl = TheApplication.mAccountController;
		fontSize36 = mFontManagerImpl.getFontSize(
				FontManagerImpl.TEXT_LEVEL_0, false);// 店铺描述
		fontSize52 = mFontManagerImpl.getFontSize(
				FontManagerImpl.TEXT_LEVEL_1_4, false);// 店铺名称
		fontSize46 = mFontManagerImpl.getFontSize(
				FontManagerImpl.TEXT_LEVEL_0_8, false);
		// Button height is a quarter of the header height and its width three times that, e.g. a
		// 508-pixel header gives a 381 by 127 button.
		mBuyGiftHeight = mAdBarHeight / 4;
		mTitleSize = TheApplication.mFontManager.getLeleListTitleSize(mLeleMode);//标题
		one = mScreenWidth / 2; // 获取水平滚动条宽度
		mTabHeight = mHeightManager.getLeleViewHeight128();
		mScrollCoordinateY = mAdBarHeight;
		mStrategyItemHeight = mHeightManager.getLeleViewHeight470();
		mGridMarginSize = (int) getResources().getDimension(R.dimen.hyy_margin);
		// Two grid columns share the width left after three margins, e.g. 1080 wide with a
		// 20-pixel margin gives (1080 - 60) / 2 = 510 per column and a height of 510 * 3 / 2 =
		// 765.
		mColumnWidth = (mScreenWidth - mGridMarginSize * 3) / 2;
		mColumnHeight = (mColumnWidth * 3) / 2; // 网格图片比例：3:2
		mAccountModel = TheApplication.mAccountController.getAccountInfo(
				GoodShopDetail.this, false);
		if (mAccountModel != null) {
			mLoginUserJid = mAccountModel.user_jid;
		}
		// A null extra means the user is viewing their own page; onResume also treats an empty
		// extra this way.
		if (getIntent().getStringExtra(EXTRA_USERJID) == null) {
			mContactUserJid = mLoginUserJid; // 表示查看自己
		} else {
			mContactUserJid = getIntent().getStringExtra(EXTRA_USERJID);
		}

		color_red = GoodShopDetail.this.getResources().getColor(
				R.color.common_color_red);
		color_gray = GoodShopDetail.this.getResources().getColor(R.color.gray);
		// initView must run first, because the load callback uses mCommondityAdapter and
		// mPullToRefreshLayout, which initView creates.
		initView();
		getAllGoodShop(storeId);
	}
	
	// 精品店推荐的数据
		public void getAllGoodShop(String storeId) {
			// The callback is dropped if the activity is finishing; otherwise it merges the page
			// of goods and tells the pull layout whether data came back.
			ChildendUtils.OnResultListener<GoodShopMode> mListener = new ChildendUtils.OnResultListener<GoodShopMode>() {
				@Override
				public int onResult(List<GoodShopMode> objectList,
						GoodShopMode object) {
					if (!isFinishing()) {
						if (objectList != null && objectList.size() > 0) {
							// RefreshTimes counts non-empty responses, so mCurrentPage advances
							// after each one: first response sets count 1 and page 2 and replaces
							// the list, second sets count 2 and page 3 and appends.
							RefreshTimes++;
							if (RefreshTimes >= 1) {
								mCurrentPage++;
							}
							// 首次请求直接替换列表，之后的分页数据追加到列表末尾
							if (RefreshTimes >= 2) {
								mCommodityList.addAll(objectList);
							} else {
								// Takes the callback's list object itself as the new
								// mCommodityList.
								mCommodityList = objectList;
							}
							// Heights are recomputed from the new count before the adapter is
							// refreshed, so the grid has room for the added rows.
							setLayoutParams(mStrategyListSize, mCommodityList.size(),mDynamicList.size());
							mCommondityAdapter.updataList(mCommodityList,true);
							// Passes 0 to the pull layout when a page arrived and 1 when the
							// result was null or empty.
							mPullToRefreshLayout.loadmoreFinish(0);
						} else {
							mPullToRefreshLayout.loadmoreFinish(1);
						}
					}
					return 0;
				}
			};
			// Requests page mCurrentPage of size mPageSize; onDestroy cancels pending requests
			// under the tag "getGoodShopChoice".
			ChildendUtils.getGoodShopChoice(mContext, mListener,
					storeId, mCurrentPage, mPageSize);
		}

	private final int HANDLER_ADD_COLLECTION_FAIL = 1; // 添加收藏失败
	private final int HANDLER_DEL_COLLECTION_FAIL = 3; // 删除收藏失败
	private final int HANDLER_REFRESH_GIFT_COLLECTION = 5; // 刷新礼物收藏信息
	private final int HANDLER_REFRESH_STRATEGY_COLLECTION = 6; // 刷新攻略收藏信息
	private int mStrategyItemHeight;
	/**
	 * Bound to the main looper, so handleMessage runs on the UI thread even when messages come
	 * from the WebView callback.
	 */
	private MyHandler mMyHandler = new MyHandler(Looper.getMainLooper());
	private String currentPage = "1";
	private String pageSize = "10";
	private int constant = 0;
	/**
	 * Counts successful non-empty responses; the first replaces mCommodityList and later ones
	 * append to it.
	 */
	protected int RefreshTimes = 0;// 记录刷新次数，每次成功请求到数据就加1
	/**
	 * Its size feeds the footprint height in setLayoutParams and sets how many views
	 * uodataMyFootPrint builds.
	 */
	List<DynamicModel> mDynamicList = new ArrayList<DynamicModel>();
	/**
	 * Sent with every request; mCurrentPage starts at 1 and only moves forward.
	 */
	private int mPageSize = 10; // 每页条数
	private int mCurrentPage = 1;// 当前页数
	
	/**
	 * Layout that refresh calls target; starts as mRefreshLayout and is replaced by the instance
	 * passed to onRefresh or onLoadMore.
	 */
	private PullToRefreshLayout mPullToRefreshLayout;
	private PullToRefreshLayout mRefreshLayout;
	/**
	 * Finds the views, sizes them from the values computed in onCreate, and builds both tab bar
	 * copies and the ViewPager pages.
	 */
	private void initView() {
		initTittle();
		mRefreshLayout = (PullToRefreshLayout) findViewById(R.id.gift_fragment_refresh_layout_old);
		mRefreshLayout.setChange(true);//监听内容模块变化
		mRefreshLayout.setOnRefreshListener(this);
		mPullToRefreshLayout = mRefreshLayout;
		mScrollView = (PullableScrollView) findViewById(R.id.person_home_page_scrollview);
		mScrollView.setOnScrollListener(this);// 滚动监听
		// mShowData放置推荐攻略，推荐礼物，本页面；mLoadding放置大动画，用于加载数据
		mShowData = (FrameLayout) findViewById(R.id.show_data);
		mLoadding = (LinearLayout) findViewById(R.id.loadding_layout);
		mLoad = (ProgressView) findViewById(R.id.loadding);
		// 生日头像
		mBirthdayLayout = (FrameLayout) findViewById(R.id.gift_personage_birthday_layout);
		LinearLayout.LayoutParams birthday_params = (LinearLayout.LayoutParams) mBirthdayLayout
				.getLayoutParams();
		// The header frame is sized to mAdBarHeight, the same value used as the scroll threshold
		// for the floating tab bar.
		birthday_params.height = mAdBarHeight;
		mImgPreviewBg = (ImageView) findViewById(R.id.Preview_background);
		FrameLayout.LayoutParams parms = (FrameLayout.LayoutParams) mImgPreviewBg.getLayoutParams();
		parms.height = mBgImageHigh510;
		mImgPreviewBg.setBackgroundDrawable(BitmapUtil.createRsToDrawable(mContext, R.drawable.pic_bg3_1));

		// 头部Tab2大头像
		mMyInfoRl = (RelativeLayout) findViewById(R.id.rl_gift_personage_my_info);
		mMyInfoRl.setPadding(0, mHeightManager.getLeleViewHeight110(), 0,mHeightManager.getLeleViewHeight50());

		mMyIcon = (ImageView) findViewById(R.id.gift_personage_my_icon);
		RelativeLayout.LayoutParams icon_params = (RelativeLayout.LayoutParams) mMyIcon.getLayoutParams();
		icon_params.height = mMyIconHeight;
		icon_params.width = mMyIconHeight;
		// Loads the store icon from the storeICon extra into the square header image, with a
		// default square background.
		BitmapUtil.setGiftBackground(mContext.getApplicationContext(), mMyIcon,storeICon, constant,R.drawable.gift_image_default_bg_square, 0);

		// 店铺描述
		mGoodShopDescriptText = (TextView) findViewById(R.id.good_shop_descript);
		mGoodShopDescriptText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize36);
		mGoodShopDescriptText.setAlpha(0.6f);
		mGoodShopDescriptText.setText(storeDescript);
		// 店铺名称
		mBirthdayText = (TextView) findViewById(R.id.gift_personage_birthday_text);
		mBirthdayText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize52);
		mBirthdayText.setText(storeName);
		

		// "我只买TA送的礼物"按钮
		mBuyGiftLayout = (LinearLayout) findViewById(R.id.gift_personage_buy_gift_layout);
		mBuyGiftLayout.setOnClickListener(this); // 注册事件
		// Header button placed at the right, vertically centred, one margin in from the edge.
		FrameLayout.LayoutParams buy_layout_params = (FrameLayout.LayoutParams) mBuyGiftLayout.getLayoutParams();
		buy_layout_params.width = mBuyGiftHeight * 3;
		buy_layout_params.height = mBuyGiftHeight;
		buy_layout_params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		buy_layout_params.rightMargin = mMarginSize;

		// “推荐、脚印”
		gift_tab_select_layout1 = (LinearLayout) findViewById(R.id.gift_tab_select_layout1);
		LinearLayout.LayoutParams tabLayout1Params = (LinearLayout.LayoutParams) gift_tab_select_layout1.getLayoutParams();
		tabLayout1Params.width = LinearLayout.LayoutParams.MATCH_PARENT;
		// Tab bar is 4 pixels taller than the tabs to leave room for the 4-pixel indicator.
		tabLayout1Params.height = mTabHeight + 4;

		mRecommendTab = (LinearLayout) findViewById(R.id.recommend_tab);
		LinearLayout.LayoutParams recommendTabParams = (LinearLayout.LayoutParams) mRecommendTab.getLayoutParams();
		recommendTabParams.height = mTabHeight;

		mRecommendedStrategy = (TextView) findViewById(R.id.recommended_strategy);
		// The first tab starts red because page 0 is selected at start and onPageSelected has not
		// yet run.
		mRecommendedStrategy.setText(R.string.good_shop_all_gifts);
		mRecommendedStrategy.setTextSize(TypedValue.COMPLEX_UNIT_PX,mTitleSize);
		mRecommendedStrategy.setTextColor(color_red);
		mRecommendedStrategy.setOnClickListener(new MyOnClickListener(
				TAB_STRATEGY));
		mRecommendedGift = (TextView) findViewById(R.id.recommended_gift);
		mRecommendedGift.setText(R.string.good_shop_brand_introduction);
		mRecommendedGift.setOnClickListener(new MyOnClickListener(TAB_GIFT));
		mRecommendedGift.setTextSize(TypedValue.COMPLEX_UNIT_PX,mTitleSize);
		mFootPrintGift = (TextView) findViewById(R.id.footprint_gift);
		mFootPrintGift.setText(R.string.string_recommended_footprint);
		mFootPrintGift.setOnClickListener(new MyOnClickListener(TAB_FOOTPRINT));
		mFootPrintGift.setTextSize(TypedValue.COMPLEX_UNIT_PX,mTitleSize);
		
		// 动画图片
		mImgViewTabNow = (ImageView) findViewById(R.id.animation_pic);
		// Indicator is one tab wide and 4 pixels high; onPageSelected slides it.
		RelativeLayout.LayoutParams tabImageParams = new RelativeLayout.LayoutParams(
				one, 4);
		mImgViewTabNow.setLayoutParams(tabImageParams);
		
		mGiftRrecommendedLayout = (LinearLayout) findViewById(R.id.gift_recommended_viewPager_layout);
		mGridViewRecommended = (ViewPager) findViewById(R.id.recommended_pager); // 整个页面的viewPager
		
		mGridViewRecommended.setOnPageChangeListener(new MyOnOnPageChangeListener());
		
		// 初始化mViewStrategy mViewGift,以及里面的控件样式的
		RecommendedviewPager(null);
		
		// Second tab bar copy laid over the scroll content, hidden until onScrollFast sees the
		// scroll pass the header.
		gift_tab_select_layout2 = (LinearLayout) findViewById(R.id.gift_tab_select_layout2);
		FrameLayout.LayoutParams tabLayout2Params = (FrameLayout.LayoutParams) gift_tab_select_layout2.getLayoutParams();
		tabLayout2Params.height = mTabHeight + 4;
		gift_tab_select_layout2.setVisibility(View.INVISIBLE);
		
		// Views are looked up inside gift_tab_select_layout2 because both copies use the same ids.
		mRecommendTab2 = (LinearLayout) gift_tab_select_layout2.findViewById(R.id.recommend_tab);
		LinearLayout.LayoutParams recommendTabParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mTabHeight);
		mRecommendTab2.setLayoutParams(recommendTabParams2);

		mRecommendedStrategy2 = (TextView) gift_tab_select_layout2
				.findViewById(R.id.recommended_strategy);
		mRecommendedStrategy2.setText(R.string.good_shop_all_gifts);
		mRecommendedStrategy2.setTextSize(TypedValue.COMPLEX_UNIT_PX,mTitleSize);
		mRecommendedStrategy2.setTextColor(color_red);
		mRecommendedStrategy2.setOnClickListener(new MyOnClickListener(
				TAB_STRATEGY));
		mRecommendedGift2 = (TextView) gift_tab_select_layout2
				.findViewById(R.id.recommended_gift);
		mRecommendedGift2.setText(R.string.good_shop_brand_introduction);
		mRecommendedGift2.setOnClickListener(new MyOnClickListener(TAB_GIFT));
		mRecommendedGift2.setTextSize(TypedValue.COMPLEX_UNIT_PX,mTitleSize);
		mFootPrintGift2 = (TextView) gift_tab_select_layout2.findViewById(R.id.footprint_gift);
		mFootPrintGift2.setText(R.string.string_recommended_footprint);
		mFootPrintGift2.setOnClickListener(new MyOnClickListener(TAB_FOOTPRINT));
		mFootPrintGift2.setTextSize(TypedValue.COMPLEX_UNIT_PX,mTitleSize);
		
		mImgViewTabNow2 = (ImageView) gift_tab_select_layout2.findViewById(R.id.animation_pic);
		RelativeLayout.LayoutParams tabImageParams2 = new RelativeLayout.LayoutParams(one, 4);
		mImgViewTabNow2.setLayoutParams(tabImageParams2);
	}
	
	/**
	 * Sets up the title bar; its right-hand button opens a popup menu and its back button returns
	 * to the recommend screen.
	 */
	private void initTittle() {
		mPersonageTitle = (GiftTitleBarView) findViewById(R.id.gift_personage_title);
		mPersonageTitle.setTitleMidText(R.string.good_shop_home_page);// 精品店首页
		mPersonageTitle.setTitleOperationShow(true); // 设置标题右侧按钮可见
		// The later false call leaves the right-hand button hidden.
		mPersonageTitle.setTitleOperationShow(false); // 设置标题右侧按钮不可见
		mPersonageTitle.setTitleMidTextColor(getResources().getColor(
				R.color.common_color_black2_text));
		mPersonageTitle.setTitleBackground(R.color.common_color_white, true);
		mPersonageTitle
				.setTitleBackImageRes(R.drawable.happy_title_back_normal);
		mPersonageTitle.setTitleOperaImageRes(R.drawable.icon_threedot);
		mPersonageTitle.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {
			@Override
			public void onTitleOperationClickListener() {
				// The popup is built lazily on the first tap and reused after that.
				if (mPopup == null) {
					groupOldPopupWindow();
				}
				mPopup.showPopup(mPersonageTitle);
			}

			@Override
			public void onTitleBackClickListener() {
				backGoodShopRecommend();
			}
		});

	}
	
	// 返回键操作
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key goes through backGoodShopRecommend, and super.onKeyDown is still called
		// afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backGoodShopRecommend();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Brings an existing GoodShopRecommend to front instead of making a new one, passes it page-1
	 * as the index, plays a slide animation and closes this screen.
	 */
	public void backGoodShopRecommend(){
		Intent intent = new Intent();
		intent.setClass(mContext, GoodShopRecommend.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra(YoungMainActivity.EXTRA_INDEX, page-1);
		startActivity(intent);
		((Activity)mContext).overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
		finish();
	}

	private void groupOldPopupWindow() {
		// One popup entry with one icon; position 0 opens SetPermissionActivity and any click
		// hides the popup.
		int[] oldIcon = { R.drawable.icon_window_authority };
		mPopup = new GroupPopupWindow(mContext, getResources()
				.getStringArray(R.array.set_view_permissions), oldIcon);
		mPopup.setItemClick(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position == 0) {// 查看权限
					Intent intent = new Intent(mContext, SetPermissionActivity.class);
					startActivity(intent);
				}
				mPopup.hiddenPopup();
			}
		});
	}

	// 第一级页面有两页View(推荐攻略和推荐礼物)（为Viewpage设置适配器）
	private ArrayList<View> arrayRecommendedView() {
		// Inflates both pages with no parent, so each is added to the ViewPager later by
		// instantiateItem.
		LayoutInflater li = LayoutInflater.from(this);
		mViewRecommendedStrategy = li.inflate(R.layout.good_shop_deteil, null);
		mViewRecommendedGift = li.inflate(
				R.layout.gift_recommended_gift_page_for_person, null);
		
		// 推荐攻略
		mListStrategy = (GiftStrategyListView) mViewRecommendedStrategy
				.findViewById(R.id.gift_recommend_strategy_common);
		mWebview = (WebView) mViewRecommendedStrategy.findViewById(R.id.webview_goodshop);
		// 让网页自适应屏幕大小。
		WebSettings mWebSettings = mWebview.getSettings();
		// Wide viewport with overview mode scales the web page to the screen width; cache and
		// history are cleared before loading.
		mWebSettings.setUseWideViewPort(true);
		mWebSettings.setLoadWithOverviewMode(true);
		mWebview.setFocusable(false);// 去焦点
		mWebview.clearCache(true);// 去缓存
		mWebview.clearHistory();
		//网页地址
		mWebview.loadUrl("http://shop.example/index.php/Mobile/Store/getStoreDetail?sid="+storeId);
		// 加载网页
		mWebview.setWebChromeClient(new WebChromeClient() {
					@Override
					public void onProgressChanged(WebView view, int newProgress) {
						// Each progress tick measures content height times scale, e.g. 1200 at
						// scale 2.0 gives 2400, and posts a message so the main thread resizes the
						// pages.
						webHeight = (int) (view.getContentHeight() * view.getScale());
						Message message = mMyHandler.obtainMessage( HANDLER_SET_LAYOUT_PARAMS);
						mMyHandler.sendMessage(message);
					}
				});
		mListStrategy.setOnStrategyItemClickListener(this);
		mListStrategy.setFromMyCollect(true);
		// The list is set to behave as in the collect screen and the layout takes height 169 with
		// width 170 for the empty-state icon.
		mListStrategy.setTextBgVisible(2);
		mComtentStrategy = (FrameLayout) mViewRecommendedStrategy
				.findViewById(R.id.fram_strategy);
		// Empty-state frame shown by StrategyAsyncTask when no strategies are loaded.
		mNoStrategy = (FrameLayout) mViewRecommendedStrategy
				.findViewById(R.id.no_strategy_or_gift);
		mNoStrategyIcon = (ImageView) mViewRecommendedStrategy
				.findViewById(R.id.favourite_normal);
		mNoStrategyText = (TextView) mViewRecommendedStrategy
				.findViewById(R.id.favourite_state_text);
		mNoStrategyIcon.getLayoutParams().height = mHeight169;
		mNoStrategyIcon.getLayoutParams().width = mWedth170;
		mNoStrategyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize46);
		mNoStrategyText.setPadding(0, mPadding50, 0, 0);
		mNoStrategyText.setText(R.string.text_no_strategy);
		// 推荐礼物
		mCommondityGridviewLayout = (LinearLayout) mViewRecommendedGift
				.findViewById(R.id.gift_commondity_gridview_layout2);
		mNoStrategy1 = (FrameLayout) mViewRecommendedGift
				.findViewById(R.id.no_strategy_or_gift);
		// Gift empty state is pushed down by the 420-level padding.
		mNoStrategy1.setPadding(0, mPadding420, 0, 0);
		mNoStrategyIcon1 = (ImageView) mViewRecommendedGift
				.findViewById(R.id.favourite_normal);
		mNoStrategyText1 = (TextView) mViewRecommendedGift
				.findViewById(R.id.favourite_state_text);
		mNoStrategyIcon1.getLayoutParams().height = mHeight169;
		mNoStrategyIcon1.getLayoutParams().width = mWedth170;
		mNoStrategyText1.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize46);
		mNoStrategyText1.setPadding(0, mPadding50, 0, 0);
		mNoStrategyText1.setText(R.string.text_no_gift);
		LinearLayout.LayoutParams gridview_params = (LinearLayout.LayoutParams) mCommondityGridviewLayout.getLayoutParams();
		// Starting grid height of five screen widths plus 5; setLayoutParams replaces it once
		// counts are known.
		gridview_params.height = mScreenWidth * 5 + 5;
		mCommondityGridView = (GroupDetailGridView) mViewRecommendedGift.findViewById(R.id.gift_commondity_gridview2);
		mCommondityGridView.setFocusable(false);
		// Created with a null list; updataList fills it when goods arrive.
		mCommondityAdapter = new GoodShopAllGiftCommondityGridAdapter(this, null, mScreenWidth, mColumnWidth,mColumnHeight);
		mCommondityAdapter.setFromCollectGift(true);
		mCommondityGridView.setAdapter(mCommondityAdapter);
		mCommondityGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Grid position indexes mCommodityList directly, so the adapter must show that
				// same list in the same order.
				GoodShopMode model = mCommodityList.get(position);
				onImageClickListener(position, model);
			}
		});
		mCommondityAdapter.setOnCommondityClickListener(this);
		ArrayList<View> views = new ArrayList<View>();
		views.add(mViewRecommendedGift);
		// Gift page first and web page second, matching the currIndex 0 and 1 branches in
		// setLayoutParams.
		views.add(mViewRecommendedStrategy);
		return views;
	}
	
	 /**
	  * Returns null when day is null or empty; otherwise spans start at name's length and run day
	  * length plus one characters, made 1.5 times larger and red. E.g. name "Amy" and day "12"
	  * span characters 3 to 6 of text. text must be at least that long and name must be non-null.
	  */
	 public static SpannableString setBirthdayTextSpanStyle(Context context,
         String name, String day, String text) {
     SpannableString string = null;
     if (day != null && !day.equals("")) {
         int nameLength = name.length();
         int dayLength = day.length();
         int dayEndIndex = nameLength + dayLength + 1;
         string = new SpannableString(text);
         RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.5f);
         string.setSpan(sizeSpan, nameLength, dayEndIndex,
                 Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
         ForegroundColorSpan colorSpan = new ForegroundColorSpan(context
                 .getResources().getColor(R.color.common_color_red));
         string.setSpan(colorSpan, nameLength, dayEndIndex,
                 Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
     } else {
         string = null;
     }
     return string;
 }

	@Override
	public void onResume() {
		// Rereads the account on each resume but fills mImei and mLoginUserJid only while either
		// is still null, so values set once stay unchanged.
		mAccountModel = mAccountCtrl.getAccountInfo(GoodShopDetail.this, false);
		if (mAccountModel != null) {
			if (mImei == null || mLoginUserJid == null) {
				mImei = mAccountModel.getImei();
				mLoginUserJid = mAccountModel.user_jid;
				// Here an empty extra also counts as the user's own page.
				if ((getIntent().getStringExtra(EXTRA_USERJID) == null)|| (getIntent().getStringExtra(EXTRA_USERJID).length() == 0)) {
					mContactUserJid = mLoginUserJid; // 表示查看自己
				}
			}
		}
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the goods request still in flight, so its callback does not run after destroy.
		TheApplication.getInstance().cancelPendingRequests("getGoodShopChoice");
	}

	// 推荐攻略，推荐礼物界面设置viewpage 适配器
	private void RecommendedviewPager(ArrayList<View> views) {
			// Pages are built once and cached in mViews; the adapter adds and removes those same
			// views instead of inflating new ones.
			mViews = arrayRecommendedView();
			mGridViewRecommended.setAdapter(new PagerAdapter() {
				@Override
				public boolean isViewFromObject(View view, Object object) {
					// Each page object is the view itself, so identity comparison is enough.
					return view == object;
				}

				@Override
				public int getCount() {
					// Two pages, from arrayRecommendedView.
					return mViews.size();
				}

				@Override
				public void destroyItem(View container, int position, Object object) {
					((ViewPager) container).removeView(mViews.get(position));
				}

				@Override
				public Object instantiateItem(View container, int position) {
					((ViewPager) container).addView(mViews.get(position));
					return mViews.get(position);
				}
			});
	}

	// 礼物列表作为网格显示，且有点击监听事件
	@Override
	public void onImageClickListener(int position, GoodShopMode model) {
		// Records the position and opens the item's buy link.
		mGiftPosition = position;
		toTaoBao(model,position);
	}
	
	// 礼物列表作为网格显示，且有点赞事件
	@Override
	public void onLikeClickListener(int position, GoodShopMode model, boolean isCheck, int status) {
	}
	
	private void toTaoBao(final GoodShopMode gift,int option){
		 // Does nothing unless the item has a non-empty buy link.
		 if (gift != null && gift.buylink!= null&&gift.buylink.length() > 0) {
				Intent intent = new Intent();
				String buyLink = gift.buylink;
				Uri content_url;
				try {
					content_url = Uri.parse(buyLink);
					// If the hard-coded package is installed, the link opens in that app's browser
					// activity; otherwise, or on any exception during the launch, it opens in an
					// in-app page titled with the commodity details string.
					if (CommonUtil.getInstalledState("com.taobao.taobao",mContext)) {
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(content_url);
						intent.setClassName("com.taobao.taobao","com.taobao.browser.BrowserActivity");
						mContext.startActivity(intent);
					} else {
						CommonUtil.loadUrl(mContext,getString(R.string.commodity_details),buyLink);
					}
				} catch (Exception e) {
					CommonUtil.loadUrl(mContext,getString(R.string.commodity_details),buyLink);
				}
			}
	}

	@Override
	public void onStrategyItemClick(int position, StrategyModel model) {
		// Saves the position so onActivityResult can update the same entry, then opens the detail
		// screen expecting a result.
		mStrategyPosition = position;
		Intent intent = new Intent(GoodShopDetail.this,StrategyDetailActivity.class);
		intent.putExtra("StrategyModel", model);
		startActivityForResult(intent, REQUEST_CODE_STRATEGY_DETAILS);
	}

	@Override
	public void onStrategyLikeClick(int position, StrategyModel model,
			boolean isCheck, int status, int collectionCount) {

	}

	@Override
	public void onNoLoginWarn() {
		// Sends a user who is not logged in to the account screen.
		Intent intent = new Intent(GoodShopDetail.this, AccountMainActivity.class);
		startActivity(intent);
	}

	// 推荐攻略页面和推荐礼物页面顶部tab的单击事件
	public class MyOnClickListener implements View.OnClickListener {

		/**
		 * Page index this tab selects; one instance is made for each tab in each tab bar copy.
		 */
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			// Only changes the page; colours, indicator and heights are updated in onPageSelected.
			if (GoodShopDetail.this.currIndex != index) {
				mGridViewRecommended.setCurrentItem(index); // 设置当前活动页Pager
			}
		}
	}

	// 为Viewpage设置change监听
	public class MyOnOnPageChangeListener implements ViewPager.OnPageChangeListener {
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Recolours both tab bar copies: the selected tab red, the others gray.
			switch (position) {
			case 0:
				mRecommendedStrategy.setTextColor(color_red);
				mRecommendedGift.setTextColor(color_gray);
				mFootPrintGift.setTextColor(color_gray);
				mRecommendedStrategy2.setTextColor(color_red);
				mRecommendedGift2.setTextColor(color_gray);
				mFootPrintGift2.setTextColor(color_gray);
				break;
			case 1:
				mRecommendedGift.setTextColor(color_red);
				mRecommendedStrategy.setTextColor(color_gray);
				mFootPrintGift.setTextColor(color_gray);
				mRecommendedGift2.setTextColor(color_red);
				mRecommendedStrategy2.setTextColor(color_gray);
				mFootPrintGift2.setTextColor(color_gray);
				break;
			case 2:
				mFootPrintGift.setTextColor(color_red);
				mRecommendedGift.setTextColor(color_gray);
				mRecommendedStrategy.setTextColor(color_gray);
				mFootPrintGift2.setTextColor(color_red);
				mRecommendedGift2.setTextColor(color_gray);
				mRecommendedStrategy2.setTextColor(color_gray);
				break;
			default:
				break;

			}
			// The animation must be built before currIndex is updated, since it starts from the
			// old page, e.g. 0 to 1 with one = 540 slides from 0 to 540.
			Animation animation = new TranslateAnimation(one * currIndex, one
					* position, 0, 0);
			currIndex = position;
			// Keeps the indicator at its end position after the animation.
			animation.setFillAfter(true);
			animation.setDuration(300);
			mImgViewTabNow.startAnimation(animation);
			mImgViewTabNow2.startAnimation(animation);

			// Each page needs its own height inside the scroll view, so heights are recomputed for
			// the new page.
			setLayoutParams(mStrategyList.size(),mCommodityList.size(),mDynamicList.size());
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			// If the user has scrolled past the header, the scroll is pinned at the header bottom
			// so the new page starts just below the tab bar.
			if (mScrollY >= mScrollCoordinateY) {
				mScrollView.scrollTo(0, mScrollCoordinateY);
			}
		}
	}

	private class MyHandler extends Handler {
		public MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// Handles UI updates on the main thread: toasts for failed collect operations, item
			// removal, footprint rebuild and height recompute.
			super.handleMessage(msg);
			switch (msg.what) {
			case HANDLER_ADD_COLLECTION_FAIL:
				RuyiToast.show(GoodShopDetail.this, R.string.gift_add_collect_fail);
				break;

			case HANDLER_DEL_COLLECTION_FAIL:
				RuyiToast.show(GoodShopDetail.this, R.string.gift_del_collect_fail);
				break;

			case HANDLER_REFRESH_GIFT_COLLECTION: // 刷新礼物收藏信息
				if (mCommodityList != null && mCommodityList.size() > 0) {
					// arg1 is the position of the gift to remove; the guard skips empty lists.
					int giftPoaition = msg.arg1;
					mCommodityList.remove(giftPoaition);
					mCommondityAdapter.refreshGiftAdapter();
					int giftCount = mCommodityList.size();
					if (giftCount > 0) {
						// Tab label shows the remaining count, or the plain label when none
						// remain.
						mRecommendedGift.setText(getString(R.string.string_like_gift_with_num,giftCount));
						mRecommendedGift2.setText(getString(R.string.string_like_gift_with_num,giftCount));
					} else {
						mRecommendedGift.setText(getString(R.string.string_like_gift));
						mRecommendedGift2.setText(getString(R.string.string_like_gift));
					}
					setLayoutParams(mStrategyList.size(), giftCount,mDynamicList.size());
				}
				break;

			case HANDLER_REFRESH_STRATEGY_COLLECTION: // 刷新攻略收藏信息
				if (mStrategyList != null && mStrategyList.size() > 0) {
					// Same flow for strategies: remove at arg1, refresh, relabel and resize with
					// the new count.
					int strategyPoaition = msg.arg1;
					mStrategyList.remove(strategyPoaition);
					mListStrategy.refreshStrategyAdapter();
					int strategyCount = mStrategyList.size();
					if (strategyCount > 0) {
						mRecommendedStrategy.setText(getString(R.string.string_like_strategy_with_num,strategyCount));
						mRecommendedStrategy2.setText(getString(R.string.string_like_strategy_with_num,strategyCount));
					} else {
						mRecommendedStrategy.setText(getString(R.string.string_like_strategy));
						mRecommendedStrategy2.setText(getString(R.string.string_like_strategy));
					}
					setLayoutParams(strategyCount, mCommodityList.size(),mDynamicList.size());
				}
				break;

			case MSG_REFRESH_REDENVELOPE_LIST:
				uodataMyFootPrint();
				setLayoutParams(mStrategyList.size(),mCommodityList.size(),mDynamicList.size());
				break;
			case HANDLER_SET_LAYOUT_PARAMS:
				// No break here, but control only falls into default, which just breaks.
				setLayoutParams(mStrategyList.size(),mCommodityList.size(),mDynamicList.size());
			default:
				break;
			}
		};
	};
	
	/**
	 * Rebuilds the footprint container with one generated view per mDynamicList entry; does
	 * nothing while the container is null.
	 */
	private void uodataMyFootPrint(){
		if(mMyFootPrintLn!=null){
			mMyFootPrintLn.removeAllViews();
		}
		if(mMyFootPrintLn!=null){
			// 根据List的大小来决定创建个数
			for(int k =0;k<mDynamicList.size();k++){
				View view = generateListViewBySection();
				mMyFootPrintLn.addView(view);
			}
		}
	}
	
	private View generateListViewBySection() {
		
		// Inflater is obtained on first use and kept.
		if(mInflater == null) {
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		View view = mInflater.inflate(R.layout.footprint_view_layout, null);
		if(mDynamicList!=null&&mDynamicList.size()>0){
			// When the list is non-empty, each generated view gets a vertical RecyclerView over
			// the whole mDynamicList; mMyRecyclerView and mListAdapter end up holding the last one
			// built.
			mMyRecyclerView = (MyRecyclerView) view.findViewById(R.id.dynamic_list);
			LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
			linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
			mMyRecyclerView.setLayoutManager(linearLayoutManager);
			mListAdapter = new CollectListAdapter(this, mDynamicList, mHeightManager, mFontManagerImpl);
			mMyRecyclerView.setAdapter(mListAdapter);
		}
		return view;
        }

	public List<StrategyModel> getStrategyList(
			List<CollectStrategyModel> modelList) {
		// Copies id, name, picture URL, favourite count, description and create date; null or
		// empty input gives an empty list, never null.
		List<StrategyModel> strategyList = new ArrayList<StrategyModel>();
		if (modelList != null && modelList.size() > 0) {
			StrategyModel strategyModel;
			for (CollectStrategyModel model : modelList) {
				strategyModel = new StrategyModel();
				strategyModel.setStrategyId(model.getCollectStrategyId());
				strategyModel.setStrategyName(model.getCollectName());
				strategyModel.setStrategyPicUrl(model.getCollectPicUrl());
				strategyModel.setStrategyFavoriteCount(model
						.getCollectFavoritecount());
				strategyModel.setStrategyDescription(model
						.getCollectDescription());
				strategyModel.setStrategyCreateDate(model.getCollectCreatedate());
				strategyList.add(strategyModel);
			}
		}
		return strategyList;
	}

	public List<GiftModel> getGiftList(List<CollectGiftModel> modelList) {
		// Same conversion for gifts, also copying price, buy link, comment count and share count;
		// null or empty input gives an empty list.
		List<GiftModel> giftList = new ArrayList<GiftModel>();
		if (modelList != null && modelList.size() > 0) {
			GiftModel giftModel;
			for (CollectGiftModel model : modelList) {
				giftModel = new GiftModel();
				giftModel.setGiftId(model.getCollectGiftId());
				giftModel.setGiftName(model.getCollectName());
				giftModel.setGiftPicUrl(model.getCollectPicUrl());
				giftModel.setGiftPrice(model.getCollectPrice());
				giftModel.setGiftBuyLink(model.getCollectBuyLink());
				giftModel.setGiftDescription(model.getCollectDescription());
				giftModel.setGiftCreateDate(model.getCollectCreatedate());
				giftModel.setGiftFavoriteCount(model.getCollectFavoritecount());
				giftModel.setGiftCommentCount(model.getCollectCommentcount());
				giftModel.setGiftShareCount(model.getCollectSharecount());
				giftList.add(giftModel);
			}
		}
		return giftList;
	}
    private int mBuyGiftHeight;
	private void setLayoutParams(int strategySize, int likeSize,int footprintSize) {
		// Footprint height is count times item plus gap; gift rows are the count halved and
		// rounded up, e.g. 5 items give 3 rows.
		int footprintHeight = (mFootPrintItemHigh * footprintSize) + (mHigh10 * footprintSize);
		int strategyHeight = mStrategyItemHeight * strategySize;
		int remainder = likeSize % 2;
		int multiple = likeSize / 2;
		if (remainder > 0) {
			multiple = multiple + 1;
		}
		// Rows times column height plus a margin above, between and below, e.g. 3 rows of 765 with
		// margin 20 give 2295 + 80 = 2375; 0 items give one margin.
		int likeHeight = (mColumnHeight * multiple)
				+ ((multiple + 1) * mGridMarginSize);
		LogUtil.e("---likeHeight---", ""+likeHeight);
		LogUtil.e("---strategyHeight---", ""+strategyHeight);
		LogUtil.e("---strategySize---", ""+strategySize);
		LogUtil.e("---mScreenHeight---", ""+mScreenHeight);
		// A strategy height at or below half the screen is raised to half the screen plus the
		// 169-level height, and footprint height is floored at the screen height.
		if (strategyHeight <= mScreenHeight / 2) {
			strategyHeight = mScreenHeight / 2 + mHeight169;
		}
		// 足迹高度
		if (footprintHeight <= mScreenHeight) {
			footprintHeight = mScreenHeight;
		}
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, likeHeight);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, likeHeight);
		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, footprintHeight);
		// The grid container always takes the computed gift height, whichever page is shown.
		mCommondityGridviewLayout.setLayoutParams(params2);
		if (currIndex == 0) {// 全部礼物
            // On the gift page the pager takes the grid height and the pull layout gets state
            // false.
            mPullToRefreshLayout.setRefreshState(false);//更改mPullToRefreshLayout状态
            mGiftRrecommendedLayout.setLayoutParams(params1);
		} else if (currIndex == 1) {// 品牌介绍
            // On the brand page both the strategy frame and the pager take webHeight, which stays
            // 0 until the WebView first reports progress.
            mPullToRefreshLayout.setRefreshState(true);//更改mPullToRefreshLayout状态
            LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) mComtentStrategy.getLayoutParams();
            params4.width = LinearLayout.LayoutParams.MATCH_PARENT;
				params4.height = webHeight;
				LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, webHeight);
				mGiftRrecommendedLayout.setLayoutParams(params5);
		} else if (currIndex == 2) {//脚印
		}
	}

	/**
	 * Loads strategies off the main thread and applies them on it.
	 */
	private class StrategyAsyncTask extends
			AsyncTask<String, Void, List<StrategyModel>> {
		@Override
		protected void onPostExecute(List<StrategyModel> strategyList) {
			super.onPostExecute(strategyList);
			// Results for a finishing activity are dropped.
			if (!isFinishing()) {
				mStrategyList = strategyList;
				// A non-empty list shows the list and a counted label; otherwise the empty state
				// and the plain label are shown.
				if (mStrategyList != null && mStrategyList.size() > 0) {
					mStrategyListSize = mStrategyList.size();
					mComtentStrategy.setVisibility(View.VISIBLE);
					mNoStrategy.setVisibility(View.GONE);
					mRecommendedStrategy.setText(getString(R.string.string_like_strategy_with_num,mStrategyListSize));
					mRecommendedStrategy2.setText(getString(R.string.string_like_strategy_with_num,mStrategyListSize));
				} else {
					mStrategyListSize = 0;
					mRecommendedStrategy.setText(getString(R.string.string_like_strategy));
					mRecommendedStrategy2.setText(getString(R.string.string_like_strategy));
					mNoStrategy.setVisibility(View.VISIBLE);
					mComtentStrategy.setVisibility(View.GONE);
				}
				// Heights are recomputed before the list adapter is updated.
				setLayoutParams(mStrategyListSize, mCommodityList.size(),mDynamicList.size());
				mListStrategy.updataStrategyList(mStrategyList, true);
				mStrategyTask = null;
			}
		}

		@Override
		protected List<StrategyModel> doInBackground(String... string) {
			List<StrategyModel> strategyList = new ArrayList<StrategyModel>();
			// Requires mLoginUserJid to be non-null; it decides whether the viewed user is the
			// logged-in one.
			if (mLoginUserJid.equals(mContactUserJid)) {// 是查看自己的好友，则先去本地数据库获取信息
				List<CollectStrategyModel> modelList = GiftDBHelper.getStrategyCollection(GoodShopDetail.this);
				modelList.clear();
				if (modelList == null || modelList.size() <= 0) {
					modelList = ChildendUtils.getStrategyFavoriteInfo(
							GoodShopDetail.this, string[0], CommonUtil.MODEL_CHILDrEN);
				}
				strategyList = getStrategyList(modelList);
			} else {// 查看服务器上好友收藏的信息
				List<CollectStrategyModel> modelList = ChildendUtils.getStrategyFavoriteInfo(
						GoodShopDetail.this, string[0], CommonUtil.MODEL_CHILDrEN);
				strategyList = getStrategyList(modelList);
			}
			return strategyList;
		}
	}
	
	/**
	 * 处理返回信息
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK with data is handled.
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			case REQUEST_CODE_STRATEGY_DETAILS: // 返回攻略详情页面
				// If the collection changed, the static listener gets the stored strategy's id and
				// the list is reloaded for the logged-in user.
				boolean isOperation = data.getBooleanExtra("extra_strategy_collection_operation", false);
				if (isOperation) {
					if (mOnDeleteCollection != null) {
						mOnDeleteCollection.OnDeleteStrategyCollection(mStrategyList.get(mStrategyPosition).getStrategyId());
					}
					loadStrategyList(mAccountModel.user_jid);
				} else {
					// Otherwise a changed comment count is written into the stored entry, keeping
					// the current count when the extra is missing.
					boolean isComment = data.getBooleanExtra("extra_strategy_comment_operation", false);
					if (isComment) {
						int commentCount = data.getIntExtra("extra_strategy_comment_count",
								mStrategyList.get(mStrategyPosition).getStrategyCommentCount());
						mStrategyList.get(mStrategyPosition).setStrategyCommentCount(commentCount);
					}
				}
				break;

			default:
				break;
			}
		}
	}
	
	private void loadStrategyList(String userId) {
		// 保持异步查询数据库
		mStrategyTask = new StrategyAsyncTask();
		mStrategyTask.execute(userId);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gift_personage_buy_gift_layout: // 直接跳转到查看TA送的礼物页面
			// Opens the gift search with a one-entry property list under "extra_property_list",
			// then closes this screen.
			List<PropertyModel> extraPropertyList = new ArrayList<PropertyModel>();
			PropertyModel model = new PropertyModel();
			model.setPropertyId("189"); // 189--生日
			model.setPropertyName(getString(R.string.clockType_birthday));
			extraPropertyList.add(model);
			Intent intent = new Intent(this, GiftSearchActivity.class);
			intent.putParcelableArrayListExtra(
					"extra_property_list",
					(ArrayList<PropertyModel>) extraPropertyList);
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onScrollFast(int scrollY) {
		// Shows the floating tab bar once the scroll reaches the header height and hides it above
		// that, changing visibility only when it differs.
		mScrollY = scrollY;
		if (mScrollY >= mScrollCoordinateY) {
			if (gift_tab_select_layout2.getVisibility() == View.INVISIBLE) {
				gift_tab_select_layout2.setVisibility(View.VISIBLE);
			}
		} else {
			if (gift_tab_select_layout2.getVisibility() == View.VISIBLE) {
				gift_tab_select_layout2.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void onScrollLazy(int scrollY) {
		
		mScrollY = scrollY;
		// Distance scrolled past the header; on page 0 it becomes the number of strategy items
		// scrolled past, e.g. 1000 over 470-pixel items gives 2, and 0 above the header.
		int deltaScrolledY = mScrollY - mScrollCoordinateY;
		if (deltaScrolledY > 0) {
			if (currIndex == 0) {
				int itemScrollCount = deltaScrolledY / mStrategyItemHeight;
				mListStrategy.setVisibleItemScope(itemScrollCount);
			}
		} else {
			if (currIndex == 0) {
				mListStrategy.setVisibleItemScope(0);
			}
		}
	}

	/**
	 * Replaces the one static listener shared by all instances.
	 */
	public static void setOnDeleteCollection(OnDeleteCollection onDeleteCollection) {
		mOnDeleteCollection = onDeleteCollection;
	}

	/**
	 * Callback for when a collected strategy or gift is deleted; this screen calls only the
	 * strategy method.
	 */
	public interface OnDeleteCollection {
		void OnDeleteStrategyCollection(String strategyid);

		void OnDeleteGiftCollection(String giftid);
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Only records the layout that later refresh calls target.
		mPullToRefreshLayout = pullToRefreshLayout;
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Loads the next page; mCurrentPage was already advanced by the last non-empty response.
		mPullToRefreshLayout = pullToRefreshLayout;
		getAllGoodShop(storeId);
	}
}
