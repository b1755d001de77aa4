/*
 * Shows the comments on one strategy passed in by Intent extra, loading them page by page and
 * letting the user post a new one. A background thread fetches a page through ChildendUtils, fills
 * the shared comment list and sends a message to the main-thread handler, which hides the loading
 * view, resizes the list and refreshes the adapter. When the Gotye API is online, that handler
 * also asks for every commenter's profile; onGetUser collects the profiles that have icons and
 * hands them to the adapter. The adapter then downloads each icon, saves the decoded bitmap under
 * the user's jid and redraws. On leaving, a result Intent reports whether a comment was posted and
 * the updated count.
 */
package com.eldevan.lele.strategy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldevan.common.account.AccountController;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.model.BaseActivity;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.tool.TimeUtil;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.utils.BitmapUtil;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.gift.common.GiftEditTextView;
import com.eldevan.lele.gift.common.GiftTitleBarView;
import com.eldevan.lele.gift.model.CommentModel;
import com.eldevan.lele.gift.model.StrategyModel;
import com.eldevan.lele.gift.widget.MyRecyclerView;
import com.eldevan.lele.gift.widget.PullToRefreshLayout;
import com.eldevan.lele.gift.widget.PullableScrollView;
import com.eldevan.lele.network.ChildendUtils;
import com.eldevan.lele.widget.CricleImageView;
import com.eldevan.lele.widget.ProgressView;
import com.gotye.api.Gotye;
import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeProgressListener;
import com.gotye.api.GotyeUserListener;
import com.gotye.api.bean.GotyeRoom;
import com.gotye.api.bean.GotyeUser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own listener: the refresh layout drives paging through onRefresh and onLoadMore, the
 * edit view sends comments through onSendClickListener, and Gotye delivers profiles through
 * onGetUser. The scroll callbacks and most Gotye callbacks do nothing.
 */
