/*
 * Shows the daily scratch-card screen: a banner prize, three side ad prizes, a grid of further
 * prizes and a scrolling line of recent winners. onCreate picks parent or child mode and reads
 * layout and text sizes from the shared height and font managers before getView binds the views.
 * getView starts two background threads, one loading page 0 of prizes and one loading winner
 * messages, and each posts a message to MyHandler, which updates the views on the main thread.
 * Loading more pages appends to the shared prize list and re-renders everything. Taps open the
 * details or record screens, and a returned score updates the points label.
 */
package com.eldevan.lele.gift.luckydraw;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.account.AccountController;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.utils.BitmapUtil;
import com.eldevan.lele.ChildendConstant;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.gift.common.GiftTitleBarView;
import com.eldevan.lele.gift.luckydraw.bean.ScratchGoodsDetailsBean;
import com.eldevan.lele.gift.luckydraw.bean.ScratchWinningNewMsgBean;
import com.eldevan.lele.gift.widget.PullToRefreshLayout;
import com.eldevan.lele.network.ChildendUtils;
import com.eldevan.lele.widget.GroupDetailGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 每日刮大奖
 * 
 */
public class DailyLuckyDraw extends BaseActivity implements View.OnClickListener {

	private AccountModel mAccountModel;
	private AccountController mController;

    /**
     * Request code used for every screen this activity starts; onActivityResult does not check it,
     * so any OK result that carries data updates the points label.
     */
    private static final int REQUEST_INTEN_DETAILS = 0;
	private ImageView mScratchIcon, mDefaultIcon;
	private TextView mRecordTv, mIntegralTv;
	private FrameLayout mScratchFl;
	private LinearLayout mRecordIntegralLy, mWinningLy;
	private TextView mWinningTV;
	private ImageView mWinningIcon;
	private Drawable mTopAdsIcon;
	private LinearLayout mAdsLy, mLeftAdsLy, mRightAdsLy;
	private RelativeLayout mLeftAdsRl, mRightUpAdsRl, mRightDownAdsRl;
	private RelativeLayout mLeftAdsInfoRl, mRightUpAdsInfoRl,
			mRightDownAdsInfoRl;
	private TextView mleftNameTv, mleftSponsorTv, mleftIntegralTv,
			mRightUpNameTv, mRightUpSponsorTv, mRightUpIntegralTv,
			mRightDownNameTv, mRightDownSponsorTv, mRightDownIntegralTv;
	private RelativeLayout mLeftAdsIconRl, mRightUpAdsIconRl,
			mRightDownAdsIconRl;
	private ImageView mLeftAdsIcon, mRightUpAdsIcon, mRightDownAdsIcon;

	// 九宫格商品
	private GroupDetailGridView mScratchGoodsGv;
	private DailyLuckyDrawAdapter mDailyLuckyDrawAdapter;

	private PullToRefreshLayout mRefreshLayout;
	/**
	 * Set from the refresh callbacks to the layout they pass in, and used by the handler to finish
	 * a load-more; it starts out as mRefreshLayout.
	 */
	private PullToRefreshLayout mPullToRefreshLayout;
	/**
	 * Last page requested: the first load uses page 0, each load-more increments it before
	 * fetching, and an empty result decrements it again.
	 */
	private int mPage = 0;

	// Banner商品
	private ScratchGoodsDetailsBean mGoodsBanner;
	// 左边广告商品
	private ScratchGoodsDetailsBean mGoodsLeft;
	// 右上广告商品
	private ScratchGoodsDetailsBean mGoodsRightUp;
	// 右下广告商品
	private ScratchGoodsDetailsBean mGoodsRightDown;

	/**
	 * Result key read in onActivityResult for the user's updated score.
	 */
	public static final String EXTRA_SCROE = "extra_goods_scroe";


