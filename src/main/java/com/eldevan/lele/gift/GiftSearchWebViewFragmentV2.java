/*
 * Shows a gift tag's detail page in a WebView and keeps in-memory gift and strategy lists in step
 * with detail screens, collection toggles and sort buttons. onCreate reads screen metrics and
 * display mode from TheApplication, onCreateView builds and configures the WebView, and
 * updateWebView loads one page per tag id. Click callbacks remember the tapped list position and
 * launch a detail activity for a result. onActivityResult and the like callbacks then post
 * messages to MyHandler, which adjusts favorite counts at those remembered positions on the main
 * thread and redraws the grid. Sort buttons reorder mCommodityGridList in place with the nested
 * comparators.
 */
package com.eldevan.lele.gift;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.lele.ChildendConstant;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.account.AccountMainActivity;
import com.eldevan.lele.database.GiftDBHelper;
import com.eldevan.lele.gift.common.GiftCommoditySortButton;
import com.eldevan.lele.gift.common.GiftCommondityGridView;
import com.eldevan.lele.gift.common.GiftStrategyListView;
import com.eldevan.lele.gift.custom.GiftCustomActivity;
import com.eldevan.lele.gift.model.CollectGiftModel;
import com.eldevan.lele.gift.model.CollectStrategyModel;
import com.eldevan.lele.gift.model.GiftModel;
import com.eldevan.lele.gift.model.PropertyModel;
import com.eldevan.lele.gift.model.StrategyModel;
import com.eldevan.lele.group.create.BaseFragment;
import com.eldevan.lele.strategy.StrategyDetailActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Serves as listener for the commodity grid, strategy list and sort buttons.
 * mCommodityListPosition and mStrategyListPosition link a click to the later result or handler
 * message that updates the same list item.
 */
public class GiftSearchWebViewFragmentV2 extends BaseFragment implements GiftCommondityGridView.OnCommondityClickListener, View.OnClickListener, GiftStrategyListView.OnStrategyItemClickListener, GiftCommondityGridView.OnLoadMoreAddRefreshGiftGridListener{

	private int padding20;
	private int margin24;
	private int margin20;
	private int mScreenWidth;
	private int show1ColumnWidth;//一屏显示3列商品
	private int currIndex = 0;//第一个标识
	
	private int titleSize;
	private HeightManager.LELE_MODE mLeleMode;

	private LinearLayout mWebViewLayout;
	private TextView mEmptyWebViewTv;
	private WebView mWebview;
	private boolean isHavePresent = false;//是否有赠品
	
	private boolean mCommodityIsLoading = false;//当前商品列表是否加载数据

	private List<StrategyModel> mStrategyList = new ArrayList<StrategyModel>();//所有送礼大全列表
	private List<GiftModel> mCommodityGridList = new ArrayList<GiftModel>();//商品列表
	
	private OnPropertyCilckListener mOnPropertyCilckListener;

	private View mLabelLayout;
	private View mViewRecommendedGift;

	private GiftCommondityGridView mCommondityGridView;
	private TextView mCommondityNoContent;

	private GiftCommoditySortButton mPopularSort;
	private GiftCommoditySortButton mNewSort;
	private GiftCommoditySortButton mHotSort;
	private GiftCommoditySortButton mPriceSort;
	private GiftCommoditySortButton mCustomSort;//自定义排序
	
	private int mOneTabWidth;
	
	private int color_red;
	private int color_gray;
	
	private String giftName;
	private String giftId;
	boolean fromLike;
	private String giftPrice;
	private String giftOrder;

	private int mGiftPage = 1;
	private Context mContext;

	/**
	 * 礼物详情请求码
	 */
	private final static int REQUEST_CODE_GIFT_DETAILS = 200;
	
	/**
	 * 攻略详情请求码
	 */
	private final static int REQUEST_CODE_STRATEGY_DETAILS = 100;

	private static final int TAB_GIFT = 1;
	private static final int TAB_INTRODUCE = 0;
	private static final int TAB_STRATEGY = 2;

