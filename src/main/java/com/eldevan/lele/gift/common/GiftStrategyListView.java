/*
 * Shows a vertically scrolling, swipe-to-refresh list of strategy cards. Each card has a picture,
 * a name, a like count, a like toggle and, optionally, a date separator. The host passes rows
 * through updataStrategyList and receives taps, like results, refresh and load-more requests
 * through its listeners. A tap on a card's like area starts at most one LikeTask at a time. That
 * task calls the favorite service, updates the row if it still shows the same model, then reports
 * the outcome. The date strip above the list is filled by initFirstPage or updateRefreshTime and
 * hidden by initNormalPage.
 */
package com.eldevan.lele.gift.common;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.utils.BitmapUtil;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.lele.ChildendConstant;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.database.GiftDBHelper;
import com.eldevan.lele.gift.model.StrategyModel;
import com.eldevan.lele.network.ChildendUtils;
import com.eldevan.lele.utils.CommonUtil;
import com.eldevan.lele.utils.LogUtil;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GiftStrategyListView extends LinearLayout {
	private HeightManager mHeightManager;
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Replaced by reference in updataStrategyList, not copied; the adapter reads this field
	 * directly on every count and bind.
	 */
	private List<StrategyModel> mStrategyList = new ArrayList<StrategyModel>();
	private StrategyAdapter mStrategyAdapter;
	private int mScreenWidth;
	/**
	 * Bound to the main looper and handed to BitmapUtil with every row's image view.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Set from the account model here and in setAccountModel, and overwritten by
	 * updataStrategyList; rows query the local collection table only while it is true.
	 */
	boolean isLogin = false;
	private OnStrategyItemClickListener mOnStrategyItemClickListener;
	/**
	 * The next four fields snapshot the one pending like request: loadLikeTask writes them and
	 * LikeTask.onPostExecute reads them back.
	 */
	private int mCurrPosition = 0;
	private StrategyModel mCurrStrategyModel = null;
	private boolean mIsCheck = false;
	/**
	 * Non-null only while a like request is in flight, so taps in that window are dropped by
	 * loadLikeTask.
	 */
	private LikeTask mLikeTask;
	private AccountModel mAccModel;
	private int mItemHeight470;
	private int mTitleTimeHeight;
	private int mbarHeight;
	private int mbarWidth;
	private int mClockHeight;
	private int mDateLineHeight;
	private TextView mUpdateTimeText;
	private TextView mUpdateNextTimeText;
	private ImageView mUpdateClock;
	private ImageView mbar;
	private int mbgImageWidth;
	private int mLikeImageHeight;
	/**
	 * Month-day plus short weekday name, formatted in the default locale.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd E");
	private int mPadding20;
	private int mPadding40;

	private int mTextSize;
	private int mNumberSize;
	private HeightManager.LELE_MODE mLeleMode;
	private LinearLayout.LayoutParams titleTimeBar;
	private LinearLayout mTitleTime;
	private View mView;
	private UltimateRecyclerView mRecyclerView;
	private LinearLayoutManager mLayoutManager;
	private StrategyAdapter.StrategyViewHolder mTempHodel;

	public GiftStrategyListView(Context context) {
		this(context, null);
	}

	public GiftStrategyListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * initView must run first: it inflates the layout and sets mView, which initDateLayout
	 * searches.
	 */
	public GiftStrategyListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
		initDateLayout();
	}

	/**
	 * Read by each item holder constructor: 1 shows the date strip, 2 or 3 hide it, any other
	 * value leaves it unchanged. It only affects holders created after it is set.
	 */
	private int isVisible = 1;

	public void setTextBgVisible(int isVisible) {
		this.isVisible = isVisible;
	}

	/**
	 * Gates the per-row date separators in onBindViewHolder; set by initFirstPage and
	 * initNormalPage.
	 */
	private boolean isShowItemDateLayout;

	public void setShowItemDateLayout(boolean bState) {
		isShowItemDateLayout = bState;
	}

	/**
	 * Two-digit 24-hour hour, used for the next refresh time.
	 */
	private SimpleDateFormat mUpdateTimeFormat = new SimpleDateFormat("HH");

	public void initView(Context context) {
		mContext = context;

		mHeightManager = TheApplication.mHeightManager;
		mScreenWidth = mHeightManager.getScreenWidth();
		// The returned height is discarded.
		mHeightManager.getScreenHeight();
		mItemHeight470 = mHeightManager.getLeleViewHeight470();
		mTitleTimeHeight = mHeightManager.getLeleViewHeight130();
		mbarHeight = mHeightManager.getLeleViewHeight60();
		mbarWidth = mHeightManager.getLeleViewWidth10();
		mDateLineHeight = mHeightManager.getLeleViewHeight30();
		mClockHeight = mHeightManager.getLeleViewWidth40();
		mbgImageWidth = mHeightManager.getLeleViewWidth937();
		mLikeImageHeight = mHeightManager.getLeleViewWidth58();
		mPadding20 = mHeightManager.getLeleViewHeight20();
		mPadding40 = mHeightManager.getLeleViewHeight40();

		// Young mode picks the Children button text size; every other stored mode falls to Parent.
		if (StorageUtils.getDefaultMode(mContext) == StorageUtils.MODE_YOUNG) {
			mLeleMode = HeightManager.LELE_MODE.Children;
		} else {
			mLeleMode = HeightManager.LELE_MODE.Parent;
		}
		mTextSize = TheApplication.mFontManager.getLeleButtonSize(mLeleMode);
		mNumberSize = TheApplication.mFontManager.getFontSize(FontManagerImpl.TEXT_LEVEL_A_5, false);

		mInflater = LayoutInflater.from(context);

		// Login state at construction is whether account info exists, without checking its fields.
		mAccModel = TheApplication.mAccountController.getAccountInfo(mContext, false);
		isLogin = mAccModel != null ? true : false;
		// With attachToRoot true, inflate returns this view, so mView is this layout holding the
		// inflated children.
		mView = mInflater.inflate(R.layout.gift_recommended_strategy, this, true);
		mRecyclerView = (UltimateRecyclerView) mView.findViewById(R.id.gift_recommend_strategy_listview);
		mLayoutManager = new LinearLayoutManager(context);
		mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mRecyclerView.setLayoutManager(mLayoutManager);

		mStrategyAdapter = new StrategyAdapter(mContext);
		mRecyclerView.setAdapter(mStrategyAdapter);
		// The spinner is stopped at once, before the host reloads, so it does not wait for new
		// data.
		mRecyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				mRecyclerView.setRefreshing(false);
				if (mOnLoadMoreAddRefreshGiftListListener != null) {
					mOnLoadMoreAddRefreshGiftListListener.onGiftListRefresh();
				}
			}
		});
		// Forwarded without a null check, so a load-more listener must be set before the list can
		// reach its end.
		mRecyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
			@Override
			public void loadMore(int itemsCount, int maxLastVisiblePosition) {
				mOnLoadMoreAddRefreshGiftListListener.OnGiftListLoadMoreListener(itemsCount, maxLastVisiblePosition);
			}
		});

	}

	private OnLoadMoreAddRefreshGiftListListener mOnLoadMoreAddRefreshGiftListListener;

	public void setOnLoadMoreAddRefreshGiftListListener(OnLoadMoreAddRefreshGiftListListener onLoadMoreAddRefreshGiftListListener) {
		mOnLoadMoreAddRefreshGiftListListener = onLoadMoreAddRefreshGiftListListener;
	}

	/**
	 * Card height in pixels, the same value each item holder applies to its frame.
	 */
	public int getItemHeight() {
		return mItemHeight470;
	}

	/**
	 * Sizes the date strip, its bar and its clock icon from the HeightManager values. Bar and
	 * clock params are changed in place on the objects those views already hold, so they apply at
	 * the first layout.
	 */
	private void initDateLayout() {
		mTitleTime = (LinearLayout) mView.findViewById(R.id.title_time);
		mUpdateTimeText = (TextView) mView.findViewById(R.id.stragetyUpdateTime);
		mUpdateTimeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, TheApplication.mFontManager
						.getLeleLabelsSize(HeightManager.LELE_MODE.Children)
		);
		mUpdateNextTimeText = (TextView) mView.findViewById(R.id.nextstragetyUpdateTime);
		mUpdateNextTimeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, TheApplication.mFontManager
						.getLeleLabelsSize(HeightManager.LELE_MODE.Children)
		);
		mUpdateClock = (ImageView) mView.findViewById(R.id.clok);
		mbar = (ImageView) mView.findViewById(R.id.bar);
		titleTimeBar = (LinearLayout.LayoutParams) mTitleTime.getLayoutParams();
		titleTimeBar.height = mTitleTimeHeight;
		mTitleTime.setLayoutParams(titleTimeBar);

		LinearLayout.LayoutParams mbarParams = (LinearLayout.LayoutParams) mbar.getLayoutParams();
		mbarParams.height = mbarHeight;
		mbarParams.width = mbarWidth;
		LinearLayout.LayoutParams mClockParams = (LinearLayout.LayoutParams) mUpdateClock.getLayoutParams();
		mClockParams.height = mClockHeight;
		mClockParams.width = mClockHeight;

	}


	public void setVisibleItemScope(int firstVisibleIndex) {
	}

	public void refreshStrategyAdapter() {
		mStrategyAdapter.notifyDataSetChanged();
	}

	/**
	 * Stores the caller's list itself, so later edits to that list appear after the next notify.
	 * The login flag set here decides the like icon states drawn by the rebind.
	 */
	public synchronized void updataStrategyList(List<StrategyModel> list, boolean isLogin) {
		this.isLogin = isLogin;
		mStrategyList = list;

		mStrategyAdapter.notifyDataSetChanged();

	}

	/**
	 * Only updates the login flag and account; rows keep their drawn like state until the adapter
	 * is notified again.
	 */
	public void setAccountModel(AccountModel accountModel) {
		mAccModel = accountModel;
		isLogin = mAccModel != null ? true : false;
	}

	public void setOnStrategyItemClickListener(OnStrategyItemClickListener onStrategyItemClickListener) {
		mOnStrategyItemClickListener = onStrategyItemClickListener;
	}

	/** 打开详情和收藏结果交给 OnStrategyItemListener（StrategyFragment 用） */
	public void setOnStrategyItemListener(final OnStrategyItemListener listener) {
		setOnStrategyItemClickListener(new OnStrategyItemClickListener() {
			public void onStrategyItemClick(int position, StrategyModel model) {
				listener.openDetail(position, model);
			}

			public void onStrategyLikeClick(int position, StrategyModel model, boolean isCheck, int result, int likeCount) {
				listener.onCollectionChanged(position, model, isCheck, result, likeCount);
			}

			// No-op: login warnings are dropped for this listener.
			public void onNoLoginWarn() {
			}
		});
	}

	/** 第一页显示更新时间和日期分隔 */
	public void initFirstPage() {
		setShowItemDateLayout(true);
		updateRefreshTime();
	}

	/**
	 * Hides both the strip above the list and, on later binds, every per-row date separator.
	 */
	public void initNormalPage() {
		setShowItemDateLayout(false);
		mTitleTime.setVisibility(GONE);
	}

	public void scrollToPosition(int position) {
		mLayoutManager.scrollToPosition(position);
	}

	/**
	 * The argument only decides null or not; the account model itself is re-read from the account
	 * controller.
	 */
	public void setAccount(com.eldevan.common.account.Account account) {
		setAccountModel(account != null ? TheApplication.mAccountController.getAccountInfo(mContext, false) : null);
	}

	/**
	 * Ignored while a task is pending. The request state is recorded even when no user jid exists;
	 * then no task starts and nothing is reported.
	 */
	private void loadLikeTask(StrategyAdapter.StrategyViewHolder hodel, int position, StrategyModel model, boolean isCheck) {
		if (mLikeTask == null) {
			mTempHodel = hodel;
			mCurrPosition = position;
			mCurrStrategyModel = model;
			mIsCheck = isCheck;
			if (mAccModel != null && mAccModel.user_jid != null) {
				mLikeTask = new LikeTask();
				mLikeTask.execute(mAccModel.user_jid, model.getStrategyId());
			}
		}
	}

	/**
	 * Shows today's date and the next refresh hour. The stored update time is in seconds; the
	 * 1000L factor converts it to milliseconds in long arithmetic before Date uses it.
	 */
	public void updateRefreshTime() {
		mTitleTime.setVisibility(VISIBLE);
		mUpdateTimeText.setText(mDateFormat.format(new Date()));
		mUpdateNextTimeText.setVisibility(VISIBLE);
		mUpdateClock.setVisibility(VISIBLE);
		String updateHour = mUpdateTimeFormat.format(new Date(TheApplication.mSharedPreference.getUpdateTime() * 1000L));
		mUpdateNextTimeText.setText(String.format(mContext.getResources().getString(R.string.refresh_time), updateHour));
		mUpdateNextTimeText.setTextColor(getResources().getColor(R.color.common_color_dark_yellow));
	}

	/**
	 * When true, a like tap opens the item instead of toggling it, and LikeTask leaves the row's
	 * icon and count unchanged.
	 */
	boolean fromMyCollect = false;

	public void setFromMyCollect(boolean fromMyCollect) {
		this.fromMyCollect = fromMyCollect;
	}

	public class StrategyAdapter extends UltimateViewAdapter<StrategyAdapter.StrategyViewHolder> {
		public StrategyAdapter(Context context) {
		}

		@Override
		public StrategyViewHolder getViewHolder(View view) {
			return new StrategyViewHolder(view, false);
		}

		@Override
		public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {

			// The header view is inflated but never bound, since onBindHeaderViewHolder is empty.
			View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.stick_header_item, viewGroup, false);
			LogUtil.d("debug_recycler", "onCreateHeaderViewHolder--->");
			return new RecyclerView.ViewHolder(v) {
			};
		}

		@Override
		public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

		}

		@Override
		public int getAdapterItemCount() {
			return mStrategyList.size();
		}

		@Override
		public StrategyViewHolder onCreateViewHolder(ViewGroup parent) {
			// itemview starts null, so every call inflates a fresh card and builds a full item
			// holder.
			View itemview = null;
			StrategyViewHolder holder = null;

			if (itemview == null) {
				itemview = mInflater.inflate(R.layout.gift_recommended_strategy_list_item, parent, false);
				holder = new StrategyViewHolder(itemview, true);
			}

			return holder;
		}

		@Override
		public long generateHeaderId(int position) {
			// Each position gets its own header id.
			return position;
		}

		@Override
		public void onBindViewHolder(StrategyViewHolder strategyViewHolder, final int position) {
			// Final copies let the click listeners below use this holder, model and bind-time
			// position.
			final StrategyViewHolder tempHodel = strategyViewHolder;
			final StrategyModel model = mStrategyList.get(position);
			LogUtil.e("---yy-onBindViewHolder", "测试=" + model.getStrategyName());

			String url = model.getStrategyPicUrl();
			// A null or empty URL is passed on as null; otherwise it is expanded through
			// ChildendConstant.
			if (url != null && url.length() > 0) {
				url = ChildendConstant.getGiftPictureUrl(url);
			} else {
				url = null;
			}

			BitmapUtil.getImageDrawable(mContext, mHandler, strategyViewHolder.mImageView, url);
			strategyViewHolder.mImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnStrategyItemClickListener != null) {
						mOnStrategyItemClickListener.onStrategyItemClick(position, model);
					}
				}
			});

			// The like icon is activated only for a logged-in user whose local database holds this
			// strategy; everything else shows inactive.
			if (isLogin) {
				boolean isCollection = GiftDBHelper.getHaveStrategyCollection(mContext, model.getStrategyId());
				if (isCollection) {
					strategyViewHolder.mLikesImage.setActivated(true);
				} else {
					strategyViewHolder.mLikesImage.setActivated(false);
				}
			} else {
				strategyViewHolder.mLikesImage.setActivated(false);
			}
			strategyViewHolder.mLikesText.setText("" + model.getStrategyFavoriteCount());
			// The tag lets LikeTask tell whether this holder still shows the same model when the
			// request returns.
			strategyViewHolder.mLikesImage.setTag(model);
			strategyViewHolder.mLikesLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Network is checked before login, so an offline user sees the no-network
					// toast even when logged out.
					if (!HttpUtilities.isNetworkConnected(mContext.getApplicationContext())) {
						RuyiToast.show(mContext, R.string.no_network);
						return;
					}

					if (CommonUtil.isLogin(mContext)) {

						if (fromMyCollect) {
							if (mOnStrategyItemClickListener != null) {
								mOnStrategyItemClickListener.onStrategyItemClick(position, model);
							}
						} else {
							// The requested state is the opposite of the icon's current
							// activation: an active icon asks to unlike.
							boolean ischeck = tempHodel.mLikesImage.isActivated() ? false : true;

							loadLikeTask(tempHodel, position, model, ischeck);
						}
					} else {
						CommonUtil.gotoLoginActivity(mContext);
					}
				}
			});

			strategyViewHolder.mDescView.setText(model.getStrategyName());

			// The separator needs first-page mode and a flagged model, and never shows on row 0.
			if (isShowItemDateLayout && model.bShowDate && position != 0) {
				strategyViewHolder.mDateLayout.setVisibility(VISIBLE);
				strategyViewHolder.mDateText.setText(model.mDateStr);
			} else {
				strategyViewHolder.mDateLayout.setVisibility(GONE);
			}
		}

		@Override
		public int getItemCount() {
			// Guards against a null list, unlike getAdapterItemCount.
			return mStrategyList == null ? 0 : mStrategyList.size();
		}

		public class StrategyViewHolder extends RecyclerView.ViewHolder {

			public FrameLayout mItemLayout;
			public ImageView mImageView;
			public ImageView mImgHalfCover;
			public LinearLayout mLikesLayout;
			public ImageView mLikesImage;
			public TextView mLikesText;
			public TextView mDescView;
			public FrameLayout mbottomLayout;
			public LinearLayout mDateLayout;
			public TextView mDateText;
			public TextView mDateLine;
			public ImageView mBar;
			private boolean isRecycable = false;

			/**
			 * Only item holders look up and size the card's children; every size comes from the
			 * outer view's fields.
			 */
			public StrategyViewHolder(View itemView, boolean isItem) {
				super(itemView);
				if (isItem) {
					mDateLine = (TextView) itemView.findViewById(R.id.date_line);
					android.widget.LinearLayout.LayoutParams DateLineParams = (LinearLayout.LayoutParams) mDateLine.getLayoutParams();
					DateLineParams.height = mDateLineHeight;

					mDateLayout = (LinearLayout) itemView.findViewById(R.id.dateLayout);
					mDateText = (TextView) itemView.findViewById(R.id.stragetyDate);
					mDateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, TheApplication.mFontManager
									.getLeleLabelsSize(HeightManager.LELE_MODE.Children)
					);
					mBar = (ImageView) itemView.findViewById(R.id.barItem);

					android.widget.LinearLayout.LayoutParams titleTimeBar = (android.widget.LinearLayout.LayoutParams) mDateLayout.getLayoutParams();
					titleTimeBar.height = mTitleTimeHeight;

					android.widget.LinearLayout.LayoutParams mbarParams = (android.widget.LinearLayout.LayoutParams) mBar.getLayoutParams();
					mbarParams.height = mbarHeight;
					mbarParams.width = mbarWidth;

					mItemLayout = (FrameLayout) itemView.findViewById(R.id.gift_recommended_strategy_list_item_layout);
					ViewGroup.LayoutParams params = mItemLayout.getLayoutParams();
					params.height = mItemHeight470;
					mItemLayout.setPadding(mPadding20, 0, mPadding20, mPadding20);

					mImageView = (ImageView) itemView.findViewById(R.id.gift_recommended_strategy_list_image);
					mImgHalfCover = (ImageView) itemView.findViewById(R.id.half_cover);

					FrameLayout.LayoutParams paramCover = (FrameLayout.LayoutParams) mImgHalfCover.getLayoutParams();
					paramCover.height = mHeightManager.getLeleViewHeight160();

					// Each item holder created also sets the outer date strip's visibility.
					if (isVisible == 1) {
						mTitleTime.setVisibility(VISIBLE);
					} else if (isVisible == 2) {
						mTitleTime.setVisibility(GONE);
					} else if (isVisible == 3) {
						mTitleTime.setVisibility(GONE);
					}
					mLikesLayout = (LinearLayout) itemView.findViewById(R.id.gift_recommended_strategy_list_likes_layout);
					FrameLayout.LayoutParams params3 = (FrameLayout.LayoutParams) mLikesLayout.getLayoutParams();
					params3.gravity = Gravity.RIGHT | Gravity.TOP;
					params3.topMargin = mPadding20;
					params3.rightMargin = mPadding20;

					mLikesImage = (ImageView) itemView.findViewById(R.id.gift_recommended_strategy_list_likes);
					LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) mLikesImage.getLayoutParams();
					params4.width = mLikeImageHeight;
					params4.height = mLikeImageHeight;
					// Integer division: a 58 px icon gets a 19 px left margin.
					params4.leftMargin = mLikeImageHeight / 3;

					mLikesText = (TextView) itemView.findViewById(R.id.gift_recommended_strategy_list_text);
					mLikesText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mNumberSize);

					mDescView = (TextView) itemView.findViewById(R.id.gift_recommended_strategy_list_desc);
					mDescView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);

					mbottomLayout = (FrameLayout) itemView.findViewById(R.id.bottom_frame);
					FrameLayout.LayoutParams paramText = (FrameLayout.LayoutParams) mbottomLayout.getLayoutParams();
					paramText.bottomMargin = mPadding20;
					paramText.leftMargin = mPadding40;
					paramText.rightMargin = mPadding40;

				}
			}

			/**
			 * No-op.
			 */
			public void setPositionAndRecyclable(int position, boolean isRecycable) {
			}
		}
	}

	/**
	 * Sends one like or unlike to the server, then reconciles the row and reports to the listener.
	 */
	public class LikeTask extends AsyncTask<String, Void, Integer> {

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);

			if (mOnStrategyItemClickListener != null) {
				// Only a result of 1 while logged in counts as success; every other outcome
				// reports a like count of 0.
				if (isLogin && result == 1) {
					// A row recycled during the request shows another strategy now: it is left
					// alone, and the count comes from the model instead.
					boolean sameRow = mTempHodel.mLikesImage.getTag() == mCurrStrategyModel;
					if (!fromMyCollect && sameRow) {
						mTempHodel.mLikesImage.setActivated(mIsCheck);
					}

					// On the same row the count is parsed from the visible text, which bind filled
					// from the model.
					int count = sameRow ? Integer.parseInt(mTempHodel.mLikesText.getText().toString())
							: mCurrStrategyModel.getStrategyFavoriteCount();

					// Example: count 12 with mIsCheck true reports 13; false reports 11. With
					// fromMyCollect the count passes through unchanged.
					int countTmp = count;
					if (!fromMyCollect) {
						if (mIsCheck) {

							countTmp = count + 1;

							if (sameRow) mTempHodel.mLikesText.setText("" + (count + 1));
						} else {

							countTmp = count - 1;

							if (sameRow) mTempHodel.mLikesText.setText("" + (count - 1));
						}

					}

					// Reports the snapshot taken in loadLikeTask, not the holder's current
					// position.
					mOnStrategyItemClickListener.onStrategyLikeClick(mCurrPosition, mCurrStrategyModel, mIsCheck, result, countTmp);
				} else {
					mOnStrategyItemClickListener.onStrategyLikeClick(mCurrPosition, mCurrStrategyModel, mIsCheck, result, 0);
				}
			}

			// Cleared whether or not a listener exists, so the next tap can start a new request.
			mLikeTask = null;
		}

		@Override
		protected Integer doInBackground(String... params) {
			// Arguments are the user jid then the strategy id, in the order loadLikeTask passes
			// them.
			return ChildendUtils.setStrategyFavorite(mContext, params[0], params[1]);
		}
	}

	/**
	 * Callbacks for card taps and finished like requests. Only LikeTask calls onStrategyLikeClick,
	 * and nothing in this view calls onNoLoginWarn.
	 */
	public interface OnStrategyItemClickListener {

		public void onStrategyItemClick(int position, StrategyModel model);

		public void onStrategyLikeClick(int position, StrategyModel model, boolean isCheck, int result, int likeCount);

		public void onNoLoginWarn();
	}

	/**
	 * Host callbacks: refresh on swipe-down and load-more at the list's end, with the library's
	 * item count and last visible position.
	 */
	public interface OnLoadMoreAddRefreshGiftListListener {

		public void onGiftListRefresh();

		public void OnGiftListLoadMoreListener(int itemsCount, int maxLastVisiblePosition);
	}

}
