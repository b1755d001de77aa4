/*
 * Shares web links and text from Android to WeChat, QQ, Qzone, SMS and any app that accepts plain
 * text. One lazily created instance holds the WeChat and QQ SDK handles, and each handle is built
 * from an app id looked up by the app's package name. The WeChat and QQ methods check their handle
 * first and do nothing, or return false, when it was never created. The SMS and generic share
 * methods are static and need no instance.
 */
package com.eldevan.common.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.eldevan.common.constants.ThridPartyShareConfig;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

public class ShareUtil {
	/**
	 * Prefix given to buildTransaction by both WeChat share methods, so their transaction ids
	 * start with it.
	 */
	private static final String WX_WEB_PAGE = "webPage";
	/**
	 * Stays null when no WeChat app id is found for the package; every method that uses it checks
	 * for null first.
	 */
	private IWXAPI mWXApi;
	/**
	 * Stays null when no QQ app id is found for the package; every QQ and Qzone method checks for
	 * null first.
	 */
	private  Tencent mTencent;
	/**
	 * Edge length in pixels that both thumbnail sides are scaled to, so a non-square image is
	 * stretched to a square.
	 */
	private static final int THUMB_SIZE = 150;
	/**
	 * Shared instance, created on the first getInstance call.
	 */
	public static ShareUtil mShareUtil = null;
	public static final int FROM_APP_NAME_WX = 1;
	public static final int FROM_APP_NAME_QQ = 2;

