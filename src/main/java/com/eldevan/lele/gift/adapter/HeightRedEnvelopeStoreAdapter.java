/*
 * Adapter that turns a list of GiftModel items into red-envelope store rows, each with a picture,
 * a name, a rounded price whose digits are drawn larger, and the same "must give" label. The
 * constructor reads text sizes and pixel dimensions once from the application-wide font and height
 * managers. getView applies those sizes and colours only when it inflates a new row, then caches
 * the views in a holder kept in the row's tag; recycled rows only get their per-item content
 * rebound. updateData edits the same list object that was handed to the constructor and then tells
 * the list view to redraw.
 */
package com.eldevan.lele.gift.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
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
import com.eldevan.lele.gift.model.GiftModel;

import java.math.BigDecimal;
import java.util.List;

/**
 *
 * 红包商城控制，同一个适配器
 *
 */
public class HeightRedEnvelopeStoreAdapter  extends BaseAdapter {

    HeightManager.LELE_MODE mleMode;
    private List<GiftModel> mList;
    private Context mContext;
    /**
     * Holder of the row currently being bound; getView overwrites it on every call, so it is only
     * meaningful inside one getView run.
     */
    private ViewHodel hodel;

    //用来设置字体的大小
    private FontManagerImpl mFontManagerImpl;
    private int mTitleSize;//标题文字的大小
    private int mHintSize;//通知文字的大小
    private int mTimeSize;//时间文字的大小
    private float mHintSize42;//通知文字的大小
    private HeightManager mHeightManager;
    private int mIconHeight;// 头像的高程
    private int mbutHeight;// 按钮的的高程
    private int mbutWedth;// 按钮的宽度
    private int mTitleHeight;// 标题的高程
    private int mTitleWedth;// 标题的宽度
    private int mViewHeight;// listview的高程
    private int mleftMargin;
    private int mUpAndDownMargin;
    private int mPading;
    private int mType;

    /**
     * The list is kept by reference, not copied, so the caller and this adapter share one list and
     * updateData changes what the caller sees.
     */
    public HeightRedEnvelopeStoreAdapter(Context context, List<GiftModel> list , HeightManager.LELE_MODE mode) {
        this.mContext = context;
        this.mList = list;
        mleMode = mode;
        //初始化字体控制管理器
        mFontManagerImpl = TheApplication.mFontManager;
        mTitleSize = mFontManagerImpl.getFontSize(FontManagerImpl.TEXT_LEVEL_0_8, false);
        mHintSize42 = mFontManagerImpl.getFontSize(FontManagerImpl.TEXT_LEVEL_0_5, false);
        //初始化控件高宽的管理器
        mHeightManager = TheApplication.mHeightManager;
        mViewHeight = mHeightManager.getLeleViewHeight400();
        mIconHeight = mHeightManager.getLeleViewHeight340();
        mbutHeight = mHeightManager.getLeleViewHeight150();
        mPading = mHeightManager.getLeleViewWidth35();
        mTitleHeight = mHeightManager.getLeleViewHeight110();
        mTitleWedth = mHeightManager.getLeleViewWidth640();
        mleftMargin = mHeightManager.getLeleViewHeight20();
        mUpAndDownMargin = mHeightManager.getLeleViewHeight30();
        // Pixel unit for setTextSize, so the font manager's sizes are applied as raw pixels rather
        // than being scaled again as sp.
        mType = TypedValue.COMPLEX_UNIT_PX ;
    }

