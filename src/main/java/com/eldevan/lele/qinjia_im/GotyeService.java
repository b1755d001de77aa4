/*
 * Runs the chat SDK session inside a started service. Callers use login() to send an intent. Its
 * extras are saved to private preferences and turned into a User held in
 * TheApplication.curUsername, and that User's GotyeAPI performs the login. The login and logout
 * callbacks decide through checkLogin whether the KeepAlive alarm runs. Each alarm tick, and each
 * connectivity broadcast that reports a connected network, calls login() again, so a failed
 * session is retried until a zero code stops the alarm. logout() removes the listeners, drops the
 * shared user and wipes the stored credentials.
 */
package com.eldevan.lele.qinjia_im;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.eldevan.account.AppConstants;
import com.eldevan.account.tool.LocalSharedPreference;
import com.eldevan.account.tool.RuyiUtils;
import com.eldevan.common.account.AccountController;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.utils.BitmapUtil;
import com.eldevan.common.widget.LeleEditDialog;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.account.AccountMainActivity;
import com.eldevan.lele.database.MessageDBHelper;
import com.eldevan.lele.database.msg.MessageProvider;
import com.eldevan.lele.msg.extras.MsgModel;
import com.eldevan.lele.msg.extras.RecentMsgModel;
import com.eldevan.lele.qinjia_im.activity.RoomChatActivity;
import com.eldevan.lele.remind.alarm.TimeChangeReceiver;
import com.eldevan.lele.utils.GotyeMessageToMsgModel;
import com.gotye.api.Gotye;
import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeLoginListener;
import com.gotye.api.GotyeProgressListener;
import com.gotye.api.GotyeUserListener;
import com.gotye.api.bean.GotyeRoom;
import com.gotye.api.bean.GotyeSex;
import com.gotye.api.bean.GotyeTargetType;
import com.gotye.api.bean.GotyeTextMessage;
import com.gotye.api.bean.GotyeUser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * GotyeService运行所有的登录/登出操作
 */
public class GotyeService extends Service implements GotyeLoginListener, GotyeUserListener {

	/**
	 * Intent actions for this service; onStartCommand acts only on ACTION_LOGIN.
	 */
	public static final String ACTION_LOGIN = "com.gotye.action_login";
	public static final String ACTION_LOGOUT = "com.gotye.action_logout";

	/**
	 * Extra keys read by onStartCommand; login() fills all three of them.
	 */
	public static final String EXTRA_USERNAME = "extra_username";
	public static final String EXTRA_USERPSD = "extra_userpsd";
	public static final String EXTRA_NEED_PWD = "extra_need_pwd";

	/**
	 * Private preferences file holding username, password and needPwd as strings; saveUser writes
	 * it and clearUser empties it.
	 */
	private static final String CONFIG = "login_config";

	@Override
	public IBinder onBind(Intent arg0) {
		// The service is only started, never bound.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String action = intent.getAction();
			String username = intent.getStringExtra(EXTRA_USERNAME);
			boolean needPwd = intent.getBooleanExtra(EXTRA_NEED_PWD, false);
			String mPsd = intent.getStringExtra(EXTRA_USERPSD);
			//在手机重启生成帐号时，防止当前帐号是空
			mAccountController = TheApplication.mAccountController;
			// The intent's credentials overwrite the stored ones before getUser reads them back,
			// so the User built below comes from this intent.
			saveUser(this, username, mPsd, needPwd);
			if (!username.isEmpty()) {
				User curUsername = getUser(this);
				// The User and its API object are created only while curUsername is null; until
				// logout() resets it, later intents reuse the existing user.
				if (TheApplication.curUsername == null) {
					TheApplication.curUsername = curUsername;
					// getApi saves the same credentials a second time and obtains the SDK API
					// object for this username.
					GotyeAPI api = getApi(this, TheApplication.curUsername.getUsername(), TheApplication.curUsername.getPwd(),
							TheApplication.curUsername.isNeedPwd());
					TheApplication.curUsername.setApi(api);
					TheApplication.curUsername.setDataCenter(this);
				}
			}
			User user = TheApplication.curUsername;
			if (user != null && ACTION_LOGIN.equals(action)) {
				GotyeAPI api = user.getApi();
				api.addLoginListener(this);
				Log.e(TAG, "login");
				// When needPwd is false, null is passed instead of the password.
				api.login(needPwd?""+mPsd:null);
			}
			// Replaced on every start; an account logout elsewhere then also ends the chat session
			// through logout().
			AccountController.s_logoutListener = new AccountController.LogoutListener() {
				
				@Override
				public void onLogout() {
					GotyeService.logout(TheApplication.getInstance());
				}
			};
		} 
		// START_STICKY has the system recreate the service after it is killed; the restart
		// delivers a null intent, which the check above skips.
		return START_STICKY;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// 开启监控时间变化的广播接收
		IntentFilter timeListenerReceiver = new IntentFilter(Intent.ACTION_TIME_TICK);
		timeChangeReceiver = new TimeChangeReceiver();
		// Time tick broadcasts come once a minute and reach only receivers registered in code,
		// like this one.
		registerReceiver(timeChangeReceiver, timeListenerReceiver);

