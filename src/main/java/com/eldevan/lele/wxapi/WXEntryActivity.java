/*
 * Receives WeChat SDK callbacks for login authorization and sharing. onCreate registers the API
 * and hands it the launching intent, and onNewIntent hands over later intents. On a successful
 * authorization, a worker thread reuses, validates, refreshes or freshly obtains tokens kept in
 * LocalSharedPreference. It then fetches the user's info and saves the tokens. The thread reports
 * back by posting messages to mHandler: these show or hide the login dialog, toast a failure and
 * finish, or post a sticky ThridLogin event and finish.
 */
package com.eldevan.lele.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.eldevan.account.AppConstants;
import com.eldevan.account.LoginDialog;
import com.eldevan.account.tool.LocalSharedPreference;
import com.eldevan.common.StorageUtils;
import com.eldevan.common.account.AccountController;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.utils.BitmapUtil;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.lele.Event;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.network.ChildendHttp;
import com.eldevan.lele.network.ChildendUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

/**
 * 微信登录界面
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;
	private LoginDialog mWeixinLoginDialog;
	private AccessTokenBean tokenBean;
	private WeiXinUserInfo weiXinUserInfo;
	private LoginDialog mLoginDialog;
	private String mDialogString = "";
	private Context mContext;
	private String TAG = "WXEntryActivity";
	private HeightManager.LELE_MODE mLeleMode;
	private HeightManager mHeightManager;
	private FontManagerImpl mFontManager;
	private int mButtonHeight;
	private int mFontSize;
	private int mIconHeight;
	
	private int mFontSizeHint;

	private AccountController mAccountCtrl = null;
	
	/**
	 * Message codes shared by the worker thread and mHandler. The two result codes finish the
	 * activity; the two login codes only drive the dialog.
	 */
	private final static int MSG_RESULT_OK = 0;
	private final static int MSG_RESULT_FAIL = 1;
	
	private final static int MSG_WX_LOGIN_START = 2;
	private final static int MSG_WX_LOGIN_END = 3;
	
	/**
	 * A Handler built without a looper binds to the creating thread's looper. Since this field is
	 * initialised while the activity is constructed, that is the main thread, which lets the
	 * worker thread update the UI through it.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			String resultString;
			switch (msg.what) {
			case MSG_RESULT_OK:
				WeiXinUserInfo mInfo = (WeiXinUserInfo) msg.obj;
				// Posting the event as sticky keeps it for subscribers that register after this
				// activity has finished.
				EventBus.getDefault().postSticky(
						new Event.ThridLogin(mInfo.getNickname(), "wechat",
								mInfo.getOpenid(), true));
				WXEntryActivity.this.finish();
				break;
			case MSG_RESULT_FAIL:
				resultString = (String) msg.obj;
				RuyiToast.show(mContext, resultString);
				WXEntryActivity.this.finish();
				break;
			case MSG_WX_LOGIN_START:
				String mDialogString = (String) msg.obj;
				// The first start builds the dialog with the given text; later starts reuse the
				// existing dialog and call showDialog on it.
				if (mWeixinLoginDialog != null) {
					mWeixinLoginDialog.showDialog();
				} else {
					mWeixinLoginDialog = new LoginDialog(mContext, mFontSize,
							mDialogString);
				}
				break;
			case MSG_WX_LOGIN_END:
				// 隐藏对话框
				String resultValue = (String) msg.obj;
				// The worker thread always sends START before END, and messages from one thread
				// are handled in order, so the dialog already exists here.
				mWeixinLoginDialog.hiddenDialog();
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.entry);
		mContext = this;
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
		api.registerApp("YOUR_WX_APP_ID");
		// handleIntent passes the SDK request or response to onReq or onResp, with this activity
		// as the handler.
		api.handleIntent(getIntent(), this);
		mAccountCtrl = TheApplication.mAccountController;
		
		//获取当前应用格式（适老版、正常版）
		if(StorageUtils.getDefaultMode(this) == StorageUtils.MODE_OLDER){
			mLeleMode = HeightManager.LELE_MODE.Parent;
		}else{
			mLeleMode = HeightManager.LELE_MODE.Children;
		}

		mHeightManager = TheApplication.mHeightManager;
		mFontManager = TheApplication.mFontManager;

		mButtonHeight = (int) mHeightManager.getLeleBottomHeight(mLeleMode);
		mFontSize = mFontManager.getLeleButtonSize(mLeleMode);
		mFontSizeHint = mFontManager.getLeleListHintSize(mLeleMode);
	
		// Icon height is 1.5 times the mode's icon height, truncated to an int; for example, 41
		// becomes 61.
		mIconHeight = (int)(mHeightManager.getLeleIconHeight(mLeleMode) * 1.5);
	
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return the newest intent rather than the launching one.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		switch (req.getType()) {
		default:
			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		// Holds a string resource id, which is turned into the toast text when errCode is not
		// ERR_OK.
		int result = 0;

		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			// 1: authorization response
			if (resp.getType() == 1) {
				result = R.string.errcode_success;
				// Token and user-info requests run on a separate thread, off the main thread.
				// Every UI effect goes back through mHandler.
				new Thread(new Runnable() {

					@Override
					public void run() {
						Message mMsg = new Message();
						mMsg.what = MSG_WX_LOGIN_START;
						mMsg.obj = getString(R.string.string_auth_login);
						mHandler.sendMessage(mMsg);

						final String code = ((SendAuth.Resp) resp).code;
						// 查看本地是否有open-id,access_token,refresh_token
						LocalSharedPreference lsp = new LocalSharedPreference(
								mContext);
						String access_token = lsp.getWeixinSp("wx_access_token");
						String refresh_token = lsp.getWeixinSp("wx_refresh_token");
						String open_id = lsp.getWeixinSp("wx_open_id");
						// A stored token or open id that is null or at most one character long
						// counts as absent, which leads to exchanging the authorization code.
						if (access_token == null || access_token.length() <= 1
								|| open_id == null || open_id.length() <= 1){
							//第一次登录获取access_token
							tokenBean = ChildendUtils.getWeiXinAccessToken("YOUR_WX_APP_ID","YOUR_WX_APP_SECRET", code, "authorization_code");
							// On failure the dialog-hide message is sent before the failure toast,
							// and return skips saving anything.
							if (tokenBean == null || tokenBean.getErrcode() != 0) {
								mMsg = new Message();
								mMsg.what = MSG_WX_LOGIN_END;
								mMsg.obj = open_id;
								mHandler.sendMessage(mMsg);
								mMsg = new Message();
								mMsg.what = MSG_RESULT_FAIL;
								mMsg.obj = getString(R.string.string_get_weixin_authority_fail);
								mHandler.sendMessage(mMsg);
								return;
							} else {
								     // These tokens are saved even if the user-info request that
								     // follows fails.
								     access_token = tokenBean
										.getAccess_token();
								    refresh_token = tokenBean
										.getRefresh_token();
									open_id = tokenBean
										.getOpenid();
								weiXinUserInfo = ChildendUtils.getWeixinUserinfo(
										access_token, open_id);
								// 将信息存入本地
								lsp.svaeWeixinSp(
										"wx_access_token",
										access_token);
								lsp.svaeWeixinSp(
										"wx_refresh_token",
										refresh_token);
								lsp.svaeWeixinSp(
										"wx_open_id",
										open_id);
							}

						} else {
							// 查看是否失效
							int checkResult = ChildendHttp
									.checkWeixinTokenValid(access_token, open_id);
							// A check result of 0 means the stored token is still usable; any
							// other value leads to a refresh.
							if (checkResult == 0) {
								// 获取用户信息
								weiXinUserInfo =  ChildendUtils.getWeixinUserinfo(
										access_token, open_id);
							} else {
								tokenBean = ChildendUtils.refreshWeixinToken(
										"YOUR_WX_APP_ID", "refresh_token", refresh_token);
								// If the refresh fails, the code falls back to exchanging the
								// authorization code. Only when that also fails does it report a
								// failure.
								if (tokenBean == null
										|| tokenBean.getErrcode() != 0) {
									// 重新授权
									tokenBean = ChildendUtils
											.getWeiXinAccessToken(
													"YOUR_WX_APP_ID",
													"YOUR_WX_APP_SECRET", code,
													"authorization_code");
									if (tokenBean == null
											|| tokenBean.getErrcode() != 0) {
										mMsg = new Message();
										mMsg.what = MSG_WX_LOGIN_END;
										mMsg.obj = open_id;
										mHandler.sendMessage(mMsg);
										mMsg = new Message();
										mMsg.what = MSG_RESULT_FAIL;
										mMsg.obj = getString(R.string.string_get_weixin_authority_fail);
										mHandler.sendMessage(mMsg);
										return;
									} else {
										access_token = tokenBean
												.getAccess_token();
										refresh_token = tokenBean
												.getRefresh_token();
										open_id = tokenBean
												.getOpenid();
										weiXinUserInfo = ChildendUtils
												.getWeixinUserinfo(access_token,
														open_id);
									}
								} else {
									//刷新token
									access_token = tokenBean
											.getAccess_token();
									refresh_token = tokenBean
											.getRefresh_token();
									open_id = tokenBean
											.getOpenid();
									weiXinUserInfo = ChildendUtils.getWeixinUserinfo(
											access_token, open_id);
								}
							}
							
							// 将信息存入本地
							lsp.svaeWeixinSp(
									"wx_access_token",
									access_token);
							lsp.svaeWeixinSp(
									"wx_refresh_token",
									refresh_token);
							lsp.svaeWeixinSp(
									"wx_open_id",
									open_id);
						}
						// 登录结束
						Message msgWxLoginEnd = new Message();
						msgWxLoginEnd.what = MSG_WX_LOGIN_END;
						msgWxLoginEnd.obj = open_id;
						mHandler.sendMessage(msgWxLoginEnd);

						// Success requires a non-null user info with errcode 0. Anything else
						// becomes the user-info failure toast.
						if (weiXinUserInfo != null
								&& weiXinUserInfo.getErrcode() == 0) {
							final String imageUrl = weiXinUserInfo.getHeadimgurl();
							mMsg = new Message();
							mMsg.what = MSG_RESULT_OK;
							mMsg.obj = weiXinUserInfo;
							mHandler.sendMessage(mMsg);
							lsp.svaeWeixinSp(
									"wx_nickname",
									weiXinUserInfo.getNickname());
							
							// The avatar is downloaded and saved on its own thread after the OK
							// message is sent, so the login result does not wait for the image.
							// The icon state is set to true only after saveFile returns.
							new Thread(new Runnable() {

								@Override
								public void run() {
									BitmapUtil.saveFile(
											BitmapUtil.getThridIconLogin(imageUrl),
											AppConstants.REGISTER_ICON_FILENAME);
									
									lsp.saveRegisterIconState(true);
								}
							}).start();
							
						}else{
							mMsg = new Message();
							mMsg.what = MSG_RESULT_FAIL;
							mMsg.obj = getString(R.string.string_get_usr_info_fail);
							mHandler.sendMessage(mMsg);

						}

					}
				}).start();
			} else if (resp.getType() == 2) {
				// 2: share response
				result = R.string.errcode_success;
				// A successful share response finishes right away without posting any message.
				this.finish();
			}
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = R.string.errcode_cancel;
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = R.string.errcode_deny;
			break;
		default:
			result = R.string.errcode_unknown;
			break;
		}

		// Each non-OK code ends in a toast of its string, followed by finish; for example,
		// ERR_USER_CANCEL shows errcode_cancel.
		if (BaseResp.ErrCode.ERR_OK != resp.errCode) {
			Message mMsg = new Message();
			mMsg.what = MSG_RESULT_FAIL;
			mMsg.obj = getString(result);
			mHandler.sendMessage(mMsg);
		}

	}
	

	@Override
	protected void onDestroy() {
		// The app is unregistered from the SDK before the activity's own teardown runs.
		api.unregisterApp();
		super.onDestroy();
	}
}
