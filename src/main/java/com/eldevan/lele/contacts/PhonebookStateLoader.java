/*
 * Asks the server, per phone number, for the account bound to it and hands the resulting
 * BindshipModel back through a StateLoaderCallback on the thread that made the request. The
 * caller's TextView and Button are tagged with the number so that a result arriving after those
 * widgets have been reused for another number is dropped. setAppContext must run before
 * getStateInfo, because the network check and the server query both use the stored context.
 */
package com.eldevan.lele.contacts;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.TextView;

import com.eldevan.common.account.BindshipModel;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.lele.TheApplication;

/**
 * 取手机通讯录联系人好友状态,数据来源时服务器
 */
public class PhonebookStateLoader {

	/**
	 * Shared by every call to getStateInfo and set only through setAppContext, so it holds
	 * whichever context registered last.
	 */
	private static Context appContext = null;

	public interface StateLoaderCallback {
		public void loaderCallback(BindshipModel bindModel, TextView tvInfo,
				Button btnIcon, String number);
	}

	public PhonebookStateLoader() {
	}

	public static void setAppContext(Context context) {
		PhonebookStateLoader.appContext = context;
	}

	/**
	 * 按号码查询用户，结果在控件标签仍对应该号码时通过回调返回；无网络时返回空的用户
	 * 
	 * @param number
	 * @param tvInfo
	 * @param btnIcon
	 * @param imageCallback
	 * @return 始终为 null
	 */
	public static String getStateInfo(final String number,
			final TextView tvInfo, final Button btnIcon,
			final StateLoaderCallback imageCallback) {
		// The two tags record which number these widgets currently show, and the handler compares
		// against them when the result arrives.
		tvInfo.setTag(number);
		btnIcon.setTag(number + "lele");
		// Created with no Looper argument, so it binds to the calling thread's looper, and the
		// callback runs there rather than on the worker thread.
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				// A result for number "123" is delivered only if tvInfo is still tagged "123" and
				// btnIcon "123lele"; a row since rebound to another number ignores it.
				if (tvInfo.getTag().equals(number)
						&& btnIcon.getTag().equals(number + "lele")) {
					imageCallback.loaderCallback(
							(BindshipModel) message.obj, tvInfo, btnIcon,
							number);
				}
			}
		};

		boolean isConnected = HttpUtilities
				.isNetworkConnected(appContext.getApplicationContext());
		if (isConnected) {
			new Thread() {
				@Override
				public void run() {
					BindshipModel model = TheApplication.mAccountController
							.searchUser(appContext, number);

					// A null search result sends no message, so the callback never fires for that
					// number.
					if (model != null) {
						Message message = handler.obtainMessage(0, model);
						handler.sendMessage(message);
					}
				}
			}.start();

		} else {
			// Offline, a model with an empty userJid is still sent through the handler, so callers
			// must treat an empty userJid as "no account".
			BindshipModel model = new BindshipModel();
			model.userJid = "";
			Message message = handler.obtainMessage(0, model);
			handler.sendMessage(message);
		}

		return null;
	}
}
