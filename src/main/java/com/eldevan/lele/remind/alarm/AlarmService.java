/*
 * On each start, moves the stored hourly alarm to the next full hour, saves it and reschedules the
 * next alert. It then plays the default sound once and stops itself when playback ends.
 */
package com.eldevan.lele.remind.alarm;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.eldevan.lele.R;
import com.eldevan.lele.remind.util.AlarmDBHelper;

import java.util.Calendar;

/**
 * 整点报时：响一声，然后把整点闹钟移到下一个整点（6 点到 20 点之间）并重新设置闹钟。
 */
public class AlarmService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Alarm alarm = AlarmDBHelper.getIntPointAlarm(this);
		if (alarm != null) {
			Calendar c = Calendar.getInstance();
			// The next hour wraps at midnight and is kept within 6 to 20 by jumping to 6. For
			// example, at 20:30 the next hour, 21, becomes 6.
			int nowHour = (c.get(Calendar.HOUR_OF_DAY) + 1) % 24;
			if (nowHour < 6 || nowHour > 20) {
				nowHour = 6;
			}
			// If the chosen hour is not later than the current hour, the alarm is set for
			// tomorrow. At 20:30, 6 ≤ 20, so the date moves forward one day; at 9:10, 10 stays
			// today.
			if (nowHour <= c.get(Calendar.HOUR_OF_DAY)) {
				c.add(Calendar.DAY_OF_MONTH, 1);
			}
			c.set(Calendar.HOUR_OF_DAY, nowHour);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			alarm.hour = nowHour;
			alarm.minutes = 0;
			alarm.alertTime = c.getTimeInMillis();
			AlarmDBHelper.saveAlarm(this, alarm);
			AlarmDBHelper.setNextAlert(this);
		}
		// If the sound cannot be created, the service stops at once. Otherwise it keeps running
		// until the completion listener releases the player.
		MediaPlayer player = MediaPlayer.create(this, R.raw.default_sound);
		if (player == null) {
			stopSelf();
			return START_NOT_STICKY;
		}
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
				stopSelf();
			}
		});
		player.start();
		return START_NOT_STICKY;
	}
}
