/*
 * Singleton that caches the logged-in account in memory. It reads and writes the account through
 * AccountDB and the account content provider. It also wraps the account, friend and bean-bill
 * server calls made through AccountHttp.post. Most calls send a JSON body with the cached
 * sessionId and check head.result against 1. On success they copy the change into the local tables
 * and reload the cache with getAccountInfo(context, true). Login goes through
 * createAccountInLocalDB, which wipes local data when the user changes and then fires the static
 * listeners. clearLocalData nulls the cache so the next read goes to the database.
 */
package com.eldevan.common.account;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.eldevan.common.R;
import com.eldevan.common.utils.ResponseJson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 账号控制：登录、注销、注册、修改密码、个人资料、好友（绑定关系）、如意豆消费记录。
 * 访问服务器的方法都是同步的，调用者在工作线程执行。
 * 返回值约定：-1 成功，-2 失败（与 AccountDB.saveAccount2Provider 一致），
 * 好友相关的 setStarTagOrRelationship / updataRemark / updataBirthday 返回服务器的 head.result（1 成功）。
 */
public class AccountController {

	private static final String TAG = "AccountController";

	public static final int STATE_SUCCESS = -1;
	public static final int STATE_FAIL = -2;
	/** 好友请求已发出（对方已请求过自己时直接成为好友） */
	public static final int STATE_BIND_FRIEND = -4;
	/** 会话过期 */
	public static final int STATE_SESSION_TIMEOUT = -8;

	/** 服务器 head.result */
	private static final int RESULT_OK = 1;
	/**
	 * bindRuyiUser turns this server code into STATE_BIND_FRIEND.
	 */
	private static final int RESULT_BIND_ALREADY_REQUESTED = 4;
	/**
	 * Only setAccountInfo maps this to STATE_SESSION_TIMEOUT; the other calls treat it like any
	 * other failure.
	 */
	private static final int RESULT_SESSION_TIMEOUT = 8;

	public interface AccountLoginListener {
		/**
		 * Called after each successful save in createAccountInLocalDB, with the new user_jid as
		 * data_key.
		 */
		void onAccountLogin(String data_key);
	}

	public interface DifAccountLoginListener {
		/**
		 * Called before onAccountLogin, and only when the saved user_jid differs from the one
		 * cached before.
		 */
		void onDifAccountLogin(String user_jid);
	}

	public interface LogoutListener {
		/**
		 * Called by logout once local data is cleared, while the server logout may still be
		 * running.
		 */
		void onLogout();
	}

	/**
	 * Each listener field holds one listener: setting it again replaces the previous one, and the
	 * static field keeps a reference until it is set to something else.
	 */
	public static AccountLoginListener mAccountLoginListener;
	public static DifAccountLoginListener mDifAccountLoginListener;
	public static LogoutListener s_logoutListener;

	/**
	 * Created by the first getInstance call and never replaced.
	 */
	private static AccountController sInstance;

	private Context mContext;
	/**
	 * volatile, so a model loaded on a worker thread is seen by the UI thread. null means not
	 * loaded yet, logged out, or no account in the database.
	 */
	private volatile AccountModel mAccountModel;

