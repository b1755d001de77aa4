/*
 * Builds and posts app notifications whose tap target depends on a notify ID. One shared instance
 * holds the Context and NotificationManager from its first creation. The shorter buildNotification
 * overloads fill in defaults and all funnel into the full overload: ticker equal to the
 * description, a freshly decoded large icon, and a fixed small icon. That overload configures a
 * NotificationCompat builder and picks an activity PendingIntent by notifyID. It then posts the
 * result under the fixed ID SERVER_USERJID and recycles the large icon bitmap afterwards.
 */
package com.eldevan.lele.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.eldevan.lele.R;
import com.eldevan.lele.discovery.DynamicActivity;
import com.eldevan.lele.gift.GiftSignActivity;
import com.eldevan.lele.gift.redenvelope.RedEnvepleDetielActivity;
import com.eldevan.lele.remind.AlarmDetailActivity;
import com.eldevan.lele.remind.alarm.Alarm;
import com.eldevan.lele.remind.util.AlarmDBHelper;
import com.eldevan.lele.strategy.StrategyDetailActivity;

public class NotificationUtil 
{
	/**
	 * Extra key the target activities read to tell which notification opened them; it is set for
	 * the sign, strategy and import cases but not for the red envelope or dynamic ones.
	 */
	public static final String NOTIFY_TYPE = "notify_type";
	
	public static final int SIGN_NOTIFY_ID = 10;

	public static final int NEW_STRATEGY_NOTIFY_ID = 11;
	/**
	 * The values are chained: NEW_STRATEGY 11, IMPORT_BIRTHDAY 12, IMPORT_FESTIVAL 13, then after
	 * SUBSCRIBE 15 come REDENVELOPE 16 and DYNAMIC 17. Each also serves as the PendingIntent
	 * request code, so the distinct values keep each type's PendingIntent separate.
	 */
	public static final int IMPORT_BIRTHDAY_NOTIFY_ID = NEW_STRATEGY_NOTIFY_ID + 1;
	public static final int IMPORT_FESTIVAL_NOTIFY_ID = IMPORT_BIRTHDAY_NOTIFY_ID + 1;
	public static final int SUBSCRIBE_STRATEGY_NOTIFY_ID = 15;
	public static final int REDENVELOPE_STRATEGY_NOTIFY_ID = SUBSCRIBE_STRATEGY_NOTIFY_ID + 1;
	public static final int DYNAMIC_STRATEGY_NOTIFY_ID = REDENVELOPE_STRATEGY_NOTIFY_ID + 1;


	/**
	 * Android notification ID used for every post, so each new notification replaces the one this
	 * class showed before instead of stacking beside it.
	 */
	public static final int SERVER_USERJID = 600001;

	private NotificationManager mNotificationManager;
	private Context mContext;
	
	private static NotificationUtil mNotificationUtil;
	
	private NotificationUtil(Context context)
	{
		mContext = context;
		mNotificationManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
	}
	
	/**
	 * Lazily creates the single instance without synchronization; only the Context passed on the
	 * first call is kept, and contexts passed later are ignored.
	 */
	public static NotificationUtil getInstance(Context context)
	{
		if(mNotificationUtil == null)
		{
			mNotificationUtil = new NotificationUtil(context);
		}
		return mNotificationUtil;
	}
	
	public void buildNotification(String title, String description, int notifyID, String data)
	{
		buildNotification(title, description, description, notifyID, data);
	}
	
