/*
 * Shows a strategy list page like StrategyFragment, with a features view, a small banner and a top
 * layout above the list. onCreate reads the tag and index from the arguments, and the item height,
 * header height and bottom bar height from the app-wide UiConfig. onCreateView applies the bottom
 * margin, picks the first or normal page setup and starts the initial load through StrategyApi
 * with a StrategyOneLoadCallback. computeScrollPosition maps a pixel offset to an item index using
 * those heights. Collect changes from the list or from StrategyDetailActivity update favorite
 * counts in strategyModels.
 */
package com.eldevan.lele.strategy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.eldevan.common.account.AccountManager;
import com.eldevan.common.account.UserAccount;
import com.eldevan.common.network.NetworkUtil;
import com.eldevan.common.ui.UiConfig;
import com.eldevan.lele.AppSettings;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.database.GiftDBHelper;
import com.eldevan.lele.gift.common.GiftStrategyListView;
import com.eldevan.lele.gift.common.OnStrategyItemListener;
import com.eldevan.lele.gift.model.CollectStrategyModel;
import com.eldevan.lele.gift.model.StrategyModel;
import com.eldevan.lele.gift.widget.OnListScrollListener;
import com.eldevan.lele.gift.widget.OnPullRefreshListener;
import com.eldevan.lele.gift.widget.PullToRefreshLayout;
import com.eldevan.lele.group.create.BaseFragment;
import com.eldevan.lele.network.StrategyApi;
import com.eldevan.lele.utils.LogUtil;
import com.eldevan.lele.widget.FeaturesFunctionality;
import com.eldevan.lele.widget.SmallBannerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StrategyFragmentOne extends BaseFragment implements OnClickListener, OnStrategyItemListener, OnPullRefreshListener, OnListScrollListener {
	public static String TAG_NAME_KEY = "tagname";
	public static String INDEX_KEY = "index";
	private Context context;
	private int columnCount;
	private final int MODE_FIRST = 1;
	private final int MODE_SECOND = 2;
	int loadState = 0;
	int pageStart = 0;
	int pageNo = 1;
	List<StrategyModel> strategyModels = new ArrayList<StrategyModel>();
	public Map<String, String> extraParams = new HashMap<String, String>();
	Handler handler = null;
	boolean loadingMore = false;
	/**
	 * Created with the main looper, so the 10-second refresh message from loadStrategyData runs on
	 * the UI thread.
	 */
	private StrategyOneRefreshHandler refreshHandler = new StrategyOneRefreshHandler(this, Looper.getMainLooper());
	private LinearLayout topLayout;
	private View rootView;
	private FeaturesFunctionality featuresView;
	private SmallBannerView bannerView;
	GiftStrategyListView listView;
	String tagName;
	int index;
	/**
	 * pageSize holds the item height and itemHeight the header height from UiConfig;
	 * computeScrollPosition uses both as pixel sizes.
	 */
	private int pageSize,itemHeight,bottomMargin;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle mBundle = getArguments();
		context = getActivity();
		tagName = mBundle != null ? mBundle.getString(TAG_NAME_KEY) : "";
		// Missing arguments give an empty tag and index -1, which later selects the normal page
		// setup.
		index = mBundle != null ? mBundle.getInt(INDEX_KEY) : -1;
		UiConfig config = TheApplication.uiConfig;
		pageSize = config.getStrategyItemHeight();
		itemHeight = config.getStrategyHeaderHeight();
		bottomMargin = config.getBottomBarHeight();
		columnCount = itemHeight;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.gift_recommended_strategy_page_one, null);
		featuresView = (FeaturesFunctionality) rootView.findViewById(R.id.features_functionality_view);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) featuresView.getLayoutParams();
		// The inflated view's params object is changed in place before the root view is returned,
		// so the first layout already uses the bottom bar height as the margin.
		layoutParams.bottomMargin = bottomMargin;
		topLayout = (LinearLayout) rootView.findViewById(R.id.top_Layout);
		listView = (GiftStrategyListView) rootView.findViewById(R.id.gift_recommend_strategy_common);
		listView.setOnStrategyItemListener(this);
		bannerView = (SmallBannerView) rootView.findViewById(R.id.small_banner_view);
		// Only index 0 gets the first-page setup.
		if(index!=0){
			listView.initNormalPage();
		}else{
			listView.initFirstPage();
		}
		loadStrategyData(MODE_SECOND,false);
		return rootView;
	}
	
	public final void scrollToTop() {
		// The null check covers calls made before onCreateView has built the list.
		if (listView != null) {
			listView.scrollToPosition(0);
		}
	}

	// 根据滚动距离算出对应的条目位置，找不到时为0
	public final void computeScrollPosition(int dy) {
		int position = 0;
		if (strategyModels != null && strategyModels.size() > 0) {
			// number counts the date-header items seen so far, and addDy keeps their total height
			// even on items without a header.
			int number = 0;
			int addDy = 0;
			for (int i = 0; i < strategyModels.size(); i++) {
				StrategyModel strategyModel = strategyModels.get(i);
				if (strategyModel.bShowDate) {
					number += 1;
					addDy = itemHeight * number;
				}
				// Picks the first item whose top, made of item rows plus headers so far, reaches
				// 1.5 rows above dy. Example: with pageSize 100, itemHeight 40, dy 500, five or
				// more items and only item 0 dated, the threshold is 350 and the offsets run 40,
				// 140, 240, 340, 440, so position is 4.
				if ((pageSize * i + addDy) >= (dy - pageSize * 1.5)) {
					position = i;
					break;
				}
			}
		}
		if (listView != null) {
			listView.scrollToPosition(position);
		}
	}
	
	/*
	 * 加载攻略列表数据，有本地缓存且有网络时延时刷新
	 * **/
	public final void loadStrategyData(int mode, boolean loadMore) {
		if (mode == MODE_SECOND) {
			String strategyListJsonString = AppSettings.getInstance(context).getStrategyCache(tagName);
			LogUtil.debug("----loadStrategyData-----mTagName = ", tagName + "---localCache=-" + strategyListJsonString);
			if(strategyListJsonString!=null && NetworkUtil.isNetworkAvailable(context)){
				// Queued only for MODE_SECOND calls that find cached JSON for this tag while a
				// network is available; what=1, delay 10000 ms.
				refreshHandler.sendEmptyMessageDelayed(1, 10000);
			}
		}
		StrategyOneLoadCallback callback = new StrategyOneLoadCallback(this, loadMore);
		LogUtil.debug("--StrategyFragment----mTagName=",tagName);
		// Always requests the current pageNo; the callback holds this fragment and the loadMore
		// flag.
		StrategyApi.loadStrategyList(context, tagName, pageNo, callback, mode);
	}

	public final void setHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onResume() {
		UserAccount account = AccountManager.getInstance(context).getAccount(context,false);
		// listView is used without a check here, so this relies on onCreateView having run first.
		listView.setAccount(account);
		super.onResume();
	}

	@Override
	public void onClick(View arg0) {
	}

	@Override
	public final void openDetail(int position, StrategyModel model) {
		Intent intent = new Intent(context, StrategyDetailActivity.class);
		intent.putExtra("StrategyModel", model);
		// Request code 100 ties this launch to the case in onActivityResult that reads the collect
		// result.
		startActivityForResult(intent, 100);
	}

	@Override
	public final void onCollectionChanged(int currentPosition, StrategyModel model, boolean isCollected, int action, int collectionCount) {
		// Action 1 alone writes the collection table and updates the model; any other action does
		// nothing.
		if (action == 1) {
			if (isCollected) {
				CollectStrategyModel collectModel = new CollectStrategyModel();
				collectModel.collectStrategyId = model.strategyId;
				collectModel.collectName = model.strategyName;
				collectModel.collectPicUrl = model.strategyPicUrl;
				collectModel.collectDescription = model.strategyDescription;
				// Stores the model's count plus one to include the collect just made.
				collectModel.collectFavoritecount = model.strategyFavoriteCount + 1;
				collectModel.collectCreatedate = model.strategyCreateDate;
				collectModel.userJid = model.userJid;
				GiftDBHelper.saveOneStrategyCollection(context, collectModel);
			} else {
				GiftDBHelper.deleteStrategyCollection(context, model.strategyId);
				}
				// Runs after both save and delete, giving the first model with this id the count
				// passed in, without redrawing the list.
				for (StrategyModel strategyModel : strategyModels) {
					if (strategyModel.strategyId.equals(model.strategyId)) {
						strategyModel.strategyFavoriteCount = collectionCount;
						break;
					}
				}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && data != null) {
			switch (requestCode) {
			case 100:
				boolean op = data.getBooleanExtra("extra_strategy_collection_operation", false);//是否有收藏操作
				int cnt = data.getIntExtra("extra_strategy_collection_count", 0);//收藏总数
				String sId = data.getStringExtra("extra_strategy_collection_id");//攻略id
				// Only a reported collect operation updates the matching model's count and redraws
				// all items; a null id matches nothing but still triggers the redraw.
				if (op){	
					for (StrategyModel strategyModel : strategyModels) {
						if (strategyModel.strategyId.equals(sId)) {
							strategyModel.strategyFavoriteCount = cnt;
							break;
						}
					}
					listView.updataStrategyList(strategyModels, true);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Empty listener bodies: pull, load-more and scroll events change no state in this fragment.
	 */
	@Override
	public final void onRefreshStart(PullToRefreshLayout view) {
	}

	@Override
	public final void onLoadMoreStart(int position) {
	}

	@Override
	public final void onLoadMoreEnd(PullToRefreshLayout view) {
	}

	@Override
	public final void onScrollStateChanged(int scrollState) {
	}
	
	public final void setBannerVisible(Boolean isVisible) {
		// The Boolean is unboxed here, so null throws. bannerView is only set in onCreateView, so
		// calls must come after it.
		if(isVisible){
			bannerView.showBanner();
		}else{
			bannerView.hideBanner();
		}
	}
	
}
