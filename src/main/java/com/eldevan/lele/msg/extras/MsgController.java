/*
 * Singleton that starts the background message service and sends messages by two paths.
 * sendRichMessage packs sender, receiver, their nicknames and icons, the action and the content
 * into one JSON string and sends it at once as an instant message through the current user's
 * GotyeAPI and the RoomChatActivity helpers. The older sendMessage path checks the network and the
 * account, then queues an HTTP POST of a generateMessage request on a single background thread and
 * returns before the post is made. Both return 1 when the message is sent or queued, and a
 * negative code otherwise.
 */
package com.eldevan.lele.msg.extras;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.eldevan.common.account.AccountModel;
import com.eldevan.common.constants.URLConfig;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.utils.NewJsonUtil;
import com.eldevan.common.utils.ResponseJson;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.qinjia_im.activity.RoomChatActivity;
import com.gotye.api.GotyeAPI;
import com.gotye.api.bean.GotyeMessage;
import com.gotye.api.bean.GotyeUser;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * message framework controller. <br>
 * this is singleton class.
 * 
 */
public class MsgController {

	/**
	 * Width of each action group: integer-dividing an action id by this and multiplying back gives
	 * its group id, e.g. 1901 / 1000 * 1000 = 1000.
	 */
	public static final int MSG_ACTION_ID_SPAN = 1000; // the span for
														// action's type.

	private static MsgController s_instance = null;
	private static final String TAG = "MsgController";

	private Context mContext;

	/**
	 * Single-thread executor, so queued posts run one at a time, in submission order, off the
	 * caller's thread.
	 */
	private ExecutorService generalWorker = Executors
			.newSingleThreadExecutor();

	/**
	 * do not yet start msg-service.
	 */
	private MsgController(Context context) {
		mContext = context;
		Log.d(TAG, "constructor: MsgController()");
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance; the context from the
	 * first call is kept and contexts passed later are ignored.
	 */
	public synchronized static MsgController getInstance(Context context) {
		if (s_instance == null) {
			s_instance = new MsgController(context);
		}
		return s_instance;
	}

	/**
	 * Only starts MsgService; a failure to start it is caught and logged rather than thrown to the
	 * caller.
	 */
	public static void initialize(Context context) {
		try {
			Intent it = new Intent();
			it.setClass(context, MsgService.class);
			context.startService(it);
		} catch (Exception e) {
			Log.i(TAG, "startMe");
		}
	}

	private GotyeAPI getApi() {
		// Yields null when no user is current; sendRichMessage then returns -1.
		return (TheApplication.curUsername == null) ? null : TheApplication.curUsername.getApi();
	}

	/** @deprecated */
	@Deprecated
	public int generateMessage(MsgModel msg) {
		// Marks the model handled before delegating, so the status changes even when sendMessage
		// then returns -1 or -2.
		msg.status = MsgModel.STATUS_HANDLE;
		return sendMessage(msg.action, msg.sender, msg.receiver, msg.rawData);
	}

	public int sendRichMessage(int action, String sender, String sender_nickname, String sender_icon,
			String receiver, String receiver_nickname, String receiver_icon, String content) {

		int ret = 1;
		GotyeAPI api = getApi();
		if (api != null) {
			// guid building.
			JSONObject finalBody = new JSONObject();
			try {
				finalBody.put("sender", sender);
				finalBody.put("sender_nk", sender_nickname);
				finalBody.put("sender_icon", sender_icon);
				finalBody.put("receiver", receiver);
				finalBody.put("receiver_nk", receiver_nickname);
				finalBody.put("receiver_icon", receiver_icon);
				finalBody.put("action", action);
				finalBody.put("message", content);

			} catch (Exception e) {
				Log.e("rich", "rich message compose fail:" + e.toString()); // never run here.
				return -2;
			}

			// create message.
			GotyeUser fromUser = new GotyeUser(sender);
			fromUser.setNickName(sender_nickname);
			fromUser.setUserIcon(sender_icon);
			GotyeUser toUser = new GotyeUser(receiver);
			toUser.setNickName(receiver_nickname);
			toUser.setUserIcon(receiver_icon);

			int type = 4;
			long time = RoomChatActivity.getMessageTime();
			String id = RoomChatActivity.getMessageId();
			// The JSON body becomes the message text, so the receiving side reads the keys sender,
			// sender_nk, sender_icon, receiver, receiver_nk, receiver_icon, action and message.
			GotyeMessage message = RoomChatActivity.createMsgFroSendAndDb(toUser, fromUser,
					type, time, id, finalBody.toString(), null, null, 0, null);

			RoomChatActivity.sendMessageToTarget(message);

		} else {
			Log.e("rich", "API -- null..");
			ret = -1;
		}
		return ret;
	}

	/**
	 * @deprecated
	 */
	@Deprecated
	public int sendMessage(final int action, final String sender, final String receiver,
			final String content) {
		// check network status.
		if (!HttpUtilities.isNetworkConnected(mContext.getApplicationContext())) {
			Log.e(TAG, "generateMessage, but no network.");
			return -1;
		}

		// check msg model.
		int actionType = action / MSG_ACTION_ID_SPAN * MSG_ACTION_ID_SPAN;
		final AccountModel account = TheApplication.mAccountController.getAccountInfo(
				mContext, true);
		if (account == null) {
			Log.e(TAG, "generateMessage, but no model.");
			return -2;
		}

		// Everything inside runs later on generalWorker; the 1 returned below only means the post
		// was queued, and its outcome is only logged.
		generalWorker.submit(new Runnable() {
			@Override
			public void run() {
				NewJsonUtil jsonUtil = new NewJsonUtil(mContext);
				JSONObject post = new JSONObject();
				try {
					post.put("sender", sender);
					post.put("receiver", receiver);
					post.put("action", action);
					post.put("message", content);
					
					// Only action 1901 (launcher chat) gets the extra canexist flag.
					if(action == MsgModel.ACTION_LAUNCHER_CHAT){
						post.put("canexist", "1");
					}

					String data = jsonUtil.generateRequest("generateMessage", "mid", "aid",
							"15511", account.sessionId, post);

					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("data", data));
					HttpUtilities httpUtilities = new HttpUtilities(mContext);
					String result = httpUtilities.getResultUsePost(params,
							URLConfig.getNotifictionUrl(false));
					
					// A null or empty response ends the task with a log entry; nothing is retried.
					if (result == null || result.length() == 0) {
						Log.e(TAG, "generateMessage: fail post: " + result);
						return;
					} else {
						NewJsonUtil util = new NewJsonUtil(mContext);
						ResponseJson rJson = util.parseResponsedJson(result);
						// Only a head result of 1 counts as success; any other value is logged
						// together with the raw response.
						if (rJson.head.result == 1) {
							Log.d(TAG, "generateMessage: success post receiver!!" + receiver);
						} else {
							Log.e(TAG, "generateMessage: result not success.result="+result);
						}
					}
				} catch (JSONException e) {
					// JSON errors are printed and dropped here; the caller has already received 1.
					e.printStackTrace();
				}

			}
		});

		return 1;
	}
}
