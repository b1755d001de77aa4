/*
 * Shows one tag's page of strategy items in a GiftStrategyListView and keeps the in-memory list in
 * step with collect actions. onCreate reads the tag name and page index from the arguments and two
 * sizes from UiConfig. onCreateView sets up the list as a first or normal page and starts a load,
 * and loadMoreIfNeeded asks for more as the list nears its end. Loads go through StrategyApi with
 * a StrategyLoadCallback that holds this fragment, and a delayed message on refreshHandler follows
 * when a cached list exists and the network is up. Collect changes made here or in
 * StrategyDetailActivity update the favorite count on the matching model in strategyModels.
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

import com.eldevan.common.account.AccountManager;
import com.eldevan.common.account.UserAccount;
import com.eldevan.common.network.NetworkUtil;
import com.eldevan.common.ui.UiConfig;
import com.eldevan.lele.AppSettings;
import com.eldevan.lele.R;
import com.eldevan.lele.database.GiftDBHelper;
import com.eldevan.lele.gift.common.GiftStrategyListView;
import com.eldevan.lele.gift.common.OnStrategyItemListener;
import com.eldevan.lele.gift.model.CollectStrategyModel;
import com.eldevan.lele.gift.model.StrategyModel;
import com.eldevan.lele.group.create.BaseFragment;
import com.eldevan.lele.network.StrategyApi;
import com.eldevan.lele.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StrategyFragment extends BaseFragment implements OnClickListener,OnStrategyItemListener {
	public static String TAG_NAME_KEY = "tagname";
	public static String INDEX_KEY = "index";
	private Context context;
	GiftStrategyListView listView;
	String tagName;
	int index;
	private int pageSize;
	private int columnCount;
	private final int MODE_FIRST = 1;
	private final int MODE_SECOND = 2;
	int loadState = 0;
	int pageStart = 0;
	int pageNo = 1;
	/**
	 * Models backing the list; onCollectionChanged and onActivityResult change favorite counts on
	 * them in place.
	 */
	List<StrategyModel> strategyModels = new ArrayList<StrategyModel>();
	public Map<String, String> extraParams = new HashMap<String, String>();
	Handler handler = null;
	/**
	 * Set before a load-more request so that, while it is true, a later scroll near the end sends
	 * no further request.
	 */
	boolean loadingMore = false;
	
	/**
	 * Bound to the main looper, so the delayed refresh message is handled on the UI thread.
	 */
	private StrategyRefreshHandler refreshHandler = new StrategyRefreshHandler(this, Looper.getMainLooper());

	public StrategyFragment() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle mBundle = getArguments();
		context = getActivity();
		// Without arguments the tag is empty and index is -1, which onCreateView treats as a
		// normal page.
		tagName = mBundle != null ? mBundle.getString(TAG_NAME_KEY) : "";
		index = mBundle != null ? mBundle.getInt(INDEX_KEY) : -1;
		UiConfig config = UiConfig.getInstance(context);
		pageSize = config.getStrategyItemHeight();
		columnCount = config.getStrategyHeaderHeight();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.gift_recommended_strategy_page, null);
		listView = (GiftStrategyListView) rootView.findViewById(R.id.gift_recommend_strategy_common);
		listView.setOnStrategyItemListener(this);
		// Only index 0 gets the first-page setup; every other index, including the -1 default,
		// gets the normal one.
		if(index!=0){
			listView.initNormalPage();
		}else{
			listView.initFirstPage();
		}
			
		loadStrategyData(MODE_SECOND,false);
		return rootView;
	}
	
	public final void loadMoreIfNeeded(int scrollState) {
		if (listView != null) {
			listView.scrollToPosition(scrollState);
		}
		// Loads more only when the position is not 0, lies within five items of the list's end and
		// no load-more is flagged. With 20 models, position 15 triggers (20 - 15 = 5) while 14
		// does not (6).
		if ((scrollState != 0)
				&& strategyModels.size() - scrollState <= 5
				&& !loadingMore) {
			loadingMore = true;
			loadStrategyData(MODE_FIRST, true);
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
				// Message what=1 fires after 10000 ms. It is queued only on MODE_SECOND calls, so
				// the MODE_FIRST requests from loadMoreIfNeeded never schedule it.
				refreshHandler.sendEmptyMessageDelayed(1, 10000);
			}
		}
		StrategyLoadCallback callback = new StrategyLoadCallback(this, loadMore);
		LogUtil.debug("--StrategyFragment----mTagName=",tagName);
		// The request always sends the current pageNo, and the callback carries the loadMore flag
		// given here.
		StrategyApi.loadStrategyList(context, tagName, pageNo, callback, mode);
	}

	public final void setHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onResume() {
		UserAccount account = AccountManager.getInstance(context).getAccount(context,false);
		// The list gets the current account before super.onResume, so listView must already exist
		// from onCreateView.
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
		// Request code 100 is matched in onActivityResult to pick up collect changes made on the
		// detail screen.
		startActivityForResult(intent, 100);
	}

	@Override
	public final void onCollectionChanged(int currentPosition, StrategyModel model, boolean isCollected, int action, int collectionCount) {
		// Only action 1 is handled; other actions leave both storage and the models untouched.
		if (action == 1) {
			if (isCollected) {
				CollectStrategyModel collectModel = new CollectStrategyModel();
				collectModel.collectStrategyId = model.strategyId;
				collectModel.collectName = model.strategyName;
				collectModel.collectPicUrl = model.strategyPicUrl;
				collectModel.collectDescription = model.strategyDescription;
				// The stored count is one above the model's count, counting the collect just made.
				collectModel.collectFavoritecount = model.strategyFavoriteCount + 1;
				collectModel.collectCreatedate = model.strategyCreateDate;
				collectModel.userJid = model.userJid;
				GiftDBHelper.saveOneStrategyCollection(context, collectModel);
			} else {
				GiftDBHelper.deleteStrategyCollection(context, model.strategyId);
				}
				// Runs for both collect and uncollect, setting the first model with the same id to
				// the count passed in; the list view is not redrawn here.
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
				// When the detail screen reports a collect operation, the matching model takes the
				// returned total and the whole list is redrawn. An id that is missing matches no
				// model, but the list is still redrawn.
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
}
