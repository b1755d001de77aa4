/*
 * Runs a screen that shows gift and strategy lists under a subscription header, a row of category
 * tabs and a scroll-to-top button. onCreate reads sizes from the application's shared size config
 * and counts from AppSettings; onCreateView then builds and sizes the views and calls loadContent,
 * which shows either the subscription view or a no-network panel. onResume reads the account and
 * starts a SubscribeTask only while none is pending. Favourite toggles from list callbacks are
 * written through GiftDBHelper and reported as message codes to a GiftHandler on the main looper.
 * onActivityResult uses the stored giftIndex and strategyIndex to reconcile favourite and comment
 * changes made on detail screens.
 */
package com.eldevan.lele;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.AppFlavor;
import com.eldevan.common.account.Account;
import com.eldevan.common.account.AccountManager;
import com.eldevan.common.ui.SizeConfig;
import com.eldevan.common.ui.TextSizeHelper;
import com.eldevan.common.ui.UserType;
import com.eldevan.lele.account.AccountChangeListener;
import com.eldevan.lele.account.AccountMainActivity;
import com.eldevan.lele.account.CollectionMain;
import com.eldevan.lele.cache.DataCache;
import com.eldevan.lele.database.GiftDBHelper;
import com.eldevan.lele.gift.GiftRecommendDetails;
import com.eldevan.lele.gift.common.GiftItemListener;
import com.eldevan.lele.gift.common.StrategyItemListener;
import com.eldevan.lele.gift.like.LikeMoreActivity;
import com.eldevan.lele.gift.model.CollectGiftModel;
import com.eldevan.lele.gift.model.GiftModel;
import com.eldevan.lele.gift.model.CollectStrategyModel;
import com.eldevan.lele.gift.model.StrategyModel;
import com.eldevan.lele.gift.widget.OnRefreshListener;
import com.eldevan.lele.gift.widget.OnScrollListener;
import com.eldevan.lele.gift.widget.PullToRefreshLayout;
import com.eldevan.lele.gift.widget.PullableScrollView;
import com.eldevan.lele.group.create.BaseFragment;
import com.eldevan.lele.network.ChildendUtils;
import com.eldevan.lele.gift.model.TitleMode;
import com.eldevan.lele.utils.CommonUtil;
import com.eldevan.lele.strategy.StrategyDetailActivity;
import com.eldevan.lele.strategy.TabScrollView;
import com.eldevan.lele.widget.StrategySubscriptionView;
import com.eldevan.lele.widget.SubscriptionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 礼物页面
 * 
 */
