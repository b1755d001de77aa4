/*
 * Sets up process-wide state when the app starts: UI sizing and font helpers, preferences and
 * account singletons are stored in static fields, which later code can read only after onCreate
 * has run. Startup also fills a shared RecyclerView pool, seeds festival reminders, registers
 * account-login listeners that post EventBus events, logs the saved user into the IM SDK, starts
 * UpdateTimerService and initialises the trade SDK. Festival dates come from
 * getImportanceFestival, which rolls dates that have passed into the next year through
 * currectDate. A lazily created Volley queue serves tagged network requests.
 */
package com.eldevan.lele;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDexApplication;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.callback.InitResultCallback;
import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.session.SessionListener;
import com.alibaba.sdk.android.session.model.Session;
import com.alibaba.sdk.android.trade.TradeConfigs;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;
import com.eldevan.common.account.AccountController;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.tool.TimeUtil;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.ui.SizeConfig;
import com.eldevan.common.ui.TextSizeHelper;
import com.eldevan.common.ui.UiConfig;
import com.eldevan.common.utils.BitmapUtil;
import com.eldevan.common.widget.datetimepicker.LunarSolar;
import com.eldevan.lele.gift.model.GiftCommonModel;
import com.eldevan.lele.network.ChildendUtils;
import com.eldevan.lele.qinjia_im.GotyeService;
import com.eldevan.lele.qinjia_im.User;
import com.eldevan.lele.remind.alarm.Alarm;
import com.eldevan.lele.remind.util.AlarmDBHelper;
import com.eldevan.lele.utils.LogUtil;
import com.gotye.api.ApiClient;
import com.gotye.api.Gotye;
import com.gotye.api.GotyeAPI;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Properties;

public class TheApplication extends MultiDexApplication {
	// Debugging
	public String TAG = "TheApplication";

	/**
	 * Null until onCreate assigns it, so getInstance returns null before the application is
	 * created.
	 */
	private static TheApplication sInstance = null;

	public static HeightManager mHeightManager;

	public static FontManagerImpl mFontManager;

	public static SizeConfig sizeConfig;

	public static TextSizeHelper textSizeHelper;

	public static UiConfig uiConfig;

	public static AccountController mAccountController;

	public static AccountModel mAccountModel;

	public static ChildSharedPreference mSharedPreference;

	public static String TAOBAO_USERID = "";

	private RequestQueue mRequestQueue;

	public static long LastAlarmMoment;

	public static boolean isUpdateBitmap = false;

	public static boolean UpdateFlag = true;

	/**
	 * Stays 0 until onCreate reads the display metrics.
	 */
	public static float SCREEN_DENSITY = 0F;

	public static int currentIndex;

	/**
	 * One pool shared across RecyclerViews, capped at 10 recycled views for type 0 and 5 for type
	 * 1.
	 */
	public static RecyclerView.RecycledViewPool mViewPool = null;



	/** APPID */
	public static final String APP_KEY = "YOUR_GOTYE_APP_KEY";

	// --- 当前的用户对象
	public static User curUsername;
	/**
	 * Written as both creator and response of every festival alarm built by getImportanceFestival.
	 */
	public final static String DEFAULT_USERJID = "000000";

