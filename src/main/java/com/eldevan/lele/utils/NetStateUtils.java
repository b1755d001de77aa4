/*
 * Watches connectivity broadcasts on a Context and reports each change to a single listener as a
 * connected flag. Construction registers the receiver at once. On each CONNECTIVITY_ACTION
 * broadcast the receiver asks DownloadUtils.isNetworkConnection and passes the result on.
 * Broadcasts that arrive before a listener is set are dropped, and the registration stays until
 * unregisterReceiver is called.
 */
package com.eldevan.lele.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.eldevan.common.downloadmgr.tool.DownloadUtils;

public class NetStateUtils {

	private NetStateChangeRecevier netStateChange;
	private Context mContext;
	private OnNetStateChangeListener mChangeListener;

	/**
	 * Each call creates a new object with its own registered receiver, so each instance needs its
	 * own unregisterReceiver call.
	 */
	public static synchronized NetStateUtils newInstance(Context context) {
		return new NetStateUtils(context);
	}

	private NetStateUtils(Context context) {
		mContext = context;
		registerReceiver();
	}

	public void setOnNetStateChangeListener(OnNetStateChangeListener changeListener) {
		this.mChangeListener = changeListener;
	}

	public void registerReceiver() {
		// The null check means repeated calls register at most one receiver.
		if (netStateChange == null) {
			netStateChange = new NetStateChangeRecevier();
			IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			mContext.registerReceiver(netStateChange, filter);
		}
	}

	public void unregisterReceiver() {
		if (netStateChange != null) {
			mContext.unregisterReceiver(netStateChange);
			// Clearing the field lets registerReceiver register again later.
			netStateChange = null;
		}
	}

	class NetStateChangeRecevier extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (mChangeListener != null) {
				boolean flag = DownloadUtils.isNetworkConnection(mContext);
				mChangeListener.netStateChange(flag);
			}
		}
	}

	public interface OnNetStateChangeListener {
		public abstract void netStateChange(boolean connect);
	}
}