	/**
	 * Each SDK is set up on its own, so a package with only a QQ id gets mTencent and leaves
	 * mWXApi null.
	 */
	private ShareUtil(Context context) {
		String packageName = context.getPackageName();
		// 注册到微信
		String wxKey = ThridPartyShareConfig.getWeixinAppId(packageName);
		if (wxKey != null) {
			mWXApi = WXAPIFactory.createWXAPI(context,	wxKey);
			mWXApi.registerApp(wxKey);
		}

		String qqKey = ThridPartyShareConfig.getQQAppId(packageName);
		if (qqKey != null) {
			mTencent = Tencent.createInstance(qqKey, context);
		}
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance. The Context of the
	 * first call is the one both SDK handles are built with, and contexts passed later are
	 * ignored.
	 */
	public synchronized static ShareUtil getInstance(Context context) {
		if (mShareUtil == null) {
			mShareUtil = new ShareUtil(context);
		}
		return mShareUtil;
	}

	/**
	 * Posts a link to WeChat moments and returns the result of sendReq, or false without a WeChat
	 * handle. The description comes before the title here, the reverse of shareToWXFriend.
	 */
	public boolean shareToCircleOfFriend(Bitmap thumb, String desc,String title, String webPageUrl) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = webPageUrl;
		Bitmap mBitmap = null;
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = webpage;
		msg.title = title;
		msg.description = desc;
		// The thumbnail is optional; a null thumb sends the message with no image.
		if (thumb != null) {
			mBitmap = Bitmap.createScaledBitmap(thumb, THUMB_SIZE,THUMB_SIZE, true);
			msg.setThumbImage(mBitmap);
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction(WX_WEB_PAGE);
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		if (mWXApi != null) {
			if (mBitmap != null && !mBitmap.isRecycled()) {
				mBitmap.recycle();
			}
			return mWXApi.sendReq(req);
		}
		return false;
	}

	/**
	 * @param thumb 缩略图
	 * @param description 描述
	 * @param title 标题
	 * @param webPageUrl 分享的链接
	 */
	public boolean shareToWXFriend(Bitmap thumb, String title, String description, String webPageUrl) {
		boolean result = false;
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = webPageUrl;
		Bitmap mBitmap = null;

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = webpage;
		msg.title = title;
		msg.description = description;
		if (thumb != null) {
			mBitmap = Bitmap.createScaledBitmap(thumb, THUMB_SIZE,THUMB_SIZE, true);
			msg.setThumbImage(mBitmap);
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction(WX_WEB_PAGE);
		req.message = msg;
		// This scene sends the link to a WeChat chat instead of the timeline; the rest matches
		// shareToCircleOfFriend.
		req.scene = SendMessageToWX.Req.WXSceneSession;
		if (mWXApi != null) {
			if (mBitmap != null && !mBitmap.isRecycled()) {
				mBitmap.recycle();
			}
			result = mWXApi.sendReq(req);
		}
		return result;
	}

	/**
	 * Builds an id of the type followed by the current millisecond clock, for example "webPage"
	 * plus the clock digits. Calls made in different milliseconds therefore get different ids, and
	 * a null type gives the bare clock digits.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())	: (type + System.currentTimeMillis());
	}

	/**
	 * @param activity Activity
	 * @param iconUrl 网络中的图片url
	 * @param title  分享的标题
	 * @param summary  分享的摘要
	 * @param appName
	 * @param l shareToQQ返回
	 */
	public void shareToQQFriend(Activity activity,String iconUrl,String title,String summary,String appName,IUiListener l){
		// Without a Tencent handle the method returns silently and the listener is never called.
		if(mTencent != null){
			final Bundle params = new Bundle();
			// This overload sends req_type 6 and no targetUrl; the overload below sends req_type 1
			// with a targetUrl.
			params.putInt("req_type", 6);
			params.putString("title", title);
			params.putString("summary", summary);
			params.putString("imageUrl", iconUrl);
			params.putString("appName", appName);
			mTencent.shareToQQ(activity,params,l);
		}
	}

	/**
	 * Same keys as the overload above, plus targetUrl, with a different req_type.
	 */
	public void shareToQQFriend(Activity activity,String iconUrl,String title,String summary,String targetUrl,String appName,IUiListener l){
		if(mTencent != null){
			final Bundle params = new Bundle();
			params.putInt("req_type", 1);
			params.putString("title", title);
			params.putString("summary", summary);
			params.putString("targetUrl", targetUrl);
			params.putString("imageUrl", iconUrl);
			params.putString("appName", appName);
			mTencent.shareToQQ(activity,params,l);
		}
	}

	public void shareToQzone(Activity activity,String title,String summary,ArrayList<String> imgUrls,IUiListener l){
		if(mTencent != null){
			final Bundle params = new Bundle();
			params.putInt("req_type", 6);
			params.putString("title", title);
			params.putString("summary", summary);
			// The images go under imageUrl as a string list; a null list leaves the key out.
			if(imgUrls != null)
				params.putStringArrayList("imageUrl", imgUrls);
			mTencent.shareToQzone(activity,params,l);
		}
	}

	public void shareToQzone(Activity activity,String title,String summary,String tragetUrl,ArrayList<String> imgUrls,IUiListener l){
		if(mTencent != null){
			final Bundle params = new Bundle();
			params.putInt("req_type", 6);
			params.putString("title", title);
			params.putString("summary", summary);
			// The only difference from the other Qzone overload is this targetUrl entry.
			params.putString("targetUrl", tragetUrl);
			if(imgUrls != null)
				params.putStringArrayList("imageUrl", imgUrls);
			if(mTencent != null)
				mTencent.shareToQzone(activity,params,l);
		}
	}

	public static void shareTOSMS(Context ctx, String mobile, String msg) {
		try {
			// A null mobile gives a bare "smsto:" with no recipient. Any exception, such as having
			// no SMS app to handle the intent, is printed and swallowed.
			Uri smsToUri = Uri.parse("smsto:" + (mobile == null ? "" : mobile));
			Intent intent = new Intent(android.content.Intent.ACTION_SENDTO,
					smsToUri);
			intent.putExtra("sms_body", msg);
			ctx.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	//分享到第三方
	public static void shareToOther(Context ctx,String title,String content){
		// There is no try/catch here, so an ActivityNotFoundException from startActivity reaches
		// the caller.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, content);
		// NEW_TASK lets ctx be an application or service context rather than an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}


}
