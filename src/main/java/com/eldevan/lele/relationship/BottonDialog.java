/*
 * Builds and at once shows a dialog anchored to the bottom of the screen, as wide as the screen,
 * with three text buttons and a half-transparent spacer. All setup runs in the constructor, so the
 * dialog is already visible when construction returns; showDialog then toggles it and hiddenDialog
 * dismisses it. Each button click builds an Intent, starts an activity through the stored Context
 * and then dismisses the dialog. Row heights, font size and text colour are written in code over
 * the inflated layout.
 */
package com.eldevan.lele.relationship;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.gift.redenvelope.OrderListDeteilActivity;
import com.eldevan.lele.gift.redenvelope.RedEnvelopeRecordActivity;

public class BottonDialog implements View.OnClickListener {

    /**
     * Created once per instance in initView and reused by every show, toggle and hide call; it is
     * never rebuilt.
     */
    private Dialog mShareDialog;
    private Context mContext;
    
    private int mFontSize52;
    private int mHeight;
    protected static final int MSG_REFRESH_REDENVELOPE_LIST = 11;

    public BottonDialog(Context context) {
        mContext = context;
        initView();
    }

    private void initView() {
        mFontSize52 = TheApplication.mFontManager
                .getFontSize(FontManagerImpl.TEXT_LEVEL_1_4, false);

        mHeight = TheApplication.mHeightManager.getLeleViewHeight150();

        mShareDialog = new Dialog(mContext, R.style.MyDialog);
        // The dialog is shown before its content is set; findViewById below only finds the buttons
        // because setContentView has already put bottom_windows_layout in place.
        mShareDialog.show();
        Window window = mShareDialog.getWindow();
        window.setContentView(R.layout.bottom_windows_layout);

        window.setWindowAnimations(R.style.share_dialog_style); // 添加动画

        // 设置窗口大小
        window.getAttributes().width = HeightManager.getInstance(mContext)
                .getScreenWidth();
        // The width and height are written straight into the attributes object; the setGravity
        // call below dispatches those attributes to the window, which is what applies the new
        // size.
        window.getAttributes().height = HeightManager.getInstance(mContext)
                .getLeleViewHeight480();
        window.setGravity(Gravity.BOTTOM); // dialog显示在底部
        
        TextView mSentRed = (TextView) window.findViewById(R.id.sent_red);
        TextView mReceivedRed = (TextView) window.findViewById(R.id.received_red);
        TextView mCancel = (TextView) window.findViewById(R.id.cancel);
        View mAlaph = window.findViewById(R.id.alaph);
        
        mSentRed.setOnClickListener(this);
        mReceivedRed.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        
        // Each cast requires the view's parent in bottom_windows_layout to be a LinearLayout, or
        // it throws ClassCastException; the existing params objects are changed in place.
        LinearLayout.LayoutParams mSentRedP = (LinearLayout.LayoutParams) mSentRed.getLayoutParams();
        mSentRedP.height = mHeight;
        
        LinearLayout.LayoutParams mReceivedRedP = (LinearLayout.LayoutParams) mReceivedRed.getLayoutParams();
        mReceivedRedP.height = mHeight;
        
        LinearLayout.LayoutParams mCancelP = (LinearLayout.LayoutParams) mCancel.getLayoutParams();
        mCancelP.height = mHeight;
        
        LinearLayout.LayoutParams mAlaphP = (LinearLayout.LayoutParams) mAlaph.getLayoutParams();
        mAlaphP.height = HeightManager.getInstance(mContext).getLeleViewHeight30();
        // The spacer gets its own smaller height from getLeleViewHeight30 and is drawn at half
        // opacity.
        mAlaph.setAlpha(0.5f);
        
        mSentRed.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize52);
        mReceivedRed.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize52);
        mCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize52);
        
        mSentRed.setTextColor(mContext.getResources().getColor(R.color.common_color_black2_text));
        mReceivedRed.setTextColor(mContext.getResources().getColor(R.color.common_color_black2_text));
        mCancel.setTextColor(mContext.getResources().getColor(R.color.common_color_black2_text));
    }
    
    public void showDialog() {
        // This is a toggle, not a plain show: right after construction the dialog is visible, so
        // the first call hides it.
        if (mShareDialog.isShowing()) {
            mShareDialog.dismiss();
        } else {
            mShareDialog.show();
        }
    }

    public void hiddenDialog() {
        mShareDialog.dismiss();
    }
    
    @Override
    public void onClick(View v) {
        
        // One fresh Intent per click; the two record cases start the same activity and differ only
        // in the boolean "sendRedEnvelope" extra, true for sent_red and false for received_red.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.sent_red:
                intent.setClass(mContext, RedEnvelopeRecordActivity.class);
                intent.putExtra("sendRedEnvelope", true);
                mContext.startActivity(intent);
                // Every matched button dismisses the dialog after starting its activity; ids that
                // match no case do nothing and leave it open.
                hiddenDialog();
                break;
            case R.id.received_red:
                intent.setClass(mContext, RedEnvelopeRecordActivity.class);
                intent.putExtra("sendRedEnvelope", false);
                mContext.startActivity(intent);
                hiddenDialog();
                break;
            case R.id.cancel:
                intent.setClass(mContext, OrderListDeteilActivity.class);
                mContext.startActivity(intent);
                hiddenDialog();
            break;
        default:
            break;
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case MSG_REFRESH_REDENVELOPE_LIST:
                    break;
            }
        }
    };

   protected int result;

}