	public void buildNotification(String title, String description, String ticker, int notifyID, String data)
	{
		// Decodes a new large-icon bitmap on each call; the full overload recycles it after
		// posting.
		buildNotification(title, description, ticker, notifyID, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ruyi_child_small_icon), R.drawable.notif_child_icon, data);
	}
	
	public void buildNotification(String title, String description, String ticker, int notifyID, Bitmap logoIcon, String data)
	{
		buildNotification(title, description, ticker, notifyID, logoIcon, R.drawable.notif_child_icon, data);
	}
	
	/**
	 * The bitmap passed as logoIcon is recycled after posting, so callers must not draw it again.
	 * The meaning of data depends on notifyID: a strategy ID string for the two strategy cases, a
	 * numeric alarm net ID for the two import cases, and unused otherwise.
	 */
	public void buildNotification(String title, String description, String ticker, int notifyID, Bitmap logoIcon, int smallIconID, String data)
	{
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(mContext);
		notificationBuilder.setSmallIcon(smallIconID);
		notificationBuilder.setContentTitle(title);
		notificationBuilder.setContentText(description);
		notificationBuilder.setTicker(ticker);
		notificationBuilder.setLargeIcon(logoIcon);
		notificationBuilder.setWhen(System.currentTimeMillis());
		notificationBuilder.setAutoCancel(true);
		// DEFAULT_ALL turns on the default sound, vibration and lights together.
		notificationBuilder.setDefaults(Notification.DEFAULT_ALL);
		LogUtil.e("--DataCenter--", "-buildNotification--通知---title==" + title + "; description=" +description);
		
		PendingIntent pendingIntent = null;
		LogUtil.e("Notification", "notify id : " + notifyID);
		switch (notifyID)
		{
		case SIGN_NOTIFY_ID:
		{
			Intent intent =new Intent( Intent. ACTION_MAIN);
			intent.putExtra(NOTIFY_TYPE, SIGN_NOTIFY_ID);
			intent.setFlags(Intent. FLAG_ACTIVITY_SINGLE_TOP);
			intent.setClass(mContext, GiftSignActivity.class);
			pendingIntent = PendingIntent.getActivity(mContext, SIGN_NOTIFY_ID, intent, Notification.FLAG_AUTO_CANCEL);
			break;
		}
		case NEW_STRATEGY_NOTIFY_ID:
		{
			Intent intent =new Intent( Intent. ACTION_MAIN);
			intent.putExtra(NOTIFY_TYPE, NEW_STRATEGY_NOTIFY_ID);
			intent.putExtra("StrategyId", data);
			intent.setFlags(Intent. FLAG_ACTIVITY_SINGLE_TOP);
			intent.setClass(mContext, StrategyDetailActivity.class);
			// FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, so
			// the StrategyId extra always holds the latest data for this request code.
			pendingIntent = PendingIntent.getActivity(mContext, NEW_STRATEGY_NOTIFY_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			break;
		}
		case IMPORT_BIRTHDAY_NOTIFY_ID:
		{
			// data must be a numeric string; Integer.parseInt throws NumberFormatException on null
			// or non-digit input, and the exception leaves the method before anything is posted.
			// The alarm found is handed to AlarmDetailActivity as a Parcelable under
			// extra_alarm_model.
			Alarm alarm = AlarmDBHelper.getAlarmByNetID(mContext, Integer.parseInt(data));
			Intent intent =new Intent( Intent. ACTION_MAIN);
			intent.putExtra(NOTIFY_TYPE, IMPORT_BIRTHDAY_NOTIFY_ID);
	        Bundle extras = new Bundle();  
	        extras.putParcelable("extra_alarm_model", alarm);  
	        intent.putExtras(extras); 
			intent.setFlags(Intent. FLAG_ACTIVITY_SINGLE_TOP);
			intent.setClass(mContext, AlarmDetailActivity.class);
			pendingIntent = PendingIntent.getActivity(mContext, IMPORT_BIRTHDAY_NOTIFY_ID, intent, Notification.FLAG_AUTO_CANCEL);
			break;
		}
		case IMPORT_FESTIVAL_NOTIFY_ID:
		{
			// Same lookup and extras as the birthday case; only the notify type extra and the
			// request code differ.
			Alarm alarm = AlarmDBHelper.getAlarmByNetID(mContext, Integer.parseInt(data));
			Intent intent =new Intent( Intent. ACTION_MAIN);
			intent.putExtra(NOTIFY_TYPE, IMPORT_FESTIVAL_NOTIFY_ID);
	        Bundle extras = new Bundle();  
	        extras.putParcelable("extra_alarm_model", alarm);  
	        intent.putExtras(extras);
			intent.setFlags(Intent. FLAG_ACTIVITY_SINGLE_TOP);
			intent.setClass(mContext, AlarmDetailActivity.class);
			pendingIntent = PendingIntent.getActivity(mContext, IMPORT_FESTIVAL_NOTIFY_ID, intent, Notification.FLAG_AUTO_CANCEL);
			break;
		}
		case SUBSCRIBE_STRATEGY_NOTIFY_ID:
		{
			Intent intent =new Intent( Intent. ACTION_MAIN);
			intent.putExtra(NOTIFY_TYPE, SUBSCRIBE_STRATEGY_NOTIFY_ID);
			intent.putExtra("StrategyId", data);
			intent.setFlags(Intent. FLAG_ACTIVITY_SINGLE_TOP);
			intent.setClass(mContext, StrategyDetailActivity.class);
			pendingIntent = PendingIntent.getActivity(mContext, SUBSCRIBE_STRATEGY_NOTIFY_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			break;
		}
		case REDENVELOPE_STRATEGY_NOTIFY_ID:
		{
			Intent intent =new Intent( Intent. ACTION_MAIN);
			// REORDER_TO_FRONT brings an existing instance of the activity forward instead of
			// starting another; no extras are attached in this case.
			intent.setFlags(Intent. FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.setClass(mContext, RedEnvepleDetielActivity.class);
			pendingIntent = PendingIntent.getActivity(mContext, REDENVELOPE_STRATEGY_NOTIFY_ID, intent, Notification.FLAG_AUTO_CANCEL);
			break;
		}
		case DYNAMIC_STRATEGY_NOTIFY_ID:
		{
			Intent intent =new Intent( Intent. ACTION_MAIN);
			intent.setFlags(Intent. FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.setClass(mContext, DynamicActivity.class);
			pendingIntent = PendingIntent.getActivity(mContext, DYNAMIC_STRATEGY_NOTIFY_ID, intent, Notification.FLAG_AUTO_CANCEL);
			break;
		}

		// Unknown IDs leave pendingIntent null, so the notification is still posted but has no tap
		// action.
		default:
			break;
		}

		notificationBuilder.setContentIntent(pendingIntent);
		Notification notification = notificationBuilder.build();
		
		// When the system service lookup returned null, nothing is posted, but the icon below is
		// still recycled.
		if(mNotificationManager != null)
		{
			mNotificationManager.notify(SERVER_USERJID, notification);
		}
		
		// Frees the bitmap's pixel memory once the notification has been built from it; isRecycled
		// prevents a second recycle.
		if(logoIcon != null && !logoIcon.isRecycled())
		{
			logoIcon.recycle();
		}
	}
	
}
