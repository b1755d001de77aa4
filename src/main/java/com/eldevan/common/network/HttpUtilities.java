/*
 * Blocking HTTP helper. The public calls all go through one request method, which sets timeouts,
 * writes a form body for POST and reads the whole reply as UTF-8 text when the status is 200.
 * Parameters are URL-encoded into name=value pairs joined by &, used either as the POST body or
 * appended to the URL for GET. Static helpers report whether the active network is connected and
 * of which type.
 */
package com.eldevan.common.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * 同步HTTP请求（HttpURLConnection），调用者在工作线程中执行。
 * 失败时返回null，不抛出异常。
 */
public class HttpUtilities {

	private static final String TAG = "HttpUtilities";
	private static final String CHARSET = "UTF-8";
	private static final int TIMEOUT = 15000;

	private Context mContext;

	public HttpUtilities(Context context) {
		mContext = context;
	}

	/** POST application/x-www-form-urlencoded，返回响应文本 */
	public String getResultUsePost(List<NameValuePair> params, String url) {
		return request("POST", url, encodeParams(params));
	}

	/** GET，参数拼在URL后 */
	public String getResultUseGet(List<NameValuePair> params, String url) {
		return request("GET", getUrlAppendParams(params, url), null);
	}

	public String getResultByUrl(String url) {
		return request("GET", url, null);
	}

	public static String getUrlAppendParams(List<NameValuePair> params, String url) {
		String query = encodeParams(params);
		// With no parameters the URL is returned untouched, so no stray ? is added.
		if (query.length() == 0) {
			return url;
		}
		// Uses & when the URL already has a query: a?x=1 with b=2 gives a?x=1&b=2, while a with
		// b=2 gives a?b=2.
		return url + (url.contains("?") ? "&" : "?") + query;
	}

	private static String encodeParams(List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (NameValuePair p : params) {
				// The separator goes before every pair except the first.
				if (sb.length() > 0) {
					sb.append('&');
				}
				try {
					// A null value is sent as empty, so key k with null gives k=. URLEncoder turns
					// spaces into +.
					sb.append(URLEncoder.encode(p.getName(), CHARSET)).append('=')
							.append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), CHARSET));
				} catch (Exception e) {
				}
			}
		}
		return sb.toString();
	}

	private String request(String method, String url, String body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod(method);
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// Only POST passes a body; GET passes null and sends no output.
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
				OutputStream os = conn.getOutputStream();
				os.write(body.getBytes(CHARSET));
				os.close();
			}
			// Any status other than 200 counts as failure, including other 2xx codes.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, method + " " + url + " -> " + conn.getResponseCode());
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// All bytes are collected before decoding, so a multibyte UTF-8 character split across
			// reads still decodes correctly.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			return new String(out.toByteArray(), CHARSET);
		} catch (Exception e) {
			Log.e(TAG, method + " " + url + " failed: " + e);
			return null;
		} finally {
			// disconnect runs on every path, including the early return on a non-200 status.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service and no active network both give null, which every check below treats
		// as not connected.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected();
	}

	public static boolean isNetworkWifi(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		// Needs both a connection and the WIFI type. A connected mobile link returns false here
		// and true from isNetworkGprs.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean isNetworkGprs(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}
}
