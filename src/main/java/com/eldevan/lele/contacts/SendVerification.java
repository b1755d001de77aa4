/*
 * Lets the signed-in user send a bind (friend) request, with an editable remark and a chosen
 * relationship, to the user whose jid arrives in the launching intent. onCreate loads the account,
 * resolves the target's BindshipModel, sizes the views for the current mode and prefills the
 * remark. The confirm button starts a worker thread that checks friendship, calls bindRuyiUser
 * and, on codes -1 or -4, also sends a rich message and refreshes the bind list. Results return to
 * the main thread through MyHandler, which hides the loading view, shows a toast and may finish.
 * mSending blocks repeat sends, and mRelation is shared by the picker result, updateRelationShip
 * and the send call.
 */
package com.eldevan.lele.contacts;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.account.AccountController;
import com.eldevan.common.account.AccountDB;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.account.BindshipModel;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.CommonWaittingView;
import com.eldevan.common.widget.HappyTopBarView;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.common.widget.SearchEditText;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.msg.extras.MsgController;
import com.eldevan.lele.relationship.RelationshipModel;
import com.eldevan.lele.relationship.SetRelationActivity;

public class SendVerification extends Activity{
    private final String TAG = SendVerification.class.getSimpleName();

    /**
     * Request code passed to startActivityForResult for SetRelationActivity and matched again in
     * onActivityResult.
     */
    private final static int CHOOSE_RELATIONSHIP = 0;

    private HappyTopBarView mTitleView;

    private LinearLayout mSendverLayout; 
    private SearchEditText mSearchSend;

    private TextView mInfoText1;
    private TextView mInfoText2;

    private RelativeLayout mGroupLayout;
    private TextView mGroupInfoText;
    private TextView mGroupRealText;

    private CommonWaittingView mLoadingLayout;

    /**
     * Relationship code sent to bindRuyiUser; updateRelationShip labels 1 as friend and any other
     * value as family.
     */
    private int mRelation;

    /**
     * Intent extra key holding the target user's jid, read in onCreate.
     */
    public static String EXTRA_USERJID = "userjid";
    public static String EXTRA_NICKNAME = "nickname";
    private String mUserJid;

    /**
     * Target of the request; its display name, icon, bindType and positive flag go into the rich
     * message sent after a bind.
     */
    private BindshipModel mBindModel;

