/*
 * Builds a static order-detail screen whose views are sized and styled at runtime rather than from
 * fixed layout values. onCreate picks a display mode from the stored default, reads scaled
 * dimensions from the application-wide HeightManager and text sizes from FontManagerImpl into
 * fields, and then calls initView. initView looks up each view in the layout and applies those
 * cached values as heights, widths, margins, paddings, text sizes and colors. initTitle sets up
 * the title bar, whose back action closes the activity. Because initView only reads the fields,
 * they must all be filled before it runs.
 */
package com.eldevan.lele.gift.redenvelope;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.gift.common.GiftTitleBarView;
import com.eldevan.lele.widget.SettingItemView;

public class OrderListDeteilActivity  extends BaseActivity implements View.OnClickListener{

	
	
  private GiftTitleBarView mGiftTitleBar;
  /**
   * Holds this activity itself; it is used for resource and string lookups in initView and
   * initTitle.
   */
  private OrderListDeteilActivity mContext;
  private int height85;
  private int height90;
  private int width230;
  private int width180;
  private int margin20;
  private int margin30;
  private int margin40;
  private int height128;
  private int height160;
  private int height180;
  private int height200;
  private int height210;
  private int height220;
  
  
  private int height120;
  
  private SettingItemView mOrderConform;
  private TextView mOrderNumber;
  private RelativeLayout mRelButton;
  private LinearLayout mLnGiftRedBagAll;
  private TextView mCancelOrderList;
  private TextView mSureOrderList;
  private SettingItemView mViewOrderConfrom;
  private TextView mPayFouction;
  private TextView mPayWeiChar;
  private TextView mGiveFunction;
  private TextView mGiveShenTong;
  private TextView mGiftRedBag;
  private TextView mGiftRedBagMouney;
  private TextView mDiscountCard;
  private TextView mDiscountCardMouney;
  private TextView mFeight;
  private TextView mFeightMouney;
  private TextView mActurePayToutal;
  private TextView mOrderTime;
  private RelativeLayout mRelPayFunction;
  private RelativeLayout mRelGiveFunction;
  private LinearLayout mLnAll;
  private RelativeLayout mWithAddressRl;
  private ImageView mUserIcon;
  private RelativeLayout mUserInfoRl;
  private TextView mUserNameTv;
  private ImageView mUserPhoneIcon;
  private TextView mUserPhoneTv;
  private RelativeLayout mAddressInfoRl;
  private TextView mAddressTagTv;
  private TextView mUserAddressTv;
  private ImageView mAddressArrow;
  private RelativeLayout mGiftOneRl;
  private ImageView mGiftIcon;
  private TextView mGiftNameTv;
  private TextView mGiftPriceTv;
  private TextView mGiftFreightTv;

