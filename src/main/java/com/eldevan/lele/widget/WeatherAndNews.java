/*
 * A compound view that shows current weather and a rotating news headline. The constructor
 * inflates the layout and starts two loads. A new thread fetches weather for the group manager's
 * current city and posts HANDLER_UPDATE_END. News comes through NewsManager, whose callbacks are
 * turned into messages for MyHandler on the main looper, so every view update runs on the UI
 * thread. After loadDone the handler copies the news list and asks NewsManager to loop over its
 * size; each Loop tick swaps the headline in the TextSwitcher. Tapping the news area opens the
 * news client at the shown index, or offers a download if it is not installed.
 */
package com.eldevan.lele.widget;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.eldevan.common.downloadmgr.tool.DownloadUtils;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.CommonDownloadDialog;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.gift.model.WeatherModel;
import com.eldevan.lele.group.GroupManager;
import com.eldevan.lele.utils.CommonUtil;
import com.eldevan.lele.utils.LogUtil;
import com.eldevan.newscenter.aidl.SimpleArticle;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

public class WeatherAndNews extends LinearLayout implements NewsManager.Callback,View.OnClickListener{
	
	/**
	 * Bound to the main looper, so messages sent from the weather thread or from NewsManager
	 * callbacks are handled on the UI thread.
	 */
	private MyHandler mMyHandler;
	private static final int HANDLER_UPDATE_END = 3;
	private final static int HANDLER_LOAD_START = 1 ;
	private final static int HANDLER_LOAD_DONE = 2 ;
	private final static int HANDLER_UPDATE_LOOP = 4;
	private final static int HANDLER_LOAD_DATA = 5;
	private View mView;
	private LayoutInflater mInflater;
	private Context mContext;
	private LinearLayout mWeatherLayout,mNewsLayout;
	private TextView mTextTemperatureTitle, mTextNewsInfo;
	private TextSwitcher mTextNewsTitle;
	private ImageView mImgWeatherIcon;
	private WeatherModel mWeatherModel;
	private int mTitleSize;
	private HeightManager mHeightManager;
	private FontManagerImpl mFontManagerImpl;
	/**
	 * Used as the unit argument of setTextSize; 0 is TypedValue.COMPLEX_UNIT_PX, so these font
	 * sizes are pixels.
	 */
	private int mTextType = 0;
	private int mCurrentPosition;
	private GroupManager mGroupManager;
	List<WeatherModel> weatherList = new ArrayList<WeatherModel>();
	List<SimpleArticle> newsList = new ArrayList<SimpleArticle>();
	private NewsManager mNewsManager;
	int mViewsSize;
	private Timer timer = null;
	private TimerTask timerTask = null;
	private AtomicInteger atomicInteger = new AtomicInteger(0);
	public WeatherAndNews(Context context) {
		super(context, null);
		mMyHandler = new MyHandler(Looper.getMainLooper());
		tempPosition = -1;
		initView(context);
	}
	
	public WeatherAndNews(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		mMyHandler = new MyHandler(Looper.getMainLooper());
		tempPosition = -1;
		initView(context);
	}

