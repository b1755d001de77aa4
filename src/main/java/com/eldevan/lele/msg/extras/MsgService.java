/*
 * Runs a background poller that fetches pending messages for the logged-in account over HTTP and
 * rebroadcasts each one as an Intent. A main-looper Handler starts a WorkingThread five seconds
 * after creation. It also schedules a Timer that checks after 2 s and then every 30 s, and
 * replaces the thread if it has died. The thread polls only when this package wins a fixed
 * priority order among installed packages. It parses each result with MsgParser and posts every
 * MsgModel to the Handler, which picks a broadcast action from the action code and, for some
 * codes, first updates binding or account state. While no account exists, the thread blocks on a
 * lock that onStartCommand notifies.
 */
package com.eldevan.lele.msg.extras;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.eldevan.common.account.AccountColumnDef;
import com.eldevan.common.account.AccountController;
import com.eldevan.common.account.AccountDB;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.constants.URLConfig;
import com.eldevan.common.downloadmgr.tool.DownloadUtils;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.tool.TimeUtil;
import com.eldevan.lele.TheApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MsgService extends Service {
    private static final String LOG_TAG = MsgService.class.getSimpleName();
    /**
     * A local binder: bound clients in the same process receive the service instance itself.
     */
    private final IBinder binder = new LocalBinder();
    private Timer mTimer = null;
    /**
     * Created in onCreate. A TimerTask can be scheduled only once, so only the first
     * MSG_START_THREAD may schedule it.
     */
    private TimerTask mTimerTask;
    private Context mContext = null;
    /**
     * Started by the handler. checkThread replaces it from the Timer thread once it has died.
     */
    private WorkingThread mMsgThread = null;
    private String mWhoIam;
    private MsgController mMsgController;
    /**
     * The worker waits on this monitor while no account is logged in. Each onStartCommand wakes
     * one waiter.
     */
    private Object mNoLoginWait = new Object();
    /**
     * Messages with this code carry a MsgModel in obj and its action code in arg1.
     */
    protected static final int MSG_THREAD_NORMAL = 1;
    private static final int MSG_START_THREAD = 2;

    /**
     * Runs on the main looper, so account updates and broadcasts happen on the UI thread, one
     * message at a time.
     */
    private final Handler mMyHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_START_THREAD) {
                if (!mMsgThread.isAlive()) {
                    mMsgThread.start();
                }
                // Timer.schedule throws IllegalStateException if the same task is scheduled again,
                // so MSG_START_THREAD must arrive only once, from onCreate.
                mTimer.schedule(mTimerTask, 2000, 30000);
            } else if (msg.what == MSG_THREAD_NORMAL) {
                MsgModel msgModel = (MsgModel) msg.obj;
                Intent it = new Intent();
                it.putExtra("extra.msg.model", msgModel);
                int action_id = msg.arg1;
                // The bind-family range, 1901, the update-family code and any code above the
                // system-callback code all use the shared "all" action. Every other code is routed
                // by its thousands group in the else branch.
                if ((action_id >= MsgModel.ACTION_LAUNCHER_BIND_FAMILY_REQUEST && action_id <= MsgModel.ACTION_LAUNCHER_BIND_FAMILY_REFUSE)
                        || action_id == 1901
                        || action_id == MsgModel.ACTION_LAUNCHER_UPDATE_FAMILY || action_id > MsgModel.ACTION_SYSTEM_CALLBACK) {
                    it.setAction("com.eldevan.msg.action.id.all");
                    Log.d("MsgThread", "action.all;::action_id = " + action_id);
                    if (action_id >= MsgModel.ACTION_LAUNCHER_BIND_FAMILY_REQUEST
                            && action_id <= MsgModel.ACTION_LAUNCHER_BIND_FAMILY_REFUSE) {
                        // A refusal marks the sender's friendship as unbound locally. The other
                        // bind codes refetch all bindships from the server.
                        if (action_id == MsgModel.ACTION_LAUNCHER_BIND_FAMILY_REFUSE) {
                            AccountDB.updataFriendShip2Unbind(mContext, msgModel.sender);
                        } else {
                            TheApplication.mAccountController.updateBindshipFromServer(mContext);
                        }
                        mContext.sendBroadcast(it);
                    } else if (action_id == MsgModel.ACTION_LAUNCHER_UPDATE_FAMILY) {
                        // Refetches only the sender's bindship. No broadcast is sent for this
                        // code.
                        TheApplication.mAccountController.updateOneBindshipFromServer(mContext,
                                ((MsgModel) msg.obj).sender);
                    } else if (action_id > MsgModel.ACTION_SYSTEM_CALLBACK) {
                        // System callbacks apply their account change by key before the broadcast
                        // goes out.
                        dealWithSystemMsg((MsgModel) msg.obj);
                        mContext.sendBroadcast(it);
                    }
                } else {
                    // Example: action 3002 gives action_type 3000 and action_child 0, so it goes
                    // to the shared "childend" action. Action 3001 is odd and goes to
                    // "com.eldevan.msg.action.id.3000". Both carry extra.msg.type 3000.
                    int action_type = (action_id / 1000) * 1000;// 原始type取整
                    int action_child = action_id % 2;// type取余，区分奇偶
                    if (action_child == 0) {
                        it.setAction("com.eldevan.msg.action.id.childend");
                    } else {
                        it.setAction("com.eldevan.msg.action.id." + action_type);
                    }
                    it.putExtra("extra.msg.type", action_type);
                    Log.d("MsgThread", "action_child = " + action_child + ", action_type=");
                    mContext.sendBroadcast(it);
                }
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        mWhoIam = getPackageName();
        mMsgThread = new WorkingThread(mWhoIam);
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                checkThread();
            }
        };
        // Delays the first start by 5 s. The handler then starts the thread and schedules the
        // watchdog timer.
        mMyHandler.sendEmptyMessageDelayed(MSG_START_THREAD, 5000);
        Log.i(LOG_TAG, "onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(LOG_TAG, "onStartCommand");
        // Each start refreshes the controller and wakes the worker if it is blocked waiting for a
        // login. START_STICKY asks the system to recreate the service if it is killed.
        mMsgController = MsgController.getInstance(this);
        synchronized (mNoLoginWait) {
            mNoLoginWait.notify();
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(LOG_TAG, "onBind");
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.i(LOG_TAG, "onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        Log.i(LOG_TAG, "onDestroy");
        // Dropping pending messages keeps a delayed MSG_START_THREAD from starting the thread or
        // the timer after destruction.
        mMyHandler.removeCallbacksAndMessages(null);
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mMsgThread != null) {
            // Clearing mRun ends the outer loop. The interrupt breaks a sleep or the login wait so
            // the thread notices promptly.
            mMsgThread.stopThread();
            mMsgThread.interrupt();
        }
        super.onDestroy();
    }

    public class LocalBinder extends Binder {
        public MsgService getService() {
            return MsgService.this;
        }
    }

    private void dealWithSystemMsg(MsgModel msgModel) {
        // Handles the same codes as MsgParser.dealWithBindphone, using the model's key and value.
        // A null or non-numeric key throws NumberFormatException inside handleMessage.
        int type = Integer.valueOf(msgModel.key);
        switch (type) {
            case 50:
                AccountController accountController = TheApplication.mAccountController;
                AccountDB.updateDataByC(mContext, msgModel.value, AccountColumnDef.C_ACCOUNT_MOBILE);
                AccountModel accountModel = accountController.getAccountInfo(mContext, false);
                accountModel.mobile = msgModel.value;
                Intent intent = new Intent();
                intent.setAction("action.bind.phone.result");
                intent.putExtra("type", type);
                intent.putExtra("mobile", msgModel.value);
                mContext.sendBroadcast(intent);
                break;
            case 51:
                Intent intent_fail = new Intent();
                intent_fail.setAction("action.bind.phone.result");
                intent_fail.putExtra("type", type);
                mContext.sendBroadcast(intent_fail);
                break;
            case 52:
                Intent intent_refuse = new Intent();
                intent_refuse.setAction("action.bind.phone.result");
                intent_refuse.putExtra("type", type);
                mContext.sendBroadcast(intent_refuse);
                break;
        }
    }

    /**
     * Called on the Timer thread every 30 s. A finished Thread cannot be started again, so a new
     * WorkingThread named after the package takes its place.
     */
    public void checkThread() {
        if (!mMsgThread.isAlive()) {
            mMsgThread = null;
        }
        if (mMsgThread == null) {
            mWhoIam = mContext.getPackageName();
            mMsgThread = new WorkingThread(mWhoIam);
            mMsgThread.start();
        }
    }

    /**
     * Each outer iteration checks priority, then the inner loop makes one poll attempt. It repeats
     * only while the network is down, because the trailing break ends it otherwise.
     */
    public class WorkingThread extends Thread {
        private static final String TAG = "MsgWorkingThread";
        private boolean mRun = true;
        private HttpUtilities mHttpCEO;
        private String mReceiveUrl = URLConfig.getNotifictionUrl(true);
        /**
         * Intervals: 2 s between polls during day hours, 10 s between polls at night, and 60 s
         * after errors, missing priority or no network.
         */
        private final int TIME_INTERVAL_NORMAL_SLEEP = 2000;
        private final int TIME_INTERVAL_MSG_ERROR = 60000;
        private final int TIME_INTERVAL_MSG_NO_NETWORK = 10000;
        /**
         * Starts at -1 because whoCanRun never returns a negative value, so the first result is
         * always logged as a change.
         */
        private int mOldWhoCanRun = -1;

        public WorkingThread(String packageName) {
            super(packageName);
            mHttpCEO = new HttpUtilities(mContext);
        }

        public void run() {
            while (mRun) {
                // 多个应用之间只允许一个应用进行消息轮询
                int oldWhoCanRun = whoCanRun();
                if (oldWhoCanRun != mOldWhoCanRun) {
                    mOldWhoCanRun = oldWhoCanRun;
                    Log.d(TAG, "WhoCanRun Changed.mOldWhoCanRun=" + mOldWhoCanRun);
                }
                // A result of 0 means a package ahead in the priority order is installed. This
                // copy then idles 60 s and checks again. An interrupt here is only logged, so the
                // loop ends only once mRun is false.
                if (mOldWhoCanRun < 1) {
                    try {
                        WorkingThread.sleep(TIME_INTERVAL_MSG_ERROR);
                    } catch (Exception e) {
                        Log.e(TAG, "sleep 0 exception=" + e.toString());
                    }
                    continue;
                }
                boolean isNetworkAvailable = true;
                while (true) {
                    // isNetworkAvailable starts true, so the first pass skips this wait. A pass
                    // that follows a failed check waits 60 s first.
                    if (!isNetworkAvailable) {
                        Log.e(TAG, "no network!!");
                        try {
                            sleep(TIME_INTERVAL_MSG_ERROR);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                            Log.e(TAG, "sleep 1 exception=" + e1.toString());
                            mRun = false;
                        }
                    }
                    isNetworkAvailable = HttpUtilities.isNetworkConnected(getApplicationContext());
                    // While offline, it goes back to the 60 s wait. Once an interrupt has cleared
                    // mRun, it continues instead and makes one more attempt before the loop exits.
                    if (!isNetworkAvailable && mRun) {
                        continue;
                    }
                    try {
                        AccountModel account = TheApplication.mAccountController.getAccountInfo(mContext, false);
                        if (account != null) {
                            // The account's user_jid is sent as the "key" request parameter.
                            String key = account.user_jid;
                            List<NameValuePair> list = new ArrayList<NameValuePair>();
                            list.add(new BasicNameValuePair("key", key));
                            String result = mHttpCEO.getResultUseGet(list, mReceiveUrl);
                            // An empty body or "0" means there are no pending messages.
                            if (result != null && result.length() > 0 && !result.equals("0")) {
                                Log.d(TAG, "msglooper::result(+account.user_jid+)");
                                ArrayList<MsgModel> msgModels = MsgParser.
                                        parseData2MsgModel(mContext, result);
                                for (int i = 0; i < msgModels.size(); i++) {
                                    MsgModel msgModel = msgModels.get(i);
                                    // Each model is posted separately to the main-thread handler,
                                    // with its action in arg1 for routing.
                                    Message msg = mMyHandler.obtainMessage(MSG_THREAD_NORMAL);
                                    msg.arg1 = msgModel.action;
                                    msg.obj = msgModel;
                                    mMyHandler.sendMessage(msg);
                                }
                            } else {
                                Log.d(TAG, "msglooper::result(" + account.user_jid + ")=NULL");
                            }
                        } else {
                            // 用户尚未登录
                            Log.e(TAG, "please login first!! auto long term wait now...");
                            // With no account, the thread blocks until onStartCommand notifies.
                            // The break then leaves the inner loop, and priority is checked again
                            // before the next poll. An interrupt stops the thread.
                            try {
                                synchronized (mNoLoginWait) {
                                    mNoLoginWait.wait();
                                }
                            } catch (InterruptedException e1) {
                                e1.printStackTrace();
                                Log.e(TAG, "sleep 5 exception=" + e1.toString());
                                mRun = false;
                                break;
                            }
                            break;
                        }
                        try {
                            // For example, the gap is 10 s at 3 o'clock and 2 s at 14 o'clock.
                            if (isDayTime()) {
                                sleep(TIME_INTERVAL_NORMAL_SLEEP);
                            } else {
                                sleep(TIME_INTERVAL_MSG_NO_NETWORK);
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            Log.e(TAG, "sleep 2 exception=" + e.toString());
                            mRun = false;
                            break;
                        }
                    } catch (Exception e) {
                        // Any exception from the account lookup, the request or the parsing is
                        // logged and followed by a 60 s back-off. An interrupt during that
                        // back-off is only logged.
                        Log.e(TAG, "asdf exception=" + e.toString());
                        try {
                            sleep(TIME_INTERVAL_MSG_ERROR);
                        } catch (InterruptedException e1) {
                            Log.e(TAG, "asdf in sleep exception=" + e.toString());
                            e1.printStackTrace();
                        }
                    }
                    // Leaves the inner loop after one attempt, so the next cycle checks priority
                    // again.
                    break;
                }
            }
        }

        public void stopThread() {
            mRun = false;
        }
    }

    /**
     * Hours 5 to 23 inclusive, from TimeUtil.getHour, count as day time.
     */
    private boolean isDayTime() {
        int currentTime = TimeUtil.getHour();
        return (5 <= currentTime && currentTime <= 23) ? true : false;
    }

    /**
     * Ranks packages in a fixed order. A listed package gets its rank (1 to 6) only if no package
     * ahead of it is installed, and otherwise gets 0. A package outside the list gets 100 only
     * when none of the first five is installed. Example: if the first listed package is installed
     * and this one is third, the result is 0 and this copy stays idle.
     */
    private int whoCanRun() {
        int returnValue = 0;
        if (mWhoIam.equals("com.eldevan.lele")) {
            returnValue = 1;
        } else if (!DownloadUtils.isPackageInstalled(mContext, "com.eldevan.lele")) {
            if (mWhoIam.equals("com.yaoo.qlauncher")) {
                returnValue = 2;
            } else if (!DownloadUtils.isPackageInstalled(mContext, "com.yaoo.qlauncher")) {
                if (mWhoIam.equals("com.eldevan.assistant")) {
                    returnValue = 3;
                } else if (!DownloadUtils.isPackageInstalled(mContext, "com.eldevan.assistant")) {
                    if (mWhoIam.equals("com.eldevan.shopping")) {
                        returnValue = 4;
                    } else if (!DownloadUtils.isPackageInstalled(mContext, "com.eldevan.shopping")) {
                        if (mWhoIam.equals("com.eldevan.newscenter")) {
                            returnValue = 5;
                        } else if (!DownloadUtils.isPackageInstalled(mContext,
                                "com.eldevan.newscenter")) {
                            if (mWhoIam.equals("com.eldevan.market")) {
                                returnValue = 6;
                            } else {
                                returnValue = 100;
                            }
                        }
                    }
                }
            }
        }
        return returnValue;
    }
}
