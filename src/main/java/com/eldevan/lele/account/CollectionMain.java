/*
 * Shows a user's saved strategies and liked gifts on a two-page ViewPager under a header with the
 * user's avatar and display name, for either the logged-in user or the contact whose id is passed
 * as EXTRA_USERJID. onCreate computes pixel sizes, builds the views, then starts two AsyncTasks
 * whose onPostExecute callbacks fill the pages, relabel the tabs with counts and resize the pager
 * through setLayoutParams. Scroll callbacks from PullableScrollView show a floating copy of the
 * tab bar once the header has scrolled away, and page changes recolor both tab bars and slide
 * their indicators together. Detail screens opened for a result can trigger a reload or a comment
 * count update, and deletions are reported to a static OnDeleteCollection listener.
 */
package com.eldevan.lele.account;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.account.AccountController;
import com.eldevan.common.account.AccountDB;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.utils.BitmapUtil;
import com.eldevan.common.widget.GroupPopupWindow;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.database.GiftDBHelper;
import com.eldevan.lele.discovery.SetPermissionActivity;
import com.eldevan.lele.gift.GiftRecommendDetails;
import com.eldevan.lele.gift.GiftSearchActivity;
import com.eldevan.lele.gift.adapter.GiftCommondityGridAdapter2;
import com.eldevan.lele.gift.common.GiftStrategyListView;
import com.eldevan.lele.gift.common.GiftTitleBarView;
import com.eldevan.lele.gift.model.CollectGiftModel;
import com.eldevan.lele.gift.model.CollectStrategyModel;
import com.eldevan.lele.gift.model.GiftModel;
import com.eldevan.lele.gift.model.PropertyModel;
import com.eldevan.lele.gift.model.RedEnvelopeStoreModelList;
import com.eldevan.lele.gift.model.StrategyModel;
import com.eldevan.lele.gift.widget.MyRecyclerView;
import com.eldevan.lele.gift.widget.PullableScrollView;
import com.eldevan.lele.network.ChildendHttp;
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