	public void onCreate() {
		super.onCreate();
		// Assigned first because each singleton below is created from sInstance.
		sInstance = this;
		mHeightManager = HeightManager.getInstance(sInstance);
		mFontManager = FontManagerImpl.getInstance(sInstance);
		sizeConfig = SizeConfig.getInstance(sInstance);
		textSizeHelper = TextSizeHelper.getInstance(sInstance);
		uiConfig = UiConfig.getInstance(sInstance);
		mSharedPreference = ChildSharedPreference.getInstance(sInstance);
		mAccountController = AccountController.getInstance(sInstance);

		mViewPool = new RecyclerView.RecycledViewPool();
		mViewPool.setMaxRecycledViews(1, 5);
		mViewPool.setMaxRecycledViews(0, 10);

		// 节日提醒只在非 remote 进程中同步
		String processName = checkProcessInfo(this,
				android.os.Process.myPid());
		// A null process name (pid not found) still runs the sync; only names containing "remote"
		// skip it. The runnable's constructor builds the alarm list on this thread, and only the
		// database write runs on the new thread.
		if(!(processName != null && processName.contains("remote"))){
			new Thread(new SyschroFestivalDateRunnable(this)).start();
		}

		// On login, subscribers are notified first, and then the stored mode and data key are
		// reported through getLoginMode.
		AccountController.mAccountLoginListener = new AccountController.AccountLoginListener() {
			public void onAccountLogin(String data_key) {
				EventBus.getDefault().post(new Event.AccountLoginEvent());
				int mMode = mSharedPreference.getMode();
				getLoginMode(mMode,data_key);
			}
		};
		// A login by a different account posts that account's jid so its reminders can be
		// downloaded.
		AccountController.mDifAccountLoginListener = new AccountController.DifAccountLoginListener(){
			@Override
			public void onDifAccountLogin(String user_jid) {
				EventBus.getDefault().post(new Event.DownloadRemindEvent(user_jid));

			}
		};


		Properties properties = new Properties();
		properties.put("gotye.app.appkey",APP_KEY);
		// The SDK is initialised before the saved user is read and logged in.
		Gotye.getInstance().init(this,properties);
		curUsername = GotyeService.getUser(this);
		if(curUsername != null)
		{
			/** 用户登录
			 * 用户名，密码，是否需要密码
			 * */
			GotyeAPI mGotyeAPI = GotyeService.getApi(this,curUsername.getUsername(),curUsername.getPwd(),curUsername.isNeedPwd());
			// Attaching the API to the user is what lets getApiClient return a client afterwards.
			curUsername.setApi(mGotyeAPI);
			curUsername.setDataCenter(this);
			GotyeService.login(this,mGotyeAPI,curUsername.getPwd(), curUsername.isNeedPwd());
		}



		DisplayMetrics dm = getResources().getDisplayMetrics();
		SCREEN_DENSITY = dm.density;

		// Started on every application creation, in every process.
		Intent inService = new Intent(this, UpdateTimerService.class);
		startService(inService);


		TradeConfigs.defaultItemDetailWebViewType = "baichuanH5";
		TradeConfigs.defaultTradeProcessCallback = new TradeProcessCallback() {
			@Override
			public void onPaySuccess(TradeResult tradeResult) {
				//交易成功的回调
			}

			@Override
			public void onFailure(int code, String msg) {
				//交易失败的回调
			}
		};

		// 设置默认的淘宝客的私有参数,使用淘宝客时请务必正确设置此值
		TradeConfigs.defaultTaokePid = "YOUR_TAOKE_PID";
		TradeConfigs.defaultISVCode = "myIsvCode";
		// Initialisation is asynchronous; the session listener is registered only on success, so
		// TAOBAO_USERID stays empty until a non-null session arrives.
		AlibabaSDK.asyncInit(this, new InitResultCallback() {
			@Override
			public void onSuccess() {
				LoginService loginService = AlibabaSDK.getService(LoginService.class);
				loginService.setSessionListener(new SessionListener() {
					@Override
					public void onStateChanged(Session ss) {
						if(ss != null)
						{
							TAOBAO_USERID = ss.getUserId();
						}
					}
				});
			}

			@Override
			public void onFailure(int code, String msg) {
			}
		});
	}


	/**
	 * Refreshes the static mAccountModel from the controller, then sends data_key, its sessionId
	 * and the mode to ChildendUtils; the result listener always returns 0.
	 */
	public void getLoginMode(int mode, String data_key) {
		ChildendUtils.OnResultListener<GiftCommonModel> resultListener = new ChildendUtils.OnResultListener<GiftCommonModel>() {
			@Override
			public int onResult(List<GiftCommonModel> listData, GiftCommonModel inData) {
				if (listData != null && listData.size() > 0) {
				}

				return 0;
			}
		};

		mAccountModel = mAccountController.getAccountInfo(sInstance, false);

		ChildendUtils.setAccountInfo(sInstance, data_key,mAccountModel.sessionId, mode, resultListener);

	}
	@Override
	public void onTerminate() {
		super.onTerminate();
	}


