/*
 * Shows the signed-in account's profile (nickname, gender, real name, points, role, phone, binding
 * status, cached address, avatar) and lets the user edit those fields. onCreate loads the account
 * from AccountManager, gets chatClient for the local account id, registers as its user listener
 * and logs it in if offline, then sizes the rows and fills the views. Edit screens report back
 * through onActivityResult, which hands changed fields to a background thread through
 * updateInfoInBackground. An avatar goes through a crop request (12 then 13), is uploaded with
 * chatClient.modifyUserInfo, and its outcome lands in a(int). Phone binding sends an SMS and waits
 * for a broadcast, which MyBroadcastReceiver turns into messages on handler.
 */
package com.eldevan.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.account.mms.SimCard;
import com.eldevan.account.mms.SimUtil;
import com.eldevan.account.mms.SmsSender;
import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.widget.CommonDialog;
import com.eldevan.common.widget.HappyTopBarView;
import com.eldevan.common.widget.ToastUtil;
import com.gotye.api.bean.GotyeUser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

public class MemberCenter extends BaseActivity implements com.gotye.api.f, com.gotye.api.j {
	protected HappyTopBarView topBar;
	/**
	 * Reloaded with getAccount(this, true) in onCreate and onActivityResult but with false in
	 * onResume; MyBroadcastReceiver also writes its mobile field.
	 */
	com.eldevan.common.account.AccountInfo userInfo = null;
	com.eldevan.common.widget.datetimepicker.DateTimePicker datePicker;
	SmsWaitThread smsThread = null;
	
	/**
	 * Loaded with the false flag; its id selects chatClient, builds chatUser, and names the cache
	 * file written when a pending card avatar upload succeeds.
	 */
	private com.eldevan.common.account.AccountInfo localAccount;
	private com.gotye.api.b_2 chatClient;
	private GotyeUser chatUser;
	
	private TextView headerView;
	private TextView levelView;
	TextView infoView;
	private TextView genderView;
	private TextView scoreView;
	private TextView ageView;
	private TextView realNameView;
	private TextView cityView;
	private TextView emailView;
	private TextView roleView;
	private TextView birthdayView;
	private TextView signView;
	private TextView zoneView;
	private TextView detailView;
	private TextView nicknameView;
	private TextView phoneView;
	private TextView titleView;
	TextView accountView;
	private TextView deviceView;
	private TextView bindStatusView;
	private TextView extraView;
	
	private com.eldevan.common.ui.UserMode roleType;
	
	protected RelativeLayout avatarLayout;
	protected RelativeLayout nameLayout;
	protected RelativeLayout nickLayout;
	protected RelativeLayout genderLayout;
	protected RelativeLayout birthLayout;
	protected RelativeLayout regionLayout;
	protected RelativeLayout realNameLayout;
	protected RelativeLayout emailLayout;
	protected RelativeLayout phoneLayout;
	protected RelativeLayout addressLayout;
	protected RelativeLayout bindLayout;
	protected RelativeLayout roleLayout;
	protected TextView hintView;
	protected TextView tipView;
	ImageView avatarView;
	CommonDialog avatarDialog;
	CommonDialog confirmDialog;
	CommonDialog bindDialog;
	SmsProgressDialog smsDialog;
	
	private boolean isLeleApp = false;
	int points;
	private boolean enterFromModelSelect = false;
	/** 地址缓存中读取的时间值 */
	long cacheTime = -1;
	CommonDialog genderDialog;
	/**
	 * Pixel text size from FontSizes for roleType; applied to the text views and passed to the
	 * progress dialogs.
	 */
	int textSize;
	private int marginSize;
	com.eldevan.common.account.AccountManager accountManager;
	private UploadProgressDialog progressDialog;
	/**
	 * Holds the newly picked image from request 13 until a(int) reports the upload result; success
	 * hands it to avatarView and drops the reference without recycling, failure recycles it.
	 */
	Bitmap avatarBitmap;
	private Boolean avatarChanged = false;
	/**
	 * Created near the end of onCreate; sendBindSms and MyBroadcastReceiver post messages to it,
	 * so it must be set before either runs.
	 */
	Handler handler = null;
	/**更新用户头像的标识*/
    public static String updateAvatarAction = "update_avatar";
	/**
	 * Null whenever no receiver is registered, which lets setBindReceiverEnabled register at most
	 * once and unregister only what it registered.
	 */
	private MyBroadcastReceiver bindReceiver = null;
	private int baseSize;
	private com.eldevan.account.login.LoginHelper loginHelper;
	
