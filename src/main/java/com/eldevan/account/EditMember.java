/*
 * Lets the user edit either the nickname or the signature and hands the edited text back to the
 * caller as an activity result. onCreate reads the purpose from the launching intent, sizes text
 * for the current mode, builds the title bar and pre-fills the field from the stored account. The
 * title bar's confirm button then trims the text, checks it and finishes with RESULT_OK, carrying
 * the text under EXTRA_EDIT_CONTENT.
 */
package com.eldevan.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.account.AccountController;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.HappyTopBarView;
import com.eldevan.common.widget.RuyiToast;

public class EditMember extends BaseActivity{
	
	private final String TAG = "accountmember";
	private HappyTopBarView mTitleLayoutView;
	private EditText mEditText;
	private TextView mEditInfo;
	
    /**
     * Values the caller passes under EXTRA_PURPOSE; any value other than SIGNATURE is handled as
     * the nickname case.
     */
    public static final int NICKNAME  = 1;
    public static final int SIGNATURE = 2;

	private HeightManager.LELE_MODE mLeleMode;
	private int mFontSize;
	public static final String EXTRA_PURPOSE = "purpose";
	public static final String EXTRA_EDIT_CONTENT = "realname";
	int mPurpose = NICKNAME;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		setContentView(R.layout.editmember);
		//获取编辑内容.
		mPurpose = getIntent().getIntExtra(EXTRA_PURPOSE, NICKNAME);

		// Young mode picks the Children size profile; every other mode falls back to Parent.
		if(StorageUtils.getDefaultMode(this) == StorageUtils.MODE_YOUNG){
			mLeleMode = HeightManager.LELE_MODE.Children;
		}else{
			mLeleMode = HeightManager.LELE_MODE.Parent;
		}
		mFontSize = FontManagerImpl.getInstance(getApplicationContext()).getLeleTitleSize(mLeleMode);
		// Must run after mPurpose is read, because the title text depends on it.
		initTitleLayout();
        AccountController mAccountCtrl = AccountController.getInstance(getApplicationContext());  
        AccountModel mAccountModel = mAccountCtrl.getAccountInfo(this, false);
		mEditText = (EditText)findViewById(R.id.edit_name);
		mEditInfo = (TextView)findViewById(R.id.edit_info);
		
		// The size from FontManagerImpl is applied in raw pixels, not scaled sp units.
		mEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		mEditInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		if (mPurpose == SIGNATURE) {
			mEditInfo.setVisibility(View.GONE);
			if (mAccountModel.signature != null) {
				mEditText.setText(mAccountModel.signature);
				// Putting the cursor after the last character lets the user append straight away.
				mEditText.setSelection(mAccountModel.signature.length());
			}
		} else {
			if (mAccountModel.nickname != null) {
				mEditText.setText(mAccountModel.nickname);
				mEditText.setSelection(mAccountModel.nickname.length());
			}
		}
	}

	private void initTitleLayout() {
		mTitleLayoutView = (HappyTopBarView) findViewById(R.id.edit_number_titleView);
		if (mPurpose == NICKNAME) {
			mTitleLayoutView.setLeftText(R.string.edit_user_info);	
			
		} else {
			mTitleLayoutView.setLeftText(R.string.signature);	
		}
		mTitleLayoutView.setRightConfirmBtnVisible(true);
		mTitleLayoutView.setRightConfirmText(R.string.editmember_save);
		mTitleLayoutView.setOnRightConfirmBtnClickListener(new HappyTopBarView.OnRightConfirmBtnClickListener() {
			
				@Override
				public void onRightConfirmBtnClickListener() {
					
					// Trimming means input made only of spaces counts as empty.
					String textContent = mEditText.getText().toString().trim();
					// Only the nickname must be non-empty; an empty signature is still saved, so a
					// signature can be cleared.
					if (((textContent == null) || (textContent.length() == 0))&&mPurpose == NICKNAME) {
						RuyiToast.show(EditMember.this, R.string.editmember_save_fail);
						return;
					}
					// The caller reads the result under EXTRA_EDIT_CONTENT whichever field was
					// edited.
					setResult(Activity.RESULT_OK, 
							new Intent().putExtra(EXTRA_EDIT_CONTENT, textContent));
					finish();
				}
			});
	}
}