	/**
	 * Key under which a prize bean is passed to ScratchDetailsActivity.
	 */
	public static final String EXTRA_SCRATCH_DETAILS = "intten_extra_scratch_details";
	private List<ScratchWinningNewMsgBean> mWinngMsgList;
	/**
	 * A background thread appends winner messages here, each ending in five spaces, and they are
	 * then shown together in one TextView.
	 */
	private String mWinngMsgStr = "";
	/**
	 * Prize list in display order: index 0 is the banner, 1 to 3 are the side ads, and grid clicks
	 * read from index 4 on. The first load replaces it whole, and load-more appends to it.
	 */
	private List<ScratchGoodsDetailsBean> mScratchList = new ArrayList<ScratchGoodsDetailsBean>();

	// 左侧的空白区域
	private int mWidth30;
	// 右侧的空白区域
	private int mWidth40;
	// 广告按钮
	private int mWidth240;

	private int mTextSize36, mTextSize42, mTextSize46;
	private int mTypeValue;
	private FontManagerImpl mFontManager;

	private HeightManager.LELE_MODE mLeleMode;
	private HeightManager mHeightManager;


	/**
	 * Message codes handled by MyHandler; background threads only fetch data and post these codes,
	 * leaving every view change to the main thread.
	 */
	private static final int MSG_REFRESH_NEW_WINNING_MSG = 0;
	private static final int MSG_REFRESH_DATA_END = 1;
	private static final int MSG_PULL_REFRESH_DATA_END = 2;

	/**
	 * Built during field initialization, so it binds to the looper of the thread that creates the
	 * activity, which is the main thread.
	 */
	private MyHandler mHandler = new MyHandler(Looper.myLooper());

	/**
	 * Application context set in onCreate; it is static so that the static setIconPicture can load
	 * images, which means that method needs onCreate to have run first.
	 */
	private static Context mContext;

	private class MyHandler extends Handler {
		public MyHandler(Looper lopper) {
			super(lopper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_REFRESH_NEW_WINNING_MSG:
				mWinningTV.setText(mWinngMsgStr);
				break;
			case MSG_REFRESH_DATA_END:
				// Renders the whole list from scratch each time, so the same case also serves
				// after load-more appends a page.
				if (mScratchList != null && mScratchList.size() > 0) {
					int listSize = mScratchList.size();
					mGoodsBanner = mScratchList.get(0);
					{
						String urlString = ChildendConstant.GIFT_PICTURE_URL
								+ mGoodsBanner.getBannerPicture();
						BitmapUtil.getImageDrawable(mContext, null,
								mScratchIcon, urlString);
					}
					mIntegralTv.setText(getSpanText(mGoodsBanner.getScore()));
					// Side ads need at least four items; with, say, three items only the banner is
					// filled and the side ad views and fields are left unchanged.
					if (listSize > 3) {
						mGoodsLeft = mScratchList.get(1);
						mGoodsRightUp = mScratchList.get(2);
						mGoodsRightDown = mScratchList.get(3);
						mleftNameTv.setText(mGoodsLeft.getTitle());
						// A null supporter falls back to the default family text; the same rule is
						// applied to the other two ads.
						mleftSponsorTv
								.setText(mGoodsLeft.getSupporter() == null ? getString(R.string.string_family)
										: mGoodsLeft.getSupporter());
						mleftIntegralTv.setText(mContext.getString(
								R.string.string_how_every_time_integral,
								mGoodsLeft.getConsumpScore()));
						setIconPicture(mLeftAdsIcon, mGoodsLeft);

						mRightUpNameTv.setText(mGoodsRightUp.getTitle());
						mRightUpSponsorTv
								.setText(mGoodsRightUp.getSupporter() == null ? getString(R.string.string_family)
										: mGoodsRightUp.getSupporter());
						mRightUpIntegralTv.setText(mContext.getString(
								R.string.string_how_every_time_integral,
								mGoodsRightUp.getConsumpScore()));
						setIconPicture(mRightUpAdsIcon, mGoodsRightUp);

						mRightDownNameTv.setText(mGoodsRightDown.getTitle());
						mRightDownSponsorTv
								.setText(mGoodsRightDown.getSupporter() == null ? getString(R.string.string_family)
										: mGoodsRightDown.getSupporter());
						mRightDownIntegralTv
								.setText(mContext
										.getString(
												R.string.string_how_every_time_integral,
												mGoodsRightDown
														.getConsumpScore()));
						setIconPicture(mRightDownAdsIcon, mGoodsRightDown);
					}
					// The adapter is handed the current list, which matters after the first load
					// replaces mScratchList with a new list object.
					mDailyLuckyDrawAdapter.updataList(mScratchList);

				}
				break;
			case MSG_PULL_REFRESH_DATA_END:
				 List<ScratchGoodsDetailsBean> scratchList = (List<ScratchGoodsDetailsBean>) msg.obj;
				 // A non-empty page is appended, re-rendered through MSG_REFRESH_DATA_END and
				 // reported with 0. An empty or null page steps mPage back so that the next pull
				 // asks for the same page again; for example, if page 2 comes back empty, mPage
				 // returns to 1 and the result is reported with 1.
				 if ( scratchList!= null && scratchList.size() > 0) {
					mScratchList.addAll(scratchList);
					mHandler.sendEmptyMessage(MSG_REFRESH_DATA_END);
					mPullToRefreshLayout.loadmoreFinish(0);
				} else {
					mPage --;
					mPullToRefreshLayout.loadmoreFinish(1);
				}
				break;
			}
		}
	}

