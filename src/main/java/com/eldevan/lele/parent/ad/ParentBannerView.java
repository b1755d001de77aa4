/*
 * Shows a looping, auto-advancing banner of gift ads with page dots and a title, and keeps a
 * date-ordered list of festivals and contact birthdays that feeds the title of type-2 ads.
 * Construction inflates the layout and, when the network is up, starts a worker thread that
 * gathers birthdays and festivals and then posts ad-fetch messages to a main-looper handler. Each
 * fetch callback sorts the ads, computes every alarm's day-difference priority, sorts the alarms
 * and posts MSG_LOAD_DATA_END, which rebuilds the pager pages, dots and click listeners. Rotation
 * is driven by delayed MSG_RECENT_BIRTHDAY messages that the page-change listener reschedules each
 * time scrolling settles, and window attach and detach start and stop them. mAlarms is shared by
 * the worker thread, the handler and the fetch callbacks, so replacing and sorting it happen while
 * holding the view's monitor.
 */
package com.eldevan.lele.parent.ad;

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
import com.eldevan.lele.gift.GiftEveryDayActivity;
import com.eldevan.lele.gift.model.GiftMainAdModel;
import com.eldevan.lele.network.ChildendUtils;
import com.eldevan.lele.remind.RecordFragment;
import com.eldevan.lele.remind.alarm.Alarm;
import com.eldevan.lele.remind.util.AlarmDBHelper;
import com.eldevan.lele.remind.util.AlarmUtil;
import com.eldevan.lele.strategy.StrategyDetailActivity;
import com.eldevan.lele.utils.CommonUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

public class ParentBannerView extends FrameLayout{
	private Context mContext;
	private FrameLayout mRecentBirthdayLayout;
	private Resources mResources;
	private ImageView mCover;
	private TextView mAdvertTitle;
	private LinearLayout viewGroupDots;
	private ViewPager mVPageRecentBirthday;
	/**
	 * Delay in milliseconds between automatic page advances; every MSG_RECENT_BIRTHDAY is posted
	 * with this delay.
	 */
	private int mPagerSwitchingSpeed = 5000; // 定义轮换画刷新速度
	/**
	 * Set when a page change is requested or selected; the idle-state callback acts only while it
	 * is true and clears it, so each settled change schedules one next advance.
	 */
	private boolean mIsChanged = false;
	/**
	 * True until the first onPageSelected, which then runs the idle handling itself so the first
	 * rotation message is scheduled right away.
	 */
	private boolean mViewPagerFrist = true;
	private ImageView[] dots;
	private List<View> mRecentBirthdayViews;

	/**
	 * Ad models backing the pages, sorted with GiftMainAdModel.TypeSort when fetched; each page's
	 * tag indexes into this list.
	 */
	public List<GiftMainAdModel> mBirthdayPresentList;
	/**
	 * Pager item of the current real page, kept in 1..count-2 so the wrap-around pages at 0 and
	 * count-1 are not used as resting positions.
	 */
	private int mCurrentPagePosition;
	private static final int MSG_LOAD_DATA_END = 1;
	private static final int MSG_RECENT_BIRTHDAY = 2;
	private static final int MSG_LOAD_DATA_FROM_NETWORK = 3;
	private static final int MSG_LOAD_DATA_FROM_FILE = 4;
	private List<Alarm> mAlarms;


	/**
	 * Bound to the main looper so pager and title updates requested from the worker thread and
	 * fetch callbacks run on the UI thread.
	 */
	public MyHandler mMyHandler = new MyHandler(Looper.getMainLooper());
	private ChildSharedPreference sharedPreference;

	private class MyHandler extends Handler {
		public MyHandler(Looper mLooper) {
			super(mLooper);
		}
		
