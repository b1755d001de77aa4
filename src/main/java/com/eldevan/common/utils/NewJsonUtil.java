/*
 * Builds request strings in a head/body JSON envelope and parses response strings into
 * ResponseJson. Building does not throw: on a JSON error the stack trace is printed and whatever
 * was already added is still serialized. Parsing returns null for null input, for text whose
 * top-level value is not a JSON object, and for any parse error, so callers must check for null.
 */
package com.eldevan.common.utils;

import android.content.Context;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 请求/响应的JSON信封：
 * 请求 {"head":{"cmd","mid","aid","sid","sign"},"body":{...}}
 * 响应 {"head":{"result":n},"body":...}
 */
public class NewJsonUtil {

	private Context mContext;

	public NewJsonUtil(Context context) {
		mContext = context;
	}

	public String generateRequest(String cmd, String mid, String aid, String sid, String sign, JSONObject body) {
		JSONObject request = new JSONObject();
		try {
			JSONObject head = new JSONObject();
			head.put("cmd", cmd);
			head.put("mid", mid);
			head.put("aid", aid);
			head.put("sid", sid);
			head.put("sign", sign);
			request.put("head", head);
			// A null body is sent as an empty object, so the request always carries a body key.
			request.put("body", body == null ? new JSONObject() : body);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return request.toString();
	}

	/** 解析响应，无法解析时返回null */
	public ResponseJson parseResponsedJson(String json) {
		if (json == null) {
			return null;
		}
		try {
			Object value = new JSONTokener(json).nextValue();
			if (!(value instanceof JSONObject)) {
				return null;
			}
			JSONObject obj = (JSONObject) value;
			ResponseJson response = new ResponseJson();
			response.head = new ResponseJson.Header();
			JSONObject head = obj.optJSONObject("head");
			if (head != null) {
				// A missing result defaults to 0, and when head itself is missing the Header keeps
				// the int default 0 as well.
				response.head.result = head.optInt("result", 0);
			}
			Object body = obj.opt("body");
			// A JSON null body becomes Java null; any other value, including an array or a plain
			// number, is kept as it is.
			response.body = body == JSONObject.NULL ? null : body;
			return response;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Both named variants delegate to the same parser, so the body's type is whatever the JSON
	 * holds.
	 */
	public ResponseJson parseResponseBody2Array(String json) {
		return parseResponsedJson(json);
	}

	public ResponseJson parseResponseBody2Object(String json) {
		return parseResponsedJson(json);
	}
}