	/**
	 * Formats the points text and colors red the characters from index 4 to the end, so the
	 * formatted string must be at least four characters long or setSpan throws; for a 10-character
	 * string, indices 4 to 9 are colored.
	 */
	private CharSequence getSpanText(int score) {
		String integralStr = getString(R.string.my_points, score);
		SpannableString integralSpan = new SpannableString(integralStr);
		integralSpan.setSpan(
				new ForegroundColorSpan(getResources().getColor(
						R.color.common_color_red)), 4, integralStr.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return integralSpan;
	}

	/**
	 * Loads the bean's picture, not its banner picture, from the gift picture base URL into the
	 * given view.
	 */
	public static void setIconPicture(ImageView iconView,
			ScratchGoodsDetailsBean goodsBean) {
		String urlString = ChildendConstant.GIFT_PICTURE_URL
				+ goodsBean.getPicture();
		BitmapUtil.getImageDrawable(mContext, null, iconView, urlString);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.daily_lucky_draw);
		mContext = getApplicationContext();
		mAccountModel = TheApplication.mAccountController.getAccountInfo(mContext, false);
		// Parent mode for the older-user setting and child mode otherwise; this mode selects every
		// font size below and is also passed to the adapter.
		if (StorageUtils.getDefaultMode(DailyLuckyDraw.this) == StorageUtils.MODE_OLDER) {
			mLeleMode = HeightManager.LELE_MODE.Parent;
		} else {
			mLeleMode = HeightManager.LELE_MODE.Children;
		}
		mHeightManager = TheApplication.mHeightManager;
		mWidth30 = mHeightManager.getLeleViewWidth30();
		mWidth40 = mHeightManager.getLeleViewWidth40();
		mWidth240 = mHeightManager.getLeleViewWidth240();
		mFontManager = TheApplication.mFontManager;
		// Every setTextSize call below takes the FontManager values as raw pixels.
		mTypeValue = TypedValue.COMPLEX_UNIT_PX;
		mTextSize36 = mFontManager.getLeleBottomSize(mLeleMode);
		mTextSize42 = mFontManager.getLeleTitleBottomSize(mLeleMode);
		mTextSize46 = mFontManager.getLelePopuPSize(mLeleMode);
		getView();
	}

