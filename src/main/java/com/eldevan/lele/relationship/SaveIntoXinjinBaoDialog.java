/*
 * Builds and shows a large centred dialog with a close icon, an image, a price line, a description
 * and an action button, sizing every part from values read from the app-wide height and font
 * managers. All dimensions are fetched once in initView, then applied to layout params and text
 * sizes in the inflated layout. The close icon dismisses the dialog, while the action button only
 * shows a toast and leaves the dialog open. The dialog is visible once construction returns;
 * showDialog then toggles it and hiddenDialog dismisses it.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;

public class SaveIntoXinjinBaoDialog implements View.OnClickListener {

    private Dialog mShareDialog;
    private Context mContext;

    private int mFontSize48;
    private int mFontSize52;
    private int mFontSize72;
    private int mFontSize120;
    private int mHeight;
    /**
     * Local references to the application-wide managers, taken at the start of initView before any
     * size lookup uses them.
     */
    private FontManagerImpl mFontManagerImpl;
    private HeightManager mHeightManager;
    
    /**
     * Despite the margin names, these hold values from the getLeleViewHeight methods, so they
     * scale by the same rules as the heights.
     */
    private int mMargin100;
    private int mMargin60;
    private int mMargin50;
    private int mMargin30;
    
    private int mHeight54;
    private int mHeight211;
    private int mWedth290;
    private int mHeight125;
    private int mHeight80;
    private int mHeight210;
    
    private int mWedth54;
    

    protected static final int MSG_REFRESH_REDENVELOPE_LIST = 11;

    public SaveIntoXinjinBaoDialog(Context context) {
        mContext = context;
        initView();
    }

    private void initView() {
        mFontManagerImpl = TheApplication.mFontManager;
        mHeightManager  = TheApplication.mHeightManager;
        
        // Four text sizes in pixels from separate font levels, later applied with COMPLEX_UNIT_PX
        // so no second density scaling occurs.
        mFontSize48 = mFontManagerImpl.getFontSize(FontManagerImpl.TEXT_LEVEL_1, false);
        mFontSize52 = mFontManagerImpl.getFontSize(FontManagerImpl.TEXT_LEVEL_1_4, false);
        mFontSize72 = mFontManagerImpl.getFontSize(FontManagerImpl.TEXT_LEVEL_3, false);
        mFontSize120 = mFontManagerImpl.getFontSize(FontManagerImpl.TEXT_LEVEL_9, false);
        
        // The close icon's height and width come from separate height and width getters, so its
        // two sides can scale differently.
        mHeight54 = mHeightManager.getLeleViewHeight54();
        mWedth54 = mHeightManager.getLeleViewWidth54();
        
        mHeight80 = mHeightManager.getLeleViewHeight80();
        mHeight210 = mHeightManager.getLeleViewHeight210();
        mHeight211 = mHeightManager.getLeleViewHeight211();
        mWedth290 = mHeightManager.getLeleViewWidth290();
        
        mMargin30 = mHeightManager.getLeleViewHeight30();
        mMargin50 = mHeightManager.getLeleViewHeight50();
        mMargin60 = mHeightManager.getLeleViewHeight60();
        mMargin100 = mHeightManager.getLeleViewHeight100();
        mHeight125 = mHeightManager.getLeleViewHeight125();

        mShareDialog = new Dialog(mContext, R.style.MyDialog);
        // Shown before its content is set; the findViewById calls below depend on setContentView
        // having already placed the layout.
        mShareDialog.show();
        Window window = mShareDialog.getWindow();
        window.setContentView(R.layout.sava_into_xinjinbao_layout);

        window.setWindowAnimations(R.style.share_dialog_style); // 添加动画

        // 设置窗口大小
        window.getAttributes().width = mHeightManager.getLeleViewWidth925();
        // These edits only change the attributes object; the setGravity call that follows
        // dispatches the attributes and applies the 925-by-1313 size.
        window.getAttributes().height = mHeightManager.getLeleViewHeight1313();
       
        window.setGravity(Gravity.CENTER); // 此处可以设置dialog显示的位置为居中

        TextView mSave = (TextView) window.findViewById(R.id.must_save);
        TextView mPrice = (TextView) window.findViewById(R.id.price);
        TextView mDiscripte = (TextView) window.findViewById(R.id.save_into);
        
        // The close icon and the image are looked up as ImageViews; only the close icon takes
        // clicks.
        ImageView mColse = (ImageView) window.findViewById(R.id.close);
        ImageView mCrash = (ImageView) window.findViewById(R.id.crash_bag_m);
        
        // Only these two views get listeners, so taps on the price, the description or the image
        // do nothing.
        mSave.setOnClickListener(this);
        mColse.setOnClickListener(this);
        
        // Each of these casts requires a LinearLayout parent in the layout, or it throws
        // ClassCastException; the params are changed in place.
        LinearLayout.LayoutParams mColseP = (LinearLayout.LayoutParams) mColse.getLayoutParams();
        mColseP.height = mHeight54;
        mColseP.width = mWedth54;
        // The close icon is inset from the top and the right by the same value.
        mColseP.topMargin = mMargin30;
        mColseP.rightMargin = mMargin30;
        
        LinearLayout.LayoutParams mCrashP = (LinearLayout.LayoutParams) mCrash.getLayoutParams();
        mCrashP.height = mHeight211;
        mCrashP.width = mWedth290;
        
        
        // The price line keeps its layout height; only its top and bottom margins are set here.
        LinearLayout.LayoutParams mPriceP = (LinearLayout.LayoutParams) mPrice.getLayoutParams();
        mPriceP.topMargin = mMargin60;
        mPriceP.bottomMargin = mMargin50;
        
        // The action button gets a fixed height, equal left and right margins and a bottom margin.
        LinearLayout.LayoutParams mSaveP = (LinearLayout.LayoutParams) mSave.getLayoutParams();
        mSaveP.height = mHeight125;
        mSaveP.leftMargin = mMargin60;
        mSaveP.rightMargin = mMargin60;
        mSaveP.bottomMargin = mMargin30;
        
        mPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize120);
        mDiscripte.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize48);
        mSave.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize52);
        
        mPrice.setTextColor(mContext.getResources().getColor(R.color.common_color_white));
        mDiscripte.setTextColor(mContext.getResources().getColor(R.color.common_color_white));
        mSave.setTextColor(mContext.getResources().getColor(R.color.common_color_white));
        
        // Sets a solid colour as the button's background in place of whatever background the
        // layout gave it.
        mSave.setBackgroundColor(mContext.getResources().getColor(R.color.common_color_dark_yellow));

    }

    public void showDialog() {
        // A toggle: since the constructor already shows the dialog, the first call hides it.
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
            case R.id.close:
                hiddenDialog();
                break;
            case R.id.must_save:
                // Only shows a toast with fixed text; the dialog stays open and nothing else
                // happens.
                RuyiToast.show(mContext, "立即存入");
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
