/*
 * Shows a single screen in one of three styles, chosen by an int intent extra: small change, cash
 * coupon or members' postage bag. onCreate picks the display mode from the stored default mode,
 * reads the style and sizes, then builds the views. initView sets up the title bar first, then
 * relabels the title, the info text and the buttons for the chosen style. The back control of the
 * title bar closes the screen.
 */
package com.eldevan.lele.discovery;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.model.BaseActivity;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.gift.common.GiftTitleBarView;

public class SmallMoneyActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Intent extra key whose int value picks the style; when the extra is absent, getIntExtra
     * falls back to 0, the small change style.
     */
    public static final String EXTRA_STYLE = "extra_style";

    /** title */
    private GiftTitleBarView mGiftTitleBar;

    /** 零钱 **/
    private ImageView mMoneyIcon;
    private TextView mMoneyTypeTv;
    private TextView mHowMoneyTv;
    private Button mRechargeBtn;
    private Button mPostageBagBtn;

    private Context mContext;

    private static final int MSG_GET_RECOID_END = 1;

    private HeightManager mHeightManager;
    private int mIconSize;
    private int mTextSize;
    private HeightManager.LELE_MODE mLeleMode;
    private int mViewstyle = 0;// 0:零钱，1:优惠券，2:会员邮包

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_small_money);
        mContext = this;
        // Only the young mode maps to Children; any other stored mode maps to Parent, and that
        // mode picks the list title font size.
        if (StorageUtils.MODE_YOUNG == StorageUtils.getDefaultMode(this)) {
            mLeleMode = HeightManager.LELE_MODE.Children;
        } else {
            mLeleMode = HeightManager.LELE_MODE.Parent;
        }
        // Read before initView, because its switch depends on it; a value outside 0 to 2 matches
        // no case, so the layout texts and the title from initTitle stay.
        mViewstyle = getIntent().getIntExtra(EXTRA_STYLE, 0);
        mHeightManager = TheApplication.mHeightManager;
        mIconSize = mHeightManager.getLeleViewHeight70();
        mTextSize = TheApplication.mFontManager.getLeleListTitleSize(mLeleMode);
        initView();
    }

    private void initView() {
        // Must run before the switch below, which calls mGiftTitleBar; without it that field would
        // still be null.
        initTitle();
        mMoneyIcon = (ImageView) findViewById(R.id.icon_small_money);
        mMoneyTypeTv = (TextView) findViewById(R.id.textview_small_money_info);
        mHowMoneyTv = (TextView) findViewById(R.id.textview_small_money);
        mRechargeBtn = (Button) findViewById(R.id.btn_recharge);
        mRechargeBtn.setOnClickListener(this);
        mPostageBagBtn = (Button) findViewById(R.id.btn_members_postage_bag);
        mPostageBagBtn.setOnClickListener(this);
        // For example, style 1 relabels the info text and the first button as coupon and red bag;
        // only style 2 makes the postage bag button visible.
        switch (mViewstyle) {
            case 0:
                mGiftTitleBar.setTitleMidText(R.string.string_small_money);
                break;
            case 1:
                mMoneyTypeTv.setText(R.string.string_cash_coupon);
                mRechargeBtn.setText(R.string.string_send_gift_red_bag);
                mGiftTitleBar.setTitleMidText(R.string.string_cash_coupon);
                break;
            case 2:
                mGiftTitleBar.setTitleMidText(R.string.string_members_postage_bag);
                mMoneyTypeTv.setText(R.string.string_postage_package);
                mRechargeBtn.setText(R.string.string_immediately_win);
                mPostageBagBtn.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void initTitle() {
        mGiftTitleBar = (GiftTitleBarView) findViewById(R.id.small_money_title_bar);
        // Sets a white bar with black middle text and hides the operation control; the middle text
        // set here is replaced for styles 0 to 2.
        mGiftTitleBar
                .setTitleBackground(R.color.common_color_white, true);
        mGiftTitleBar
                .setTitleMidText(R.string.string_small_money);
        mGiftTitleBar
                .setTitleBackImageRes(R.drawable.happy_title_back_normal);
        mGiftTitleBar
                .setTitleMidTextColor(getResources().getColor(
                        R.color.common_color_black));
        mGiftTitleBar.setTitleOperationShow(false);
        mGiftTitleBar.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {

            @Override
            public void onTitleBackClickListener() {
                SmallMoneyActivity.this.finish();
            }

            @Override
            public void onTitleOperationClickListener() {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }
}
