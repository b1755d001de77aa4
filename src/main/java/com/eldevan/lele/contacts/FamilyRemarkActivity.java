/*
 * Lets the user rename a bound family member, whose BindshipModel arrives as the serialized
 * "msgModel" extra and whose display name pre-fills the edit box. The save button trims the text,
 * stores it in mRemark and starts a background thread that calls AccountController.updataRemark.
 * That thread posts messages to a Handler on the main looper, which shows the loading view and
 * then either saves the remark to AccountDB and finishes with it as the result, or shows a failure
 * toast and clears mRemark. Leaving through the back key or the top bar's left image returns
 * whatever mRemark holds at that moment.
 */
package com.eldevan.lele.contacts;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.account.AccountController;
import com.eldevan.common.account.AccountDB;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.account.BindshipModel;
import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.CommonWaittingView;
import com.eldevan.common.widget.HappyTopBarView;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.common.widget.SearchEditText;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;

public class FamilyRemarkActivity extends BaseActivity implements SearchEditText.OnTextChangedListener {

    public static final String EXTRA_FAMILY_REMARK = "Remark";
    
    /**
     * The worker thread sends HANDLER_SAVE_REMARK first, then exactly one of the success or
     * failure codes.
     */
    private final static int HANDLER_UPDATA_REMARK_FAIL = 0;
    private final static int HANDLER_UPDATA_REMARK_SUCCESS = 1;
    private final static int HANDLER_SAVE_REMARK = 2;
       
