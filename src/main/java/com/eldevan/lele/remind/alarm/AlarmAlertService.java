/*
 * Runs while an alarm rings and stops itself after the alarm's duration, or after 40 seconds if no
 * duration is set. Before stopping it broadcasts alarm_killed to this package. Each start command
 * re-arms a single delayed timeout. onDestroy cancels that timeout and releases the CPU lock held
 * by AlarmAlertWakeLock.
 */
package com.eldevan.lele.remind.alarm;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

/**
 * 提醒响铃期间运行的服务（action com.eldevan.healthalarm.ALARM_ALERT）：持有唤醒锁；
 * 提醒窗口关闭时被停止；若响铃超时仍无人处理，发出 alarm_killed，通知栏改为“已静音”，窗口关闭。
 */
public class AlarmAlertService extends Service {

	// 默认响铃时长（秒），与提醒窗口一致。
	private static final int DEFAULT_RING_SECONDS = 40;

	private final Handler mHandler = new Handler();
	private Alarm mAlarm;

	private final Runnable mKiller = new Runnable() {
		@Override
		public void run() {
			if (mAlarm != null) {
				int seconds = mAlarm.duration > 0 ? mAlarm.duration : DEFAULT_RING_SECONDS;
				Intent killed = new Intent("alarm_killed");
				killed.setPackage(getPackageName());
				killed.putExtra("intent.extra.alarm", mAlarm);
				// The extra is given in whole minutes with a minimum of 1. For example, 40 seconds
				// gives 0, which is raised to 1, and 150 seconds gives 2.
				killed.putExtra("alarm_killed_timeout", Math.max(1, seconds / 60));
				sendBroadcast(killed);
			}
			stopSelf();
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// If the intent or the alarm extra is missing, the service stops at once instead of arming
		// a timeout.
		Alarm alarm = intent == null ? null : (Alarm) intent.getParcelableExtra("intent.extra.alarm");
		if (alarm == null) {
			stopSelf();
			return START_NOT_STICKY;
		}
		mAlarm = alarm;
		// Removing the old timeout first means only one timeout is pending when the service is
		// started again.
		mHandler.removeCallbacks(mKiller);
		int seconds = alarm.duration > 0 ? alarm.duration : DEFAULT_RING_SECONDS;
		mHandler.postDelayed(mKiller, seconds * 1000L);
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		mHandler.removeCallbacks(mKiller);
		AlarmAlertWakeLock.releaseCpuLock();
		super.onDestroy();
	}
}
