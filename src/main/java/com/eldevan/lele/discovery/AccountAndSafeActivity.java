/*
 * Reuses the member-center screen as an account-and-security page. When account info is available,
 * it relabels the title bar and hides every profile row except the mobile row. When no account is
 * returned, the inherited layout stays as MemberCenter built it.
 */
package com.eldevan.lele.discovery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.eldevan.common.account.AccountModel;
import com.eldevan.common.widget.HappyTopBarView;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.account.MemberCenter;

public class AccountAndSafeActivity extends MemberCenter {
    private static final String TAG = "AccountAndSafeActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title and row changes below run only when account info comes back non-null.
        // Otherwise the inherited screen is left untouched.
        AccountModel accountInfo = TheApplication.mAccountController.getAccountInfo(this, true);
        if (accountInfo != null) {
            initTitleLayout();
            hideUselessItems();
        }
    }

    private void hideUselessItems() {
        // Only mAvatarLayout is null-checked, so the other layouts and labels must already be
        // bound whenever it is. The mobile row is the one row set VISIBLE.
        if(mAvatarLayout != null){
            mAvatarLayout.setVisibility(View.GONE);
            mNicknameLayout.setVisibility(View.GONE);
            mBirthdayLayout.setVisibility(View.GONE);
            mGenderLayout.setVisibility(View.GONE);
            mRuyiMemberLayout.setVisibility(View.GONE);
            mSignatureLayout.setVisibility(View.GONE);
            mRuyiDouLayout.setVisibility(View.GONE);
            mFamilyLayout.setVisibility(View.GONE);
            mQuitLayout.setVisibility(View.GONE);
            mChangeLayout.setVisibility(View.GONE);
            mAccountLabel.setVisibility(View.GONE);
            mSafeLabel.setVisibility(View.GONE);
            mMobileLayout.setVisibility(View.VISIBLE);
            mPasswordLayout.setVisibility(View.GONE);
            findViewById(R.id.mobile_above_divider).setVisibility(View.GONE);
            findViewById(R.id.gender_above_divider).setVisibility(View.GONE);
            // Tapping the password row opens PasswordChange.
            mPasswordLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AccountAndSafeActivity.this, PasswordChange.class);
                    startActivity(intent);
                }
            });
        }
    }

    private void initTitleLayout() {
        // mTitleLayoutView is inherited and rebound here to center_titleView. Its search and add
        // buttons are hidden.
        mTitleLayoutView = (HappyTopBarView) findViewById(R.id.center_titleView);
        mTitleLayoutView.setRightSearchRelaVisible(false);
        mTitleLayoutView.setRightAddRelaVisible(false);
        mTitleLayoutView.setLeftText(R.string.account_and_safety);
    }
}