	/**
	 * Static and holding the activity only weakly, so a registered receiver does not keep a
	 * destroyed activity in memory; if the activity is already gone the broadcast is ignored.
	 */
	public static class MyBroadcastReceiver extends BroadcastReceiver {
		private WeakReference<MemberCenter> centerRef = null;
		public MyBroadcastReceiver(MemberCenter obj) {
			centerRef = new WeakReference<MemberCenter>(obj);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
	    	MemberCenter obj = centerRef.get();
	    	if (obj != null) {
				// A missing "type" extra defaults to 51, which falls to the last branch and posts
				// message 6. Type 50 stores the "mobile" extra and posts message 1 carrying it;
				// type 52 posts message 8.
				int type = intent.getIntExtra("type", 51);
				if (type == 50) {
					String mobile = intent.getStringExtra("mobile");
					// The number is written to the account copy before the message is posted, so
					// code that runs for message 1 and reads userInfo.mobile sees the new value.
					obj.userInfo.mobile = mobile;
					Message msg = obj.handler.obtainMessage(1);
					msg.obj = mobile;
					obj.handler.sendMessage(msg);
				} else if (type == 52) {
					obj.handler.sendEmptyMessage(8);
				} else {
					obj.handler.sendEmptyMessage(6);
				}
	    	} // end if (obj != null)
		}
	};
	
