/*
 * Builds the payment screen for one or more gifts passed in the launching Intent and hands the
 * order to the embedded pay view. It shows the delivery address, the gift or gifts, the goods
 * amount, freight and total, and passes product name, pay amount and goods id/count strings to
 * that view. onCreate sizes everything from the shared height and font managers, then calls
 * initView before initData, because initData writes into the views initView looks up. The default
 * address is fetched on a worker thread and delivered through mHandler to initAddress on the main
 * thread, and onRestart repeats the fetch. Inside initData, gift parsing must precede the totals,
 * and the totals must precede the pay amount.
 */
package com.eldevan.lele.gift.redenvelope;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.utils.BitmapUtil;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.discovery.MyCardVoucher;
import com.eldevan.lele.gift.common.GiftTitleBarView;
import com.eldevan.lele.gift.model.GiftModel;
import com.eldevan.lele.gift.transit.MallAddressInfo;
import com.eldevan.lele.gift.transit.MallAllAddressActivity;
import com.eldevan.lele.network.ChildendHttp;
import com.eldevan.lele.network.ChildendUtils;
import com.eldevan.lele.widget.CommonPayView;
import com.eldevan.lele.widget.SettingItemView;

import java.util.List;

/**
 * The activity itself is the click listener for both address rows and the coupon row, dispatching
 * on view id in onClick.
 */
public class GiftPayActivity extends BaseActivity implements View.OnClickListener{

	private Context mContext;
	/** 字体接口 **/
	private FontManagerImpl mFontManager;
	private AccountModel mAccountModel;
	/**
	 * Text sizes come from the font manager for the current mode and are applied as pixels through
	 * mTextTypeValue.
	 */
	private int mTextSize;
	private int mTextSize36;
	private int mTextSize42;
	private int mTextSize46;
	private int mTextTypeValue;
	/**
	 * Chosen once in onCreate from the stored default mode and passed to every font and height
	 * lookup that takes a mode.
	 */
	private HeightManager.LELE_MODE mLeleMode;
	private String mUserJid;
	/** 界面适配接口 **/
	private HeightManager mHeightManager;
	/**
	 * Pixel sizes read once from the height manager in onCreate and used only to size views in
	 * initView and the grid adapter.
	 */
	private int mViewHeight180;
	private int mViewHeight60;
	private int mViewHeight52;
	private int mViewWidth34;
	private int mViewHeight220;
	private int mViewHeight100;
	private int mViewHeight128;
	private int mViewHeight210;

	private int mPadding40;
	private int mPadding10;
	private int mPadding20;
	private int mPadding50;
	private int mPadding30;


	private int mIconSize;
	/**
	 * Side length of the square arrow icons: 40% of the message list row height, so a 150 px row
	 * gives a 60 px arrow.
	 */
	private int mArrowSize;
	private RelativeLayout.LayoutParams mArrowLp;

	private CommonPayView mGiftPay;
	private GiftTitleBarView mGiftTitleBar;

	/**
	 * Goods id and count sent to the server and the pay view; for one gift these are plain
	 * numbers, for several each value is followed by "_", so ids 5 and 8 give "5_8_".
	 */
	private String mGoodsId;
	private String mGoodsNum;

	/** 礼品详情. **/
	private GridView mGiftGridView;

	private SettingItemView mInvoiceView;

	private TextView mNewCouponInfoTv;
	private TextView mNewCouponCountTv;
	private TextView mNewCouponStateTv;
	private ImageView mNewCouponArrow;
	private RelativeLayout mNewCouponRl;

	private LinearLayout mGoodsAmountLy;
	private TextView mGoodsAmountInfoTv;
	private TextView mGoodsAmountTv;
	private TextView mGoodsFreightInfoTv;
	private TextView mGoodsFreightTv;
	private RelativeLayout mGoodsTotalRl;
	private TextView mGoodsTotalInfoTv;
	private TextView mGoodsTotalTv;
   
	/**
	 * Comes from EXTRA_PRODUCT_NAME when given; only when it is null does initamountData build it
	 * from the gift names.
	 */
	private String mProductName = null;
	/**
	 * Set from the Intent extra, then overwritten by initamountData whenever gift data was passed.
	 */
	private int mProductCount = 0;
	private double mProductPrice = 0;
	private double mFreight = 0;
	
