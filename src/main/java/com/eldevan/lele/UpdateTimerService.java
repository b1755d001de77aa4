package com.eldevan.lele;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started once by TheApplication at start-up. Nothing binds to it and nothing else in the app
 * asks anything of it, so it stops itself.
 */
public class UpdateTimerService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}
