/*
 * Shows a small dialog in the middle of the screen holding one white label with a fixed loading
 * text, built and displayed as soon as the object is constructed. A Handler can cycle the label's
 * background through five drawables, posting its own message again every 700 ms. Callers toggle,
 * hide or check visibility through thin wrappers over the Dialog, and a public login flag can be
 * set alongside.
 */
package com.eldevan.lele.relationship;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;

public class ProgressDialog implements View.OnClickListener {

    private Dialog mShareDialog;
    private Context mContext;

    private int mFontSize52;
    private int mHeight;

    protected static final int MSG_REFRESH_REDENVELOPE_LIST = 11;
    private TextView txtNumber;
    /**
     * Five frame drawables, valid indexes 0 to 4, indexed by number.
     */
    private static final int[] IMAGE = new int[] {R.drawable.icon_loarding_2,
            R.drawable.icon_loarding_4, R.drawable.icon_loarding_5,
            R.drawable.icon_loarding_6, R.drawable.icon_loarding_9 };

    /**
     * Current frame index; only the handler reads and changes it, on that handler's thread.
     */
    private int number;
    protected static final int DILOG_FINISH = 10;
    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * constructs the dialog; that thread must have a Looper.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DILOG_FINISH:

                    // Trace from 0: ticks set IMAGE[1] through IMAGE[4]; at 5 the index resets to
                    // 0 and the background stays unchanged on that tick; the next tick moves to 1
                    // again.
                    number++;
                    if (IMAGE.length > number) {
                        txtNumber.setBackgroundResource(IMAGE[number]);
                    } else {
                        number = 0;
                    }

                    // Posts itself again on every tick, so once a DILOG_FINISH message arrives the
                    // loop keeps running until that message is removed from this Handler.
                    handler.sendEmptyMessageDelayed(DILOG_FINISH, 700);
                    break;

                default:
                    break;
            }
        }
    };
    private boolean enableRefresh = false;
    public boolean isLogin = true;

    public void setLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    public ProgressDialog(Context context) {
        mContext = context;
        initView();
    }

    private void initView() {
        mFontSize52 = TheApplication.mFontManager
                .getFontSize(FontManagerImpl.TEXT_LEVEL_1, false);

        mHeight = TheApplication.mHeightManager.getLeleViewHeight130();

        mShareDialog = new Dialog(mContext, R.style.MyDialog);
        mShareDialog.show();
       
        Window window = mShareDialog.getWindow();
        window.setContentView(R.layout.progress_dialog_layout);

        window.setWindowAnimations(R.style.share_dialog_style); // 添加动画

        // 设置窗口大小
        window.getAttributes().width = HeightManager.getInstance(mContext)
                .getLeleViewHeight260();
        // These size edits go into the attributes object only; the setGravity call below
        // dispatches the attributes and so applies the 260-by-150 size.
        window.getAttributes().height = HeightManager.getInstance(mContext)
                .getLeleViewHeight150();

        window.setGravity(Gravity.CENTER); // 此处可以设置dialog显示的位置为居中

        txtNumber = (TextView) window.findViewById(R.id.number);

        // The size is in pixels from the font manager, so COMPLEX_UNIT_PX stops any second
        // scaling.
        txtNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize52);

        txtNumber.setTextColor(mContext.getResources().getColor(
                R.color.common_color_white));

        initAniama();
    }

    public void showDialog() {
        if (mShareDialog.isShowing()) {
            mShareDialog.dismiss();
        } else {
            mShareDialog.show();
        }
    }

    public void hiddenDialog() {
        mShareDialog.dismiss();
    }

    /**
     * Mirrors Dialog.isShowing, so it is already true right after construction.
     */
    public boolean isShow() {
        return mShareDialog.isShowing();
    }



    @Override
    public void onClick(View v) {
    }

    private void initAniama() {
        txtNumber.setText("登录中...");
    }

   protected int result;
}