    /**
     * 更新适配器
     * @param list 列表
     */
    public synchronized void updateData(List<GiftModel> list ){
        // Passing in the list the adapter already holds must not go on to the clear below: clear
        // would empty the source before addAll copies it, leaving zero rows, so the method only
        // redraws.
        if(list == mList){
            notifyDataSetChanged();
            return;
        }
        // Replaces the contents in place; a null or empty argument leaves the adapter with no
        // rows.
        mList.clear();
        if(list != null && list.size() >0){
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Returns 0 when no list is held, so the list view draws nothing instead of failing.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public GiftModel getItem(int position) {
        // Returns null only when no list is held; an out-of-range position still throws from
        // List.get.
        return  mList == null ? null : mList.get(position) ;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not follow an item once updateData reorders the
        // list.
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Colours, sizes and margins are set only on first inflation; recycled rows keep them, so
        // anything that varies per item must be set after this branch.
        if(convertView == null){
            hodel =new ViewHodel();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.height_item, parent, false);
            hodel.productImage = (ImageView)convertView.findViewById(R.id.product_image);
            hodel.productNameText = (TextView)convertView.findViewById(R.id.product_name);
            hodel.productAddText = (TextView)convertView.findViewById(R.id.product_add);
            hodel.productPriceText = (TextView)convertView.findViewById(R.id.product_price);
            hodel.mLnHeight = (LinearLayout)convertView.findViewById(R.id.ln_ping_zhi);
            hodel.mLnPrice = (LinearLayout)convertView.findViewById(R.id.ln_price);
            hodel.productAddText.setTextColor(mContext.getResources().getColor(R.color.common_color_red));
            hodel.productPriceText.setTextColor(mContext.getResources().getColor(R.color.common_color_red_dark));
            hodel.productNameText.setTextColor(mContext.getResources().getColor(R.color.common_color_black2_text));
            hodel.productNameText.setTextSize(mType, mTitleSize);//标题文字的大小
            hodel.productPriceText.setTextSize(mType, mTitleSize);//标题文字的大小
            hodel.productAddText.setTextSize(mType, mHintSize42);//通知文字的大小

            // AbsListView.LayoutParams is the type the list view expects for its children; it
            // fixes each row's height to mViewHeight while the width fills the list.
            AbsListView.LayoutParams parentParams = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, mViewHeight);
            convertView.setLayoutParams(parentParams);
            // The params are edited in place without calling setLayoutParams; the new row has not
            // been laid out yet, so the margins apply at its first layout. The left margin is
            // twice the right one.
            LinearLayout.LayoutParams lhParentParams = (LinearLayout.LayoutParams)hodel.mLnHeight.getLayoutParams();
            lhParentParams.leftMargin = 2*mleftMargin;
            lhParentParams.rightMargin = mleftMargin;


            //红包的Icon
            LinearLayout.LayoutParams iconLayoutParams = (LinearLayout.LayoutParams)hodel.productImage.getLayoutParams();
            // The icon is square, using the same height value for both sides.
            iconLayoutParams.width = mIconHeight;
            iconLayoutParams.height = mIconHeight;
            iconLayoutParams.leftMargin = mleftMargin;
            iconLayoutParams.topMargin = mUpAndDownMargin;
            iconLayoutParams.bottomMargin = mUpAndDownMargin;

            hodel.productAddText.setPadding(mPading,mPading,mPading,mPading);
            // Stores the holder so the else branch can find these views again without calling
            // findViewById.
            convertView.setTag(hodel);
        }else{
            hodel = (ViewHodel)convertView.getTag();
        }
        //获得内容
        final GiftModel model = mList.get(position);
        //价格
        double Price = new BigDecimal(model.giftPrice).setScale(0,BigDecimal.ROUND_HALF_UP).doubleValue();

        //图片地址
        String picUrl = model.giftPicUrl;
        //价格
        SpannableString spStr = new SpannableString(mContext.getString(R.string.string_how_money,Price));
        // The price was rounded half-up to a whole number but kept as a double, so its text ends
        // in ".0". For example, 12.5 becomes 13.0, whose text "13.0" has length 4, so characters 1
        // to 3 of the formatted string are drawn at twice the size.
        spStr.setSpan(new RelativeSizeSpan(2.0f), 1,String.valueOf(Price).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Loads the picture from picUrl into the icon, using the square default drawable as the
        // fallback background.
        BitmapUtil.setGiftBackground(mContext, hodel.productImage, picUrl, position, R.drawable.gift_image_default_bg_square, 1);
        //商品名称
        hodel.productNameText.setText(model.giftName);
        //商品价格
        hodel.productPriceText.setText(spStr);
        // Every row shows the same label, whatever the item.
        hodel.productAddText.setText(R.string.must_give);
        return convertView;
    }
    /**
     * Holder for the views of one inflated row, kept in that row's tag for reuse.
     */
    public class ViewHodel {
        private ImageView productImage;//喜欢的商品图片
        private TextView productNameText;//喜欢的商品名称
        private TextView productPriceText;//喜欢的商品价格
        private TextView productAddText;//喜欢的商品添加多少东西
        private LinearLayout mLnHeight;
        private LinearLayout mLnPrice;
    }
}
