/*
 * Shows a list of strategy cards (picture, like button with count, title, and an optional date
 * row) in an UltimateRecyclerView, and sends a like or unlike for a card to the server. Fixed
 * pixel sizes are read from the application's height and font managers once, in the constructor,
 * and each item holder applies them when it is built. A picture tap goes through onClick to the
 * item listener; a like tap checks the network and login, then loadLikeTask starts one background
 * request. When it finishes, LikeTask updates the card that was tapped and reports to the strategy
 * listener. The pending request's holder, position, model and target state live in adapter fields
 * shared by loadLikeTask and LikeTask.
 */
package com.eldevan.lele.strategy;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.account.AccountModel;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.ui.HeightManager.LELE_MODE;
import com.eldevan.common.utils.BitmapUtil;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.lele.ChildSharedPreference;
import com.eldevan.lele.ChildendConstant;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.database.GiftDBHelper;
import com.eldevan.lele.gift.model.StrategyModel;
import com.eldevan.lele.network.ChildendUtils;
import com.eldevan.lele.utils.CommonUtil;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter and click target for card pictures; each picture's tag holds its list position, which
 * onClick passes on.
 */
public class SimpleAdapter extends UltimateViewAdapter<SimpleAdapter.StrategyViewHolder> implements View.OnClickListener {
	/**
	 * Receives taps on a card picture, with the position in mStrategyList, not counting the custom
	 * header.
	 */
	public interface OnAdapterItemClickListener {
		void onItemClick(View view, int position);
	}

	/**
	 * Callbacks for strategy events; only onStrategyLikeClick is called in this adapter, once per
	 * finished like request.
	 */
	public interface OnStrategyItemClickListener {
		public void onStrategyItemClick(int position, StrategyModel model);

		public void onStrategyLikeClick(int position, StrategyModel model, boolean isLike, int status, int countTmp);

		public void onNoLoginWarn();
	}

	private int isVisible = 1;
	/**
	 * Chooses whether bind reads the collected state from the local database and whether LikeTask
	 * updates the row on success.
	 */
	private boolean isLogin = false;
	/**
	 * When false, no date row is shown on any card, even on the first one.
	 */
	private boolean isShowDateLayout = true;
	private Context mContext;
	private OnAdapterItemClickListener mItemClickListener;
	/**
	 * Non-null while a like request is pending; loadLikeTask starts nothing else until
	 * onPostExecute clears it.
	 */
	private LikeTask mLikeTask;
	private final LayoutInflater mInflater;
	/**
	 * Holder of the card whose like request is pending; it may have been recycled to show another
	 * strategy by the time the result arrives.
	 */
	private StrategyViewHolder mTempHodel;
	private int mCurrPosition = 0;
	private StrategyModel mCurrStrategyModel = null;
	private boolean mIsCheck = false;
	private AccountModel mAccModel = null;
	private OnStrategyItemClickListener mOnStrategyItemClickListener;
	private List<StrategyModel> mStrategyList = new ArrayList<StrategyModel>();
	private final int mFragmentIndex;
	private ChildSharedPreference mChildSharedPreference;
	private LELE_MODE mLeleMode;

	private int mDateLineHeight;
	private int mItemHeight470;
	private int mTitleTimeHeight;
	private int mbarHeight;
	private int mbarWidth;
	private int mPadding20;
	private int mPadding40;
	private int mClockHeight;
	private int mLikeImageHeight;
	private int mNumberSize;
	private int mTextSize;
	private int mTextDateSize;
	/**
	 * In my-collection mode, like taps start no request and the like icon and count are left as
	 * they are.
	 */
	boolean fromMyCollect = false;

	public void setTextBgVisible(int visible) {
		isVisible = visible;
	}

