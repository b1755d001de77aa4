/*
 * Handles the broadcast for a sent SMS and ignores every other action. It logs the message id and
 * the result code. If sending succeeded and the intent's "mms_send_save" flag is set, it inserts
 * the number and body into the system Sent box.
 */
package com.eldevan.account.mms;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.util.Log;

/**
 * 短信发送结果: 发送成功且本应用可写短信库时, 把短信存入已发送
 */
public class MmsReceiver extends BroadcastReceiver {

	public static final String SMS_SEND_ACTION = "com.eldevan.account.mms.SMS_SEND";
	public static final String EXTRA_MID = "mid";
	public static final String TAG_NUMBER = "number";
	public static final String TAG_BODY = "body";
	public static final String SIM_ID = "sim_id";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!SMS_SEND_ACTION.equals(intent.getAction())) {
			return;
		}
		// Uses MessageSender's log tag; -1 is logged when the intent has no mid extra.
		Log.d(MessageSender.TAG, "sms sent, mid=" + intent.getLongExtra(EXTRA_MID, -1) + " result=" + getResultCode());
		// getResultCode is the result of this send broadcast. The save flag defaults to false, so
		// nothing is stored unless the sender asked for it.
		if (getResultCode() == Activity.RESULT_OK && intent.getBooleanExtra("mms_send_save", false)) {
			ContentValues values = new ContentValues();
			values.put(Telephony.Sms.ADDRESS, intent.getStringExtra(TAG_NUMBER));
			values.put(Telephony.Sms.BODY, intent.getStringExtra(TAG_BODY));
			context.getContentResolver().insert(Telephony.Sms.Sent.CONTENT_URI, values);
		}
	}
}
