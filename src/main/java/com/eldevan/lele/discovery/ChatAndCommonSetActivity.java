/*
 * Shows one of two settings screens from one layout, picked by the CHAT_OR_COMMON_SETTING intent
 * extra. The chat group has earpiece playback, Enter to send and delete all chat records; the
 * common group has auto-download over wifi, clear cache and a message-sent switch. onCreate picks
 * Children or Parent mode from the stored default mode and reads the text size and row height for
 * that mode, then builds the title and the visible group. Each switch takes its starting state
 * from the shared ChildSharedPreference and writes changes back. Each LeleDialog is built on first
 * click and reused, so onDestroy hides only the dialogs that exist.
 */
package com.eldevan.lele.discovery;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.account.AccountDB;
import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.HappyTopBarView;
import com.eldevan.common.widget.LeleDialog;
import com.eldevan.common.widget.setting.SettingView;
import com.eldevan.common.widget.setting.SettingViewCheckbox;
import com.eldevan.lele.ChildSharedPreference;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.database.GroupDBHelper;
import com.eldevan.lele.database.msg.MessageProvider;

public class ChatAndCommonSetActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Intent extra key holding CHAT_SETTING or COMMON_SETTING; any value other than CHAT_SETTING
	 * selects the common group.
	 */
	public final static String CHAT_OR_COMMON_SETTING = "chat_or_common_setting";
	public final static String CHAT_SETTING = "chat_setting";
	public final static String COMMON_SETTING = "common_setting";

	private SettingViewCheckbox mUseReceiver;
	private SettingViewCheckbox mUseEnter;
	private SettingView mDeleteAllChatInfo;
	private SettingView mWifiAutoDownLele; // wifi下自动下载乐乐
	private SettingView mClearLeleCacheZone; // 清除乐乐使用缓存区
	private SettingViewCheckbox mMessageSent;

	private HeightManager.LELE_MODE mLeleMode;
	private int textSize;
	private int mItemHeight;

	private ChildSharedPreference mShared;
	private String mModel; // 从具体activity进入到设置页面的
	
	private LeleDialog mDeleteChatDialog;
	private LeleDialog mDownChoiceDialog;
	private LeleDialog mClearCacheDialog;
	private int position; //下载下拉表的当前选中的位置

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_set_activity);
		// The caller must supply this extra, because initTitle and initView call mModel.equals and
		// a missing extra ends in a NullPointerException.
		mModel = getIntent().getStringExtra(CHAT_OR_COMMON_SETTING);
		mShared = TheApplication.mSharedPreference;

		// Only the young default mode maps to Children; every other stored mode falls back to
		// Parent.
		if (StorageUtils.getDefaultMode(this) == StorageUtils.MODE_YOUNG) {
			mLeleMode = HeightManager.LELE_MODE.Children;
		} else {
			mLeleMode = HeightManager.LELE_MODE.Parent;
		}
		// Both sizes depend on mLeleMode, so every row on the screen shares one text size and one
		// height.
		textSize = TheApplication.mFontManager
				.getLeleListTitleSize(mLeleMode);
		mItemHeight = (int) TheApplication.mHeightManager.getLeleMsgListHeight(mLeleMode);

		initTitle();
		initView();
	}

	private void initView() {
		// Only the chosen group's layout is made visible and only its views are looked up, so the
		// fields of the other group stay null.
		if (mModel.equals(CHAT_SETTING)) {
			LinearLayout chat_setting_layout = (LinearLayout) findViewById(R.id.chat_setting_layout);
			chat_setting_layout.setVisibility(View.VISIBLE);

			TextView middle_line = (TextView) findViewById(R.id.middle_line);
			middle_line.setVisibility(View.GONE);

			// 使用使用平板机的听筒
			mUseReceiver = (SettingViewCheckbox) findViewById(R.id.use_receiver);
			mUseReceiver.setText(R.string.use_receiver_play_vocie);
			mUseReceiver.setOnClickListener(this);
			mUseReceiver.setTextSize(textSize, 0);
			// The start state comes from the stored preference, and the listener below writes each
			// change back, so the switch and the preference stay in step.
			mUseReceiver.setSwitchState(mShared.getUseReceiver());
			mUseReceiver
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							mShared.saveUseReceiver(mUseReceiver.isChecked());
						}
					});
			mUseReceiver.getLayoutParams().height = mItemHeight;
			mUseReceiver.setVisibility(View.GONE);  //该功能暂没启用
			
			// 回车回复
			mUseEnter = (SettingViewCheckbox) findViewById(R.id.use_enter);
			mUseEnter.setText(R.string.use_enter_send_msg);
			mUseEnter.setOnClickListener(this);
			mUseEnter.setTextSize(textSize, 0);
			mUseEnter.setSwitchState(mShared.getUseEnter());
			mUseEnter
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							mShared.saveUseEnter(mUseEnter.isChecked());
						}
					});
			mUseEnter.getLayoutParams().height = mItemHeight;

			// 删除所有聊天信息
			mDeleteAllChatInfo = (SettingView) findViewById(R.id.delete_all_chat_info);
			mDeleteAllChatInfo.getLayoutParams().height = mItemHeight;
			mDeleteAllChatInfo.setText(R.string.delete_all_chat_info);
			mDeleteAllChatInfo.setOnClickListener(this);
			mDeleteAllChatInfo.setTextSize(textSize, 0);
		} else { // COMMON_SETTING
			LinearLayout common_setting_layout = (LinearLayout) findViewById(R.id.common_setting_layout);
			common_setting_layout.setVisibility(View.VISIBLE);
			
			
			//wifi下自动下载乐乐apk
			mWifiAutoDownLele = (SettingView) findViewById(R.id.wifi_auto_down_lele);
			mWifiAutoDownLele.getLayoutParams().height = mItemHeight;
			mWifiAutoDownLele.setText(R.string.wifi_auto_down_lele);
			mWifiAutoDownLele.setOnClickListener(this);
			mWifiAutoDownLele.setTextSize(textSize, 0);
			mWifiAutoDownLele.setStateTextSize(textSize);
			mWifiAutoDownLele.setStateTextColor(Color.GRAY);
			// position mirrors the stored choice as an index into R.array.down_lele_choice: true
			// gives 0 and false gives 1, and showDownChoiceDialog uses it as the pre-selected
			// item.
			if(mShared.getDownLeleApk()) {
				mWifiAutoDownLele.setStateText(R.string.down_lele_at_wifi);
				position = 0;
			} else {
				mWifiAutoDownLele.setStateText(R.string.no_down_lele_at_wifi);
				position = 1;
			}

			// 清除乐乐使用缓存区
			mClearLeleCacheZone = (SettingView) findViewById(R.id.clear_lele_cache_zone);
			mClearLeleCacheZone.getLayoutParams().height = mItemHeight;
			mClearLeleCacheZone.setText(R.string.clear_lele_cache_zone);
			mClearLeleCacheZone.setOnClickListener(this);
			mClearLeleCacheZone.setTextSize(textSize, 0);
			//该功能暂没实现
			mClearLeleCacheZone.setVisibility(View.GONE);

			// 信息是否已发送
			mMessageSent = (SettingViewCheckbox) findViewById(R.id.message_sent);
			mMessageSent.getLayoutParams().height = mItemHeight;
			mMessageSent.setText(R.string.sent_message);
			mMessageSent.setOnClickListener(this);
			mMessageSent.setTextSize(textSize, 0);
			mMessageSent.setSwitchState(mShared.getMessageSent());
			mMessageSent
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							mShared.saveMessageSent(mMessageSent.isChecked());
						}
					});
		}

	}

	private void initTitle() {
		HappyTopBarView mTitle = (HappyTopBarView) findViewById(R.id.common_set_titleView);
		mTitle.setLeftTextViewVisible(true);
		// The title text follows the same mModel test as initView, so the title and the visible
		// group match.
		if (mModel.equals(CHAT_SETTING)) {
			mTitle.setLeftText(R.string.lele_chat_setting);
		} else { // COMMON_SETTING
			mTitle.setLeftText(R.string.setting_common);
		}
		mTitle.setRightAddRelaVisible(false);
		mTitle.setRightSearchRelaVisible(false);
		// The left image only finishes the activity; nothing needs saving here because the
		// switches store their values as they change.
		mTitle.setOnLeftImageClickListener(new HappyTopBarView.OnLeftImageClickListener() {

			@Override
			public void onLeftImageClickListener() {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Switch rows call performClick on the row and then store its isChecked value, the same
		// write their change listeners make; the other rows open their dialogs.
		switch (v.getId()) {
		case R.id.use_receiver:
			mUseReceiver.performClick();
			mShared.saveUseReceiver(mUseReceiver.isChecked());
			break;
		case R.id.use_enter:
			mUseEnter.performClick();
			mShared.saveUseEnter(mUseEnter.isChecked());
			break;
		case R.id.delete_all_chat_info:
			showDeleteChatDialog();
			break;
		case R.id.wifi_auto_down_lele:
			showDownChoiceDialog();
			break;
		case R.id.clear_lele_cache_zone:
			showClearCacheDialog();
			break;
		case R.id.message_sent:
			mMessageSent.performClick();
			mShared.saveMessageSent(mMessageSent.isChecked());
			break;
		default:
			break;
		}

	}
	
	/*
	 * 删除聊天记录对话框
	 */
	private void showDeleteChatDialog() {
		// The dialog is built once and kept in a field; later clicks only call dialogShow on the
		// kept instance.
		if(mDeleteChatDialog != null) {
			mDeleteChatDialog.dialogShow();
		} else {
			mDeleteChatDialog = new LeleDialog(this);
			mDeleteChatDialog.setDialogHeadTitle(R.string.delete_all_chat_info);
			mDeleteChatDialog
					.setDialogBodyMessage(R.string.sure_delete_all_chat_info);
			mDeleteChatDialog.setDialogBottomTitle(R.string.title_comfirm);
			mDeleteChatDialog
					.setOnDialogBottomClickListener(new LeleDialog.OnDialogBottomClickListener() {

						@Override
						public void dialogBottomClickListener() {
							// The messages are deleted first, then the group and contact
							// last-message times are updated with null and empty arguments so
							// those records follow the emptied message store; only after that is
							// the dialog hidden.
							MessageProvider
									.deleteAllMessage(ChatAndCommonSetActivity.this);
							// 更新群最后的信息
							GroupDBHelper.updataGroupLastMsgTime(
									ChatAndCommonSetActivity.this, null, "",
									false);
							// 并更新亲友里最后的聊天时间
							AccountDB.updataLastMsgTime(
									ChatAndCommonSetActivity.this, null, "",
									false);
							mDeleteChatDialog.dialogHide();

						}
					});
		}
	}

	/*
	 * 下载乐乐选择对话框
	 */
	private void showDownChoiceDialog() {
		if(mDownChoiceDialog != null) {
			mDownChoiceDialog.dialogShow();
		} else {
			mDownChoiceDialog = new LeleDialog(this);
			mDownChoiceDialog.setDialogHeadTitle(R.string.wifi_auto_down_lele);
			// The pre-selected item is the value of position when the dialog is first built; the
			// item listener sets the list again after each choice so the next dialogShow shows the
			// new selection.
			mDownChoiceDialog.setDialogBodyList(R.array.down_lele_choice,
					position);
			mDownChoiceDialog
					.setOnDialogBodyListItemClickListener(new LeleDialog.OnDialogBodyListItemClickListener() {

						@Override
						public void dialogBodyListItemClickListener(int postion) {
							// Example: picking item 1 shows the no-download state text, stores
							// false and sets position to 1. Any index other than 0 or 1 changes
							// nothing but still sets the list again and hides the dialog.
							switch (postion) {
							case 0:
								mWifiAutoDownLele.setStateText(R.string.down_lele_at_wifi);
								mShared.saveDownLeleApk(true);
								position = 0;
								break;
							case 1:
								mWifiAutoDownLele
										.setStateText(R.string.no_down_lele_at_wifi);
								mShared.saveDownLeleApk(false);
								position = 1;
								break;
							}
							mDownChoiceDialog.setDialogBodyList(
									R.array.down_lele_choice, position);
							mDownChoiceDialog.dialogHide();
						}
					});
		}
	}

	/*
	 * 清除缓存对话框
	 */
	private void showClearCacheDialog() {
		if(mClearCacheDialog != null) {
			mClearCacheDialog.dialogShow();
		} else {
			mClearCacheDialog = new LeleDialog(this);
			mClearCacheDialog.setDialogHeadTitle(R.string.clear_lele_cache_zone);
			mClearCacheDialog
					.setDialogBodyMessage(R.string.sure_clear_lele_cache_zone);
			mClearCacheDialog.setDialogBottomTitle(R.string.title_comfirm);
			mClearCacheDialog
					.setOnDialogBottomClickListener(new LeleDialog.OnDialogBottomClickListener() {

						@Override
						public void dialogBottomClickListener() {
							mClearCacheDialog.dialogHide();
						}
					});
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each dialog exists only if its row was clicked at least once, hence the null checks
		// before hiding.
		if(mDownChoiceDialog != null) {
			mDownChoiceDialog.dialogHide();
		}
		if(mDeleteChatDialog != null) {
			mDeleteChatDialog.dialogHide();
		}
		if(mClearCacheDialog != null) {
			mClearCacheDialog.dialogHide();
		}
	}
}