	/**
	 * Deductions subtracted in initGiftPay; nothing in this class assigns them, so they stay 0 and
	 * the pay amount equals goods plus freight.
	 */
	private double mDiscountAmount = 0;
	private double mCashTreasure = 0;
	private double mPocketChange = 0;
	/**
	 * Stays 0 until a loaded address supplies its id, which is then also given to the pay view.
	 */
	private int mAddressId = 0;
	private double mPayMoney;
	
	/**
	 * Filled by initGiftData; a list with more than one gift overrides the single model when
	 * totals are computed.
	 */
	private GiftModel mOneGiftModel = null;
	private List<GiftModel> mGiftModelList = null;
	
	
	/** 收件人和地址 **/
	private RelativeLayout mWithAddressRl;
	private RelativeLayout mUserInfoRl;
	private ImageView mUserIcon;
	private TextView mUserNameTv;
	private ImageView mUserPhoneIcon;
	private TextView mUserPhoneTv;
	private RelativeLayout mAddressInfoRl;
	private TextView mAddressTagTv;
	private TextView mUserAddressTv;
	private ImageView mAddressArrow;
	private SettingItemView mWithoutAddressView;
	
	private RelativeLayout mGiftOneRl;
	private ImageView mGiftIcon;
	private TextView mGiftNameTv;
	private TextView mGiftPriceTv;
	private TextView mGiftFreightTv;
	private TextView mGiftCounOnetTv;
	private RelativeLayout mGiftRl;
	private TextView mGiftCounTv;
	private ImageView mGiftCounArrow;
	private GiftIconAdpter mAdpter;
	
	/**
	 * The what code the address thread uses so the handler can tell its result apart.
	 */
	private static final int MSG_LOAD_DEFAULT_ADDRESS_END = 1;
	
	/**
	 * Created with the activity, which Android constructs on the main thread, so handleMessage
	 * runs there and may touch views.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LOAD_DEFAULT_ADDRESS_END:
				// The object may be null when no default address exists; initAddress handles that
				// case.
				MallAddressInfo addressInfo = (MallAddressInfo) msg.obj;
				initAddress(addressInfo);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Grid adapter showing one square icon per gift when several gifts are ordered.
	 */
	public class GiftIconAdpter extends BaseAdapter{

		private Context mContext;
		private int mIconSzie;
		private List<GiftModel> mList;
		private LayoutInflater mInflater;
		private int mView20;
		
		public GiftIconAdpter(Context context,List<GiftModel> list,int IconSzie,int View20){
			this.mContext = context;
			this.mIconSzie = IconSzie;
			this.mList = list;
			this.mView20 = View20;
			mInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		@Override
		public int getCount() {
			// A null list counts as zero items, so the grid simply stays empty.
			return mList == null ? 0 : mList.size();
		}

		@Override
		public GiftModel getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mViewHolder;
			// Sizing and margins are applied only when a cell is first inflated; recycled cells
			// keep them and just get a new image.
			if (null == convertView) {
				mViewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.gift_pay_icon_layout, null);
				mViewHolder.mIcon = (ImageView) convertView.findViewById(R.id.icon_gift_count);
				RelativeLayout.LayoutParams iconLp = (RelativeLayout.LayoutParams) mViewHolder.mIcon.getLayoutParams();
				iconLp.setMargins(0, 0, mView20, 0);
				iconLp.height = mIconSzie;
				iconLp.width = mIconSzie;
				mViewHolder.mIcon.setLayoutParams(iconLp);
				// Cells inside a GridView need AbsListView layout params; this makes each cell an
				// exact square of the icon size.
				AbsListView.LayoutParams convertViewLp = new AbsListView.LayoutParams(mIconSzie,mIconSzie);
				convertView.setLayoutParams(convertViewLp);
				convertView.setTag(mViewHolder);
			}else{
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			// The position is passed along with the picture URL, and the default picture is set as
			// the background each time a cell is bound.
			BitmapUtil.setGiftBackground(mContext, mViewHolder.mIcon, mList.get(position).giftPicUrl, position,R.drawable.icon_homep_n_b,1);
			mViewHolder.mIcon.setBackgroundResource(R.drawable.default_pic);
			return convertView;
		}
		
		private class ViewHolder {
			private ImageView mIcon;
		}
		
	}