	/**
	 * Callback a host registers through setOnPropertyCilckListener to receive a category search
	 * for a PropertyModel.
	 */
	public interface OnPropertyCilckListener {
		/**
		 * 分类搜索
		 */
		void onGiftCategorySearch(PropertyModel propertyModel);
		
	}

	/**
	 * Returns a new fragment on each call with no arguments bundle, so all state is set up in
	 * onCreate and the later callbacks.
	 */
	public static GiftSearchWebViewFragmentV2 getInstance() {
		return new GiftSearchWebViewFragmentV2();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		// The mode only selects which title size the font manager returns; any stored mode other
		// than MODE_YOUNG falls back to Parent.
		if (StorageUtils.MODE_YOUNG == StorageUtils.getDefaultMode(mContext)) {
			mLeleMode = HeightManager.LELE_MODE.Children;
		} else {
			mLeleMode = HeightManager.LELE_MODE.Parent;
		}
		HeightManager mHeightManager = TheApplication.mHeightManager;
		padding20 = mHeightManager.getLeleViewWidth20();
		margin20 = mHeightManager.getLeleViewHeight20();
		margin24 = mHeightManager.getLeleViewHeight24();
		mScreenWidth = mHeightManager.getScreenWidth();
		titleSize = TheApplication.mFontManager.getLeleListTitleSize(mLeleMode);
		// Integer one third of the screen width, e.g. 1080 px gives 360 and 1000 px gives 333,
		// since the remainder is dropped.
		show1ColumnWidth = mScreenWidth / 3;
		mOneTabWidth = mScreenWidth / 3;

		color_red = mContext.getResources().getColor(R.color.common_color_red);
		color_gray = mContext.getResources().getColor(R.color.common_color_graydk1_text);
		
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		final View mwebviewLayout = inflater.inflate(R.layout.layout_gift_detail_webview, container, false);
		
		mWebViewLayout = (LinearLayout) mwebviewLayout.findViewById(R.id.webview_layout);
		mEmptyWebViewTv = (TextView)mwebviewLayout.findViewById(R.id.textview_empty_webview);
		// COMPLEX_UNIT_PX makes titleSize count as raw pixels, with no further density scaling.
		mEmptyWebViewTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
		
		//webview加载
		mWebview = (WebView)mwebviewLayout.findViewById(R.id.webview_gift_detail);
		WebSettings mWebSettings = mWebview.getSettings(); 
		// Wide viewport plus overview mode lay the page out at its own width and then zoom out to
		// fit the view.
		mWebSettings.setUseWideViewPort(true); 
		mWebSettings.setLoadWithOverviewMode(true);  
		mWebSettings.setJavaScriptEnabled(true);
		// Not focusable, so the WebView does not take focus away from the views around it.
		mWebview.setFocusable(false);
		
		return mwebviewLayout;
	}

