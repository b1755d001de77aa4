/*
 * Builds and shows a share sheet anchored to the bottom of the screen. It shows a grid of share
 * methods whose labels come from a string-array resource and whose icons and actions are fixed by
 * grid position. Positions 0 and 1 call the ShareUtil methods that take a bitmap, positions 2 and
 * 3 call shareToQQFriend and shareToQzone, and position 4 copies mSkipUrl to the clipboard. All
 * content comes from the ShareModel passed to the constructor. Outcomes go to an OnShareListener
 * set through setShareListener, and mQQUIListener converts IUiListener callbacks into the same
 * success flag.
 */
package com.eldevan.lele.gift.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.tool.ShareUtil;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.utils.CommonUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class ShareDialog {

    private ShareUtil mShareUtil;
    private Dialog mShareDialog;
    private OnShareListener mShareListener;
    private ShareModel mShareModel;
    private FontManagerImpl mFontManagerImpl;
    private Context mCtx;

    /**
     * Values for ShareModel.mShareType. SHARE_TYPE_APP selects the QQ call variants that leave out
     * mSkipUrl, and any other value uses the variants that include it.
     */
    public static final int SHARE_TYPE_DEFAULT = 0;
    public static final int SHARE_TYPE_APP = 1;

    /**
     * Plain data holder. Grid positions 0 and 1 read mWXBitmap, mTitle, mDescription and mSkipUrl.
     * Position 2 reads mQQImageUrl with the title and description. Position 3 reads mQQShareImage.
     * Position 4 reads mSkipUrl.
     */
    public static class ShareModel {

        public int mShareType;
        public String mSkipUrl;
        public ArrayList<String> mQQShareImage;
        public Bitmap mWXBitmap;
        public String mTitle;
        public String mDescription;
        public String mQQImageUrl;
        public String mPhone;
    }

    public interface OnShareListener {
        public void onShareListener(boolean isSuccess);
    }

    /**
     * share_type_title is a string resource id for the heading, and share_method is a string-array
     * resource id for the grid labels. Grid positions 2 and 3 cast the context to Activity, so it
     * must be one.
     */
    public ShareDialog(Context context, int share_type_title, int share_method, ShareModel model) {
        mShareUtil = ShareUtil.getInstance(context);
        mCtx = context;
        mShareModel = model;
        mFontManagerImpl = TheApplication.mFontManager;
        initView(share_type_title,share_method);
    }

    private void initView(int share_type_title, int share_method_name) {
        HeightManager.LELE_MODE leleMode;
        // Young mode selects the Children font sizes and any other mode selects Parent.
        if (StorageUtils.getDefaultMode(mCtx) == StorageUtils.MODE_YOUNG) {
            leleMode = HeightManager.LELE_MODE.Children;
        } else {
            leleMode = HeightManager.LELE_MODE.Parent;
        }
        int textSize = mFontManagerImpl.getLeleListTitleSize(leleMode);
        int textHintSize = mFontManagerImpl.getLeleListHintSize(leleMode);

        mShareDialog = new Dialog(mCtx, R.style.MyDialog);
        // The dialog is shown during construction, so creating a ShareDialog displays it
        // immediately. The content view and window attributes are applied after show.
        mShareDialog.show();
        Window window = mShareDialog.getWindow();
        window.setContentView(R.layout.dialog_share_layout);
        window.setWindowAnimations(R.style.share_dialog_style);
        // Full screen width combined with bottom gravity makes the dialog a sheet along the bottom
        // edge.
        window.getAttributes().width = TheApplication.mHeightManager.getScreenWidth();
        window.setGravity(Gravity.BOTTOM);
        TextView shareTitle = (TextView) window.findViewById(R.id.textview_share_title);
        final TextView shareCancel = (TextView) window.findViewById(R.id.textview_share_cancel);
        GridView shareMethod = (GridView) window.findViewById(R.id.gridview_share_method);
        shareTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        shareCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        shareTitle.setText(share_type_title);

        shareMethod.setAdapter(new ShareMethodAdapter(mCtx,share_method_name,textHintSize));
        shareCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mShareDialog.isShowing()) {
                    mShareDialog.dismiss();
                }
            }
        });
    }

    /**
     * Grid adapter whose item count comes from the label array. Icons and click actions are chosen
     * by position, so the order of the resource array must match the icon list and the switch
     * below.
     */
    private class ShareMethodAdapter extends BaseAdapter {
        private Context mContext;
        private String[] mShareMethodNames;
        private int[] mShareMethodIcons;
        private LayoutInflater mInflater;
        private int mTextSize ;
        private int mMethodIconSize;
        public ShareMethodAdapter(Context context, int share_method_name, int textSize) {
            mContext = context;
            mInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mShareMethodNames = mContext.getResources().getStringArray(share_method_name);
            // These five icons correspond by index to the cases 0 to 4 in getView's click handler.
            mShareMethodIcons = new int[] {R.drawable.selector_item_share_wechat,
                    R.drawable.selector_item_share_moment,R.drawable.selector_item_share_qq,R.drawable.selector_item_share_qzone,
                    R.drawable.selector_item_share_copy_link};
            mTextSize = textSize;
            // Icon edge length in pixels, used for both the width and the height of each item's
            // top drawable.
            mMethodIconSize = TheApplication.mHeightManager.getLeleViewWidth100();
        }

        @Override
        public int getCount() {
            // A null label array yields an empty grid.
            return (mShareMethodNames == null) ? 0 :mShareMethodNames.length;
        }

        @Override
        public Object getItem(int position) {
            return mShareMethodNames[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
         // A new item view is inflated on every call and convertView is not reused. Each view gets
         // its own click listener that captures its position.
         View convView = mInflater.inflate(R.layout.share_dialog_gridview_item
                    ,null);
            // If a resource is missing, or a position has no entry in the five-element icon array,
            // the exception is printed and the partly set-up view is returned without a label or
            // click handler.
            try {
                final TextView methodName = (TextView)convView.findViewById(R.id.share_method_name);
                Drawable topDrawable = mContext.getResources().getDrawable(mShareMethodIcons[position]);
                // setCompoundDrawables draws using the drawable's current bounds, so they are set
                // explicitly to a mMethodIconSize square.
                topDrawable.setBounds(0,0,mMethodIconSize,mMethodIconSize);
                methodName.setCompoundDrawables(null, topDrawable, null, null);
                // 20 pixels of padding separate the icon from the label below it.
                methodName.setCompoundDrawablePadding(20);
                methodName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean bShareResult;
                        switch (position) {
                            case 0:
                                // Sharing is attempted only if the target package is installed.
                                // Otherwise a toast asks the user to install it, and no share
                                // result is reported.
                                if(CommonUtil.getInstalledState("com.tencent.mm",mContext)){
                                    // The boolean returned by ShareUtil is passed to the listener
                                    // as the share result.
                                    bShareResult = mShareUtil.shareToWXFriend(mShareModel.mWXBitmap,
                                            mShareModel.mTitle, mShareModel.mDescription,
                                            mShareModel.mSkipUrl);
                                    if(mShareListener != null){
                                    	mShareListener.onShareListener(bShareResult);
                                    }
                                }else {
                                    RuyiToast.show(mContext, R.string.string_please_install_wechat);
                                }
                                break;
                            case 1:
                                if(CommonUtil.getInstalledState("com.tencent.mm",mContext)){
	                                bShareResult = mShareUtil.shareToCircleOfFriend(mShareModel.mWXBitmap,
	                                        mShareModel.mTitle, mShareModel.mDescription,
	                                        mShareModel.mSkipUrl);
	                                if(mShareListener != null){
	                                	mShareListener.onShareListener(bShareResult);
	                                }
                                }else {
                                    RuyiToast.show(mContext, R.string.string_please_install_wechat);
                                }
                                break;
                            case 2:
                                if(CommonUtil.getInstalledState("com.tencent.mobileqq",mContext)){
	                                // Both branches pass the app name string. The SHARE_TYPE_APP
	                                // branch leaves out mSkipUrl, and the other branch passes it
	                                // before the app name.
	                                if(mShareModel.mShareType == ShareDialog.SHARE_TYPE_APP) {
	                                    mShareUtil.shareToQQFriend((Activity) mCtx,
	                                            mShareModel.mQQImageUrl,
	                                            mShareModel.mTitle,
	                                            mShareModel.mDescription,
	                                            mCtx.getString(R.string.app_name),
	                                            null);
	                                } else {
	                                    mShareUtil.shareToQQFriend((Activity) mCtx,
	                                            mShareModel.mQQImageUrl,
	                                            mShareModel.mTitle,
	                                            mShareModel.mDescription,
	                                            mShareModel.mSkipUrl,
	                                            mCtx.getString(R.string.app_name), null);
	                                }
	                                // Success is reported as soon as the share call returns.
	                                // Nothing returned by the call is read here.
	                                if(mShareListener != null){
	                                	mShareListener.onShareListener(true);
	                                }
                                }else {
                                    RuyiToast.show(mContext, R.string.string_please_install_qq);
                                }
                                break;
                            case 3:
                                if(CommonUtil.getInstalledState("com.tencent.mobileqq",mContext)){
	                                // As with position 2, the SHARE_TYPE_APP variant leaves out
	                                // mSkipUrl and the other variant includes it.
	                                if(mShareModel.mShareType == ShareDialog.SHARE_TYPE_APP) {
	                                    mShareUtil.shareToQzone((Activity) mCtx,
	                                            mShareModel.mTitle,
	                                            mShareModel.mDescription,
	                                            mShareModel.mQQShareImage,
	                                            null);
	                                } else {
	                                    mShareUtil.shareToQzone((Activity) mCtx,
	                                            mShareModel.mTitle,
	                                            mShareModel.mDescription,
	                                            mShareModel.mSkipUrl,
	                                            mShareModel.mQQShareImage,
	                                            null);
	                                }
	                                if(mShareListener != null){
	                                	mShareListener.onShareListener(true);
	                                }
                                }else {
                                    RuyiToast.show(mContext, R.string.string_please_install_qq);
                                }
                                break;
                            case 4:
                                // Copies mSkipUrl to the clipboard as a URI clip labelled "URI"
                                // and confirms with a toast. mShareListener is not called for this
                                // action.
                                ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                                Uri copyUri          = Uri.parse(mShareModel.mSkipUrl);
                                ClipData copyClip    = ClipData.newUri(mContext.getContentResolver(),"URI",copyUri);
                                clipboard.setPrimaryClip(copyClip);
                                RuyiToast.show(mContext,R.string.string_copy_success);
                                break;
                            default:
                                break;
                        }
                        // The dialog closes after every tap, including when the target app is
                        // missing or the position matches no case.
                        mShareDialog.dismiss();
                    }
                });
                methodName.setText(mShareMethodNames[position]);
                methodName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            } catch (Resources.NotFoundException e){
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convView;
        }
    }


    public void showDialog(){
        // Toggles visibility: a showing dialog is dismissed and a hidden one is shown.
        if (mShareDialog.isShowing()) {
            mShareDialog.dismiss();
        }else {
            mShareDialog.show();
        }
    }

    public void hiddenDialog(){
        // Dismisses unconditionally, without the isShowing check that showDialog makes.
        mShareDialog.dismiss();
    }

    public void setShareListener(OnShareListener listener){
    	mShareListener = listener;
    }
    
    /**
     * Maps the three IUiListener outcomes onto OnShareListener: onComplete reports true, and
     * onError and onCancel report false. Nothing is reported when no share listener is set.
     */
    public IUiListener mQQUIListener = new IUiListener() {

		@Override
		public void onError(UiError arg0) {
			if(mShareListener != null){
				mShareListener.onShareListener(false);
			}
		}

		@Override
		public void onComplete(Object arg0) {
			if(mShareListener != null){
				mShareListener.onShareListener(true);
			}
		}

		@Override
		public void onCancel() {
			if(mShareListener != null){
				mShareListener.onShareListener(false);
			}
		}
	};
}