	/**
	 * Must run after onCreate has set the size fields, mContext and mAccountModel, since it
	 * applies the sizes to each view and starts the loading threads that use the context and
	 * account.
	 */
	private void getView() {
		initTitle();
		mScratchFl = (FrameLayout) findViewById(R.id.fl_scratch);
		mScratchFl.getLayoutParams().height = mHeightManager
				.getLeleViewHeight314();
		mDefaultIcon = (ImageView) findViewById(R.id.icon_scratch_default);
		mScratchIcon = (ImageView) findViewById(R.id.icon_scratch);
		mRecordIntegralLy = (LinearLayout) findViewById(R.id.ly_scratch_record_integral);
		mRecordIntegralLy.getLayoutParams().height = mHeightManager
				.getLeleViewHeight118();
		mRecordTv = (TextView) findViewById(R.id.textview_scratch_record);
		mRecordTv.setTextSize(mTypeValue, mTextSize46);
		mIntegralTv = (TextView) findViewById(R.id.textview_scratch_integral);
		mIntegralTv.setTextSize(mTypeValue, mTextSize46);
		mWinningLy = (LinearLayout) findViewById(R.id.ly_scratch_winning);
		mWinningLy.getLayoutParams().height = mHeightManager
				.getLeleViewHeight110();
		mWinningLy.setPadding(mWidth30, 0, mWidth40, 0);
		mWinningIcon = (ImageView) findViewById(R.id.icon_scratch_winning);
		mWinningTV = (TextView) findViewById(R.id.textview_scratch_winning);
		mWinningTV.setTextSize(mTypeValue, mTextSize42);
		mAdsLy = (LinearLayout) findViewById(R.id.ly_scratch_ads);
		mAdsLy.getLayoutParams().height = mHeightManager.getLeleViewHeight500();
		mLeftAdsLy = (LinearLayout) findViewById(R.id.ly_goods_left_ads);
		mLeftAdsRl = (RelativeLayout) findViewById(R.id.rl_goods_left_ads);
		mLeftAdsRl.setPadding(mWidth40, mWidth30, 0, 0);
		mLeftAdsInfoRl = (RelativeLayout) findViewById(R.id.rl_goods_left_ads_text_info);
		mleftSponsorTv = (TextView) findViewById(R.id.textview_goods_left_sponsor);
		mleftSponsorTv.setTextSize(mTypeValue, mTextSize36);
		mleftNameTv = (TextView) findViewById(R.id.textview_goods_left_name);
		mleftNameTv.setTextSize(mTypeValue, mTextSize42);
		mleftIntegralTv = (TextView) findViewById(R.id.textview_goods_left_integral);
		mleftIntegralTv.setTextSize(mTypeValue, mTextSize36);
		mLeftAdsIconRl = (RelativeLayout) findViewById(R.id.rl_goods_left_ads_icon);
		mLeftAdsIcon = (ImageView) findViewById(R.id.icon_goods_left_ads);
		// The left ad icon is a square of the 310 width, while the two right icons below are
		// squares of mWidth240.
		android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) mLeftAdsIcon
				.getLayoutParams();
		params.width = params.height = mHeightManager
				.getLeleViewWidth310();

		mRightAdsLy = (LinearLayout) findViewById(R.id.ly_goods_right_ads);
		mRightUpAdsRl = (RelativeLayout) findViewById(R.id.rl_goods_right_up_ads);
		mRightUpAdsRl.setPadding(mWidth30, 0, mWidth40, 0);
		mRightUpAdsInfoRl = (RelativeLayout) findViewById(R.id.rl_goods_right_up_ads_text_info);
		mRightUpSponsorTv = (TextView) findViewById(R.id.textview_goods_right_up_sponsor);
		mRightUpSponsorTv.setTextSize(mTypeValue, mTextSize36);
		mRightUpNameTv = (TextView) findViewById(R.id.textview_goods_right_up_name);
		mRightUpNameTv.setTextSize(mTypeValue, mTextSize42);
		mRightUpIntegralTv = (TextView) findViewById(R.id.textview_goods_right_up_integral);
		mRightUpIntegralTv.setTextSize(mTypeValue, mTextSize36);
		mRightUpAdsIconRl = (RelativeLayout) findViewById(R.id.rl_goods_right_up_ads_icon);
		mRightUpAdsIcon = (ImageView) findViewById(R.id.icon_goods_right_up_ads);
		android.widget.RelativeLayout.LayoutParams rightUpiconParms = (android.widget.RelativeLayout.LayoutParams) mRightUpAdsIcon
				.getLayoutParams();
		rightUpiconParms.width = rightUpiconParms.height = mWidth240;

