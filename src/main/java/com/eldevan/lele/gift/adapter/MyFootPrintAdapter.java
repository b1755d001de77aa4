/*
 * Binds a list of GiftCommonModel records to rows built from item_my_footprint. Each row shows a
 * picture, a description, a formatted creation time and a label chosen by the record's state. Text
 * sizes, row height and icon size are read once in the constructor from the application-wide font
 * and height managers. They are applied only when a row is first inflated; recycled rows keep them
 * and are found again through the ViewHodel tag. updateData replaces the list contents in place
 * and asks the attached list view to redraw.
 */
package com.eldevan.lele.gift.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.utils.BitmapUtil;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.gift.model.GiftCommonModel;

import java.util.List;

public class MyFootPrintAdapter extends BaseAdapter {
    /**
     * Holder of the row bound by the latest getView call. It is reassigned on every call, so its
     * value only matters inside that call.
     */
    private ViewHodel hodel;

    private Context mContext;
    /**
     * The caller's list is stored by reference, so updateData's clear and addAll also change the
     * list the caller passed in.
     */
    private List<GiftCommonModel> mList;

    public MyFootPrintAdapter(Context context, List<GiftCommonModel> list) {
        mContext = context;
        mList = list;
        mFontManager = TheApplication.mFontManager;
        mHeightManager = TheApplication.mHeightManager;
        mTitleSize = mFontManager
                .getLeleListTitleSize(HeightManager.LELE_MODE.Children);
        mHintSize = mFontManager.getLeleListHintSize(HeightManager.LELE_MODE.Children);
        mFontManager.getLeleListTimeSize(HeightManager.LELE_MODE.Children);
        // Every size below is a pixel value, so setTextSize is told to read them as raw pixels
        // rather than scaled units.
        mTextType = TypedValue.COMPLEX_UNIT_PX;
        mViewHeight = mHeightManager.getLeleViewHeight340();

        // The same value is later used for both the icon's width and height, so the picture is
        // square.
        mIconHeight = mHeightManager.getLeleViewWidth100();
        mTextTopMargin  = mHeightManager.getLeleViewWidth40();

        mTextSise = mFontManager.getFontSize(FontManagerImpl.TEXT_LEVEL_0_5,
                false);
        mDiscriTextSise = mFontManager.getFontSize(FontManagerImpl.TEXT_LEVEL_0_8,
                false);
        mTimeiTextSise =  mFontManager.getFontSize(FontManagerImpl.TEXT_LEVEL_0,
                false);

    }

    /**
     * Clears first and copies only a non-empty list, so null or empty input leaves the adapter
     * with zero rows. synchronized only keeps two updateData calls on this adapter from
     * interleaving.
     */
    public synchronized void updateData(List<GiftCommonModel> relativeProduct) {
        mList.clear();

        if (relativeProduct != null && relativeProduct.size() > 0) {
            mList.addAll(relativeProduct);
        }
        // Without this call the list view would keep the row count and contents it last read.
        notifyDataSetChanged();
    }

    private FontManagerImpl mFontManager;
    private HeightManager mHeightManager;

    private int mTitleSize;
    private int mHintSize;
    private int mTextType;
    private int mViewHeight;

    private int mIconHeight;
    private int mTextTopMargin;
    private int mTextSise;
    private int mDiscriTextSise;
    private int mTimeiTextSise;
    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public GiftCommonModel getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so a given record's id changes when updateData shifts
        // its place in the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Size and layout setup run only for a freshly inflated row; a recycled convertView
        // already has them and only needs its holder read back from the tag.
        if (convertView == null) {
            hodel = new ViewHodel();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_my_footprint, parent, false);
            hodel.collectGiftImage = (ImageView) convertView
                    .findViewById(R.id.collect_gift_image);
            hodel.collectGiftState = (TextView) convertView
                    .findViewById(R.id.collect_gift_note);
            hodel.collectTimeState = (TextView) convertView
                    .findViewById(R.id.time_state_note);
            hodel.collectGiftDiscipte = (TextView) convertView
                    .findViewById(R.id.collect_product_intruduce);
            
            hodel.collectGiftDiscipte.setTextSize(mTextType, mDiscriTextSise);
            hodel.collectGiftState.setTextSize(mTextType, mTextSise);
            hodel.collectTimeState.setTextSize(mTextType, mTimeiTextSise);

            // The row's parent is the list view, so its height is forced with AbsListView params
            // to mViewHeight.
            AbsListView.LayoutParams convertViewLayoutParams = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, mViewHeight);
            convertView.setLayoutParams(convertViewLayoutParams);

            // The cast requires the image's parent in item_my_footprint to be a LinearLayout; any
            // other parent type throws ClassCastException here.
            LinearLayout.LayoutParams iconLayoutParams = (LinearLayout.LayoutParams) hodel.collectGiftImage
                    .getLayoutParams();
            iconLayoutParams.width = mIconHeight;
            iconLayoutParams.height = mIconHeight;
            hodel.collectGiftImage.setLayoutParams(iconLayoutParams);

            convertView.setTag(hodel);
        } else {
            hodel = (ViewHodel) convertView.getTag();
        }
        // Content is written on every call, whether the view is new or recycled, so each row shows
        // the record at its own position.
        GiftCommonModel mode = mList.get(position);

        BitmapUtil.setGiftBackground(mContext, hodel.collectGiftImage,
                mode.picture, position, R.drawable.gift_image_default_bg_square,
                0);
        hodel.collectGiftDiscipte.setText(mode.description);
        hodel.collectTimeState.setText(mode.getCreateDate(mode.createDate));
        // Only states 0, 1 and 2 each map to their own fixed label.
        if (mode.state == 0) {
            hodel.collectGiftState.setText("没有收藏礼物");
        } else if (mode.state == 1) {
            hodel.collectGiftState.setText("收藏了礼物");
        }else if (mode.state == 2) {
            hodel.collectGiftState.setText("查看了一篇攻略");
        }
        return convertView;
    }

    /**
     * Caches the four child views of one row so recycled rows skip findViewById.
     */
    public class ViewHodel {
        private ImageView collectGiftImage;
        private TextView collectGiftState, collectTimeState, collectGiftDiscipte;
    }

}
