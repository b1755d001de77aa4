/*
 * Shows one gift strategy as a header with its picture, name and description, a list of its gifts,
 * and a bottom bar for collecting, sharing and commenting. onCreate takes either a full serialized
 * StrategyModel or only a strategy id from the intent and reads the local collection record. It
 * then builds the views and starts two network requests; their callbacks fill the header and the
 * gift list and hide the loading view. Bottom bar callbacks save or delete the local collection
 * record, open a share dialog, or start the comment screen, and results from the comment and gift
 * detail screens update counts. When leaving, setResult packs the collection and comment changes
 * into the result intent for the caller.
 */
package com.eldevan.lele.strategy;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.utils.BitmapUtil;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.lele.ChildendConstant;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.account.AccountMainActivity;
import com.eldevan.lele.database.GiftDBHelper;
import com.eldevan.lele.gift.GiftRecommendDetails;
import com.eldevan.lele.gift.adapter.GiftStrategyAdapter;
import com.eldevan.lele.gift.common.GiftBottomBarView;
import com.eldevan.lele.gift.common.GiftTitleBarView;
import com.eldevan.lele.gift.model.CollectStrategyModel;
import com.eldevan.lele.gift.model.GiftModel;
import com.eldevan.lele.gift.model.StrategyModel;
import com.eldevan.lele.gift.widget.ShareDialog;
import com.eldevan.lele.network.ChildendHttp;
import com.eldevan.lele.network.ChildendUtils;
import com.eldevan.lele.utils.CommonUtil;
import com.eldevan.lele.widget.ProgressView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the listener for gift row clicks from the adapter, for the bottom bar buttons, and for
 * taps on the retry and recommendation views.
 */
public class StrategyDetailActivity extends BaseActivity implements GiftStrategyAdapter.OnStrategyDetailsClickListener, GiftBottomBarView.OnBottomClickListener, View.OnClickListener{

	private GiftTitleBarView mGiftTitleBar;
	private GiftStrategyAdapter mGiftStrategyAdapter;
	private UltimateRecyclerView mGiftArray;
	
	private ImageView mGiftPicture;
	private RelativeLayout mGiftPictureRelative;
	private TextView mGiftInfoText;
	private TextView mEditerRecommend;
	private GiftBottomBarView mGiftBottomView;
	private AccountModel mAccountModel;
	
	private LinearLayout mNoNetwork;
	private LinearLayout mLoading;
	private ProgressView mLoad;
	
	private boolean isLogin = false;
	private boolean isCollection = false;
	/**
	 * True when the intent carried a full model, so the header can be filled before the network
	 * answers.
	 */
	private boolean isShowInfo = true;
	/**
	 * Computed only in setResult and sent back to the caller.
	 */
	private boolean isCollectionOperation = false;
	private boolean isCommentOperation = false;
	private boolean isChangeOld = false;
	
	private ShareDialog mShareDialog;
	
	private HeightManager mHeightManager;
	private FontManagerImpl mFontManager;
	private HeightManager.LELE_MODE mLeleMode;
	
	private StrategyModel mStrategyModel;
	private List<GiftModel> mGiftList = new ArrayList<GiftModel>();
	
	private String mStrategyId;
	private int mStrategyCommentCount;
	/**
	 * Index of the gift last opened, kept so its comment count can be updated when that screen
	 * returns.
	 */
	private int mGiftPosition;
	private int mTypeValue;
	/**
	 * Latest collection count reported by a successful like callback; it stays 0 if none arrived,
	 * and it is returned to the caller.
	 */
	private int mCollectionCount;
	
	/**
	 * Result extras read by the caller; the comment screen answers with the two comment keys as
	 * well.
	 */
	public static final String EXTRA_STRATEGY_COLLECTION_OPERATION = "extra_strategy_collection_operation";
	public static final String EXTRA_STRATEGY_COLLECTION_ID = "extra_strategy_collection_id";
	public static final String EXTRA_STRATEGY_COLLECTION_COUNT = "extra_strategy_collection_count";
	public static final String EXTRA_STRATEGY_COMMENT_OPERATION = "extra_strategy_comment_operation";
	public static final String EXTRA_STRATEGY_COMMENT_COUNT = "extra_strategy_comment_count";
	
