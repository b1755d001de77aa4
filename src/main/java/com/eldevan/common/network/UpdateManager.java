/*
 * Asks the server for a package's newest version on a background thread and reports the result on
 * the main thread. checkUpdate posts a JSON request, stores any parsed version record in mApkInfo,
 * then compares its versionCode with the value from setVersionCode. setVersionCode and the
 * listener therefore need to be set before checkUpdate is called.
 */
package com.eldevan.common.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.eldevan.common.account.AccountAPI;
import com.eldevan.common.downloadmgr.ApkUpdateInfo;
import com.eldevan.common.utils.NewJsonUtil;
import com.eldevan.common.utils.ResponseJson;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 检查某应用在服务器上是否有比 setVersionCode 更新的版本，结果在主线程回调
 */
public class UpdateManager {

	public interface OnCheckFinishListener {
		void needUpdate();

		void notNeedUpdate();

		void onNetworkFailure();
	}

	private static final String CHECK_UPDATE = "Mobile/Apk/checkUpdate";

	private Context mContext;
	private OnCheckFinishListener mListener;
	private int mVersionCode;
	private ApkUpdateInfo mApkInfo;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public UpdateManager(Context context) {
		mContext = context;
	}

	public void setCheckFinishListener(OnCheckFinishListener listener) {
		mListener = listener;
	}

	/** 当前版本号，服务器版本比它高时需要更新 */
	public void setVersionCode(Context context, int versionCode) {
		mVersionCode = versionCode;
	}

	/**
	 * Null until a check returns a version record. Read it after needUpdate to get the name, size
	 * and download url.
	 */
	public ApkUpdateInfo getDownloadApkInfo() {
		return mApkInfo;
	}

	public void checkUpdate(final String packageName) {
		new Thread(new Runnable() {
			public void run() {
				ResponseJson res = null;
				try {
					JSONObject body = new JSONObject();
					body.put("packageName", packageName);
					NewJsonUtil jsonUtil = new NewJsonUtil(mContext);
					List<NameValuePair> nvps = new ArrayList<NameValuePair>();
					// The whole JSON request travels as one form field named data.
					nvps.add(new BasicNameValuePair("data",
							jsonUtil.generateRequest("checkUpdate", "mid", "aid", "sid", "", body)));
					res = jsonUtil.parseResponsedJson(
							new HttpUtilities(mContext).getResultUsePost(nvps, AccountAPI.URL_ROOT + CHECK_UPDATE));
					// Only result 1 with an object body fills mApkInfo; any other reply leaves it
					// as it was.
					if (res != null && res.head.result == 1 && res.body instanceof JSONObject) {
						JSONObject o = (JSONObject) res.body;
						ApkUpdateInfo info = new ApkUpdateInfo();
						// getString, getInt and getLong throw when a key is missing, and the catch
						// below turns that into a network failure.
						info.displayName = o.getString("name");
						info.versionCode = o.getInt("versionCode");
						info.size = o.getLong("size");
						info.iconUrl = o.getString("icon");
						info.url = o.getString("url");
						mApkInfo = info;
					}
				} catch (Exception e) {
					// Clearing res makes any error, from building the JSON to parsing the reply,
					// end in onNetworkFailure.
					res = null;
				}
				final boolean failed = res == null;
				// For example, server 12 against a set value of 10 gives needUpdate. Server 10 or
				// lower, or no record at all, gives notNeedUpdate.
				final boolean need = mApkInfo != null && mApkInfo.versionCode > mVersionCode;
				mHandler.post(new Runnable() {
					public void run() {
						// If no listener is set at delivery time, the result is dropped.
						if (mListener == null) {
							return;
						}
						if (failed) {
							mListener.onNetworkFailure();
						} else if (need) {
							mListener.needUpdate();
						} else {
							mListener.notNeedUpdate();
						}
					}
				});
			}
		}).start();
	}
}
