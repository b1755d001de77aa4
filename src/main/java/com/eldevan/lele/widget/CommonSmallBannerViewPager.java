/*
 * An auto-scrolling ad banner. getBannerViewPagerData requests GiftMainAdModel items through
 * ChildendUtils. When the callback delivers a non-empty list, it sorts the list with TypeSort and
 * posts MSG_LOAD_DATA_END to a main-looper handler, which then builds the pages and dots. The
 * pager holds size+2 image views: a copy of the last ad in front and a copy of the first at the
 * end. Once scrolling settles, the page-change listener snaps back to the real ad, then re-arms a
 * delayed MSG_RECENT_BIRTHDAY message that advances one page. Tapping a page opens a screen chosen
 * by the ad's type, and onDestroy drops pending messages and the request.
 */
package com.eldevan.lele.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.utils.BitmapUtil;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.account.ImportDaysMain;
import com.eldevan.lele.gift.GiftDetailsWebView;
import com.eldevan.lele.gift.model.GiftMainAdModel;
import com.eldevan.lele.network.ChildendUtils;
import com.eldevan.lele.parent.choiceness.StrategyParentActivity;
import com.eldevan.lele.strategy.StrategyDetailActivity;
import com.eldevan.lele.utils.CommonUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

public class CommonSmallBannerViewPager extends FrameLayout {

	private static final int MSG_LOAD_DATA_END = 1;

	private static final int MSG_RECENT_BIRTHDAY = 2;
	/**
	 * Delay between automatic page changes: 5000 ms.
	 */
	private static final int PAGERSWITCHINGSPEED = 5 * 1000;
	/**
	 * Set when a page is selected or the handler advances the pager; the next idle scroll state
	 * consumes it to snap and re-arm the timer once.
	 */
	private boolean mIsChanged = false;
	private FrameLayout mRecentBirthdayLayout;
	private ViewPager mVPageRecentBirthday;
	/**
	 * Lets the very first selection start the auto-advance timer at once instead of waiting for an
	 * idle scroll state.
	 */
	private boolean mViewPagerFrist = true;
	private Resources mResources;
	/** 当前页位置 */
	private int mCurrentPagePosition;
	/** 分页的容器 */
	private List<View> mRecentBirthdayViews;
	private LinearLayout viewGroupDots;
	private ImageView mcover;
	/** 底部显示点个数的数组 */
	private ImageView[] dots;
	private Context mContext;
	/**
	 * Replaced as a whole by the request's return value and again by its result callback.
	 */
	public List<GiftMainAdModel> mBirthdayPresentList = new ArrayList<GiftMainAdModel>();

	/**
	 * Bound to the main looper, so page building and page changes run on the UI thread.
	 */
	private final MyHandler mMyHandler = new MyHandler(Looper.getMainLooper());

	private class MyHandler extends Handler {
		public MyHandler(Looper mainLooper) {
			super(mainLooper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_LOAD_DATA_END:
				initBannerView();
				break;
			case MSG_RECENT_BIRTHDAY:
				mIsChanged = true;
				// arg1 is the pager index after the current one; setting the flag first makes the
				// idle state after this scroll snap and schedule the next advance.
				mVPageRecentBirthday.setCurrentItem(msg.arg1);
				break;
			}

		}

	}

	public CommonSmallBannerViewPager(Context context) {
		super(context);
		initView(context);
	}

	public CommonSmallBannerViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public CommonSmallBannerViewPager(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {

		this.mContext = context;
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.include_recent_birthday, this );// 好友与乐乐 最近庆生显示内容
		mResources = mContext.getResources();
		mRecentBirthdayLayout = (FrameLayout) findViewById(R.id.recent_birthday_layout);
		// Banner height comes from HeightManager's ad bar height in Parent mode.
		mRecentBirthdayLayout.getLayoutParams().height = (int) TheApplication.mHeightManager
				.getLeleAdBarHeight(HeightManager.LELE_MODE.Parent);
		mVPageRecentBirthday = (ViewPager) findViewById(R.id.recent_birthday);
		// Asks the ancestors of the pager not to intercept touch events, so horizontal swipes
		// reach it.
		mVPageRecentBirthday.requestDisallowInterceptTouchEvent(true);
		viewGroupDots = (LinearLayout) findViewById(R.id.dots_container);
		mcover = (ImageView) findViewById(R.id.cover);
		mcover.setVisibility(View.GONE);

		TheApplication.mHeightManager.getLeleViewHeight20();

	}