	/**
	 * Needs TheApplication's shared preference, account controller, height and font managers to be
	 * set up already, since each is read here without a null check.
	 */
	public SimpleAdapter(Context context, int index, SimpleAdapter.OnAdapterItemClickListener listener) {
		super();
		mContext = context;
		mItemClickListener = listener;
		mInflater = LayoutInflater.from(context);
		mFragmentIndex = index;
		mChildSharedPreference = TheApplication.mSharedPreference;
		if (mChildSharedPreference.getMode() == ChildSharedPreference.MODE_YOUNG) {
			mLeleMode = LELE_MODE.Children;
		} else {
			mLeleMode = LELE_MODE.Parent;
		}
		mAccModel = TheApplication.mAccountController.getAccountInfo(mContext, false);
		// Logged in means the account controller returned an account at construction;
		// setAccountModel and updateStrategyList can change this later.
		isLogin = (mAccModel == null) ? false : true;

		// The sizes are copied into fields once, so holders made later use these values even if
		// the managers change afterwards.
		HeightManager mHeightManager = TheApplication.mHeightManager;
		mDateLineHeight = mHeightManager.getLeleViewHeight30();
		mItemHeight470 = mHeightManager.getLeleViewHeight470();
		mTitleTimeHeight = mHeightManager.getLeleViewHeight130();
		mbarHeight = mHeightManager.getLeleViewHeight60();
		mbarWidth = mHeightManager.getLeleViewWidth10();
		mPadding20 = mHeightManager.getLeleViewHeight20();
		mPadding40 = mHeightManager.getLeleViewHeight40();
		mClockHeight = mPadding40;
		mLikeImageHeight = mHeightManager.getLeleViewWidth58();
		mNumberSize = TheApplication.mFontManager.getFontSize(FontManagerImpl.TEXT_LEVEL_A_5, false);
		mTextSize = TheApplication.mFontManager.getDesCriptSize(mLeleMode);
		// Date texts always use the Children label size, whatever the mode chosen above.
		mTextDateSize = TheApplication.mFontManager.getLeleLabelsSize(LELE_MODE.Children);
	}