		mRightDownAdsRl = (RelativeLayout) findViewById(R.id.rl_goods_right_down_ads);
		mRightDownAdsRl.setPadding(mWidth30, 0, mWidth40, 0);
		mRightDownAdsInfoRl = (RelativeLayout) findViewById(R.id.rl_goods_right_down_ads_text_info);
		mRightDownSponsorTv = (TextView) findViewById(R.id.textview_goods_right_down_sponsor);
		mRightDownSponsorTv.setTextSize(mTypeValue, mTextSize36);
		mRightDownNameTv = (TextView) findViewById(R.id.textview_goods_right_down_name);
		mRightDownNameTv.setTextSize(mTypeValue, mTextSize42);
		mRightDownIntegralTv = (TextView) findViewById(R.id.textview_goods_right_down_integral);
		mRightDownIntegralTv.setTextSize(mTypeValue, mTextSize36);
		mRightDownAdsIconRl = (RelativeLayout) findViewById(R.id.rl_goods_right_down_ads_icon);
		mRightDownAdsIcon = (ImageView) findViewById(R.id.icon_goods_right_down_ads);
		android.widget.RelativeLayout.LayoutParams rightDownIconParms = (android.widget.RelativeLayout.LayoutParams) mRightDownAdsIcon
				.getLayoutParams();
		rightDownIconParms.width = rightDownIconParms.height = mWidth240;
		

		mRefreshLayout = (PullToRefreshLayout) findViewById(R.id.gift_fragment_refresh_layout);
	   