		@Override
		public void handleMessage(Message msg) {		
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_LOAD_DATA_END:
				initRecentBirthdayView();
				break;
			case MSG_RECENT_BIRTHDAY:
				// 设置下一个view
				mIsChanged = true;
				// arg1 is the next pager item; it may be the trailing wrap page count-1, which
				// onPageSelected maps back to 1.
				mVPageRecentBirthday.setCurrentItem(msg.arg1);
				break;
			// Both fetch paths go through getAd and differ only in the priority passed to
			// getGiftAdvertisingList.
			case MSG_LOAD_DATA_FROM_NETWORK:
				getAd(1);
				break;
			case MSG_LOAD_DATA_FROM_FILE:
				getAd(2);
				break;
			}
		}
	}
	
	
	public ParentBannerView(Context context) {
		super(context);
		initView(context);
	}
	public ParentBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	public ParentBannerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	private void initView(Context context) {
		mContext = context;
		sharedPreference = TheApplication.mSharedPreference;
		LayoutInflater	inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.include_recent_birthday, this);
		
		mResources = mContext.getResources();
		int titleSize = TheApplication.mFontManager.getLeleListTitleSize(HeightManager.LELE_MODE.Children);
		
		mRecentBirthdayLayout = (FrameLayout) findViewById(R.id.recent_birthday_layout);
		// Banner height comes from the shared height manager rather than the layout resource.
		mRecentBirthdayLayout.getLayoutParams().height = (int) TheApplication.mHeightManager.getLeleAdBarHeight(HeightManager.LELE_MODE.Parent);
		mVPageRecentBirthday = (ViewPager) findViewById(R.id.recent_birthday);	
		// Asks the pager's parents not to intercept touches so horizontal swipes reach the pager.
		mVPageRecentBirthday.requestDisallowInterceptTouchEvent(true);
		mCover = (ImageView) findViewById(R.id.cover);
		//遮罩放在广告条底部
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mCover.getLayoutParams();
		params.height = TheApplication.mHeightManager.getLeleViewHeight100();
		params.gravity = Gravity.BOTTOM;
		viewGroupDots = (LinearLayout) findViewById(R.id.dots_container);
		mAdvertTitle = (TextView) findViewById(R.id.textview_recommand_title);
		mAdvertTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
		//加载广告和生日数据
		getRecentBirthday();
	}

	private Thread RecentBirthdayThread;
	// 获取最近生日
	private void getRecentBirthday() {
		// Nothing is loaded without a network connection, and the isAlive check stops refreshAd
		// from starting a second loader while one is still running.
		if(HttpUtilities.isNetworkConnected(mContext.getApplicationContext())){
			if(RecentBirthdayThread == null || !RecentBirthdayThread.isAlive()){
				RecentBirthdayThread = new Thread(new Runnable() {
					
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
		// Runs on the main thread after ads arrive; moving to item 1 shows the first real ad, and
		// the resulting onPageSelected starts rotation.
		initViewPager();
		mVPageRecentBirthday.setCurrentItem(1, true);
		initClickImgVListener();
	}
	
	/**
	 * Serves the prebuilt page views by index; getCount includes the two wrap-around pages, so
	 * with 3 ads it returns 5.
	 */
	PagerAdapter adapter = new PagerAdapter() {
		@Override
		public int getCount() {
			return mRecentBirthdayViews.size();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			// The size guard matters because initViewPager may clear the list before the pager
			// destroys its old positions.
			if (mRecentBirthdayViews != null && mRecentBirthdayViews.size() > position) {
				((ViewPager) container).removeView(mRecentBirthdayViews.get(position));
			}
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mRecentBirthdayViews.get(position), 0);
			// The view itself is the key object, which is why isViewFromObject compares by
			// identity.
			return mRecentBirthdayViews.get(position);
		}
		
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	};
	
	/**
	 * 以dot的位置作为当前页面位置，当前页面位置范围1到pagerSize - 1，，比如页面总数为4，画刷序号为0到3，
	 * 在想显示1的位置时，dot的序号为0，当画刷序号为3时（翻到第0页），需要在下次跳到1位置，并把dot显示为0位置
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int state) {
			// When a scroll settles, this silently snaps a wrap page to its real twin, updates the
			// title for the ad index and reschedules the next advance.
			if(state == ViewPager.SCROLL_STATE_IDLE) 
			{
				if(mIsChanged){
					mIsChanged = false;
					mVPageRecentBirthday.setCurrentItem(mCurrentPagePosition, false);

					// The ad index is the pager item minus one, since item 1 holds ad 0.
					setCurTitle(mCurrentPagePosition-1);
					
					mMyHandler.removeMessages(MSG_RECENT_BIRTHDAY);
					// Removing first keeps a single pending advance; arg1 targets the following
					// item, so resting on item 3 of 5 schedules item 4, the wrap copy of ad 0.
					Message msg = mMyHandler.obtainMessage(MSG_RECENT_BIRTHDAY, mCurrentPagePosition + 1, 0);
					mMyHandler.sendMessageDelayed(msg, mPagerSwitchingSpeed);
				}
			}
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int position) {
			// Maps wrap pages to their real twins: with 3 ads (count 5), position 4 becomes 1,
			// position 0 becomes 3, and positions 1 to 3 stay.
			mIsChanged = true;
			if(position > adapter.getCount() - 2) {
				mCurrentPagePosition = 1;
			} 
			else if (position < 1) {
				mCurrentPagePosition = adapter.getCount() - 2;
			} 
			else {
				mCurrentPagePosition = position;
			}
			// Dot index equals ad index; only that dot gets the selected drawable.
			int dotsPosition = mCurrentPagePosition - 1;
			dots[dotsPosition].setBackgroundResource(R.drawable.newscenter_dotc);
			for(int i=0;i<dots.length;i++){
				if(dotsPosition!=i){
					dots[i].setBackgroundResource(R.drawable.newscenter_dotn);
				}
			}
			
			if(mViewPagerFrist){
				mViewPagerFrist = false;
				onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
			}
		}
	};
	
	/**
	 * 初始化广告页面和指示点，首尾各多加一页用于循环滚动
	 */
	private void initViewPager() {
		if (mRecentBirthdayViews == null) {
			mRecentBirthdayViews = new ArrayList<View>();
		}
		else{
			mRecentBirthdayViews.clear();
		}
		
		// With no ads a single page with the default image is still built, so size is at least 1
		// and the dots array is never empty.
		int size = 1;
		if(mBirthdayPresentList != null && mBirthdayPresentList.size() > 0){
			size = mBirthdayPresentList.size();
		}
		dots = new ImageView[size];
		// Fallback dot size in pixels when resources are unavailable; the margins below are raw
		// pixels too.
		int dotSize = 10;
		if(mResources!= null)
        {
			dotSize =(int) mResources.getDimension(R.dimen.news_dot_size);
        } 
	    LinearLayout.LayoutParams params =
	    		   new LinearLayout.LayoutParams(dotSize,dotSize);
	   params.setMargins(4, 3,4,3);
	   viewGroupDots.removeAllViews();
	   // Page order is last ad, every ad, first ad: with 3 ads the items are tagged 2,0,1,2,0, so
	   // swiping past either end lands on a copy that onPageSelected maps back.
	   addRecentBirthday(size-1);
		for(int i = 0; i < size; i++) {
			addRecentBirthday(i);
			addRecentBirthdayDot(i,params);
		}
		addRecentBirthday(0);
		// The adapter is set only after the list is complete, so getCount sees all size+2 pages.
		mVPageRecentBirthday.setAdapter(adapter);
		mVPageRecentBirthday.setOnPageChangeListener(pageChangeListener);	
	}
	
	/**
	 * Runs on the loader thread: builds placeholder alarms for each bound contact with a birthday,
	 * appends them after the festivals, publishes the list, then asks the handler to fetch ads.
	 */
	private void initRecentBirthday(){
		synchronized (this) {
			if (mAlarms != null && mAlarms.size() > 0) {
				mAlarms.clear();
			}
		}
		List<BindshipModel> bindList = null;
		bindList = AccountDB.getHasBirthdayShip(mContext);
		List<Alarm> contactsList = new ArrayList<Alarm>();
		for(BindshipModel one: bindList){
			Alarm mAlarmModel = new Alarm();
			mAlarmModel.title = one.peer_nickname;
			// bFakeAlarm marks contact birthdays so getAd can compute their priority from the
			// birthday string instead of year, month and day.
			mAlarmModel.bFakeAlarm = true;
			mAlarmModel.mContactBirthdayStr = one.birthday;
			mAlarmModel.mContactBindShip = one;
			contactsList.add(mAlarmModel);
		}
		//获取节日的数据（加入到显示列表中）
		List<Alarm> festivalList = AlarmDBHelper.findFestival(mContext);
		// When findFestival returns null the contacts are dropped and mAlarms becomes null, so
		// getAd then skips the ad request.
		if(festivalList != null){
			festivalList.addAll(contactsList);
		}
		synchronized (this) {
			mAlarms = festivalList;
		}
		
		// With an ad cached under gift_ad, a priority-2 fetch runs at once and a priority-1 fetch
		// follows 3000 ms later; otherwise only the priority-1 fetch runs.
		if(sharedPreference.getGiftAd("gift_ad") != null){
			mMyHandler.sendEmptyMessage(MSG_LOAD_DATA_FROM_FILE);
			mMyHandler.sendEmptyMessageDelayed(MSG_LOAD_DATA_FROM_NETWORK, 3000);
		} else {
			mMyHandler.sendEmptyMessage(MSG_LOAD_DATA_FROM_NETWORK);
		}
	}
	
	
	//广告加载完后在 initRecentBirthdayView 会进行展示 
	private synchronized void getAd(int priority) {
		// Ads are requested only once mAlarms exists, because the callback computes alarm
		// priorities; a null or empty result posts no rebuild and leaves the current banner as it
		// is.
		if (mAlarms != null) {
			ChildendUtils.OnResultListener<GiftMainAdModel> onResultListener = new ChildendUtils.OnResultListener<GiftMainAdModel>() {

				@Override
				public int onResult(List<GiftMainAdModel> objectList,
						GiftMainAdModel object) {
					if(objectList != null && objectList.size() > 0){
						if(mBirthdayPresentList != null && mBirthdayPresentList.size() > 0){
							mBirthdayPresentList.clear();
						}
						mBirthdayPresentList = objectList;
						if(mBirthdayPresentList!=null && mBirthdayPresentList.size()>0)
			    		{
			    			GiftMainAdModel.TypeSort typeSort = new GiftMainAdModel.TypeSort();
			    			Collections.sort(mBirthdayPresentList, typeSort);
			    		}
						int[] mToday = new int[3];
						Calendar calendar = Calendar.getInstance();
						mToday[0] = calendar.get(Calendar.YEAR);
						mToday[1] = calendar.get(Calendar.MONTH) + 1; // 国际上月是0-11
						mToday[2] = calendar.get(Calendar.DATE);
						
						synchronized (ParentBannerView.this) {
						for(Alarm alarm: mAlarms) {
							// Birthday strings shorter than 10 characters are handed to
							// getBirthdayCal, whose element 1 becomes the priority; every other
							// alarm uses its year, month and day.
							if (alarm.bFakeAlarm && alarm.mContactBirthdayStr.length() < 10) {
								//生日字符串不完整时 按生日字符串计算差额
								int bd[] = (int[]) TimeUtil.getBirthdayCal(
										mContext, alarm.mContactBirthdayStr, 2);
								alarm.priority = bd[1];
							}
							else {
								//算所有的闹钟日期与 今日期的 差额 现用于按差额日期进行排序
								//获取新的排序呈现
								int[] date = new int[] { alarm.year, alarm.month + 1, alarm.day };
								// month is offset by one to match mToday, whose month is
								// Calendar.MONTH + 1; element 1 of the result becomes the sort
								// priority.
								int[] difDays = TimeUtil.getBirthdayDays(
										mToday, date, alarm.isLunarCalendar);
								alarm.priority = difDays[1];
							}
						}
						
						RecordFragment.DaySort daySort = new RecordFragment.DaySort();
						// Sorting while holding the view's monitor keeps the loader thread from
						// swapping mAlarms during the sort.
						Collections.sort(mAlarms, daySort);
						}
						
						// The rebuild is posted rather than run here so pager changes happen on
						// the main looper.
						mMyHandler.sendEmptyMessage(MSG_LOAD_DATA_END);
					}
					return 0;
				}

				
			};
			ChildendUtils.getGiftAdvertisingList(mContext,  priority, null, "gift_ad", onResultListener);
		}
	}

	//刷新一次广告
	public synchronized void refreshAd(){
		// Reruns the whole load of birthdays, festivals and ads, subject to the network and
		// running-thread checks.
		getRecentBirthday();
	}
	
	/**
	 * Unlike the loader thread, this queries festivals on the caller's thread, keeps only
	 * festivals, fetches with priority 1, and posts the rebuild even when the ad list is null or
	 * empty.
	 */
	public synchronized void getFestival() {
		if (mAlarms != null && mAlarms.size() > 0) {
			mAlarms.clear();
		}
		if (mBirthdayPresentList != null && mBirthdayPresentList.size() > 0) {
			mBirthdayPresentList.clear();
		}
		//获取节日的数据（加入到显示列表中）
		mAlarms = AlarmDBHelper.findFestival(mContext);
		if (mAlarms != null) {
			ChildendUtils.OnResultListener<GiftMainAdModel> onResultListener = new ChildendUtils.OnResultListener<GiftMainAdModel>() {

				@Override
				public int onResult(List<GiftMainAdModel> objectList,
						GiftMainAdModel object) {
					mBirthdayPresentList = objectList;
					if(mBirthdayPresentList != null && mBirthdayPresentList.size() > 0)
		    		{
		    			GiftMainAdModel.TypeSort typeSort = new GiftMainAdModel.TypeSort();
		    			Collections.sort(mBirthdayPresentList, typeSort);
		    		}
					
					int[] mToday = new int[3];
					Calendar calendar = Calendar.getInstance();
					mToday[0] = calendar.get(Calendar.YEAR);
					mToday[1] = calendar.get(Calendar.MONTH) + 1;//国际上月是0-11
					mToday[2] = calendar.get(Calendar.DATE);
					
					synchronized (ParentBannerView.this) {
					// Every alarm here is dated by year, month and day, since no contact birthdays
					// are added.
					for(Alarm alarm: mAlarms) {
						//算所有的闹钟日期与 今日期的 差额 现用于按差额日期进行排序
						//获取新的排序呈现
						int[] date = new int[] { alarm.year, alarm.month + 1, alarm.day };
						int[] difDays = TimeUtil.getBirthdayDays(mToday, date, alarm.isLunarCalendar);
						alarm.priority = difDays[1];
					}

					 //对闹钟按日期优先级别进行排序
					RecordFragment.DaySort daySort = new RecordFragment.DaySort();
				    Collections.sort(mAlarms, daySort);
					}
					mMyHandler.sendEmptyMessage(MSG_LOAD_DATA_END);
					return 0;
				}
				
			};
			ChildendUtils.getGiftAdvertisingList(mContext,  1, null, "gift_ad", onResultListener);
		}
	}
	
	private void addRecentBirthday(int index) {
		ImageView image = new ImageView(mContext);
		// The same index is passed to setGiftBackground and read back by the click handler.
		image.setTag(index);//这个tag跟随viewpager走
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		String picUrl = null;
		if(mBirthdayPresentList != null && mBirthdayPresentList.size() > 0){
			// With no ads picUrl stays null and only the default drawable resource is supplied.
			picUrl = mBirthdayPresentList.get(index).picture;
		}
		BitmapUtil.setGiftBackground(mContext, image, picUrl, index, R.drawable.gift_image_default_bg_rectangle, 0);
		mRecentBirthdayViews.add(image);
	}

	private void addRecentBirthdayDot(int index,LinearLayout.LayoutParams params) {
		ImageView mRecentBirthdayDot = new ImageView(mContext);
		mRecentBirthdayDot.setLayoutParams(params);
		dots[index] = mRecentBirthdayDot;
		dots[index].setTag(index);//这个tag跟随dot走
		// Dot 0 starts selected to match the initial item 1.
		if(index == 0)
		{
		  dots[index].setBackgroundResource(R.drawable.newscenter_dotc);
		}
		else{
			dots[index].setBackgroundResource(R.drawable.newscenter_dotn);
		}
		viewGroupDots.addView(dots[index]);
	}

	private void initClickImgVListener() {
		// Every page, including the two wrap copies, gets a listener; each copy's tag points to
		// the same ad as its twin.
		int size = mRecentBirthdayViews.size();
		for(int i = 0; i < size; i++) {
			mRecentBirthdayViews.get(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mBirthdayPresentList != null && mBirthdayPresentList.size() > 0){
						GiftMainAdModel adModel=  mBirthdayPresentList.get((Integer)v.getTag());
				    	Intent intent = new Intent();
				    	// type selects the action: 1 opens GiftEveryDayActivity with tagName in
				    	// both extras, 2 opens ImportDaysMain, 3 passes tagName and html5 to
				    	// startUrl, 4 opens StrategyDetailActivity with tagId as a string, and 5
				    	// launches a class named in html5.
				    	switch (adModel.type) {
						case 1:
							intent.setClass(mContext, GiftEveryDayActivity.class);
							intent.putExtra(GiftEveryDayActivity.DESCRIPTION, adModel.tagName);
							intent.putExtra(GiftEveryDayActivity.NAME, adModel.tagName);
							mContext.startActivity(intent);
							break;
						case 2:
							intent.setClass(mContext, ImportDaysMain.class);
							mContext.startActivity(intent);
							break;
						case 3:
							if(adModel.html5 != null && adModel.html5.length() > 4){
								startUrl(adModel.tagName, adModel.html5);
							}
							break;
						case 4:
							intent.setClass(mContext, StrategyDetailActivity.class);
							intent.putExtra("StrategyId", String.valueOf(adModel.tagId));
							mContext.startActivity(intent);
							break;
						case 5:
							if(adModel.html5 != null && adModel.html5.length() > 4){
								try {
									// html5 is split on "_": the first piece is the class name,
									// and each piece that splits on ";" into two or more parts
									// adds an extra; for example com.a.B_id;7 starts com.a.B with
									// extra id=7.
									String patternstr = "_";
									String patternstr2 = ";";
									Pattern pat = Pattern.compile(patternstr);
									Pattern pat2 = Pattern.compile(patternstr2);
									String[] rs = pat.split(adModel.html5);
									if(rs != null && rs.length > 0){
										String className = rs[0];
										intent.setClassName(mContext, className);
										for(int i = 0; i < rs.length; i++){
											String[] rs2 = pat2.split(rs[i]);
											if(rs2 != null && rs2.length > 1){
												intent.putExtra(rs2[0], rs2[1]);
											}
										}
										mContext.startActivity(intent);
									}
								} catch (Exception e) {
									// Any failure while building or starting the intent is printed
									// and the click is otherwise ignored.
									e.printStackTrace();
								}
							}
							break;
						default:
							break;
						}			
					}
				}
			});
		}
	}
	
	private void startUrl(String title, String uRL) {
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Resumes rotation when the view is reattached after its pages were built.
		if (mRecentBirthdayViews != null && mRecentBirthdayViews.size() > 0) {
			mMyHandler.removeMessages(MSG_RECENT_BIRTHDAY);
			Message msg = mMyHandler.obtainMessage(MSG_RECENT_BIRTHDAY, mCurrentPagePosition + 1, 0);
			mMyHandler.sendMessageDelayed(msg, mPagerSwitchingSpeed);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Dropping pending advances stops rotation while the view is off-screen.
		mMyHandler.removeMessages(MSG_RECENT_BIRTHDAY);
		super.onDetachedFromWindow();
	}

	/*
	 * 获取设置当前广告条 显示的标题  或 日历的日期
	 */
	private void setCurTitle(int position) {
		// position is the ad index. For type-2 ads the title shows the first alarm after sorting,
		// with festivals and birthdays passed in different argument orders, or fixed placeholder
		// text when there are no alarms; other types show tagName, and type 1 hides the title.
		if(mRecentBirthdayViews != null && mRecentBirthdayViews.size() > 0 && mRecentBirthdayViews.size() > position){
			//设置当前广告条标题
			if(mBirthdayPresentList != null && mBirthdayPresentList.size() > 0 && mBirthdayPresentList.size() > position){
				GiftMainAdModel adModel = mBirthdayPresentList.get(position);
				if(adModel.type == 2){
					if(mAlarms != null && mAlarms.size() > 0){
						Alarm alarm = mAlarms.get(0);
						if(alarm.type == AlarmUtil.ALARM_TYPE_FESTIVAL)
						{
							String formatDate = alarm.getDateStringWithDash();
							
							mAdvertTitle.setText(CommonUtil.setAdvertTitleSpanStyle(mContext,"",String.valueOf(alarm.priority),alarm.title,formatDate,18));
						}
						else{
							String formatDate = alarm.getDateStringWithDash();
							mAdvertTitle.setText(CommonUtil.setAdvertTitleSpanStyle(mContext,alarm.title,String.valueOf(alarm.priority),mContext.getString(R.string.birthday),formatDate,18));
						}
					}else{
						mAdvertTitle.setText(CommonUtil.setAdvertTitleSpanStyle(mContext,"生日快乐","0",mContext.getString(R.string.birthday),"2015.8.8",18));
					}
				}
				else{
					mAdvertTitle.setText(adModel.tagName);
				}
				if(adModel.type == 1){
					mAdvertTitle.setVisibility(View.GONE);
				}
				else{
					mAdvertTitle.setVisibility(View.VISIBLE);
				}
			}
		}
	}
}