	private void initBannerView() {
		initViewPager();
		// Index 0 is the wrap copy of the last ad, so the first real ad sits at index 1; this move
		// fires onPageSelected(1).
		mVPageRecentBirthday.setCurrentItem(1, true);
		initClickImgVListener();
	}

	/**
	 * 初始化广告的viewpager
	 */
	private void initViewPager() {
		// 设置广告滚动
		mRecentBirthdayViews = new ArrayList<View>();
		// Example: 3 ads give views for ads [2,0,1,2,0], 5 pages and 3 dots; an empty list still
		// yields one page and one dot.
		int size = 1;
		if (mBirthdayPresentList != null && mBirthdayPresentList.size() > 0) {
			size = mBirthdayPresentList.size();
		}
		dots = new ImageView[size];
		// Fallback dot size in pixels when no resources are available.
		int dotSize = 10;
		if (mResources != null) {
			dotSize = (int) mResources.getDimension(R.dimen.news_dot_size);
		}
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				dotSize, dotSize);
		layoutParams.setMargins(4, 3, 4, 3);
		// Clears dots from a previous load so a reload does not stack them.
		viewGroupDots.removeAllViews();
		// 首尾各多加一页，用于循环滚动
		addBannerVie(size - 1);
		for (int i = 0; i < size; i++) {
			addBannerVie(i);
			addBannerVieDot(i, layoutParams);
		}
		addBannerVie(0);
		mVPageRecentBirthday.setAdapter(adapter);
		mVPageRecentBirthday.setOnPageChangeListener(pageChangeListener);
	}

	/**
	 * Clears the old list before asking for new data; only a non-empty result from the callback
	 * triggers page building.
	 */
	public synchronized void getBannerViewPagerData(final String url,
			String sharedPreferenceKey) {
		if (mBirthdayPresentList != null && mBirthdayPresentList.size() > 0) {
			mBirthdayPresentList.clear();
		}
		ChildendUtils.OnResultListener<GiftMainAdModel> onResultListener = new ChildendUtils.OnResultListener<GiftMainAdModel>() {

			@Override
			public int onResult(List<GiftMainAdModel> objectList,
					GiftMainAdModel object) {
				mBirthdayPresentList = objectList;
				if (mBirthdayPresentList != null
						&& mBirthdayPresentList.size() > 0) {
					GiftMainAdModel.TypeSort typeSort = new GiftMainAdModel.TypeSort();
					// Sorted before posting, so page order follows TypeSort.
					Collections.sort(mBirthdayPresentList, typeSort);
					mMyHandler.sendEmptyMessage(MSG_LOAD_DATA_END);
				}
				return 0;
			}
		};
		mBirthdayPresentList = ChildendUtils
				.getGiftAdvertisingList(mContext, 1, url,
						sharedPreferenceKey, onResultListener);
	}

	/**
	 * 添加一张广告图片
	 * 
	 * @param index
	 */
	private void addBannerVie(int index) {
		final ImageView image = new ImageView(mContext);
		// The tag holds the list index that the click listener reads back; wrap copies carry the
		// index of the ad they duplicate, so tapping either opens the same ad.
		image.setTag(index);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Stays null when there is no list, so BitmapUtil gets only the default rectangle
		// drawable.
		String picUrl = null;
		if (mBirthdayPresentList != null && mBirthdayPresentList.size() > 0) {
			picUrl = mBirthdayPresentList.get(index).picture;
		}
		BitmapUtil.setGiftBackground(mContext, image, picUrl, index,
				R.drawable.gift_image_default_bg_rectangle, 0);
		mRecentBirthdayViews.add(image);
	}

	/**
	 * 设置底部点效果
	 * 
	 * @param index
	 */
	private void addBannerVieDot(int index, LinearLayout.LayoutParams layoutParams) {
		ImageView dot = new ImageView(mContext);
		dot.setLayoutParams(layoutParams);
		dots[index] = dot;
		dots[index].setTag(index);
		// Dot 0 starts highlighted because the banner opens on list index 0.
		if (index == 0) {
			dots[index].setBackgroundResource(R.drawable.newscenter_dotc);
		} else {
			dots[index].setBackgroundResource(R.drawable.newscenter_dotn);
		}

		viewGroupDots.addView(dots[index]);

	}

	/**
	 * 初始化大小图监听事件
	 */
	private void initClickImgVListener() {
		// Includes the two wrap copies, so every page gets a listener.
		int size = mRecentBirthdayViews.size();
		for (int i = 0; i < size; i++) {
			mRecentBirthdayViews.get(i).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (mBirthdayPresentList != null && mBirthdayPresentList.size() > 0) {
								GiftMainAdModel adModel = mBirthdayPresentList
										.get((int) v.getTag());
								Intent intent = new Intent();
								// Type 3 loads html5 through CommonUtil.loadUrl; 2 opens important
								// days; 1 opens the strategy list with tagName as both description
								// and name; 4 opens strategy detail by tagId; 5 builds an intent
								// from html5; other types only log the event.
								switch (adModel.type) {
								case 3:
									if (adModel.html5 != null
											&& adModel.html5.length() > 4) {
										CommonUtil.loadUrl(mContext,
												adModel.tagName, adModel.html5);
									}
									break;
								case 2:
									// 节日
									intent.setClass(mContext,
											ImportDaysMain.class);
									mContext.startActivity(intent);

									break;
								case 1:
									// 攻略活动
									intent.setClass(mContext,
											StrategyParentActivity.class);
									intent.putExtra(StrategyParentActivity.DESCRIPTION,
											adModel.tagName);
									intent.putExtra(StrategyParentActivity.NAME,
											adModel.tagName);
									mContext.startActivity(intent);

									break;
								case 4:
									// 攻略详情

									intent.setClass(mContext,
											StrategyDetailActivity.class);
									intent.putExtra("StrategyId",
											String.valueOf(adModel.tagId));
									mContext.startActivity(intent);

									break;
								case 5:
									// html5 格式: 类名_键;值_键;值
									if (adModel.html5 != null
											&& adModel.html5.length() > 4) {
										// Example: html5 "com.x.Foo_id;7_src;ad" splits on "_"
										// into a class name and "id;7", "src;ad", which add extras
										// id=7 and src=ad; any failure, such as an unknown class,
										// is caught and printed.
										try {
											String pattern = "_";
											String pattern2 = ";";
											Pattern pat = Pattern
													.compile(pattern);
											Pattern pat2 = Pattern
													.compile(pattern2);
											String[] rs = pat
													.split(adModel.html5);
											if (rs != null && rs.length > 0) {

												intent.setClassName(mContext,
														rs[0]);
												for (int i = 0; i < rs.length; i++) {
													String[] rs2 = pat2
															.split(rs[i]);
													if (rs2 != null
															&& rs2.length > 1) {
														intent.putExtra(rs2[0],
																rs2[1]);
													}
												}
												mContext.startActivity(intent);
											}
										} catch (Exception e) {
											e.printStackTrace();
										}

									}
									break;
								default:
									break;
								}
								// Event name is umEventOldBanner plus the aid of the ad on the
								// current page; pager index minus 1 gives the list index.
								String eventName = CommonUtil.umEventOldBanner
										+ mBirthdayPresentList
												.get(mCurrentPagePosition - 1).aid;
								MobclickAgent.onEvent(mContext, eventName);
							}
						}
					});
		}

	}

	/**
	 * 跳转web页
	 * 
	 * @param str_title
	 * @param str_url
	 */
	private void intentActivity(String str_title, String str_url) {
		try {

			Intent intentr = new Intent();
			intentr.setClass(getContext(), GiftDetailsWebView.class);
			intentr.putExtra("title", str_title);
			intentr.putExtra("gift_buy_link", str_url);
			getContext().startActivity(intentr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * ViewPager滚动的adapter
	 */
	PagerAdapter adapter = new PagerAdapter() {

		// 获取当前窗体界面数
		@Override
		public int getCount() {
			// The ad count plus the two wrap copies.
			return mRecentBirthdayViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {

			// Each page's view is also its page object.
			return arg0 == arg1;
		}

		// 销毁position位置的界面
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		/**
		 * 初始化position位置的界面
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mRecentBirthdayViews.get(position),
					0);
			return mRecentBirthdayViews.get(position);
		}
	};

	// viewpager当前页面
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		public void onPageScrollStateChanged(int state) {
			switch (state) {
			case ViewPager.SCROLL_STATE_IDLE: {
				if (mIsChanged) {
					mIsChanged = false;
					// Jumps without animation from a wrap copy to the real ad: with 3 ads,
					// settling on index 4 has already set the position to 1, so the pager lands on
					// index 1.
					mVPageRecentBirthday.setCurrentItem(mCurrentPagePosition,
							false);

					// Removing any pending advance before re-arming keeps exactly one advance
					// queued.
					mMyHandler.removeMessages(MSG_RECENT_BIRTHDAY);
					Message msg = mMyHandler.obtainMessage(MSG_RECENT_BIRTHDAY,
							mCurrentPagePosition + 1, 0);
					mMyHandler.sendMessageDelayed(msg, PAGERSWITCHINGSPEED);
				}
				break;
			}
			case ViewPager.SCROLL_STATE_DRAGGING:
				break;
			}
		}

		// 当前滑动到这个界面时
		public void onPageSelected(int position) {
			mIsChanged = true;
			// Maps the wrap copies to real pages: with a count of 5, position 4 becomes 1,
			// position 0 becomes 3, and positions 1 to 3 stay.
			if (position > adapter.getCount() - 2) {
				mCurrentPagePosition = 1;
			} else if (position < 1) {
				mCurrentPagePosition = adapter.getCount() - 2;
			} else {
				mCurrentPagePosition = position;
			}

			// Dots have no wrap copies, so dot index is page position minus 1.
			int dotsPosition = mCurrentPagePosition - 1;
			// viewpager逻辑
			dots[dotsPosition].setBackgroundResource(R.drawable.newscenter_dotc);
			for (int i = 0; i < dots.length; i++) {
				if (dotsPosition != i) {
					dots[i].setBackgroundResource(R.drawable.newscenter_dotn);
				}
			}
			if (mViewPagerFrist) {

				mViewPagerFrist = false;
				// Called directly, so the snap and timer logic runs for the first selection.
				onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}
	};

	/**
	 * 设置大小图当前要显示的页面
	 */
	public void setAdsetCurrentItem() {
		// Re-shows the current page without animation and restarts the auto-advance timer; it does
		// nothing until ads have loaded.
		if (mBirthdayPresentList != null && mBirthdayPresentList.size() > 0) {
			mVPageRecentBirthday.setCurrentItem(mCurrentPagePosition, false);
			mMyHandler.removeMessages(MSG_RECENT_BIRTHDAY);
			Message msg = mMyHandler.obtainMessage(MSG_RECENT_BIRTHDAY,
					mCurrentPagePosition + 1, 0);
			mMyHandler.sendMessageDelayed(msg, PAGERSWITCHINGSPEED);
		}
	}

	private void setCurTitle(int position) {
		if (mRecentBirthdayViews != null && mRecentBirthdayViews.size() > 0
				&& mRecentBirthdayViews.size() > position
				&& mBirthdayPresentList != null
				&& mBirthdayPresentList.size() > 0
				&& mBirthdayPresentList.size() > position) {
			GiftMainAdModel model = mBirthdayPresentList.get(position);
		}

	}

	public void onDestroy() {
		// A null token removes every pending message and callback on the handler, stopping
		// auto-advance and any queued page build.
		mMyHandler.removeCallbacksAndMessages(null);
		TheApplication.getInstance().cancelPendingRequests(
				"getGiftAdvertisingList");
	}
}