	public WeatherAndNews(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mMyHandler = new MyHandler(Looper.getMainLooper());
		tempPosition = -1;
		initView(context);
	}
	private void initView(Context context){		
		mContext = context;
		mHeightManager = TheApplication.mHeightManager;
		mFontManagerImpl = TheApplication.mFontManager;
		mWeatherModel = WeatherModel.getInstance(mContext);
		mTitleSize = mFontManagerImpl.getFontSize(FontManagerImpl.TEXT_LEVEL_3, 
				false);
		mGroupManager = GroupManager.getInstance(mContext);
		mInflater = LayoutInflater.from(mContext);
		// Attaching to this with attachToRoot true makes mView this view itself, and the lookups
		// below search its inflated children.
		mView = mInflater.inflate(R.layout.weather, this, true);
		mWeatherLayout=(LinearLayout) mView.findViewById(R.id.weather_info);
		mWeatherLayout.setOnClickListener(this);
		mImgWeatherIcon = (ImageView) mView.findViewById(R.id.weather_icon);
		// The cast assumes the icon's parent is a LinearLayout; the size is changed on the params
		// object in place before the first layout.
		LinearLayout.LayoutParams params = (LayoutParams) mImgWeatherIcon.getLayoutParams();
		int iconsize = mHeightManager.getLeleViewHeight210();
		params.width = iconsize;
		params.height = iconsize;
		params.bottomMargin = mHeightManager.getLeleViewHeight40();
		mTextTemperatureTitle = (TextView) mView.findViewById(R.id.temperature);
		mNewsLayout=(LinearLayout) mView.findViewById(R.id.news_layout);
		mNewsLayout.setOnClickListener(this);
		mTextNewsInfo = (TextView) mView.findViewById(R.id.news_info);
		LinearLayout.LayoutParams paramsInfo = (LayoutParams) mTextNewsInfo.getLayoutParams();
		paramsInfo.bottomMargin = mHeightManager.getLeleViewHeight90();
		mTextNewsTitle = (TextSwitcher) mView.findViewById(R.id.news_title);
		// The TextSwitcher calls this factory to build its two child TextViews, so it must be set
		// before setCurrentText or setText.
		mTextNewsTitle.setFactory(new ViewSwitcher.ViewFactory() {

			@Override
			public View makeView() {
				TextView tv = new TextView(mContext);
				tv.setLayoutParams(new TextSwitcher.LayoutParams(
						TextSwitcher.LayoutParams.MATCH_PARENT, 
						TextSwitcher.LayoutParams.MATCH_PARENT));
				tv.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
				tv.setTextSize(mTextType, mTitleSize);
				tv.setTextColor(Color.WHITE);
				tv.setPadding(0, 0, 5, 5);
				tv.setMaxLines(2);
				return tv;
			}
		});
		// setCurrentText shows the placeholder without running any animation.
		mTextNewsTitle.setCurrentText(mContext.getString(R.string.news_default));
		setTestSize();
		initData();
	}
	
