/*
 * Stand-in for the Gotye IM SDK (not available). One Gotye is one device: it keeps one GotyeAPI per
 * user. All devices of the process talk to the same in-process IM server (GotyeServer).
 */
package com.gotye.api;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class Gotye {
	private static Gotye sInstance;

	private String mAppKey = "";
	private final Map<String, GotyeAPI> mApis = new HashMap<String, GotyeAPI>();

	public static synchronized Gotye getInstance() {
		if (sInstance == null) {
			sInstance = new Gotye();
		}
		return sInstance;
	}

	public void init(Context context, Properties props) {
		if (props != null) {
			mAppKey = props.getProperty("gotye.app.appkey", "");
		}
	}

	String getAppKey() {
		return mAppKey;
	}

	/** The API of this user on this device, made once; null without a username. */
	public synchronized GotyeAPI makeGotyeAPIForUser(String username) {
		if (username == null || username.length() == 0) {
			return null;
		}
		GotyeAPI api = mApis.get(username);
		if (api == null) {
			api = new GotyeAPI(this, username);
			mApis.put(username, api);
		}
		return api;
	}
}
