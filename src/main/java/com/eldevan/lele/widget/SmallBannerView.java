/*
 * A self-sizing carousel that shows gift adverts in a looping ViewPager with page dots and
 * auto-advance, ordered alongside festival and contact-birthday reminders. Construction inflates
 * the layout and, when online, starts a background thread that merges festivals with birthdays of
 * bound contacts into mAlarms and posts load requests to a main-looper handler. getAd fetches the
 * advert list, sorts adverts and alarms, and posts MSG_LOAD_DATA_END so the pager is rebuilt on
 * the UI thread. mCurrentPagePosition and mIsChanged are shared by the page listener and the
 * handler to snap off wrap-around copies and chain the next timed advance.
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
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.account.AccountDB;
import com.eldevan.common.account.BindshipModel;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.tool.TimeUtil;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.utils.BitmapUtil;
import com.eldevan.lele.ChildSharedPreference;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.account.ImportDaysMain;
import com.eldevan.lele.gift.GiftDetailsWebView;
import com.eldevan.lele.gift.GiftEveryDayActivity;
import com.eldevan.lele.gift.model.GiftMainAdModel;
import com.eldevan.lele.network.ChildendUtils;
import com.eldevan.lele.remind.RecordFragment;
import com.eldevan.lele.remind.alarm.Alarm;
import com.eldevan.lele.remind.util.AlarmDBHelper;
import com.eldevan.lele.remind.util.AlarmUtil;
import com.eldevan.lele.strategy.StrategyDetailActivity;
import com.eldevan.lele.utils.CommonUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

public class SmallBannerView extends FrameLayout {

	private Context mContext;
	private Resources mResources;
	private ChildSharedPreference sharedPreference;
	private FrameLayout mRecentBirthdayLayout;
	private List<View> mRecentBirthdayViews;
	private ViewPager mVPageRecentBirthday;
	private LinearLayout viewGroupDots;
	private ImageView[] dots;
	
	private TextView mAdvertTitle;
	private ImageView mCover;

	/**
	 * Pager index of the real item on screen, kept in 1..count; indices 0 and count+1 hold
	 * wrap-around copies.
	 */
	private int mCurrentPagePosition;
	/**
	 * Delay in milliseconds before the next automatic page advance is delivered.
	 */
	private int mPagerSwitchingSpeed = 5000;
	/**
	 * Set on every page selection and consumed when scrolling goes idle, which then snaps to the
	 * real page and schedules the next advance.
	 */
	private boolean mIsChanged = false;
	/**
	 * Lets the first page selection start the auto-advance cycle without waiting for a
	 * scroll-state change.
	 */
	private boolean mViewPagerFrist = true;
	
	/**
	 * Advert list; entry i is shown on pager page i+1 and also drives click handling.
	 */
	public List<GiftMainAdModel> mBirthdayPresentList;
	private List<Alarm> mAlarms;
	/**
	 * Kept so a load is not started while a previous one is still alive.
	 */
	private Thread RecentBirthdayThread;
	

	private static final int MSG_LOAD_DATA_END = 1;
	private static final int MSG_RECENT_BIRTHDAY = 2;
	private static final int MSG_LOAD_DATA_FROM_NETWORK = 3;
	private static final int MSG_LOAD_DATA_FROM_FILE = 4;
	/**
	 * Bound to the main looper so work posted from the background thread or network callbacks
	 * touches views on the UI thread.
	 */
	private MyHandler mMyHandler = new MyHandler(Looper.getMainLooper());
	
	public SmallBannerView(Context context) {
		super(context);
		initView(context);
	}

	public SmallBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public SmallBannerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		mContext = context;
		sharedPreference = TheApplication.mSharedPreference;
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.include_recent_birthday, this);
		
		mResources = mContext.getResources();
		int titleSize = TheApplication.mFontManager.getLeleListTitleSize(HeightManager.LELE_MODE.Children);

		mRecentBirthdayLayout = (FrameLayout) findViewById(R.id.recent_birthday_layout);
		mRecentBirthdayLayout.getLayoutParams().height = TheApplication.mHeightManager
				.getLeleViewHeight400();
		mVPageRecentBirthday = (ViewPager) findViewById(R.id.recent_birthday);
		mVPageRecentBirthday.requestDisallowInterceptTouchEvent(true);

		mCover = (ImageView) findViewById(R.id.cover);
		LayoutParams params = (LayoutParams) mCover.getLayoutParams();
		params.height = TheApplication.mHeightManager
				.getLeleViewHeight100();
		params.gravity = Gravity.BOTTOM;
		
		
		viewGroupDots = (LinearLayout) findViewById(R.id.dots_container);

		mAdvertTitle = (TextView)findViewById(R.id.textview_recommand_title);
		mAdvertTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);

		// Loading starts as soon as the view is built, before it is attached.
		getRecentBirthday();

	}

	/**
	 * Does nothing when offline; repeated calls while the worker thread is alive are ignored
	 * rather than queued.
	 */
	private void getRecentBirthday() {
		if (HttpUtilities.isNetworkConnected(mContext.getApplicationContext())) {
			if (RecentBirthdayThread == null || !RecentBirthdayThread.isAlive()) {
				RecentBirthdayThread = new Thread(
						new Runnable() {
							@Override
							public void run() {
								initRecentBirthday();
							}
						});
				RecentBirthdayThread.start();
			}
		}
	}

	private void initRecentBirthdayView() {
		initViewPager();
		// Index 1 is the first real advert, because index 0 is the wrap copy of the last one.
		mVPageRecentBirthday.setCurrentItem(1, true);
		initClickImgVListener();
	}

	/**
	 * Rebuilds pages and dots from mBirthdayPresentList. With 3 adverts the pages are [ad2, ad0,
	 * ad1, ad2, ad0] and there are 3 dots. With no adverts count is 1, so three placeholder pages
	 * show the default image.
	 */
	private void initViewPager() {
		if (mRecentBirthdayViews == null) {
			mRecentBirthdayViews = new ArrayList<View>();
		} else {
			mRecentBirthdayViews.clear();
		}
		int count = 1;
		if (mBirthdayPresentList != null && mBirthdayPresentList.size() > 0) {
			count = mBirthdayPresentList.size();
		}
		dots = new ImageView[count];

		// Pixel fallback used only when resources are unavailable.
		int dotsize = 10;
		if (mResources != null) {
			dotsize = (int) mResources
					.getDimension(R.dimen.news_dot_size);
		}
		ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
				dotsize, dotsize);
		((LinearLayout.LayoutParams) params).setMargins(4, 3, 4, 3);

		viewGroupDots.removeAllViews();
		// 添加最后一个Img图
		addRecentBirthday(count - 1);

		for (int i = 0; i < count; i++) {
			addRecentBirthday(i);
			addRecentBirthdayDot(i, (LinearLayout.LayoutParams) params);
		}
		addRecentBirthday(0);

		mVPageRecentBirthday.setAdapter(adapter);
		mVPageRecentBirthday.setOnPageChangeListener(pageChangeListener);
	}

	/**
	 * Serves the views prebuilt in mRecentBirthdayViews; the count includes both wrap copies. Each
	 * view is its own key, so isViewFromObject is an identity check.
	 */
	PagerAdapter adapter = new PagerAdapter() {

		@Override
		public int getCount() {
			return mRecentBirthdayViews.size();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			if (mRecentBirthdayViews != null
					&& mRecentBirthdayViews.size() > position) {
				((ViewPager) container)
						.removeView(mRecentBirthdayViews.get(position));
			}
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mRecentBirthdayViews.get(position),
					0);
			return mRecentBirthdayViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	};

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {
			// Acts only once motion has fully stopped, so the non-animated jump does not interrupt
			// a swipe.
			if (state != ViewPager.SCROLL_STATE_IDLE) {
				return;
			}

			if (mIsChanged) {
				mIsChanged = false;
				mVPageRecentBirthday.setCurrentItem(mCurrentPagePosition, false);
				// Removing any pending advance first keeps at most one timed advance queued.
				mMyHandler.removeMessages(MSG_RECENT_BIRTHDAY);
				Message msg = mMyHandler.obtainMessage(MSG_RECENT_BIRTHDAY,
						mCurrentPagePosition + 1, 0);
				mMyHandler.sendMessageDelayed(msg, mPagerSwitchingSpeed);
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			mIsChanged = true;
			if (position > adapter.getCount() - 2) {
				mCurrentPagePosition = 1;
			} else if (position < 1) {
				mCurrentPagePosition = adapter.getCount() - 2;
			} else {
				mCurrentPagePosition = position;
			}

			int imgIx = mCurrentPagePosition - 1;
			dots[imgIx]
					.setBackgroundResource(R.drawable.newscenter_dotc);

			for (int i = 0; i < dots.length; i++) {
				if (imgIx == i) {
					continue;
				}
				dots[i]
						.setBackgroundResource(R.drawable.newscenter_dotn);
			}
			
			// The very first selection is followed straight away by idle handling, which queues
			// the first timed advance.
			if (mViewPagerFrist) {
				mViewPagerFrist = false;
				onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
			}
		}
	};

	/**
	 * Runs on the worker thread. Each bound contact with a birthday becomes an Alarm marked
	 * bFakeAlarm and carrying the raw birthday string. These are merged after the festivals. If
	 * findFestival returns null, mAlarms stays null, the contacts are dropped, and getAd later
	 * does nothing.
	 */
	private void initRecentBirthday() {
		// 最近生日(礼物)
		if (mAlarms != null && mAlarms.size() > 0) {
			mAlarms.clear();
		}
		List<Alarm> contactsList = null;
		List<BindshipModel> bindList = null;
		bindList = AccountDB.getHasBirthdayShip(mContext);
		contactsList = new ArrayList<Alarm>();
		for (BindshipModel one : bindList) {
			Alarm mAlarmModel = new Alarm();
			mAlarmModel.title = one.peer_nickname;
			mAlarmModel.bFakeAlarm = true;
			mAlarmModel.mContactBirthdayStr = one.birthday;
			mAlarmModel.mContactBindShip = one;
			contactsList.add(mAlarmModel);
		}
		// 获取节日
		mAlarms = AlarmDBHelper.findFestival(mContext);
		
		// 合并节日 和 生日
		if (mAlarms != null) {
			mAlarms.addAll(contactsList);
		}
		
		String json = sharedPreference.getGiftAd("gift_ad");
		// With a cached advert entry, a type 2 request runs at once and a type 1 request runs 3000
		// ms later; otherwise only type 1 runs.
		if(json != null){
			mMyHandler.sendEmptyMessage(MSG_LOAD_DATA_FROM_FILE);
			mMyHandler.sendEmptyMessageDelayed(MSG_LOAD_DATA_FROM_NETWORK, 3000);
		} else {
			mMyHandler.sendEmptyMessage(MSG_LOAD_DATA_FROM_NETWORK);
		}
	}

	/**
	 * Requests adverts of the given type only when mAlarms exists. A null or empty result is
	 * ignored, so the current banner stays as it is.
	 */
	public synchronized void getAd(int type) {
		if (mAlarms != null) {
			ChildendUtils.OnResultListener<GiftMainAdModel> onResultListener = new ChildendUtils.OnResultListener<GiftMainAdModel>() {
				@Override
				public int onResult(List<GiftMainAdModel> objectList, GiftMainAdModel object) {
					if(objectList != null && objectList.size() > 0){
						if (mBirthdayPresentList != null
								&& mBirthdayPresentList.size() > 0) {
							mBirthdayPresentList.clear();
						}
						mBirthdayPresentList = objectList;
						if (mBirthdayPresentList != null
								&& mBirthdayPresentList.size() > 0) {
							GiftMainAdModel.TypeSort typeSort = new GiftMainAdModel.TypeSort();
							Collections.sort(mBirthdayPresentList, typeSort);
						}

						// Today is built as {year, 1-based month, day}; each alarm's month gets
						// the same +1 before the comparison.
						Calendar calendar = Calendar.getInstance();
						int[] mToday = new int[] {	calendar.get(Calendar.YEAR),
								calendar.get(Calendar.MONTH) + 1,
								calendar.get(Calendar.DAY_OF_MONTH) };

						int[] mNewBirthDay;

						for (Alarm alarm : mAlarms) {
							// Contact birthdays whose string is shorter than 10 characters are
							// resolved through getBirthdayCal. Every other alarm uses its stored
							// year, month and day. In both cases element 1 of the result becomes
							// the priority used for sorting.
							if (alarm.bFakeAlarm && alarm.mContactBirthdayStr.length() < 10) {
								alarm.priority = ((int[]) TimeUtil.getBirthdayCal(mContext, alarm.mContactBirthdayStr, 2))[1];
							} else {
								mNewBirthDay = new int[] { alarm.year, alarm.month + 1, alarm.day };
								int[] re = TimeUtil.getBirthdayDays(mToday,	mNewBirthDay, alarm.isLunarCalendar);
								alarm.priority = re[1];
							}
						}

						RecordFragment.DaySort daySort = new RecordFragment.DaySort();
						Collections.sort(mAlarms, daySort);
						
						// The rebuild is posted to the handler rather than done inside the
						// callback.
						mMyHandler.sendEmptyMessage(MSG_LOAD_DATA_END);
					}
					return 0;
				}
				
			};
			
			ChildendUtils.getGiftAdvertisingList(mContext, type, null, "gift_ad", onResultListener);
		}
	}
	
	/**
	 * Re-snaps to the current real page and restarts the advance timer. It has no effect while
	 * there are no adverts.
	 */
	public void setAdsetCurrentItem() {
		if (mBirthdayPresentList != null && mBirthdayPresentList.size() > 0) {
			mVPageRecentBirthday.setCurrentItem(mCurrentPagePosition, false);
			mMyHandler.removeMessages(MSG_RECENT_BIRTHDAY);
			Message msg = mMyHandler.obtainMessage(MSG_RECENT_BIRTHDAY,
					mCurrentPagePosition + 1, 0);
			mMyHandler.sendMessageDelayed(msg, mPagerSwitchingSpeed);
		}
	}

	public void showBanner() {
		setVisibility(VISIBLE);
	}

	public void hideBanner() {
		setVisibility(GONE);
	}

	/**
	 * Reruns the whole load and is subject to the same network and thread guards.
	 */
	public synchronized void refreshAd() {
		getRecentBirthday();
	}

	/**
	 * Reloads festivals only, without contact birthdays, on the calling thread and requests type 1
	 * adverts. Unlike getAd, its callback rebuilds the pager even when the result is null or
	 * empty, which shows the placeholder page.
	 */
	public synchronized void getFestival() {
		// 最近生日(礼物)
		if (mAlarms != null && mAlarms.size() > 0) {
			mAlarms.clear();
		}
		if (mBirthdayPresentList != null
				&& mBirthdayPresentList.size() > 0) {
			mBirthdayPresentList.clear();
		}
		
		mAlarms = AlarmDBHelper.findFestival(mContext);
		if (mAlarms != null) {
			ChildendUtils.OnResultListener<GiftMainAdModel> onResultListener = new ChildendUtils.OnResultListener<GiftMainAdModel>() {
				@Override
				public int onResult(List<GiftMainAdModel> objectList, GiftMainAdModel object) {

					mBirthdayPresentList = objectList;
					if (mBirthdayPresentList != null	&& mBirthdayPresentList.size() > 0) {
						GiftMainAdModel.TypeSort typeSort = new GiftMainAdModel.TypeSort();
						Collections.sort(mBirthdayPresentList, typeSort);
					}
					Calendar calendar = Calendar.getInstance();
					int[] mToday = new int[] {calendar.get(Calendar.YEAR),	calendar.get(Calendar.MONTH) + 1,	calendar.get(Calendar.DAY_OF_MONTH) };
					int[] mNewBirthDay;
					for (Alarm alarm : mAlarms) {
						mNewBirthDay = new int[] { alarm.year, alarm.month + 1, alarm.day };
						int[] re = TimeUtil.getBirthdayDays(mToday,	mNewBirthDay, alarm.isLunarCalendar);
						alarm.priority = re[1];
					}
					RecordFragment.DaySort daySort = new RecordFragment.DaySort();
					Collections.sort(mAlarms, daySort);
					mMyHandler.sendEmptyMessage(MSG_LOAD_DATA_END);
					
					return 0;
				}
				
			};
			ChildendUtils.getGiftAdvertisingList(mContext, 1, null, "gift_ad", onResultListener);

		}
	}

	private class MyHandler extends Handler {
		public MyHandler(Looper looper) {
			super(looper);
		}

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			
			case MSG_LOAD_DATA_END:
				initRecentBirthdayView();
				break;

			// arg1 is the next pager index. Setting mIsChanged makes the idle handler snap and
			// schedule again, so the cycle continues. For example, on page 3 of 3 adverts, arg1 is
			// 4: the pager animates to the copy of ad0, then snaps to 1.
			case MSG_RECENT_BIRTHDAY:
				mIsChanged = true;
				mVPageRecentBirthday.setCurrentItem(msg.arg1);
				break;
				
			case MSG_LOAD_DATA_FROM_FILE:
				getAd(2);
				break;
				
			case MSG_LOAD_DATA_FROM_NETWORK:
				getAd(1);
				break;
			}
		}
	}

	/**
	 * The tag is the advert index, so a wrap copy and its real page resolve to the same advert on
	 * click. A null URL, used when there are no adverts, leaves the default drawable.
	 */
	private void addRecentBirthday(int i) {
		ImageView image = new ImageView(mContext);
		image.setTag(i);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		String url = null;
		if (mBirthdayPresentList != null && mBirthdayPresentList.size() > 0) {
			url = mBirthdayPresentList.get(i).picture;
		}
		BitmapUtil.setGiftBackground(mContext, image, url,	i, R.drawable.gift_image_default_bg_rectangle, 0);
		mRecentBirthdayViews.add(image);
	}

	private void addRecentBirthdayDot(int i,
			LinearLayout.LayoutParams layoutParams) {
		ImageView dot = new ImageView(mContext);
		dot.setLayoutParams(layoutParams);
		dots[i] = dot;
		dots[i].setTag(i);
		// Dot 0 starts highlighted to match the initial page 1.
		if (i == 0) {
			dots[i].setBackgroundResource(R.drawable.newscenter_dotc);
		} else {
			dots[i].setBackgroundResource(R.drawable.newscenter_dotn);
		}
		viewGroupDots.addView(dots[i]);
	}

	/**
	 * Attaches one listener per page, including the wrap copies. Placeholder pages do nothing
	 * because the advert list is empty.
	 */
	private void initClickImgVListener() {
		int size = mRecentBirthdayViews.size();
		for (int i = 0; i < size; i++) {
			mRecentBirthdayViews.get(i).setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							if (mBirthdayPresentList != null && mBirthdayPresentList.size() > 0) {
								GiftMainAdModel adModel = mBirthdayPresentList.get ((Integer) v.getTag());
								Intent intent = new Intent();
								switch (adModel.type) {
								case 1:
									// 每日一礼
									intent.setClass(mContext, GiftEveryDayActivity.class);
									intent.putExtra(GiftEveryDayActivity.DESCRIPTION, adModel.tagName);
									intent.putExtra(GiftEveryDayActivity.NAME, adModel.tagName);
									mContext.startActivity(intent);
									break;
								case 2:
									// 生日
									intent.setClass(mContext, ImportDaysMain.class);
									mContext.startActivity(intent);
									break;
								case 3:
									if (adModel.html5 != null && adModel.html5.length() > 4) {
										startUrl(adModel.tagName, adModel.html5);
									}
									break;
								case 4:
									// 父母经
									intent.setClass(mContext, StrategyDetailActivity.class);
									intent.putExtra("StrategyId", String.valueOf(adModel.tagId));
									mContext.startActivity(intent);
									break;
								case 5:
									if (adModel.html5 != null && adModel.html5.length() > 4) {
										// 类名_参数1名称;参数1值_参数2名称;参数2值_参数n名称;参数n值
										try {
											// Splitting on "_" gives the activity class name
											// first. Every segment containing ";" then supplies a
											// key and value. For example, "a.b.C_k;v" starts a.b.C
											// with extra k=v.
											String pattern = "_";
											String pattern2 = ";";
											Pattern pat = Pattern
													.compile(pattern);
											Pattern pat2 = Pattern
													.compile(pattern2);
											String[] rs = pat
													.split(adModel.html5);
											if (rs != null && rs.length > 0) {
												intent.setClassName(mContext,rs[0]);
												for (int i = 0; i < rs.length; i++) {
													String[] rs2 = pat2.split(rs[i]);
													if (rs2 != null && rs2.length > 1) {
														intent.putExtra(rs2[0],rs2[1]);
													}
												}
												mContext.startActivity(intent);
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
									break;
								}
								
								// Reports the advert id of the page currently shown, found from
								// mCurrentPagePosition rather than from the clicked view's tag.
								String umstring = CommonUtil.umEventBanner	+ mBirthdayPresentList.get (mCurrentPagePosition - 1).aid;
								MobclickAgent.onEvent(mContext,umstring);
							}
						}
					});
		}
	}

	/**
	 * Opens the web page view with the link and title; any failure to start it is printed and
	 * swallowed.
	 */
	private void startUrl(String title, String mUrl) {
		try {
			Intent intentr = new Intent();
			intentr.setClass(getContext(), GiftDetailsWebView.class);
			intentr.putExtra("gift_buy_link", mUrl);
			intentr.putExtra("title", title);
			getContext().startActivity(intentr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setCurTitle(int pos) {
		if (mRecentBirthdayViews != null && mRecentBirthdayViews.size() > 0
				&& mRecentBirthdayViews.size() > pos) {
			if (mBirthdayPresentList != null
					&& mBirthdayPresentList.size() > 0
					&& mBirthdayPresentList.size() > pos) {
				GiftMainAdModel adModel = mBirthdayPresentList
						.get(pos);
				
				// For birthday-type adverts the title shows the first alarm after the DaySort
				// ordering. Festivals pass an empty name and use the alarm title as the label;
				// contact birthdays use the birthday string resource. Fixed text is shown when
				// there are no alarms.
				if(adModel.type == 2) {
					if (mAlarms != null && mAlarms.size() > 0) {
						Alarm alarm = mAlarms.get(0);
						if (alarm.type == AlarmUtil.ALARM_TYPE_FESTIVAL) {
							mAdvertTitle.setText(CommonUtil.setAdvertTitleSpanStyle(mContext,
									"", String.valueOf(alarm.priority),	alarm.title, alarm.getDateStringWithDash(), 18) );
						} else {
							mAdvertTitle.setText(CommonUtil.setAdvertTitleSpanStyle(mContext,
									alarm.title, String.valueOf(alarm.priority),
									mContext.getString(R.string.birthday),
									alarm.getDateStringWithDash(), 18) );
						}
					} else {
						mAdvertTitle.setText(CommonUtil.setAdvertTitleSpanStyle(mContext,
								"生日快乐", "0", mContext.getString(R.string.birthday), "2015.8.8", 18));
					}
				} else {
					mAdvertTitle.setText(adModel.tagName);
				}
				
				// Type 1 adverts hide the title entirely.
				if (adModel.type == 1) {
					mAdvertTitle.setVisibility(View.GONE);
				} else {
					mAdvertTitle.setVisibility(View.VISIBLE);
				}
				
			}
		}
	}
	
	
	/**
	 * Cancels outstanding advert requests queued under this tag; handler messages already posted
	 * are left in place.
	 */
	public void onDestroy() {
		TheApplication.getInstance().cancelPendingRequests("getGiftAdvertisingList");
	}

}