public class CollectionMain extends BaseActivity implements GiftCommondityGridAdapter2.OnCommondityClickListener,
		GiftStrategyListView.OnStrategyItemClickListener, View.OnClickListener, PullableScrollView.OnScrollListener {
	/**
	 * Message codes handled by MyHandler: 0x01 and 0x03 only show a failure toast, while 0x05 and
	 * 0x06 remove the item at msg.arg1 from the matching list and relabel the tabs.
	 */
	private final int HANDLER_ADD_COLLECTION_FAIL = 0x01;
	private final int HANDLER_DEL_COLLECTION_FAIL = 0x03;
	private final int HANDLER_REFRESH_GIFT_COLLECTION = 0x05;
	private final int HANDLER_REFRESH_STRATEGY_COLLECTION = 0x06;
	/**
	 * Sent by getDynamicFromNetWork after the footprint list has been fetched.
	 */
	protected static final int MSG_REFRESH_REDENVELOPE_LIST = 7;
	/**
	 * Request codes for startActivityForResult, matched in onActivityResult to decide which list
	 * the returned extras apply to.
	 */
	private static final int REQUEST_CODE_GIFT_DETAILS = 200;
	public static final int REQUEST_CODE_STRATEGY_DETAILS = 100;
	/**
	 * Intent extra holding the user id whose collection is shown; when it is absent, the logged-in
	 * user's own collection is shown.
	 */
	public static String EXTRA_USERJID = "extra_userjid";
	private Context mContext;
	private AccountModel mAccountModel;
	private HeightManager mHeightManager;
	private AccountController mAccountCtrl;

	private GiftTitleBarView mPersonageTitle;
	private FontManagerImpl mFontManagerImpl;
	private HeightManager.LELE_MODE mLeleMode;
	/**
	 * Bound to the main looper, so messages posted from background threads can touch views in
	 * handleMessage.
	 */
	private MyHandler mMyHandler = new MyHandler(Looper.getMainLooper());

	private String mLoginUserJid; // 当前登录用户user_jid
	private String mContactUserJid; // 联系人userjid
	private String mImei;

	private int mScreenWidth;
	private int mScreenHeight;
	private int mScrollY;
	private int mMarginSize;
	private int mHeight169;
	private int mWedth170;
	private int mPadding50, mPadding420;
	private int fontSize46;
	private int mHigh10, mFootPrintItemHigh;
	private TextView mNoStrategyText;
	private ImageView mNoStrategyIcon;
	private FrameLayout mComtentStrategy, mNoStrategy;
	private TextView mNoStrategyText1;
	private ImageView mNoStrategyIcon1;
	private FrameLayout mNoStrategy1;

	/**
	 * Static, so one listener is shared by every instance of this activity and stays set until it
	 * is replaced through setOnDeleteCollection.
	 */
	public static CollectionMain.OnDeleteCollection mOnDeleteCollection;// 监听删除攻略和礼物

	private ImageView mImgPreviewBg;
	private ImageView mMyIcon;
	private TextView mBirthdayText;

	private RelativeLayout mMyInfoRl;

	/**
	 * Also used as mScrollCoordinateY, the scroll offset at which the header has fully left the
	 * screen.
	 */
	private int mAdBarHeight;// 顶部栏高度
	private int mMyIconHeight, mBuyGiftHeight;

	private FrameLayout mBirthdayLayout;
	private LinearLayout mBuyGiftLayout, mRecommendTab, mRecommendTab2;
	private FrameLayout mShowData;
	private LinearLayout mLoadding, gift_tab_select_layout2, gift_tab_select_layout1;
	private ProgressView mLoad;
	private LinearLayout mMyFootPrintLn, mGiftRrecommendedLayout, mCommondityGridviewLayout;
	private MyRecyclerView mMyRecyclerView;

	private TextView mRecommendedStrategy, mRecommendedGift, mFootPrintGift;
	private TextView mRecommendedStrategy2, mRecommendedGift2, mFootPrintGift2;
	private ImageView mImgViewTabNow, mImgViewTabNow2; // 动画图片
	private GroupDetailGridView mCommondityGridView;

	private GroupPopupWindow mPopup;

	private GiftStrategyListView mListStrategy;

	private PullableScrollView mScrollView;

	private View mViewRecommendedStrategy, mViewRecommendedGift;
	private ViewPager mGridViewRecommended;
	private LayoutInflater mInflater;
	private List<StrategyModel> mStrategyList = new ArrayList<StrategyModel>();
	private List<GiftModel> mCommodityList = new ArrayList<GiftModel>();

	/**
	 * Half the screen width: both the width of each tab indicator and the distance it moves per
	 * page, e.g. 540 px on a 1080 px wide screen.
	 */
	private int one;// 单个水平动画位移
	/**
	 * Page currently selected in mGridViewRecommended: 0 is strategies and 1 is gifts;
	 * setLayoutParams and onScrollLazy branch on it.
	 */
	private int currIndex = 0;// 当前页卡编号

	private int color_red, color_gray;

	private int mTabHeight;
	private int mStrategyItemHeight;

	/**
	 * Once scrollY reaches this value, the floating tab bar gift_tab_select_layout2 is made
	 * visible.
	 */
	private int mScrollCoordinateY; // 判断悬浮tab是否显示的y距离
	protected List<RedEnvelopeStoreModelList> mMyFootPrintList;

	/**
	 * Remembered on click so that onActivityResult can find the same strategy in mStrategyList
	 * when the detail screen returns.
	 */
	private int mStrategyPosition;// 点击切换到详情的page的item位置
	private StrategyAsyncTask mStrategyTask;
	private CommodityAsyncTask mCommodityTask;
	private int mGridMarginSize, mColumnWidth, mColumnHeight, mMargin;

	/**
	 * Latest list sizes, kept so that each task's onPostExecute can pass the other list's size to
	 * setLayoutParams even while that other task is still running.
	 */
	private int mStrategyListSize = 0;
	private int mCommodityListSize = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.gift_person_home_page_activity);
		mContext = this;
		// The young/parent storage mode selects the layout mode that drives list title sizes.
		if (StorageUtils.getDefaultMode(this) == StorageUtils.MODE_YOUNG) {
			mLeleMode = HeightManager.LELE_MODE.Children;
		} else {
			mLeleMode = HeightManager.LELE_MODE.Parent;
		}
		mHeightManager = TheApplication.mHeightManager;
		mScreenWidth = mHeightManager.getScreenWidth();
		mScreenHeight = mHeightManager.getScreenHeight();

		mMarginSize = mHeightManager.getLeleViewHeight40();
		mAdBarHeight = mHeightManager.getLeleViewHeight450();
		mMyIconHeight = mHeightManager.getLeleViewHeight200();
		mPadding420 = mHeightManager.getLeleViewHeight420();
		mPadding50 = mHeightManager.getLeleViewHeight50();
		mHeight169 = mHeightManager.getLeleViewHeight169();
		mWedth170 = mHeightManager.getLeleViewWidth170();
		mHigh10 = mHeightManager.getLeleViewHeight10();
		mFootPrintItemHigh = mHeightManager.getLeleViewHeight420();

		mFontManagerImpl = TheApplication.mFontManager;
		mAccountCtrl = TheApplication.mAccountController;

		fontSize46 = mFontManagerImpl.getFontSize(FontManagerImpl.TEXT_LEVEL_0_8, false);
		// The buy-gift button is a quarter of the header height and three times as wide, e.g. a
		// 450 px header gives a 112 x 336 px button.
		mBuyGiftHeight = mAdBarHeight / 4;

		// Must be set before initView, which applies it to all six tab labels.
		mTitleSize = mFontManagerImpl.getLeleListTitleSize(mLeleMode);
		one = mScreenWidth / 2;

		mTabHeight = mHeightManager.getLeleViewHeight128();
		mScrollCoordinateY = mAdBarHeight;
		mStrategyItemHeight = mHeightManager.getLeleViewHeight470();
		mGridMarginSize = (int) getResources().getDimension(R.dimen.hyy_margin);
		mMargin = mHeightManager.getLeleViewHeight15();
		// Two grid columns share the width left after three margins, e.g. (1080 - 3 * 30) / 2 =
		// 495 px wide, and 495 * 3 / 2 = 742 px tall with integer division.
		mColumnWidth = (mScreenWidth - mGridMarginSize * 3) / 2;
		mColumnHeight = mColumnWidth * 3 / 2;
		mAccountModel = mAccountCtrl.getAccountInfo(this, false);
		if (mAccountModel != null) {
			mLoginUserJid = mAccountModel.user_jid;
		}
		// Without the extra, the contact id falls back to the logged-in id, which makes the tasks
		// and the title treat the screen as the user's own collection.
		if (getIntent().getStringExtra(EXTRA_USERJID) != null) {
			mContactUserJid = getIntent().getStringExtra(EXTRA_USERJID);
		} else {
			mContactUserJid = mLoginUserJid;

		}
		color_red = getResources().getColor(R.color.common_color_red);
		color_gray = getResources().getColor(R.color.gray);
		// initView must run before the loads start, because the tasks' onPostExecute writes to tab
		// labels, layouts and adapters that initView creates.
		initView();
		loadGiftList(mContactUserJid);
		loadStrategyList(mContactUserJid);

	}

	// 更新足迹信息
	private void uodataMyFootPrint() {
		// Clears the footprint container and then adds one inflated footprint view for each entry
		// in mDynamicList; an empty list leaves the container empty.
		if (mMyFootPrintLn != null) {
			mMyFootPrintLn.removeAllViews();
		}

		if (mMyFootPrintLn != null) {
			for (int k = 0; k < mDynamicList.size(); k++) {
				View view = generateListViewBySection();
				mMyFootPrintLn.addView(view);
			}
		}
	}

	/**
	 * Inflates the footprint layout and, when mDynamicList has entries, binds its vertical
	 * MyRecyclerView to a new CollectListAdapter over the whole list, replacing mMyRecyclerView
	 * and mListAdapter each time it is called.
	 */
	private View generateListViewBySection() {
		if (mInflater == null)
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mInflater.inflate(R.layout.footprint_view_layout, null);
		if (mDynamicList != null && mDynamicList.size() > 0) {
			mMyRecyclerView = (MyRecyclerView) view.findViewById(R.id.dynamic_list);
			LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);// 布局管理器。
			linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
			mMyRecyclerView.setLayoutManager(linearLayoutManager);
			mListAdapter = new CollectListAdapter(this, mDynamicList, mHeightManager, mFontManagerImpl);
			mMyRecyclerView.setAdapter(mListAdapter);
		}
		return view;
	}

	/**
	 * Each call starts a new task and overwrites mCommodityTask, which onPostExecute clears again
	 * when the task finishes.
	 */
	private void loadGiftList(String userId) {
		mCommodityTask = new CommodityAsyncTask();
		mCommodityTask.execute(userId);
	}

	/**
	 * Loads the liked gifts off the main thread and, back on the main thread, updates the gift tab
	 * labels, switches between the grid and the empty placeholder, and resizes the pager.
	 */
	private class CommodityAsyncTask extends AsyncTask<String, Void, List<GiftModel>> {

		@Override
		protected void onPostExecute(List<GiftModel> commodityList) {
			super.onPostExecute(commodityList);
			mCommodityList = commodityList;
			// doInBackground always returns a list, possibly empty, so an empty result takes the
			// placeholder branch and sets the count to 0.
			if (mCommodityList != null && mCommodityList.size() > 0) {
				mCommodityListSize = mCommodityList.size();
				mRecommendedGift.setText(getString(R.string.string_like_gift_with_num, mCommodityListSize));
				mRecommendedGift2.setText(getString(R.string.string_like_gift_with_num, mCommodityListSize));
				mCommondityGridviewLayout.setVisibility(View.VISIBLE);
				mNoStrategy1.setVisibility(View.GONE);
			} else {
				mCommodityListSize = 0;
				mRecommendedGift.setText(getString(R.string.string_like_gift));
				mRecommendedGift2.setText(getString(R.string.string_like_gift));
				mNoStrategy1.setVisibility(View.VISIBLE);
				mCommondityGridviewLayout.setVisibility(View.GONE);
			}
			// mDynamicList starts as an empty list, so before footprints load this passes 0 for
			// them.
			setLayoutParams(mStrategyListSize, mCommodityListSize, mDynamicList.size());
			mCommondityAdapter.updataList(mCommodityList, true);
			mCommodityTask = null;
		}

		@Override
		protected List<GiftModel> doInBackground(String... string) {
			List<GiftModel> tempList = new ArrayList<GiftModel>();
			// For the user's own collection the local database is read first and the server is
			// asked only when it has no rows; a contact's collection always comes from the server.
			if (mLoginUserJid.equals(mContactUserJid)) {
				List<CollectGiftModel> modelList = GiftDBHelper.getGiftCollection(CollectionMain.this);
				if (modelList == null || modelList.size() <= 0) {
					modelList = ChildendUtils.getGiftFavoriteInfo(CollectionMain.this, string[0], CommonUtil.MODEL_CHILDrEN);
				}
				tempList = getGiftList(modelList);
			} else {
				tempList = getGiftList(ChildendUtils.getGiftFavoriteInfo(CollectionMain.this, string[0], CommonUtil.MODEL_CHILDrEN));
			}
			return tempList;
		}

	}

	private void loadStrategyList(String userId) {
		mStrategyTask = new StrategyAsyncTask();
		mStrategyTask.execute(userId);
	}

	/**
	 * Same flow as CommodityAsyncTask for strategies; this task also hides the loading spinner, so
	 * the spinner stays up until the strategy load ends, whatever the gift load does.
	 */
	private class StrategyAsyncTask extends AsyncTask<String, Void, List<StrategyModel>> {

		@Override
		protected void onPostExecute(List<StrategyModel> strategyList) {
			super.onPostExecute(strategyList);
			mStrategyList = strategyList;
			mLoadding.setVisibility(View.GONE);
			mLoad.hideProgress();
			mLoadding.clearAnimation();
			if (mStrategyList != null && mStrategyList.size() > 0) {
				mStrategyListSize = mStrategyList.size();
				mComtentStrategy.setVisibility(View.VISIBLE);
				mNoStrategy.setVisibility(View.GONE);
				mRecommendedStrategy.setText(getString(R.string.string_like_strategy_with_num, mStrategyListSize));
				mRecommendedStrategy2.setText(getString(R.string.string_like_strategy_with_num, mStrategyListSize));
			} else {
				mStrategyListSize = 0;
				mRecommendedStrategy.setText(getString(R.string.string_like_strategy));
				mRecommendedStrategy2.setText(getString(R.string.string_like_strategy));
				mNoStrategy.setVisibility(View.VISIBLE);
				mComtentStrategy.setVisibility(View.GONE);

			}
			setLayoutParams(mStrategyListSize, mCommodityListSize, mDynamicList.size());
			// Passing true to updataStrategyList hands the new list to the strategy view; the tab
			// labels above already show the count.
			mListStrategy.updataStrategyList(mStrategyList, true);
			mStrategyTask = null;
		}

		@Override
		protected List<StrategyModel> doInBackground(String... string) {
			List<StrategyModel> tempList = new ArrayList<StrategyModel>();
			if (mLoginUserJid.equals(mContactUserJid)) {
				List<CollectStrategyModel> modelList = GiftDBHelper.getStrategyCollection(CollectionMain.this);
				if (modelList == null || modelList.size() <= 0) {
					modelList = ChildendUtils.getStrategyFavoriteInfo(CollectionMain.this, string[0], CommonUtil.MODEL_CHILDrEN);
				}
				tempList = getStrategyList(modelList);
			} else {
				tempList = getStrategyList(ChildendUtils.getStrategyFavoriteInfo(CollectionMain.this, string[0], CommonUtil.MODEL_CHILDrEN));
			}

			return tempList;
		}
	}

	/**
	 * Builds the header, the inline tab bar, the two pager pages and a second floating tab bar
	 * whose children have the same ids, so each label and indicator exists twice and is always
	 * updated in pairs.
	 */
	private void initView() {
		initTittle();
		mScrollView = (PullableScrollView) findViewById(R.id.person_home_page_scrollview);
		mScrollView.setOnScrollListener(this);

		mShowData = (FrameLayout) findViewById(R.id.show_data);
		mLoadding = (LinearLayout) findViewById(R.id.loadding_layout);
		mLoad = (ProgressView) findViewById(R.id.loadding);
		mLoadding.setVisibility(View.VISIBLE);
		mLoad.showProgress();

		mBirthdayLayout = (FrameLayout) findViewById(R.id.gift_personage_birthday_layout);
		// These layout params are changed in place without setLayoutParams, so the new sizes rely
		// on the first layout pass that comes after onCreate.
		LinearLayout.LayoutParams birthday_params = (LinearLayout.LayoutParams) mBirthdayLayout.getLayoutParams();
		birthday_params.height = mAdBarHeight;

		mImgPreviewBg = (ImageView) findViewById(R.id.Preview_background);
		mImgPreviewBg.setBackgroundDrawable(BitmapUtil.createRsToDrawable(mContext, R.drawable.pic_collection_head_bg));

		mMyInfoRl = (RelativeLayout) findViewById(R.id.rl_gift_personage_my_info);
		mMyInfoRl.setPadding(0, mHeightManager.getLeleViewHeight110(), 0, mHeightManager.getLeleViewHeight50());

		mMyIcon = (ImageView) findViewById(R.id.gift_personage_my_icon);
		RelativeLayout.LayoutParams icon_params = (RelativeLayout.LayoutParams) mMyIcon.getLayoutParams();
		icon_params.height = mMyIconHeight;
		icon_params.width = mMyIconHeight;
		BitmapUtil.getBitMapFromSdCard(mContext, mMyIcon, mContactUserJid, 2);

		mBirthdayText = (TextView) findViewById(R.id.gift_personage_birthday_text);
		mBirthdayText.setTextSize(TypedValue.COMPLEX_UNIT_PX, TheApplication.mFontManager.getNewsHintSize());
		String s;
		// The display name comes from the account model for the own collection, and from the
		// account database for a contact.
		if (mLoginUserJid.equals(mContactUserJid)) {
			s = mAccountModel.getDisplayName();
		} else {
			s = AccountDB.getDisplayName(mContext, mContactUserJid, mContactUserJid);
		}
		mBirthdayText.setText(s);
		mBuyGiftLayout = (LinearLayout) findViewById(R.id.gift_personage_buy_gift_layout);
		mBuyGiftLayout.setOnClickListener(this);
		FrameLayout.LayoutParams buy_layout_params = (FrameLayout.LayoutParams) mBuyGiftLayout.getLayoutParams();
		buy_layout_params.width = mBuyGiftHeight * 3;
		buy_layout_params.height = mBuyGiftHeight;
		buy_layout_params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		buy_layout_params.rightMargin = mMarginSize;

		gift_tab_select_layout1 = (LinearLayout) findViewById(R.id.gift_tab_select_layout1);
		LinearLayout.LayoutParams tabLayout1Params = (LinearLayout.LayoutParams) gift_tab_select_layout1.getLayoutParams();
		tabLayout1Params.width = LinearLayout.LayoutParams.MATCH_PARENT;
		// The extra 4 px holds the 4 px tab indicator beneath the 128-unit tab row.
		tabLayout1Params.height = mTabHeight + 4;

		mRecommendTab = (LinearLayout) findViewById(R.id.recommend_tab);
		LinearLayout.LayoutParams recommendTabParams = (LinearLayout.LayoutParams) mRecommendTab.getLayoutParams();
		recommendTabParams.height = mTabHeight;

		mRecommendedStrategy = (TextView) findViewById(R.id.recommended_strategy);
		mRecommendedStrategy.setText(R.string.string_like_strategy);
		mRecommendedStrategy.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleSize);
		mRecommendedStrategy.setTextColor(color_red);
		// MyOnClickListener indices must match page order: 0 strategies, 1 gifts, 2 footprints.
		mRecommendedStrategy.setOnClickListener(new MyOnClickListener(0));

		mRecommendedGift = (TextView) findViewById(R.id.recommended_gift);
		mRecommendedGift.setText(R.string.string_like_gift);
		mRecommendedGift.setOnClickListener(new MyOnClickListener(1));
		mRecommendedGift.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleSize);

		mFootPrintGift = (TextView) findViewById(R.id.footprint_gift);
		mFootPrintGift.setText(R.string.string_recommended_footprint);
		mFootPrintGift.setOnClickListener(new MyOnClickListener(2));
		mFootPrintGift.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleSize);

		mImgViewTabNow = (ImageView) findViewById(R.id.animation_pic);
		// The indicator is one tab wide and 4 px tall; onPageSelected moves it by multiples of
		// one.
		RelativeLayout.LayoutParams tabImageParams = new RelativeLayout.LayoutParams(one, 4);
		mImgViewTabNow.setLayoutParams(tabImageParams);

		mGiftRrecommendedLayout = (LinearLayout) findViewById(R.id.gift_recommended_viewPager_layout);
		mGridViewRecommended = (ViewPager) findViewById(R.id.recommended_pager);
		mGridViewRecommended.setOnPageChangeListener(new MyOnOnPageChangeListener());
		ArrayList<View> views = arrayRecommendedView();
		// The pager gets exactly the two views returned by arrayRecommendedView, strategies first.
		RecommendedviewPager(views);

		gift_tab_select_layout2 = (LinearLayout) findViewById(R.id.gift_tab_select_layout2);
		FrameLayout.LayoutParams tabLayout2Params = (FrameLayout.LayoutParams) gift_tab_select_layout2.getLayoutParams();
		tabLayout2Params.height = mTabHeight + 4;
		// The floating tab bar starts hidden; onScrollFast and onPageScrollStateChanged show it
		// once the header has scrolled away.
		gift_tab_select_layout2.setVisibility(View.INVISIBLE);

		// Looked up inside gift_tab_select_layout2 so these fields point at the floating copies
		// and not at the inline tab bar's views with the same ids.
		mRecommendTab2 = (LinearLayout) gift_tab_select_layout2.findViewById(R.id.recommend_tab);
		LinearLayout.LayoutParams recommendTabParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mTabHeight);
		mRecommendTab2.setLayoutParams(recommendTabParams2);

		mRecommendedStrategy2 = (TextView) gift_tab_select_layout2.findViewById(R.id.recommended_strategy);
		mRecommendedStrategy2.setText(R.string.string_like_strategy);
		mRecommendedStrategy2.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleSize);
		mRecommendedStrategy2.setTextColor(color_red);
		mRecommendedStrategy2.setOnClickListener(new MyOnClickListener(0));

		mRecommendedGift2 = (TextView) gift_tab_select_layout2.findViewById(R.id.recommended_gift);
		mRecommendedGift2.setText(R.string.string_like_gift);
		mRecommendedGift2.setOnClickListener(new MyOnClickListener(1));
		mRecommendedGift2.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleSize);

		mFootPrintGift2 = (TextView) gift_tab_select_layout2.findViewById(R.id.footprint_gift);
		mFootPrintGift2.setText(R.string.string_recommended_footprint);
		mFootPrintGift2.setOnClickListener(new MyOnClickListener(2));
		mFootPrintGift2.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleSize);

		mImgViewTabNow2 = (ImageView) gift_tab_select_layout2.findViewById(R.id.animation_pic);
		RelativeLayout.LayoutParams tabImageParams2 = new RelativeLayout.LayoutParams(one, 4);
		mImgViewTabNow2.setLayoutParams(tabImageParams2);
	}

	private void initTittle() {
		mPersonageTitle = (GiftTitleBarView) findViewById(R.id.gift_personage_title);

		// The title text differs between the own collection and a contact's collection.
		if (mLoginUserJid.equals(mContactUserJid)) {
			mPersonageTitle.setTitleMidText(R.string.gift_my_favorite);
			mPersonageTitle.setTitleOperationShow(true);
		} else {
			mPersonageTitle.setTitleMidText(R.string.gift_contact_favorite);
			mPersonageTitle.setTitleOperationShow(false);
		}
		mPersonageTitle.setTitleOperationShow(false);

		mPersonageTitle.setTitleMidTextColor(getResources().getColor(R.color.common_color_black2_text));
		mPersonageTitle.setTitleBackground(R.color.common_color_white, true);
		mPersonageTitle.setTitleBackImageRes(R.drawable.happy_title_back_normal);
		mPersonageTitle.setTitleOperaImageRes(R.drawable.icon_threedot);

		// The popup is built lazily on the first tap of the operation button and reused after
		// that.
		mPersonageTitle.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {
			@Override
			public void onTitleOperationClickListener() {
				if (mPopup == null) {
					groupOldPopupWindow();
				}
				mPopup.showPopup(mPersonageTitle);
			}

			@Override
			public void onTitleBackClickListener() {
				finish();
			}
		});
	}

	/**
	 * popupwindow
	 */
	private void groupOldPopupWindow() {
		// One icon for the single permissions entry; the labels come from the set_view_permissions
		// string array.
		int[] oldIcon = { R.drawable.icon_window_authority };
		mPopup = new GroupPopupWindow(mContext, getResources().getStringArray(R.array.set_view_permissions), oldIcon);

		mPopup.setItemClick(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the first entry opens SetPermissionActivity, and any tap closes the popup.
				if (position == 0) {
					Intent intent = new Intent(mContext, SetPermissionActivity.class);
					startActivity(intent);
				}
				mPopup.hiddenPopup();
			}
		});
	}

	/**
	 * Position of the last gift opened, read back in onActivityResult.
	 */
	private int mGiftPosition;
	private int mTitleSize;

	/**
	 * 我喜欢的攻略和礼物page
	 * 
	 * @return
	 */
	private ArrayList<View> arrayRecommendedView() {

		LayoutInflater li = LayoutInflater.from(this);

		// Inflates the two pager pages, each with its own content view and its own empty-state
		// placeholder whose icon and text are sized the same way.
		mViewRecommendedStrategy = li.inflate(R.layout.gift_recommended_strategy_page, null);
		mViewRecommendedGift = li.inflate(R.layout.gift_recommended_gift_page_for_person, null);

		mListStrategy = (GiftStrategyListView) mViewRecommendedStrategy.findViewById(R.id.gift_recommend_strategy_common);
		mListStrategy.setOnStrategyItemClickListener(this);
		mListStrategy.setFromMyCollect(true);
		mListStrategy.setTextBgVisible(2);

		mComtentStrategy = (FrameLayout) mViewRecommendedStrategy.findViewById(R.id.fram_strategy);
		mNoStrategy = (FrameLayout) mViewRecommendedStrategy.findViewById(R.id.no_strategy_or_gift);
		mNoStrategyIcon = (ImageView) mViewRecommendedStrategy.findViewById(R.id.favourite_normal);
		mNoStrategyText = (TextView) mViewRecommendedStrategy.findViewById(R.id.favourite_state_text);
		mNoStrategyIcon.getLayoutParams().height = mHeight169;
		mNoStrategyIcon.getLayoutParams().width = mWedth170;
		mNoStrategyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize46);
		mNoStrategyText.setPadding(0, mPadding50, 0, 0);
		mNoStrategyText.setText(R.string.text_no_strategy);

		mCommondityGridviewLayout = (LinearLayout) mViewRecommendedGift.findViewById(R.id.gift_commondity_gridview_layout2);

		mNoStrategy1 = (FrameLayout) mViewRecommendedGift.findViewById(R.id.no_strategy_or_gift);
		mNoStrategy1.setPadding(0, mPadding420, 0, 0);
		mNoStrategyIcon1 = (ImageView) mViewRecommendedGift.findViewById(R.id.favourite_normal);
		mNoStrategyText1 = (TextView) mViewRecommendedGift.findViewById(R.id.favourite_state_text);
		mNoStrategyIcon1.getLayoutParams().height = mHeight169;
		mNoStrategyIcon1.getLayoutParams().width = mWedth170;
		mNoStrategyText1.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize46);
		mNoStrategyText1.setPadding(0, mPadding50, 0, 0);
		mNoStrategyText1.setText(R.string.text_no_gift);

		mCommondityGridView = (GroupDetailGridView) mViewRecommendedGift.findViewById(R.id.gift_commondity_gridview2);

		mCommondityGridView.setFocusable(false);

		// The adapter starts with no data; CommodityAsyncTask fills it through updataList.
		mCommondityAdapter = new GiftCommondityGridAdapter2(this, null, mScreenWidth, mColumnWidth, mColumnHeight);

		mCommondityAdapter.setFromCollectGift(true);
		mCommondityGridView.setAdapter(mCommondityAdapter);

		// The clicked position indexes mCommodityList directly, so that list and the adapter's
		// data have to stay in the same order.
		mCommondityGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				GiftModel model = mCommodityList.get(position);
				onImageClickListener(position, model);
			}

		});

		mCommondityAdapter.setOnCommondityClickListener(this);

		// The order here sets the page indices used by currIndex, setLayoutParams and
		// MyOnClickListener.
		ArrayList<View> views = new ArrayList<View>();
		views.add(mViewRecommendedStrategy);
		views.add(mViewRecommendedGift);
		return views;
	}

	private void initData() {

		getDynamicFromNetWork();

	}

	/**
	 * Starts empty rather than null, because several methods call size() on it before any
	 * footprints have loaded.
	 */
	List<DynamicModel> mDynamicList = new ArrayList<DynamicModel>();

	/**
	 * Fetches page mCurrentPage of mPageSize footprint entries on a plain thread, replaces
	 * mDynamicList with the result, and posts MSG_REFRESH_REDENVELOPE_LIST only when the result is
	 * not null.
	 */
	private void getDynamicFromNetWork() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				mDynamicList = ChildendUtils.getMyFootPrintList(mContext, mLoginUserJid, mContactUserJid, mCurrentPage, mPageSize);
				if (mDynamicList != null) {
					mMyHandler.sendEmptyMessage(MSG_REFRESH_REDENVELOPE_LIST);
				}
			}
		}).start();

	}

	/**
	 * Copies each stored collection row into a StrategyModel; null or empty input yields an empty
	 * list, never null, so the tasks' results are never null.
	 */
	public List<StrategyModel> getStrategyList(List<CollectStrategyModel> modelList) {
		List<StrategyModel> tempList = new ArrayList<StrategyModel>();
		if (modelList != null && modelList.size() > 0) {
			for (CollectStrategyModel model : modelList) {
				StrategyModel strategyModel = new StrategyModel();
				strategyModel.setStrategyId(model.getCollectStrategyId());
				strategyModel.setStrategyName(model.getCollectName());
				strategyModel.setStrategyPicUrl(model.getCollectPicUrl());
				strategyModel.setStrategyFavoriteCount(model.getCollectFavoritecount());
				strategyModel.setStrategyDescription(model.getCollectDescription());
				strategyModel.setStrategyCreateDate(model.getCollectCreatedate());
				tempList.add(strategyModel);
			}
		}
		return tempList;
	}

	/**
	 * Same mapping for gifts, carrying price, buy link and the favorite, comment and share counts
	 * into GiftModel; null or empty input yields an empty list.
	 */
	public List<GiftModel> getGiftList(List<CollectGiftModel> modelList) {
		List<GiftModel> tempList = new ArrayList<GiftModel>();
		if (modelList != null && modelList.size() > 0) {
			for (CollectGiftModel model : modelList) {
				GiftModel giftModel = new GiftModel();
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
				tempList.add(giftModel);
			}
		}
		return tempList;
	}

	@Override
	public void onResume() {
		// Reloads the account on each resume, but fills the IMEI and login id only while either
		// one is still null.
		mAccountModel = mAccountCtrl.getAccountInfo(this, false);
		if (mAccountModel != null) {
			if (mImei == null || mLoginUserJid == null) {
				mImei = mAccountModel.getImei();
				mLoginUserJid = mAccountModel.user_jid;
				// A present but empty EXTRA_USERJID is treated here like a missing one, so the
				// contact id is reset to the login id.
				if (getIntent().getStringExtra(EXTRA_USERJID) != null && getIntent().getStringExtra(EXTRA_USERJID).length() != 0) {
				} else {
					mContactUserJid = mLoginUserJid;

				}
			}
		}
		super.onResume();
	}

	@Override
	public void onLikeClickListener(int position, GiftModel model, boolean isCheck, int status) {

	}

	@Override
	public void onStrategyItemClick(int position, StrategyModel model) {
		// Saved so that the result of StrategyDetailActivity can be applied to this row.
		mStrategyPosition = position;
		Intent intent = new Intent(this, StrategyDetailActivity.class);
		intent.putExtra("StrategyModel", model);
		startActivityForResult(intent, REQUEST_CODE_STRATEGY_DETAILS);
	}

	@Override
	public void onStrategyLikeClick(int position, StrategyModel model, boolean isCheck, int status, int collectionCount) {

	}

	@Override
	public void onNoLoginWarn() {
		// Sends a user who is not logged in to the account screen.
		Intent intent = new Intent(this, AccountMainActivity.class);
		startActivity(intent);
	}

	@Override
	public void onImageClickListener(int position, GiftModel model) {
		mGiftPosition = position;
		Intent intent = new Intent(this, GiftRecommendDetails.class);
		intent.putExtra("GiftModel", model);
		startActivityForResult(intent, REQUEST_CODE_GIFT_DETAILS);
	}

	/**
	 * The adapter reuses the prebuilt views: instantiateItem adds the page view and returns that
	 * same view as the key, so isViewFromObject compares by identity.
	 */
	private void RecommendedviewPager(final ArrayList<View> views) {
		mGridViewRecommended.setAdapter(new PagerAdapter() {
			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(views.get(position)); // 删除页卡
			}

			@Override
			public Object instantiateItem(View container, int position) { // 这个方法用来实例化页卡
				((ViewPager) container).addView(views.get(position));// 添加页卡
				return views.get(position);
			}
		});
	}

	/**
	 * Sets the pager container's height to the height of the current page's content, so that the
	 * outer scroll view can scroll through the whole list.
	 */
	private void setLayoutParams(int strategySize, int likeSize, int footprintSize) {
		int footprintHeight = mFootPrintItemHigh * footprintSize + mHigh10 * footprintSize;
		int strategyHeight = mStrategyItemHeight * strategySize;
		int likeHeight;
		// Gifts sit two to a row; an odd count adds a partial row, and that branch also adds one
		// extra margin.
		int remainder = likeSize % 2;
		int rows = likeSize / 2;
		if (remainder > 0) {
			// With 5 gifts, a 742 px cell and a 15 px margin: rows = 2 and remainder = 1, so 742 *
			// 3 + 4 * 15 = 2286 px; 4 gifts give 742 * 2 + 3 * 15 = 1529 px.
			likeHeight = mColumnHeight * (rows + 1) + (rows + 1 + 1) * mMargin;
		} else {
			likeHeight = mColumnHeight * rows + (rows + 1) * mMargin;
		}
		LogUtil.e("---likeHeight---", likeHeight + "");
		LogUtil.e("---strategyHeight---", strategyHeight + "");
		LogUtil.e("---strategySize---", strategySize + "");
		LogUtil.e("---mScreenHeight---", mScreenHeight + "");
		// Content no taller than half the screen is raised to half the screen plus mHeight169,
		// which leaves room for the empty-state icon; on a 1920 px screen that is 960 + 169.
		boolean strategyShort = strategyHeight <= mScreenHeight / 2;
		boolean likeShort = likeHeight <= mScreenHeight / 2;
		if (strategyShort) {
			strategyHeight = mScreenHeight / 2 + mHeight169;
		}
		if (likeShort) {
			likeHeight = mScreenHeight / 2 + mHeight169;
		}
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, strategyHeight);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, likeHeight);
		// The gift grid always gets the gift height, but the pager container takes the height of
		// whichever page is showing.
		mCommondityGridviewLayout.setLayoutParams(params2);
		if (currIndex == 0) {
			// When the showing page is short, the scroll view jumps back to the top so it does not
			// stay scrolled past the end of the shorter content.
			if (strategyShort)
				mScrollView.scrollTo(0, 0);
			mGiftRrecommendedLayout.setLayoutParams(params1);
		} else if (currIndex == 1) {
			if (likeShort)
				mScrollView.scrollTo(0, 0);
			mGiftRrecommendedLayout.setLayoutParams(params2);
		}
	}

	/**
	 * ViewPager切换
	 * 
	 */
	public class MyOnOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {

			// Both tab bars are recolored identically: the selected label turns red and the other
			// two turn gray.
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

			// The animation is built from the old currIndex before that field is updated; moving
			// from page 0 to page 1 with one = 540 slides the indicator from x 0 to x 540.
			TranslateAnimation animation = new TranslateAnimation(one * currIndex, one * position, 0, 0);
			currIndex = position;

			// Both indicators share one animation object, so they always move in step.
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			mImgViewTabNow.startAnimation(animation);
			mImgViewTabNow2.startAnimation(animation);

			// Resizes the pager for the newly selected page, which may be taller or shorter than
			// the previous one.
			setLayoutParams(mStrategyList.size(), mCommodityList.size(), mDynamicList.size());

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			// When a swipe starts or ends while the header is scrolled past, the scroll is pinned
			// at the header's edge and the floating tab bar is kept visible.
			if (mScrollY >= mScrollCoordinateY) {
				mScrollView.scrollTo(0, mScrollCoordinateY);
				if (gift_tab_select_layout2.getVisibility() == View.INVISIBLE) {
					gift_tab_select_layout2.setVisibility(View.VISIBLE);
				}
			} else {
				if (gift_tab_select_layout2.getVisibility() == View.VISIBLE) {
					gift_tab_select_layout2.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results that carry data are applied; cancelled returns leave the lists
		// untouched.
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
				case REQUEST_CODE_STRATEGY_DETAILS:
					boolean isOperation2 = data.getBooleanExtra("extra_strategy_collection_operation", false);
					// After an un-collect on the detail screen, the listener gets the strategy id
					// from the remembered position, and the list is then reloaded from the source.
					if (isOperation2) {
						// 通知攻略删除收藏
						if (mOnDeleteCollection != null) {
							StrategyModel tempModel = mStrategyList.get(mStrategyPosition);
							mOnDeleteCollection.OnDeleteStrategyCollection(tempModel.getStrategyId());
						}
						// 重新加载刷新列表
						loadStrategyList(mContactUserJid);
					} else {
						boolean isComment2 = data.getBooleanExtra("extra_strategy_comment_operation", false);
						if (isComment2) {
							// The current count is the default, so a missing extra leaves the
							// stored count unchanged.
							int commentCount = data.getIntExtra("extra_strategy_comment_count",
									mStrategyList.get(mStrategyPosition).getStrategyCommentCount());
							mStrategyList.get(mStrategyPosition).setStrategyCommentCount(commentCount);
						}
					}
					break;
				case REQUEST_CODE_GIFT_DETAILS:
					// Gift results follow the same rules as strategies, using mGiftPosition and
					// the gift extras.
					boolean isOperation1 = data.getBooleanExtra("extra_gift_collection_operation", false);
					if (isOperation1) {
						// 通知礼物删除收藏
						if (mOnDeleteCollection != null) {
							GiftModel tempModel = mCommodityList.get(mGiftPosition);
							mOnDeleteCollection.OnDeleteGiftCollection(tempModel.getGiftId());
						}
						// 重新加载刷新列表
						loadGiftList(mContactUserJid);
					} else {
						boolean isComment1 = data.getBooleanExtra("extra_gift_comment_operation", false);
						if (isComment1) {
							int commentCount = data.getIntExtra("extra_gift_comment_count",
									mCommodityList.get(mGiftPosition).getGiftCommentCount());
							mCommodityList.get(mGiftPosition).setGiftCommentCount(commentCount);
						}
					}
					break;
			}
		}
	}

	private int mPageSize = 10;
	private int mCurrentPage = 1;
	private CollectListAdapter mListAdapter;
	private TextView mLookMore;
	private GiftCommondityGridAdapter2 mCommondityAdapter;

	// 设置TextView中的文字成分颜色
	public static SpannableString setBirthdayTextSpanStyle(Context context, String name, String day, String birthdayText) {
		SpannableString spannableString = null;
		if (day != null && !day.equals("")) {
			int length = name.length();
			int dayLength = day.length();
			int endLength = length + dayLength + 1;
			spannableString = new SpannableString(birthdayText);
			RelativeSizeSpan sizeSpan = new RelativeSizeSpan((float) 1.5);
			spannableString.setSpan(sizeSpan, length, endLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.common_color_red));
			spannableString.setSpan(colorSpan, length, endLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		return spannableString;
	}

	@Override
	public void onClick(View v) {
		// Only the buy-gift button is registered with this listener, in initView.
		switch (v.getId()) {
			case R.id.gift_personage_buy_gift_layout:
				List<PropertyModel> extraPropertyList = new ArrayList<PropertyModel>();
				PropertyModel model = new PropertyModel();
				// The search screen gets a one-item property list whose name is the birthday
				// label, and this activity then finishes.
				model.setPropertyId("189");
				model.setPropertyName(getString(R.string.clockType_birthday));
				extraPropertyList.add(model);
				Intent intent = new Intent(this, GiftSearchActivity.class);
				intent.putParcelableArrayListExtra("extra_property_list", (ArrayList<? extends Parcelable>) extraPropertyList);
				startActivity(intent);
				finish();

				break;

		}
	}

	private class MyHandler extends Handler {
		public MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case HANDLER_ADD_COLLECTION_FAIL:
					RuyiToast.show(CollectionMain.this, R.string.gift_add_collect_fail);
					break;
				case HANDLER_DEL_COLLECTION_FAIL:
					RuyiToast.show(CollectionMain.this, R.string.gift_del_collect_fail);
					break;

				// Removes the gift at msg.arg1, refreshes the grid, relabels both tabs with the
				// new count (or the plain label at zero) and resizes the pager; an empty list
				// skips all of this.
				case HANDLER_REFRESH_GIFT_COLLECTION:
					if (mCommodityList != null && mCommodityList.size() > 0) {
						int giftPoaition = msg.arg1;
						mCommodityList.remove(giftPoaition);
						mCommondityAdapter.refreshGiftAdapter();
						int giftCount = mCommodityList.size();
						if (giftCount > 0) {
							mRecommendedGift.setText(getString(R.string.string_like_gift_with_num, giftCount));
							mRecommendedGift2.setText(getString(R.string.string_like_gift_with_num, giftCount));
						} else {
							mRecommendedGift.setText(getString(R.string.string_like_gift));
							mRecommendedGift2.setText(getString(R.string.string_like_gift));
						}
						setLayoutParams(mStrategyList.size(), giftCount, mDynamicList.size());
					}
					break;
				// Same steps for strategies, passing the new strategy count to setLayoutParams.
				case HANDLER_REFRESH_STRATEGY_COLLECTION:
					if (mStrategyList != null && mStrategyList.size() > 0) {
						int strategyPoaition = msg.arg1;
						mStrategyList.remove(strategyPoaition);
						mListStrategy.refreshStrategyAdapter();
						int strategyCount = mStrategyList.size();
						if (strategyCount > 0) {
							mRecommendedStrategy.setText(getString(R.string.string_like_strategy_with_num, strategyCount));
							mRecommendedStrategy2.setText(getString(R.string.string_like_strategy_with_num, strategyCount));
						} else {
							mRecommendedStrategy.setText(getString(R.string.string_like_strategy));
							mRecommendedStrategy2.setText(getString(R.string.string_like_strategy));
						}
						setLayoutParams(strategyCount, mCommodityList.size(), mDynamicList.size());
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * 监听删除礼物和攻略
	 */
	public static interface OnDeleteCollection {
		public void OnDeleteGiftCollection(String id);

		public void OnDeleteStrategyCollection(String id);
	}

	public static void setOnDeleteCollection(OnDeleteCollection onDeleteCollection) {
		mOnDeleteCollection = onDeleteCollection;
	}

	public static AccountChangeListener sAccountChangeListener;// 监听帐号变化(礼物页)

	/**
	 * Stores the listener in a static field shared by every instance.
	 */
	public static void setAccountChangeListener(AccountChangeListener listener) {
		sAccountChangeListener = listener;
	}

	// 监听Y坐标的变化，控制悬浮tab的显示
	@Override
	public void onScrollFast(int scrollY) {
		mScrollY = scrollY;
		if (scrollY >= mScrollCoordinateY) {
			if (gift_tab_select_layout2.getVisibility() == View.INVISIBLE) {
				gift_tab_select_layout2.setVisibility(View.VISIBLE);
			}
		} else {
			if (gift_tab_select_layout2.getVisibility() == View.VISIBLE) {
				gift_tab_select_layout2.setVisibility(View.INVISIBLE);
			}
		}
	}

	// 滚动停止后更新攻略列表的可见范围
	@Override
	public void onScrollLazy(int scrollY) {
		mScrollY = scrollY;
		int scrollCut = 0;
		int deltaScrolledY = scrollY - mScrollCoordinateY;
		// Above the header edge, or on the gift page, nothing has scrolled past, so the strategy
		// list scope is set back to 0 on the strategy page.
		if (deltaScrolledY > 0) {
			if (currIndex == 0) {
				// 计算出刚好超出一整个item的时候
				scrollCut = deltaScrolledY / mStrategyItemHeight;
				mListStrategy.setVisibleItemScope(scrollCut);
			}
		} else {
			if (currIndex == 0)
				mListStrategy.setVisibleItemScope(0);

		}

	}

	/**
	 * Fetches the permission status for the given id off the main thread, then stores it in shared
	 * preferences on the main thread.
	 */
	private class GetFrienPermission extends AsyncTask<String, Void, Integer> {

		@Override
		protected Integer doInBackground(String... params) {

			return ChildendHttp.getPermissionStatus(mContext, params[0]);
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			AccountDB.saveFootprintPermissionToSharedPreference(mContext, result);
		}

	}

	/**
	 * Tab label click handler: switches the pager only when a different tab is tapped, and the
	 * page change listener then recolors the labels and moves the indicators.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			if (currIndex != index) {
				mGridViewRecommended.setCurrentItem(index);
			}
		}
	}
}
