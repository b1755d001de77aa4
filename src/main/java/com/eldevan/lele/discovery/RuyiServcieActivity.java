/*
 * Shows a service menu with two SettingView rows whose row height and text size follow the stored
 * default mode: MODE_YOUNG selects Children sizing, and any other mode selects Parent. onCreate
 * reads both sizes before initView applies them. A tap on a row opens ImmediatelyGet or
 * RecommendAppListUI, and the title's left image closes the screen.
 */
package com.eldevan.lele.discovery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.downloadmgr.RecommendAppListUI;
import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.HappyTopBarView;
import com.eldevan.common.widget.setting.SettingView;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.shop.ImmediatelyGet;

/**
 * Both rows use this activity as their click listener, and onClick tells them apart by view id.
 */
public class RuyiServcieActivity extends BaseActivity implements View.OnClickListener{
    private SettingView mRuyiPhone;//如意电话
    private SettingView mRuyiRecommend;//如意推荐
    private HeightManager.LELE_MODE mLeleMode;
    private int textSize;
    private int mItemHeight;  // 获取相关高度

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ruyi_service_activity);
        // Any stored mode other than MODE_YOUNG, including an unset default, falls back to Parent
        // sizing.
        if (StorageUtils.getDefaultMode(this) == StorageUtils.MODE_YOUNG) {
            mLeleMode = HeightManager.LELE_MODE.Children;
        } else {
            mLeleMode = HeightManager.LELE_MODE.Parent;
        }
        textSize = TheApplication.mFontManager.getLeleListTitleSize(mLeleMode);
        // The int cast drops any fractional part of the list height before it is used as a pixel
        // height.
        mItemHeight = (int) (TheApplication.mHeightManager.getLeleMsgListHeight(mLeleMode));
        initTitle();
        initView();
    }

    private void initView() {
        mRuyiPhone = (SettingView) findViewById(R.id.ruyi_phone);
        // The height is written into the existing LayoutParams before the first layout pass, so no
        // requestLayout call is needed.
        mRuyiPhone.getLayoutParams().height=mItemHeight;
        mRuyiPhone.setText(R.string.discover_ruyi_phone);
        mRuyiPhone.setOnClickListener(this);
        mRuyiPhone.setTextSize(textSize,0);

        mRuyiRecommend = (SettingView) findViewById(R.id.ruyi_recommend);
        mRuyiRecommend.getLayoutParams().height=mItemHeight;
        mRuyiRecommend.setText(R.string.ruyi_recommend);
        mRuyiRecommend.setOnClickListener(this);
        mRuyiRecommend.setTextSize(textSize,0);
    }

    private void initTitle() {
        HappyTopBarView mTitle = (HappyTopBarView) findViewById(R.id.ruyi_service_titleView);
        mTitle.setLeftTextViewVisible(true);
        mTitle.setLeftText(R.string.discover_ruyi_service);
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
     * Only forwards to super; neither row is started for a result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        Intent intent_phone;
        Intent intent_recommend;
        // Only the two row ids are handled; a click from any other view does nothing.
        switch (v.getId()) {
            case R.id.ruyi_phone:
                intent_phone = new Intent(this, ImmediatelyGet.class);
                startActivity(intent_phone);
                break;
            case R.id.ruyi_recommend:
                intent_recommend = new Intent(this, RecommendAppListUI.class);
                startActivity(intent_recommend);
                break;
        }
    }
}
