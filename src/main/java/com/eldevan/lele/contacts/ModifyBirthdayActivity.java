/*
 * Shows a contact's birthday twice, as the contact set it and as the user noted it, and lets the
 * user adopt the contact's value. The BindshipModel arrives in the "msgModel" extra, and initView
 * fills two text views from its birthday and mark_birthday fields. The done button in the top bar
 * uploads birthday on a worker thread. On success it writes that value to two local bindship
 * columns and to the model, and the UI-thread handler returns the model as the activity result.
 * The ignore button just closes the screen.
 */
package com.eldevan.lele.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.eldevan.account.LoginDialog;
import com.eldevan.common.StorageUtils;
import com.eldevan.common.account.AccountColumnDef;
import com.eldevan.common.account.AccountController;
import com.eldevan.common.account.AccountDB;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.account.BindshipModel;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.HappyTopBarView;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;

public class ModifyBirthdayActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Shows the contact-set birthday (the birthday field) and is not changed after initView.
	 */
	private TextView mHeSetBirthday;
	/**
	 * Shows the user's noted birthday (mark_birthday); the synchro button rewrites it to the
	 * contact-set value.
	 */
	private TextView mMeSetBirthday;
	/**
	 * Read from the launching Intent in onCreate; initView and the upload thread both dereference
	 * it, so the "msgModel" extra has to be present.
	 */
	private BindshipModel mBindShipModel;
	private AccountModel mAccountModel;
	private LoginDialog mWaitingDialog;
	/**
	 * Text size in pixels, chosen by the young/parent mode and used for every text view here and
	 * for the waiting dialog.
	 */
	private int mFontSize;

	/**
	 * This Handler is built with the thread that creates the activity, so its messages run on the
	 * UI thread. The worker thread sends MSG_UPDATE_REMARK_BIRTHDAY_SUCCESS on success and
	 * MSG_UPDATE_REMARK_BIRTHDAY_FAIL on failure. Both first hide the
	 * waiting dialog.
	 */
	private Handler mEventHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Runs for every message code, so the dialog closes before any result or toast is
			// shown.
			hideWaitingDialog();
			switch (msg.what) {
			case ContactInfoActivity.MSG_UPDATE_REMARK_BIRTHDAY_SUCCESS:
				Intent intent = new Intent();
				// The model already has mark_birthday equal to birthday here, because the worker
				// sets it before it sends the success message.
				intent.putExtra("msgModel", mBindShipModel);
				setResult(RESULT_OK, intent);
				finish();
				break;
			case ContactInfoActivity.MSG_UPDATE_REMARK_BIRTHDAY_FAIL:
				RuyiToast.show(ModifyBirthdayActivity.this,
						R.string.synchro_fail);
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_birthday);

		HeightManager.LELE_MODE mLeleMode;

		// MODE_YOUNG picks the children sizes; every other stored mode falls back to the parent
		// sizes.
		if (StorageUtils.getDefaultMode(this) == StorageUtils.MODE_YOUNG) {
			mLeleMode = HeightManager.LELE_MODE.Children;
		} else {
			mLeleMode = HeightManager.LELE_MODE.Parent;
		}
		mFontSize = TheApplication.mFontManager
				.getLeleListTitleSize(mLeleMode);

		mBindShipModel = (BindshipModel) getIntent().getSerializableExtra(
				"msgModel");
		// Supplies the sessionId and user_jid that the upload request sends.
		mAccountModel = TheApplication.mAccountController
				.getAccountInfo(this, false);
		initView();
	}

	/**
	 * The dialog is created once and then reused, so waitmsg only takes effect on the first call
	 * and later calls show the earlier text.
	 */
	private void showWaitingDialog(String waitmsg) {
		if (mWaitingDialog != null) {
			mWaitingDialog.showDialog();
		} else {
			mWaitingDialog = new LoginDialog(this, mFontSize, waitmsg);
			mWaitingDialog.showDialog();
		}

	}

	private void hideWaitingDialog() {

		// Does nothing when no dialog has been created yet or it is already hidden.
		if (mWaitingDialog != null && mWaitingDialog.isShow()) {
			mWaitingDialog.hiddenDialog();
		}
	}

	public void initView() {
		initTitle();
		TextView exceptionAlert = (TextView) findViewById(R.id.textview_exception);
		mHeSetBirthday = (TextView) findViewById(R.id.textview_he_setting_birthday);
		mMeSetBirthday = (TextView) findViewById(R.id.textview_me_setting_birthday);
		TextView synchro = (TextView) findViewById(R.id.textview_synchro);
		TextView ignore = (TextView) findViewById(R.id.textview_ignore);
		synchro.setOnClickListener(this);
		ignore.setOnClickListener(this);

		exceptionAlert.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		mHeSetBirthday.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		mMeSetBirthday.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		synchro.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		ignore.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);

		mHeSetBirthday.setText(getString(R.string.he_setting)
				+ "\n"
				+ BindshipModel.getBirthdayFormat(this,
						mBindShipModel.birthday));

		mMeSetBirthday.setText(getString(R.string.wo_setting)
				+ "\n"
				+ BindshipModel.getBirthdayFormat(this,
						mBindShipModel.mark_birthday));
	}

	private void initTitle() {
		final HappyTopBarView mTitleBar = (HappyTopBarView) findViewById(R.id.happytitle);
		mTitleBar.setLeftText(R.string.exceptin_alert_title);
		mTitleBar.setRightAddBackground(R.drawable.icon_done);

		mTitleBar.setRightAddRelaVisible(true);
		mTitleBar.setRightSearchRelaVisible(false);
		mTitleBar
				.setOnRightAddClickListener(new HappyTopBarView.OnRightAddClickListener() {

					@Override
					public void onRightAddClickListener() {
						// Checked on the UI thread before any dialog or thread starts, so an
						// offline tap only shows a toast.
						if (!HttpUtilities
								.isNetworkConnected(getApplicationContext())) {
							RuyiToast.show(ModifyBirthdayActivity.this,
									R.string.no_network);
						} else {
							showWaitingDialog(getString(R.string.wait));
							// The uploaded value is always the contact-set birthday, read into a
							// final local before the thread starts.
							final String date = mBindShipModel.birthday;

							new Thread(new Runnable() {

								@Override
								public void run() {
									// The request counts as successful only when it returns
									// exactly 1; any other value sends the failure message and
									// skips the local writes.
									if (1 == AccountController.updataBirthday(
											ModifyBirthdayActivity.this,
											mAccountModel.sessionId,
											mAccountModel.user_jid,
											mBindShipModel.userJid,
											mBindShipModel.positive, date)) {
										// Both the remark column and the plain birthday column of
										// this contact's row, matched by userJid, receive the same
										// date, so the stored copies agree with what was uploaded.
										AccountDB
												.updataBindshipColumn(
														ModifyBirthdayActivity.this,
														mBindShipModel.userJid,
														AccountColumnDef.C_FAMILY_REMARK_BIRTHDAY,
														date);
										AccountDB
												.updataBindshipColumn(
														ModifyBirthdayActivity.this,
														mBindShipModel.userJid,
														AccountColumnDef.C_FAMILY_BIRTHDAY,
														date);

										// This runs before the success message is sent, so the result
										// Intent carries the synced value.
										mBindShipModel.mark_birthday = mBindShipModel.birthday;

										// Posting to mEventHandler moves dialog hiding, setResult
										// and finish back onto the UI thread.
										mEventHandler
												.sendEmptyMessage(ContactInfoActivity.MSG_UPDATE_REMARK_BIRTHDAY_SUCCESS);
									} else {
										mEventHandler
												.sendEmptyMessage(ContactInfoActivity.MSG_UPDATE_REMARK_BIRTHDAY_FAIL);
									}

								}
							}).start();
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textview_synchro:
			// Only the displayed text changes here; mark_birthday in the model and in the database
			// stays as it was until the done button's upload succeeds.
			mMeSetBirthday.setText(getString(R.string.wo_setting)
					+ "\n"
					+ BindshipModel.getBirthdayFormat(this,
							mBindShipModel.birthday));
			break;
		case R.id.textview_ignore:
			// Closes without calling setResult, so the caller gets RESULT_CANCELED.
			finish();
			break;
		}
	}

}
