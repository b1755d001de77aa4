/*
 * Shows a centred dialog with a fixed note and a commit button. Pressing commit sends a report for
 * the given user and gift ids, dismisses the dialog and finishes the hosting Activity. The
 * constructor builds and shows the dialog, after which showDialog toggles it and hiddenDialog
 * dismisses it. The request goes through ChildendUtils with a result listener, and the dialog and
 * Activity close as soon as that call returns, without waiting for any result.
 */
package com.eldevan.lele.relationship;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.gift.model.GiftCommonModel;
import com.eldevan.lele.network.ChildendUtils;

import java.util.List;

public class ReportDialog implements View.OnClickListener {

    private Dialog mShareDialog;
    /**
     * Typed as Activity rather than a plain Context because the commit path calls finish() on it.
     */
    private Activity mContext;

    private int mFontSize;
    protected static final int MSG_REFRESH_REDENVELOPE_LIST = 11;
    /**
     * Both ids are stored as given, null included, and passed unchanged to the report request.
     */
    private String userId;
    private String giftId;
    protected static final int NO_GIFT_LINK_ERROR = 1;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
        }
    };

    public ReportDialog(Activity context, String userId, String giftId) {
        mContext = context;
        this.userId = userId;
        this.giftId = giftId;
        initView();
    }

    private void initView() {
        mFontSize = TheApplication.mFontManager
                .getFontSize(FontManagerImpl.TEXT_LEVEL_1_8, false);

        mShareDialog = new Dialog(mContext, R.style.MyDialog);
        mShareDialog.show();
        Window window = mShareDialog.getWindow();
        window.setContentView(R.layout.layout_report);

        window.setWindowAnimations(R.style.share_dialog_style); // 添加动画

        // 设置窗口大小
        window.getAttributes().width = TheApplication.mHeightManager
                .getLeleViewWidth800();
        // The width and height are written into the attributes object and take effect when the
        // setGravity call below dispatches those attributes to the window.
        window.getAttributes().height = TheApplication.mHeightManager
                .getLeleViewHeight500();

        window.setGravity(Gravity.CENTER); // 此处可以设置dialog显示的位置为居中

        TextView mNoteContent = (TextView) window.findViewById(R.id.note_content);
        // The note text comes from a string resource, not from the layout, and gets the same size
        // and colour as the commit button.
        mNoteContent.setText(R.string.string_note);
        TextView mCommit = (TextView) window.findViewById(R.id.commit);

        mCommit.setOnClickListener(this);

        mNoteContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
        mNoteContent.setTextColor(mContext.getResources().getColor(
                R.color.common_color_graydk_black_text));

        mCommit.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
        mCommit.setTextColor(mContext.getResources().getColor(
                R.color.common_color_graydk_black_text));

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

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Order matters: the request starts first, then the dialog is dismissed, so it is no
            // longer attached when finish() tears down the Activity.
            case R.id.commit:
                sentRepotr();
                hiddenDialog();
                mContext.finish();
                break;
            default:
                break;
        }
    }

    private void sentRepotr() {
       
        ChildendUtils.OnResultListener<GiftCommonModel> onResultListener = new ChildendUtils.OnResultListener<GiftCommonModel>() {

            @Override
            public int onResult(List<GiftCommonModel> objectList, GiftCommonModel object) {
               if(objectList != null && objectList.size() > 0) {
                   
               }
                return 0;
            }
        };
        
        // Passes the stored ids, the constant 1 and the listener above; this method returns right
        // after the call, before any result reaches the listener.
        ChildendUtils.sentRepot(mContext, userId, giftId, 1, onResultListener);
    }


}