		mPullToRefreshLayout = mRefreshLayout;
		// Pull-to-refresh only records the layout and reloads nothing; load-more fetches the next
		// page on a new thread.
		mRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				mPullToRefreshLayout = pullToRefreshLayout;
				
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				mPullToRefreshLayout = pullToRefreshLayout;
				new Thread(new Runnable() {

					@Override
					public void run() {
						// Incremented before the fetch so that the request uses the next page
						// number.
						mPage++;
						List<ScratchGoodsDetailsBean> scratchList = ChildendUtils.getScratchAllGoods(mContext, mPage, mAccountModel.user_jid);
						Message msg = new Message();
						msg.what = MSG_PULL_REFRESH_DATA_END;
						msg.obj = scratchList;
						mHandler.sendMessage(msg);
					}
				}).start();
			}
		});
		mScratchGoodsGv = (GroupDetailGridView) findViewById(R.id.gv_scratch_goods);

		mScratchIcon.setOnClickListener(this);
		mRecordTv.setOnClickListener(this);
		mLeftAdsRl.setOnClickListener(this);
		mRightUpAdsRl.setOnClickListener(this);
		mRightDownAdsRl.setOnClickListener(this);

		// Initial load of page 0; the result replaces mScratchList instead of being added to it.
		new Thread(new Runnable() {

			@Override
			public void run() {
				mScratchList = ChildendUtils.getScratchAllGoods(mContext, 0, mAccountModel.user_jid);
				mHandler.sendEmptyMessage(MSG_REFRESH_DATA_END);
			}
		}).start();
		new Thread(new Runnable() {

			@Override
			public void run() {
				mWinngMsgList = ChildendUtils.getScratchWinningMsg(mContext);
				// Nothing is posted for a null or empty result, so the winner line is left
				// unchanged.
				if (mWinngMsgList != null && mWinngMsgList.size() > 0) {
					for (ScratchWinningNewMsgBean scratchWiningMsg : mWinngMsgList) {
						mWinngMsgStr += scratchWiningMsg.getName()
								+ getString(R.string.string_gain)
								+ scratchWiningMsg.getTitle()
								+ scratchWiningMsg.getTime() + "     ";
					}
                mHandler.sendEmptyMessage(MSG_REFRESH_NEW_WINNING_MSG);
				}

			}
		}).start();
		// Created after both threads start, so until the first load finishes it holds the initial
		// empty list.
		mDailyLuckyDrawAdapter = new DailyLuckyDrawAdapter(this,
				mScratchList, mLeleMode);
		mScratchGoodsGv.setAdapter(mDailyLuckyDrawAdapter);
		mScratchGoodsGv.setFocusable(false);
		mScratchGoodsGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(mContext,
						ScratchDetailsActivity.class);
				// Grid position 0 maps to list index 4, skipping the banner and the three side
				// ads.
				intent.putExtra(EXTRA_SCRATCH_DETAILS, mScratchList.get(position + 4));
				startActivityForResult(intent, REQUEST_INTEN_DETAILS);
			}
		});
	}
	
	

	/**
	 * Sets up a white title bar with a hidden operation button and a back button that finishes the
	 * activity.
	 */
	private void initTitle() {
		GiftTitleBarView mGiftTitleBar = (GiftTitleBarView) findViewById(R.id.lucky_draw_titleView);
		mGiftTitleBar.setTitleBackground(R.color.common_color_white, true);
		mGiftTitleBar.setTitleBackImageRes(R.drawable.happy_title_back_normal);
		mGiftTitleBar.setTitleMidText(R.string.string_everyday_scratch);
		mGiftTitleBar.setTitleMidTextColor(getResources().getColor(R.color.common_color_black2_text));
		mGiftTitleBar.setTitleOperationShow(false);
		mGiftTitleBar.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {

			@Override
			public void onTitleOperationClickListener() {
			}

			@Override
			public void onTitleBackClickListener() {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// One intent serves every case. The banner and ad cases attach their bean only once it has
		// been loaded, and the record text opens PrizeRecordActivity without extras.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.icon_scratch:
			intent.setClass(mContext, ScratchDetailsActivity.class);
			if (mGoodsBanner != null) {
				intent.putExtra(EXTRA_SCRATCH_DETAILS, mGoodsBanner);
			}
			break;
		case R.id.textview_scratch_record:
			intent.setClass(mContext, PrizeRecordActivity.class);
			break;
		case R.id.rl_goods_left_ads:
			intent.setClass(mContext, ScratchDetailsActivity.class);
			if (mGoodsLeft != null) {
				intent.putExtra(EXTRA_SCRATCH_DETAILS, mGoodsLeft);
			}
			break;
		case R.id.rl_goods_right_up_ads:
			intent.setClass(mContext, ScratchDetailsActivity.class);
			if (mGoodsRightUp != null) {
				intent.putExtra(EXTRA_SCRATCH_DETAILS, mGoodsRightUp);
			}
			break;
		case R.id.rl_goods_right_down_ads:
			intent.setClass(mContext, ScratchDetailsActivity.class);
			if (mGoodsRightDown != null) {
				intent.putExtra(EXTRA_SCRATCH_DETAILS, mGoodsRightDown);
			}
			break;
		default:
			break;
		}
		startActivityForResult(intent, REQUEST_INTEN_DETAILS);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result with data changes the label, using a score of 0 when the extra is
		// missing.
		if(resultCode == RESULT_OK && (data!=null)) {
			mIntegralTv.setText(getSpanText(data.getIntExtra(EXTRA_SCROE, 0)));
		}
	}
}
