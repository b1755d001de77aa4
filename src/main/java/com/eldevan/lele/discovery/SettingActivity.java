/*
 * Builds the main settings menu. onCreate derives the text size and row height from the storage
 * mode, initTitle wires the back control, and initView labels and sizes each row and sets this
 * activity as its click listener. onClick dispatches on the view id: mode select restarts
 * WelcomeAbstract with the opposite mode, four rows open shared sub-screens whose variant is
 * chosen by a string extra, feedback goes through the Umeng agent, about opens a shared screen
 * filled with this app's branding, and clear cache empties the cache folder and refreshes the
 * shown size. The last row either opens a logout confirmation, which wipes local user data and
 * restarts at the account screen in a fresh task, or opens login when the user is not logged in.
 */
package com.eldevan.lele.discovery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.eldevan.account.MainSelectLogin;
import com.eldevan.common.StorageUtils;
import com.eldevan.common.account.AccountController;
import com.eldevan.common.ui.AboutActivity;
import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.HappyTopBarView;
import com.eldevan.common.widget.LeleDialog;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.common.widget.setting.SettingView;
import com.eldevan.lele.ChildSharedPreference;
import com.eldevan.lele.ChildendConstant;
import com.eldevan.lele.Event;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.WelcomeAbstract;
import com.eldevan.lele.account.AccountMainActivity;
import com.eldevan.lele.database.GroupDBHelper;
import com.eldevan.lele.database.MessageDBHelper;
import com.eldevan.lele.remind.util.AlarmDBHelper;
import com.eldevan.lele.utils.CommonUtil;
import com.eldevan.lele.utils.DataCleanManager;
import com.umeng.fb.FeedbackAgent;