	@Override
	public void onLowMemory() {
		super.onLowMemory();
		LogUtil.e("---TheApplication--", "onLowMemory");
		// Bitmap memory is released the same way for low-memory and every trim level.
		BitmapUtil.onLowMemory(this);
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		LogUtil.e("---TheApplication--", "onTrimMemory");
		BitmapUtil.onLowMemory(this);
	}

	/**
	 * Writes the festival alarms computed at construction; nothing is written when the list is
	 * empty or the context is null.
	 */
	private class SyschroFestivalDateRunnable implements Runnable {
		private List<Alarm> mAlarms;
		private Context mContext;

		public SyschroFestivalDateRunnable(Context context){
			mContext = context;
			mAlarms = getImportanceFestival(context);
		}

		@Override
		public void run() {
			if(mAlarms != null && mAlarms.size() != 0){
				if(mContext != null){
					AlarmDBHelper.addFestivalAlarm(mContext, mAlarms);
				}
			}
		}
	}

	/**
	 * Each row holds year, 1-based month, day, name string id, a lunar flag (1 means lunar) and an
	 * icon id. Every row becomes an Alarm at 12:00 on its next date that is not before today, with
	 * type 100.
	 */
	public static List<Alarm> getImportanceFestival(Context context){
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		int current_year = cal.get(Calendar.YEAR);
		int current_month = cal.get(Calendar.MONTH);
		int current_day = cal.get(Calendar.DAY_OF_MONTH);
		List<int[]> fList = new ArrayList<int[]>();
		// 年  月  日  名称  是否是农历（1为农历）  图标
		fList.add(new int[]{current_year,1,1,R.string.spring_day,1,R.drawable.icon_chinese});
		fList.add(new int[]{current_year,1,1,R.string.new_year_day,0,R.drawable.icon_newyear});
		fList.add(new int[]{current_year,3,8,R.string.woman_day,0,R.drawable.icon_female});
		fList.add(new int[]{current_year,4,4,R.string.qing_ming_day,0,R.drawable.icon_rains});
		fList.add(new int[]{current_year,5,1,R.string.labor_day,0,R.drawable.icon_woker});
		fList.add(new int[]{current_year,6,1,R.string.children_day,0,R.drawable.icon_child});
		fList.add(new int[]{current_year,8,15,R.string.mid_autumn_day,1,R.drawable.icon_moom});
		fList.add(new int[]{current_year,10,1,R.string.national_day,0,R.drawable.icon_country});
		fList.add(new int[]{current_year,7,7,R.string.valentines_day,1,R.drawable.icon_valentinesday});
		fList.add(new int[]{current_year,2,14,R.string.lover_day,0,R.drawable.icon_loversday});
		fList.add(new int[]{current_year,5,5,R.string.duanwu_day,1,R.drawable.icon_duanwu});

		// The first three entries of the result are used as year, month and day, matching the row
		// layout above.
		int[] mDate = TimeUtil.getEveryMonthSunDay(5, 2);
		fList.add(new int[]{mDate[0],mDate[1],mDate[2],R.string.mother_day,0,R.drawable.icon_mother});
		mDate = TimeUtil.getEveryMonthSunDay(6, 3);
		fList.add(new int[]{mDate[0],mDate[1],mDate[2],R.string.father_day,0,R.drawable.icon_fathere});

		List<Alarm> alarms = new ArrayList<Alarm>();
		for(int[] month_day : fList){
			Alarm alarm = new Alarm();
			boolean isLunar = month_day[4] == 1?true:false;
			if(isLunar){
				// The loop converts the lunar date in month_day[0]'s year and bumps that year for
				// the next try. It stops at the first solar date that currectDate leaves
				// unchanged, meaning today or later. Example: if this year's lunar 1/1 falls on a
				// solar date already past, currectDate returns true and next year's lunar 1/1 is
				// converted.
				do{
					int[] solarDate =  LunarSolar.lunarToSolar(month_day[0], month_day[1],month_day[2],false);
					month_day[0]++;
					if(!currectDate(solarDate,current_day,current_month,current_year)){
						alarm.year = solarDate[0];
						// Solar months are 1-based here; Alarm months are 0-based, as Calendar
						// expects.
						alarm.month = solarDate[1] - 1;
						alarm.day = solarDate[2];
						break;
					}
				}while(true);
			}else{
				// The return value is ignored; a passed date has its row year moved to next year
				// in place.
				currectDate(month_day,current_day,current_month,current_year);
				alarm.year = month_day[0];
				alarm.month = month_day[1] - 1;
				alarm.day = month_day[2];
			}
			String day_desc = context.getString(month_day[3]);
			alarm.hour = 12;
			alarm.minutes = 0;
			// The same Calendar is reused, so seconds and milliseconds keep the values of the
			// current time read at the top.
			cal.set(alarm.year, alarm.month, alarm.day, alarm.hour, alarm.minutes);
			alarm.alertTime = cal.getTimeInMillis();
			alarm.alertTimeLocal = cal.getTimeInMillis();
			alarm.createTime = System.currentTimeMillis();
			alarm.creator =  DEFAULT_USERJID;
			alarm.response = DEFAULT_USERJID;
			alarm.title = day_desc;
			alarm.type = 100;
			// Holds the icon drawable id from the row.
			alarm.synchroState = month_day[5];
			alarms.add(alarm);
		}
		return alarms;
	}