public class StrategyCommentActivity extends BaseActivity implements
		PullableScrollView.OnScrollListener, PullToRefreshLayout.OnRefreshListener,
		GiftEditTextView.OnEditTextListener, GotyeUserListener {

	private MyRecyclerView mCommentsListView;
	private LinearLayoutManager mLinearLayoutManager;
	/**
	 * The adapter reads this list directly instead of keeping a copy, so every change here must be
	 * followed by updateData or notifyDataSetChanged before the list is redrawn.
	 */
	List<CommentModel> mCommentsList = new ArrayList<CommentModel>();
	private StrategyCommentAdapter mListAdapter;
	private PullableScrollView mPullableScrollView;
	private PullToRefreshLayout mPullToRefreshLayout;
	/**
	 * Number of comments asked for in each request to getCommentList.
	 */
	private int mPageSize = 9;
	/**
	 * One-based page sent with the next request; onRefresh resets it to 1 and each non-empty
	 * result moves it forward.
	 */
	private int mCurrentPage = 1;
	protected static final int MSG_GET_SUCESS = 1;
	protected static final int MSG_REFRESH_DATA = 2;
	protected static final int MSG_GET_FAILED = 3;

	private LinearLayout.LayoutParams mListParams;

	private ProgressView mLoading;
	private LinearLayout mLoadingLayout;

	private GiftEditTextView mEditView;

	private int commentCount;
	private TextView mTextNoComment;
	/**
	 * Set as soon as a send starts, even if the server later rejects it, and returned to the
	 * caller as EXTRA_STRATEGY_COMMENT_OPERATION.
	 */
	private boolean isCommentOperation = false;
	private StrategyModel mStrategyModel;
	private AccountModel mAccountModel;
	private HeightManager mHeightManager;
	private FontManagerImpl mFontManagerImpl;
	private AccountController mAccountCtrl;
	private int mItemHigh;
	private int mTitleSize;
	public static final String EXTRA_STRATEGY_MODEL = "extra_strategy_model";
	public static final String EXTRA_STRATEGY_COMMENT_OPERATION = "extra_strategy_comment_operation";
	public static final String EXTRA_STRATEGY_COMMENT_COUNT = "extra_strategy_comment_count";

	private MyHandler mMyHandler = new MyHandler(Looper.getMainLooper());
	private String mUSerJid;
	/**
	 * Starts at 1 and is incremented before it is tested in the result callback, so the test
	 * passes on every non-empty result.
	 */
	private int mRefreshTimes = 1;
	private LinearLayout mEmptyView;

	private GotyeAPI mGotyeAPI;
	/**
	 * Profiles with a non-empty icon, keyed by username, gathered from onGetUser before they are
	 * copied into the adapter.
	 */
	private Map<String, GotyeUser> mMapInfo = new HashMap<String, GotyeUser>();
	/**
	 * Count and running tally of profile replies; the map goes to the adapter once the tally
	 * reaches the count.
	 */
	private int mNeedGetUserInfoCount = 0;
	private int mNeedGetUserInfoIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.strategy_comment_main);
		mStrategyModel = (StrategyModel) getIntent().getSerializableExtra(
				EXTRA_STRATEGY_MODEL);
		// Starts from the strategy's stored total and grows by one for each comment the server
		// accepts on this screen.
		commentCount = mStrategyModel.getStrategyCommentCount();
		mHeightManager = TheApplication.mHeightManager;
		mFontManagerImpl = TheApplication.mFontManager;
		mAccountCtrl = TheApplication.mAccountController;
		mItemHigh = mHeightManager.getLeleViewHeight180();
		mEmptyView = (LinearLayout) findViewById(R.id.no_comments);
		mEmptyView.setVisibility(View.GONE);

		mTitleSize = mFontManagerImpl
				.getLeleTitleSize(HeightManager.LELE_MODE.Children);
		mTextNoComment = (TextView) findViewById(R.id.gift_strategy_comment_no);
		mTextNoComment.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleSize);

		initView();

		// A non-zero count with a network starts the first load with the spinner. A zero count
		// shows the empty view at once and hides the refresh layout. A non-zero count with no
		// network starts no request.
		if (commentCount != 0
				&& HttpUtilities.isNetworkConnected(getApplicationContext())) {
			getDynamicData(true, false, 0);

		} else if (commentCount == 0) {
			mLoadingLayout.setVisibility(View.GONE);
			mLoading.hideProgress();
			mLoadingLayout.clearAnimation();
			mEmptyView.setVisibility(View.VISIBLE);
			mPullToRefreshLayout.setVisibility(View.GONE);

		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The API is created only in onResume when an account exists, so it can still be null
		// here.
		if(mGotyeAPI != null)
			mGotyeAPI.removeAllUserListener();
		// Drops queued requests under the same tag the comment list fetch uses, so no result
		// arrives after the screen is gone.
		TheApplication.getInstance().cancelPendingRequests("getCommentList");
	}

	@Override
	public void onResume() {
		// Read again on each resume, so logging in on another screen is seen on return. The Gotye
		// API is built for this user, this screen is registered for profile replies, and a login
		// is started if it is offline.
		mAccountModel = mAccountCtrl.getAccountInfo(this, false);
		if (mAccountModel != null) {
			mGotyeAPI = Gotye.getInstance().makeGotyeAPIForUser(mAccountModel.user_jid);
			if(mGotyeAPI != null){
				mGotyeAPI.addUserListener(this);
				if(!mGotyeAPI.isOnline())
					mGotyeAPI.login(null);
			}
		}
		// The account may be null here; the edit view receives it either way.
		mEditView.setAccountModel(mAccountModel);
		super.onResume();
	}

	/**
	 * first shows the loading spinner, pull means the refresh layout is waiting for a finish call,
	 * and isAuto travels unchanged as arg1 of the handler message. The request runs on a new
	 * thread each time.
	 */
	private void getDynamicData(final boolean first, final boolean pull,
			final int isAuto) {

		if (first) {
			mLoadingLayout.setVisibility(View.VISIBLE);
			mLoading.showProgress();
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				ChildendUtils.OnResultListener<CommentModel> onResultListener = new ChildendUtils.OnResultListener<CommentModel>() {
					@Override
					public int onResult(List<CommentModel> objectList,
							CommentModel object) {
						// A pull is ended before the page advances: page 1 was a pull-down refresh.
						if (pull) {
							int result = objectList != null && objectList.size() > 0 ? PullToRefreshLayout.SUCCEED : PullToRefreshLayout.FAIL;
							if (mCurrentPage == 1) mPullToRefreshLayout.refreshFinish(result); else mPullToRefreshLayout.loadmoreFinish(result);
						}
						if (objectList != null && objectList.size() > 0) {

							// Page 1 replaces the list, as after a pull-down refresh; later pages
							// are appended. For example, a first load of 9 comments fills the list
							// and moves mCurrentPage to 2, and a load more then asks for page 2.
							mRefreshTimes++;
							if (mCurrentPage == 1) {
								mCommentsList.clear();
								mCommentsList.addAll(objectList);
							} else {

								mCommentsList.addAll(objectList);

							}

							if (mRefreshTimes > 1) {
								mCurrentPage++;

							}
							// Handing off to the main-looper handler keeps the view updates on the
							// UI thread.
							Message msg = new Message();
							msg.what = MSG_GET_SUCESS;
							msg.arg1 = isAuto;
							mMyHandler.sendMessage(msg);

						} else {
							// An empty or null page sends a failure message; the list is left as
							// it was and the page does not move.
							Message msg = new Message();
							msg.what = MSG_GET_FAILED;
							msg.arg1 = isAuto;
							mMyHandler.sendMessage(msg);
						}
						return 0;
					}

				};

				// Uses the current value of mCurrentPage when the request is made, so a refresh
				// must reset the page before calling in.
				ChildendUtils.getCommentList(StrategyCommentActivity.this,
						mUSerJid, mPageSize, mCurrentPage, onResultListener,
						mStrategyModel.getStrategyId(), 2000);
			}
		}).start();
	}

	private void initView() {
		initTitle();
		mLoadingLayout = (LinearLayout) findViewById(R.id.loadding_layout);
		mLoading = (ProgressView) findViewById(R.id.loadding);
		mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.dynamic_refresh_layout);
		// 设置下拉刷新监听器
		mPullToRefreshLayout.setOnRefreshListener(this);
		mPullToRefreshLayout.setStopRefresh(false);
		mPullableScrollView = (PullableScrollView) findViewById(R.id.dynamic_scrollview);
		mPullableScrollView.setOnScrollListener(this);
		mCommentsListView = (MyRecyclerView) findViewById(R.id.dynamic_list);
		// Held so resetListViewHeight can set the list's height from the number of comments.
		mListParams = (LinearLayout.LayoutParams) mCommentsListView
				.getLayoutParams();
		mLinearLayoutManager = new LinearLayoutManager(this);
		mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mCommentsListView.setLayoutManager(mLinearLayoutManager);
		mListAdapter = new StrategyCommentAdapter(this, mCommentsList,
				mHeightManager, mFontManagerImpl);
		// 设置适配器
		mCommentsListView.setAdapter(mListAdapter);
		mEditView = (GiftEditTextView) this
				.findViewById(R.id.gift_strategy_comment_edit);
		mEditView.setOnEditTextListener(this);
	}

	private void initTitle() {
		GiftTitleBarView giftTitleBar = (GiftTitleBarView) findViewById(R.id.dynamic_titleView);
		giftTitleBar.setTitleBackground(R.color.white, true);
		giftTitleBar.setTitleBackImageRes(R.drawable.happy_title_back_normal);
		giftTitleBar.setTitleMidText(R.string.discuss_degree);
		giftTitleBar.setTitleMidTextColor(getResources().getColor(R.color.black));
		giftTitleBar.setTitleOperationShow(false);
		giftTitleBar
				.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {

					@Override
					public void onTitleOperationClickListener() {
					}

					@Override
					public void onTitleBackClickListener() {
						// Clears focus from the comment box and sets the result before finishing,
						// the same as the hardware back button.
						mEditView.removeEditFocus();
						setResult();
						finish();
					}
				});
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

		// Going back to page 1 makes the result callback clear the list and call refreshFinish
		// instead of loadmoreFinish.
		mCurrentPage = 1;
		mPullToRefreshLayout = pullToRefreshLayout;

		getDynamicData(false, true, 0);

	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

		// Keeps mCurrentPage, which already points past the last page loaded, so the next page is
		// appended.
		getDynamicData(false, true, 0);
		mPullToRefreshLayout = pullToRefreshLayout;
	}

	@Override
	public void onScrollLazy(int scrollY) {
	}

	@Override
	public void onScrollFast(int scrollY) {
	}

	@Override
	public void onSendClickListener(final String content) {

		// Empty text or no network does nothing, with no message shown.
		if (content != null && content.length() > 0
				&& HttpUtilities.isNetworkConnected(getApplicationContext())) {

			// The new comment is built from the account and inserted at the top before the server
			// answers, so it appears at once.
			final CommentModel model = new CommentModel();
			model.setCommentId(100000);
			model.setCommentContent(content);
			model.setCommentDate(System.currentTimeMillis());
			model.setCommentGiftId(mStrategyModel.strategyId);
			model.setCommentIsValidate(1);
			model.setUserJid(mAccountModel.user_jid);
			model.setUserNickname(mAccountModel.nickname);
			mCommentsList.add(0, model);
			mListAdapter.updateData();
			resetListViewHeight();
			isCommentOperation = true;

			new Thread() {
				@Override
				public void run() {

					// A return value of 1 counts as success; anything else undoes the local
					// insert.
					int result = ChildendUtils.addGiftComment(
							StrategyCommentActivity.this, mAccountModel.user_jid,
							mStrategyModel.getStrategyId(), content, 2000);
					mEditView.setIsAddCommentIng(false);
					if (result == 1) {

						mMyHandler.post(new Runnable() {
							@Override
							public void run() {
								// The count changes only after the server accepts, so the result
								// Intent reports only accepted comments.
								commentCount++;
								mEditView.removeEditFocus();
								RuyiToast.show(StrategyCommentActivity.this,
										R.string.comment_success);
							}
						});

					} else {
						mMyHandler.post(new Runnable() {
							@Override
							public void run() {
								// Removes by reference the same object inserted above, so
								// identical comments by the same user stay in place.
								mCommentsList.remove(model);
								mListAdapter.updateData();
								resetListViewHeight();
								RuyiToast.show(StrategyCommentActivity.this,
										R.string.comment_fail);
							}
						});

					}
				}
			}.start();
		}
	}

	@Override
	public void onNoLoginWarn() {
		Toast.makeText(this, R.string.please_login, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Bound to the main looper, so list and view updates from fetch threads run on the UI thread.
	 */
	private class MyHandler extends Handler {

		public MyHandler(Looper mainLooper) {
			super(mainLooper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case MSG_GET_SUCESS:
				// Profiles are asked for every comment in the whole list, not only the new page,
				// and the reply counters restart at zero for this batch.
				if(mGotyeAPI != null && mGotyeAPI.isOnline()){
					mNeedGetUserInfoCount = mCommentsList.size();
					mNeedGetUserInfoIndex = 0;
					
					for (CommentModel comment : mCommentsList) {
						mGotyeAPI.getUserInfo(new GotyeUser(comment.userJid));
					}
				}
				mLoadingLayout.setVisibility(View.GONE);
				mLoading.hideProgress();
				mLoadingLayout.clearAnimation();
				resetListViewHeight();
				mListAdapter.updateData();
				// Shows the empty view when nothing is loaded; otherwise resetListViewHeight has
				// already made the list visible.
				if (mCommentsList == null || mCommentsList.size() == 0) {
					mEmptyView.setVisibility(View.VISIBLE);
					return;
				} else
					mEmptyView.setVisibility(View.GONE);
				break;
			case MSG_GET_FAILED:
				// The spinner is hidden as on success, and the empty view appears only when no
				// comments were loaded before.
				mLoadingLayout.setVisibility(View.GONE);
				mLoading.hideProgress();
				if (mCommentsList == null || mCommentsList.size() == 0) {
					mEmptyView.setVisibility(View.VISIBLE);
					return;
				} else
					mEmptyView.setVisibility(View.GONE);
				break;

			default:
				break;
			}

		}

	}

	private void resetListViewHeight() {
		if (mCommentsList != null && mCommentsList.size() > 0
				&& mListParams != null) {
			mPullToRefreshLayout.setVisibility(View.VISIBLE);
			mEmptyView.setVisibility(View.GONE);
			// Every row gets one pixel more than the row height. For example, with an item height
			// of 180 and 9 comments the list is 181 × 9 = 1629 pixels tall.
			mListParams.height = (mItemHigh + 1) * mCommentsList.size();
		}
	}

	private void setResult() {
		Intent intent = new Intent();
		intent.putExtra(EXTRA_STRATEGY_COMMENT_OPERATION, isCommentOperation);
		// Reports the strategy's total count, increased by each comment sent successfully here.
		intent.putExtra(EXTRA_STRATEGY_COMMENT_COUNT, commentCount);
		setResult(Activity.RESULT_OK, intent);
	}

	@Override
	public void onBackPressed() {
		setResult();
		super.onBackPressed();
	}

	/**
	 * Inner adapter that binds rows from the activity's comment list and fetches commenters' icons
	 * once their profiles arrive.
	 */
	public class StrategyCommentAdapter extends
			RecyclerView.Adapter<StrategyCommentAdapter.ViewHolder> {
		private LayoutInflater mInflater;
		private int width90;
		private int height90;
		private int margin30;

		private Context mContext;
		HeightManager mHeightManager;
		private int mType;
		private Handler mHandler = null;
		FontManagerImpl mFontManagerImpl;
		/**
		 * Separate from the activity's map; updateUserMap replaces its contents with a copy.
		 */
		private Map<String, GotyeUser> mMapInfo = new HashMap<String, GotyeUser>();
		/**
		 * Jids whose icon download has finished, so later binds do not download them again.
		 */
		private List<String> mUserIdList = new ArrayList<String>();
		private GotyeAPI mGotyeAPI;
		private int size36;
		private int size42;
		private int size46;
		
		public StrategyCommentAdapter(Context context,
				List<CommentModel> datats, HeightManager heightManager,
				FontManagerImpl fontManagerImpl) {
			mInflater = LayoutInflater.from(context);
			mContext = context;
			mHeightManager = heightManager;
			mFontManagerImpl = fontManagerImpl;
			mType = TypedValue.COMPLEX_UNIT_PX;
			width90 = mHeightManager.getLeleViewWidth90();
			height90 = mHeightManager.getLeleViewHeight90();
			margin30 = mHeightManager.getLeleViewWidth30();

			// Created in the constructor, which runs on the UI thread from initView, so download
			// completions posted here update rows on that thread.
			mHandler = new MyHandler();
		}

		public synchronized void updateData() {
			notifyDataSetChanged();
		}

		/**
		 * Replaces the profiles in one step and rebinds every row, which starts icon downloads for
		 * users not yet fetched.
		 */
		public synchronized void updateUserMap(Map<String, GotyeUser> map){
			mMapInfo.clear();
			mMapInfo.putAll(map);
			notifyDataSetChanged();
		}

		public CommentModel getItem(int position) {
			return mCommentsList.get(position);
		}

		@Override
		public int getItemCount() {

			return (mCommentsList != null) ? mCommentsList.size() : 0;
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			ViewHolder viewHolder = null;
			View view = null;

			if (viewHolder == null) {

				view = mInflater.inflate(
						R.layout.gift_details_comment_list_item, parent, false);

				viewHolder = new ViewHolder(view);

				viewHolder.mCommentLayout = (LinearLayout) view
						.findViewById(R.id.gift_details_comment_layout);
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.mCommentLayout
						.getLayoutParams();
				layoutParams.height = mItemHigh;
				viewHolder.mCommentIcon = (CricleImageView) view
						.findViewById(R.id.gift_details_comment_icon);
				LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams) viewHolder.mCommentIcon
						.getLayoutParams();
				iconParams.height = height90;
				iconParams.width = width90;
				iconParams.leftMargin = margin30;

				viewHolder.mCommentName = (TextView) view
						.findViewById(R.id.gift_details_comment_name);
				LinearLayout.LayoutParams mCommentNameP = (LinearLayout.LayoutParams) viewHolder.mCommentName
						.getLayoutParams();
				mCommentNameP.leftMargin = margin30;

				viewHolder.mCommentDate = (TextView) view
						.findViewById(R.id.gift_details_comment_date);
				LinearLayout.LayoutParams mCommentDateP = (LinearLayout.LayoutParams) viewHolder.mCommentDate
						.getLayoutParams();
				mCommentDateP.rightMargin = margin30;

				viewHolder.mCommentContent = (TextView) view
						.findViewById(R.id.gift_details_comment_content);

				LinearLayout.LayoutParams mCommentContentP = (LinearLayout.LayoutParams) viewHolder.mCommentContent
						.getLayoutParams();
				mCommentContentP.leftMargin = margin30;
				// The content text keeps three times the side margin on its right, for example 90
				// when margin30 is 30.
				mCommentContentP.rightMargin = margin30 * 3;

				setSize(viewHolder);
				setTextColor(viewHolder);

			}
			return viewHolder;
		}

		private void setTextColor(ViewHolder viewHolder) {
			viewHolder.mCommentName.setTextColor(mContext.getResources()
					.getColor(R.color.common_color_black2_text));
			viewHolder.mCommentContent.setTextColor(mContext.getResources()
					.getColor(R.color.common_color_graydk_black_text));
			viewHolder.mCommentDate.setTextColor(mContext.getResources()
					.getColor(R.color.divider));

		}

		/**
		 * Reads three font levels from the font manager each time a holder is created and gives
		 * the name, date and content text their own sizes.
		 */
		private void setSize(ViewHolder viewHolder) {
			size36 = mFontManagerImpl
					.getFontSize(FontManagerImpl.TEXT_LEVEL_0, false);
			size42 = mFontManagerImpl
					.getFontSize(FontManagerImpl.TEXT_LEVEL_0_5, false);
			size46 = mFontManagerImpl
					.getFontSize(FontManagerImpl.TEXT_LEVEL_0_8, false);

			viewHolder.mCommentName.setTextSize(mType, size42);
			viewHolder.mCommentDate.setTextSize(mType, size36);
			viewHolder.mCommentContent.setTextSize(mType, size46);
		}

		@Override
		public void onBindViewHolder(ViewHolder viewHolder, int position) {

			if (mCommentsList != null) {
				CommentModel commentModel = mCommentsList.get(position);
				String nickname = commentModel.getUserNickname();
				// Falls back to the jid when the nickname is null, empty or the literal text
				// "null".
				viewHolder.mCommentName
						.setText((nickname == null || nickname.length() == 0 || nickname
								.equals("null")) ? commentModel.getUserJid()
								: nickname);
				viewHolder.mCommentContent
						.setText(commentModel.getCommentContent());
				// The date in milliseconds is turned into a string for TimeUtil, which shows the
				// time elapsed since it.
				viewHolder.mCommentDate.setText(TimeUtil.getTimeDifference(""
						+ commentModel.getCommentDate()));
				
				// Draws the icon cached on the SD card for this jid first; a download below only
				// refreshes that cache.
				BitmapUtil.getBitMapFromSdCard(mContext,
						viewHolder.mCommentIcon, commentModel.getUserJid(),
						2);
				
				final String userJid = commentModel.userJid;
				// A download starts only once profiles have arrived, for a user not yet fetched
				// who has an icon. Users without a profile or icon return early and keep the
				// cached image.
				if (!mUserIdList.contains(userJid) && mMapInfo != null && !mMapInfo.isEmpty()) {
					if(mGotyeAPI == null)
						mGotyeAPI = Gotye.getInstance().makeGotyeAPIForUser(mAccountModel.user_jid);
					GotyeUser user = mMapInfo.get(userJid);
					if(user == null || user.getUserIcon() == null || user.getUserIcon().length() == 0)
						return;
					
					try {
						// Collect the downloaded icon bytes, then cache the decoded bitmap
						mGotyeAPI.downloadRes(user.getUserIcon(), null, new GotyeProgressListener(){
							// Each download has its own buffer, which the progress callbacks fill
							// chunk by chunk.
							ByteArrayOutputStream bout = new ByteArrayOutputStream();
							
							@Override
							public void onProgressUpdate(String fromUser, String toGroup,
									String url, String path, long totalSize,
									long offset, byte[] data, int dataOffset, int dataLength) {
								bout.write(data, dataOffset, dataLength);
							}

							@Override
							public void onDownloadRes(String fromUser, String toGroup,
									String msgId, String url, int code) {
								StrategyCommentAdapter.this.mHandler.post(new Runnable() {
									@Override
									public void run() {
										// The jid is recorded even if decoding fails, so a bad
										// icon is not requested again.
										mUserIdList.add(userJid);
										byte[] data = bout.toByteArray();
										Bitmap icon = BitmapFactory.decodeByteArray(data, 0, data.length);
										// A null bitmap means the bytes could not be decoded, so
										// nothing is saved and the rows are not redrawn.
										if(icon != null) {
											BitmapUtil.saveFile(icon, userJid);
											notifyDataSetChanged();
										}
									}
								});
							}});
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		/**
		 * Used only to post download completions back to the adapter's thread.
		 */
		private class MyHandler extends Handler {
			@Override
			public void handleMessage(Message msg) {
				int what = msg.what;
			}
		}

		public class ViewHolder extends RecyclerView.ViewHolder {

			LinearLayout mCommentLayout;
			CricleImageView mCommentIcon;
			TextView mCommentName;
			TextView mCommentDate;
			TextView mCommentContent;
			LinearLayout mCommentln;

			public ViewHolder(View itemView) {
				super(itemView);
			}
		}
	}
	@Override
	public void onModifyUser(final String appKey, final String userName, final GotyeUser user,
			final int code) {
	}

	@Override
	public void onReport(final String appKey, final String userName, final GotyeUser user, final int code) {
		
	}

	@Override
	public void onGetUser(final String appKey, final String userName, final GotyeUser user, final int code) {
		// Every reply counts toward the batch, even a null or iconless one, so the map is
		// delivered after as many replies as requests.
		mNeedGetUserInfoIndex++;
		if(user != null && user.getUserIcon() != null && user.getUserIcon().length() != 0)
			mMapInfo.put(user.getUsername(), user);
		// Uses greater-or-equal, so replies after the batch is complete send the map again with
		// the new entries.
		if(mNeedGetUserInfoIndex >= mNeedGetUserInfoCount){
			mListAdapter.updateUserMap(mMapInfo);
		}
	}

	@Override
	public void onGagged(final String appKey, final String userName, final GotyeUser user, final boolean isGagged,
			final GotyeRoom refrenceGroup, final long duration) {
		
	}
}
