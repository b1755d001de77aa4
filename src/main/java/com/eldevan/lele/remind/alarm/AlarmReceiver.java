package com.eldevan.lele.remind.alarm;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.util.Log;

import com.eldevan.lele.R;
import com.eldevan.lele.remind.util.AlarmDBHelper;

import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver {

	/** Alarms older than STALE_WINDOW are ignored. */
    private final static int STALE_WINDOW = 30 * 60 * 1000;
    private static final String Tag ="AlarmReceiver";
    private static final String ACTION_DATE_CHANGED= "android.intent.action.DATE_CHANGED";
    private static final String ACTION_TIME_CHANGED = "android.intent.action.TIME_SET";
    
    @SuppressLint("NewApi")
	@Override
    public void onReceive(Context context, Intent intent) {
    	Log.i(Tag, " onReceive intent.action = " + intent.getAction());
        String action = intent.getAction();
        if ("alarm_killed".equals(action)) {
            // The alarm has been killed, update the notification
            updateNotification(context, (Alarm)intent.getParcelableExtra(
                    "intent.extra.alarm"), intent.getIntExtra("alarm_killed_timeout", -1));
            return;
        } else if ("cancel_snooze".equals(action)) {
            AlarmDBHelper.saveSnoozeAlert(context, -1, -1L);
            return;
        } else if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
            Log.i(Tag, "ACTION_BOOT_COMPLETED + Alarms.setNextAlert.");
            AlarmDBHelper.setNextAlert(context);
        } else if(action.equals(ACTION_DATE_CHANGED) || action.equals(ACTION_TIME_CHANGED)){
        	AlarmDBHelper.disableAlert(context);
        	Alarm temp = AlarmDBHelper.getIntPointAlarm(context);
        	if(temp != null){
        		// Move the hourly alarm to the next full hour, kept between 6 and 20 o'clock
        		Calendar c = Calendar.getInstance();
        		int nowHour = c.get(Calendar.HOUR_OF_DAY);
        		nowHour ++;
        		nowHour = nowHour%24;
        		if(nowHour < 6 || nowHour > 20){
        			nowHour = 6;
        		}
        		temp.hour = nowHour;
        		temp.minutes = 0;
        		AlarmDBHelper.saveAlarm(context, temp);
        	}
        	AlarmDBHelper.setNextAlert(context);
        	
        	return;
        } else if (!"com.eldevan.healthalarm.ALARM_ALERT".equals(action)) {
            return;
        }

        // The alarm arrives as raw parcel bytes; unmarshal it here.
        final byte[] data = intent.getByteArrayExtra("intent.extra.alarm_raw");
        Alarm alarm = null;
        if (data != null) {
            Parcel in = Parcel.obtain();
            try {
                in.unmarshall(data, 0, data.length);
                in.setDataPosition(0);
                alarm = Alarm.CREATOR.createFromParcel(in);
            } catch (RuntimeException e) {
                Log.w(Tag, "Malformed alarm data", e);
                alarm = null;
            } finally {
                in.recycle();
            }
        }

        if (alarm == null) {
            Log.i(Tag, "Failed to parse the alarm from the intent");
            // Make sure we set the next alert if needed.
            AlarmDBHelper.setNextAlert(context);
            return;
        }
		if(alarm.intPointAlarm){
				if(alarm.isRemind){
					Log.i(Tag, "startService");
					Intent inService = new Intent(context,AlarmService.class);
					context.startService(inService);
				}
				else{
					int nowHour = (alarm.hour + 1)%24;
					if(nowHour < 6 || nowHour > 20){
						nowHour = 6;
					}
					alarm.hour=nowHour;
					AlarmDBHelper.saveAlarm(context, alarm);
				}
				Log.i(Tag, "alarm.intPointAlarm  alarm.hour+=1;");
		}
		    else{
              // Disable the snooze alert if this alarm is the snooze.
             AlarmDBHelper.disableSnoozeAlert(context, alarm.id);

               // Disable this alarm if it does not repeat.
            if (alarm.cycle == 0){
                  AlarmDBHelper.enableAlarm(context, alarm.id, false);
              } else {
                  // Enable the next alert if there is one.
			   AlarmDBHelper.setNextAlert(context);
           }

              long now = System.currentTimeMillis();

              // Protect against clock changes that put the alarm in the past.
              if (now > alarm.alertTimeLocal + STALE_WINDOW) {
                  Log.i(Tag, "Ignoring stale alarm");
              } else {
                  // Hold a cpu wake lock until the alert can pick it up.
                  AlarmAlertWakeLock.acquireCpuWakeLock(context);

                  /* Close dialogs and window shade */
                    Intent closeDialogs = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                  context.sendBroadcast(closeDialogs);

              Class c = AlarmAlert.class;
              KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
              if (km.inKeyguardRestrictedInputMode()) {
                  c = AlarmAlert.class;
              }

              // Start the alarm alert service.
              Intent playAlarm = new Intent("com.eldevan.healthalarm.ALARM_ALERT");
              playAlarm.setPackage(context.getPackageName());
              playAlarm.putExtra("intent.extra.alarm", alarm);
              context.startService(playAlarm);

              // Trigger a notification that, when clicked, will show the alarm alert.
              Intent notify = new Intent(context, c);
              notify.putExtra("intent.extra.alarm", alarm);
              PendingIntent pendingNotify = PendingIntent.getActivity(context,
                    alarm.id, notify, PendingIntent.FLAG_IMMUTABLE);

              // Use the alarm's label or the default label as the ticker text and
              // main text of the notification.
              String label = alarm.getLabelOrDefault(context);
              Notification.Builder builder = new Notification.Builder(context)
                    .setSmallIcon(R.drawable.stat_notify_alarm).setTicker(label)
                    .setWhen(alarm.alertTimeLocal).setContentTitle(label)
                    .setContentText(context.getString(R.string.alarm_notify_text))
                    .setContentIntent(pendingNotify);
              // Embed the full-screen UI here. The notification manager will
              // take care of displaying it if the device is locked.
              Intent alarmAlert = new Intent(context, c);
              alarmAlert.putExtra("intent.extra.alarm", alarm);
              alarmAlert.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION | Intent.FLAG_ACTIVITY_NEW_TASK);
              builder.setFullScreenIntent(PendingIntent.getActivity(context, alarm.id, alarmAlert,
                    PendingIntent.FLAG_IMMUTABLE), true);
              Notification n = builder.getNotification();
			n.flags |= Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_ONGOING_EVENT;
              n.defaults |= Notification.DEFAULT_LIGHTS;

              NotificationManager nm = getNotificationManager(context);	
	
              nm.notify(alarm.id, n);

              alarmAlert.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              context.startActivity(alarmAlert);
          }
        }
    }

    private NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void updateNotification(Context context, Alarm alarm, int timeout) {
        NotificationManager nm = getNotificationManager(context);

        // Without an alarm there is nothing to update.
        if (alarm == null) {
        	Log.i("123", "Cannot update notification for killer callback");
            return;
        }

        Intent viewAlarm = new Intent();
        viewAlarm.putExtra("alarm_id", alarm.id);
        PendingIntent intent =
            PendingIntent.getActivity(context, alarm.id, viewAlarm, PendingIntent.FLAG_IMMUTABLE);

        // Update the notification to indicate that the alert has been
        // silenced.
        String label = alarm.getLabelOrDefault(context);
        Notification n = new Notification.Builder(context).setSmallIcon(R.drawable.stat_notify_alarm)
                .setTicker(label).setWhen(alarm.alertTimeLocal).setContentTitle(label)
                .setContentText(context.getString(R.string.alarm_alert_alert_silenced, timeout))
                .setContentIntent(intent).getNotification();
        n.flags |= Notification.FLAG_AUTO_CANCEL;

        nm.cancel(alarm.id);
        nm.notify(alarm.id, n);
    }
}
