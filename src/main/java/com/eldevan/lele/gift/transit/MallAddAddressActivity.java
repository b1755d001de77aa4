/*
 * Collects a delivery address from a form and sends it to the server, either as a new entry or,
 * when the starting intent carries an "updateAddressId" extra, as an update under that id.
 * Province, city and county are chosen through a chain of list dialogs. Each choice stores its
 * name and region code, and that code filters the next level's database query. Tapping the title
 * bar's done icon validates the form into a MallAddressInfo, and a worker thread posts it. The
 * main-thread handler then shows the outcome and, on success, finishes with RESULT_OK so the
 * caller can reload its list.
 */
package com.eldevan.lele.gift.transit;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.account.AccountController;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.ui.HeightManager.LELE_MODE;
import com.eldevan.common.widget.LeleDialog;
import com.eldevan.common.widget.LeleDialog.OnDialogBodyListItemClickListener;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.account.ResetPwdActivity;
import com.eldevan.lele.database.CityBean;
import com.eldevan.lele.database.CityDBManager;
import com.eldevan.lele.gift.common.GiftTitleBarView;
import com.eldevan.lele.gift.common.GiftTitleBarView.OnTitleListener;
import com.eldevan.lele.network.ChildendHttp;

import java.util.List;

public class MallAddAddressActivity extends BaseActivity implements OnClickListener {
	// Levels of the cascading region picker
	private static final int PROVINCE = 0;
	private static final int CITY = 1;
	private static final int COUNTY = 2;

	private AccountController mAccountController;
	private AccountModel mAccountModel;
	private MallAddressInfo addressInfo;
	/**
	 * -1 means no id was passed in, so the screen adds a new address. Any other value is set on
	 * the outgoing record and switches the title to the update text.
	 */
	private int mAddressId = -1;
	private TextView mSingleFriendTv;
	private TextView mSingleFriendHintTv;

	private Context mContext;
	private EditText mUserNameEdt;
	private EditText mPhoneNumberEdt;
	private EditText mPostalCodeEdt;
	private LinearLayout mAddressLy;
	private EditText mStreetInfoEdt;
	private LinearLayout mSingleFriendLy;
	private ToggleButton mSingleFriendButton;
	private TextView mAddressTv;