	private AccountController(Context context) {
		// Keeps the application context, so the long-lived singleton does not hold an activity.
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/**
	 * synchronized, so two threads racing on first use still get one instance. The context passed
	 * on later calls is ignored.
	 */
	public static synchronized AccountController getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new AccountController(context);
		}
		return sInstance;
	}

	/** 头像序号对应的图片（只有默认头像） */
	public static int getAccountAvatar(int iconId) {
		// iconId is ignored.
		return R.drawable.avatar_pic_default;
	}

	/**
	 * 当前账号，未登录时返回null。
	 * @param refresh true 重新从数据库读取
	 * Takes no lock of its own: AccountDB's synchronized static methods call it while holding
	 * AccountDB's lock, so a lock here, held while it calls AccountDB, could deadlock two threads.
	 */
	public AccountModel getAccountInfo(Context context, boolean refresh) {
		// Reads the database when nothing is cached, or when refresh is true. A null result is
		// cached as null, so the next call reads again.
		if (mAccountModel == null || refresh) {
			mAccountModel = AccountDB.updateAccountFromDB(context);
		}
		return mAccountModel;
	}

	public boolean isLogin(Context context) {
		AccountModel model = getAccountInfo(context, false);
		// Logged in means a cached account with a non-empty user_jid.
		return model != null && model.user_jid != null && model.user_jid.length() > 0;
	}

	/** 打开登录界面 */
	public void launchLogin() {
		Intent intent = new Intent();
		// The activity is opened by class name. If it cannot be started, the exception is only
		// logged.
		intent.setClassName(mContext, "com.eldevan.lele.account.AccountMainActivity");
		// Needed because mContext is the application context, which has no task to start the
		// activity in.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			mContext.startActivity(intent);
		} catch (Exception e) {
			Log.e(TAG, "launchLogin: " + e);
		}
	}

	/** account表中当前账号的某一列 */
	public String getDataFromC(Context context, String column) {
		// A null uri from AccountDB gives null without a query.
		Uri uri = AccountDB.getAccountUri(context);
		if (uri == null) {
			return null;
		}
		String value = null;
		Cursor cursor = context.getContentResolver().query(uri, new String[] { column }, null, null, null);
		if (cursor != null) {
			// Only the first row is read.
			if (cursor.moveToFirst()) {
				value = cursor.getString(0);
			}
			cursor.close();
		}
		return value;
	}

	public int updateDataByC(Context context, String value, String column) {
		// Returns AccountDB's result, after reloading the cache so readers see the new value.
		int r = AccountDB.updateDataByC(context, value, column);
		getAccountInfo(context, true);
		return r;
	}

	/************************** 登录、注册 **************************/

	/**
	 * 用账号（或手机号）和MD5后的密码登录，成功后保存到本地
	 */
	public int loginServer(Context context, String userId, String md5Pwd, String clientId) {
		// Posted without a session id. No response, a result other than 1, a body that is not a
		// JSON object, or any exception gives STATE_FAIL.
		try {
			JSONObject body = new JSONObject();
			body.put("userjid", userId);
			body.put("pwd", md5Pwd);
			body.put("clientid", clientId);
			ResponseJson res = AccountHttp.post(context, AccountAPI.LOGIN, "login", null, body);
			if (res == null || res.head.result != RESULT_OK || !(res.body instanceof JSONObject)) {
				return STATE_FAIL;
			}
			AccountModel model = parseAccount((JSONObject) res.body);
			// Replaces whatever password parseAccount read with the MD5 that was sent, and that is
			// the value saved locally.
			model.password = md5Pwd;
			return createAccountInLocalDB(context, model);
		} catch (Exception e) {
			Log.e(TAG, "loginServer: " + e);
		}
		return STATE_FAIL;
	}

	/**
	 * 保存账号到本地并通知登录。user_type为11的账号已存在，应调用loginServer
	 */
	public int createAccountInLocalDB(Context context, AccountModel model) {
		AccountModel old = getAccountInfo(context, false);
		// A different account means no cached account, no cached user_jid, or a different one.
		// Cached 100 and new 100 keeps friends and bills; cached 100 and new 200 wipes them first.
		boolean difAccount = old == null || old.user_jid == null || !old.user_jid.equals(model.user_jid);
		if (difAccount) {
			// Cleared before saving, so the new account's rows never sit next to the previous
			// user's account, friends or bills.
			clearLocalData(context);
		}
		int state = AccountDB.saveAccount2Provider(context, toValues(model), model.user_jid, model.sessionId);
		// A failed save stops here: no preference write, no cache reload, no listeners.
		if (state != STATE_SUCCESS) {
			return state;
		}
		// Order matters: save the row, write the user id preference, reload the cache, then
		// notify. Listeners that call getAccountInfo then already get the new account.
		AccountDB.saveUserIdToSharedPreference(context, model.user_jid);
		getAccountInfo(context, true);
		if (difAccount && mDifAccountLoginListener != null) {
			mDifAccountLoginListener.onDifAccountLogin(model.user_jid);
		}
		if (mAccountLoginListener != null) {
			mAccountLoginListener.onAccountLogin(model.user_jid);
		}
		return state;
	}

	/**
	 * 用设备号注册（一键登录）；服务器返回新账号，或已存在账号（user_type 11）及其密码
	 */
	public AccountModel regImei2ServerWithNoMobile(Context context, String imei, String mac, String clientId,
			String appKey) {
		try {
			JSONObject body = new JSONObject();
			body.put("imei", imei);
			body.put("mac", mac);
			body.put("clientid", clientId);
			body.put("appkey", appKey);
			ResponseJson res = AccountHttp.post(context, AccountAPI.REG_IMEI, "regImei", null, body);
			// Returns the parsed account without saving it locally; null on any failure.
			if (res != null && res.head.result == RESULT_OK && res.body instanceof JSONObject) {
				AccountModel model = parseAccount((JSONObject) res.body);
				// The imei that was sent replaces any imei in the reply.
				model.setImei(imei);
				return model;
			}
		} catch (Exception e) {
			Log.e(TAG, "regImei: " + e);
		}
		return null;
	}

	public AccountModel regOrLogin2ServerWithoutMobile(Context context, String imei, String mac, String clientId,
			String appKey) {
		// Same call as regImei2ServerWithNoMobile.
		return regImei2ServerWithNoMobile(context, imei, mac, clientId, appKey);
	}

	/** 第三方（QQ）账号激活：返回新账号，或已存在账号（user_type 11） */
	public static AccountModel activeByThirdparty(Context context, String nickname, String thirdKey, String openId,
			String imei, String mac, String clientId, String appKey) {
		try {
			JSONObject body = new JSONObject();
			body.put("nickname", nickname);
			body.put("thirdKey", thirdKey);
			body.put("openId", openId);
			body.put("imei", imei);
			body.put("mac", mac);
			body.put("clientid", clientId);
			body.put("appkey", appKey);
			ResponseJson res = AccountHttp.post(context, AccountAPI.ACTIVE_THIRDPARTY, "activeByThirdparty", null, body);
			if (res != null && res.head.result == RESULT_OK && res.body instanceof JSONObject) {
				// Static and sent without a session id; the parsed account is returned without
				// being stored.
				return parseAccount((JSONObject) res.body);
			}
		} catch (Exception e) {
			Log.e(TAG, "activeByThirdparty: " + e);
		}
		return null;
	}

	/** 第三方账号找回密码 */
	public static AccountModel getPwdByThirdparty(Context context, String thirdKey, String openId) {
		try {
			JSONObject body = new JSONObject();
			body.put("thirdKey", thirdKey);
			body.put("openId", openId);
			ResponseJson res = AccountHttp.post(context, AccountAPI.PWD_THIRDPARTY, "getPwdByThirdparty", null, body);
			if (res != null && res.head.result == RESULT_OK && res.body instanceof JSONObject) {
				// Like activeByThirdparty: static, no session id, and the result is not stored.
				return parseAccount((JSONObject) res.body);
			}
		} catch (Exception e) {
			Log.e(TAG, "getPwdByThirdparty: " + e);
		}
		return null;
	}

	/** 注销：清除本地账号和好友，通知服务器 */
	public void logout(Context context) {
		final AccountModel model = getAccountInfo(context, false);
		// The application context is captured for the background thread, so the thread does not
		// hold the caller's context.
		final Context appContext = context.getApplicationContext();
		if (model != null) {
			// The server call runs on its own thread; its result and any exception are ignored, so
			// logout never waits for the network.
			new Thread(new Runnable() {
				public void run() {
					try {
						JSONObject body = new JSONObject();
						body.put("userjid", model.user_jid);
						// Uses the model captured before clearLocalData, so the user_jid and
						// session id are still available after the local wipe.
						AccountHttp.post(appContext, AccountAPI.LOGOUT, "logout", model.sessionId, body);
					} catch (Exception e) {
					}
				}
			}).start();
		}
		// Local data is cleared at once, whether the server call has started, finished or failed.
		clearLocalData(context);
		if (s_logoutListener != null) {
			s_logoutListener.onLogout();
		}
	}

	private void clearLocalData(Context context) {
		// With an account uri, the account rows are deleted; without one, the shared-preference
		// copy is blanked instead.
		Uri uri = AccountDB.getAccountUri(context);
		if (uri != null) {
			context.getContentResolver().delete(uri, null, null);
		} else {
			AccountDB.saveAccount2SharedPreference(context, "", "", "", "");
		}
		// Friends and bills are removed either way.
		AccountDB.deleteAllBindShip(context);
		Uri consume = AccountDB.getAccountConsumeUri(context);
		if (consume != null) {
			context.getContentResolver().delete(consume, null, null);
		}
		// Nulled last, so the next getAccountInfo reloads from the emptied database.
		mAccountModel = null;
	}

	/************************** 个人资料 **************************/

	/** 修改密码（MD5），-1成功，-2原密码错误 */
	public int changePwd(Context context, String userJid, String oldPwd, String newPwd) {
		try {
			AccountModel model = getAccountInfo(context, false);
			JSONObject body = new JSONObject();
			body.put("userjid", userJid);
			body.put("oldPwd", oldPwd);
			body.put("newPwd", newPwd);
			ResponseJson res = AccountHttp.post(context, AccountAPI.CHANGE_PWD, "changePwd",
					model == null ? null : model.sessionId, body);
			// Only the server's answer decides. Any result other than 1, or no response, gives
			// STATE_FAIL.
			if (res != null && res.head.result == RESULT_OK) {
				return STATE_SUCCESS;
			}
		} catch (Exception e) {
			Log.e(TAG, "changePwd: " + e);
		}
		return STATE_FAIL;
	}

	/**
	 * 修改个人资料，只发送有值的项（icon、gender为-1，字符串为null时不改）。
	 * -1成功，-8会话过期，-2失败
	 */
	public int setAccountInfo(Context context, String userJid, String nickname, int icon, String mobile, int gender,
			String signature, String birthday) {
		try {
			AccountModel model = getAccountInfo(context, false);
			JSONObject body = new JSONObject();
			ContentValues values = new ContentValues();
			body.put("userjid", userJid);
			// nickname and mobile are sent only when non-empty, but signature and birthday are
			// sent even when empty. So an empty string clears those two fields and leaves the
			// first two unchanged.
			if (nickname != null && nickname.length() > 0) {
				body.put("nickname", nickname);
				values.put(AccountColumnDef.C_ACCOUNT_NICKNAME, nickname);
			}
			// A negative icon or gender means unchanged. For example, icon -1 with gender 0 sends
			// and stores only gender.
			if (icon >= 0) {
				body.put("icon", icon);
				// Stored as text, as toValues stores icon and gender.
				values.put(AccountColumnDef.C_ACCOUNT_USER_ICON, String.valueOf(icon));
			}
			if (mobile != null && mobile.length() > 0) {
				body.put("mobile", mobile);
				values.put(AccountColumnDef.C_ACCOUNT_MOBILE, mobile);
			}
			if (gender >= 0) {
				body.put("gender", gender);
				values.put(AccountColumnDef.C_ACCOUNT_GENDER, String.valueOf(gender));
			}
			if (signature != null) {
				body.put("signature", signature);
				values.put(AccountColumnDef.C_ACCOUNT_SIGNATURE, signature);
			}
			if (birthday != null) {
				body.put("birthday", birthday);
				values.put(AccountColumnDef.C_ACCOUNT_BIRTH, birthday);
			}
			ResponseJson res = AccountHttp.post(context, AccountAPI.SET_ACCOUNT_INFO, "setAccountInfo",
					model == null ? null : model.sessionId, body);
			if (res == null) {
				return STATE_FAIL;
			}
			// Checked before the general failure, so callers can tell an expired session apart.
			if (res.head.result == RESULT_SESSION_TIMEOUT) {
				return STATE_SESSION_TIMEOUT;
			}
			if (res.head.result != RESULT_OK) {
				return STATE_FAIL;
			}
			Uri uri = AccountDB.getAccountUri(context);
			// The local row is written only after the server returned 1, and only if some field
			// was set. The cache is reloaded in both cases.
			if (uri != null && values.size() > 0) {
				context.getContentResolver().update(uri, values, AccountColumnDef.C_ACCOUNT_USERJID + "=?",
						new String[] { userJid });
			}
			getAccountInfo(context, true);
			return STATE_SUCCESS;
		} catch (Exception e) {
			Log.e(TAG, "setAccountInfo: " + e);
		}
		return STATE_FAIL;
	}

	/**
	 * 足迹权限：position 为选择的权限项，users 为不允许看足迹的好友（以","分隔）
	 */
	public static boolean setAccountFriendPermissionInfo(Context context, String userJid, String nickname, int icon,
			String mobile, int gender, String signature, String birthday, int position, String users,
			String sessionId) {
		// Uses the session id passed in rather than the cached one, and writes nothing locally. A
		// null users is sent as an empty string.
		try {
			JSONObject body = new JSONObject();
			body.put("userjid", userJid);
			body.put("permission", position);
			body.put("users", users == null ? "" : users);
			ResponseJson res = AccountHttp.post(context, AccountAPI.SET_ACCOUNT_INFO, "setAccountInfo", sessionId, body);
			return res != null && res.head.result == RESULT_OK;
		} catch (Exception e) {
			Log.e(TAG, "setAccountFriendPermissionInfo: " + e);
		}
		return false;
	}

	/** 解除手机绑定，-1成功 */
	public int unBindPhone(Context context, String userJid, String mobile) {
		try {
			AccountModel model = getAccountInfo(context, false);
			JSONObject body = new JSONObject();
			body.put("userjid", userJid);
			body.put("mobile", mobile);
			ResponseJson res = AccountHttp.post(context, AccountAPI.UNBIND_PHONE, "unBindPhone",
					model == null ? null : model.sessionId, body);
			if (res != null && res.head.result == RESULT_OK) {
				// The local mobile column is set to empty and the cache reloaded, only after the
				// server returned 1.
				AccountDB.updateDataByC(context, "", AccountColumnDef.C_ACCOUNT_MOBILE);
				getAccountInfo(context, true);
				return STATE_SUCCESS;
			}
		} catch (Exception e) {
			Log.e(TAG, "unBindPhone: " + e);
		}
		return STATE_FAIL;
	}

	/************************** 好友（绑定关系） **************************/

	/** 按手机号或账号查找用户，找不到返回null */
	public BindshipModel searchUser(Context context, String key) {
		try {
			JSONObject body = new JSONObject();
			body.put("key", key);
			// Sent without a session id.
			ResponseJson res = AccountHttp.post(context, AccountAPI.SEARCH_USER, "searchUser", null, body);
			if (res != null && res.head.result == RESULT_OK && res.body instanceof JSONObject) {
				return parseBindship((JSONObject) res.body);
			}
		} catch (Exception e) {
			Log.e(TAG, "searchUser: " + e);
		}
		return null;
	}

	/** 从服务器取好友列表并保存到本地，失败返回null */
	public List<BindshipModel> getBindListFromServer(Context context, String userJid) {
		try {
			AccountModel model = getAccountInfo(context, false);
			JSONObject body = new JSONObject();
			body.put("userjid", userJid);
			ResponseJson res = AccountHttp.post(context, AccountAPI.BIND_LIST, "getBindList",
					model == null ? null : model.sessionId, body);
			if (res == null || res.head.result != RESULT_OK) {
				return null;
			}
			List<BindshipModel> list = new ArrayList<BindshipModel>();
			// A body that is not an array gives an empty list, which still counts as success.
			if (res.body instanceof JSONArray) {
				JSONArray array = (JSONArray) res.body;
				for (int i = 0; i < array.length(); i++) {
					// An element that is not an object throws, and the call returns null before
					// the local table is touched.
					list.add(parseBindship(array.getJSONObject(i)));
				}
			}
			// An empty list deletes all local friends. A non-empty list is handed to
			// insertManyBindShipToDB.
			if (list.size() > 0) {
				AccountDB.insertManyBindShipToDB(context, list);
			} else {
				AccountDB.deleteAllBindShip(context);
			}
			return list;
		} catch (Exception e) {
			Log.e(TAG, "getBindListFromServer: " + e);
		}
		return null;
	}

	public void updateBindshipFromServer(Context context) {
		AccountModel model = getAccountInfo(context, false);
		if (model != null) {
			// The result is ignored; on failure the local friends stay as they were.
			getBindListFromServer(context, model.user_jid);
		}
	}

	/** 更新一个好友的资料 */
	public void updateOneBindshipFromServer(Context context, String userJid) {
		// Looks the friend up with searchUser, using the user_jid as the key. Not found leaves the
		// local row alone.
		BindshipModel model = searchUser(context, userJid);
		if (model != null) {
			AccountDB.updateOneBindShipToDB(context, model);
		}
	}

	/**
	 * 请求加对方为好友。-1请求已发出，-4对方已请求过自己、现已成为好友，-2失败
	 */
	public int bindRuyiUser(Context context, String userJid, String peerJid, int relationship, String message) {
		try {
			AccountModel model = getAccountInfo(context, false);
			JSONObject body = new JSONObject();
			body.put("from", userJid);
			body.put("to", peerJid);
			body.put("relationship", relationship);
			body.put("message", message);
			ResponseJson res = AccountHttp.post(context, AccountAPI.BIND_REQUEST, "bindRequest",
					model == null ? null : model.sessionId, body);
			if (res != null) {
				if (res.head.result == RESULT_OK) {
					return STATE_SUCCESS;
				} else if (res.head.result == RESULT_BIND_ALREADY_REQUESTED) {
					// Server code 4: the peer had already asked, so the two are now friends.
					return STATE_BIND_FRIEND;
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "bindRuyiUser: " + e);
		}
		return STATE_FAIL;
	}

	/**
	 * 设置星标（starTag>=0）或分组（relationship>=0），返回 head.result，1成功
	 */
	public int setStarTagOrRelationship(Context context, String sessionId, String userJid, String peerJid,
			int positive, int starTag, int relationship) {
		try {
			JSONObject body = friendBody(userJid, peerJid, positive);
			// starTag takes priority. If both are >= 0, only starTag is sent; for example, starTag
			// 1 with relationship 2 sends starTag 1. Both values still go to updateBindshipOfStar.
			if (starTag >= 0) {
				body.put("starTag", starTag);
			} else if (relationship >= 0) {
				body.put("relationship", relationship);
			}
			ResponseJson res = AccountHttp.post(context, AccountAPI.SET_STAR_TAG, "setStarTag", sessionId, body);
			if (res == null) {
				// 0 means no response or an exception; any other value is the server's
				// head.result, passed back unchanged.
				return 0;
			}
			if (res.head.result == RESULT_OK) {
				// The local row changes only when the server returned 1.
				AccountDB.updateBindshipOfStar(context, peerJid, starTag, relationship);
			}
			return res.head.result;
		} catch (Exception e) {
			Log.e(TAG, "setStarTagOrRelationship: " + e);
		}
		return 0;
	}

	/** 修改好友备注，返回 head.result，1成功 */
	public static int updataRemark(Context context, String sessionId, String userJid, String peerJid, int positive,
			String remark) {
		try {
			JSONObject body = friendBody(userJid, peerJid, positive);
			body.put("remark", remark);
			ResponseJson res = AccountHttp.post(context, AccountAPI.SET_REMARK, "setRemark", sessionId, body);
			if (res == null) {
				return 0;
			}
			if (res.head.result == RESULT_OK) {
				// The local remark is written only after the server returned 1.
				AccountDB.updataBindFamilyRamark(context, peerJid, remark);
			}
			return res.head.result;
		} catch (Exception e) {
			Log.e(TAG, "updataRemark: " + e);
		}
		return 0;
	}

	/** 修改好友的备注生日（yyyyMMdd，末位Y为阳历），返回 head.result，1成功 */
	public static int updataBirthday(Context context, String sessionId, String userJid, String peerJid, int positive,
			String birthday) {
		try {
			JSONObject body = friendBody(userJid, peerJid, positive);
			body.put("birthday", birthday);
			ResponseJson res = AccountHttp.post(context, AccountAPI.SET_REMARK_BIRTHDAY, "setRemarkBirthday", sessionId,
					body);
			if (res == null) {
				return 0;
			}
			if (res.head.result == RESULT_OK) {
				AccountDB.updataBindshipColumn(context, peerJid, AccountColumnDef.C_FAMILY_REMARK_BIRTHDAY, birthday);
			}
			return res.head.result;
		} catch (Exception e) {
			Log.e(TAG, "updataBirthday: " + e);
		}
		return 0;
	}

	/**
	 * The fields shared by the three friend edits; callers add the one value being changed.
	 */
	private static JSONObject friendBody(String userJid, String peerJid, int positive) throws Exception {
		JSONObject body = new JSONObject();
		body.put("userjid", userJid);
		body.put("peerjid", peerJid);
		body.put("positive", positive);
		return body;
	}

	/************************** 如意豆消费记录 **************************/

	/** 从服务器取消费记录并保存到本地，失败返回null */
	public List<ConsumeModel> getConsumeListFromServer(Context context, String userJid) {
		try {
			AccountModel model = getAccountInfo(context, false);
			JSONObject body = new JSONObject();
			body.put("userjid", userJid);
			ResponseJson res = AccountHttp.post(context, AccountAPI.CONSUME_LIST, "getConsumeList",
					model == null ? null : model.sessionId, body);
			if (res == null || res.head.result != RESULT_OK) {
				return null;
			}
			List<ConsumeModel> list = new ArrayList<ConsumeModel>();
			if (res.body instanceof JSONArray) {
				JSONArray array = (JSONArray) res.body;
				for (int i = 0; i < array.length(); i++) {
					JSONObject o = array.getJSONObject(i);
					ConsumeModel consume = new ConsumeModel();
					// getInt and getString throw on a missing field, so one bad record makes the
					// whole call return null before the local table is touched.
					consume.serverpk = o.getInt("id");
					consume.product_id = o.getString("productId");
					consume.product_type = o.getInt("productType");
					consume.productPrice = o.getInt("price");
					consume.time = o.getString("time");
					list.add(consume);
				}
			}
			Uri uri = AccountDB.getAccountConsumeUri(context);
			if (uri != null) {
				// Deletes every local bill row, whatever its user_jid, and then inserts the server
				// list. The local table ends up holding exactly that list.
				context.getContentResolver().delete(uri, null, null);
				for (ConsumeModel consume : list) {
					ContentValues values = new ContentValues();
					values.put(AccountColumnDef.C_CONSUME_USERJID, userJid);
					values.put(AccountColumnDef.C_CONSUME_SERVERPK, consume.serverpk);
					values.put(AccountColumnDef.C_CONSUME_PRODUCT_ID, consume.product_id);
					values.put(AccountColumnDef.C_CONSUME_PRODUCT_TYPE, consume.product_type);
					values.put(AccountColumnDef.C_CONSUME_PRICE, consume.productPrice);
					values.put(AccountColumnDef.C_CONSUME_TIME, consume.time);
					context.getContentResolver().insert(uri, values);
				}
			}
			return list;
		} catch (Exception e) {
			Log.e(TAG, "getConsumeListFromServer: " + e);
		}
		return null;
	}

	/** 本地消费记录，按商品id和类型，新的在前 */
	public ArrayList<ConsumeModel> getConsumeListFromDb(Context context, int productId, int productType) {
		// Never null: a missing uri or cursor gives an empty list.
		ArrayList<ConsumeModel> list = new ArrayList<ConsumeModel>();
		Uri uri = AccountDB.getAccountConsumeUri(context);
		if (uri == null) {
			return list;
		}
		// Both values are matched as strings. For example, productId 2 and productType 1 select
		// rows where product_id is "2" and product_type is "1".
		Cursor cursor = context.getContentResolver().query(uri, null,
				AccountColumnDef.C_CONSUME_PRODUCT_ID + "=? and " + AccountColumnDef.C_CONSUME_PRODUCT_TYPE + "=?",
				new String[] { String.valueOf(productId), String.valueOf(productType) },
				AccountColumnDef.C_CONSUME_TIME + " desc");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				ConsumeModel consume = new ConsumeModel();
				consume.serverpk = cursor.getInt(cursor.getColumnIndex(AccountColumnDef.C_CONSUME_SERVERPK));
				consume.product_id = cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_CONSUME_PRODUCT_ID));
				consume.product_type = cursor.getInt(cursor.getColumnIndex(AccountColumnDef.C_CONSUME_PRODUCT_TYPE));
				consume.productPrice = cursor.getInt(cursor.getColumnIndex(AccountColumnDef.C_CONSUME_PRICE));
				consume.time = cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_CONSUME_TIME));
				list.add(consume);
			}
			cursor.close();
		}
		return list;
	}

	/** 该商品最新的一条消费记录，没有时返回null */
	public ConsumeModel queryConsumeByPID(Context context, int productId, int productType) {
		ArrayList<ConsumeModel> list = getConsumeListFromDb(context, productId, productType);
		// Index 0 is the newest record because the query orders by time, descending.
		return list.size() > 0 ? list.get(0) : null;
	}

	/** 删除消费记录，ids以","分隔；-1成功 */
	public int deleteConsume(Context context, String userJid, String ids) {
		try {
			AccountModel model = getAccountInfo(context, false);
			JSONObject body = new JSONObject();
			body.put("userjid", userJid);
			body.put("ids", ids);
			ResponseJson res = AccountHttp.post(context, AccountAPI.CONSUME_DELETE, "deleteConsume",
					model == null ? null : model.sessionId, body);
			if (res != null && res.head.result == RESULT_OK) {
				Uri uri = AccountDB.getAccountConsumeUri(context);
				if (uri != null) {
					// Local rows are deleted one id at a time, and only after the server has
					// accepted the whole id list.
					for (String id : ids.split(",")) {
						context.getContentResolver().delete(uri, AccountColumnDef.C_CONSUME_SERVERPK + "=?",
								new String[] { id });
					}
				}
				return STATE_SUCCESS;
			}
		} catch (Exception e) {
			Log.e(TAG, "deleteConsume: " + e);
		}
		return STATE_FAIL;
	}

	/** 领取/消费如意豆（签到、分享），-2失败 */
	public int ruyidouOperation(Context context, String userJid, int productId, int productType, int dou) {
		try {
			AccountModel model = getAccountInfo(context, false);
			JSONObject body = new JSONObject();
			body.put("userjid", userJid);
			body.put("productId", productId);
			body.put("productType", productType);
			body.put("dou", dou);
			ResponseJson res = AccountHttp.post(context, AccountAPI.RUYIDOU_OPERATION, "ruyidouOperation",
					model == null ? null : model.sessionId, body);
			// The body must be a JSON object with a dou field. Without it, getInt throws and the
			// result is STATE_FAIL.
			if (res != null && res.head.result == RESULT_OK && res.body instanceof JSONObject) {
				// The balance is replaced with the server's returned dou rather than computed
				// locally. The cache is then reloaded, so RuyidouActivity shows the new balance on
				// its next resume.
				AccountDB.updateDataByC(context, ((JSONObject) res.body).getInt("dou"),
						AccountColumnDef.C_ACCOUNT_DOU_AMOUNT);
				getAccountInfo(context, true);
				return STATE_SUCCESS;
			}
		} catch (Exception e) {
			Log.e(TAG, "ruyidouOperation: " + e);
		}
		return STATE_FAIL;
	}

	/************************** 解析 **************************/

	private static AccountModel parseAccount(JSONObject o) {
		// For missing keys, optString gives "" and optInt gives 0. icon and gender default to -1,
		// the value that setAccountInfo treats as unchanged.
		AccountModel model = new AccountModel();
		model.user_jid = o.optString("userjid");
		model.sessionId = o.optString("sessionId");
		model.nickname = o.optString("nickname");
		model.icon = o.optInt("icon", -1);
		model.gender = o.optInt("gender", -1);
		model.dou_amount = o.optInt("dou");
		model.mobile = o.optString("mobile");
		model.birthday = o.optString("birthday");
		model.signature = o.optString("signature");
		model.region = o.optString("region");
		// loginServer overwrites this with the MD5 password it sent.
		model.password = o.optString("password");
		model.user_type = o.optInt("user_type");
		model.memberShipLev = o.optInt("memberShipLev");
		model.expendamount = o.optInt("expendamount");
		model.setImei(o.optString("imei"));
		return model;
	}

	private static ContentValues toValues(AccountModel model) {
		ContentValues v = new ContentValues();
		v.put(AccountColumnDef.C_ACCOUNT_USERJID, model.user_jid);
		v.put(AccountColumnDef.C_ACCOUNT_SESSIONID, model.sessionId);
		v.put(AccountColumnDef.C_ACCOUNT_NICKNAME, model.nickname);
		// icon and gender are stored as strings; for example, gender -1 becomes "-1".
		v.put(AccountColumnDef.C_ACCOUNT_USER_ICON, String.valueOf(model.icon));
		v.put(AccountColumnDef.C_ACCOUNT_GENDER, String.valueOf(model.gender));
		v.put(AccountColumnDef.C_ACCOUNT_DOU_AMOUNT, model.dou_amount);
		v.put(AccountColumnDef.C_ACCOUNT_MOBILE, model.mobile);
		v.put(AccountColumnDef.C_ACCOUNT_BIRTH, model.birthday);
		v.put(AccountColumnDef.C_ACCOUNT_SIGNATURE, model.signature);
		v.put(AccountColumnDef.C_ACCOUNT_REGION, model.region);
		v.put(AccountColumnDef.C_ACCOUNT_PWD, model.password);
		v.put(AccountColumnDef.C_ACCOUNT_USER_TYPE, model.user_type);
		v.put(AccountColumnDef.C_ACCOUNT_MEMBERSHIPLEV, model.memberShipLev);
		v.put(AccountColumnDef.C_ACCOUNT_EXPENDAMOUNT, model.expendamount);
		v.put(AccountColumnDef.C_ACCOUNT_IMEI, model.getImei());
		return v;
	}

	private static BindshipModel parseBindship(JSONObject o) {
		BindshipModel model = new BindshipModel();
		model.userJid = o.optString("userjid");
		try {
			// The user jid is also kept as an int when it parses. Otherwise bindUserJidOrWexinId
			// keeps its default.
			model.bindUserJidOrWexinId = Integer.parseInt(model.userJid);
		} catch (NumberFormatException e) {
		}
		model.serverId = o.optLong("id");
		model.peer_nickname = o.optString("nickname");
		model.iconResLocal = o.optInt("icon", -1);
		model.mobile = o.optString("mobile");
		model.remark = o.optString("remark");
		// Missing keys default to BINDSTATUS_AGREE, BINDTYPE_RUYIUSER, RELATIONSHIP_FRIEND and
		// isFriend 1. So a bare search result looks like an agreed friend.
		model.bindStatus = o.optInt("bindStatus", BindshipModel.BINDSTATUS_AGREE);
		model.bindType = o.optInt("bindType", BindshipModel.BINDTYPE_RUYIUSER);
		model.positive = o.optInt("positive");
		model.binddate = o.optString("bindDate");
		model.setStarTag(o.optInt("starTag"));
		model.setRelationShip(o.optInt("relationship", BindshipModel.RELATIONSHIP_FRIEND));
		model.isFriend = o.optInt("isFriend", 1);
		model.birthday = o.optString("birthday");
		model.mark_birthday = o.optString("markBirthday");
		model.gender = o.optInt("gender", BindshipModel.GENDER_DEFAULT);
		model.isNotFootprintPermission = o.optInt("isNotFootprintPermission");
		model.setImei(o.optString("imei"));
		return model;
	}
}
