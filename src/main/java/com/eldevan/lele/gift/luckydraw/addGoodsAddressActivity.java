/*
 * Shows a form that adds a new delivery address, or updates an existing one when the launching
 * intent carries an address id (-1 means add). Province, city and county are picked through a
 * chain of list dialogs filled from CityDBManager. Each pick stores the name, keeps its code in
 * mPcode to filter the next level, and appends the name to the address text shown on screen. The
 * title bar's done button validates the fields through getAddressInfo, and saveAddressInfo then
 * sends the address on a worker thread. A main-thread Handler reports the result and, on success,
 * sets RESULT_OK and closes the screen so the caller reloads its list.
 */
package com.eldevan.lele.gift.luckydraw;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.account.AccountController;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.LeleDialog;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.account.ResetPwdActivity;
import com.eldevan.lele.database.CityBean;
import com.eldevan.lele.database.CityDBManager;
import com.eldevan.lele.gift.common.GiftTitleBarView;
import com.eldevan.lele.gift.luckydraw.bean.GiftAddressInfo;
import com.eldevan.lele.network.ChildendHttp;

import java.util.List;

/**
 * 功能描述： 增加收获地址
 */
public class addGoodsAddressActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;
    /**
     * Rebuilt from scratch on every getAddressInfo call.
     */
    private GiftAddressInfo addressInfo;// 获取用户的地址
    private EditText mUserNameEdt;
    private EditText mPhoneNumberEdt;
    private EditText mStreetInfoEdt;
    private EditText mPostalCodeEdt;
    private TextView mAddressTv;
    private LinearLayout mAddressLy;
    private HeightManager.LELE_MODE mLeleMode;
    private AccountController mAccountController;
    private AccountModel mAccountModel;
    private int mTextSize;
    private int mTextHintSize;
    /**
     * -1 means add mode; any other value is the id of the address being updated, and it also
     * selects the title text.
     */
    private int mAddressId = -1;
    /**
     * Built from the picked names with no separator, e.g. province "X", city "Y" and county "Z"
     * show as "XYZ".
     */
    private String mAddressString;
    /**
     * Null until picked; choosing a province clears city and county again.
     */
    private String mProvince = null;
    private String mCity = null;
    private String mCounty = null;
    /**
     * Code of the most recently picked region; showDiaLog passes it to CityDBManager to list the
     * next level's children.
     */
    private String mPcode = null;
    private List<GiftAddressInfo> mAddressList = null;
    private static final int MSG_REFRESH_ADDRESS_END = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address_delivery);
        mContext = this;
        if (StorageUtils.getDefaultMode(this) == StorageUtils.MODE_YOUNG) {
            mLeleMode = HeightManager.LELE_MODE.Children;
        } else {
            mLeleMode = HeightManager.LELE_MODE.Parent;
        }
        // 根据携带的addressid，判断该操作是：add or update 操作
        mAddressId = getIntent().getIntExtra(TakeDeliveryActivity.EXTRA_UPDATE_ADDRESS_ID, -1);
        mAccountController = TheApplication.mAccountController;
        mAccountModel = mAccountController.getAccountInfo(mContext, false);
        mTextSize = TheApplication.mFontManager
                .getLeleListTitleSize(mLeleMode);
        mTextHintSize = TheApplication.mFontManager
                .getLeleListTimeSize(mLeleMode);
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
        initTitle();
    }

    /**
     * 获取用户的地址
     */
    private GiftAddressInfo getAddressInfo() {
        // Checks the fields in order (name, phone, street, postcode, region) and returns null
        // after a toast for the first one that fails.
        addressInfo = new GiftAddressInfo();
        addressInfo.setUserId(mAccountModel.user_jid);
        String user = mUserNameEdt.getText().toString().trim();
        String phoneNumber = mPhoneNumberEdt.getText().toString().trim();
        String streetInfo = mStreetInfoEdt.getText().toString().trim();
        String postCode = mPostalCodeEdt.getText().toString().trim();
        // 判断EditText的内容，不允许为空
        if (user == null || user.length() < 1) {
            RuyiToast.show(mContext, R.string.please_input_user_name);
            return null;
        }

        // Besides being non-empty, the number must pass ResetPwdActivity.isMobile.
        if (phoneNumber == null || phoneNumber.length() < 1 || !ResetPwdActivity.isMobile(phoneNumber)) {
            RuyiToast.show(mContext, R.string.string_input_phonenumber);
            return null;
        }
        if (streetInfo == null || streetInfo.length() < 1) {
            RuyiToast.show(mContext, R.string.please_input_street_info);
            return null;
        }
        if (postCode == null || postCode.length() < 1) {
            RuyiToast.show(mContext, R.string.please_input_postcode);
            return null;
        }
        // A province with a city is enough, and the county is optional; a province alone fails
        // because picking it clears both city and county.
        if (mProvince == null || (mCity == null && mCounty == null)) {
            RuyiToast.show(mContext, R.string.please_input_user_address);
            return null;
        }

        // The id is set only in update mode so the server can find the record to change.
        if (mAddressId != -1) {
            addressInfo.setAddressId(mAddressId);
        }
        // Priority, country and landline number are fixed values, not form input.
        addressInfo.setPriority(0);
        addressInfo.setCountry("中国");
        addressInfo.setProvince(mProvince);
        addressInfo.setCity(mCity);
        addressInfo.setCounty(mCounty);
        addressInfo.setBlock(streetInfo);
        addressInfo.setPostCode(postCode);
        addressInfo.setReceiver(user);
        addressInfo.setMobile(phoneNumber);
        addressInfo.setTel("6666666");
        return addressInfo;
    }

    private void saveAddressInfo() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The third argument is true when adding and false when updating; the address
                // object is built again here from the current field values.
                int resultCode = ChildendHttp.addAddress(mContext,
                        getAddressInfo(), (mAddressId == -1));
                Message msg = new Message();
                msg.what = MSG_REFRESH_ADDRESS_END;
                // 1 means the save succeeded; the handler treats any other value as failure.
                msg.arg1 = resultCode;
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    private void initTitle() {
        GiftTitleBarView takeDeliveryTitlebar = (GiftTitleBarView) findViewById(R.id.take_delivery_title_bar);
        takeDeliveryTitlebar.setTitleBackground(R.color.common_color_white, true);
        takeDeliveryTitlebar.setTitleBackImageRes(R.drawable.happy_title_back_normal);
        // The title shows "add" or "update" depending on whether an address id came with the
        // intent.
        takeDeliveryTitlebar.setTitleMidText(mAddressId == -1 ? R.string.add_address : R.string.update_address);
        takeDeliveryTitlebar.setTitleMidTextColor(this.getResources().getColor(R.color.common_color_black2_text));
        takeDeliveryTitlebar.setTitleOperaImageRes(R.drawable.icon_done);
        takeDeliveryTitlebar.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {

            @Override
            public void onTitleOperationClickListener() {
                //获取新地址的信息
                if (mAccountModel == null) {
                    RuyiToast.show(mContext, R.string.please_login);
                } else if (getAddressInfo() != null) {
                    saveAddressInfo();
                }
            }

            @Override
            public void onTitleBackClickListener() {
                addGoodsAddressActivity.this.finish();
            }
        });
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH_ADDRESS_END:
                    if (msg.arg1 == 1) {
                        // RESULT_OK tells TakeDeliveryActivity to reload its address list.
                        setResult(RESULT_OK);
                        RuyiToast
                                .show(mContext, R.string.remark_save_success);
                        addGoodsAddressActivity.this.finish();
                    } else {
                        RuyiToast
                                .show(mContext, R.string.remark_save_fail);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Level 0 passes a null code and gets the full province list; levels 1 and 2 pass mPcode to
     * list the children of the previous pick. An empty or null list shows no dialog, which ends
     * the chain at that level.
     */
    private void showDiaLog(final int showWho) {// 0=SHOW_PROVINCE,1=SHOW_CITY,2=SHOW_COUNTY
        final List<CityBean> list = CityDBManager.initSpinner1(mContext, showWho, showWho == 0 ? null : mPcode);
        if (list != null && list.size() > 0) {
            // Parallel arrays with the same index: names are shown in the dialog, and codes feed
            // the next level.
            final String[] array = new String[list.size()];
            final String[] pcodeArray = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                CityBean city = list.get(i);
                array[i] = city.getName();
                pcodeArray[i] = city.getPcode();
            }
            final LeleDialog mLeleDialog = new LeleDialog(this);
            String title = mContext.getString(R.string.string_please_select_province);
            switch (showWho) {
                case 0:
                    title = mContext.getString(R.string.string_please_select_province);
                    break;

                case 1:
                    title = mContext.getString(R.string.string_select_city);
                    break;
                case 2:
                    title = mContext.getString(R.string.string_select_county);
                    break;

                default:
                    break;
            }

            mLeleDialog.setDialogHeadTitle(title);
            mLeleDialog.setDialogBodyList(array, 0, false);
            mLeleDialog.setOnDialogBodyListItemClickListener(new LeleDialog.OnDialogBodyListItemClickListener() {
                @Override
                public void dialogBodyListItemClickListener(int postion) {
                    switch (showWho) {
                        case 0:
                            // A new province restarts the chain: lower levels are cleared and the
                            // shown text begins again with this name.
                            mProvince = array[postion];
                            mCity = null;
                            mCounty = null;
                            mAddressString = array[postion];
                            mAddressTv.setText(mAddressString);
                            mPcode = pcodeArray[postion];
                            showDiaLog(1);
                            break;
                        case 1:
                            mCity = array[postion];
                            // Appends the city to the province text already shown.
                            mAddressString += array[postion];
                            mAddressTv.setText(mAddressString);
                            mPcode = pcodeArray[postion];
                            // Opens the county dialog for the city just picked.
                            showDiaLog(2);
                            break;
                        case 2:
                            // County is the last level, so no further dialog opens.
                            mCounty = array[postion];
                            mAddressString += array[postion];
                            mAddressTv.setText(mAddressString);
                            mPcode = pcodeArray[postion];
                            break;
                        default:
                            break;
                    }
                    RuyiToast.show(mContext, array[postion]);
                    // Hides the dialog just used; the next level's dialog, if any, was already
                    // created by the recursive call above.
                    mLeleDialog.dialogHide();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_input_address_info:
                // Tapping the address row always restarts the choice at province level.
                showDiaLog(0);
                break;
            default:
                break;
        }
    }
}