	/**
	 * Request codes let onActivityResult tell the comment screen from the gift detail screen.
	 */
	private static final int REQUEST_CODE_STRATEGY_COMMENT = 100;
	private static final int REQUEST_CODE_TO_GIFT_DETAILS = 200;
	
	/**
	 * Message codes handled by mMyHandler to show failure toasts.
	 */
	private final int HANDLER_ADD_COLLECTION_FAIL = 1;
	private final int HANDLER_DEL_COLLECTION_FAIL = 3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gift_strategy_detail);
		
		// Only MODE_YOUNG maps to the Children mode; any other stored mode gives Parent.
		if (StorageUtils.getDefaultMode(this) == StorageUtils.MODE_YOUNG) {
			mLeleMode = HeightManager.LELE_MODE.Children;
		} else {
			mLeleMode = HeightManager.LELE_MODE.Parent;
		}
		
		mHeightManager = TheApplication.mHeightManager;
		mFontManager = TheApplication.mFontManager;
		mTypeValue = TypedValue.COMPLEX_UNIT_PX;
		
		Intent intent = getIntent();
		// Without a model only the id is known, so the header stays blank until loadStrategyInfo
		// delivers the strategy.
		mStrategyModel = (StrategyModel)intent.getSerializableExtra("StrategyModel");
		if(mStrategyModel != null) {
			isShowInfo = true;
			mStrategyId = mStrategyModel.getStrategyId();
			mStrategyCommentCount = mStrategyModel.getStrategyCommentCount();
		} else {
			isShowInfo = false;
			mStrategyId = intent.getStringExtra("StrategyId");
		}
		// Read before the views exist; onResume turns this into the baseline that setResult
		// compares against.
		isCollection = GiftDBHelper.getHaveStrategyCollection(this, mStrategyId);
		
		// initView must run first because initdate and showModelData write to the views it looks
		// up.
		initView();
		initdate();
		showModelData(isShowInfo);
	}
	
	/**
	 * 获取网络数据 
	 */
	private void initdate() {
		// Also run again by a tap on the no-network view, so it works as the retry path.
		if (HttpUtilities.isNetworkConnected(getApplicationContext())) {
			mNoNetwork.setVisibility(View.GONE);
			mLoading.setVisibility(View.VISIBLE);
			mLoad.showProgress();
			
			// Both requests use mStrategyId; a null or empty id finishes the activity instead of
			// loading the header.
			getStrategyDetails(mStrategyId);
			if(mStrategyId != null && mStrategyId.length() > 0) {
				loadStrategyInfo(mStrategyId);
			} else {
				finish();
			}
		} else {
			// Offline, the loading view is swapped for the no-network view, which waits for a tap
			// to retry.
			mNoNetwork.setVisibility(View.VISIBLE);
			mLoading.setVisibility(View.GONE);
			mLoad.hideProgress();
			mLoading.clearAnimation();
		}
	}
	
	/**
	 * 获攻略信息 
	 */
	private void loadStrategyInfo(String sourcrId) {
		// A non-null answer replaces the model with the server copy and redraws the header; a null
		// answer leaves the loading view showing.
		ChildendUtils.OnResultListener<StrategyModel> onResultListener = new ChildendUtils.OnResultListener<StrategyModel>() {
			@Override
			public int onResult(List<StrategyModel> objectList, StrategyModel object) {
				if(object != null) {
					mStrategyModel = object;
					showModelData(true);
					
					mNoNetwork.setVisibility(View.GONE);
					mLoading.setVisibility(View.GONE);
					mLoad.hideProgress();
					mLoading.clearAnimation();
				}
				return 0;
			}
		};
		ChildendUtils.getOneStrategyInfo(this, onResultListener, sourcrId);
	}
	
	/**
	 * get account's information and compare with
	 * the collection list,check whether the button
	 * should be enable or not. 
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every resume, so coming back from the login screen updates the login state.
		mAccountModel = TheApplication.mAccountController.getAccountInfo(this, false);
		isLogin = (mAccountModel == null ? false:true);
		// The collect button is lit only when a local record exists and the user is logged in; a
		// logged-out user with a saved record sees it unlit.
		mGiftBottomView.setOneImageActivated(GiftDBHelper.getHaveStrategyCollection(this, mStrategyId) && isLogin);
		mGiftBottomView.setAccountModel(mAccountModel);
		
		// the collection state at opening under the current login, so setResult() can tell
		// whether it changed
		isChangeOld = isCollection && isLogin;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// cancel pending request
		TheApplication.getInstance().cancelPendingRequests("getOneStrategyInfo");
		TheApplication.getInstance().cancelPendingRequests("getStrategyDetailsList");
	}
	
	private void initView() {
		initTitle();
		// define the size of TextView.
		
		int textSize46 = mFontManager.getFontSize(FontManagerImpl.TEXT_LEVEL_0_8,false);
		mFontManager.getFontSize(FontManagerImpl.TEXT_LEVEL_1_4,false);
		
		// initialize view variable
		mNoNetwork = (LinearLayout) findViewById(R.id.no_network);
		mNoNetwork.setOnClickListener(this);
		mLoading = (LinearLayout) findViewById(R.id.loadding_layout);
		mLoad = (ProgressView) findViewById(R.id.loadding);
		mLoading.setVisibility(View.VISIBLE);
		mLoad.showProgress();
		
		// The header is inflated without a parent and then attached with setNormalHeader, so it
		// scrolls together with the gift list.
		View paradaxView = getLayoutInflater().inflate(R.layout.activity_gift_strategy_detail_head, null);
		mGiftPictureRelative = (RelativeLayout) paradaxView.findViewById(R.id.relative_gift);
		mGiftPictureRelative.getLayoutParams().height = mHeightManager.getLeleViewHeight580();
		mGiftPicture = (ImageView) paradaxView.findViewById(R.id.imageview_gift_picture);
		mGiftPicture.setBackgroundResource(R.drawable.gift_image_default_bg_square);
		
		mGiftInfoText = (TextView) paradaxView.findViewById(R.id.textview_gift_info);
		mGiftInfoText.setTextSize(mTypeValue, mFontManager.getNewsHintSize());
		mGiftInfoText.setTextColor(getResources().getColor(R.color.common_color_black2_text));
		int padding = mHeightManager.getLeleViewWidth40();
		mHeightManager.getLeleViewWidth50();
		mHeightManager.getLeleViewHeight60();
		mHeightManager.getLeleViewHeight70();
		// The name text gets no bottom padding and the description gets half padding on top, so
		// with 30px padding the gap between them is 15px.
		mGiftInfoText.setPadding(padding, padding, padding, 0);
		
		mEditerRecommend = (TextView)paradaxView.findViewById(R.id.textview_author_recommend);
		mEditerRecommend.setOnClickListener(this);
		mEditerRecommend.setTextColor(getResources().getColor(R.color.common_color_graydk_black_text));
		mEditerRecommend.setTextSize(mTypeValue , textSize46);
		mEditerRecommend.setPadding(padding, padding / 2, padding, 0);
		
		// listview (include head)
		mGiftArray = (UltimateRecyclerView) findViewById(R.id.listview_gift_array);
		
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		
		mGiftArray.setLayoutManager(linearLayoutManager);
		mGiftArray.setHasFixedSize(false);
		
		mGiftStrategyAdapter = new GiftStrategyAdapter(this, textSize46);
		mGiftStrategyAdapter.setOnStrategyDetailsClickListener(this);
		mGiftArray.setAdapter(mGiftStrategyAdapter);
		// The whole gift list arrives in one response, so there is no further page to load.
		mGiftArray.disableLoadmore();
		mGiftArray.setNormalHeader(paradaxView);
		mGiftArray.hideDefaultFloatingActionButton();
		// The bottom bar is looked up here; showModelData in onCreate needs it to be set.
		initBottom();
	}
	
	private void initBottom() {
		mGiftBottomView = (GiftBottomBarView)findViewById(R.id.gift_strategy_bottom);
		mGiftBottomView.setDetailsLayoutBg(0);
		// Until a model is known, the share count shows "0".
		mGiftBottomView.setTwoImageText(R.drawable.icon_gift_share,
				mStrategyModel != null ? mStrategyModel.strategyShareCount + "" : "0",
						R.color.common_color_graydk_text);
		mGiftBottomView.setOnBottomClickListener(this);
	}
	
	private void initTitle() {
		mGiftTitleBar = (GiftTitleBarView)findViewById(R.id.gift_strategy_title_bar);
		mGiftTitleBar.setTitleBackground(R.color.common_color_white, true);
		mGiftTitleBar.setTitleMidText(R.string.strategy_detail);
		mGiftTitleBar.setTitleMidTextColor(getResources().getColor(R.color.common_color_black2_text));
		mGiftTitleBar.setTitleOperationShow(false);
		// The title back button goes through setResult, just like the system back key.
		mGiftTitleBar.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {
			@Override
			public void onTitleOperationClickListener() {
			}
			
			@Override
			public void onTitleBackClickListener() {
				setResult();
				finish();
			}
		});
	}
	
	private void getStrategyDetails(String plansid) {
		ChildendUtils.OnResultListener<GiftModel> onResultListener = new ChildendUtils.OnResultListener<GiftModel>() {
			@Override
			public int onResult(List<GiftModel> objectList, GiftModel object) {
				// A null or empty list leaves the adapter and the loading view as they are.
				if(objectList != null && objectList.size() > 0) {
					// The adapter and mGiftList hold the same list, so positions from row clicks
					// index into it directly.
					mGiftList = objectList;
					mGiftStrategyAdapter.updateDataList(mGiftList);

					mNoNetwork.setVisibility(View.GONE);
					mLoading.setVisibility(View.GONE);
					mLoad.hideProgress();
					mLoading.clearAnimation();
				}
				return 0;
			}
		};
		ChildendUtils.getStrategyDetailsList(this, onResultListener, plansid);
	}
	
	@Override
	public void onStrategyDetails(int position, GiftModel model) {
		// The gift is read from mGiftList at the stored position rather than taken from the model
		// argument, and the position is kept for onActivityResult.
		mGiftPosition = position;
		GiftModel gift = mGiftList.get(mGiftPosition);
		Intent intent = new Intent(StrategyDetailActivity.this, GiftRecommendDetails.class);
		intent.putExtra("GiftModel", gift);
		startActivityForResult(intent, REQUEST_CODE_TO_GIFT_DETAILS);
	}
	
	@Override
	public void onLikeClickListener(boolean isCheck, int status, int collectionCount) {
		// Only status 1 changes the local database; any other status leaves it alone and posts a
		// failure toast, chosen by isCheck, through mMyHandler.
		if (status == 1) {
			mCollectionCount = collectionCount;
			if (isCheck) {
				CollectStrategyModel collectStrategyModel = new CollectStrategyModel();
				collectStrategyModel.setCollectStrategyId(mStrategyModel.getStrategyId());
				collectStrategyModel.setCollectName(mStrategyModel.getStrategyName());
				collectStrategyModel.setCollectPicUrl(mStrategyModel.getStrategyPicUrl());
				collectStrategyModel.setCollectDescription(mStrategyModel.getStrategyDescription());
				// The stored favorite count includes this collect; for example, 12 on the model is
				// saved as 13.
				collectStrategyModel.setCollectFavoritecount(mStrategyModel.getStrategyFavoriteCount() + 1);
				collectStrategyModel.setCollectSharecount(mStrategyModel.getStrategyShareCount());
				collectStrategyModel.setCollectCommentcount(mStrategyModel.getStrategyCommentCount());
				collectStrategyModel.setCollectCreatedate(mStrategyModel.getStrategyCreateDate());

				GiftDBHelper.saveOneStrategyCollection(this, collectStrategyModel);
			} else {
				GiftDBHelper.deleteStrategyCollection(this, mStrategyModel.getStrategyId());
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
	public void onShareClickListener() {
		// The dialog is built on the first click and reused, so its title, text and image are
		// those present at that moment.
		if(mShareDialog != null) {
			mShareDialog.showDialog();
		} else {
			ShareDialog.ShareModel shareModel = new ShareDialog.ShareModel();
			
			BitmapDrawable bd = null;
			// If the drawable is not a BitmapDrawable, the failed cast is swallowed and bd stays
			// null.
			try {
				bd = (BitmapDrawable) mGiftPicture.getDrawable();
			} catch (Exception e) {
			}
			
			// share bitmap: the loaded gift picture, or the app icon as fallback
			shareModel.mWXBitmap = (bd != null) ? bd.getBitmap():BitmapFactory.decodeResource(getResources(), R.drawable.ruyi_child_small_icon);
			
			if(mStrategyModel != null) {
				shareModel.mTitle = mStrategyModel.getStrategyName();
				shareModel.mDescription = mStrategyModel.getStrategyDescription();
				shareModel.mQQImageUrl = ChildendConstant.getGiftPictureUrl(mStrategyModel.getStrategyPicUrl());
			}
			
			//handle image.
			ArrayList<String> imageurls = new ArrayList<String>();
			imageurls.add(shareModel.mQQImageUrl);
			
			shareModel.mQQShareImage = imageurls;
			shareModel.mSkipUrl = ChildendConstant.GIFT_GET_GIFT_STRATEGY_DETAIL+ mStrategyId;
			shareModel.mShareType = ShareDialog.SHARE_TYPE_DEFAULT;
			
			mShareDialog = new ShareDialog(this, R.string.share_to, R.array.share_method_name, shareModel);
			mShareDialog.setShareListener(new ShareDialog.OnShareListener() {
				@Override
				public void onShareListener(boolean shareResult) {
					if (shareResult) {
						// The server share count is raised only after a share that reports
						// success.
						new AddShareCount().execute(mStrategyId);
					}
				}
			});
		}
	}
	
	@Override
	public void onBuyCommentClickListener() {
		// Nothing happens until the model has loaded; a logged-out user is sent to login instead
		// of the comment screen.
		if (mStrategyModel != null) {
			if (CommonUtil.isLogin(this)) {
				Intent intent = new Intent(this, StrategyCommentActivity.class);
				intent.putExtra("extra_strategy_model", mStrategyModel);
				startActivityForResult(intent, REQUEST_CODE_STRATEGY_COMMENT);
			} else {
				CommonUtil.gotoLoginActivity(StrategyDetailActivity.this);
			}
		}
	}
	@Override
	public void onNoLoginWarn() {
		Intent intent = new Intent(this, AccountMainActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Runs the share count request off the main thread; onPostExecute updates the bar on the main
	 * thread.
	 */
	private class AddShareCount extends AsyncTask<String, Void, Integer> {

		@Override
		protected Integer doInBackground(String... params) {
			return ChildendHttp.updateShareCount(StrategyDetailActivity.this, params[0]);
		}

		@Override
		protected void onPostExecute(Integer result) {
			// A result of 1 counts as success; the shown value is the model's count plus one and
			// the model itself is not changed, so 5 becomes 6 after each successful share.
			if (result == 1 && mStrategyModel != null) {
				mGiftBottomView.setTwoImageText(R.drawable.icon_gift_share,
						(mStrategyModel.strategyShareCount + 1) + "",
								R.color.common_color_graydk_text);
			}
			super.onPostExecute(result);
		}
		
	}
	
	@Override
	public void onBackPressed() {
		// The result is filled in before super finishes the activity, so the caller receives it.
		setResult();
		super.onBackPressed();
	}
	
	private void setResult() {
		// The collection state is read from the bottom bar button, which the bar itself toggles.
		boolean isChangeNew = mGiftBottomView.getOneImageActivated();
		// This is true only when the button's final state differs from the baseline set in
		// onResume(). Toggling twice reports no change.
		isCollectionOperation = (isChangeNew != isChangeOld);
		Intent intent = new Intent();
		intent.putExtra(EXTRA_STRATEGY_COLLECTION_OPERATION, isCollectionOperation);
		intent.putExtra(EXTRA_STRATEGY_COLLECTION_ID, mStrategyId);
		intent.putExtra(EXTRA_STRATEGY_COMMENT_OPERATION, isCommentOperation);
		// Both counts are always sent; the two operation flags tell the caller whether they carry
		// anything new.
		intent.putExtra(EXTRA_STRATEGY_COMMENT_COUNT, mStrategyCommentCount);
		intent.putExtra(EXTRA_STRATEGY_COLLECTION_COUNT, mCollectionCount);
		setResult(RESULT_OK, intent);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results and results without data are ignored.
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			case REQUEST_CODE_STRATEGY_COMMENT: {
				isCommentOperation = data.getBooleanExtra(EXTRA_STRATEGY_COMMENT_OPERATION, false);
				if (isCommentOperation) {
					// If the extra is missing, the current count is kept.
					mStrategyCommentCount = data.getIntExtra(EXTRA_STRATEGY_COMMENT_COUNT, mStrategyCommentCount);
					mStrategyModel.setStrategyCommentCount(mStrategyCommentCount);
					mGiftBottomView.setThreeImageText(R.drawable.icon_gift_comment,
							getString(R.string.evaluatoin, mStrategyCommentCount),
							R.color.common_color_graydk_text);
					// The pending result is refreshed at once, so the new comment count is
					// returned however the activity is left.
					setResult();
				}
				}
				break;
			case REQUEST_CODE_TO_GIFT_DETAILS: {
				boolean isGiftComment = data.getBooleanExtra("extra_gift_comment_operation", false);
				if (isGiftComment) {
					// mGiftPosition still points at the gift opened in onStrategyDetails; if the
					// extra is missing, that gift keeps its current count.
					int commentCount = data.getIntExtra("extra_gift_comment_count", mGiftList.get(mGiftPosition).getGiftCommentCount());
					mGiftList.get(mGiftPosition).setGiftCommentCount(commentCount);
				}
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Bound to the main looper, so toasts are shown on the UI thread whichever thread sends the
	 * message.
	 */
	private class MyHandler extends Handler {
		public MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HANDLER_ADD_COLLECTION_FAIL: {
					RuyiToast.show(StrategyDetailActivity.this, R.string.gift_add_collect_fail);
				}
				break;

			case HANDLER_DEL_COLLECTION_FAIL: {
					RuyiToast.show(StrategyDetailActivity.this, R.string.gift_del_collect_fail);
				}
				break;
			}
		}
	}
	
	/**
	 * Created when the activity is constructed, so it exists before any like callback can post to
	 * it.
	 */
	private MyHandler mMyHandler = new MyHandler(Looper.getMainLooper());

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A tap on the no-network view retries the whole load.
		case R.id.no_network:
			initdate();
			break;
		case R.id.textview_author_recommend:
			break;

		default:
			break;
		}
	}
	
	/**
	 * 组装数据
	 */
	private void showModelData(boolean showData) {
		// The true path needs mStrategyModel to be non-null; every caller passes true only after
		// setting it.
		if(showData) {
			// gift image
			String url = ChildendConstant.getGiftPictureUrl(mStrategyModel.getStrategyPicUrl());
			BitmapUtil.getImageDrawable(StrategyDetailActivity.this, null, mGiftPicture, url);
			// gift description
			mGiftInfoText.setText(mStrategyModel.getStrategyName());

			// commend info
			mEditerRecommend.setText(mStrategyModel.getStrategyDescription());
			
			// bottom
			mGiftBottomView.setOneImageText(mStrategyModel.strategyFavoriteCount + "",
					R.color.common_color_graydk_text);
			mGiftBottomView.setTwoImageText(R.drawable.icon_gift_share,
					mStrategyModel.strategyShareCount + "", 
					R.color.common_color_graydk_text);
			mGiftBottomView.setThreeImageText(R.drawable.icon_gift_comment,
					getString(R.string.evaluatoin, mStrategyModel.getStrategyCommentCount()),
					R.color.common_color_graydk_text);
			// The bar gets the model here, and null on the blank path, so its buttons act on the
			// strategy currently shown.
			mGiftBottomView.setStrategyModel(mStrategyModel);
		} else {
			mGiftInfoText.setText("");  
			mGiftBottomView.setOneImageText("",
					R.color.common_color_graydk_text);
			mGiftBottomView.setThreeImageText(R.drawable.icon_gift_comment,
					getString(R.string.evaluatoin, ""),
					R.color.common_color_graydk_text);
			mGiftBottomView.setStrategyModel(null); 
		}
	}
}