	/**
	 * Intent extra keys callers use to preset the product name and count.
	 */
	public static final String EXTRA_PRODUCT_NAME = "extra_product_name";
	public static final String EXTRA_PRODUCT_COUNT = "extra_product_count";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gift_pay);
		mContext = this;
		/** 获取模式用于国际化 **/
		mAccountModel = TheApplication.mAccountController.getAccountInfo(mContext, false);
		if(mAccountModel == null){
			finish();
		}else{
			mUserJid = mAccountModel.user_jid;
			// Young mode maps to the Children layout mode; any other stored mode maps to Parent.
			if(StorageUtils.getDefaultMode(this) == StorageUtils.MODE_YOUNG){
				mLeleMode = HeightManager.LELE_MODE.Children;
			}else{
				mLeleMode = HeightManager.LELE_MODE.Parent;
			}
			// Defaults to 0 when the extra is absent.
			mProductCount = getIntent().getIntExtra(EXTRA_PRODUCT_COUNT, 0);
			mProductName = getIntent().getStringExtra(EXTRA_PRODUCT_NAME);
			/** 界面适配&国际化 **/
			mHeightManager = TheApplication.mHeightManager;
			mFontManager = TheApplication.mFontManager;
			mTextSize = mFontManager.getLeleListTitleSize(mLeleMode);
			mTextSize36 = mFontManager.getLeleListTimeSize(mLeleMode);
			mTextSize42 = mFontManager.getLeleTitleBottomSize(mLeleMode);
			mTextSize46 = mFontManager.getLelePopuPSize(mLeleMode);
			// The unit for setTextSize, so the font manager sizes are applied as raw pixels.
			mTextTypeValue = TypedValue.COMPLEX_UNIT_PX;
			mArrowLp = mHeightManager.getLeleIconParams(mLeleMode);
			// Truncated to int, so a 155 px row height gives 62 px rather than 62.0.
			mArrowSize = (int) (mHeightManager.getLeleMsgListHeight(mLeleMode) * 0.4);
			mIconSize = mHeightManager.getLeleViewHeight70();
			mPadding10 = mHeightManager.getLeleViewHeight10();
			mPadding20 = mHeightManager.getLeleViewHeight20();
			mPadding30 = mHeightManager.getLeleViewHeight30();
			mPadding40 = mHeightManager.getLeleViewHeight40();
			mPadding50 = mHeightManager.getLeleViewHeight50();
			mViewWidth34 = mHeightManager.getLeleViewWidth34();
			mViewHeight52 = mHeightManager.getLeleViewHeight52();
			mViewHeight60 = mHeightManager.getLeleViewHeight60();
			mViewHeight100 = mHeightManager.getLeleViewHeight100();
			mViewHeight128 = mHeightManager.getLeleViewHeight128();
			mViewHeight180 = mHeightManager.getLeleViewHeight180();
			mViewHeight210 = mHeightManager.getLeleViewHeight210();
			mViewHeight220 = mHeightManager.getLeleViewHeight220();
			initView();
			initData();
		}
	}

	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads the default address whenever the screen comes back, for example after the user
		// picked or edited one in the address list.
		loadDefaultAddress();
	}

	private void initView() {
		initTitle();
		// Gray colors used only for the invoice row title and hint.
		int grayColor = mContext.getResources().getColor(R.color.common_color_graydk1_text);
		int grayBlackColor = mContext.getResources().getColor(R.color.common_color_graydk_black_text);
		
		mWithoutAddressView = (SettingItemView)findViewById(R.id.view_without_address);
		// Both address variants share the same height so switching between them does not shift the
		// rows below.
		mWithoutAddressView.getLayoutParams().height = mViewHeight210;
		mWithoutAddressView.setItemViewLeftImage(R.drawable.icon_nearby_groups);
		mWithoutAddressView.setItemViewTitle("为了保证您的物品尽快送达，请准确填写地址");
		mWithoutAddressView.setOnClickListener(this);
		
		mWithAddressRl = (RelativeLayout)findViewById(R.id.ly_with_address);
		mWithAddressRl.setOnClickListener(this);
		mWithAddressRl.getLayoutParams().height = mViewHeight210;
		mWithAddressRl.setPadding(mPadding40, 0, mPadding40, 0);
		
		mUserInfoRl = (RelativeLayout)findViewById(R.id.rl_user_info);
		mUserInfoRl.setPadding(0, 0, mViewHeight210, mPadding20);
		// Each of the two address rows takes half the block height, so the name row and the
		// address row together fill it.
		mUserInfoRl.getLayoutParams().height = mViewHeight210/2;
		mUserIcon = (ImageView)findViewById(R.id.icon_with_user_address);
		mUserNameTv = (TextView)findViewById(R.id.text_with_username);
		mUserNameTv.setPadding(mPadding20, 0, 0, 0);
		mUserNameTv.setTextSize(mTextTypeValue,mTextSize46);
		mUserPhoneIcon = (ImageView)findViewById(R.id.icon_with_user_phone);
		mUserPhoneTv = (TextView)findViewById(R.id.text_with_user_phone_number);
		mUserPhoneTv.setPadding(mPadding20, 0, 0, 0);
		mUserPhoneTv.setTextSize(mTextTypeValue,mTextSize46);
		
		mAddressInfoRl = (RelativeLayout)findViewById(R.id.rl_address_info);
		mAddressInfoRl.setPadding(0, 0, mViewHeight210, mPadding30);
		mAddressInfoRl.getLayoutParams().height = mViewHeight210/2;
		mAddressTagTv = (TextView)findViewById(R.id.text_with_user_address_default_tag);
		mAddressTagTv.setTextSize(mTextTypeValue,mTextSize36);
		mUserAddressTv = (TextView)findViewById(R.id.text_with_user_address);
		mUserAddressTv.setPadding(mPadding30, 0, 0, 0);
		mUserAddressTv.setTextSize(mTextTypeValue,mTextSize36);
		mAddressArrow = (ImageView)findViewById(R.id.icon_with_address_arrow);
		RelativeLayout.LayoutParams arrowLp = (android.widget.RelativeLayout.LayoutParams) mAddressArrow.getLayoutParams();
		arrowLp.width = mArrowSize;
		arrowLp.height = mArrowSize;
		mAddressArrow.setLayoutParams(arrowLp);
		
		//礼品那一块
		mGiftOneRl = (RelativeLayout)findViewById(R.id.rl_gift_count_one);
		mGiftOneRl.getLayoutParams().height = mViewHeight220;
		mGiftOneRl.setPadding(mPadding40, 0, mPadding40, 0);
		mGiftIcon = (ImageView)findViewById(R.id.icon_gift_count_one);
		RelativeLayout.LayoutParams giftIconLp = (android.widget.RelativeLayout.LayoutParams) mGiftIcon.getLayoutParams();
		giftIconLp.setMargins(0, mPadding20, mPadding20, mPadding20);
		giftIconLp.width = mViewHeight180;
		giftIconLp.height = mViewHeight180;
		mGiftIcon.setLayoutParams(giftIconLp);
		mGiftNameTv = (TextView)findViewById(R.id.text_gift_count_one_name);
		mGiftNameTv.setTextSize(mTextTypeValue,mTextSize46);
		mGiftPriceTv = (TextView)findViewById(R.id.text_gift_count_one_price);
		mGiftPriceTv.setTextSize(mTextTypeValue,mTextSize46);
		mGiftFreightTv = (TextView)findViewById(R.id.text_gift_count_one_freight);
		mGiftFreightTv.setTextSize(mTextTypeValue,mTextSize36);
		mGiftCounOnetTv = (TextView)findViewById(R.id.text_gift_count_one);
		mGiftCounOnetTv.setTextSize(mTextTypeValue,mTextSize36);
		
		
		mGiftRl = (RelativeLayout)findViewById(R.id.rl_gift_count);
		mGiftRl.getLayoutParams().height = mViewHeight220;
		mGiftRl.setPadding(mPadding40, mPadding20, mPadding40, mPadding20);
		mGiftGridView = (GridView)findViewById(R.id.gv_gift_count_icon);
		// Wide enough for three icons and their spacing; with 180 px icons and 40 px padding that
		// is (180 + 40) * 3 = 660 px.
		mGiftGridView.getLayoutParams().width = (mViewHeight180 + mPadding40)*3;
		mGiftCounTv = (TextView)findViewById(R.id.text_gift_count);
		mGiftCounTv.setTextSize(mTextTypeValue, mTextSize36);
		mGiftCounArrow = (ImageView)findViewById(R.id.icon_gift_right_arrow);
		RelativeLayout.LayoutParams giftArrowLp = (android.widget.RelativeLayout.LayoutParams) mGiftCounArrow.getLayoutParams();
		giftArrowLp.width = mArrowSize;
		giftArrowLp.height = mArrowSize;
		mGiftCounArrow.setLayoutParams(giftArrowLp);
		
		
		mInvoiceView = (SettingItemView)findViewById(R.id.view_invoice_info);
		mInvoiceView.getLayoutParams().height = mViewHeight128;
		mInvoiceView.setItemViewTitle(R.string.string_invoice_info);
		mInvoiceView.setItemViewTitleSize(mTextSize42);
		mInvoiceView.setItemViewTitleColor(grayColor);
		//此处可以设置明细等
		mInvoiceView.setItemViewHint("个人+商品明细");
		mInvoiceView.setItemViewHintSize(mTextSize36);
		mInvoiceView.setItemViewHintColor(grayBlackColor);
		
		
		mNewCouponRl = (RelativeLayout)findViewById(R.id.rl_new_coupon);
		mNewCouponRl.getLayoutParams().height = mViewHeight128;
		mNewCouponRl.setPadding(mPadding40, 0, mPadding40, 0);
		mNewCouponInfoTv = (TextView)findViewById(R.id.text_new_coupon_info);
		mNewCouponInfoTv.setPadding(0, 0, mPadding30, 0);
		mNewCouponInfoTv.setTextSize(mTextTypeValue,mTextSize42);
		mNewCouponCountTv = (TextView)findViewById(R.id.text_howmany_new_coupons);
		mNewCouponCountTv.setTextSize(mTextTypeValue,mTextSize36);
		mNewCouponStateTv = (TextView)findViewById(R.id.text_new_coupon_sate);
		mNewCouponStateTv.setTextSize(mTextTypeValue,mTextSize36);
		mNewCouponArrow = (ImageView)findViewById(R.id.icon_new_coupon_right_arrow);
		mNewCouponArrow.setLayoutParams(mArrowLp);
		
		mGoodsAmountLy = (LinearLayout)findViewById(R.id.ly_goods_amount);
		mGoodsAmountLy.getLayoutParams().height = mViewHeight180;
		mGoodsAmountLy.setPadding(mPadding40, 0, mPadding40, 0);
		mGoodsAmountInfoTv = (TextView)findViewById(R.id.text_goods_amoun_info);
		mGoodsAmountInfoTv.setTextSize(mTextTypeValue,mTextSize36);
		mGoodsAmountTv = (TextView)findViewById(R.id.text_goods_amoun);
		mGoodsAmountTv.setTextSize(mTextTypeValue,mTextSize36);
		mGoodsFreightInfoTv = (TextView)findViewById(R.id.text_goods_freight_info);
		mGoodsFreightInfoTv.setTextSize(mTextTypeValue,mTextSize36);
		mGoodsFreightTv = (TextView)findViewById(R.id.text_goods_freight);
		mGoodsFreightTv.setTextSize(mTextTypeValue,mTextSize36);
		
		mGoodsTotalRl = (RelativeLayout)findViewById(R.id.rl_goods_total);
		mGoodsTotalRl.getLayoutParams().height = mViewHeight100;
		mGoodsTotalRl.setPadding(mPadding40, 0, mPadding40, 0);
		mGoodsTotalInfoTv = (TextView)findViewById(R.id.text_goods_total_info);
		mGoodsTotalInfoTv.setTextSize(mTextTypeValue,mTextSize46);
		mGoodsTotalTv = (TextView)findViewById(R.id.text_goods_total);
		mGoodsTotalTv.setTextSize(mTextTypeValue,mTextSize46);
		
		// Looked up again here only to attach the click listener that opens the card voucher list.
		mNewCouponRl = (RelativeLayout)findViewById(R.id.rl_new_coupon);
		mNewCouponRl.setOnClickListener(this);
		
		mGiftPay = (CommonPayView)findViewById(R.id.commonview_gift_pay);
	}

	private void initTitle() {
		mGiftTitleBar = (GiftTitleBarView) findViewById(R.id.gift_pay_title_bar);
		mGiftTitleBar.setTitleBackground(R.color.common_color_white, true);
		mGiftTitleBar.setTitleMidText(R.string.string_gift_pay);
		mGiftTitleBar.setTitleBackImageRes(R.drawable.happy_title_back_normal);
		mGiftTitleBar.setTitleMidTextColor(getResources().getColor(R.color.common_color_black));
		mGiftTitleBar.setTitleOperationShow(false);
		// The title operation is hidden, so only the back button acts, and it closes the screen.
		mGiftTitleBar.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {
			@Override
			public void onTitleOperationClickListener() {
			}
			@Override
			public void onTitleBackClickListener() {
				finish();
			}
		});
	}
	/**
	 * 加载数据
	 */
	private void initData() {
		/**收件人和地址**/
		loadDefaultAddress();
		/** 礼品相关**/
		initGiftData();
		/** 发票信息 **/
		initInvoiceData();
		/** 加载商品和运费**/
		initamountData();
		/** 请求商品支付详情 **/
		initCouponData();
		/** 计算价格**/
		initGiftPay();
	}

	/**
	 * Runs the network lookup off the main thread and posts the result, possibly null, to mHandler
	 * with MSG_LOAD_DEFAULT_ADDRESS_END.
	 */
	private void loadDefaultAddress() {
		if(mAccountModel != null){
			new Thread(new Runnable() {
				@Override
				public void run() {
					MallAddressInfo addressInfo = ChildendUtils.getMallDefaultAddress(mContext, mAccountModel.user_jid);
					Message msg = new Message();
					msg.what = MSG_LOAD_DEFAULT_ADDRESS_END;
					msg.obj = addressInfo;
					mHandler.sendMessage(msg);
				}
			}).start();
		}
	}

	/**
	 * A loaded address hides the placeholder row, shows the filled one, and stores the id in both
	 * this activity and the pay view; a null address only shows a toast and leaves the rows as
	 * they are.
	 */
	private void initAddress(MallAddressInfo addressInfo) {
		if(addressInfo != null){
			mAddressId = addressInfo.addressId;
			mGiftPay.setAddressId(mAddressId);
			mWithoutAddressView.setVisibility(View.GONE);
			mWithAddressRl.setVisibility(View.VISIBLE);
			mUserNameTv.setText(addressInfo.receiver);
			mUserPhoneTv.setText(addressInfo.mobile);
			// The default tag is shown only for the default address.
			if(addressInfo.isDefaultAddress()){
				mAddressTagTv.setVisibility(View.VISIBLE);
			}else{
				mAddressTagTv.setVisibility(View.GONE);
			}
			mUserAddressTv.setText(addressInfo.fullPath);
		}else{
			//必须有地址
			RuyiToast.show(mContext, "请填写地址");
		}
	}
	/**
	 * Reads the gift under "GiftModel" and the list under "GiftModelList"; either, both or neither
	 * may be present.
	 */
	private void initGiftData(){
	    mOneGiftModel = (GiftModel) getIntent().getSerializableExtra("GiftModel");
	    mGiftModelList = (List<GiftModel>) getIntent().getSerializableExtra("GiftModelList");
	    if(mOneGiftModel != null){
	    	setOneGift();
	    }
	    if(null != mGiftModelList && mGiftModelList.size() > 0){
	    	// Since the list is non-empty here, this branch means exactly one gift, which is shown
	    	// with the single-gift layout.
	    	if(mGiftModelList.size() <= 1){
	    		mOneGiftModel = mGiftModelList.get(0);
	    		// Nulling the list makes initamountData take its single-gift path for this gift.
	    		mGiftModelList = null;
	    		setOneGift();
	    	}else{
	    		setMoreGift();
	    	}
	    }
	}
	private void initInvoiceData(){
		
	}
	
	/**
	 * Must run after initamountData, because the request uses the mGoodsId and mGoodsNum strings
	 * built there; it runs on a worker thread.
	 */
	private void initCouponData(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				ChildendHttp.getPayGoodDetailInfo(mContext, mAccountModel.user_jid, mGoodsId, mGoodsNum);
			}
		}).start();
	}
	
	/**
	 * Computes count, goods amount and freight for one gift or a list, builds the goods id/count
	 * strings, and fills the amount labels.
	 */
	private void initamountData(){
		if(mOneGiftModel != null){
			if(mProductName == null){
				mProductName = mOneGiftModel.giftName;
			}
			mProductCount = mOneGiftModel.giftCount;
			// Price is multiplied by count, so two gifts at 12.5 each with 6 freight give 25.0
			// goods, 6.0 freight and 31.0 total.
			mProductPrice = mOneGiftModel.giftPrice * mProductCount;
			mFreight = mOneGiftModel.giftFreight;
			mGoodsId = String.valueOf(mOneGiftModel.goodsId);
			mGoodsNum = String.valueOf(mOneGiftModel.giftCount);
		}
		// With several gifts the single-gift values are reset and the list is summed instead;
		// freight is added once per gift entry, not per unit.
		if(mGiftModelList != null && mGiftModelList.size()>1){
			mProductCount = 0;
			mFreight = 0;
			mProductPrice = 0;
            StringBuffer productNameSb = new StringBuffer();
            StringBuffer goodsIdSb = new StringBuffer();
            StringBuffer goodsNumSb = new StringBuffer();
			for(GiftModel giftModel : mGiftModelList){
				if(mProductName == null){
					// Names are joined with ";", so gifts A and B give "A;B;".
					productNameSb.append(giftModel.giftName).append(";");
				}
				goodsIdSb.append(giftModel.goodsId).append("_");
				goodsNumSb.append(giftModel.giftCount).append("_");
				mProductCount += giftModel.giftCount;
				mProductPrice += giftModel.giftPrice * giftModel.giftCount;
				mFreight += giftModel.giftFreight;
			}
			if(mProductName == null){
				mProductName = productNameSb.toString();
			}
			mGoodsId = goodsIdSb.toString();
			mGoodsNum = goodsNumSb.toString();
		}
		// Both count labels are set because which of the two rows is visible depends on how many
		// gifts were passed.
		mGiftCounOnetTv.setText(getString(R.string.string_how_gift_count,mProductCount));
		mGiftCounTv.setText(getString(R.string.string_how_gift_count,mProductCount));
		mGoodsAmountTv.setText(getString(R.string.card_price, GiftModel.getDoubleString(mProductPrice)));
		mGoodsFreightTv.setText(getString(R.string.card_price, GiftModel.getDoubleString(mFreight)));
		mGoodsTotalTv.setText(getString(R.string.card_price, GiftModel.getDoubleString(mFreight + mProductPrice)));
	}
	
	private void initGiftPay(){
		// Goods plus freight minus the three deductions; with the zeros above, 25.0 + 6.0 gives
		// 31.0.
		mPayMoney = mProductPrice + mFreight - mDiscountAmount - mCashTreasure - mPocketChange;
		mGiftPay.setProductName(mProductName);
		mGiftPay.setProductPrice(mPayMoney);
		mGiftPay.setPayGoodsInfo(mGoodsId, mGoodsNum);
	}
	
	private void setMoreGift(){
		mGiftOneRl.setVisibility(View.GONE);
		mGiftRl.setVisibility(View.VISIBLE);
		// Grid icons use the large icon size with mPadding20 as their right margin.
		mAdpter = new GiftIconAdpter(mContext, mGiftModelList, mViewHeight180,mPadding20);
		mGiftGridView.setAdapter(mAdpter);
	}
	
	private void setOneGift(){
		mGiftOneRl.setVisibility(View.VISIBLE);
		mGiftRl.setVisibility(View.GONE);
		// Position 0 is passed because this single view is not part of a list.
		BitmapUtil.setGiftBackground(mContext, mGiftIcon, mOneGiftModel.giftPicUrl, 0,R.drawable.gift_image_default_bg_square,1);
		mGiftNameTv.setText(mOneGiftModel.giftName);
		mGiftPriceTv.setText(String.valueOf(mOneGiftModel.giftPrice));
		// Freight is formatted into the postage string resource, and the count into the count
		// resource.
		mGiftFreightTv.setText(getString(R.string.string_how_money_postage,mOneGiftModel.giftFreight));
		mGiftCounOnetTv.setText(getString(R.string.string_how_gift_count,mOneGiftModel.giftCount));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both address rows open the address list without waiting for a result; the new address is
		// picked up by onRestart.
		case R.id.ly_with_address:
		case R.id.view_without_address:
		    Intent intent = new Intent(mContext, MallAllAddressActivity.class);
		    startActivity(intent);
			break;
		case R.id.rl_new_coupon:
			// The coupon row opens the card voucher list.
			Intent intentCard = new Intent(mContext, MyCardVoucher.class);
			startActivity(intentCard);
			break;
		default:
			break;
		}
	}
}