	private LELE_MODE mLeleMode;
	private HeightManager mHeightManager;
	private int mTextSize;
	private int mTextHintSize;
	/**
	 * Region picked so far. Choosing a province resets city and county to null, and validation
	 * needs a province plus a city or county.
	 */
	private String mProvince = null;
	private String mCity = null;
	private String mCounty = null;
	/**
	 * Region code of the latest pick, used as the parent filter when the next level's list is
	 * loaded.
	 */
	private String mPcode = null;
	/**
	 * Display text built by appending each picked name in order (province, then city, then
	 * county); it later prefixes the street to form the full path.
	 */
	private String mAddressString;
	private List<MallAddressInfo> mAddressList = null;
	private static final int MSG_REFRESH_ADDRESS_END = 1;
	/**
	 * Created during activity construction, so it runs on the main thread and receives the save
	 * result from the worker in saveAddressInfo. An arg1 of 1 counts as success: the activity
	 * reports RESULT_OK, shows a toast and closes. Any other value only shows a failure toast and
	 * keeps the form open for another try.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_REFRESH_ADDRESS_END:
				if (msg.arg1 == 1) {
					setResult(RESULT_OK);
					RuyiToast.show(mContext, R.string.remark_save_success);
					finish();
				} else {
					RuyiToast.show(mContext, R.string.remark_save_fail);
				}
				break;

			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_add_address_delivery);

		mContext = this;
		// Young mode maps to the children's profile and any other stored mode to the parent
		// profile; the profile picks the font sizes read below.
		if (StorageUtils.getDefaultMode(this) == StorageUtils.MODE_YOUNG) {
			mLeleMode = LELE_MODE.Children;
		} else {
			mLeleMode = LELE_MODE.Parent;
		}

		// A missing extra yields -1, which selects add mode.
		mAddressId = getIntent().getIntExtra("updateAddressId", -1);
		mAccountController = TheApplication.mAccountController;
		// The done handler checks this for null before building a record, because getAddressInfo
		// reads its user id.
		mAccountModel = mAccountController.getAccountInfo(mContext, false);

		mHeightManager = TheApplication.mHeightManager;
		mTextSize = TheApplication.mFontManager.getLeleListTitleSize(mLeleMode);
		mTextHintSize = TheApplication.mFontManager.getLeleListTimeSize(mLeleMode);

		initView();
	}

	private void initView() {

		mUserNameEdt = (EditText) findViewById(R.id.edittext_address_user);

		mPhoneNumberEdt = (EditText) findViewById(R.id.edittext_address_phone);

		mAddressLy = (LinearLayout) findViewById(R.id.ly_input_address_info);

		mAddressTv = (TextView) findViewById(R.id.textview_address_info);

		mAddressLy.setOnClickListener(this);

		mStreetInfoEdt = (EditText) findViewById(R.id.edittext_street_info);

		mPostalCodeEdt = (EditText) findViewById(R.id.edittext_address_postcode);

		mSingleFriendLy = (LinearLayout) findViewById(R.id.ly_see_my_footprints);

		// Row height and padding come from the shared height manager as pixel values.
		mSingleFriendLy.getLayoutParams().height = mHeightManager.getLeleViewHeight144();
		mSingleFriendLy.setPadding(mHeightManager.getLeleViewHeight60(), 0, mHeightManager.getLeleViewHeight30(), 0);
		mSingleFriendTv = (TextView) findViewById(R.id.text_see_my_footprints);
		// Font sizes from the font manager are raw pixels, hence COMPLEX_UNIT_PX.
		mSingleFriendTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);

		mSingleFriendHintTv = (TextView) findViewById(R.id.text_see_my_footprints_info);

		mSingleFriendHintTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextHintSize);

		mSingleFriendButton = (ToggleButton) findViewById(R.id.toggle_see_my_footprints_ck);

		// Both are routed to onClick, whose switch acts only on the address row; the toggle's
		// checked state is read directly at save time.
		mSingleFriendLy.setOnClickListener(this);
		mSingleFriendButton.setOnClickListener(this);
		initTitle();
	}

	/**
	 * Reads and trims every field, then checks them in order: name, phone, street, postcode,
	 * region. The first failure shows its own toast and returns null, so at most one message
	 * appears per attempt. The phone must also pass ResetPwdActivity.isMobile. The region check
	 * passes with a province plus a city, since the county dialog only opens after a city pick.
	 */
	private MallAddressInfo getAddressInfo() {
		addressInfo = new MallAddressInfo();
		addressInfo.setUserId(mAccountModel.user_jid);
		String street;
		String user = mUserNameEdt.getText().toString().trim();
		String phoneNumber = mPhoneNumberEdt.getText().toString().trim();
		street = mStreetInfoEdt.getText().toString().trim();
		String postCode = mPostalCodeEdt.getText().toString().trim();
		if (user == null || user.length() < 1) {
			RuyiToast.show(mContext, R.string.please_input_user_name);
			return null;
		} else if (phoneNumber == null || phoneNumber.length() < 1 || !ResetPwdActivity.isMobile(phoneNumber)) {
			RuyiToast.show(mContext, R.string.string_input_phonenumber);
			return null;
		} else if (street == null || street.length() < 1) {
			RuyiToast.show(mContext, R.string.please_input_street_info);
			return null;
		} else if (postCode == null || postCode.length() < 1) {
			RuyiToast.show(mContext, R.string.please_input_postcode);
			return null;
		} else if (mProvince == null || (mCity == null && mCounty == null)) {
			RuyiToast.show(mContext, R.string.please_input_user_address);
			return null;
		} else {
			// Only edits carry an id; a new record leaves it unset.
			if (mAddressId != -1) {
				addressInfo.setAddressId(mAddressId);
			}
			// The country is a fixed value, and telephone, email and sign below are sent as empty
			// strings.
			addressInfo.setCountry("中国");
			addressInfo.setProvince(mProvince);
			addressInfo.setCity(mCity);
			addressInfo.setCounty(mCounty);
			addressInfo.setDetail(street);
			addressInfo.setPostCode(postCode);
			addressInfo.setReceiver(user);
			addressInfo.setMobile(phoneNumber);

			addressInfo.setDefaultAddress(mSingleFriendButton.isChecked());
			// Full path is the picked region text followed directly by the street, with no
			// separator, e.g. province, city and county names then the street.
			addressInfo.setFullPath(mAddressString + street);
			addressInfo.setTel("");
			addressInfo.setEmail("");
			addressInfo.setSign("");
			return addressInfo;
		}

	}

