/*
 * Asks for an age bracket with five radio buttons, maps it to a display mode, and saves both
 * before moving on. The group's change listener sets mModeAge (0 to 4) and mModel: the first two
 * buttons give young mode, the last three older mode. selectMode then saves both values, or turns
 * the age prompt red if nothing is picked. The FIRST_ENTER extra picks between a first-run flow,
 * which hides the title bar and offers login/register, and a settings flow, which re-checks the
 * saved age. In both flows the start button clears the task and opens YoungMainActivity.
 */
package com.eldevan.lele;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.widget.HappyTopBarView;
import com.eldevan.lele.account.AccountMainActivity;

/**
 * 模式设置
 */
public class ModeSelectActivity extends BaseActivity {
    /**
     * This is the intent extra key. getBooleanExtra falls back to false, so a caller must put true
     * to get the first-run flow.
     */
    public static final String FIRST_ENTER = "first_enter";
    private ChildSharedPreference mSharedPreference;
    private HappyTopBarView mTitleView;
    // 你的年龄
    private TextView mYourAge;
    // 选择年龄
    private RadioGroup mAgeGroup;
    /**
     * In order, these buttons map to mModeAge values 0, 1, 2, 3 and 4.
     */
    private RadioButton mAge20;
    private RadioButton mAge40;
    private RadioButton mAge50;
    private RadioButton mAge60;
    private RadioButton mAge70;
    // 开启乐乐
    private TextView mStartLele;
    // 登录/注册
    private TextView mLoginRegister;

    // radioButton 的值
    private int mModeAge = -1;
    // mode YOUNG 或 OLD
    private int mModel = -1;

    // 是否初次进入
    private boolean mIsFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modeselect_activity);
        // The default of false replaces the field's initial true, so an intent without the extra
        // opens the settings flow.
        mIsFirst = getIntent().getBooleanExtra(FIRST_ENTER, false);
        mSharedPreference = TheApplication.mSharedPreference;
        mTitleView = (HappyTopBarView) findViewById(R.id.model_select_title);
        mTitleView.setLeftText(R.string.settings_skin_modeselect);
        mTitleView.setRightSearchRelaVisible(false);
        mTitleView.setRightAddRelaVisible(false);
        mTitleView
                .setOnLeftImageClickListener(new HappyTopBarView.OnLeftImageClickListener() {
                    @Override
                    public void onLeftImageClickListener() {
                        finish();
                    }
                });

        // The banner image fills the screen width at a 3:1 ratio; for example, 1080 px wide gives
        // 360 px tall, and integer division drops any remainder.
        int width = TheApplication.mHeightManager.getScreenWidth();
        ImageView welcome_bg = (ImageView) findViewById(R.id.model_select_iamge);
        ViewGroup.LayoutParams imageParams = welcome_bg.getLayoutParams();
        imageParams.width = width;
        imageParams.height = width / 3;
        welcome_bg.setLayoutParams(imageParams);

        mYourAge = (TextView) findViewById(R.id.your_age);
        mAgeGroup = (RadioGroup) findViewById(R.id.choice_age_group);
        mAge20 = (RadioButton) findViewById(R.id.age20);
        mAge40 = (RadioButton) findViewById(R.id.age40);
        mAge50 = (RadioButton) findViewById(R.id.age50);
        mAge60 = (RadioButton) findViewById(R.id.age60);
        mAge70 = (RadioButton) findViewById(R.id.age70);
        mAgeGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // A new choice first resets the prompt from the red "please select" state
                        // that selectMode may have set.
                        mYourAge.setText(R.string.your_age);
                        mYourAge.setTextColor(getResources().getColor(R.color.gray));
                        // An id that matches no case leaves both mModeAge and mModel unchanged.
                        switch (checkedId) {
                            case R.id.age20:
                                mModeAge = 0;
                                mModel = StorageUtils.MODE_YOUNG;
                                break;
                            case R.id.age40:
                                mModeAge = 1;
                                mModel = StorageUtils.MODE_YOUNG;
                                break;
                            case R.id.age50:
                                mModeAge = 2;
                                mModel = StorageUtils.MODE_OLDER;
                                break;
                            case R.id.age60:
                                mModeAge = 3;
                                mModel = StorageUtils.MODE_OLDER;
                                break;
                            case R.id.age70:
                                mModeAge = 4;
                                mModel = StorageUtils.MODE_OLDER;
                                break;
                        }
                    }
                });

        mStartLele = (TextView) findViewById(R.id.start_lele);
        mLoginRegister = (TextView) findViewById(R.id.login_register);
        if (mIsFirst) {
            mTitleView.setVisibility(View.GONE);
            mLoginRegister.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The account screen opens only after selectMode has saved a valid choice;
                    // otherwise the user stays here with the red prompt.
                    if (selectMode()) {
                        Intent intent = new Intent(ModeSelectActivity.this,
                                AccountMainActivity.class);
                        intent.putExtra("isEnterFromModelSelect", true);
                        startActivity(intent);
                        finish();
                    }
                }
            });
        } else {
            mLoginRegister.setVisibility(View.GONE);
            mStartLele.setText(R.string.save);
            // A stored index outside 0 to 4 matches no case, so no button is checked and mModel
            // stays -1 until the user picks one.
            mModeAge = mSharedPreference.getModelAge();
            switch (mModeAge) {
                case 0:
                    // Checking a button here runs the change listener above, so mModel is restored
                    // along with mModeAge and Save works without a new tap.
                    mAge20.setChecked(true);
                    mAgeGroup.check(R.id.age20);
                    break;
                case 1:
                    mAge40.setChecked(true);
                    mAgeGroup.check(R.id.age40);
                    break;
                case 2:
                    mAge50.setChecked(true);
                    mAgeGroup.check(R.id.age50);
                    break;
                case 3:
                    mAge60.setChecked(true);
                    mAgeGroup.check(R.id.age60);
                    break;
                case 4:
                    mAge70.setChecked(true);
                    mAgeGroup.check(R.id.age70);
                    break;
            }
        }
        mStartLele.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectMode()) {
                    Intent intent = new Intent(ModeSelectActivity.this, YoungMainActivity.class);
                    // NEW_TASK together with CLEAR_TASK empties the back stack, so Back from the
                    // main screen cannot return here.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    /**
     * 选择模式
     */
    private boolean selectMode() {
        // Returns true only after both values are stored; mModel is -1 exactly when no radio
        // button has been picked.
        boolean result = false;
        if (mModel == -1) {
            mYourAge.setText(R.string.please_select);
            mYourAge.setTextColor(getResources().getColor(R.color.red));
            result = false;
        } else {
            // The mode and the age index go to two different stores: the mode through
            // StorageUtils, the age through the shared preference.
            StorageUtils.saveDefaultMode(ModeSelectActivity.this,
                    mModel);
            mSharedPreference.saveModelAge(mModeAge);
            result = true;
        }
        return result;
    }
}
