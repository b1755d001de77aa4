/*
 * Turns content-change notifications into a UI refresh. Changes the observer did not cause itself
 * call the listener's refreshMessageUI on the Handler's thread. Self-caused changes go to the base
 * class.
 */
package com.eldevan.lele.database.msg;

import android.database.ContentObserver;
import android.os.Handler;

public class MessageObserver extends ContentObserver {

	public 	final static String ACTION_SMS_UNREAD = "action_sms_unread";
	private OnMsgChangedListener mOnMsgChangedListener;

	public interface OnMsgChangedListener {
		public void refreshMessageUI();
	}

	public MessageObserver(OnMsgChangedListener l, Handler handler) {
		super(handler);
		mOnMsgChangedListener = l;
	}

	@Override
	public void onChange(boolean selfChange) {
		if (selfChange) {
			super.onChange(selfChange);
		} else {
			// A null listener turns outside changes into no-ops.
			if (mOnMsgChangedListener != null)
				mOnMsgChangedListener.refreshMessageUI();
		}
	}
}