	/**
	 * Validates via getAddressInfo and, if the record is valid, posts it on a new thread so the
	 * network call stays off the main thread. The reply comes back to mHandler as
	 * MSG_REFRESH_ADDRESS_END with the server result in arg1. Nothing is sent when validation
	 * fails.
	 */
	private void saveAddressInfo() {
		final MallAddressInfo address = getAddressInfo();
		if (address != null) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					int resultCode = 0;

					// The last argument is true when no id was passed in, i.e. in add mode.
					resultCode = ChildendHttp.mallAddAddress(mContext, address, mAddressId == -1);
					Message msg = new Message();
					msg.what = MSG_REFRESH_ADDRESS_END;
					msg.arg1 = resultCode;
					mHandler.sendMessage(msg);
				}
			}).start();
		}

	}

	private void initTitle() {
		GiftTitleBarView takeDeliveryTitlebar = (GiftTitleBarView) findViewById(R.id.take_delivery_title_bar);

		takeDeliveryTitlebar.setTitleBackground(R.color.common_color_white, true);

		takeDeliveryTitlebar.setTitleBackImageRes(R.drawable.happy_title_back_normal);
		takeDeliveryTitlebar.setTitleMidText((mAddressId == -1) ? R.string.add_address : R.string.update_address);
		takeDeliveryTitlebar.setTitleMidTextColor(getResources().getColor(R.color.common_color_black2_text));
		takeDeliveryTitlebar.setTitleOperaImageRes(R.drawable.icon_done);
		takeDeliveryTitlebar.setOnTitleListener(new OnTitleListener() {

			@Override
			public void onTitleOperationClickListener() {
				// Without an account there is no user id for the record, so saving is refused.
				if (mAccountModel == null) {
					RuyiToast.show(mContext, R.string.please_login);
				} else {
					if (getAddressInfo() != null) {
						saveAddressInfo();
					}
				}

			}

			@Override
			public void onTitleBackClickListener() {
				finish();

			}
		});

	}

	/**
	 * Loads one level of regions from the local city database. PROVINCE passes no parent code,
	 * while CITY and COUNTY pass the code of the previous pick. Names and codes are copied into
	 * parallel arrays, so a tapped position maps to both. If the query returns null or nothing, no
	 * dialog appears and the chain stops at the current level.
	 */
	private void showDiaLog(final int showWho) {
		List<CityBean> list = CityDBManager.initSpinner1(mContext, showWho, (showWho == PROVINCE) ? null : mPcode);
		if (list != null && list.size() > 0) {
			final String[] array = new String[list.size()];
			final String[] pcodeArray = new String[list.size()];
			for (int i = 0; i < list.size(); i++) {
				CityBean mode = list.get(i);
				array[i] = mode.getName();
				pcodeArray[i] = mode.getPcode();
			}
			final LeleDialog mLeleDialog = new LeleDialog(this);
			// The province text also serves as the fallback title for an unknown level.
			String title = mContext.getString(R.string.string_please_select_province);
			switch (showWho) {
			case PROVINCE:
				title = mContext.getString(R.string.string_please_select_province);
				break;

			case CITY:
				title = mContext.getString(R.string.string_select_city);
				break;

			case COUNTY:
				title = mContext.getString(R.string.string_select_county);
				break;

			}
			mLeleDialog.setDialogHeadTitle(title);
			mLeleDialog.setDialogBodyList(array, 0, false);
			mLeleDialog.setOnDialogBodyListItemClickListener(new OnDialogBodyListItemClickListener() {
				@Override
				public void dialogBodyListItemClickListener(int postion) {
					switch (showWho) {

					// Picking a province restarts the chain: lower levels and the display text are
					// reset, then the city dialog opens filtered by this province's code.
					case PROVINCE:
						mProvince = array[postion].trim();
						mCity = null;
						mCounty = null;
						mAddressString = mProvince;
						mAddressTv.setText(mAddressString);
						mPcode = pcodeArray[postion];
						showDiaLog(CITY);
						break;

					// Appends the city to the text and opens the county dialog filtered by this
					// city's code.
					case CITY:
						mCity = array[postion].trim();
						mAddressString = mAddressString + mCity;
						mAddressTv.setText(mAddressString);
						mPcode = pcodeArray[postion];
						showDiaLog(COUNTY);
						break;

					// Last level, so no further dialog opens.
					case COUNTY:
						mCounty = array[postion].trim();
						mAddressString = mAddressString + mCounty;
						mAddressTv.setText(mAddressString);
						mPcode = pcodeArray[postion];
						break;
					}
					// Each pick is echoed in a toast and its own dialog is closed; any next-level
					// dialog has already been created by then.
					RuyiToast.show(mContext, array[postion]);
					mLeleDialog.dialogHide();
				}
			});
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ly_input_address_info:
			showDiaLog(PROVINCE);
			break;
		}
	}
}
