/*
 * Fetches news articles and cycles an index so they can be shown in turn. The constructor binds to
 * a remote news service, and once connected it registers mCallBack. Each notifyClient from the
 * service reloads mNewsList, from the service on a worker thread when the news center package is
 * installed, or through ChildendUtils otherwise. startLoopFor runs a timer that hands the current
 * index to Callback.Loop. setCallback must be called first, because loads and timer ticks call
 * mCallback without a null check; unBindService stops the timer and releases the service.
 */
package com.eldevan.lele.widget;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.eldevan.lele.network.ChildendUtils;
import com.eldevan.lele.utils.CommonUtil;
import com.eldevan.lele.utils.LogUtil;
import com.eldevan.newscenter.aidl.ICallBack;
import com.eldevan.newscenter.aidl.INewsService;
import com.eldevan.newscenter.aidl.SimpleArticle;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.client.HttpClient;

public class NewsManager{

	private INewsService mNewsService;
	Context mContext;
	private Callback mCallback;
	private HttpClient httpClient;
	private Timer timer = null;
	private TimerTask timerTask = null;
	/**
	 * Index of the item to show next. The timer thread reads and advances it, and startLoopFor
	 * resets it on the caller's thread.
	 */
	private AtomicInteger atomicInteger = new AtomicInteger(0);
	private List<SimpleArticle> mNewsList = new ArrayList<SimpleArticle>();
	private final String TAG = "NewsMgr";
	int mViewsSize;
	private Thread mNetWorkThread = null;
	private static final int HANDLER_LOAD_START = 1;
	private static final int HANDLER_LOAD_DONE = 2;

	public INewsService getNewsService() {
		return mNewsService;
	}

	/**
	 * mContext is still unset here, so the application context is used when present, with the
	 * given context as a fallback.
	 */
	public NewsManager(Context context) {
		if (mContext == null) {
			Context appContext = context.getApplicationContext();
			if (appContext != null) {
				mContext = appContext;
			} else {
				mContext = context;
			}
		}
		bindService();
	}

	private ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {

			try {
				mNewsService = INewsService.Stub.asInterface(service);
				mNewsService.registerCallBack(mCallBack);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mNewsService = null;
		}
	};

	public void bindService() {
		try {
			// Binds only while no service proxy is held. The proxy is set in onServiceConnected
			// and cleared on disconnect.
			if (mNewsService == null) {
				mContext.bindService(new Intent(
						"com.eldevan.newscenter.romote"), conn,
						Context.BIND_AUTO_CREATE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public List<SimpleArticle> getNewsList() {
		return mNewsList;
	}

	ICallBack.Stub mCallBack = new ICallBack.Stub() {

		@Override
		public void notifyClient() throws RemoteException {
			loadFromNewsClientEnd();
		}
	};

	public void loadFromNewsClientEnd() {
		// A notification that arrives while a load is still running is dropped, not queued.
		if (mNetWorkThread != null && mNetWorkThread.isAlive()) {
			LogUtil.e("loadFromNewsClientEnd---", "thread isAlive return");
			return;
		}
		LogUtil.e("---NewsManager---", "loadFromNewsClientEnd---");
		if (CommonUtil.getInstalledState("com.eldevan.newscenter", mContext)) {
			mNetWorkThread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// Callbacks in this branch run on the worker thread, and loadDone follows
						// whether or not the remote call succeeds.
						mCallback.loadStart();
						// If the service is not connected yet, this only requests binding.
						// mNewsService stays null and the list is left as it was.
						bindService();
						if (mNewsService != null) {
							List<SimpleArticle> newsList = mNewsService
									.getNearNews();
							LogUtil.e("---NewsManager---",
									"loadFromNewsClientEnd--run()--newsList="
											+ newsList);
							// The old list is dropped, not emptied, so a list the main thread
							// obtained earlier from getNewsList keeps its items.
							clearNewsList();
							mNewsList = newsList;
						}
						mCallback.loadDone();
					} catch (RemoteException e) {
						e.printStackTrace();
						mCallback.loadDone();
					}
				}
			});
			if (mNetWorkThread != null) {
				mNetWorkThread.start();
			}
		} else {
			ChildendUtils.OnResultListener<SimpleArticle> onResultListener = new ChildendUtils.OnResultListener<SimpleArticle>() {
				@Override
				public int onResult(final List<SimpleArticle> objectList,
						SimpleArticle object) {
					LogUtil.e("NewsManager", "--loadFromNewsClientEnd---objectList="
							+ objectList);

					if (objectList != null && objectList.size() > 0) {
						// Unlike the service branch, this empties the current list in place before
						// replacing it, so a list obtained earlier from getNewsList is emptied
						// too. An empty or null result leaves the list unchanged and fires no
						// callback.
						mNewsList.clear();
						mNewsList = objectList;
						mCallback.loadDone();
					}
					return 0;
				}
			};

			ChildendUtils.getNewsList(mContext, getCreateTime(),
					onResultListener, 1);
		}
	}

	/**
	 * Formats the current time plus one year as "yyyy-MM-dd HH:mm:ss" in the default time zone.
	 */
	private String getCreateTime() {
		Calendar ca = Calendar.getInstance();
		ca.add(Calendar.YEAR, +1);
		long timeInMillis = ca.getTimeInMillis();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d1 = new Date(timeInMillis);
		return format.format(d1);
	}

	private void clearNewsList() {
		if (mNewsList != null && mNewsList.size() > 0) {
			mNewsList = new ArrayList<SimpleArticle>();
		}
	}

	public void startLoopFor(int viewsSize) {
		mViewsSize = viewsSize;
		if (atomicInteger.get() >= viewsSize) {
			atomicInteger.set(0);
		}
		// Only the first call creates the timer; later calls just change mViewsSize, after the index
		// is brought back into range above. The first tick comes after 1 s, then one every 6 s, all
		// on the timer thread.
		if (timerTask == null) {
			timerTask = new TimerTask() {
				@Override
				public void run() {
					// The current index is reported before it is advanced, so the first tick
					// passes the index that startLoopFor left.
					mCallback.Loop(atomicInteger.get());
					atomicOption();
				}
			};
			timer = new Timer();
			timer.schedule(timerTask, 1000, 6000);
		}
	}

	/**
	 * Keeps the index in 0..mViewsSize-1, so with 3 views Loop gets 0, 1, 2, 0, ...
	 */
	private void atomicOption() {
		atomicInteger.incrementAndGet();
		// With mViewsSize 0 or 1, the index returns to 0 on every tick.
		if (atomicInteger.get() > mViewsSize - 1) {
			atomicInteger.set(0);
		}

	}

	public void setCallback(Callback call) {
		this.mCallback = call;
	}

	public interface Callback {
		public void Loop(int mIndex);

		public void loadStart();

		public void loadDone();
	}

	public void unBindService() {
		// Clearing timerTask lets a later startLoopFor create a new timer, since a cancelled Timer
		// cannot be scheduled again.
		if (timer != null) {
			timer.cancel();
			timer = null;
			timerTask = null;
		}
		try {
			if (mNewsService != null) {
				// The callback is unregistered before unbinding, while the proxy can still reach
				// the service.
				mNewsService.unregisterCallBack(mCallBack);
			}
			mContext.unbindService(conn);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

}