	/**更新页面上显示的角色名称*/
	private void updateRoleText(){
		// Called from onCreate and after results for requests 1 and 4; roles 0 to 3 pick a string,
		// and any other value leaves the previous text unchanged.
		switch (userInfo.role) {
		case 0:
			roleView.setText(R.string.role_name_0);
			break;
		case 1:
			roleView.setText(R.string.role_name_1);
			break;
		case 2: 
			roleView.setText(R.string.role_name_2);
			break;
		case 3:
			roleView.setText(R.string.role_name_3);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Built during construction with this activity and attached only to phoneLayout.
	 */
	private View.OnClickListener clickListener = new PhoneClickListener(this);

	/**
	 * 在后台线程更新用户资料
	 *
	 */
	final void updateInfoInBackground(final int sex, final int birthStatus, final String nickname, final String realname, final String cityName){
		// Starts a new thread for every call. Callers pass -1 or null for fields they leave
		// unchanged, e.g. a nickname edit calls (-1, -1, name, null, null). The task constructor
		// takes birthStatus before sex, the reverse of this method's parameter order.
		new Thread(new UpdateInfoTask(this, birthStatus, sex, nickname, realname, cityName)).start();
	}
	
	/**
	 * Safe to call repeatedly in either direction: sendBindSms turns it on before sending, and
	 * onDestroy turns it off.
	 */
	private void setBindReceiverEnabled(boolean enable) {
		Log.d("AccMCenter", "reg one kye=" + enable);
		if (enable) {
			if (bindReceiver == null) {
				bindReceiver = new MyBroadcastReceiver(MemberCenter.this);
				IntentFilter filter = new IntentFilter("action.bind.phone.result");
				registerReceiver(bindReceiver, filter);
			}
		} else {
			if (bindReceiver != null) {
				unregisterReceiver(bindReceiver);
				bindReceiver = null;
			}
		}
	}
	
	/**
	 * 根据登录用户手机绑定状况更新用户中心页面
	 *
	 */
	final void updateMobileView(){
		// A bound number must have at least five characters. Only its first five are kept,
		// followed by six stars: "12345678901" becomes "12345******".
		if(userInfo.isMobileBound()){
			phoneView.setText(new StringBuilder("").append(userInfo.mobile.substring(0,5)).append("******").toString());
			phoneView.setCompoundDrawables(null, null, null, null);
		}else{
			// setCompoundDrawables draws with the bounds already set on the drawable, so the
			// warning icon is first given a square of bind_icon_size on each side.
			int side = (int) this.getResources().getDimension(R.dimen.bind_icon_size);
			Drawable drawable = this.getResources().getDrawable(R.drawable.bind_warning_icon);
			drawable.setBounds(0, 0, side, side);
			phoneView.setCompoundDrawables(drawable, null, null, null);
			phoneView.setText(R.string.not_set);
		}
	}
	
	/**
	 * 从缓存中刷新头像
	 *
	 */
	private void refreshAvatar(){
		Bitmap bm = null;
		// While a card avatar upload is pending, the image cached under FamilyCard.userId is
		// shown; otherwise the one cached under the account's own id.
		if (loginHelper.hasPendingCardAvatar()) {
			bm = com.eldevan.common.image.BitmapCache.load(MemberCenter.this
					, new StringBuilder("").append(FamilyCard.userId).append(".png").toString()
					);
		} else {
			bm = com.eldevan.common.image.BitmapCache.load(MemberCenter.this
					, new StringBuilder("").append(userInfo.id).append(".png").toString()
					);
		}
		avatarView.setImageBitmap(bm);
	}
	
	/**
	 * 回收本地头像图片资源
	 *
	 */
	private void recycleAvatarBitmap(){
		// The recycled check avoids recycling twice, and clearing the field stops later code from
		// reusing a recycled bitmap.
		if(avatarBitmap != null && !avatarBitmap.isRecycled()){
			avatarBitmap.recycle();
			avatarBitmap = null;
		}
	}
	
	/**
	 * 绑定或重新绑定手机号的提示框
	 */
	void showBindPhoneDialog() {
		if (!com.eldevan.common.network.NetworkUtil.isAvailable(this)) {
			ToastUtil.show(this, getString(R.string.network_unavailable));
		} else {
			CommonDialog dialog = new CommonDialog(this);
			// A non-empty stored mobile selects the rebind wording and listener; a null or empty
			// one selects the first-bind wording.
			if (userInfo.mobile != null && userInfo.mobile.length() > 0) {
				dialog.setTitle(R.string.dialog_notice_title);
				dialog.setMessage(R.string.rebind_phone_message);
				dialog.setButtonText(R.string.button_confirm);
				dialog.setOnDialogClickListener(new RebindPhoneListener(this));
			} else {
				dialog.setTitle(R.string.bind_phone_title);
				dialog.setMessage(R.string.bind_phone_message);
				dialog.setButtonText(R.string.button_bind);
				dialog.setOnDialogClickListener(new BindPhoneListener(this));
			}
		}
	}
	
	void updateBirthInfo(int birthStatus, String nickname, String cityName) {
		updateInfoInBackground(-1, birthStatus, nickname, null, cityName);
	}
	
	/**
	 * The dialog is built once and kept, so message only takes effect on the first call; later
	 * calls show the old text again.
	 */
	void showSmsDialog(String message) {
		if (smsDialog != null) {
			smsDialog.dialog.show();
		} else {
			smsDialog = new SmsProgressDialog(this, textSize, message);
			smsDialog.dialog.show();
		}
	}
	
	/**
	 * 发送短信以绑定或重新绑定手机号
	 */
	void sendBindSms(String content) {
		Log.d("AccMCenter", "send sms to bind/reBind");
		// Without a SIM it only shows a toast, so no receiver or wait thread is started. With one,
		// it posts message 0, registers the result receiver before sending so the reply broadcast
		// cannot arrive unheard, sends through the first SIM's slot (or -1 if the list is empty),
		// and then starts SmsWaitThread.
		if (SimUtil.hasSimCard(this)) {
			handler.sendEmptyMessage(0);
			setBindReceiverEnabled(true);
			List<SimCard> simCards = SimUtil.getSimCards(this);
			SmsSender.send(this, 3, "clientid", simCards.size() > 0 ? simCards.get(0).slot : -1, content);
			smsThread = new SmsWaitThread(this);
			smsThread.start();
		} else {
			ToastUtil.show(this, R.string.sms_unavailable);
		}
	}
	
	void dismissSmsDialog() {
		if (smsDialog != null) {
			smsDialog.dialog.dismiss();
		}
	}
	
	void showAvatarDialog() {
		if (avatarDialog != null) {
			avatarDialog.show();
		} else {
			avatarDialog = new CommonDialog(this);
			avatarDialog.setTitle(R.string.avatar_dialog_title);
			avatarDialog.setItems(R.array.avatar_sources);
			avatarDialog.setOnDialogClickListener(new AvatarSourceListener(this));
		}
	}
	
	void showGenderDialog() {
		if (genderDialog != null) {
			genderDialog.show();
		} else {
			genderDialog = new CommonDialog(this);
			genderDialog.setTitle(R.string.gender_dialog_title);
			// Preselects item 1 when gender is 0 and item 0 for any other value.
			genderDialog.setSingleChoiceItems(R.array.gender_options, userInfo.gender == 0 ? 1 : 0);
			genderDialog.setOnDialogClickListener(new GenderSelectListener(this));
		}
	}
	
	void showConfirmDialog() {
		if (confirmDialog != null) {
			confirmDialog.show();
		} else {
			confirmDialog = new CommonDialog(this);
			confirmDialog.setTitle(R.string.dialog_notice_title);
			confirmDialog.setMessage(R.string.confirm_message);
			confirmDialog.setButtonText(R.string.button_confirm);
			confirmDialog.setOnDialogClickListener(new ConfirmDialogListener(this));
		}
	}
	
	/**
	 * Handles the avatar upload result, where errCode 0 means success. A pending card avatar
	 * always clears its flag. On success the card image is copied under localAccount.id, shown,
	 * and the method returns; on failure it falls through to the own-avatar branch.
	 */
	@Override
	public final void a(int errCode) {
		if (progressDialog != null) {
			progressDialog.dialog.dismiss();
		}
		//更新亲情卡上传头像
		com.eldevan.account.login.LoginHelper loginHelper = new com.eldevan.account.login.LoginHelper(MemberCenter.this);
		if (loginHelper.hasPendingCardAvatar()) {
			loginHelper.setPendingCardAvatar(false);
			if (errCode == 0) {
				Bitmap coppedIcon = com.eldevan.common.image.BitmapCache.load(MemberCenter.this
						, new StringBuilder("").append(FamilyCard.userId).append(".png").toString());
				
				com.eldevan.common.image.BitmapCache.save(MemberCenter.this, coppedIcon, localAccount.id, com.eldevan.common.image.ImageType.png);
				Bitmap bm = com.eldevan.common.image.BitmapCache.load(MemberCenter.this
						, new StringBuilder("").append(localAccount.id).append(".png").toString()
						);
				avatarView.setImageBitmap(bm);
				return;
			}
		}
		//更新本账号上传的头像
		if (errCode == 0) {
			// On success the bitmap goes to the view and to the cache under userInfo.id, and
			// avatarChanged records that the avatar changed.
			ToastUtil.show(MemberCenter.this, getString(R.string.avatar_upload_success));
			avatarView.setImageBitmap(avatarBitmap);
			avatarChanged = true;
			com.eldevan.common.image.BitmapCache.save(MemberCenter.this, avatarBitmap, userInfo.id, com.eldevan.common.image.ImageType.png);
			// Only the reference is dropped, not the bitmap, because avatarView is now drawing it.
			avatarBitmap = null;
		} else {
			// On failure, an offline chatClient is logged in again instead of showing the error
			// code; onLogin then resubmits any pending card avatar.
			recycleAvatarBitmap();
			if(!chatClient.isOnline()){
				ToastUtil.show(MemberCenter.this, getString(R.string.chat_reconnecting));
				chatClient.login(null);
			}else{
				ToastUtil.show(MemberCenter.this, new StringBuilder("").append(getString(R.string.avatar_upload_failed)).append(errCode).toString());
			}
		}
	}

	/**
	 * When the user record carries a non-empty icon path, AvatarDownloadHandler is asked to
	 * download it; an IOException is only printed, and the current avatar stays in place.
	 */
	@Override
	public final void a(String arg0, GotyeUser arg1, int arg2) {
		// 下载用户头像
		if(arg1.getUserIcon()!=null && arg1.getUserIcon().length() != 0) {
			try {
				chatClient.downloadRes(arg1.getUserIcon(), null, new AvatarDownloadHandler(this));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Every result first reloads userInfo. Requests 4 (only with RESULT_OK) and 1 refresh points
	 * and role without needing a network. All other requests show a toast and stop when no network
	 * is available. super.onActivityResult is reached only in the last branch.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		userInfo = accountManager.getAccount(this, true);
		if (requestCode == 4) {
			if (resultCode == RESULT_OK) {
				scoreView.setText(String.valueOf(userInfo.points));
				updateRoleText();
			}
		} else if (requestCode == 1) {
			scoreView.setText(String.valueOf(userInfo.points));
			updateRoleText();
		} else if (!com.eldevan.common.network.NetworkUtil.isAvailable(getApplicationContext())) {
			ToastUtil.show(getApplicationContext(), R.string.no_network);
		} else {
			// Both the nickname (2) and real name (5) editors return their text in the "realname"
			// extra; a null extra changes nothing.
			if(requestCode == 2){// 修改用户昵称
				if(resultCode == RESULT_OK){
					if (data != null) {
						String temp = data.getStringExtra("realname");
						if(temp != null){
							nicknameView.setText(temp);
							updateInfoInBackground(-1,-1,temp,null, null);
						}
					}
				}
			}else if (requestCode == 5) {
				if (resultCode == RESULT_OK) {
					if (data != null) {
						String temp = data.getStringExtra("realname");
						if (temp != null) {
							realNameView.setText(temp);
							updateInfoInBackground(-1, -1, null, temp, null);
						}
					}
				}
			}else if(requestCode == 3){
				if(data != null){
					int temp = data.getIntExtra("index", -1);
					// A missing "index" extra reads as -1; nothing is redrawn or saved unless the
					// index differs from the stored iconIndex.
					if(temp != userInfo.iconIndex){
						refreshAvatar();
						updateInfoInBackground(temp, -1, null, null, null);
					}
				}
			}else {// 修改用户头像
				if (resultCode == RESULT_OK) {
					switch (requestCode) {
					case 12: {
						// Without result data, the image is read from usericon.jpg in the external
						// storage root instead.
						Uri uri = data != null
								? data.getData()
								:Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "usericon.jpg"));
						// Asks for a 1:1 crop scaled to 128x128 JPEG, with return-data set so the
						// bitmap can come back in the "data" extra; the crop result returns as
						// request 13.
						Intent intent = new Intent("com.android.camera.action.CROP");
						intent.setDataAndType(uri , "image/*");
						intent.putExtra("crop", "true");
						intent.putExtra("aspectX", 1);
						intent.putExtra("aspectY", 1);
						intent.putExtra("outputX", 128);
						intent.putExtra("outputY", 128);
						intent.putExtra("outputFormat", "JPEG");
						intent.putExtra("noFaceDetection", true);
						intent.putExtra("return-data", true);
						startActivityForResult(intent, 13);
					}
						break;
					case 13:
						if (progressDialog == null) {
							progressDialog = new UploadProgressDialog(MemberCenter.this, textSize, getString(R.string.avatar_uploading));
						}
						progressDialog.dialog.show();
						// This case reads data without a null check, so the crop result must carry
						// an Intent.
						Uri uri = data.getData();
						recycleAvatarBitmap();
						if (uri != null) {
							// The bitmap is first decoded from the returned Uri's file path; if
							// that yields nothing, the "data" extra bitmap is used.
							avatarBitmap = BitmapFactory.decodeFile(uri.getPath());
						}
						if (avatarBitmap == null) {
							Bundle bundle = data.getExtras();
							if (bundle != null) {
								avatarBitmap = (Bitmap) bundle.get("data");
								//转化为byte数组
								ByteArrayOutputStream baos = new ByteArrayOutputStream();
								if (avatarBitmap != null) {
									avatarBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
								}
							}
						}
						// Only a decoded bitmap is uploaded; its outcome arrives in a(int).
						if (avatarBitmap != null) {
							chatClient.modifyUserInfo(chatUser, avatarBitmap);
						}
						break;
					default:
						break;
					}
				}
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
	
	/**
	 * When opened from the mode-selection flow, going back launches YoungMainActivity in the
	 * com.eldevan.lele package by explicit class name before this activity finishes.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (enterFromModelSelect) {
			Intent intent = new Intent();
			intent.setClassName("com.eldevan.lele", "com.eldevan.lele.YoungMainActivity");
			startActivity(intent);
		}
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters here. A null account or a null chatClient finishes the activity before
		// any view is bound, and handler is assigned only near the end of this method.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_center);
		
		Intent intent = getIntent();
		enterFromModelSelect = intent.getBooleanExtra("isEnterFromModelSelect", false);
		loginHelper = new com.eldevan.account.login.LoginHelper(MemberCenter.this);

		accountManager = com.eldevan.common.account.AccountManager.getInstance(MemberCenter.this);
		userInfo = accountManager.getAccount(this, true);
		if (userInfo == null) {
			ToastUtil.show(this, R.string.account_load_failed);
			finish();
			return;
		}
		localAccount = com.eldevan.common.account.AccountManager.getInstance(this).getAccount(MemberCenter.this, false);
		chatClient = com.gotye.api.a_2.a().a(localAccount.id);
		if (chatClient == null) {
			ToastUtil.show(MemberCenter.this, R.string.account_load_failed);
			finish();
			return;
		}
		chatUser = new GotyeUser(localAccount.id);
		chatClient.addUserListener(MemberCenter.this);
		// Logs chatClient in only if it is offline; the result reaches onLogin because this
		// activity was just added as a listener.
		if (!chatClient.isOnline()) {
			chatClient.login(null);
		}
		
		topBar = (HappyTopBarView) findViewById(R.id.top_bar);
		topBar.setLeftVisible(false);
		topBar.setRightVisible(false);
		topBar.setTitle(R.string.member_center_title);
		topBar.setOnTopBarClickListener(new TopBarListener(this));
		
		// Inside the com.eldevan.lele package the phone, bind, role and birthday rows are hidden,
		// and the real-name row is made visible only outside it.
		isLeleApp = MemberCenter.this.getPackageName().equals("com.eldevan.lele");
		if (com.eldevan.common.AppMode.current() == com.eldevan.common.AppMode.CHILDREN) {
			roleType = com.eldevan.common.ui.UserMode.Children;
		} else {
			roleType = com.eldevan.common.ui.UserMode.Parent;
		}
		
		// Row heights come from the item height for the current mode. For a baseSize of 100, the
		// avatar row is 150, the avatar image is 120 by 120, and every other row is 100.
		baseSize = (int) com.eldevan.common.ui.UiSizes.getInstance(MemberCenter.this).getItemHeight(roleType);
		textSize = com.eldevan.common.ui.FontSizes.getInstance(MemberCenter.this).getTextSize(roleType);
		marginSize = com.eldevan.common.ui.UiSizes.getInstance(MemberCenter.this).getMargin(roleType);
		
		points = userInfo.points;
		
		avatarLayout     = (RelativeLayout) findViewById(R.id.avatar_layout);
		headerView       = (TextView) findViewById(R.id.header_text);
		avatarView	   	 = (ImageView) findViewById(R.id.avatar_image);
		nameLayout    	 = (RelativeLayout) findViewById(R.id.name_layout);
		signView    	 = (TextView) findViewById(R.id.sign_text);
		nicknameView    	 = (TextView) findViewById(R.id.nickname_text);
		nickLayout       = (RelativeLayout) findViewById(R.id.nick_layout);
		ageView   		 = (TextView) findViewById(R.id.age_text);
		infoView         = (TextView) findViewById(R.id.info_text);
		genderLayout     = (RelativeLayout) findViewById(R.id.gender_layout);
		titleView        = (TextView) findViewById(R.id.title_text);
		genderView       = (TextView) findViewById(R.id.gender_text);
		birthLayout      = (RelativeLayout) findViewById(R.id.birth_layout);
		birthdayView     = (TextView) findViewById(R.id.birthday_text);
		roleView         = (TextView) findViewById(R.id.role_text);
		regionLayout     = (RelativeLayout) findViewById(R.id.region_layout);
		emailView        = (TextView) findViewById(R.id.email_text);
		realNameView     = (TextView) findViewById(R.id.real_name_text);
		realNameLayout     = (RelativeLayout) findViewById(R.id.real_name_layout);
		cityView         = (TextView) findViewById(R.id.city_text);
		scoreView        = (TextView) findViewById(R.id.score_text);
		emailLayout      = (RelativeLayout) findViewById(R.id.email_layout);
		levelView        = (TextView) findViewById(R.id.level_text);
		phoneLayout      = (RelativeLayout) findViewById(R.id.phone_layout);
		detailView       = (TextView) findViewById(R.id.detail_text);
		phoneView        = (TextView) findViewById(R.id.phone_text);
		addressLayout    = (RelativeLayout) findViewById(R.id.address_layout);
		zoneView         = (TextView) findViewById(R.id.zone_text);
		accountView      = (TextView) findViewById(R.id.account_text);
		bindLayout       = (RelativeLayout) findViewById(R.id.bind_layout);
		deviceView       = (TextView) findViewById(R.id.device_text);
		bindStatusView   = (TextView) findViewById(R.id.bind_status_text);
		roleLayout       = (RelativeLayout) findViewById(R.id.role_layout);
		extraView        = (TextView) findViewById(R.id.extra_text);
		hintView         = (TextView) findViewById(R.id.hint_text);
		tipView          = (TextView) findViewById(R.id.tip_text);
		
		// 在该包名下隐藏部分设置项
		if (isLeleApp) {
			phoneLayout.setVisibility(View.GONE);
			bindLayout.setVisibility(View.GONE);
			roleLayout.setVisibility(View.GONE);
			birthLayout.setVisibility(View.GONE);
		}
		avatarLayout.getLayoutParams().height = (int) (baseSize * 1.5);
		nameLayout.getLayoutParams().height = baseSize;
		genderLayout.getLayoutParams().height = baseSize;
		birthLayout.getLayoutParams().height = baseSize;
		regionLayout.getLayoutParams().height = baseSize;
		realNameLayout.getLayoutParams().height = baseSize;
		nickLayout.getLayoutParams().height = baseSize;
		emailLayout.getLayoutParams().height = baseSize;
		phoneLayout.getLayoutParams().height = baseSize;
		addressLayout.getLayoutParams().height = baseSize;
		bindLayout.getLayoutParams().height = baseSize;
		roleLayout.getLayoutParams().height = baseSize;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) avatarView.getLayoutParams();
		params.height = (int) (baseSize * 1.2);
		params.width = (int) (baseSize * 1.2);
		
		// Sizes are in raw pixels; the tip and hint use 0.8 of textSize, so 30 px becomes 24 px.
		tipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(textSize * 0.8));
		hintView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(textSize * 0.8));
		headerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		signView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		ageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		birthdayView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		cityView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		detailView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		zoneView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		emailView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		deviceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		extraView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		levelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		nicknameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		infoView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		genderView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		roleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		scoreView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		phoneView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		accountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		bindStatusView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		
		//加载缓存中居住地址信息
		String address = userInfo.addressKey;
		if(address != null && address.length() > 0){
			// The cache entry keyed by addressKey holds the display text in slot 0 and a Long time
			// value in slot 1; unboxing slot 1 means it must be present whenever addressKey is
			// set.
			String temp = (String)com.eldevan.common.cache.CacheUtil.get(MemberCenter.this, address, 0);
			infoView.setText(temp);
			cacheTime = ((Long) com.eldevan.common.cache.CacheUtil.get(MemberCenter.this, address, 1)).longValue();
		}else{
			infoView.setText(R.string.not_set);
		}
		
		nickLayout.setOnClickListener(new NickClickListener(this));
		
		avatarLayout.setOnClickListener(new AvatarClickListener(this));
		
		nameLayout.setOnClickListener(new NameClickListener(this));
		if (userInfo.nickname != null && userInfo.nickname.length() > 0) {
			nicknameView.setText(userInfo.nickname);
		}else{
			nicknameView.setText(R.string.nickname_not_set);
		}
		// Gender 0 shows gender_name_0; any other value shows gender_name_1.
		if (userInfo.gender == 0) {
			genderView.setText(R.string.gender_name_0);
		} else {
			genderView.setText(R.string.gender_name_1);
		}
		genderLayout.setOnClickListener(new GenderClickListener(this));
		if(!isLeleApp){
			realNameLayout.setVisibility(View.VISIBLE);
			findViewById(R.id.real_name_divider).setVisibility(View.VISIBLE);
		}
		realNameLayout.setOnClickListener(new RealNameClickListener(this));
		scoreView.setText(String.valueOf(userInfo.points));
		birthLayout.setOnClickListener(new BirthClickListener(this));
		updateRoleText();
		if (userInfo.realName != null) {
			realNameView.setText(userInfo.realName);
		}
		regionLayout.setOnClickListener(new RegionClickListener(this));
		phoneLayout.setOnClickListener(clickListener);
		updateMobileView();
		accountView.setText(userInfo.id);
		bindLayout.setOnClickListener(new BindClickListener(this));
		roleLayout.setOnClickListener(new RoleClickListener(this));
		handler = new MemberCenterHandler(this);
		
		// Shows the bind prompt at most once per stored flag. It appears only if the prompt was
		// never shown and either the account or the mobile is unbound, and the flag is marked at
		// once, whatever the user then chooses.
		com.eldevan.account.login.LoginHelper bindPromptHelper = new com.eldevan.account.login.LoginHelper(MemberCenter.this);
		if (!bindPromptHelper.isBindPromptShown()) {
			if (!(userInfo.isAccountBound() && userInfo.isMobileBound())) {
				if (bindDialog != null) {
					bindDialog.show();
				} else {
					bindDialog = new CommonDialog(MemberCenter.this);
					bindDialog.setTitle(R.string.bind_prompt_title);
					bindDialog.setMessage(R.string.bind_prompt_message);
					bindDialog.setButtonText(R.string.bind_prompt_button);
					bindDialog.setOnDialogClickListener(new BindPromptListener(this));
				}
				bindPromptHelper.markBindPromptShown();
			}
		}
		Log.d("AccMCenter", "MemberCenter oncreate");
		int iconIndex = userInfo.iconIndex;
		refreshAvatar();
	}
	
	/**
	 * Unregisters the bind receiver and removes every user listener so chatClient no longer calls
	 * back into a destroyed activity, then recycles any image still waiting for its upload result.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		setBindReceiverEnabled(false);
		if (this.chatClient != null) {
			this.chatClient.removeAllUserListener();
		}
		if(avatarBitmap != null && !avatarBitmap.isRecycled()){
			avatarBitmap.recycle();
		}
	}

	/**
	 * Ignores the login code. If a card avatar is still pending, the FamilyCard image is submitted
	 * again; a(int) is where the pending flag gets cleared.
	 */
	@Override
	public void onLogin(String name, String password, int code) {
		com.eldevan.account.login.LoginHelper loginHelper = new com.eldevan.account.login.LoginHelper(MemberCenter.this);
		if (loginHelper.hasPendingCardAvatar()) {
			chatClient.modifyUserInfo(chatUser, com.eldevan.common.image.BitmapCache.load(MemberCenter.this, new StringBuilder("").append(FamilyCard.userId).append(".png").toString()));
		}
	}
	
	/**
	 * Reloads the account with the false flag each time the screen returns to the front, so the
	 * binding row reflects any change made elsewhere.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		userInfo = accountManager.getAccount(this, false);
		if(!userInfo.isAccountBound()){
			// The icon needs explicit bounds because setCompoundDrawables does not measure it; the
			// bound branch clears the icon again.
			int side = (int) this.getResources().getDimension(R.dimen.bind_icon_size);
			Drawable drawable = this.getResources().getDrawable(R.drawable.bind_warning_icon);
			drawable.setBounds(0, 0, side, side);
			bindStatusView.setCompoundDrawables(drawable, null, null, null);
			bindStatusView.setText(R.string.not_set);
		}else{
			bindStatusView.setText(new StringBuilder("(").append(getString(R.string.bound_account_type)).append(")").append(getString(R.string.bound_label)));
			bindStatusView.setCompoundDrawables(null, null, null, null);
		}
	}

	@Override
	public void onLogout(String name, String password, int code) {
	}
}// end class