    private HappyTopBarView mFamilyRemarkTitle;
    private TextView mFamilyRemark;
    private SearchEditText mEdit_ship;
    private CommonWaittingView mLoadingLayout;
    /**
     * Set on each save press before the request starts, cleared to null on failure, and read by
     * setResult() and by the success branch.
     */
    private String mRemark;
    //字体大小
    private int mFontSize;
    //乐乐模式
    private HeightManager.LELE_MODE mLeleMode;
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may touch views posted from the worker thread.
     */
    private MyEventHandler mEventHandler = new MyEventHandler(Looper.myLooper());
    private AccountController mAccountController; 
    private AccountModel mAccountModel;
    private BindshipModel mBindModel;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.updata_family_remark);
        
        // The stored mode picks the Children or Parent sizing, which drives both the title font
        // size and the edit box height.
        if(StorageUtils.getDefaultMode(this) == StorageUtils.MODE_YOUNG){
            mLeleMode = HeightManager.LELE_MODE.Children;
        }else{
            mLeleMode = HeightManager.LELE_MODE.Parent;
        }
        mFontSize = TheApplication.mFontManager.getLeleTitleSize(mLeleMode);
        mAccountController = TheApplication.mAccountController;
        mAccountModel = mAccountController.getAccountInfo(this, false);
        // initLayoutView dereferences this model at once, so the activity must be started with the
        // "msgModel" extra.
        mBindModel = (BindshipModel) getIntent().getSerializableExtra("msgModel");
        // Runs after mBindModel is read, because initLayoutView fills the edit box from its
        // display name.
        initTitleLayout();
        initLayoutView();
    }
 
    private void initLayoutView() {
        mFamilyRemark = (TextView) findViewById(R.id.family_remark);
        mEdit_ship = (SearchEditText) findViewById(R.id.edit_family_ship);
        mEdit_ship.setEditText(mBindModel.getDisplayName());
        // Edit box height is 80% of the mode's message-list row height, truncated by the int cast;
        // for example 101 px gives 80.8, stored as 80.
        mEdit_ship.setSearchEditTextHeiht((int)(TheApplication.mHeightManager.getLeleMsgListHeight(mLeleMode) * 0.8), false);
        mLoadingLayout = (CommonWaittingView) findViewById(R.id.updatefamily_waitingView);
        mFamilyRemark.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);   //设置字体大小
        mEdit_ship.setEditTextSize(mFontSize);                        //设置字体大小
        mEdit_ship.setEditTextColor(Color.BLACK);
        mEdit_ship.setLeftBackgroundVisibility(View.GONE);
        mEdit_ship.setOnAfterTextChangedListener(this);
    } 
   
    private void initTitleLayout(){  //标题栏的初始化
        mFamilyRemarkTitle = (HappyTopBarView) findViewById(R.id.family_remark_title);
        mFamilyRemarkTitle.setLeftText(R.string.remark_info);
        mFamilyRemarkTitle.setRightConfirmBtnVisible(true);
        mFamilyRemarkTitle.setRightConfirmText(R.string.editmember_save);
        mFamilyRemarkTitle.setOnLeftImageClickListener(new HappyTopBarView.OnLeftImageClickListener(){
            @Override
            public void onLeftImageClickListener() {
                setResult();
                finish();
            }
        });
        
        mFamilyRemarkTitle.setOnRightConfirmBtnClickListener(new HappyTopBarView.OnRightConfirmBtnClickListener(){
            @Override
            public void onRightConfirmBtnClickListener() {
                // Whitespace-only input trims to empty and reaches the toast branch; for example "
                // Mom " becomes "Mom" and is submitted.
                mRemark = mEdit_ship.getEditText().toString().trim();
                if(mRemark != null && mRemark.length() != 0){
                    // mRemark is assigned before the thread starts, so the success branch later
                    // writes and returns this same value.
                    updataRemark(mRemark);
                }else{
                    RuyiToast.show(FamilyRemarkActivity.this, R.string.please_input_remark);
                }
            }
        });
    }

    
    @Override
    public void onBackPressed() {
        setResult();
        super.onBackPressed();
    }
    
    /**
     * Always returns RESULT_OK. The intent is null until the save button has been pressed with
     * non-empty text, and again after a save fails. Otherwise it carries the remark being
     * submitted.
     */
    private void setResult(){
        Intent intent = null;
        if(mRemark != null && mRemark.length() > 0){
            intent = new Intent();
            intent.putExtra(EXTRA_FAMILY_REMARK, mRemark);
        }
        setResult(RESULT_OK, intent);
    }
    
    /**
     * 更新亲人备注
     * @param updataRemaking 新的备注
     */
    private void updataRemark(final String updataRemaking) {
        new Thread(){
            public void run() {
                // Posted before the network call so the loading view appears while the request
                // blocks this thread.
                mEventHandler.sendEmptyMessage(HANDLER_SAVE_REMARK);
                int result = AccountController.updataRemark(FamilyRemarkActivity.this,
                        mAccountModel.sessionId, mAccountModel.user_jid, mBindModel.userJid, mBindModel.positive,
                        updataRemaking);
                // Only a return value of 1 counts as success; every other value takes the failure
                // path.
                if(result == 1){
                    mEventHandler.sendEmptyMessage(HANDLER_UPDATA_REMARK_SUCCESS);
                }else{
                    mEventHandler.sendEmptyMessage(HANDLER_UPDATA_REMARK_FAIL);
                }
            }
        }.start();
    }
    
    private class MyEventHandler extends Handler {
        
        public MyEventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_SAVE_REMARK:
                    // Made focusable while the save request is running.
                    mLoadingLayout.setVisibility(View.VISIBLE);   //显示进度条
                    mLoadingLayout.setMessageText(R.string.remark_save_ing);
                    mLoadingLayout.setFocusable(true);
                    break;
                case HANDLER_UPDATA_REMARK_SUCCESS : //修改备注成功
                    mLoadingLayout.setVisibility(View.GONE);
                    // The local copy is updated only after the server reports success, using the
                    // member's userJid as the key.
                    AccountDB.updataBindFamilyRamark(FamilyRemarkActivity.this, mBindModel.userJid, mRemark);
                    RuyiToast.show(FamilyRemarkActivity.this, R.string.remark_save_success);
                    // Sets the result explicitly with the saved remark before finishing, so the
                    // activity closes returning it.
                    setResult(RESULT_OK, new Intent().putExtra(EXTRA_FAMILY_REMARK, mRemark));
                    finish();
                    break;
                case HANDLER_UPDATA_REMARK_FAIL : //修改备注失败
                    mLoadingLayout.setVisibility(View.GONE);
                    RuyiToast.show(FamilyRemarkActivity.this, R.string.remark_save_fail);
                    // Clearing the remark makes a later back press return RESULT_OK with a null
                    // intent, so the caller does not receive the text that failed to save.
                    mRemark = null;
                    break;
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s) {
    }

    /**
     * Caps the remark at 12 characters by writing back the first 12; for example 15 typed
     * characters leave the first 12 in the box.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        if (text != null && text.length() > 12) {
            mEdit_ship.setEditText(text.substring(0, 12));
        }
    }
}
