/*
 * Binds a list of GiftCommonModel order records to rows built from item_my_order. Each row shows a
 * picture, description, attribute and paid price, plus a status text and an action label picked
 * together by the record's state. The constructor reads pixel sizes once from the application-wide
 * font and height managers. getView applies them only to newly inflated rows and keeps the child
 * views in a ViewHodel tag for reuse. updateData swaps the list contents in place and triggers a
 * redraw; getCount, getItem and getView all read that same list.
 */
package com.eldevan.lele.gift.adapter;

import android.content.Context;
import android.graphics.Color;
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

public class MyOrderAdapter extends BaseAdapter {
    /**
     * Holder for the row bound by the latest getView call. It is overwritten on each call and only
     * meaningful within it.
     */
    private ViewHodel hodel;
    /**
     * Stored by reference, so updateData changes the caller's list too.
     */
    private List<GiftCommonModel> mList;
    private Context mContext;
    private TextView productState;
    private int mIconWidth;

    /**
     * productState, a single TextView owned by the caller, is kept but not written; each row shows
     * its own state in its my_order_product_state view.
     */
    public MyOrderAdapter(Context context, List<GiftCommonModel> list,
            TextView productState) {
        mContext = context;
        mList = list;
        this.productState = productState;
        
        mFontManager = TheApplication.mFontManager;
        mHeightManager = TheApplication.mHeightManager;
        mTitleSize = mFontManager.getLeleListTitleSize(HeightManager.LELE_MODE.Children);
        mHintSize = mFontManager.getLeleListHintSize(HeightManager.LELE_MODE.Children);
        mTimeSize = mFontManager.getLeleListTimeSize(HeightManager.LELE_MODE.Children);
        mTextType = TypedValue.COMPLEX_UNIT_PX;
        // Row height is the sum of two height-manager values.
        mViewHeight=mHeightManager.getLeleViewHeight314()+mHeightManager.getLeleViewHeight190();
        
        // The icon side is the sum of two width values. getView uses it for both width and height,
        // so the picture is square.
        mIconHeight=mHeightManager.getLeleViewWidth310()+mHeightManager.getLeleViewWidth20();
    }
    private FontManagerImpl mFontManager;
    private HeightManager mHeightManager;
    
    private int mTitleSize;
    private int mHintSize;
    private int mTimeSize;
    private int mTextType;
    private int mViewHeight;
    
    private int mIconHeight;

    /**
     * Empties the list and refills it only from a non-empty argument, so null or empty input
     * leaves zero rows. notifyDataSetChanged makes the list view re-read the count and rows.
     */
    public synchronized void updateData(List<GiftCommonModel> relativeProduct) {
        mList.clear();

        if (relativeProduct != null && relativeProduct.size() > 0) {
            mList.addAll(relativeProduct);
        }
        notifyDataSetChanged();
    }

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
        // The position serves as the id, so ids follow list order rather than the record.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Text sizes, colours, padding and layout params are set only when the row is first
        // inflated; a recycled row keeps them and its holder comes back from the tag.
        if (convertView == null) {
            hodel = new ViewHodel();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_my_order, parent, false);
            hodel.productImage = (ImageView) convertView
                    .findViewById(R.id.my_order_gift_image);
            hodel.productAttrbute = (TextView) convertView
                    .findViewById(R.id.my_order_product_attrubute);
            hodel.productIntruduceText = (TextView) convertView
                    .findViewById(R.id.my_order_product_intruduce);
            hodel.sentProductStateText = (TextView) convertView
                    .findViewById(R.id.my_order_product_state);
            hodel.acturePayText = (TextView) convertView
                    .findViewById(R.id.acture_pay);
            hodel.productPayPriceNumberText = (TextView) convertView
                    .findViewById(R.id.my_order_cost_number);
            hodel.btnReBuyProductStateText = (TextView) convertView
                    .findViewById(R.id.sent_product_state);

            // The description uses the larger title size, while the pay label, price, action label
            // and attribute all use the hint size, in raw pixels.
            hodel.productIntruduceText.setTextSize(mTextType, mTitleSize);
            hodel.acturePayText.setTextSize(mTextType, mHintSize);
            hodel.productPayPriceNumberText.setTextSize(mTextType, mHintSize);
            hodel.btnReBuyProductStateText.setTextSize(mTextType, mHintSize);
            hodel.productAttrbute.setTextSize(mTextType, mHintSize);

            // The red price colour and the action label's padding are never changed during
            // binding, so recycled rows keep them.
            hodel.productPayPriceNumberText.setTextColor(Color.RED);
            // Padding values are raw pixels in left, top, right, bottom order.
            hodel.btnReBuyProductStateText.setPadding(5, 2, 5, 2);
            
            AbsListView.LayoutParams convertViewLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    mViewHeight);
            convertView.setLayoutParams(convertViewLayoutParams);
            
            // The cast requires the image's parent in item_my_order to be a LinearLayout,
            // otherwise ClassCastException is thrown.
            LinearLayout.LayoutParams iconLayoutParams = (LinearLayout.LayoutParams) hodel.productImage
                    .getLayoutParams();
            iconLayoutParams.width = mIconHeight;
            iconLayoutParams.height = mIconHeight;
            hodel.productImage.setLayoutParams(iconLayoutParams);
            
            convertView.setTag(hodel);
        } else {
            hodel = (ViewHodel) convertView.getTag();
        }
        // All content below is rewritten on every call so a recycled row shows the record at its
        // current position.
        GiftCommonModel mode = mList.get(position);

        BitmapUtil.setGiftBackground(mContext, hodel.productImage,
                mode.picture, position, R.drawable.gift_image_default_bg_square,
                0);
        hodel.productIntruduceText.setText(mode.description);
        hodel.acturePayText.setText(R.string.acture_pay);

        // The price is turned into text with String.valueOf and substituted into the
        // string_how_money format resource.
        hodel.productPayPriceNumberText.setText(mContext.getString(
                R.string.string_how_money, String.valueOf(mode.price) ));
        hodel.productAttrbute.setText(mode.attribute);

        // State picks the status text and the action label as a pair: 1 gives not_get_product with
        // query_wuliu, 2 gives had_sign with buy_against, and 0 gives not_pay with delete.
        if (mode.state == 1) {
            hodel.sentProductStateText.setText(R.string.not_get_product);
            hodel.btnReBuyProductStateText.setText(R.string.query_wuliu);
        } else if (mode.state == 2) {
            hodel.sentProductStateText.setText(R.string.had_sign);
            hodel.btnReBuyProductStateText.setText(R.string.buy_against);
        } else if (
        (mode.state==0)){
        	hodel.sentProductStateText.setText(R.string.not_pay);
            hodel.btnReBuyProductStateText.setText(R.string.delete);
        }
        return convertView;
    }

	/**
	 * Caches the image and six text views of one order row so rebinding skips findViewById.
	 */
	public class ViewHodel {
        private ImageView productImage;
        private TextView productAttrbute, productIntruduceText,
                sentProductStateText, acturePayText,
                productPayPriceNumberText, btnReBuyProductStateText;
    }
}
