/*
 * Binds a list of GiftCommonModel records to rows of a gift card list. The constructor reads font
 * sizes for the given mode and pixel dimensions from the application's shared font and height
 * managers once. getView applies them only when it inflates a new row and stores a holder in the
 * row's tag, so recycled rows skip all sizing and only rebind text and images. updateData refills
 * the list the constructor was given and triggers a redraw, and getCount, getItem and getView all
 * read that same list.
 */
package com.eldevan.lele.gift.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.gift.model.GiftCommonModel;

import java.util.List;

/**
 * 礼物盒模块
 */
public class GiftAdapter extends BaseAdapter {

    /**
     * Holds the caller's list itself, so updateData's clear and addAll change the list the caller
     * passed in, and the caller's own changes are seen on the next getView.
     */
    private List<GiftCommonModel> mList;
    /**
     * Reused by every getView call; it only points at the holder of the row currently being bound.
     */
    private ViewHodel hodel;
    private Context mContext;
    private int mSize30, mSize36, mSize48;
    private HeightManager.LELE_MODE mleMode;
    private int mTitleSize, mTimeSize, mHintSize;
    private FontManagerImpl mFontManagerImpl;
    private int mIconWidth, mIconHeight;
    private int mViewHeight, mlnGiftHeight, mlnValidDateHeight;
    private int mSmallViewHeight;
    private int margin, marginTop, mUserIconHeight, mTextLeft;
    private HeightManager mHeightManager;
    private int mType;

    public GiftAdapter(Context context, List<GiftCommonModel> list, HeightManager.LELE_MODE mode) {
        this.mContext = context;
        this.mList = list;
        mleMode = mode;
        mFontManagerImpl = TheApplication.mFontManager;
        // The three text sizes are read once; only the label and title sizes depend on the mode
        // passed in.
        mSize30 = mFontManagerImpl.getFontSize(FontManagerImpl.TEXT_LEVEL_A_5, false);
        mSize36 = mFontManagerImpl.getLeleChildLabelsSize(mleMode);
        mSize48 = mFontManagerImpl.getLeleListTitleSize(mleMode);

        mHeightManager = TheApplication.mHeightManager;
        mIconHeight = mHeightManager.getLeleViewHeight280();  //图标
        mIconWidth = mHeightManager.getLeleViewWidth50();
        mViewHeight = mHeightManager.getLeleViewHeight360();
        mSmallViewHeight = mHeightManager.getLeleViewHeight300() + mHeightManager.getLeleViewHeight90();
        mlnGiftHeight = mHeightManager.getLeleViewHeight150();  //固定高度
        mlnValidDateHeight = mHeightManager.getLeleViewHeight90();

        // 属性大小
        margin = mHeightManager.getLeleViewHeight30();
        marginTop = mHeightManager.getLeleViewHeight40();
        mUserIconHeight = mHeightManager.getLeleViewHeight70();
        mTextLeft = mHeightManager.getLeleViewHeight14();
        // All sizes above are pixel values, so text sizes are set in COMPLEX_UNIT_PX rather than
        // scaled again as sp.
        mType = TypedValue.COMPLEX_UNIT_PX;
    }


    /**
     * Clears first and then copies, so a null or empty argument leaves the list empty; passing the
     * adapter's own list also leaves it empty, because clear empties it before addAll reads it.
     */
    public synchronized void updateData(List<GiftCommonModel> relativeGift) {
        this.mList.clear();
        if (relativeGift != null && relativeGift.size() > 0) {
            mList.addAll(relativeGift);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public GiftCommonModel getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            hodel = new ViewHodel();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.gift_item, parent, false);
            hodel.giftImage = (ImageView) convertView.findViewById(R.id.image_gift);
            hodel.giftUserImage = (ImageView) convertView.findViewById(R.id.image_user);
            hodel.giftFrom = (TextView) convertView.findViewById(R.id.gift_from);
            hodel.textNote = (TextView) convertView.findViewById(R.id.text_note);
            hodel.giftValidDateText = (TextView) convertView.findViewById(R.id.gift_valite_date);
            hodel.giftRminde = (TextView) convertView.findViewById(R.id.gift_remind_date);
            hodel.giftGoToBuy = (TextView) convertView.findViewById(R.id.gift_buy);
            hodel.lnView = (LinearLayout) convertView.findViewById(R.id.ln_view);
            hodel.lnShopping = (LinearLayout) convertView.findViewById(R.id.ln_go_shopping);
            hodel.relative = (RelativeLayout) convertView.findViewById(R.id.relative);
            hodel.lnSmall = (LinearLayout) convertView.findViewById(R.id.ln_small);
            hodel.rightImage = (ImageView) convertView.findViewById(R.id.image_right);
            hodel.line = convertView.findViewById(R.id.line);

            // 大小
            hodel.giftFrom.setTextSize(mType, mSize36);
            hodel.textNote.setTextSize(mType, mSize36);
            hodel.giftValidDateText.setTextSize(mType, mSize30);
            hodel.giftRminde.setTextSize(mType, mSize48);
            hodel.giftGoToBuy.setTextSize(mType, mSize30);

            //颜色
            hodel.giftFrom.setTextColor(mContext.getResources().getColor(R.color.common_color_black2_text));
            hodel.textNote.setTextColor(mContext.getResources().getColor(R.color.common_color_white));
            hodel.giftValidDateText.setTextColor(mContext.getResources().getColor(R.color.common_color_graydk1_text));
            hodel.giftRminde.setTextColor(mContext.getResources().getColor(R.color.common_color_black2_text));
            hodel.giftGoToBuy.setTextColor(mContext.getResources().getColor(R.color.common_color_graydk_black_text));

            // This label is the same for every row, so it is set once at inflation and survives
            // recycling.
            hodel.textNote.setText(R.string.string_pin);
            // 样式
            AbsListView.LayoutParams convertviewLayoutParams =
                    new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mViewHeight);
            // The row spans the width at the fixed height mViewHeight; AbsListView params hold
            // only if lnView is the root of gift_item, since the list needs that type on its
            // direct children.
            hodel.lnView.setLayoutParams(convertviewLayoutParams);