	// 日期已过则移到下一年，返回是否做了调整
	private static boolean currectDate(int[] mDate,int current_day,int current_month,int current_year){
		boolean needProcess = false;
		if(mDate[0] < current_year){
			mDate[0] = current_year + 1;
			needProcess = true;
		}else if(mDate[0] == current_year){
			if(mDate[1] - 1 < current_month){
				mDate[0]= current_year + 1;
				needProcess = true;
			}else if(mDate[1] - 1 == current_month){
				if(mDate[2] < current_day){
					mDate[0] = current_year + 1;
					needProcess = true;
				}
			}
		}
		return needProcess;
	}


	/**
	 * Returns the name of the running process whose pid matches, or null when the list is null or
	 * has no match.
	 */
	public static String checkProcessInfo(Context ctx, int pID) {
		ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> lRunningApps = am.getRunningAppProcesses();

		if (lRunningApps == null) {
			return null;
		}
		for (ActivityManager.RunningAppProcessInfo lPApp : lRunningApps) {
			if (lPApp.pid == pID) {
				return lPApp.processName;
			}
		}
		return null;
	}

	public static synchronized TheApplication getInstance() {
		return sInstance;
	}

	/**
	 * The IM client of the logged-in user, or null when nobody is logged in.
	 */
	public ApiClient getApiClient() {
		return curUsername == null ? null : curUsername.getApi();
	}

	/**
	 * Created on first use from the application context, so the queue is not tied to any activity.
	 */
	public RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(getApplicationContext());
		}

		return mRequestQueue;
	}

	public <T> void addToRequestQueue(Request<T> req, String tag) {
		// A null or empty tag falls back to TAG, so cancelPendingRequests(TAG) also cancels
		// untagged requests.
		req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
		VolleyLog.d("Adding request to queue: %s", req.getUrl());
		getRequestQueue().add(req);
	}

	public void cancelPendingRequests(Object tag) {
		// Does nothing if no request has ever been queued.
		if (mRequestQueue != null) {
			mRequestQueue.cancelAll(tag);
		}
	}
}
