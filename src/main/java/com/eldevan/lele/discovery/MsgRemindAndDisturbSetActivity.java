/*
 * Settings screen for new-message alerts, run in one of two modes chosen by the
 * NODISTRUB_OR_REMIND intent extra. With NODISTRUB it shows only the first switch, relabelled as
 * the do-not-disturb setting and bound to the disturb flag. With any other value it shows sound
 * and vibration switches, each bound to its own stored flag. Each switch loads its state from
 * ChildSharedPreference in initView and writes it back whenever it changes or is clicked.
 */
package com.eldevan.lele.discovery;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.HappyTopBarView;
import com.eldevan.common.widget.setting.SettingViewCheckbox;
import com.eldevan.lele.ChildSharedPreference;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;

public class MsgRemindAndDisturbSetActivity extends BaseActivity implements
		View.OnClickListener {
	public static final String REMIND = "remind";
	public static final String NODISTRUB = "nodisturb";
	public static final String NODISTRUB_OR_REMIND = "nodisturb_or_remind";
	private SettingViewCheckbox mMsgShakeRemind;
	private SettingViewCheckbox mMsgSoundRemind;
	private TextView mMiddleLine;
	private HeightManager.LELE_MODE mLeleMode;
	private ChildSharedPreference mShared;
	String mModel;
	private int textSize;
	private int mItemHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_msg_remind_activity);

		// The launching intent must carry this extra, since mModel is compared with equals in
		// initTitle, initView and the listeners without a null check.
		mModel = getIntent().getStringExtra(NODISTRUB_OR_REMIND);
		mShared = TheApplication.mSharedPreference;

		if (StorageUtils.getDefaultMode(this) == StorageUtils.MODE_YOUNG) {
			mLeleMode = HeightManager.LELE_MODE.Children;
		} else {
			mLeleMode = HeightManager.LELE_MODE.Parent;
		}

		// Text size and row height follow the child or parent mode stored on the device; the row
		// height is applied only in child mode, further down.
		textSize = TheApplication.mFontManager.getLeleListTitleSize(mLeleMode);
		mItemHeight = (int) TheApplication.mHeightManager
				.getLeleMsgListHeight(mLeleMode);

		// Both init methods read mModel, so it has to be set above before they run.
		initTitle();
		initView();

	}

	private void initView() {
		mMiddleLine = (TextView) findViewById(R.id.middle_line);

		mMsgSoundRemind = (SettingViewCheckbox) findViewById(R.id.msg_sound_remind);
		mMsgSoundRemind.setText(R.string.new_msg_sound);
		mMsgSoundRemind.setOnClickListener(this);

		mMsgSoundRemind.setTextSize(textSize, 0);

		// The sound switch doubles as the do-not-disturb switch: its initial state, summary and
		// stored key all follow mModel. The summary uses four fifths of the title size, e.g. 30 px
		// gives 24.
		if (mModel.equals(NODISTRUB)) {
			mMsgSoundRemind.setSwitchState(mShared.getDisturbModel());
			mMsgSoundRemind.setSummary(R.string.string_no_distrub);
			mMsgSoundRemind.setSummarySize(textSize * 4 / 5, 0);
		} else {
			mMsgSoundRemind.setSwitchState(mShared.getMyMsgSound());
		}

		mMsgSoundRemind
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Saves to the same key the switch was loaded from, so the stored flag
						// tracks the switch in either mode.
						if (mModel.equals(NODISTRUB)) {
							mShared.saveDisturbModel(mMsgSoundRemind
									.isChecked());
						} else {
							mShared.saveMyMsgSound(mMsgSoundRemind.isChecked());
						}

					}
				});

		mMsgShakeRemind = (SettingViewCheckbox) findViewById(R.id.msg_shake_remind);
		mMsgShakeRemind.setText(R.string.new_msg_shake);
		mMsgShakeRemind.setOnClickListener(this);
		mMsgShakeRemind.setTextSize(textSize, 0);
		mMsgShakeRemind.setSwitchState(mShared.getMyMsgShake());
		mMsgShakeRemind
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						mShared.saveMyMsgShake(mMsgShakeRemind.isChecked());
					}
				});

		if (mLeleMode == HeightManager.LELE_MODE.Children) {
			mMsgSoundRemind.getLayoutParams().height = mItemHeight;
			mMsgShakeRemind.getLayoutParams().height = mItemHeight;
		}

		// This runs after the earlier setText, so this label wins; hiding the shake row and the
		// divider leaves a single switch.
		if (mModel.equals(NODISTRUB)) {
			mMsgSoundRemind.setText(R.string.no_distruvb_model);
			mMsgShakeRemind.setVisibility(View.GONE);
			mMiddleLine.setVisibility(View.GONE);
		}

	}

	private void initTitle() {
		HappyTopBarView mTitle = (HappyTopBarView) findViewById(R.id.msg_remind_titleView);
		mTitle.setLeftTextViewVisible(true);
		if (mModel.equals(NODISTRUB)) {
			mTitle.setLeftText(R.string.no_distruvb_model);
		} else {
			mTitle.setLeftText(R.string.new_msg_remind);
		}
		mTitle.setRightAddRelaVisible(false);
		mTitle.setRightSearchRelaVisible(false);

		mTitle.setOnLeftImageClickListener(new HappyTopBarView.OnLeftImageClickListener() {

			@Override
			public void onLeftImageClickListener() {
				finish();
			}
		});
	}

	/**
	 * A click on either row calls performClick on that row and then saves the state it reports,
	 * using the same mode-dependent key as the checked-change listeners.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.msg_sound_remind:
			mMsgSoundRemind.performClick();
			if (mModel.equals(NODISTRUB)) {
				mShared.saveDisturbModel(mMsgSoundRemind.isChecked());
			} else {
				mShared.saveMyMsgSound(mMsgSoundRemind.isChecked());
			}
			break;
		case R.id.msg_shake_remind:
			mMsgShakeRemind.performClick();
			mShared.saveMyMsgShake(mMsgShakeRemind.isChecked());
			break;
		default:
			break;
		}
	}
}