		// Connectivity changes drive reconnects through NetworkReceiver.
		if(networkReceiver == null){
			networkReceiver = new NetworkReceiver();
	        IntentFilter filter = new IntentFilter();
	        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
	        registerReceiver(networkReceiver, filter);
		}
        // 初次进入机器人发送欢迎信息
        AccountModel accountModel = TheApplication.mAccountController.getAccountInfo(this, false);
        if(accountModel != null) {
        	String myId = accountModel.user_jid;
        	LocalSharedPreference localSP = new LocalSharedPreference(this);
        	// The welcome message is written only when no enter time is stored for this account
        	// and the given package is on top; saving 1 below stops it from being written again.
        	if(localSP.getEnterTime(myId) <= 0 &&
        			RuyiUtils.getTopAppPackage(this).equals("com.eldevan.lele")) {
        		String content = getString(R.string.ruyi_team_message);
        		long messageTime = RoomChatActivity.getMessageTime();
        		String messageId = RoomChatActivity.getMessageId();
        		//chat db
        		RecentMsgModel model = new RecentMsgModel();
        		model.setMySelf(myId);
        		model.setFriendId("ruyi_official_team_20150409");
        		model.setFriendName(getString(R.string.system_message));
        		model.setFriendType(1000);
        		model.setMsgContent(content);
        		// The recent-message row stores the time multiplied by 1000, while the text
        		// message below takes the unscaled value.
        		model.setSendTime(messageTime * 1000);
        		model.setSendState(MsgModel.SEND_SUCCESS);
        		// The same content goes into both the recent-chat list and the message store.
        		MessageDBHelper.insertOneRecentMsg(this, model);
        		//message db
        		GotyeUser from = new GotyeUser(myId), to = new GotyeUser("ruyi_official_team_20150409");
        		GotyeTextMessage firstMsg = new GotyeTextMessage(messageId, messageTime, from, to);
        		firstMsg.setText(content);
        		MessageProvider.insertMessage(this, GotyeMessageToMsgModel.setMessage
        				(this, firstMsg, false, MsgModel.SEND_SUCCESS, 1000));
        		localSP.saveEnterTime(myId, 1);
        	}
        }
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Listeners are removed here so the SDK stops calling back into a destroyed service.
		GotyeAPI api = getApi();
		if (api != null) {
			api.removeLoginListener(this);
			api.removeUserListener(this);
		}
		KeepAlive.stopKeepAlive(this);
		if(networkReceiver != null){
			unregisterReceiver(networkReceiver);
		}
		if (timeChangeReceiver != null) {
			unregisterReceiver(timeChangeReceiver);
			timeChangeReceiver = null;
		}
	}

	/** 获取/创建GotyeAPI对象，初次登录的用户需要调用该api */
	public static GotyeAPI getApi(Context context, String userName, String pwd, boolean needPwd) {
		// Calling this also overwrites the stored credentials, exactly as saveUser does.
		saveUser(context, userName, pwd, needPwd);
		return Gotye.getInstance().makeGotyeAPIForUser(userName);
	}

	/** 登录到系统,如果注册后尚未登录，请手动执行该方法 */
	public static GotyeAPI login(Context context, GotyeAPI api, String password_back, boolean needPwd) {
		// Does not log in directly; it starts the service with ACTION_LOGIN, onStartCommand
		// performs the login, and the given api is returned unchanged.
		Intent i = new Intent(context, GotyeService.class);
		i.setAction(ACTION_LOGIN);
		i.putExtra(EXTRA_USERNAME, api.getUsername());
		i.putExtra(EXTRA_USERPSD, password_back);
		i.putExtra(EXTRA_NEED_PWD, needPwd);
		context.startService(i);
		return api;
	}

	/** 登出服务,并清理所有的用户listener */
	public static void logout(Context context) {
		if (TheApplication.curUsername != null) {
			GotyeAPI api = TheApplication.curUsername.getApi();
			if (api != null) {
				// Every listener kind is removed before logging out, so no SDK callback reaches
				// old listeners afterwards.
				api.removeAllChatListener();
				api.removeAllLoginListener();
				api.removeAllRoomListener();
				api.removeAllUserListener();
				api.removeAllServerListener();
				api.removeAllGroupListener();

				api.logout();
			}
			// Clearing the shared user lets the next onStartCommand build a new User and API
			// object.
			TheApplication.curUsername = null;
		}
		// Runs even when no user is set, so stored credentials are wiped in every case.
		clearUser(context);
	}

	/** 清除存储的用户密码信息 */
	public static void clearUser(Context context) {
		SharedPreferences sp = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();

		// Removes every key in the file; commit writes synchronously.
		ed.clear();
		ed.commit();
	}

	/** 保存一个gotye用户的登录信息 */
	public static void saveUser(Context context, String username, String password, Boolean needPwd) {
		SharedPreferences sp = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();

		ed.putString("username", username);
		ed.putString("password", password);
		// Stored as the text "true" or "false"; getUser parses it back with Boolean.valueOf.
		ed.putString("needPwd", needPwd.toString());

		ed.commit();
	}

	/** 获取一个当前用户登录信息 */
	public static User getUser(Context context) {
		User curUsername = null;
		SharedPreferences sp = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		// No saved username yields null; a missing needPwd defaults to false.
		String username = sp.getString("username", null);
		if (username != null) {
			String password = sp.getString("password", null);
			String needPwd = sp.getString("needPwd", "false");
			curUsername = new User();
			curUsername.setUsername(username);
			curUsername.setPwd(password);
			curUsername.setNeedPwd(Boolean.valueOf(needPwd));
		}
		return curUsername;
	}

	/** 获取当前用户的GotyeAPI对象 */
	public GotyeAPI getApi() {
		// Null before the first login or after logout().
		return TheApplication.curUsername == null ? null
				: TheApplication.curUsername.getApi();
	}
	
	private String TAG = "GotyeService";

	@Override
	public void onLogin(String appKey, String username, int code) {
		Log.e(TAG, "(((onLogin ");
		final GotyeAPI api = getApi();
		if (api != null) {
			Log.e(TAG, "(((onLogin continue");
			// 这两个状态码下停止保活，不再重连
			if (code == 201 || code == 301) {
				// Codes 201 and 301 stop the alarm and skip checkLogin, so no reconnect follows.
				KeepAlive.stopKeepAlive(this);
			} else {
				if (code == 0) {
					Log.e(TAG, "(((onLogin STATUS_OK");
					// Offline user and group messages are requested 6000 ms after a successful
					// login, on the main looper.
					mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							api.getOfflineMsg(GotyeTargetType.GOTYE_USER, null, 5000);
							api.getOfflineMsg(GotyeTargetType.GOTYE_GROUP, null, 5000);
						}
					}, 6000);
					AccountModel mAccountModel = mAccountController.getAccountInfo(this, false);
					if (mAccountModel != null) {
						GotyeUser user = new GotyeUser(mAccountModel.user_jid);
						String nickname = mAccountModel.getDisplayName();
						user.setNickName(nickname);
						// A gender of 1 maps to MAN; any other value maps to WOMEN.
						user.setSex(1==mAccountModel.gender ? GotyeSex.MAN : GotyeSex.WOMEN);
						try {
							// A non-numeric user_jid throws, the exception is ignored, and the
							// user ID stays unset.
							user.setUserID(Long.valueOf(mAccountModel.user_jid));
						} catch (Exception e) {
						}
						// Registered before the two requests below, so onModifyUser and onGetUser
						// receive their results.
						api.addUserListener(this);
						LocalSharedPreference localSP = new LocalSharedPreference(this);
						// The registration icon is sent only while its flag is set; onModifyUser
						// clears the flag after the first result.
						if(localSP.getRegisterIconState()) {
							Bitmap registerIcon = BitmapUtil.GetBitmapFromSdCard(this, AppConstants.REGISTER_ICON_FILENAME);
							api.modifyUserInfo(user, registerIcon);
						} else {
							api.modifyUserInfo(user, null);
						}
						GotyeUser gotyeUser = new GotyeUser(mAccountModel.user_jid);
						// The reply arrives in onGetUser, which downloads the account's icon.
						api.getUserInfo(gotyeUser);
					}
				}
				// Every code other than 201 and 301, including 0, goes through checkLogin.
				checkLogin(code);
			}
		}
	}

	@Override
	public void onLogout(String appKey, String username, int errorCode) {
		Log.e(TAG, "****onLogout errorCode="+errorCode
				+",arg0="+appKey+",arg1="+username);
		GotyeAPI api = TheApplication.curUsername.getApi();
		if (api != null) {
			// 帐号在其他设备登录
			if(errorCode == 303){
				// For 303 the alarm stops and the account logs out. A dialog is then posted to the
				// main thread, and its confirm button opens AccountMainActivity.
				KeepAlive.stopKeepAlive(this);
				mAccountController.logout(this);
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						final LeleEditDialog mEditDialog = new LeleEditDialog(GotyeService.this, true);
						mEditDialog.setDialogHeadTitle(R.string.other_login_notifi);
						mEditDialog.setDialoggCancelText(R.string.cancel);
						mEditDialog.setDialogConfirmText(R.string.OK);
						mEditDialog.setDialogBodyMessage(R.string.other_login_content);
						mEditDialog.setOnConfirmClickListener(new LeleEditDialog.OnConfirmClickListener() {
							
							@Override
							public void dialogConfirmClickListener() {
								Intent intent = new Intent(GotyeService.this, AccountMainActivity.class);
								// NEW_TASK is needed to start an activity from a service context;
								// CLEAR_TASK removes the activities already in that task.
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
										Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
								mEditDialog.dialogHide();
							}
						});
					}
				});
			}else{
				checkLogin(errorCode);
			}
		}
	}

	private void checkLogin(int code) {
		// With no network the alarm stops whatever the code. With a network, code 0 stops it
		// because the session is up, and any other code, for example 1, starts it, so login is
		// sent again every 10 s.
		boolean havaNet = isNetworkAvailable(this);
		if (!havaNet) {
			KeepAlive.stopKeepAlive(this);
		} else {
			if (code != 0) {
				KeepAlive.startKeepAlive(this);
			} else {
				KeepAlive.stopKeepAlive(this);
			}
		}
	}

	@Override
	public void onModifyUser(String appKey, String username, GotyeUser user, int code) {
		LocalSharedPreference localSP = new LocalSharedPreference(this);
		// Runs whatever the result code is; while the flag is set, it clears the flag and saves
		// the icon under the account's user_jid.
		if(localSP.getRegisterIconState()) {
			localSP.saveRegisterIconState(false);
			Bitmap registerIcon = BitmapUtil.GetBitmapFromSdCard(this, AppConstants.REGISTER_ICON_FILENAME);
			BitmapUtil.saveFile(registerIcon, mAccountController.getAccountInfo(this, false).user_jid);
		}
	}
	
	private NetworkReceiver networkReceiver;
	private TimeChangeReceiver timeChangeReceiver;
	/**
	 * Bound to the main looper so the posted dialog and the offline-message requests run on the UI
	 * thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private AccountController mAccountController;
	
	/**
	 * On each connectivity change for a logged-in user, a connected network starts the alarm and
	 * sends login again; any other state stops the alarm.
	 */
	private class NetworkReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			User user = TheApplication.curUsername;
			if (user == null) {
				return;
			}
			GotyeAPI api = TheApplication.curUsername.getApi();
			if (api != null) {

				boolean success = false;
				ConnectivityManager connManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo mNetwork = connManager.getActiveNetworkInfo();
				// No active network, or any state other than CONNECTED, counts as disconnected.
				if (mNetwork == null) {
					success = false;
				} else {
					NetworkInfo.State state = mNetwork.getState();
					if (NetworkInfo.State.CONNECTED == state) {
						success = true;
					}
				}

				if (success) {
					KeepAlive.startKeepAlive(context);
					login(context, api, user.getPwd(), user.isNeedPwd());
				} else {
					KeepAlive.stopKeepAlive(context);
				}
			}
		}
	}
	
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns false when there is no active network.
		return (connectivityManager.getActiveNetworkInfo() != null) ? connectivityManager
				.getActiveNetworkInfo().isAvailable() : false;
	}

	/**
	 * A receiver registered in code, fired by a repeating RTC_WAKEUP alarm every 10000 ms. The
	 * static isStart flag makes repeated start or stop calls do nothing.
	 */
	public static class KeepAlive extends BroadcastReceiver {

		public static final String ACTION_KEEP_ALIVE = "com.gotye.sdk.action_keep_alive";
		/**
		 * Generated once when the class loads; start and stop build the same action from it, so
		 * cancel matches the alarm that start set.
		 */
		public static String ACTION_STAMP = UUID.randomUUID().toString();

		public static boolean isStart = false;

		private static KeepAlive keep;

		public static void startKeepAlive(Context context) {
			if (!isStart) {
				if (keep == null) {
					keep = new KeepAlive();
				}
				isStart = true;
				AlarmManager am = (AlarmManager) context
						.getSystemService(Context.ALARM_SERVICE);
				IntentFilter filter = new IntentFilter(ACTION_KEEP_ALIVE + "."
						+ ACTION_STAMP);
				context.registerReceiver(keep, filter);

				Intent intent = new Intent();
				intent.setAction(ACTION_KEEP_ALIVE + "." + ACTION_STAMP);
				PendingIntent pi = PendingIntent.getBroadcast(context, 0,
						intent, PendingIntent.FLAG_IMMUTABLE);

				// The first alarm fires at the current time, then every 10 seconds.
				am.setRepeating(AlarmManager.RTC_WAKEUP,
						System.currentTimeMillis(), 10000, pi);
			}
		}

		public static void stopKeepAlive(Context context) {
			if (isStart) {
				isStart = false;
				if (keep != null) {
					context.unregisterReceiver(keep);
					keep = null;
				}
				AlarmManager am = (AlarmManager) context
						.getSystemService(Context.ALARM_SERVICE);
				Intent intent = new Intent();
				intent.setAction(ACTION_KEEP_ALIVE + "." + ACTION_STAMP);
				PendingIntent pi = PendingIntent.getBroadcast(context, 0,
						intent, PendingIntent.FLAG_IMMUTABLE);
				// cancel finds the alarm through a PendingIntent built from an equal intent.
				am.cancel(pi);
			}
		}

		protected void onHandleIntent(Context context, Intent intent) {

			String action = intent.getAction();
			// Only the stamped keep-alive action triggers another login.
			if ((ACTION_KEEP_ALIVE + "." + ACTION_STAMP).equals(action)) {
				User user = TheApplication.curUsername;
				if (user != null) {
					GotyeAPI api = TheApplication.curUsername.getApi();
					if (api != null) {
						login(context, api, user.getPwd(), user.isNeedPwd());
					}
				}
			}
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			onHandleIntent(context, intent);
		}
	}

	@Override
	public void onGetUser(String appKey, String username, GotyeUser user, int code) {
		// Acts only on the profile of this device's own account, matched by user_jid.
		if(user.getUsername().equals(mAccountController.getAccountInfo(this, false).user_jid)) {
			if(user.getUserIcon() != null && user.getUserIcon().length() != 0) {
				Log.e(TAG, "URL =　" + user.getUserIcon());
				try {
					getApi().downloadRes(user.getUserIcon(), null, new GotyeProgressListener() {
						// Each download gets its own listener, so this buffer collects only its
						// chunks across progress callbacks.
						ByteArrayOutputStream bout = new ByteArrayOutputStream();
						
						@Override
						public void onProgressUpdate(String appKey, String username, String resID,  
								String path, long totalByte, long downloadByte, 
								byte[] data, int offset, int len) {
							bout.write(data, offset, len);
						}
						
						@Override
						public void onDownloadRes(String appKey, String username, String dowrlnloadUrl, String savePath, int code) {
							byte[] data = bout.toByteArray();
							// The whole buffer is decoded at the end; data that is not an image
							// gives null and nothing is saved.
							Bitmap icon = BitmapFactory.decodeByteArray(data, 0, data.length);
							if(icon != null) {
								BitmapUtil.saveFile(icon, user.getUsername());
							}
						}
					});
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onReport(String appKey, String username, GotyeUser userName, int reason) {
	}

	@Override
	public void onGagged(String appKey, String username, GotyeUser user, boolean gagged,
			GotyeRoom inRooms, long time) {
	}
}