import de.greenrobot.event.EventBus;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Extra key under which true is passed to WelcomeAbstract to mark that launch as coming from
	 * settings.
	 */
	public static String FROMSETTING;
	private SettingView mLeleModelSelect;
	private SettingView mNewMsgRemind;
	private SettingView mNoDistruvbModel;
	private SettingView mLeleChat;
	private SettingView mSettingCommon;
	private SettingView mAccountAndSafety;
	private SettingView mGiveFeedbackRela;
	private SettingView mAboutApk;
	private SettingView mClearCache;
	private SettingView mExitLele;
	/**
	 * Title text size for the current mode; it is applied to every row and to the cache-size state
	 * text.
	 */
	private int textSize;
	private AccountController mAccountCtrl;
	private LeleDialog mQuitDialog;
	private ChildSharedPreference mChildSharedPreference;
	private HeightManager.LELE_MODE mLeleMode;
	/**
	 * One row height shared by all rows, taken from the message-list height for the current mode.
	 */
	private int mItemHeight;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_activity);
		mAccountCtrl = TheApplication.mAccountController;
		mChildSharedPreference = TheApplication.mSharedPreference;
		// Young storage mode selects Children sizing, and any other mode selects Parent.
		if (StorageUtils.getDefaultMode(this) == StorageUtils.MODE_YOUNG) {
			mLeleMode = HeightManager.LELE_MODE.Children;
		} else {
			mLeleMode = HeightManager.LELE_MODE.Parent;
		}
		textSize = TheApplication.mFontManager.getLeleListTitleSize(mLeleMode);
		// The cast truncates any fractional height to whole pixels.
		mItemHeight = (int)TheApplication.mHeightManager.getLeleMsgListHeight(mLeleMode);
		initTitle();
		initView();
	}

	private void initView() {
		// Each row follows the same steps: take the view, fix its height, set its label, register
		// the click listener and apply the text size.
		mLeleModelSelect = (SettingView) findViewById(R.id.lele_model_select);
		mLeleModelSelect.getLayoutParams().height = mItemHeight;
		mLeleModelSelect.setText(R.string.settings_skin_modeselect);
		mLeleModelSelect.setOnClickListener(this);
		mLeleModelSelect.setTextSize(textSize,0);
		
		mNewMsgRemind = (SettingView) findViewById(R.id.new_msg_remind);
		mNewMsgRemind.getLayoutParams().height = mItemHeight;
		mNewMsgRemind.setText(R.string.new_msg_remind);
		mNewMsgRemind.setOnClickListener(this);
		mNewMsgRemind.setTextSize(textSize,0);
		
		mNoDistruvbModel = (SettingView) findViewById(R.id.no_distruvb_model);
		mNoDistruvbModel.getLayoutParams().height = mItemHeight;
		mNoDistruvbModel.setText(R.string.no_distruvb);
		mNoDistruvbModel.setOnClickListener(this);
		mNoDistruvbModel.setTextSize(textSize,0);
		
		mLeleChat = (SettingView) findViewById(R.id.lele_chat);
		mLeleChat.getLayoutParams().height = mItemHeight;
		mLeleChat.setText(R.string.lele_chat_setting);
		mLeleChat.setOnClickListener(this);
		mLeleChat.setTextSize(textSize,0);
		
		mSettingCommon = (SettingView) findViewById(R.id.setting_common);
		mSettingCommon.getLayoutParams().height = mItemHeight;
		mSettingCommon.setText(R.string.setting_common);
		mSettingCommon.setOnClickListener(this);
		mSettingCommon.setTextSize(textSize,0);
		
		mAccountAndSafety = (SettingView) findViewById(R.id.account_and_safety);
		mAccountAndSafety.getLayoutParams().height = mItemHeight;
		mAccountAndSafety.setText(R.string.account_and_safety);
		mAccountAndSafety.setOnClickListener(this);
		mAccountAndSafety.setTextSize(textSize,0);
		
		mGiveFeedbackRela = (SettingView) findViewById(R.id.give_feedback_rela);
		mGiveFeedbackRela.getLayoutParams().height = mItemHeight;
		mGiveFeedbackRela.setText(R.string.user_feedback);
		mGiveFeedbackRela.setOnClickListener(this);
		mGiveFeedbackRela.setTextSize(textSize,0);
		
		mAboutApk = (SettingView) findViewById(R.id.about_apk_rela);
		mAboutApk.getLayoutParams().height = mItemHeight;
		mAboutApk.setText(R.string.app_about);
		mAboutApk.setOnClickListener(this);
		mAboutApk.setTextSize(textSize,0);
		
		mClearCache = (SettingView) findViewById(R.id.clear_cache);
		mClearCache.getLayoutParams().height = mItemHeight;
		mClearCache.setText(R.string.clear_cache);
		mClearCache.setOnClickListener(this);
		mClearCache.setTextSize(textSize,0);
		// The cache row also shows an arrow and a state text holding the cache size.
		mClearCache.setArrowVisiliable(View.VISIBLE);
		mClearCache.setStateTextSize(textSize);
		// The size is computed once, on the main thread, when the view is built; after that it is
		// refreshed only by clearCache.
		mClearCache.setStateText(getCacheSize());
		
		mExitLele = (SettingView) findViewById(R.id.exit_lele);
		mExitLele.getLayoutParams().height = mItemHeight;
		// The label reflects the login state at creation; onClick checks the login state again
		// when the row is tapped.
		if (CommonUtil.isLogin(this)) {
			mExitLele.setText(R.string.exit_lele);
		} else {
			mExitLele.setText(R.string.login);
		}
		mExitLele.setOnClickListener(this);
		mExitLele.setTextSize(textSize,0);
	}

	private void initTitle() {
		HappyTopBarView mTitle = (HappyTopBarView) findViewById(R.id.setting_titleView);
		mTitle.setLeftTextViewVisible(true);
		mTitle.setLeftText(R.string.setting);
		mTitle.setRightAddRelaVisible(false);
		mTitle.setRightSearchRelaVisible(false);
		mTitle.setOnLeftImageClickListener(new HappyTopBarView.OnLeftImageClickListener() {

			@Override
			public void onLeftImageClickListener() {
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only delegates; no launch from this screen asks for a result.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lele_model_select:
			// The target mode is the opposite of the stored one. For example, a stored MODE_YOUNG
			// launches WelcomeAbstract with MODE_OLD, and any other stored value launches it with
			// MODE_YOUNG.
			int mode = mChildSharedPreference.getMode();
			Intent intent = new Intent();
			intent.setClass(this, WelcomeAbstract.class);
			intent.putExtra(FROMSETTING, true);
			if (mode == ChildSharedPreference.MODE_YOUNG) {
				intent.putExtra(WelcomeAbstract.MODE, ChildSharedPreference.MODE_OLD);
			} else {
				intent.putExtra(WelcomeAbstract.MODE, ChildSharedPreference.MODE_YOUNG);
			}
			startActivity(intent);
			// Closes settings after the welcome flow starts, so this screen does not stay beneath
			// it.
			finish();
			break;
		case R.id.new_msg_remind:
			Intent intent_msg = new Intent(SettingActivity.this, MsgRemindAndDisturbSetActivity.class);
			// The remind and no-disturb rows open the same activity; the extra value "remind" or
			// "nodisturb" picks which one it shows.
			intent_msg.putExtra("nodisturb_or_remind", "remind");
			startActivity(intent_msg);
			break;
		case R.id.no_distruvb_model:
			Intent intent_distrub = new Intent(SettingActivity.this, MsgRemindAndDisturbSetActivity.class);
			intent_distrub.putExtra("nodisturb_or_remind", "nodisturb");
			startActivity(intent_distrub);
			break;
		case R.id.lele_chat:
			Intent intent_chat = new Intent(SettingActivity.this, ChatAndCommonSetActivity.class);
			// The chat and common rows share ChatAndCommonSetActivity, and "chat_setting" or
			// "common_setting" picks the variant.
			intent_chat.putExtra("chat_or_common_setting", "chat_setting");
			startActivity(intent_chat);
			break;
		case R.id.setting_common:
			Intent intent_common = new Intent(SettingActivity.this, ChatAndCommonSetActivity.class);
			intent_common.putExtra("chat_or_common_setting", "common_setting");
			startActivity(intent_common);
			break;
		case R.id.account_and_safety:
			Intent intent_account = new Intent(SettingActivity.this, AccountAndSafeActivity.class);
			startActivity(intent_account);
			break;
		case R.id.give_feedback_rela:
			// A new feedback agent is created on each tap and opens the Umeng feedback screen.
			FeedbackAgent agent = new FeedbackAgent(this);
			agent.startFeedbackActivity();
			break;
		case R.id.about_apk_rela:
			Intent intentAbout = new Intent(SettingActivity.this, AboutActivity.class);
			// AboutActivity lives in the common package, so this app passes its own background,
			// icons, name, slogan, channel and package name as extras.
			intentAbout.putExtra(AboutActivity.EXTRA_BG_ICON, R.drawable.about_bg);
			intentAbout.putExtra(AboutActivity.EXTRA_APP_Slogan, getString(R.string.app_slogan));
			intentAbout.putExtra(AboutActivity.EXTRA_APP_ICON, R.drawable.ruyi_child_small_icon);
			intentAbout.putExtra(AboutActivity.EXTRA_APP_NAME, getString(R.string.app_name));
			intentAbout.putExtra(AboutActivity.EXTRA_UMENG_CHANNEL, getString(R.string.umeng_channel));
			intentAbout.putExtra(AboutActivity.EXTRA_APP_PACKAGENAME, getPackageName());
			intentAbout.putExtra(AboutActivity.EXTRA_BTN_BG, R.drawable.button_red_pressed);
			startActivity(intentAbout);
			break;
		case R.id.clear_cache:
			clearCache();
			break;
		case R.id.exit_lele:
			// Checks the login state at tap time instead of relying on the label set in initView.
			if (CommonUtil.isLogin(this))
				quitAccountDialog();
			else
				CommonUtil.gotoLoginActivity(this);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取缓存大小
	 */
	private String getCacheSize(){
		// Returns the string that DataCleanManager reports for the cache directory; it is shown as
		// the cache row's state text.
		return DataCleanManager.getCacheSize(ChildendConstant.SD_LIWUBAO_CACHE_PATH);
	}
	
	/**
	 * 清空缓存并修改页面显示
	 */
	private void clearCache() {
		// After the deletion the size is read again, so the row shows the value left behind; the
		// success toast follows in every case.
		DataCleanManager.deleteFolderFile(ChildendConstant.SD_LIWUBAO_CACHE_PATH,false);
		mClearCache.setStateText(getCacheSize());
		RuyiToast.show(SettingActivity.this, getString(R.string.clear_cache_successful));
	}
	
	/**
	 * 退出当前帐号
	 */
	private void quitAccountDialog() {
		// The dialog is built once and kept in mQuitDialog, and later taps reuse it through
		// dialogShow.
		if (mQuitDialog != null) {
			mQuitDialog.dialogShow();
		} else {
			mQuitDialog = new LeleDialog(this);
			mQuitDialog.setDialogHeadTitle(R.string.menu_options);
			mQuitDialog.setDialogBodyMessage(R.string.quit_current_account);
			mQuitDialog.setDialogBottomTitle(R.string.dialog_yes);
			mQuitDialog.setOnDialogBottomClickListener(new LeleDialog.OnDialogBottomClickListener() {

				@Override
				public void dialogBottomClickListener() {
					// Logs the account out first, then clears the local message and group data and
					// this user's custom alarms, all before moving to another screen.
					mAccountCtrl.logout(SettingActivity.this);
					MessageDBHelper.clearOnLogout(SettingActivity.this);
					GroupDBHelper.clearOnLogout(SettingActivity.this);
					AlarmDBHelper.deleteCustomAlarm(SettingActivity.this);//删除当前用户的所有提醒。
					// 直接跳转到帐户登录注册页面
					Intent mSelectLogin;
					try {
						mSelectLogin = new Intent(SettingActivity.this,
								AccountMainActivity.class);
						// NEW_TASK together with CLEAR_TASK removes every existing activity in the
						// task, so Back cannot return to screens from the logged-in session.
						mSelectLogin
								.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_CLEAR_TASK);
						// A sticky event stays with EventBus and is delivered to subscribers that
						// register later, so the account screen can receive it once it starts.
						EventBus.getDefault().postSticky(new Event.ThridLogin("", "", "", false));
						startActivity(mSelectLogin);
					} catch (Exception e) {
						// If starting AccountMainActivity throws, the code falls back to
						// MainSelectLogin with the same task flags, and no event is posted.
						mSelectLogin = new Intent(SettingActivity.this,
								MainSelectLogin.class);
						mSelectLogin
								.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(mSelectLogin);
					}
					// Finishes settings after either branch.
					finish();
				}
			});
		}
	}
}