            // The following params are cast to the type of each view's parent and edited in place
            // before the row is first laid out, so they take effect without setLayoutParams; a
            // different parent type in gift_item would throw ClassCastException here.
            LinearLayout.LayoutParams parmaRel = (LinearLayout.LayoutParams) hodel.relative.getLayoutParams();
            parmaRel.bottomMargin = margin;
            parmaRel.rightMargin = margin;

            LinearLayout.LayoutParams parmali = (LinearLayout.LayoutParams) hodel.line.getLayoutParams();
            // The line is half of marginTop wide, for example 20 px when marginTop is 40 px.
            parmali.width = marginTop / 2;

            LinearLayout.LayoutParams parmaRight = (LinearLayout.LayoutParams) hodel.rightImage.getLayoutParams();
            parmaRight.rightMargin = marginTop;

            LinearLayout.LayoutParams parmaSamll = (LinearLayout.LayoutParams) hodel.lnSmall.getLayoutParams();
            parmaSamll.leftMargin = marginTop;
            parmaSamll.rightMargin = marginTop;

            LinearLayout.LayoutParams parmaGiftImage = (LinearLayout.LayoutParams) hodel.giftImage.getLayoutParams();
            parmaGiftImage.height = mIconHeight;
            parmaGiftImage.width = mIconHeight;
            parmaGiftImage.topMargin = marginTop;
            parmaGiftImage.bottomMargin = marginTop;
            parmaGiftImage.rightMargin = margin;
            // The gift image is a square of mIconHeight with marginTop above and below, and its
            // left margin is half the right one, for example 15 px against 30 px when margin is 30
            // px.
            parmaGiftImage.leftMargin = margin / 2;

            RelativeLayout.LayoutParams parmaIcon = (RelativeLayout.LayoutParams) hodel.giftUserImage.getLayoutParams();
            parmaIcon.topMargin = margin * 2;
            parmaIcon.height = mUserIconHeight;
            parmaIcon.width = mUserIconHeight;

            RelativeLayout.LayoutParams parmaFrom = (RelativeLayout.LayoutParams) hodel.giftFrom.getLayoutParams();
            parmaFrom.leftMargin = mTextLeft;
            parmaFrom.topMargin = margin * 2;

            RelativeLayout.LayoutParams parmaPin = (RelativeLayout.LayoutParams) hodel.textNote.getLayoutParams();
            parmaPin.leftMargin = mTextLeft / 2;
            parmaPin.topMargin = margin * 2;

            RelativeLayout.LayoutParams parmaVd = (RelativeLayout.LayoutParams) hodel.giftValidDateText.getLayoutParams();
            parmaVd.leftMargin = mTextLeft;
            convertView.setTag(hodel);
        } else {
            hodel = (ViewHodel) convertView.getTag();
        }

        // Everything from here runs for new and recycled rows alike, so each value a row shows
        // must be set below or it keeps the previous item's value.
        GiftCommonModel model = mList.get(position);
        // The remind text is the resource string formatted with model.limited;
        // RelativeSizeSpan(2.0f) over the range 0 to 1 draws only its first character at twice the
        // size.
        SpannableString spanRemind = new SpannableString(mContext.getString(R.string.gift_remind_date, model.limited));
        spanRemind.setSpan(new RelativeSizeSpan(2.0f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        hodel.giftRminde.setText(spanRemind);
        // Both images are fixed resources, so every row shows the same gift and user icons
        // whatever the model holds.
        hodel.giftImage.setImageResource(R.drawable.icon_duanwu);
        hodel.giftUserImage.setImageResource(R.drawable.icon_app_download);
        hodel.giftFrom.setText(model.from);
        hodel.giftValidDateText.setText(mContext.getString(R.string.gift_valite_date, model.getCreateDate(model.createDate)));

        return convertView;
    }

    /**
     * Holder kept in each row's tag; its private fields are still reachable from GiftAdapter
     * because it is a nested class.
     */
    public class ViewHodel {
        private ImageView giftImage;
        private ImageView giftUserImage;
        private TextView giftFrom;
        private TextView giftValidDateText;
        private TextView giftRminde;
        private TextView giftGoToBuy;
        private TextView textNote;
        private LinearLayout lnView;
        private LinearLayout lnShopping;    //去购买
        private RelativeLayout relative;
        private LinearLayout lnSmall;
        private ImageView rightImage;
        private View line;

    }
}