  /**
   * Chosen once in onCreate and used only to size the address arrow through getLeleMsgListHeight.
   */
  private HeightManager.LELE_MODE mLeleMode;
  private HeightManager mHeightManager;
  private FontManagerImpl mFontManagerImpl;
  /**
   * Square edge length of the address arrow in pixels, derived in onCreate from the message-list
   * height.
   */
  private int mArrowSize;
  private int mFontSize36;
  private float mFontSize30;
  private int mFontSize42;
  private int mFontSize46;
  /**
   * Unit passed to every setTextSize call so the font manager's values are applied as raw pixels,
   * not scaled again as sp.
   */
  private int mTextTypeValue;

 
  private int margin100;
  private int height260;
 
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.order_list_detiel_layout);
	mContext=this;
	// Only the MODE_YOUNG value selects the Children mode; any other stored value, including an
	// unexpected one, falls back to Parent.
	if(StorageUtils.getDefaultMode(this)== StorageUtils.MODE_YOUNG){
 	     mLeleMode= HeightManager.LELE_MODE.Children;
       }else{
    	   mLeleMode= HeightManager.LELE_MODE.Parent;
       }
    // Both managers are read from static fields of TheApplication, not created here; if either
    // were still null, the calls that follow would throw a NullPointerException.
    mHeightManager =TheApplication.mHeightManager;
    mFontManagerImpl=TheApplication.mFontManager;
    // font sizes from the font manager are given in pixels
    mTextTypeValue = TypedValue.COMPLEX_UNIT_PX;
    // The cast truncates toward zero, so a list height of 105 px gives 105 × 0.4 = 42.0 and an
    // arrow of 42 px, while 101 px gives 40.4 and an arrow of 40 px.
    mArrowSize=(int)(mHeightManager.getLeleMsgListHeight(mLeleMode) * 0.4);	
    
    
    // Each getter's result is cached in a field because initView reads these sizes many times; the
    // numeric suffix in each field name matches the getter it comes from.
    margin20 = mHeightManager.getLeleViewHeight20();
    margin30 = mHeightManager.getLeleViewHeight30();
    margin40 = mHeightManager.getLeleViewHeight40();
    height85 = mHeightManager.getLeleViewHeight85();
    height90 = mHeightManager.getLeleViewHeight90();
    margin100 = mHeightManager.getLeleViewHeight100();
    height128=mHeightManager.getLeleViewHeight128();
    height160=mHeightManager.getLeleViewHeight160();
    height180=mHeightManager.getLeleViewHeight180();
    height220=mHeightManager.getLeleViewHeight220();
    height200 = mHeightManager.getLeleViewHeight200();
    height210 = mHeightManager.getLeleViewHeight210();
    height120 =mHeightManager.getLeleViewHeight120();
    height260=mHeightManager.getLeleViewHeight260();
    
    // width180 is read from the same 180 height getter as height180, so the gift icon built from
    // these two values in initView comes out square.
    width180=mHeightManager.getLeleViewHeight180();
    width230=mHeightManager.getLeleViewWidth230();



    // Four text levels are fetched; mFontSize30 is held as a float while the other three are ints,
    // and all are passed to setTextSize in pixels.
    mFontSize30 = mFontManagerImpl.getFontSize(FontManagerImpl.TEXT_LEVEL_A_5, false);
    mFontSize36 = mFontManagerImpl.getFontSize(FontManagerImpl.TEXT_LEVEL_0, false);
    mFontSize42 = mFontManagerImpl.getFontSize(FontManagerImpl.TEXT_LEVEL_0_5, false);
    mFontSize46= mFontManagerImpl.getFontSize(FontManagerImpl.TEXT_LEVEL_0_8, false);
    // Must stay after every assignment above, because initView reads these fields; called earlier,
    // it would see zeros and size the views to zero pixels.
    initView();

}




