/*
 * Shows a footprint-permission screen in one of two modes chosen by intent extras: the user's own
 * footprint visibility level, which is picked on a separate screen, or a toggle that hides
 * footprints from one friend. onCreate loads the account, the sizing mode and the stored value for
 * the chosen mode, and initView then shows only that mode's row. Tapping the friend row or its
 * toggle starts a worker thread that calls the server and posts start and end messages to mHandler
 * on the main thread. The handler shows or hides the wait dialog, and then either stores the
 * toggle state locally or flips it back. The level row opens MyFootPrintActivity for a result, and
 * onActivityResult copies the returned name and position into the row.
 */
package com.eldevan.lele.discovery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.eldevan.account.LoginDialog;
import com.eldevan.common.StorageUtils;
import com.eldevan.common.account.AccountController;
import com.eldevan.common.account.AccountDB;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.model.BaseActivity;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.gift.common.GiftTitleBarView;
import com.eldevan.lele.network.ChildendHttp;
import com.eldevan.lele.widget.SettingItemView;

public class SetPermissionActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Boolean extra: true selects the per-friend mode; when absent it reads as false, which
	 * selects the own-level mode.
	 */
	public static final String EXTRA_IS_SET_SINGLE_FRIEND = "extra_is_set_single_friend";
	/**
	 * The friend's JID; it is read only in the per-friend mode, and is sent to the server together
	 * with the user's own JID.
	 */
	public static final String EXTRA_MY_FRIEND_USERJID = "extra_my_friend_userjid";
	/**
	 * Lets onActivityResult act only on results that come back from the MyFootPrintActivity launch
	 * in onClick.
	 */
	private static final int REQUEST_CODE_SET_PERMISSION = 1;
	/**
	 * Message codes posted from the worker thread in updateChecked; an MSG_END message carries the
	 * Boolean server result in obj.
	 */
	private static final int MSG_START = 0;
	private static final int MSG_END = 1;
	private Context mContext;
	private AccountController mAccountController;
	private AccountModel mAccountModel;
	private GiftTitleBarView mTitle;
	private SettingItemView mFootPrintView;
	private LinearLayout mSingleFriendLy;
	private TextView mSingleFriendTv;
	private TextView mSingleFriendHintTv;
	private ToggleButton mSingleFriendButton;
	private boolean mIsSetSingleFriend = false;
	private String mFriendUserJid = "";
	/**
	 * The stored per-friend state; it stays false when the friend JID is null or empty, so the
	 * toggle starts unchecked.
	 */
	private boolean mIsChecked = false;
	/**
	 * Index into mNameArray for the current own level; it is sent to the picker and replaced by
	 * the position the picker returns.
	 */
	private int mFootprintPostion;
	private String[] mNameArray;
	private HeightManager mHeightManager;
	private HeightManager.LELE_MODE mLeleMode;
	private int mIconSize;
	private int mTextSize;
	private int mHintSize;
	private LoginDialog mWaitDialog;

	/**
	 * A Handler built without a Looper binds to the Looper of the thread that creates it, which is
	 * the main thread for an activity field, so the UI work below runs there.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_START:
				if (mWaitDialog != null) {
					mWaitDialog.showDialog();
				} else {
					mWaitDialog = new LoginDialog(mContext,
							mTextSize, R.string.wait);
				}
				break;
			case MSG_END:
				if (mWaitDialog != null) {
					if (mWaitDialog.isShow()) {
						mWaitDialog.hiddenDialog();
					}
				}
				// Unboxes the Boolean that updateChecked always puts into obj for MSG_END.
				boolean setResult = (Boolean) msg.obj;
				if (setResult) {
					// The toggle was already flipped before the server call, so its current state
					// is the one the server accepted; checked is stored as 1 and unchecked as 0.
					int check = mSingleFriendButton.isChecked() ? 1 : 0;
					AccountDB.updateOneIsNotFootprintPermission(mContext,
							mFriendUserJid, check);
				} else {
					// On failure the toggle flips again and returns to its state before the tap.
					mSingleFriendButton.toggle();
					RuyiToast.show(mContext, R.string.head_Modify_failure);
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_permission);
		mContext = this;
		mAccountController = TheApplication.mAccountController;
		mAccountModel = mAccountController.getAccountInfo(mContext, false);
		// With no account there is nothing to configure, and the return keeps initView from
		// running.
		if (mAccountModel == null) {
			finish();
			return;
		}
		// Young storage mode maps to Children sizing, and any other mode maps to Parent; the font
		// sizes below depend on this.
		if (StorageUtils.getDefaultMode(this) == StorageUtils.MODE_YOUNG) {
			mLeleMode = HeightManager.LELE_MODE.Children;
		} else {
			mLeleMode = HeightManager.LELE_MODE.Parent;
		}
		mIsSetSingleFriend = getIntent().getBooleanExtra(
				EXTRA_IS_SET_SINGLE_FRIEND, false);
		mFriendUserJid = getIntent().getStringExtra(EXTRA_MY_FRIEND_USERJID);
		// Only the own-level mode loads the position and the name array; initView indexes
		// mNameArray only in that same branch.
		if (!mIsSetSingleFriend) {
			mFootprintPostion = AccountDB
					.getFootprintPermissionforSharedPreference(mContext);
			mNameArray = getResources().getStringArray(
					R.array.permission_name_array);
		} else {
			if (mFriendUserJid != null && mFriendUserJid.length() > 0) {
				mIsChecked = AccountDB.getIsNotFootprintPermission(mContext,
						mFriendUserJid);
			}
		}
		mHeightManager = TheApplication.mHeightManager;
		mIconSize = mHeightManager.getLeleViewHeight70();
		FontManagerImpl fontManager = TheApplication.mFontManager;
		mTextSize = fontManager.getLeleListTitleSize(mLeleMode);
		mHintSize = fontManager.getLeleListHintSize(mLeleMode);
		// Runs last because it uses the sizes computed above.
		initView();
	}

	private void initView() {
		int leftPadding = mHeightManager.getLeleViewWidth30();
		int rightPadding = mHeightManager.getLeleViewWidth60();
		int itemHeight = mHeightManager.getLeleViewHeight144();
		initTitle();
		mFootPrintView = (SettingItemView) findViewById(R.id.my_footprint_view);
		mFootPrintView.getLayoutParams().height = itemHeight;
		mFootPrintView.setItemViewTitle(R.string.string_my_footprint);
		mFootPrintView.setItemViewHint(R.string.string_public);
		mFootPrintView.setItemViewTitleSize(mTextSize);
		mFootPrintView.setItemViewHintSize(mTextSize);
		mFootPrintView.setOnClickListener(this);

		mSingleFriendLy = (LinearLayout) findViewById(R.id.ly_see_my_footprints);
		mSingleFriendLy.getLayoutParams().height = itemHeight;
		mSingleFriendLy
				.setPadding(leftPadding, 0, rightPadding, 0);
		mSingleFriendTv = (TextView) findViewById(R.id.text_see_my_footprints);
		mSingleFriendTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
		mSingleFriendHintTv = (TextView) findViewById(R.id.text_see_my_footprints_info);
		mSingleFriendHintTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mHintSize);
		mSingleFriendButton = (ToggleButton) findViewById(R.id.toggle_see_my_footprints_ck);

		mSingleFriendLy.setOnClickListener(this);
		mSingleFriendButton.setOnClickListener(this);

		// Exactly one of the two rows is visible, depending on the mode.
		if (mIsSetSingleFriend) {
			mFootPrintView.setVisibility(View.GONE);
			mSingleFriendButton.setChecked(mIsChecked);
			mSingleFriendLy.setVisibility(View.VISIBLE);
		} else {
			mSingleFriendLy.setVisibility(View.GONE);
			mFootPrintView.setVisibility(View.VISIBLE);
			mFootPrintView.setItemViewHint(mNameArray[mFootprintPostion]);
		}
	}

	private void initTitle() {
		mTitle = (GiftTitleBarView) findViewById(R.id.permission_title_bar);
		mTitle.setTitleBackground(R.color.common_color_white, true);
		mTitle.setTitleMidText(R.string.string_set_permissions);
		mTitle.setTitleBackImageRes(R.drawable.happy_title_back_normal);
		mTitle.setTitleMidTextColor(getResources().getColor(
				R.color.common_color_black2_text));
		mTitle.setTitleOperationShow(false);
		// The operation callback is empty because setTitleOperationShow(false) hides that control.
		mTitle.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {

			public void onTitleOperationClickListener() {

			}

			public void onTitleBackClickListener() {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Stays null for both toggle cases, so only the footprint row reaches the activity launch
		// below.
		Class<?> cla = null;
		switch (v.getId()) {
		case R.id.ly_see_my_footprints:
			// A tap on the row does not flip the toggle, so it is flipped here. A ToggleButton
			// flips itself before its click listener runs, so both paths reach updateChecked with
			// the new state already shown.
			mSingleFriendButton.toggle();
			updateChecked();
			break;
		case R.id.toggle_see_my_footprints_ck:
			updateChecked();
			break;
		case R.id.my_footprint_view:
			cla = MyFootPrintActivity.class;
			break;
		default:
			break;
		}
		if (null != cla) {
			Intent intent = new Intent(this, cla);
			// Sends the current position so the picker can use it; the same key is read back in
			// onActivityResult.
			intent.putExtra("extra_select_permission_position", mFootprintPostion);
			startActivityForResult(intent, REQUEST_CODE_SET_PERMISSION);
		}
	}

	public synchronized void updateChecked() {
		// Each call starts a new thread, which keeps the server call off the main thread; the
		// results reach the UI only through mHandler.
		new Thread(new Runnable() {
			public void run() {
				// Asks the handler to show the wait dialog before the network call blocks this
				// thread.
				mHandler.sendEmptyMessage(MSG_START);
				// Only the two JIDs are passed here; the checked state is used only after the call
				// returns, in the handler.
				boolean ret = ChildendHttp.setPermissionFirendStatus(mContext,
						mAccountModel.user_jid, mFriendUserJid);
				Message msgEnd = new Message();
				msgEnd.obj = ret;
				msgEnd.what = MSG_END;
				mHandler.sendMessage(msgEnd);
			}
		}).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Acts only on a completed picker result that carries data.
		if (requestCode == REQUEST_CODE_SET_PERMISSION
				&& resultCode == Activity.RESULT_OK && null != data) {
			String name = data
					.getStringExtra("extra_select_permission_position_name");
			mFootPrintView.setItemViewHint(name);
			// Keeps the old position if the extra is missing.
			mFootprintPostion = data.getIntExtra("extra_select_permission_position", mFootprintPostion);
		}
	}

}