    private AccountController mAccountCtrl;
    private AccountModel mAccountModel = null;
    private int mHeight;
    private int mFontSize;
    private int mIconHeight;
    private HeightManager.LELE_MODE mLeleMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.sendverification_main);
        mAccountCtrl = TheApplication.mAccountController;
        mAccountModel = mAccountCtrl.getAccountInfo(this, false);
        // With no account the screen finishes before any view is looked up, so every other method
        // relies on onCreate having reached the else branch.
        if (mAccountModel == null) {
            finish();
        } else {
        	mUserJid = getIntent().getStringExtra(EXTRA_USERJID);
        	// A model passed as the "msgModel" extra takes precedence; the database is queried
        	// only when that extra is absent and a jid was given.
        	mBindModel = (BindshipModel) getIntent().getSerializableExtra("msgModel");
        	if (mBindModel ==  null && mUserJid != null) {
        		mBindModel = AccountDB.getBindshipModelByUserJid(this, mUserJid);
        	}
            
            // Young mode selects Children sizing; any other stored mode falls back to Parent.
            if(StorageUtils.getDefaultMode(SendVerification.this) == StorageUtils.MODE_YOUNG){
            	mLeleMode = HeightManager.LELE_MODE.Children;
            }else{
            	mLeleMode = HeightManager.LELE_MODE.Parent;
            }
            initTopbarView();

            mSendverLayout = (LinearLayout) findViewById(R.id.sendver_layout);
            mSearchSend = (SearchEditText) findViewById(R.id.sendver_search);
            mInfoText1 = (TextView) findViewById(R.id.sendverfication_info1);
            mInfoText2 = (TextView) findViewById(R.id.sendverfication_info2);

        	// mHeight sets the height of both the remark row and the relationship row; the search
        	// box gets 60 percent of it, so 100 px gives a 60 px box.
        	mHeight = (int)TheApplication.mHeightManager.getLeleMsgListHeight(mLeleMode);
        	mFontSize = TheApplication.mFontManager.getLeleTitleSize(mLeleMode);
        	mIconHeight = TheApplication.mHeightManager.getLeleIconHeight(mLeleMode);
        	
        	mSendverLayout.getLayoutParams().height = mHeight;
        	mSearchSend.setSearchEditTextHeiht((int)(mHeight*0.6),false);
        	mSearchSend.setEditTextColor(Color.BLACK);
        	mSearchSend.setLeftBackgroundVisibility(View.GONE);
        	mSearchSend.setEditTextSize(mFontSize);
        	
        	// The two info lines use a font 5 px smaller than the title size, so a 30 px title
        	// gives 25 px text.
        	mInfoText1.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize-5);
        	mInfoText2.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize-5);
            

            String nickname;
            // A nickname that is null, empty or the literal text "null" in any case counts as
            // missing, and the jid-based user string is used instead.
            if (mAccountModel.nickname != null && 
                    mAccountModel.nickname.length() > 0 && 
                    !mAccountModel.nickname.equalsIgnoreCase("null")) {
                nickname = mAccountModel.nickname;
            } else {
                nickname = String.format(getString(R.string.ruyi_user_str), mAccountModel.user_jid);
            }
            // Prefills the remark the user may edit; the confirm handler reads it back from this
            // field.
            mSearchSend.setEditText(String.format(getString(R.string.sendverfication_nickname), nickname));

            mGroupLayout = (RelativeLayout) findViewById(R.id.sendverfication_groupLayout);
            mGroupInfoText = (TextView) findViewById(R.id.sendverfication_groupInfo);
            mGroupRealText = (TextView) findViewById(R.id.sendverfication_groupReal);

            // The model's stored relationship becomes the starting selection; updateRelationShip
            // then writes it back and sets the label.
            mRelation = mBindModel.getRelationShip();
            updateRelationShip();

        	mGroupLayout.getLayoutParams().height = mHeight;
        	mGroupInfoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
        	mGroupRealText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
            
            // The chosen relationship comes back through onActivityResult under
            // CHOOSE_RELATIONSHIP.
            mGroupLayout.setOnClickListener(new View.OnClickListener() {
    
                @Override
                public void onClick(View v) {
                    Intent relationIntent = new Intent(SendVerification.this, SetRelationActivity.class);
                    startActivityForResult(relationIntent, CHOOSE_RELATIONSHIP);
                }
            });
    
            // Stays hidden until MyHandler receives MSG_START and is hidden again on MSG_END.
            mLoadingLayout = (CommonWaittingView) findViewById(R.id.sendverfication_waitingView);
            mLoadingLayout.setOrientation(LinearLayout.VERTICAL);
            mLoadingLayout.setMessageText(R.string.sendverfication_inginfo);
        }
    }

    /**
     * Maps mRelation to a label, 1 to friend and anything else to family, so 2 shows family; it
     * also copies mRelation into mBindModel so the field and the model agree.
     */
    private void updateRelationShip() {
        int rsId = R.string.sendverfication_group_family;
        switch (mRelation) {
        // relationship 1: friend
        case 1:
            rsId = R.string.sendverfication_group_friend;
            break;
        default:
            break;
        }

        mGroupRealText.setText(rsId);
        mBindModel.setRelationShip(mRelation);
    }

    /**
     * Left image closes the screen without a result; the right confirm button starts the send.
     */
    private void initTopbarView() {
        mTitleView = (HappyTopBarView) findViewById(R.id.sendverfication_topBarView);
        mTitleView.setLeftText(R.string.sendverfication_title);

        mTitleView.setRightSearchRelaVisible(false);
        mTitleView.setRightConfirmBtnVisible(true);
        mTitleView.setRightConfirmText(R.string.send);

        mTitleView.setOnLeftImageClickListener(new HappyTopBarView.OnLeftImageClickListener() {
            @Override
            public void onLeftImageClickListener() {
                finish();
            }
        });

        mTitleView.setOnRightConfirmBtnClickListener(new HappyTopBarView.OnRightConfirmBtnClickListener() {
            @Override
            public void onRightConfirmBtnClickListener() {

                // mSending is set on the main thread before the worker starts and is cleared only
                // by MSG_END or MSG_ALREADY_IS_FRIEND, so taps during a send are ignored.
                if (mSending) {
                    return;
                }
                mSending = true;
                // The account and database calls run on this worker thread; every UI change is
                // posted to mEventHandler.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // If the users are already friends, the bind call and loading view are
                        // skipped and only the already-friend toast is shown.
                        if (!AccountDB.getIsFriendShip(SendVerification.this, mUserJid)) {
                            mEventHandler.sendEmptyMessage(MSG_START);
                            String asingMessage = mSearchSend.getEditText();
                            // An empty remark falls back to the account nickname, or to the
                            // jid-based user string as in onCreate. Either way it is
                            // then wrapped by the peer_request_to_bind_remark format.
                            if (asingMessage.length() == 0) {
                                asingMessage = mAccountModel.nickname;
                                if (asingMessage == null || asingMessage.length() == 0
                                        || asingMessage.equalsIgnoreCase("null")) {
                                    asingMessage = String.format(getString(R.string.ruyi_user_str), mAccountModel.user_jid);
                                }
                            }
                            
                            // The wrapped remark is both the note sent with bindRuyiUser and the
                            // display text in the rich message payload.
                            asingMessage = getString(R.string.peer_request_to_bind_remark, asingMessage);
                            
                            int state = mAccountCtrl.bindRuyiUser(SendVerification.this, mAccountModel.user_jid, mUserJid,
                                    mRelation, asingMessage);
                            // 发送添加好友的消息给对方
                            if(state == -1 || state == -4){
                            	// The payload is a semicolon-separated key=value string, for
                            	// example display=<remark>;key=<bindType>;value=<positive>, built
                            	// from the remark and the target model.
                            	MsgController.getInstance(getApplicationContext()).sendRichMessage(
                                1903, mAccountModel.user_jid, mAccountModel.getDisplayName(),
                                String.valueOf(mAccountModel.icon), mUserJid, mBindModel.getDisplayName(),
                                String.valueOf(mBindModel.iconResLocal), 
                                "display=" + asingMessage + ";key=" + mBindModel.bindType + ";value=" + mBindModel.positive);
                            	mAccountCtrl.getBindListFromServer(SendVerification.this, mAccountModel.user_jid);
                            }

                            // The state is boxed into msg.obj, and MyHandler unboxes it as an
                            // Integer.
                            Message msg = mEventHandler.obtainMessage();
                            msg.what = MSG_END;
                            msg.obj = state;
                            mEventHandler.sendMessage(msg);
                        } else {
                            mEventHandler.sendEmptyMessage(MSG_ALREADY_IS_FRIEND);
                        }

                    }
                }).start();

            }
        });
    }

    /**
     * Message codes posted from the worker thread and switched on in MyHandler.
     */
    private final int MSG_START = 0;
    private final int MSG_END = 1;
    private final int MSG_ALREADY_IS_FRIEND = 2;
    /**
     * Created during construction on the main thread, so its messages are handled there.
     */
    private MyHandler mEventHandler = new MyHandler();
    private boolean mSending = false;

    /**
     * Turns the worker's messages into loading view, toast and finish actions on the main thread.
     */
    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_START:
                mLoadingLayout.setVisibility(View.VISIBLE);
                break;

            case MSG_END:
                mLoadingLayout.setVisibility(View.GONE);
                mSending = false;
                int state = (Integer) msg.obj;
                // -1 shows success, sets RESULT_OK and finishes; -4 shows the same toast but
                // finishes without setting a result; any other code shows failure and leaves the
                // screen open for a retry.
                if (state == -1) {
                    RuyiToast.show(SendVerification.this, R.string.sendverfication_send_sucess, mFontSize);
                    SendVerification.this.setResult(RESULT_OK);
                    SendVerification.this.finish();
                } else if(state == -4){
                    RuyiToast.show(SendVerification.this, R.string.sendverfication_send_sucess, mFontSize);
                    SendVerification.this.finish();
                } else {
                    RuyiToast.show(SendVerification.this, R.string.sendverfication_send_failed, mFontSize);
                }
                break;

            case MSG_ALREADY_IS_FRIEND:
                // Clears the guard so the user can tap send again after the already-friend toast.
                mSending = false;
                RuyiToast.show(SendVerification.this, R.string.already_is_friend);
                break;
            }

            super.handleMessage(msg);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.e("yy11gg","---onActivityResult---=resultCode="+resultCode+" ; data="+data+" ; requestCode= "+requestCode);
        // A cancelled picker or one with no data leaves the current relationship unchanged.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
            case CHOOSE_RELATIONSHIP:
                // The picked relationship's name is shown as is and its id replaces mRelation in
                // the field and the model; updateRelationShip is not called, so the label is not
                // remapped to friend or family.
                RelationshipModel one = (RelationshipModel) data.getParcelableExtra("relationship");
                Log.e("yy11gg","---0----onActivityResult---one.mName="+one.mName);
                mGroupRealText.setText(one.mName);
                mRelation = one.mId;
                mBindModel.setRelationShip(mRelation);

                break;

            default:
                break;
            }
        }
    }
}
