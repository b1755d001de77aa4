/*
 * Holds a parsed server response: the head's numeric result code and the body value exactly as
 * parsed.
 */
package com.eldevan.common.utils;

/**
 * 服务器响应：{"head":{"result":n},"body":...}
 */
public class ResponseJson {

	public static class Header {
		public int result;
	}

	public Header head;

	/** JSONArray、JSONObject，或原始值，或null */
	public Object body;

	@Override
	public String toString() {
		return "head.result=" + (head == null ? "null" : String.valueOf(head.result)) + ", body=" + body;
	}
}
