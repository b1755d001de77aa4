/*
 * Each public helper builds a JSON body, and post wraps it with the command name and session id
 * through NewJsonUtil into one "data" form field, POSTs it to a path under AccountAPI.URL_ROOT and
 * parses the reply into a ResponseJson. Every helper catches any exception and returns null, so
 * callers see a failure only as a null result.
 */
package com.eldevan.common.account;

import android.content.Context;

import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.utils.NewJsonUtil;
import com.eldevan.common.utils.ResponseJson;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 账号服务器请求（同步，在工作线程调用）
 */
public class AccountHttp {

	/**
	 * POST data=信封到 AccountAPI.URL_ROOT + path；网络或解析失败返回null
	 */
	public static ResponseJson post(Context context, String path, String cmd, String sessionId, JSONObject body) {
		NewJsonUtil jsonUtil = new NewJsonUtil(context);
		// A null session id is sent as the fixed string "sid"; the other envelope arguments are
		// always the same fixed strings.
		String data = jsonUtil.generateRequest(cmd, "mid", "aid", sessionId == null ? "sid" : sessionId, "sign", body);
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("data", data));
		// The request carries exactly one form field, data, which holds the whole envelope.
		String result = new HttpUtilities(context).getResultUsePost(nvps, AccountAPI.URL_ROOT + path);
		return jsonUtil.parseResponsedJson(result);
	}

	/** 会员激活码激活：result 0失败 1成功 2已使用；body.dou 获得的如意豆 */
	public static ResponseJson memberActivate(Context context, String userJid, String imei, String code, String sessionId) {
		// Any exception, such as a JSONException from put, is caught and gives null, the same
		// result as a failed request.
		try {
			JSONObject body = new JSONObject();
			body.put("userjid", userJid);
			body.put("imei", imei);
			body.put("code", code);
			return post(context, AccountAPI.MEMBER_ACTIVATE, "memberActivate", sessionId, body);
		} catch (Exception e) {
			return null;
		}
	}

	/** 充值，在调用者的线程上同步执行 */
	public static ResponseJson memberRecharge(Context context, String userJid, int money, String sessionId) {
		try {
			JSONObject body = new JSONObject();
			body.put("userjid", userJid);
			body.put("money", money);
			return post(context, AccountAPI.MEMBER_RECHARGE, "memberRecharge", sessionId, body);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 回复好友请求：status 1同意，0拒绝/解除。result 1成功，-5已解除
	 */
	public static ResponseJson replyGeneralBindRequest(Context context, int status, String fromJid, String toJid,
			String sessionId) {
		try {
			JSONObject body = new JSONObject();
			body.put("status", status);
			body.put("from", fromJid);
			body.put("to", toJid);
			return post(context, AccountAPI.BIND_REPLY, "replyBindRequest", sessionId, body);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Sends status, userjid and weixinId to the WEIXIN_BIND_REPLY path, with the same
	 * null-on-exception handling as the other helpers.
	 */
	public static ResponseJson replyWeixinBindRequest(Context context, int status, String userJid, int weixinId,
			String sessionId) {
		try {
			JSONObject body = new JSONObject();
			body.put("status", status);
			body.put("userjid", userJid);
			body.put("weixinId", weixinId);
			return post(context, AccountAPI.WEIXIN_BIND_REPLY, "replyWeixinBindRequest", sessionId, body);
		} catch (Exception e) {
			return null;
		}
	}
}
