/*
 * A vertical gift list that inflates R.layout.gift_recommended_strategy into itself: a header
 * strip with a date, a next-update hour, a clock icon and a bar, above an UltimateRecyclerView
 * whose StrategyAdapter binds one row per TheOldManGiftModel. The constructor calls initView and
 * then initDateLayout; initDateLayout relies on mView and on the pixel sizes that initView reads
 * from the application's HeightManager and font manager. Callers push rows through
 * updataStrategyList. Pull-to-refresh and load-more gestures are forwarded to the
 * OnLoadMoreAddRefreshGiftListListener, and image taps go to the OnStrategyItemClickListener.
 */
package com.eldevan.lele.parent.HomePage;

import android.content.Context;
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
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.gift.model.StrategyModel;
import com.eldevan.lele.gift.model.TheOldManGiftModel;
import com.eldevan.lele.utils.CommonUtil;
import com.eldevan.lele.utils.LogUtil;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TheOldGiftStrategyListView extends LinearLayout
{

	private LayoutInflater mInflater;

	private Context mContext;

	/**
	 * Read by the adapter on every bind and count. updataStrategyList replaces it with the
	 * caller's list reference, so later changes the caller makes to that list show up at the next
	 * notify.
	 */
	private List<TheOldManGiftModel> mStrategyList = new ArrayList<TheOldManGiftModel>();

	/**
	 * Main-thread handler handed to BitmapUtil with each row's image view, so image loading can
	 * post back to the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * Starts from whether an account was found in initView, then is overwritten by
	 * updataStrategyList and setAccountModel.
	 */
	boolean isLogin = false;

	private UltimateRecyclerView mRecyclerView;
	private LinearLayoutManager mLayoutManager;	//排列方式

	private int mCurrPosition = 0;

	private StrategyModel mCurrStrategyModel = null;

	/**
	 * Row height in pixels from HeightManager. Every item layout is forced to it, and
	 * getItemHeight exposes it so callers can work out scroll offsets or sizes.
	 */
	private int mItemHeight470 = 0;


	
	private int mTitleTimeHeight;
	private int mDateLineHeight;
	private int mbarWidth;
	private int mbarHeight;
	private int mScreenWidth;

	private int mClockHeight;
	private int mbgImageWidth;
	private int mLikeImageHeight;
	private int mPadding20;
	private int mPadding40;
	private int mNumberSize;
	private HeightManager.LELE_MODE mLeleMode;
	private int mTextSize;
	
	private AccountModel mAccModel;
	
	private TextView mUpdateTimeText;
	private TextView mUpdateNextTimeText;
	private LinearLayout mTitleTime;
	private ImageView mUpdateClock;

	private ImageView mbar;
	
	private HeightManager mHeightManager;
	
	private LinearLayout.LayoutParams titleTimeBar;
	
	private boolean isShowItemDateLayout;
	
	public TheOldGiftStrategyListView(Context context)
	{
		this(context, null);
	}

	public TheOldGiftStrategyListView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	/**
	 * initView must run first because it assigns mView and the size fields that initDateLayout
	 * uses.
	 */
	public TheOldGiftStrategyListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initView(context);
		initDateLayout();
	}

	/**
	 * Read each time an item view holder is created: 1 shows the header strip, 2 and 3 hide it,
	 * and any other value leaves its visibility unchanged. Set it before the list creates its rows
	 * for it to take effect.
	 */
	private int isVisible = 1; 
	public void setTextBgVisible(int isVisible){
		this.isVisible = isVisible;
	}
	
	public void setShowItemDateLayout(boolean bState){
		isShowItemDateLayout = bState;
	}
	
	public void initView(Context context) {
		mContext = context;
		mHeightManager = TheApplication.mHeightManager;
		mScreenWidth = TheApplication.mHeightManager.getScreenWidth();
		mHeightManager.getScreenHeight();
		
		mItemHeight470 = mHeightManager.getLeleViewHeight470();
		mTitleTimeHeight = mHeightManager.getLeleViewHeight130();
		mbarHeight = mHeightManager.getLeleViewHeight60();
		mbarWidth = mHeightManager.getLeleViewWidth10();
		mDateLineHeight =  mHeightManager.getLeleViewHeight30();
		
		mClockHeight = mHeightManager.getLeleViewWidth40();
		mbgImageWidth = mHeightManager.getLeleViewWidth937();
		mLikeImageHeight = mHeightManager.getLeleViewWidth58();
		mPadding20 = mHeightManager.getLeleViewHeight20();
		mPadding40 = mHeightManager.getLeleViewHeight40();
		
		// Young mode picks the Children size set and any other stored mode picks Parent. This only
		// affects mTextSize, which row descriptions use.
		if(StorageUtils.getDefaultMode(mContext)== StorageUtils.MODE_YOUNG){
			mLeleMode = HeightManager.LELE_MODE.Children;
		}else{
			mLeleMode = HeightManager.LELE_MODE.Parent;
		}
		
		mTextSize = TheApplication.mFontManager.getLeleButtonSize(mLeleMode);
		// Price text size comes from a fixed level, not from the young or parent mode.
		mNumberSize = TheApplication.mFontManager.getFontSize(FontManagerImpl.TEXT_LEVEL_A_5, false);
		
		mInflater = LayoutInflater.from(context);
		mAccModel = TheApplication.mAccountController.getAccountInfo(mContext, false);
		// Login state here depends only on whether the account controller returned an account at
		// construction time.
		isLogin = mAccModel!=null?true:false;
		// attachToRoot is true, so the layout's children are added to this LinearLayout and
		// inflate returns this view; all later findViewById calls search this view's own children.
		mView = mInflater.inflate(R.layout.gift_recommended_strategy, this, true);
		mRecyclerView = (UltimateRecyclerView) mView.findViewById(R.id.gift_recommend_strategy_listview);
		mLayoutManager = new LinearLayoutManager(context);
		mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);		
		mRecyclerView.setLayoutManager(mLayoutManager);
		
		mStrategyAdapter = new StrategyAdapter(mContext);
		mRecyclerView.setAdapter(mStrategyAdapter);


		// The spinner is stopped at once rather than when new data arrives, so the refresh
		// indicator never stays visible while the listener reloads. The listener must already be
		// set, because it is called without a null check.
		mRecyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				mRecyclerView.setRefreshing(false);
				mOnCommondityClickGiftListListener.onGiftListRefresh();
			}
		});
		// Passes the library's item count and last visible position straight through, so the
		// listener decides which page to fetch.
		mRecyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
			@Override
			public void loadMore(int itemsCount, int maxLastVisiblePosition) {
				mOnCommondityClickGiftListListener.OnGiftListLoadMoreListener(itemsCount,maxLastVisiblePosition);
			}
		});
	}
	private OnLoadMoreAddRefreshGiftListListener mOnCommondityClickGiftListListener;

	public void setOnLoadMoreAddRefreshGiftListListener(OnLoadMoreAddRefreshGiftListListener onCommondityClickGiftListListener){
		mOnCommondityClickGiftListListener = onCommondityClickGiftListListener;
	}
	public int getItemHeight(){
		return mItemHeight470;
	}


	private StrategyAdapter.StrategyViewHolder mTempHodel;

	/**
	 * Applies the sizes read in initView to the header strip. Only title_time gets
	 * setLayoutParams; the bar and clock params are changed in place, which takes effect because
	 * this runs in the constructor before the first layout pass.
	 */
	private void initDateLayout() {
		mTitleTime = (LinearLayout)mView.findViewById(R.id.title_time);
		mUpdateTimeText = (TextView)mView.findViewById(R.id.stragetyUpdateTime);
		mUpdateTimeText.setTextSize(TypedValue.COMPLEX_UNIT_PX,TheApplication.mFontManager.getLeleLabelsSize(HeightManager.LELE_MODE.Children));

		mUpdateNextTimeText = (TextView)mView.findViewById(R.id.nextstragetyUpdateTime);
		mUpdateNextTimeText.setTextSize(TypedValue.COMPLEX_UNIT_PX,TheApplication.mFontManager.getLeleLabelsSize(HeightManager.LELE_MODE.Children));
		mUpdateClock = (ImageView)mView.findViewById(R.id.clok);
		mbar = (ImageView)mView.findViewById(R.id.bar);
		titleTimeBar =(LinearLayout.LayoutParams)mTitleTime.getLayoutParams();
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


	private boolean mIsCheck = false;

	/**
	 * Month-day plus abbreviated weekday in the default locale, shown as the header date.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd E");

	/**
	 * Hour of day only, 00 to 23, in the default time zone.
	 */
	private SimpleDateFormat mUpdateTimeFormat = new SimpleDateFormat("HH");
	private StrategyAdapter mStrategyAdapter;

	private View mView;

	public void refreshStrategyAdapter(){
		mStrategyAdapter.notifyDataSetChanged();
	}
	/**
	 * Synchronized only against other callers of this method; the adapter reads mStrategyList on
	 * the UI thread without that lock, so call this on the UI thread.
	 */
	public synchronized void updataStrategyList(List<TheOldManGiftModel> list, boolean isLogin) {
		this.isLogin = isLogin;
		mStrategyList = list;
		mStrategyAdapter.notifyDataSetChanged();
	}


	/**
	 * Updates login state without rebinding rows; call refreshStrategyAdapter afterwards if rows
	 * should reflect it.
	 */
	public void setAccountModel(AccountModel accountModel){
		mAccModel = accountModel;
		isLogin = mAccModel!=null;
	}
	private OnStrategyItemClickListener mOnStrategyItemClickListener;

	public void setOnStrategyItemClickListener(OnStrategyItemClickListener onStrategyItemClickListener)
	{
		mOnStrategyItemClickListener = onStrategyItemClickListener;
	}

	public interface OnStrategyItemClickListener {
		void onStrategyItemClick(int position, TheOldManGiftModel mModel);
		void onNoLoginWarn();
	}

	public interface OnLoadMoreAddRefreshGiftListListener{
		void OnGiftListLoadMoreListener(int itemsCount, int maxLastVisiblePosition);
		void onGiftListRefresh();
	}


	/**
	 * Shows the header strip and fills it: today's date on the left, and on the right the hour of
	 * the stored next-update time.
	 */
	public void updateRefreshTime() {
		mTitleTime.setVisibility(VISIBLE);
		mUpdateTimeText.setText(mDateFormat.format(new Date()));
		mUpdateNextTimeText.setVisibility(VISIBLE);
		mUpdateClock.setVisibility(VISIBLE);
		// The stored update time is taken as seconds and multiplied by a long 1000 to get
		// milliseconds in long arithmetic. For example, 7200 becomes 7200000 ms, which formats to
		// the hour two hours after the epoch in local time.
		String updateHour = mUpdateTimeFormat.format(new Date(TheApplication.mSharedPreference.getUpdateTime()*1000L));
		mUpdateNextTimeText.setText(String.format(mContext.getResources().getString(R.string.refresh_time), updateHour));
		mUpdateNextTimeText.setTextColor(getResources().getColor(R.color.common_color_dark_yellow));
	}



	/**
	 * Adapter over the outer view's mStrategyList. It uses the outer inflater, handler and size
	 * fields, so it only works as an inner instance of this view.
	 */
	public class StrategyAdapter extends UltimateViewAdapter<StrategyAdapter.StrategyViewHolder> {

		public StrategyAdapter(Context context){

		}

		@Override
		public StrategyViewHolder getViewHolder(View view) {
			return new StrategyViewHolder(view, false);
		}

		@Override
		public StrategyViewHolder onCreateViewHolder(ViewGroup parent) {
			StrategyViewHolder vh = null;
			if (vh == null) {
				View v = mInflater.inflate(R.layout.the_old_gift_item, parent, false);
				vh = new StrategyViewHolder(v, true);
			}
			return vh;
		}

		@Override
		public void onBindViewHolder(final StrategyViewHolder strategyHolder, final int position) {
			final TheOldManGiftModel model = mStrategyList.get(position);
			final String url = model.pic_url;
			BitmapUtil.getImageDrawable(mContext, mHandler, strategyHolder.mImageView, url);
			strategyHolder.mImageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnStrategyItemClickListener != null) {
						mOnStrategyItemClickListener.onStrategyItemClick(position, model);
					}
				}
			});

			strategyHolder.mLikesText.setText(String.valueOf(model.getPrice()));
			// Without a network connection a toast is shown, and without login the login screen
			// opens. When both checks pass, the tap does nothing else.
			strategyHolder.mLikesLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!HttpUtilities.isNetworkConnected(mContext.getApplicationContext())) {
						RuyiToast.show(mContext, R.string.no_network);
					} else if (!CommonUtil.isLogin(mContext)) {
						CommonUtil.gotoLoginActivity(mContext);
					}
				}
			});
			strategyHolder.mDescView.setText(model.getTitle());

			// Every row's date section is hidden, whatever setShowItemDateLayout was given.
			strategyHolder.mDateLayout.setVisibility(View.GONE);
		}



		@Override
		public long generateHeaderId(int position) {

			return position;
		}


		@Override
		public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
			View v = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.stick_header_item, parent, false);  //这是我们自定义的xml布局
			LogUtil.d("debug_recycler","onCreateHeaderViewHolder--->");
			return new RecyclerView.ViewHolder(v) {};
		}

		@Override
		public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {


		}


		@Override
		public int getAdapterItemCount() {
			return mStrategyList.size();
		}

		@Override
		public int getItemCount() {
			// A null list counts as zero rows, so passing null to updataStrategyList empties the
			// list without a bind.
			return mStrategyList == null ? 0 : mStrategyList.size();
		}
		
		public class StrategyViewHolder extends RecyclerView.ViewHolder
		{
			public FrameLayout mItemLayout;
			public FrameLayout mbottomLayout;
			public ImageView mImageView;
			public LinearLayout mLikesLayout;
			public ImageView mLikesImage;
			public ImageView mImgHalfCover;
			public TextView mLikesText;
			public LinearLayout mDateLayout;
			public ImageView mBar;
			public TextView mDateLine;
			public TextView mDateText;
			public TextView mDescView;

			private boolean isRecycable = false;

			/**
			 * For item rows, looks up each child view and overwrites its layout params with the
			 * HeightManager-derived sizes before the first layout. It also re-applies isVisible to
			 * the outer header strip each time a row holder is created.
			 */
			public StrategyViewHolder(View itemView, boolean isItem)
			{
				super(itemView);
				
				if(isItem){
					mDateLine = (TextView)itemView.findViewById(R.id.date_line);
					LinearLayout.LayoutParams DateLineParams = (LinearLayout.LayoutParams) mDateLine.getLayoutParams();
					DateLineParams.height = mDateLineHeight;

					mDateLayout = (LinearLayout)itemView.findViewById(R.id.dateLayout);
					mDateText = (TextView)itemView.findViewById(R.id.stragetyDate);
					mDateText.setTextSize(TypedValue.COMPLEX_UNIT_PX,TheApplication.mFontManager.getLeleLabelsSize(HeightManager.LELE_MODE.Children));

					mBar = (ImageView)itemView.findViewById(R.id.barItem);
					LinearLayout.LayoutParams titleTimeBar =(LinearLayout.LayoutParams)mDateLayout.getLayoutParams();
					titleTimeBar.height = mTitleTimeHeight;
					LinearLayout.LayoutParams mbarParams = (LinearLayout.LayoutParams) mBar.getLayoutParams();
					mbarParams.height = mbarHeight;
					mbarParams.width = mbarWidth;

					mItemLayout = (FrameLayout) itemView.findViewById(R.id.gift_recommended_strategy_list_item_layout);
					ViewGroup.LayoutParams params1 = mItemLayout.getLayoutParams();
					params1.height = mItemHeight470;
					mItemLayout.setPadding(0, 0, 0, mPadding20);
					mImageView = (ImageView) itemView.findViewById(R.id.gift_recommended_strategy_list_image);
					mImgHalfCover = (ImageView) itemView.findViewById(R.id.half_cover);
					FrameLayout.LayoutParams paramCover = (FrameLayout.LayoutParams) mImgHalfCover.getLayoutParams();
					// Height of the half cover drawn over the image comes from HeightManager,
					// separate from the row height.
					paramCover.height = mHeightManager.getLeleViewHeight160();

					if (isVisible == 1) {

						mTitleTime.setVisibility(VISIBLE);
					} else if (isVisible == 2) {

						mTitleTime.setVisibility(View.GONE);
					} else if (isVisible == 3) {

						mTitleTime.setVisibility(View.GONE);
					}
					mLikesLayout = (LinearLayout) itemView.findViewById(R.id.gift_recommended_strategy_list_likes_layout);
					FrameLayout.LayoutParams params3 = (FrameLayout.LayoutParams) mLikesLayout.getLayoutParams();
					// Pins the price badge to the top-right corner of the row's frame, inset by
					// mPadding20 on both edges.
					params3.gravity = Gravity.RIGHT | Gravity.TOP;
					params3.topMargin = mPadding20;
					params3.rightMargin = mPadding20;
					mLikesImage = (ImageView) itemView.findViewById(R.id.gift_recommended_strategy_list_likes);
					LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) mLikesImage.getLayoutParams();
					params4.width = mLikeImageHeight;
					params4.height = mLikeImageHeight;
					// A third of the icon size with integer division; for example, a 60 px icon
					// gets a 20 px left margin, and a 58 px icon gets 19 px.
					params4.leftMargin = mLikeImageHeight/3;

					mLikesText = (TextView) itemView.findViewById(R.id.gift_recommended_strategy_list_text);
					mLikesText.setTextSize(TypedValue.COMPLEX_UNIT_PX,mNumberSize);

					mDescView = (TextView) itemView.findViewById(R.id.gift_recommended_strategy_list_desc);
					mDescView.setTextSize(TypedValue.COMPLEX_UNIT_PX,mTextSize);

					mbottomLayout = (FrameLayout) itemView.findViewById(R.id.bottom_frame);
					// Bottom text frame is inset mPadding40 on the left and right and mPadding20
					// from the row's bottom.
					FrameLayout.LayoutParams paramText = (FrameLayout.LayoutParams) mbottomLayout.getLayoutParams();
					paramText.bottomMargin = mPadding20;
					paramText.leftMargin = mPadding40;
					paramText.rightMargin = mPadding40;
				}

			}

			public void setPositionAndRecyclable(int position, boolean recycable)
			{
			}
		}
	}

	/**
	 * Stored by setFromMyCollect.
	 */
	boolean fromMyCollect = false;
	public void setFromMyCollect(boolean fromMyCollect){
		this.fromMyCollect = fromMyCollect;
	}
}
