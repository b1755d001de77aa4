/*
 * A comment input bar made of an edit text and a send label. A send tap is ignored while
 * mIsAddCommentIng is set or no OnEditTextListener is registered. Otherwise it forwards the
 * trimmed, non-empty text and sets the flag, or calls onNoLoginWarn when no account is set.
 * Callers enable sending with setAccountModel and must call setIsAddCommentIng(false) once a send
 * finishes, or later taps do nothing.
 */
package com.eldevan.lele.gift.common;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.utils.CommonUtil;

public class GiftEditTextView extends LinearLayout {

    private LinearLayout mEditLayout;
    private EditText mEditText;
    private TextView mSendText;
    private LayoutInflater mInflater;
    private Context mContext;
    private View mView;
    private int mLayoutHeight;
    private int mTitleSize;
    private AccountModel mAccountModel;
    private boolean mIsLogin;
    /**
     * True from a send tap until the caller resets it, which blocks repeated sends of the same
     * comment.
     */
    public boolean mIsAddCommentIng = false;
    private HeightManager mHeightManager;
    private HeightManager.LELE_MODE mLeLeMode;


    public GiftEditTextView(Context context) {
        this(context, null);
    }

    public GiftEditTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftEditTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        // The stored default mode picks the font mode: young maps to Children, anything else to
        // Parent, which sets the send label's title size.
        if (StorageUtils.getDefaultMode(mContext) == StorageUtils.MODE_YOUNG) {
            mLeLeMode = HeightManager.LELE_MODE.Children;
        } else {
            mLeLeMode = HeightManager.LELE_MODE.Parent;
        }
        mHeightManager = TheApplication.mHeightManager;
        mLayoutHeight = mHeightManager.getLeleViewHeight100();
        mTitleSize = TheApplication.mFontManager.getLeleTitleSize(mLeLeMode);
        mInflater = LayoutInflater.from(mContext);
        mView = mInflater.inflate(R.layout.gift_common_edittext, this);
        mEditLayout = (LinearLayout) mView.findViewById(R.id.gift_edit_text_layout);
        mEditText = (EditText) mView.findViewById(R.id.gift_edit_text_view);
        // Minimum height, 100 units from HeightManager.
        mEditText.setMinHeight(mLayoutHeight);
        mSendText = (TextView) mView.findViewById(R.id.gift_edit_text_send);
        mSendText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleSize);
        mSendText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mIsAddCommentIng) {
                    if (mOnEditTextListener != null) {
                        if (mIsLogin) {
                            String mSendContentText = getEditContent();
                            // Because getEditContent trims, whitespace-only input such as "   "
                            // becomes empty and nothing is sent.
                            if (mSendContentText != null && mSendContentText.length() > 0) {
                                // The flag is set before the callback, so a second tap during the
                                // callback is ignored.
                                mIsAddCommentIng = true;
                                mOnEditTextListener.onSendClickListener(mSendContentText);
                            }
                        } else {
                            mOnEditTextListener.onNoLoginWarn();
                        }
                    }
                }
            }
        });
    }

    public void setAccountModel(AccountModel accountModel) {
        mAccountModel = accountModel;
        // Login is simply whether an account model is present; it starts false until this is
        // called.
        mIsLogin = mAccountModel != null ? true : false;
    }

    /**
     * Focuses the edit text and then shows the soft keyboard for it.
     */
    public void requestEditFocus() {
        mEditText.requestFocus();
        CommonUtil.ShowSoftInput(mContext, mEditText);
    }

    public void removeEditFocus() {
        // Clears the typed text and hides the keyboard using the edit text's window token; this
        // does not move focus away.
        mEditText.setText("");
        CommonUtil.hideSoftInput(mContext, mEditText.getWindowToken());
    }

    public void setOnEditTextListener(OnEditTextListener listener) {
        this.mOnEditTextListener = listener;
    }

    private OnEditTextListener mOnEditTextListener;

    public interface OnEditTextListener {

        void onSendClickListener(String content);

        void onNoLoginWarn();

    }

    public String getEditContent() {
        // Leading and trailing whitespace is trimmed.
        return mEditText.getText().toString().trim();
    }

    public void setIsAddCommentIng(boolean isIng){
        mIsAddCommentIng = isIng;
    }
}