public class GiftFragment extends BaseFragment implements View.OnClickListener, GiftItemListener,
		StrategyItemListener, OnRefreshListener, OnScrollListener, SubscriptionListener {

	/**
	 * Set in onCreate to the hosting activity, and used for network checks, database calls and
	 * intents.
	 */
	Context context;

	/**
	 * Account manager
	 */
	AccountManager accountManager;

	/**
	 * User account
	 */
	Account account;

	private SizeConfig appConfig;

	private TextSizeHelper screenUtil;

	private UserType userType;

	/**
	 * Current account Name
	 */
	String accountName;

	/**
	 * Account Id
	 */
	String accountId;

	/**
	 * The three counts below are read once in onCreate and passed to the subscription view on
	 * every loadContent call.
	 */
	AppSettings settings;

	int newGiftCount;
	int strategyCount;
	int likeCount;

	/**
	 * Data Cache
	 */
	DataCache dataCache;

	private View rootView;

	private int contentHeight;

	/**
	 * Updated by onScrolled, onSubscriptionScroll and onScrollEdge, so it holds whichever offset
	 * was reported last.
	 */
	private int scrollY;

	private int screenWidth;

	/**
	 * Scale height
	 */
	private int scaleHeight;

	/**
	 * column height
	 */
	private int columnHeight;

	/**
	 * Starts as refreshLayout and is replaced in onRefreshLayoutReady; onRefreshProgress always
	 * finishes whichever layout is stored here.
	 */
	private PullToRefreshLayout activeRefreshLayout;

	// 所有控件

	private PullToRefreshLayout refreshLayout;

	private PullableScrollView scrollView;

	StrategySubscriptionView subscriptionView;

	private LinearLayout tabLayout;

	private TabScrollView tabScrollView;

	private LinearLayout tabContainer;

	private RelativeLayout tabIndicatorLayout;

	private RelativeLayout tabShadowLayout;

	private ImageView indicatorImage;

	private RelativeLayout moreColumnsLayout;

	private ImageView moreColumnsButton;

	LinearLayout tabContent;

	private ImageView toTopButton;

	private FrameLayout networkContent;

	private LinearLayout noNetworkView;

	private int toTopSize;

	private int toTopMarginRight;

	private int moreColumnsWidth;

	public ImageView shadeLeft;

	public ImageView shadeRight;

	public ImageView arrowLeft;

	public ImageView arrowRight;

	/**
	 * Request codes that onActivityResult switches on; the like-more screen is started with the
	 * literal code 1 instead.
	 */
	private final int requestStrategy = 100;

	private final int requestGift = 200;

	private List<TitleMode> categories = new ArrayList<TitleMode>();

	/**
	 * Divides the usable width into tab slots, and showCategories builds exactly this many tabs.
	 */
	private int columnCount = 6;

	/**
	 * showCategories marks the tab whose index equals this value as selected.
	 */
	private int selectedIndex = 0;

	/**
	 * 指示器当前所在位置
	 */
	private int indicatorIndex = 0;

	/**
	 * 指示器偏移量
	 */
	private int indicatorOffset;

	/**
	 * 单个分类标签的长度
	 */
	private int itemWidth;

	/**
	 * Indexed by the positions passed to the item click callbacks, so positions must match these
	 * lists.
	 */
	List<StrategyModel> strategyList = new ArrayList<StrategyModel>();
	List<GiftModel> giftList = new ArrayList<GiftModel>();

	private boolean isLoggedIn = false;

	/**
	 * Non-null while a subscription request is pending; clearSubscribeTask resets it, and onResume
	 * starts a new task only when it is null.
	 */
	SubscribeTask subscribeTask;

	/**
	 * Remember the position of the last opened or changed item so onActivityResult knows which
	 * list entry gets the returned comment count.
	 */
	int strategyIndex = 0;
	int giftIndex = 0;

	boolean firstLoad = true;

	/**
	 * Message codes posted to the handler; the strategy codes for added and removed are the gift
	 * codes plus 100 (0 and 100, 2 and 101).
	 */
	private final int giftAdded = 0, strategyAdded = 100, strategyDone = 1,
			giftRemoved = 2, strategyRemoved = 101, operationFailed = 3,
			strategyCommentCode = 4, giftCommentCode = 5, sixCode = 6,
			eightCode = 8, refreshDelayCode = 10;

	/**
	 * Bound to the main looper, so messages posted from callbacks or worker threads are handled on
	 * the UI thread.
	 */
	public GiftHandler handler = new GiftHandler(this, Looper.getMainLooper());

	private boolean isRequesting = false;

	/**
	 * Registered with CollectionMain in onCreate, so account changes there reach this fragment.
	 */
	private AccountChangeListener accountListener = new AccountListener(this);

	public GiftFragment() {
		super();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.to_top:
			toTopButton.setVisibility(View.GONE);
			// Hides the button and jumps the scroll view to the top.
			scrollView.scrollTo(0, 0);
			break;
		case R.id.no_network:
			// Tapping the no-network panel retries: network availability is checked again and the
			// subscription view gets the current login flag.
			loadContent();
			updateSubscriptionState();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();

		appConfig = TheApplication.sizeConfig;
		screenUtil = TheApplication.textSizeHelper;

		// All pixel sizes come from the shared config, so onCreate must run before onCreateView
		// uses them.
		screenWidth = appConfig.getScreenWidth();
		contentHeight = appConfig.getContentHeight();
		scaleHeight = appConfig.getScaleHeight();
		moreColumnsWidth = appConfig.getMoreColumnsWidth();
		toTopMarginRight = appConfig.getToTopMarginRight();
		toTopSize = appConfig.getToTopSize();

		accountManager = AccountManager.getInstance(context);

		// The app flavour picks the user type, which in turn selects the column height.
		if (AppFlavor.getCurrent() == AppFlavor.CHILDREN) {
			userType = UserType.Children;
		} else {
			userType = UserType.Parent;
		}
		columnHeight = screenUtil.getColumnHeight(userType);

		settings = AppSettings.getInstance(context);
		newGiftCount = settings.getNewGiftCount();
		strategyCount = settings.getStrategyCount();
		likeCount = settings.getLikeCount();

		CollectionMain.setAccountChangeListener(accountListener);

		// 40dp of horizontal padding converted to pixels; for example, at density 3 this is 120
		// px.
		float padding = 40.0F * getActivity().getResources()
				.getDisplayMetrics().density;

		// Integer slot width; for example, a 1080 px screen with 120 px padding gives (1080 - 120)
		// / 6 = 160.
		itemWidth = (int) ((screenWidth - padding) / columnCount);

		// Centers the indicator inside one slot; with a 160 px slot and a 60 px indicator the
		// offset is 50.
		indicatorOffset = (itemWidth - appConfig.getIndicatorWidth()) / 2;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_gift, null);
		networkContent = (FrameLayout) rootView.findViewById(R.id.show_data);
		noNetworkView = (LinearLayout) rootView.findViewById(R.id.no_network);

		toTopButton = (ImageView) rootView.findViewById(R.id.to_top);
		// The existing layout params are changed in place, so the cast depends on the button's
		// parent being a FrameLayout.
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) toTopButton
				.getLayoutParams();
		layoutParams.height = toTopSize;
		layoutParams.width = toTopSize;
		layoutParams.rightMargin = toTopMarginRight;
		// The bottom margin equals scaleHeight, the same value used as the tab bar height.
		layoutParams.bottomMargin = scaleHeight;
		toTopButton.setOnClickListener(this);

		// 下拉布局
		refreshLayout = (PullToRefreshLayout) rootView
				.findViewById(R.id.gift_fragment_refresh_layout);
		refreshLayout.setOnRefreshListener(this);
		// Starts a refresh as soon as the view is built, and that same layout becomes the active
		// one.
		refreshLayout.autoRefresh();
		activeRefreshLayout = refreshLayout;

		// 滚动布局
		scrollView = (PullableScrollView) rootView
				.findViewById(R.id.gift_fragment_scrollview);
		scrollView.setOnScrollListener(this);

		// 顶部订阅布局
		subscriptionView = (StrategySubscriptionView) rootView
				.findViewById(R.id.strategy_subscription);
		subscriptionView.setListener(this);

		tabLayout = (LinearLayout) rootView
				.findViewById(R.id.strategyTabLayout2); // 顶部固定切换布局
		tabLayout.getLayoutParams().height = scaleHeight;

		// 下来分类布局
		tabScrollView = (TabScrollView) tabLayout
				.findViewById(R.id.mColumnHorizontalScrollView);

		// 移动的Tab指示器
		indicatorImage = (ImageView) tabLayout
				.findViewById(R.id.animation_picNew);
		RelativeLayout.LayoutParams indicatorLayoutParams = (RelativeLayout.LayoutParams) indicatorImage
				.getLayoutParams();

		// Aligning to the parent's left edge makes the x values in moveIndicator count from that
		// edge.
		indicatorLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		indicatorLayoutParams.width = appConfig.getIndicatorWidth();
		indicatorLayoutParams.height = appConfig.getIndicatorHeight();

		// 分类内容
		tabContent = (LinearLayout) tabLayout
				.findViewById(R.id.mRadioGroup_content);
		// 更多分类
		moreColumnsLayout = (RelativeLayout) tabLayout
				.findViewById(R.id.rl_more_columns);
		moreColumnsLayout.getLayoutParams().width = scaleHeight;
		// 更多分类按钮
		moreColumnsButton = (ImageView) tabLayout
				.findViewById(R.id.button_more_columns);
		android.view.ViewGroup.LayoutParams moreColumnsButtonLayoutParams = moreColumnsButton
				.getLayoutParams();
		moreColumnsButtonLayoutParams.width = moreColumnsWidth;

		moreColumnsLayout.setOnClickListener(new MoreColumnsClickListener(this));

		shadeLeft = (ImageView) tabLayout.findViewById(R.id.shade_left);
		shadeRight = (ImageView) tabLayout.findViewById(R.id.shade_right);
		// With indicatorIndex still 0 this animates from the offset to the same offset, placing
		// the indicator under the first tab without visible motion.
		moveIndicator(0);

		// Needs networkContent, noNetworkView and subscriptionView, all assigned above.
		loadContent();
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The subscription view is released only after the base class has handled the destroy.
		subscriptionView.release();
	}

	@Override
	public void onResume() {
		// The account is read again on every resume, so the login state follows sign-in and
		// sign-out done elsewhere.
		account = accountManager.getAccount(context, false);
		// accountId and accountName are filled only while one of them is missing, and both are
		// taken from account.id.
		if (account != null && (accountId == null || accountName == null)) {
			accountId = account.id;
			accountName = account.id;
		}

		isLoggedIn = account != null;

		// When the first login has not yet been handled and the network is up, a refresh message
		// is posted 30 seconds later.
		if (isLoggedIn) {
			if (!settings.isFirstLoginHandled()
					&& com.eldevan.common.network.NetworkUtil.isAvailable(context)) {
				handler.sendEmptyMessageDelayed(refreshDelayCode, 30000L);
			}
			String accountName = account.id;
			// The null check keeps repeated resumes from starting a second subscription request.
			if (subscribeTask == null) {
				// 没有请求订阅的话才去请求订阅
				subscribeTask = new SubscribeTask(this);
				subscribeTask.execute(accountName);
			}
		}
		super.onResume();
	}

	/**
	 * 改变分类指示器位置
	 */
	private void moveIndicator(int index) {
		// Animates from the old slot to the new one; with itemWidth 160 and offset 50, moving from
		// index 0 to 2 goes from x 50 to x 370.
		TranslateAnimation translateAnimation = new TranslateAnimation(
				indicatorIndex * itemWidth + indicatorOffset, index * itemWidth + indicatorOffset,
				0f, 0f);
		// setFillAfter keeps the indicator at the end position, because the view's layout position
		// itself never changes.
		translateAnimation.setFillAfter(true);
		translateAnimation.setDuration(300);
		indicatorImage.startAnimation(translateAnimation);
		// The next call starts its animation from this stored index.
		indicatorIndex = index;
	}

	private void loadContent() {
		// Exactly one of the two containers is visible after this check.
		if (com.eldevan.common.network.NetworkUtil.isAvailable(context)) {
			networkContent.setVisibility(View.VISIBLE);
			noNetworkView.setVisibility(View.GONE);
			// 顶部订阅布局
			subscriptionView.load(getActivity().getSupportFragmentManager(),
					newGiftCount, strategyCount, likeCount);
		} else {
			networkContent.setVisibility(View.GONE);
			noNetworkView.setVisibility(View.VISIBLE);
			// The retry listener is attached only in the offline branch.
			noNetworkView.setOnClickListener(this);
		}
	}

	/**
	 * 本地没有收藏时从网络同步收藏
	 */
	static void syncCollections(GiftFragment fragment, String accountName) {
		// Gift and strategy favourites are checked separately, each with a null id, and each is
		// fetched from the network only when the local check returns false.
		if (!GiftDBHelper.getHaveGiftCollection(fragment.context, null)) {
			ChildendUtils.getGiftFavoriteInfo(fragment.context, accountName, CommonUtil.MODEL_CHILDrEN);
		}
		if (!GiftDBHelper.getHaveStrategyCollection(fragment.context, null)) {
			ChildendUtils.getStrategyFavoriteInfo(fragment.context, accountName, CommonUtil.MODEL_CHILDrEN);
		}
	}

	/**
	 * These static helpers let other classes change this fragment's fields.
	 */
	static void clearFirstLoad(GiftFragment fragment) {
		fragment.firstLoad = false;
	}

	static void startBackgroundTask(GiftFragment fragment) {
		// Each call starts a new plain thread running GiftFragmentRunnable.
		new Thread(new GiftFragmentRunnable(fragment)).start();
	}

	static void clearSubscribeTask(GiftFragment fragment) {
		fragment.subscribeTask = null;
	}

	public final void updateSubscriptionState() {
		subscriptionView.setLoggedIn(isLoggedIn);
	}

	@Override
	public final void onRefreshProgress(int progress) {
		// Forwards the progress to whichever refresh layout is currently active.
		activeRefreshLayout.refreshFinish(progress);
	}

	@Override
	public final void onGiftItemClick(int position, GiftModel model) {
		// The details screen gets the list entry at position, not the model passed in, and
		// giftIndex records it for onActivityResult.
		giftIndex = position;
		GiftModel gift = giftList.get(position);
		Intent giftRecommendDetailIntent = new Intent(context, GiftRecommendDetails.class);
		giftRecommendDetailIntent.putExtra("GiftModel", gift);
		startActivityForResult(giftRecommendDetailIntent, requestGift);
	}

	@Override
	public final void onGiftCollectionChanged(int position, GiftModel gift,
			boolean isFavorite, int favoriteCount) {
		// 是收藏操作
		if (favoriteCount == 1) {
			if (isFavorite) {
				CollectGiftModel giftCollection = new CollectGiftModel();

				giftCollection.collectGiftId = gift.giftId;
				giftCollection.collectName = gift.giftName;
				giftCollection.collectPicUrl = gift.giftPicUrl;
				giftCollection.collectPrice = gift.giftPrice;
				giftCollection.collectDescription = gift.giftDescription;
				giftCollection.collectBuyLink = gift.giftBuyLink;
				// The stored count is the model's count plus one, counting this new favourite.
				giftCollection.collectFavoritecount = gift.giftFavoriteCount + 1;
				giftCollection.collectCreatedate = gift.giftCreateDate;
				giftCollection.collectCommentcount = gift.giftCommentCount;

				// The row is saved before the message is posted, so the handler runs after the
				// database already holds it.
				GiftDBHelper.saveOneGiftCollection(context, giftCollection);
				Message msg = handler.obtainMessage(giftAdded);
				handler.sendMessage(msg);
			} else {
				GiftDBHelper.deleteGiftCollection(context,
						gift.giftId);
				Message msg = handler.obtainMessage(giftRemoved);
				handler.sendMessage(msg);
			}
		} else {
			if (isFavorite) {
				handler.sendEmptyMessage(operationFailed);
			} else {
				handler.sendEmptyMessage(1);
			}
		}

	}

	@Override
	public final void onStrategyItemClick(int position, StrategyModel m) {
		strategyIndex = position;
		StrategyModel strateg = strategyList.get(position);
		Intent strategyIntent = new Intent(context,
				StrategyDetailActivity.class);
		strategyIntent.putExtra("StrategyModel", strateg);
		startActivityForResult(strategyIntent, requestStrategy);
	}

	@Override
	public final void onStrategyCollectionChanged(int position, StrategyModel strategy,
			boolean isFavorite, int favoriteCount, int flag) {
		// Unlike the gift path, the strategy path records the position here as well.
		strategyIndex = position;
		// 是收藏操作
		if (favoriteCount == 1) {
			if (isFavorite) {
				// Built the same way as the gift collection, with one extra field, userJid.
				CollectStrategyModel strategyCollection = new CollectStrategyModel();
				strategyCollection.collectStrategyId = strategy.strategyId;
				strategyCollection.collectName = strategy.strategyName;
				strategyCollection.collectPicUrl = strategy.strategyPicUrl;
				strategyCollection.collectDescription = strategy.strategyDescription;
				strategyCollection.collectFavoritecount = strategy.strategyFavoriteCount + 1;
				strategyCollection.collectCreatedate = strategy.strategyCreateDate;
				strategyCollection.collectCommentcount = strategy.strategyCommentCount;
				strategyCollection.userJid = strategy.userJid;
				GiftDBHelper.saveOneStrategyCollection(context,
						strategyCollection);
				Message msg = handler.obtainMessage(strategyAdded);
				handler.sendMessage(msg);
			} else {
				GiftDBHelper.deleteStrategyCollection(context,
						strategy.strategyId);
				Message msg = handler.obtainMessage(strategyRemoved);
				handler.sendMessage(msg);
			}
		} else {
			if (isFavorite) {
				handler.sendEmptyMessage(operationFailed);
			} else {
				handler.sendEmptyMessage(1);
			}
		}

	}

	@Override
	public final void onRefreshStart(PullToRefreshLayout pullToRefreshLayout) {
	}

	@Override
	public final void showCategories(List<TitleMode> categories) {
		// Old tabs are removed first, so calling this again does not add duplicates.
		this.categories = categories;
		tabContent.removeAllViews();

		tabScrollView.setup(getActivity(), screenWidth, tabContainer, arrowLeft,
				arrowRight, tabIndicatorLayout, tabShadowLayout);

		// With fewer than columnCount categories no tabs are built; with more, only the first
		// columnCount are shown, so 8 categories give 6 tabs.
		if (this.categories.size() >= columnCount) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			for (int k = 0; k < columnCount; k++) {
				TextView tv = new TextView(getActivity());
				tv.setTextAppearance(getActivity(),
						R.style.top_category_scroll_view_item_text);
				// 选中不同颜色
				if (k == 0) {
					// The color is set by position, so the first tab is colored red whatever
					// selectedIndex holds.
					tv.setTextColor(getResources().getColor(
							R.color.gift_light_red));
				} else {
					tv.setTextColor(getResources().getColor(
							R.color.textColor1));
				}

				tv.setGravity(Gravity.CENTER);

				tv.setPadding(5, 5, 5, 5);
				// The helper's size is taken as raw pixels.
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenUtil.getTextSize(TextSizeHelper.TEXT_NORMAL, false));
				// Each tab's view id equals its index k.
				tv.setId(k);
				String categoryName = this.categories.get(k).name;
				tv.setText(categoryName);
				tv.setSingleLine();

				if (selectedIndex == k) {
					tv.setSelected(true);
				}

				tv.setOnClickListener(new CategoryClickListener(this));

				// All tabs share one params object, so each slot is itemWidth wide.
				tabContent.addView(tv, k, params);

			}
		}
	}

	@Override
	public final void openAccountMain() {
		Intent intent = new Intent(context, AccountMainActivity.class);
		startActivity(intent);
	}

	@Override
	public final void onSubscriptionScroll(int verticalOffset) {
		scrollY = verticalOffset;
		// The offset is stored and also passed to the subscription view.
		subscriptionView.setScrollOffset(verticalOffset);
	}

	@Override
	public final void onRefreshLayoutReady(PullToRefreshLayout readyLayout) {
		// The new layout becomes active before loadMore, so later progress reports finish this
		// layout.
		activeRefreshLayout = readyLayout;

		subscriptionView.loadMore();
	}

	@Override
	public final void onScrollEdge() {
		scrollY = scrollView.getScrollY();
		toTopButton.setVisibility(View.GONE);
		// If the view is scrolled down when the edge is reported, the button is shown and the view
		// jumps back to the top.
		if (scrollY > 0) {
			toTopButton.setVisibility(View.VISIBLE);
			scrollView.scrollTo(0, 0);
		}
	}

	@Override
	public final void onScrolled(int scrollY) {
		this.scrollY = scrollY;
		// The button stays visible whenever the view is scrolled away from the top.
		if (scrollY > 0) {
			toTopButton.setVisibility(View.VISIBLE);
		} else {
			toTopButton.setVisibility(View.GONE);
		}
	}

	@Override
	public final void openLikeMore() {
		Intent intent = new Intent(context, LikeMoreActivity.class);
		// REORDER_TO_FRONT brings an existing like-more activity forward instead of creating
		// another; request code 1 makes onActivityResult refresh the likes.
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivityForResult(intent, 1);
	}

	/**
	 * select current one when scroll view with slide hand
	 */
	@Override
	public final void selectCategory(int position) {

		// 移动指示器
		moveIndicator(position);
		// 设置居中
		for (int j = 0; j < tabContent.getChildCount(); j++) {
			View checkView = tabContent.getChildAt(position);
			int tabWidth = checkView.getMeasuredWidth();
			int tabLeft = checkView.getLeft();
			// Places the tab's center at the screen's center; a tab with left 480 and width 160 on
			// a 1080 px screen gives 480 + 80 - 540 = 20.
			int scrollX = tabLeft + tabWidth / 2 - screenWidth / 2;
			tabScrollView.smoothScrollTo(scrollX, 0);
		}
		// 判断是否选中
		for (int j = 0; j < tabContent.getChildCount(); j++) {
			// Recolors every tab, so only the selected one is red.
			View checkView = tabContent.getChildAt(j);
			if (j == position) {
				((TextView) checkView).setTextColor(getActivity()
						.getResources().getColor(R.color.common_color_red));
			} else {
				// 恢复之前的颜色
				((TextView) checkView).setTextColor(getActivity()
						.getResources().getColor(R.color.textColor1));
			}
		}
	}

	public final void reloadSubscription() {
		// The view may be null if this is called before onCreateView has run.
		if (subscriptionView != null) {
			subscriptionView.reload();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 判断是否有数据返回
		if (resultCode == Activity.RESULT_OK) {
			if (data != null) {
				switch (requestCode) {
				case 1:
					subscriptionView.refreshLikes();
					break;
				case requestStrategy:
					// 攻略
					boolean collectionOperation = data.getBooleanExtra(
							"extra_strategy_collection_operation", false);
					if (collectionOperation) {
						String sid = data
								.getStringExtra("extra_strategy_collection_id");
						// The database is checked after the detail screen returns, because that
						// screen may have toggled the favourite; a comment message is posted in
						// both cases.
						if (GiftDBHelper.getHaveStrategyCollection(context, sid)) {
							Message msg = handler.obtainMessage(strategyAdded);
							handler.sendMessage(msg);
						} else {
							Message msg = handler
									.obtainMessage(strategyRemoved);
							handler.sendMessage(msg);
						}

						Message msg = handler
								.obtainMessage(strategyCommentCode);
						handler.sendMessage(msg);
					}

					collectionOperation = data.getBooleanExtra(
							"extra_strategy_comment_operation", false);
					// 是否是评论操作
					if (collectionOperation) {
						// 评论数目
						int commentCount = data.getIntExtra(
								"extra_strategy_comment_count",
								strategyList.get(strategyIndex).strategyCommentCount);
						strategyList.get(strategyIndex).strategyCommentCount = commentCount;
					}

					break;
				case requestGift:
					// 礼物
					collectionOperation = data.getBooleanExtra(
							"extra_gift_collection_operation", false);

					if (collectionOperation) {
						String sid = data
								.getStringExtra("extra_gift_collection_id");
						if (GiftDBHelper.getHaveGiftCollection(context, sid)) {
							Message msg = handler.obtainMessage(giftAdded);
							handler.sendMessage(msg);
						} else {
							Message msg = handler.obtainMessage(giftRemoved);
							handler.sendMessage(msg);
						}
						Message msg = handler.obtainMessage(giftCommentCode);
						handler.sendMessage(msg);
					}

					collectionOperation = data.getBooleanExtra(
							"extra_gift_comment_operation", false);
					// 是否是评论操作
					if (collectionOperation) {
						// 评论数目
						int commentCount = data.getIntExtra(
								"extra_gift_comment_count",
								giftList.get(giftIndex).giftCommentCount);
						giftList.get(giftIndex).giftCommentCount = commentCount;
					}
					break;
				default:
					break;
				}
			}
		}
	}
}