	@Override
	public void onBindViewHolder(final StrategyViewHolder holder, final int inputPosition) {
		Log.d("debug_viewpool", "onBind" + "ViewHolder--->holder=" + holder);
		// --------- 组开始标题Header ----------
		final int position = customHeaderView != null ? inputPosition - 1 : inputPosition;
		// Header, footer or stale positions fall outside the list and bind nothing.
		if (position >= 0 && position < mStrategyList.size()) {
			final int itemPosition = position;
			final StrategyModel model = mStrategyList.get(position);
			String url = model.getStrategyPicUrl();
			// An empty or missing picture path is passed on as null rather than being turned into
			// a full URL.
			if (url != null && url.length() > 0) {
				url = ChildendConstant.getGiftPictureUrl(url);
			} else {
				url = null;
			}
			BitmapUtil.getImageDrawable(mContext, null, holder.mImageView, url);
			// The list index stored here is what onClick hands to the item listener.
			holder.mImageView.setTag(position);
			holder.mImageView.setOnClickListener(this);
			// A logged-out user always sees the icon inactive, whatever the local database holds.
			if (isLogin) {
				boolean isCollection = GiftDBHelper.getHaveStrategyCollection(mContext, model.getStrategyId());
				if (isCollection) {
					holder.mLikesImage.setActivated(true);
				} else {
					holder.mLikesImage.setActivated(false);
				}
			} else {
				holder.mLikesImage.setActivated(false);
			}
			holder.mLikesText.setText("" + model.getStrategyFavoriteCount());
			// The model in the tag lets LikeTask tell whether this row still shows the strategy it
			// sent a request for.
			holder.mLikesImage.setTag(model);

			// A new listener is set on every bind, so it always refers to the model and position
			// this holder shows now.
			holder.mLikesLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!HttpUtilities.isNetworkConnected(mContext.getApplicationContext())) {
						RuyiToast.show(mContext, R.string.no_network);
					} else {
						if (CommonUtil.isLogin(mContext)) {
							if (!fromMyCollect) {
								// The request asks for the opposite of what the icon shows: an
								// active icon means unlike.
								final boolean isCheck = !holder.mLikesImage.isActivated();
								loadLikeTask(holder, itemPosition, model, isCheck);
							}
						} else {
							CommonUtil.gotoLoginActivity(mContext);
						}
					}
				}
			});

			holder.mDescView.setText(model.getStrategyName());

			// A date row appears only in fragment 0, on the first card or a card marked bShowDate,
			// and only while date rows are enabled.
			if (mFragmentIndex == 0 && (model.bShowDate || 0 == position) && isShowDateLayout) {
				holder.mDateLayout.setVisibility(View.VISIBLE);
				// Only the first card also shows the clock and the next refresh hour.
				if (0 == position) {
					holder.mClok.setVisibility(View.VISIBLE);
					holder.mNextstragetyUpdateTime.setVisibility(View.VISIBLE);
					SimpleDateFormat mUpdateTimeFormat = new SimpleDateFormat("HH");
					// The stored update time is in seconds, so it is multiplied by 1000; the long
					// literal keeps the product from overflowing int.
					String updateHour = mUpdateTimeFormat
							.format(new Date(TheApplication.mSharedPreference.getUpdateTime() * 1000L));
					holder.mNextstragetyUpdateTime.setText(String.format(
							mContext.getResources().getString(R.string.refresh_time), updateHour));
				} else {
					holder.mClok.setVisibility(View.GONE);
					holder.mNextstragetyUpdateTime.setVisibility(View.GONE);
				}
				// The date is fixed on the model the first time it is bound, using the current
				// day, and reused on every later bind.
				if (model.mDateStr == null) {
					SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd E");
					model.mDateStr = mDateFormat.format(new Date(System.currentTimeMillis()));
				}

				holder.mDateText.setText(model.mDateStr);
			} else {
				holder.mDateLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Only picture views are registered here, and their tag is always the Integer list index
		// set during bind.
		final int position = (Integer) v.getTag();
		if (mItemClickListener != null) {
			mItemClickListener.onItemClick(v, position);
		}
	}

	/**
	 * The given list is used by reference and replaces the old one; nothing here asks the view to
	 * redraw.
	 */
	public void updateStrategyList(List<StrategyModel> strategyList, boolean isLogin) {
		this.isLogin = isLogin;
		this.mStrategyList = strategyList;
	}

	public void setAccountModel(AccountModel accountModel) {
		this.mAccModel = accountModel;
		// A null account means logged out.
		isLogin = mAccModel == null ? false : true;
	}

	public void setDateLayoutHiddenOrShow(boolean bShow) {
		isShowDateLayout = bShow;
	}

	@Override
	public int getAdapterItemCount() {
		return mStrategyList.size();
	}

	@Override
	public StrategyViewHolder getViewHolder(View view) {
		return new StrategyViewHolder(view, false);
	}

	@Override
	public StrategyViewHolder onCreateViewHolder(ViewGroup parent) {
		View v = mInflater.inflate(R.layout.gift_recommended_strategy_list_item, parent, false);
		StrategyViewHolder vh = new StrategyViewHolder(v, true);
		Log.d("debug_viewpool", "onCreateViewHolder--->vh=" + vh);
		return vh;
	}

	public void remove(int position) {
		remove(mStrategyList, position);
	}

	public void clear() {
		clear(mStrategyList);
	}

	@Override
	public void toggleSelection(int pos) {
		super.toggleSelection(pos);
	}

	@Override
	public void setSelected(int pos) {
		super.setSelected(pos);

	}

	@Override
	public void clearSelection(int pos) {
		super.clearSelection(pos);
	}

	public void swapPositions(int from, int to) {
		swapPositions(mStrategyList, from, to);
	}

	@Override
	public long generateHeaderId(int position) {
		return position;
	}

	@Override
	public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.stick_header_item, parent, false);
		// RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
		RecyclerView.ViewHolder vh = new RecyclerView.ViewHolder(view) {
		};
		Log.d("debug_viewpool", "onCreate" + "<Header>ViewHolder--->vh=" + vh);
		return vh;
	}

	@Override
	public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewholder, int position) {
		Log.d("debug_viewpool", "onBind" + "<Header>ViewHolder--->ViewHolder=" + viewholder);
	}

	@Override
	public void onItemMove(int fromPosition, int toPosition) {
		swapPositions(fromPosition, toPosition);
		super.onItemMove(fromPosition, toPosition);
	}

	@Override
	public void onItemDismiss(int position) {
		// The item leaves the list before the base class is told of the dismissal.
		remove(position);
		super.onItemDismiss(position);
	}

	public void setOnDragStartListener(UltimateViewAdapter.OnStartDragListener dragStartListener) {
		// Sets the drag listener field inherited from UltimateViewAdapter.
		mDragStartListener = dragStartListener;
	}

	/**
	 * Inner class, so it reads the adapter's size fields; those are set in the constructor, before
	 * any holder exists.
	 */
	class StrategyViewHolder extends UltimateRecyclerviewViewHolder {
		public TextView mDateLine;
		public LinearLayout mDateLayout;
		public TextView mDateText;

		public ImageView mBar;
		public ImageView mClok;
		public FrameLayout mItemLayout;
		public TextView mNextstragetyUpdateTime;
		public ImageView mImageView;
		public ImageView mImgHalfCover;
		public LinearLayout mLikesLayout;
		public ImageView mLikesImage;
		public TextView mLikesText;
		public TextView mDescView;
		public FrameLayout mbottomLayout;

		public StrategyViewHolder(View convertView, boolean isItem) {
			super(convertView);

			// Only item holders look up child views; the layout params are changed in place, so
			// they take effect at the next layout.
			if (isItem) {
				mDateLine = (TextView) convertView.findViewById(R.id.date_line);
				LinearLayout.LayoutParams DateLineParams = (LinearLayout.LayoutParams) mDateLine.getLayoutParams();
				DateLineParams.height = mDateLineHeight;

				mDateLayout = (LinearLayout) convertView.findViewById(R.id.dateLayout);

				mDateText = (TextView) convertView.findViewById(R.id.stragetyDate);
				mDateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextDateSize);

				mBar = (ImageView) convertView.findViewById(R.id.barItem);
				mClok = (ImageView) convertView.findViewById(R.id.clok);
				LinearLayout.LayoutParams mClockParams = (LinearLayout.LayoutParams) mClok.getLayoutParams();
				mClockParams.height = mClockHeight;
				mClockParams.width = mClockHeight;

				mNextstragetyUpdateTime = (TextView) convertView.findViewById(R.id.nextstragetyUpdateTime);
				mNextstragetyUpdateTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextDateSize);

				LinearLayout.LayoutParams titleTimeBar = (LinearLayout.LayoutParams) mDateLayout.getLayoutParams();
				titleTimeBar.height = mTitleTimeHeight;
				LinearLayout.LayoutParams mbarParams = (LinearLayout.LayoutParams) mBar.getLayoutParams();
				mbarParams.height = mbarHeight;
				mbarParams.width = mbarWidth;

				mItemLayout = (FrameLayout) convertView.findViewById(R.id.gift_recommended_strategy_list_item_layout);
				android.view.ViewGroup.LayoutParams params1 = mItemLayout.getLayoutParams();
				params1.height = mItemHeight470;
				mItemLayout.setPadding(mPadding20, 0, mPadding20, mPadding20);
				mImageView = (ImageView) convertView.findViewById(R.id.gift_recommended_strategy_list_image);

				mImgHalfCover = (ImageView) convertView.findViewById(R.id.half_cover);
				ViewGroup.LayoutParams paramCover = (FrameLayout.LayoutParams) mImgHalfCover.getLayoutParams();
				paramCover.height = TheApplication.mHeightManager.getLeleViewHeight160();
				if (isVisible == 1) {
				} else if (isVisible == 2) {
				} else if (isVisible == 3) {
				} else {
				}
				mLikesLayout = (LinearLayout) convertView.findViewById(R.id.gift_recommended_strategy_list_likes_layout);
				android.widget.FrameLayout.LayoutParams params3 = (FrameLayout.LayoutParams) mLikesLayout.getLayoutParams();
				// Pins the like button to the top right corner, inset by the 20 padding on both
				// sides.
				params3.gravity = Gravity.RIGHT | Gravity.TOP;
				params3.topMargin = mPadding20;
				params3.rightMargin = mPadding20;
				mLikesImage = (ImageView) convertView.findViewById(R.id.gift_recommended_strategy_list_likes);
				LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) mLikesImage.getLayoutParams();
				params4.width = mLikeImageHeight;
				params4.height = mLikeImageHeight;
				// The gap is a third of the icon width by integer division; a width of 58 px would
				// give 19 px.
				params4.leftMargin = mLikeImageHeight / 3;
				mLikesText = (TextView) convertView.findViewById(R.id.gift_recommended_strategy_list_text);
				mLikesText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mNumberSize);
				mDescView = (TextView) convertView.findViewById(R.id.gift_recommended_strategy_list_desc);
				mDescView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);

				mbottomLayout = (FrameLayout) convertView.findViewById(R.id.bottom_frame);
				FrameLayout.LayoutParams paramText = (FrameLayout.LayoutParams) mbottomLayout.getLayoutParams();
				paramText.bottomMargin = mPadding20;
				paramText.leftMargin = mPadding40;
				paramText.rightMargin = mPadding40;
			}
		}

		@Override
		public void onItemSelected() {
			itemView.setBackgroundColor(Color.LTGRAY);
		}

		@Override
		public void onItemClear() {
			itemView.setBackgroundColor(Color.TRANSPARENT);
		}
	}

	/**
	 * Takes the user jid and strategy id, in that order; a result of 1 counts as success.
	 */
	public class LikeTask extends AsyncTask<String, Void, Integer> {
		@Override
		protected Integer doInBackground(final String... params) {
			return ChildendUtils.setStrategyFavorite(mContext, params[0], params[1]);
		}

		@Override
		protected void onPostExecute(final Integer status) {
			super.onPostExecute(status);
			if (mOnStrategyItemClickListener != null) {
				if (isLogin && status == 1) {
					// 设置喜欢成功
					// A row recycled during the request shows another strategy now: it is left
					// alone, and the count comes from the model instead.
					boolean sameRow = mTempHodel.mLikesImage.getTag() == mCurrStrategyModel;
					if (!fromMyCollect && sameRow) {
						mTempHodel.mLikesImage.setActivated(mIsCheck);
					}
					// The count is read from the row's text only while the row still shows the
					// same model; for example "12" with mIsCheck true becomes 13.
					int countTmp = sameRow ? Integer.parseInt(mTempHodel.mLikesText.getText().toString())
							: mCurrStrategyModel.getStrategyFavoriteCount();
					// In my-collection mode the count is reported unchanged.
					if (!fromMyCollect) {
						if (mIsCheck) {
							countTmp++;
							if (sameRow) mTempHodel.mLikesText.setText(countTmp + "");
						} else {
							countTmp--;
							if (sameRow) mTempHodel.mLikesText.setText(countTmp + "");
						}
					}

					mOnStrategyItemClickListener.onStrategyLikeClick(mCurrPosition, mCurrStrategyModel, mIsCheck, status,
							countTmp);
				} else {
					// On failure, or when logged out, the listener gets a count of 0.
					mOnStrategyItemClickListener.onStrategyLikeClick(mCurrPosition, mCurrStrategyModel, mIsCheck, status,
							0);
				}
			}
			// Clearing the task here lets the next like tap start a request.
			mLikeTask = null;
		}
	}

	public void setFromMyCollect(boolean fromMyCollect) {
		this.fromMyCollect = fromMyCollect;

	}

	private void loadLikeTask(final StrategyViewHolder hodel, final int position, final StrategyModel model,
			boolean isCheck) {
		// Only one like request runs at a time; taps while one is pending are ignored. These
		// fields hold that request's holder, position, model and target state for onPostExecute to
		// read. A login after this list was made leaves mAccModel null, so it is read again here,
		// and no task is kept unless it can be started.
		if (mAccModel == null) {
			mAccModel = TheApplication.mAccountController.getAccountInfo(mContext, false);
		}
		if (mLikeTask == null && mAccModel != null && mAccModel.user_jid != null) {
			mTempHodel = hodel;
			mCurrPosition = position;
			mCurrStrategyModel = model;
			mIsCheck = isCheck;
			mLikeTask = new LikeTask();
			if (mAccModel != null && mAccModel.user_jid != null)
				mLikeTask.execute(mAccModel.user_jid, model.getStrategyId());
		}
	}

	public void setOnStrategyItemClickListener(OnStrategyItemClickListener onStrategyItemClickListener) {
		this.mOnStrategyItemClickListener = onStrategyItemClickListener;
	}

	public StrategyModel getItem(int inputPosition) {
		// Uses the same header offset as onBindViewHolder and returns null for the header or any
		// index outside the list.
		int position = customHeaderView != null ? inputPosition - 1 : inputPosition;
		return position >= 0 && position < mStrategyList.size() ? mStrategyList.get(position) : null;
	}
}