private void initView() {
	// The title bar is configured first, before the rest of the layout is looked up.
	initTitle();
	mOrderNumber=(TextView) findViewById(R.id.order_number);
	mOrderConform=(SettingItemView) findViewById(R.id.view_order_confrom);
	mPayFouction=(TextView) findViewById(R.id.pay_function);
	mPayWeiChar=(TextView) findViewById(R.id.pay_weichat);
	mGiveFunction=(TextView) findViewById(R.id.give_function);
	mGiveShenTong=(TextView) findViewById(R.id.give_shentong);
	mGiftRedBag=(TextView) findViewById(R.id.gift_red_bag);
	mGiftRedBagMouney=(TextView) findViewById(R.id.gift_red_bag_mouney);
	mDiscountCard=(TextView) findViewById(R.id.discount_card);
	mDiscountCardMouney=(TextView) findViewById(R.id.discount_card_mouney);
	mFeight=(TextView) findViewById(R.id.feight);
	mFeightMouney=(TextView) findViewById(R.id.feight_mouney);
	mActurePayToutal=(TextView) findViewById(R.id.acture_pay_toutal);
	mOrderTime=(TextView) findViewById(R.id.order_time);
	mCancelOrderList=(TextView) findViewById(R.id.cancel);
	mSureOrderList=(TextView) findViewById(R.id.sure);
	mLnGiftRedBagAll=(LinearLayout) findViewById(R.id.ln_gift_red_bag);
	mLnAll=(LinearLayout) findViewById(R.id.ln_all);
	mRelPayFunction=(RelativeLayout) findViewById(R.id.ly_pay_function);
	mRelGiveFunction=(RelativeLayout) findViewById(R.id.ly_give_function);
	mRelButton=(RelativeLayout) findViewById(R.id.rel_button);
	mWithAddressRl = (RelativeLayout) findViewById(R.id.ly_with_address);
	
	
	// The layout params objects are changed in place without calling setLayoutParams; this works
	// here because the views have not been measured yet in onCreate. Each cast assumes the view's
	// parent is a LinearLayout and would throw ClassCastException if the layout XML changed the
	// parent type.
	LinearLayout.LayoutParams mRelButtonP=(LinearLayout.LayoutParams) mRelButton.getLayoutParams();
	mRelButtonP.height=height160;
	
	 LinearLayout.LayoutParams mLnGiftRedBagAllP=(LinearLayout.LayoutParams) mLnGiftRedBagAll.getLayoutParams();
	mLnGiftRedBagAllP.height=height260;
	
	
    mLnGiftRedBagAll.setPadding(margin40, 0, margin40, 0);
    
    
    LinearLayout.LayoutParams mRelPayFunctionP =(LinearLayout.LayoutParams)mRelPayFunction.getLayoutParams();
    mRelPayFunctionP.height=height128;
    
    LinearLayout.LayoutParams mRelGiveFunctionP=(LinearLayout.LayoutParams) mRelGiveFunction.getLayoutParams();
    mRelGiveFunctionP.height = height128;
    
    LinearLayout.LayoutParams mOrderNumberP= (LinearLayout.LayoutParams) mOrderNumber.getLayoutParams();
    mOrderNumberP.height=height120;
    
    mOrderNumber.setPadding(margin40,0,0,0);
    
    LinearLayout.LayoutParams mOrderConformP = (LinearLayout.LayoutParams) mOrderConform.getLayoutParams();
    mOrderConformP.height = height200;
	
    // These views sit inside RelativeLayouts, so their params are cast to
    // RelativeLayout.LayoutParams; each label gets a left margin and each value on the right gets
    // a right margin.
    RelativeLayout.LayoutParams mPayFouctionP = (RelativeLayout.LayoutParams) mPayFouction.getLayoutParams();
    mPayFouctionP.leftMargin = margin40;
	
    RelativeLayout.LayoutParams mPayWeiCharP = (RelativeLayout.LayoutParams) mPayWeiChar.getLayoutParams();
    mPayWeiCharP.rightMargin = margin40; 
    
    
    RelativeLayout.LayoutParams mGiveFunctionP = (RelativeLayout.LayoutParams) mGiveFunction.getLayoutParams();
    mGiveFunctionP.leftMargin = margin40;
    RelativeLayout.LayoutParams mGiveShenTongP = (RelativeLayout.LayoutParams) mGiveShenTong.getLayoutParams();
    mGiveShenTongP.rightMargin = margin40; 
    
    // Total and time rows share height85 and a right padding of margin40, which keeps their text
    // aligned with the right margins of the rows above.
    RelativeLayout.LayoutParams mActurePayToutalP=(RelativeLayout.LayoutParams) mActurePayToutal.getLayoutParams();
    mActurePayToutalP.height = height85;
    mActurePayToutal.setPadding(0,0,margin40,0);
    
    
    RelativeLayout.LayoutParams mOrderTimeP=(RelativeLayout.LayoutParams) mOrderTime.getLayoutParams();
    mOrderTimeP.height =height85;
    mOrderTime.setPadding(0,0,margin40,0);
    
    
    // Both buttons get the same height90 by width230 size; cancel's right margin of margin30 sets
    // the gap between the two buttons, while confirm's margin40 sets its distance from the screen
    // edge.
    RelativeLayout.LayoutParams mCancelOrderListP=(RelativeLayout.LayoutParams) mCancelOrderList.getLayoutParams();
    mCancelOrderListP.height=height90;
    mCancelOrderListP.width=width230;
    mCancelOrderListP.rightMargin=margin30;
    
    
    RelativeLayout.LayoutParams mSureOrderListP=(RelativeLayout.LayoutParams) mSureOrderList.getLayoutParams();
    mSureOrderListP.height=height90;
    mSureOrderListP.width=width230;
    mSureOrderListP.rightMargin=margin40;
    
    // Text sizes follow three tiers: mFontSize46 for headings and totals, mFontSize42 for row
    // labels, mFontSize36 for the breakdown lines, and mFontSize30 for the order time.
    mOrderNumber.setTextSize(mTextTypeValue, mFontSize46);
    mPayFouction.setTextSize(mTextTypeValue, mFontSize42);
    mPayWeiChar.setTextSize(mTextTypeValue,mFontSize46);
    mGiveFunction.setTextSize(mTextTypeValue, mFontSize42);
    mGiveShenTong.setTextSize(mTextTypeValue,mFontSize46);
    mGiftRedBag.setTextSize(mTextTypeValue, mFontSize36);
    mGiftRedBagMouney.setTextSize(mTextTypeValue, mFontSize36);
    mDiscountCard.setTextSize(mTextTypeValue, mFontSize36);
    mDiscountCardMouney.setTextSize(mTextTypeValue,mFontSize36);
    mFeight.setTextSize(mTextTypeValue, mFontSize36);
    mFeightMouney.setTextSize(mTextTypeValue, mFontSize36);
    mActurePayToutal.setTextSize(mTextTypeValue, mFontSize46);
    mOrderTime.setTextSize(mTextTypeValue, mFontSize30);
    
    // Every money amount, including the paid total, is drawn in the red color, and the labels in
    // the darker gray tones.
    mOrderNumber.setTextColor(mContext.getResources().getColor(R.color.common_color_graydk_black_text));
    mPayFouction.setTextColor(mContext.getResources().getColor(R.color.common_color_graydk1_text));
    mPayWeiChar.setTextColor(mContext.getResources().getColor(R.color.common_color_black2_text));
    mGiveFunction.setTextColor(mContext.getResources().getColor(R.color.common_color_graydk1_text));
    mGiveShenTong.setTextColor(mContext.getResources().getColor(R.color.common_color_black2_text));
    mGiftRedBag.setTextColor(mContext.getResources().getColor(R.color.common_color_graydk_black_text));
    mGiftRedBagMouney.setTextColor(mContext.getResources().getColor(R.color.common_color_red));
    mDiscountCard.setTextColor(mContext.getResources().getColor(R.color.common_color_graydk_black_text));
    mDiscountCardMouney.setTextColor(mContext.getResources().getColor(R.color.common_color_red));
    mFeight.setTextColor(mContext.getResources().getColor(R.color.common_color_graydk_black_text));
    mFeightMouney.setTextColor(mContext.getResources().getColor(R.color.common_color_red));
    mActurePayToutal.setTextColor(mContext.getResources().getColor(R.color.common_color_red));
    mOrderTime.setTextColor(mContext.getResources().getColor(R.color.common_color_graydk1_text));
    
    
    
    // This looks up the same view id as mOrderConform, so both fields point to one view, and the
    // height set here equals the height200 already applied above.
    mViewOrderConfrom=(SettingItemView)findViewById(R.id.view_order_confrom);
    mViewOrderConfrom.getLayoutParams().height=height200;
    // The embedded newline splits the item title into two lines, a status message and a time.
    mViewOrderConfrom.setItemViewTitle("您提交了订单，等待系统确认\n2015-08-15:22:30");
    

 // Clicks on the address row are delivered to this activity's onClick.
 mWithAddressRl.setOnClickListener(this);
 
 mWithAddressRl.getLayoutParams().height = height210;

        mWithAddressRl.setPadding(margin40, 0, margin40, 0);
        mUserIcon = (ImageView) findViewById(R.id.icon_with_user_address);
        mUserInfoRl = (RelativeLayout) findViewById(R.id.rl_user_info);
        // The right padding equal to the whole row height reserves space on the right of the text,
        // and each inner block takes half the row height. For example, height210 = 211 gives 105
        // px per block, so integer division drops one pixel overall.
        mUserInfoRl.setPadding(0, 0, height210, margin20);
        mUserInfoRl.getLayoutParams().height = (height210 / 2);
        mUserNameTv = (TextView) findViewById(R.id.text_with_username);
        mUserNameTv.setPadding(margin20, 0, 0, 0);
        mUserNameTv.setTextSize(mTextTypeValue,
        		mFontSize46);
        mUserPhoneIcon = (ImageView) findViewById(R.id.icon_with_user_phone);
        mUserPhoneTv = (TextView) findViewById(R.id.text_with_user_phone_number);
        mUserPhoneTv.setPadding(margin20, 0, 0, 0);
        mUserPhoneTv.setTextSize(mTextTypeValue,
        		mFontSize46);
        mAddressInfoRl = (RelativeLayout) findViewById(R.id.rl_address_info);
        mAddressInfoRl.setPadding(0, 0, height210, margin30);
        mAddressInfoRl.getLayoutParams().height = (height210 / 2);
        mAddressTagTv = (TextView) findViewById(R.id.text_with_user_address_default_tag);
        mAddressTagTv.setTextSize(mTextTypeValue,
        		mFontSize36);
        mUserAddressTv = (TextView) findViewById(R.id.text_with_user_address);
        mUserAddressTv.setPadding(margin30, 0, 0, 0);
        mUserAddressTv.setTextSize(mTextTypeValue,
        		mFontSize36);
        mAddressArrow = (ImageView) findViewById(R.id.icon_with_address_arrow);
        // The arrow is forced to a square of mArrowSize, and unlike the other views its params are
        // set back explicitly with setLayoutParams.
        RelativeLayout.LayoutParams arrowLp = (RelativeLayout.LayoutParams) mAddressArrow.getLayoutParams();
        arrowLp.width = mArrowSize;
        arrowLp.height = mArrowSize;
        mAddressArrow.setLayoutParams(arrowLp);
        
        
// The single gift row uses height220, and the icon inside it gets margins of margin20 on the top,
// right and bottom, with no left margin because the row itself already has margin40 of left
// padding.
mGiftOneRl=  (RelativeLayout) findViewById(R.id.rl_gift_count_one);
        mGiftOneRl.getLayoutParams().height = height220;
        mGiftOneRl.setPadding(margin40, 0, margin40, 0);
        mGiftIcon = (ImageView) findViewById(R.id.icon_gift_count_one);
        RelativeLayout.LayoutParams giftIconLp = (RelativeLayout.LayoutParams)mGiftIcon.getLayoutParams();
        giftIconLp.setMargins(0, margin20, margin20, margin20);
        giftIconLp.width = width180;
        giftIconLp.height = height180;
        mGiftNameTv = (TextView) findViewById(R.id.text_gift_count_one_name);
        mGiftNameTv.setTextSize(mTextTypeValue, mFontSize46);
        mGiftPriceTv = (TextView) findViewById(R.id.text_gift_count_one_price);
        mGiftPriceTv.setTextSize(mTextTypeValue,
        		mFontSize46);
        mGiftFreightTv = (TextView) findViewById(R.id.text_gift_count_one_freight);
        mGiftFreightTv.setTextSize(mTextTypeValue,mFontSize36);
}


/**
 * Sets up the title bar: a white background, the localized order-detail title in the gray text
 * color, a back icon and a hidden operation button.
 */
private void initTitle(){
	mGiftTitleBar=(GiftTitleBarView)findViewById(R.id.gift_pay_title_bar);
	mGiftTitleBar.setTitleBackground(R.color.common_color_white, true);
	String titleString=mContext.getString(R.string.string_order_detiel);
	mGiftTitleBar.setTitleMidText(titleString);
	mGiftTitleBar.setTitleBackImageRes(R.drawable.happy_title_back_normal);
	mGiftTitleBar.setTitleMidTextColor(getResources().getColor(R.color.common_color_graydk1_text));
	mGiftTitleBar.setTitleOperationShow(false);
	// The operation callback never fires in practice, since setTitleOperationShow(false) above
	// hides that button.
	mGiftTitleBar.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {
		
		@Override
		public void onTitleOperationClickListener() {
		}
		
		@Override
		public void onTitleBackClickListener() {
			// Closing the activity returns the user to the previous screen in the back stack.
			finish();
		}
	});
}
@Override
public void onClick(View v) {
}

}