	/**
	 * Needs onCreateView to have run first, because it dereferences the views set there. A null
	 * tagid shows the empty-state text, hides the WebView and loads nothing.
	 */
	public void updateWebView(String tagid) {
		
		if (tagid == null) {
			mEmptyWebViewTv.setVisibility(View.VISIBLE);
			mWebview.setVisibility(View.GONE);
			return;
		}else{
			mEmptyWebViewTv.setVisibility(View.GONE);
			mWebview.setVisibility(View.VISIBLE);
		}
		
		// Cache and history are cleared before every load, so the previous tag's page is neither
		// reused nor reachable by going back.
		mWebview.clearCache(true);
		mWebview.clearHistory();
		
		//加载网页
		String url = ChildendConstant.GIFT_GET_TAGDETAIL + tagid;
		mWebview.loadUrl(url);
		// A new client replaces the old one on every call. Each progress update records the
		// rendered height in pixels (content height times scale, e.g. 2000 × 1.5 = 3000) and posts
		// HANDLER_WEBVIEW_GIFT, so the clamp runs on the main looper.
		mWebview.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				//记录网页内容高度
				webHeight = (int)(view.getContentHeight() * view.getScale());
				Message message = mMyHandler.obtainMessage(HANDLER_WEBVIEW_GIFT);
				mMyHandler.sendMessage(message);
			}
		});
	}

	private int alreadyMovePx;
	/**
	 * Last measured page height in pixels, written by the chrome client and raised to at least the
	 * screen height by MyHandler.
	 */
	private int webHeight;
	
	private AccountModel mAccountModel;
	private boolean isLogin = false;
	
	@Override
	public void onResume() {
		super.onResume();
		// Re-read on every resume, so a login done in another activity, such as the one opened by
		// onNoLoginWarn, reaches isLogin, which each grid redraw passes along.
		mAccountModel = TheApplication.mAccountController.getAccountInfo(mContext, false);
		isLogin = (mAccountModel != null);
	}
	
	/**
	 * 选中商品的位置
	 */
	private int mCommodityListPosition = 0;
	@Override
	public void onImageClickListener(int position, GiftModel model) {
		// Saved so onActivityResult and MyHandler update the same item the details screen was
		// opened for.
		mCommodityListPosition = position;
		Intent intent = new Intent(mContext, GiftRecommendDetails.class);
		intent.putExtra("GiftModel", model);
		startActivityForResult(intent, REQUEST_CODE_GIFT_DETAILS);
	}
	/**
	 * 消息类型
	 */
	private final int HANDLER_ADD_COLLECTION_GIFT = 0;
	private final int HANDLER_ADD_COLLECTION_STRATEGY = 100;
	private final int HANDLER_ADD_COLLECTION_FAIL = 1;
	private final int HANDLER_DEL_COLLECTION_GIFT = 2;
	private final int HANDLER_DEL_COLLECTION_STRATEGY = 101;
	private final int HANDLER_DEL_COLLECTION_FAIL = 3;
	private final int HANDLER_REFRESH_STRATEGY = 4;
	/**
	 * Bound to the main looper, so list updates and toasts run on the UI thread whichever thread
	 * posts them.
	 */
	private MyHandler mMyHandler = new MyHandler(Looper.getMainLooper());
	private final int HANDLER_REFRESH_GIFT = 5;
	private final int HANDLER_WEBVIEW_GIFT = 6;
	
	/**
	 * 礼物列表收藏响应事件
	 */
	@Override
	public void onLikeClickListener(int position, GiftModel model, boolean isCheck, int status) {
		// Status 1 takes the database path; any other status only posts a failure toast that
		// matches the direction of the toggle.
		if (status == 1) {
			if (isCheck) {
				CollectGiftModel collectGiftModel = new CollectGiftModel();
				collectGiftModel.setCollectGiftId(model.getGiftId());
				collectGiftModel.setCollectName(model.getGiftName());
				collectGiftModel.setCollectPrice(model.getGiftPrice());
				collectGiftModel.setCollectPicUrl(model.getGiftPicUrl());
				collectGiftModel.setCollectBuyLink(model.getGiftBuyLink());
				collectGiftModel.setCollectDescription(model.getGiftDescription());
				// The stored count is one higher to include this collection; the in-memory model
				// is left unchanged here.
				collectGiftModel.setCollectFavoritecount((model.getGiftFavoriteCount() + 1));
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
	public void OnGiftLoadMoreListener(int itemsCount, int maxLastVisiblePosition) {
	}

	/**
	 * 礼物推荐宣传列表点击事件
	 */
	private int mStrategyListPosition = 0;
	@Override
	public void onStrategyItemClick(int position, StrategyModel model) {
		mStrategyListPosition = position;
		Intent intent = new Intent(mContext, StrategyDetailActivity.class);
		intent.putExtra("StrategyModel", model);
		startActivityForResult(intent, REQUEST_CODE_STRATEGY_DETAILS);
	}
	
	/**
	 * 送礼宣传列表收藏响应事件
	 */
	@Override
	public void onStrategyLikeClick(int position,StrategyModel model, boolean isCheck, int status,int collectCount) {
		// MyHandler reads this position only when it handles the message, so it must be set before
		// the message is posted.
		mStrategyListPosition = position;
		if (status == 1) {
			if (isCheck) {
				// The database write below happens at once, while the count change waits until the
				// looper reaches this message.
				Message message = mMyHandler.obtainMessage(HANDLER_ADD_COLLECTION_STRATEGY);
				mMyHandler.sendMessage(message);
				CollectStrategyModel collectStrategyModel = new CollectStrategyModel();
				collectStrategyModel.setCollectStrategyId(model.getStrategyId());
				collectStrategyModel.setCollectName(model.getStrategyName());
				collectStrategyModel.setCollectPicUrl(model.getStrategyPicUrl());
				collectStrategyModel.setCollectDescription(model.getStrategyDescription());
				collectStrategyModel.setCollectFavoritecount((model.getStrategyFavoriteCount() + 1));
				collectStrategyModel.setCollectSharecount(model.getStrategyShareCount());
				collectStrategyModel.setCollectCommentcount(model.getStrategyCommentCount());
				collectStrategyModel.setCollectCreatedate(model.getStrategyCreateDate());
				GiftDBHelper.saveOneStrategyCollection(mContext, collectStrategyModel);
			} else {
				Message message = mMyHandler.obtainMessage(HANDLER_DEL_COLLECTION_STRATEGY);
				mMyHandler.sendMessage(message);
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
		Intent intent = new Intent(mContext, AccountMainActivity.class);
		startActivity(intent);
	}

	@Override
	public void onGiftRefresh() {
	}
	
	/**
	 * 排序点击事件
	 */
	@Override
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.gift_commodity_sort_popular:
			// Each sort reorders mCommodityGridList in place and then hands the same list back to
			// the grid; the comparators below fix the direction.
			Collections.sort(mCommodityGridList, new GiftPopularSort());
			mCommondityGridView.updataCommodityList(mCommodityGridList, isLogin);
			break;
		case R.id.gift_commodity_sort_new:
			Collections.sort(mCommodityGridList, new GiftTimeSort());
			mCommondityGridView.updataCommodityList(mCommodityGridList, isLogin);
			break;
		case R.id.gift_commodity_sort_hot:
			Collections.sort(mCommodityGridList, new GiftHotSort());
			mCommondityGridView.updataCommodityList(mCommodityGridList, isLogin);
			break;
		case R.id.gift_commodity_sort_price:
			// The price button toggles. When it is active, a press deactivates it and sorts lowest
			// price first; otherwise a press activates it and sorts highest first. E.g. prices 5,
			// 20, 10 become 5, 10, 20 in the first case.
			if (mPriceSort.getRightTextActivated()) {
				mPriceSort.setRightTextActivated(false);
				Collections.sort(mCommodityGridList, new GiftPriceSortDown());
				mCommondityGridView.updataCommodityList(mCommodityGridList, isLogin);
			} else {
				mPriceSort.setRightTextActivated(true);
				Collections.sort(mCommodityGridList, new GiftPriceSortUp());
				mCommondityGridView.updataCommodityList(mCommodityGridList, isLogin);
			}
			break;
		case R.id.gift_commodity_sort_custom:
			//自定义排序
			Intent intent = new Intent(mContext, GiftCustomActivity.class);
			// SINGLE_TOP reuses the custom-sort activity if it is already at the top instead of
			// stacking another copy.
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results and results without data change nothing.
		if (Activity.RESULT_OK != resultCode || data == null) {
			return;
		}
		switch (requestCode) {
		case REQUEST_CODE_STRATEGY_DETAILS:
			//判断是否收藏
			boolean isOperation2 = data.getBooleanExtra("extra_strategy_collection_operation", false);
			if (isOperation2) {
				String strategyId = data.getStringExtra("extra_strategy_collection_id");
				// The database, not the returned flag, decides whether to add or subtract one, so
				// the count follows the final collection state after any number of toggles in the
				// detail screen.
				boolean isCollection = GiftDBHelper.getHaveStrategyCollection(mContext, strategyId);
				Message message;
				if (isCollection) {
					message = mMyHandler.obtainMessage(HANDLER_ADD_COLLECTION_STRATEGY);
					mMyHandler.sendMessage(message);
				} else {
					message = mMyHandler.obtainMessage(HANDLER_DEL_COLLECTION_STRATEGY);
					mMyHandler.sendMessage(message);
				}
				message = mMyHandler.obtainMessage(HANDLER_REFRESH_STRATEGY);
				mMyHandler.sendMessage(message);
			}
			//判断是否评论
			boolean isComment2 = data.getBooleanExtra("extra_strategy_comment_operation", false);
			if (isComment2) {
				// The current count is the default, so a missing extra leaves it unchanged. The
				// get runs either way, so mStrategyListPosition is checked against mStrategyList
				// first.
				if (mStrategyListPosition < mStrategyList.size()) {
					int commentCount = data.getIntExtra("extra_strategy_comment_count", mStrategyList.get(mStrategyListPosition).getStrategyCommentCount());
					mStrategyList.get(mStrategyListPosition).setStrategyCommentCount(commentCount);
				}
			}
			break;
		case REQUEST_CODE_GIFT_DETAILS:
			boolean isOperation1 = data.getBooleanExtra("extra_gift_collection_operation", false);
			if (isOperation1) {
				 String giftId = data.getStringExtra("extra_gift_collection_id");
				 boolean isCollection = GiftDBHelper.getHaveGiftCollection(mContext, giftId);
				 Message message;
				 if (isCollection) {
					 message = mMyHandler.obtainMessage(HANDLER_ADD_COLLECTION_GIFT);
					 mMyHandler.sendMessage(message);
				 } else {
					 message = mMyHandler.obtainMessage(HANDLER_DEL_COLLECTION_GIFT);
					 mMyHandler.sendMessage(message);
				 }
				 // Queued after the add or delete message. Undelayed messages on one looper run in
				 // the order sent, so the grid is redrawn only after the count has changed.
				 message = mMyHandler.obtainMessage(HANDLER_REFRESH_GIFT);
				 mMyHandler.sendMessage(message);
			}
			//判断是否评论
			boolean isComment = data.getBooleanExtra("extra_gift_comment_operation", false);
			if (isComment) {
				// The current count is the default when the extra is missing. The get runs with no
				// bounds check, so mCommodityListPosition must still index mCommodityGridList.
				int commentCount = data.getIntExtra("extra_gift_comment_count", mCommodityGridList.get(mCommodityListPosition).getGiftCommentCount());
				mCommodityGridList.get(mCommodityListPosition).setGiftCommentCount(commentCount);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 消息队列处理
	 *
	 */
	private class MyHandler extends Handler{
		/**
		 * Runs handleMessage on the thread of the given looper, which the field initializer sets
		 * to the main looper.
		 */
		public MyHandler(Looper mainLooper) {
			super(mainLooper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int favoriteCount;
			switch (msg.what) {
			case HANDLER_ADD_COLLECTION_GIFT:
				// The guard skips the update when the saved position no longer fits the list, e.g.
				// position 5 after the list shrank to 3 items.
				if (mCommodityGridList != null && mCommodityGridList.size() > 0 && mCommodityListPosition < mCommodityGridList.size()) {
					favoriteCount = mCommodityGridList.get(mCommodityListPosition).getGiftFavoriteCount(); 
					mCommodityGridList.get(mCommodityListPosition).setGiftFavoriteCount(favoriteCount+1);
				}
				break;
			case HANDLER_ADD_COLLECTION_STRATEGY:
				if (mStrategyList != null && mStrategyListPosition < mStrategyList.size()) {
					favoriteCount = mStrategyList.get(mStrategyListPosition).getStrategyFavoriteCount();
					mStrategyList.get(mStrategyListPosition).setStrategyFavoriteCount(favoriteCount + 1);
				}
				break;
			case HANDLER_ADD_COLLECTION_FAIL:
				RuyiToast.show(mContext, R.string.gift_add_collect_fail);
				break;
			case HANDLER_DEL_COLLECTION_GIFT:
				if (mCommodityGridList != null && mCommodityGridList.size() > 0 && mCommodityListPosition < mCommodityGridList.size()) {
					favoriteCount = mCommodityGridList.get(mCommodityListPosition).getGiftFavoriteCount(); 
					mCommodityGridList.get(mCommodityListPosition).setGiftFavoriteCount(favoriteCount - 1);
				}
				break;
			case HANDLER_DEL_COLLECTION_STRATEGY:
				if (mStrategyList != null && mStrategyListPosition < mStrategyList.size()) {
					favoriteCount = mStrategyList.get(mStrategyListPosition).getStrategyFavoriteCount();
					mStrategyList.get(mStrategyListPosition).setStrategyFavoriteCount(favoriteCount - 1);
				}
				break;
			case HANDLER_DEL_COLLECTION_FAIL:
				RuyiToast.show(mContext, R.string.gift_del_collect_fail);
				break;
			case HANDLER_REFRESH_GIFT:
				if (mCommondityGridView != null) {
					mCommondityGridView.updataCommodityList(mCommodityGridList, isLogin);
				}
				break;
			case HANDLER_WEBVIEW_GIFT:
				// Raises webHeight to at least the screen height. E.g. a 900 px page on a 1920 px
				// screen becomes 1920, while a 3000 px page stays 3000.
				if (webHeight <= TheApplication.mHeightManager.getScreenHeight()) {
					webHeight = TheApplication.mHeightManager.getScreenHeight();
				}
				break;
			default:
				break;
			}
			
		}
	}
	
	/**
	 * 设置属性点击监听器
	 */
	public void setOnPropertyCilckListener(OnPropertyCilckListener onPropertyCilckListener) {
		mOnPropertyCilckListener = onPropertyCilckListener;
	}


	/**
	 * Orders by price, highest first: it returns -1 when lhs costs more, so 5, 20, 10 becomes 20,
	 * 10, 5.
	 */
	public class GiftPriceSortUp implements Comparator<GiftModel>{

		@Override
		public int compare(GiftModel lhs, GiftModel rhs) {
			return lhs.getGiftPrice() == rhs.getGiftPrice() ? 0 : (lhs.getGiftPrice() > rhs.getGiftPrice() ? -1 : 1);
		}
		
	}
	
	/**
	 * Orders by price, lowest first: it returns 1 when lhs costs more, so 5, 20, 10 becomes 5, 10,
	 * 20.
	 */
	public class GiftPriceSortDown implements Comparator<GiftModel>{

		@Override
		public int compare(GiftModel lhs, GiftModel rhs) {
			return lhs.getGiftPrice() == rhs.getGiftPrice() ? 0 : (lhs.getGiftPrice() > rhs.getGiftPrice() ? 1 : -1);
		}
		
	}
	
	/**
	 * Orders by create date in ascending order, so the smallest date value comes first and equal
	 * dates compare as 0.
	 */
	public class GiftTimeSort implements Comparator<GiftModel>{

		@Override
		public int compare(GiftModel lhs, GiftModel rhs) {
			return lhs.getGiftCreateDate() == rhs.getGiftCreateDate() ? 0 : (lhs.getGiftCreateDate() > rhs.getGiftCreateDate() ? 1 : -1);
		}
		
	}
	
	/**
	 * Orders by comment count in ascending order, e.g. counts 7, 2, 4 become 2, 4, 7.
	 */
	public class GiftHotSort implements Comparator<GiftModel>{

		@Override
		public int compare(GiftModel lhs, GiftModel rhs) {
			return lhs.getGiftCommentCount() == rhs.getGiftCommentCount() ? 0 : (lhs.getGiftCommentCount() > rhs.getGiftCommentCount() ? 1 : -1);
		}
		
	}
	
	/**
	 * Orders by favorite count in ascending order, so the least-collected gifts come first and
	 * ties keep their relative order, since Collections.sort is stable.
	 */
	public class GiftPopularSort implements Comparator<GiftModel>{

		@Override
		public int compare(GiftModel lhs, GiftModel rhs) {
			return lhs.getGiftFavoriteCount() == rhs.getGiftFavoriteCount() ? 0 : (lhs.getGiftFavoriteCount() > rhs.getGiftFavoriteCount() ? 1 : -1);
		}
		
	}
}
