/*
 * Collects a phone number for a contact remark and returns it to the caller. onCreate sizes the
 * label and the input field from the stored young or parent mode. initTitle then wires the done
 * button, which finishes with the text under EXTRA_REMARK_PHONE_NUMBER and ContactInfoActivity's
 * remark result code. If the field is empty, it shows a toast instead and stays open.
 */
package com.eldevan.lele.remind;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.TextView;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.HappyTopBarView;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.contacts.ContactInfoActivity;

public class RemarkPhoneActivity extends BaseActivity {

    /**
     * The key under which the caller reads the entered number from the result intent.
     */
    public static final String EXTRA_REMARK_PHONE_NUMBER = "extra_remark_phone";

    private Context mContext;
    private EditText mEditPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remark_phone);
        this.mContext = this;
        HeightManager.LELE_MODE mode;
        // Young mode uses the Children title size and any other mode uses Parent. The label and
        // the input share that pixel size.
        if (StorageUtils.getDefaultMode(this) == StorageUtils.MODE_YOUNG)
            mode = HeightManager.LELE_MODE.Children;
        else
            mode = HeightManager.LELE_MODE.Parent;
        int fontSize = TheApplication.mFontManager.getLeleTitleSize(mode);
        TextView labelText = (TextView) findViewById(R.id.textview_remark_label);
        mEditPhone = (EditText) findViewById(R.id.edite_phone);
        labelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        mEditPhone.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        initTitle();
    }

    private void initTitle() {
        HappyTopBarView mTitleBar = (HappyTopBarView) findViewById(R.id.happytitle);
        // Only the add button is shown, with a done icon, and it serves as the confirm action.
        mTitleBar.setRightAddRelaVisible(true);
        mTitleBar.setRightSearchRelaVisible(false);
        mTitleBar.setRightAddBackground(R.drawable.icon_done);
        mTitleBar.setLeftText(R.string.remark_phone);
        mTitleBar.setOnRightAddClickListener(new HappyTopBarView.OnRightAddClickListener() {
            @Override
            public void onRightAddClickListener() {
                String phone = mEditPhone.getText().toString();
                // Any non-empty text is returned as it is, since the characters are not checked.
                // An empty field keeps the screen open with a toast.
                if(phone.length()>0){
                    Intent data = new Intent();
                    data.putExtra(EXTRA_REMARK_PHONE_NUMBER, phone);
                    setResult(ContactInfoActivity.RESULT_CODE_REMARK_PHONE, data);
                    finish();
                }else{
                    RuyiToast.show(mContext,"请输入正确电话号码");
                }

            }
        });

    }
}