	private void initData(){
		getWeatherFromNetwork();
		getNewsFromNetwork();
	}
	/**
	 * The callback is set before any load so that loadStart and loadDone reach this view. If the
	 * service is not bound yet, it is bound and the load is retried through HANDLER_LOAD_DATA 2000
	 * ms later; otherwise the load starts at once.
	 */
	private void getNewsFromNetwork(){
		if(mNewsManager == null){
			mNewsManager = new NewsManager(mContext);
		}
		mNewsManager.setCallback(this);
		if (mNewsManager.getNewsService()==null) {
			mNewsManager.bindService();
			mMyHandler.sendEmptyMessageDelayed(HANDLER_LOAD_DATA, 2000);
		} else{
			mNewsManager.loadFromNewsClientEnd();
		}
		
	}
	private void getWeatherFromNetwork(){
		// Each call starts a fresh thread, so Looper.prepare runs only once per thread, as it
		// requires. weatherList is written here and read on the UI thread after the
		// HANDLER_UPDATE_END message.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Looper.prepare();
				String name = mGroupManager.getCurrentCity();
				LogUtil.e("WeatherAndNews", "-----getWeatherFromNetwork----name--="+name);
				// A null city falls back to the city string resource.
				if(name == null){
					name = mContext.getString(R.string.shanghai);
				}
				weatherList = mWeatherModel.getWeatherInfo(name);
				mMyHandler.sendEmptyMessage(HANDLER_UPDATE_END);
			}
		}).start();
	}
	
	private void setTestSize(){
		mTextTemperatureTitle.setTextSize(mTextType, mTitleSize);
		mTextNewsInfo.setTextSize(mTextType, mFontManagerImpl.getFontSize(
				FontManagerImpl.TEXT_LEVEL_1_4, false));
	}
	
	/**
	 * Only the first entry is shown; a null or empty list leaves the previous text and icon in
	 * place.
	 */
	private void uptateView() {
		if (weatherList!=null&&weatherList.size()>0) {
			WeatherModel weather = weatherList.get(0);
			mTextTemperatureTitle.setText(weather.temp);
			mImgWeatherIcon.setBackgroundResource(mWeatherModel.getCurrentWeatherIcon(weather.code));
		}
	}

	
	/**
	 * The previous headline is restored without animation, then the new one is animated in from
	 * the bottom. Example: the first tick with position 0 turns tempPosition from -1 to 0 and
	 * animates title 0 over itself; the next tick with 1 shows title 0, animates to title 1 and
	 * stores 1. Positions outside the list are ignored and tempPosition keeps its value.
	 */
	private void setCurTitle(int position){
		
		try {
			if (newsList!=null&&newsList.size()>0&&newsList.size()>position) {
				
					if (tempPosition==-1) {
						tempPosition = position;
					}
					mTextNewsTitle.setCurrentText(newsList.get(tempPosition).getTitle());
					mTextNewsTitle.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.in_bottom));
					mTextNewsTitle.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.out_top));
					mTextNewsTitle.setText(newsList.get(position).getTitle());
					tempPosition = position;
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.weather_info:
			// Nothing happens without a network connection; with one, the weather is fetched again
			// on a new thread.
			if(HttpUtilities.isNetworkConnected(mContext.getApplicationContext())){
				startUrl("http://m.sohu.com/weather/?v=3",false);
				getWeatherFromNetwork();
			}
			break;
		case R.id.news_layout:
			// Passes the index of the headline on screen, or -1 if none has been shown yet.
			toNews(tempPosition);
			break;

		default:
			break;
		}
	}
	
	private void startUrl(String uRL,boolean isNews){
    	
    }
	
	@Override
	public void loadStart() {
		mMyHandler.sendEmptyMessage(HANDLER_LOAD_START);
	}
	
	@Override
	public void loadDone() {
		mMyHandler.sendEmptyMessage(HANDLER_LOAD_DONE);
	}
	
	/**
	 * Index of the headline currently displayed; -1 means none yet, which setCurTitle uses to seed
	 * the outgoing text.
	 */
	int tempPosition = -1;
	/**
	 * Called by NewsManager on each rotation tick; the index travels boxed in msg.obj and is
	 * unboxed in MyHandler.
	 */
	@Override
	public void Loop(int currentItem) {
		Message msg = new Message();	
		msg.what = HANDLER_UPDATE_LOOP;
		msg.obj = currentItem;
		mMyHandler.sendMessage(msg);
	}
	
	/**
	 * News clients with a version code below 15 are opened through their launch intent; 15 or
	 * above target NewsPagerActivity directly. FLAG_ACTIVITY_NEW_TASK is added because mContext
	 * may not be an activity. Any exception while building or starting the intent is printed and
	 * swallowed.
	 */
	private void toNews(int id){
	    if(CommonUtil.getInstalledState("com.eldevan.newscenter", mContext)){
            Intent intent = null;
            try {
                int vCode = DownloadUtils.getVersionCode(mContext, "com.eldevan.newscenter");
                if(vCode < 15){
                    intent = mContext.getPackageManager().
                            getLaunchIntentForPackage("com.eldevan.newscenter");
                    intent.setAction(Intent.ACTION_MAIN);
                }else if(vCode >= 15){
                    intent = new Intent();
                    ComponentName component = new ComponentName("com.eldevan.newscenter", "com.eldevan.newscenter.NewsPagerActivity");
                    intent.setComponent(component);
                    intent.setAction(Intent.ACTION_MAIN);
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("index", id);
                if(intent != null){
                    mContext.startActivity(intent);
                }
                
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(!CommonUtil.getInstalledState("com.eldevan.newscenter", mContext)){
            CommonDownloadDialog appDlg = new CommonDownloadDialog(mContext, "com.eldevan.newscenter");
            appDlg.setTipStr(mContext.getString(R.string.appdownload_info_news));
            appDlg.show();
        }
	}
	 /**
	  * Routes the load, weather and loop messages to their view updates on the main looper;
	  * HANDLER_LOAD_START does nothing.
	  */
	 private class MyHandler extends Handler {

	        public MyHandler(Looper looper) {
	            super(looper);
	        }

	        public void handleMessage(Message msg) {
	            super.handleMessage(msg);
	            switch (msg.what) {
	                case HANDLER_LOAD_START :
	                    break;
	                case HANDLER_LOAD_DONE :
	                	// The list is replaced only when a manager exists; otherwise the old
	                	// newsList stays.
	                	if (mNewsManager!=null) {
	                		newsList = mNewsManager.getNewsList();
	                	}
	                	if(newsList!=null&&newsList.size()>0){
	                		// Starts the rotation; from then on NewsManager drives Loop callbacks
	                		// over indices within this size.
	                		mNewsManager.startLoopFor(newsList.size());
	                	}
	                    break;
	                case HANDLER_UPDATE_END :
	                	uptateView();
	                    break;
	                case HANDLER_UPDATE_LOOP:
	                	setCurTitle((Integer) msg.obj);
	                	break;
	                case HANDLER_LOAD_DATA :
	                	// Runs after the 2000 ms delay set in getNewsFromNetwork, whether or not
	                	// the bind has completed by then.
	                	mNewsManager.loadFromNewsClientEnd();
	            	break;
	                default :
	                    break;
	            }
	        }
	 }

}
