/*
 * Shows a bottom sheet where the user picks a size, a color and a count for a gift, then either
 * opens the payment screen or places an order in the background. The constructor builds and shows
 * the dialog, then fills both option grids from the gift model or from built-in defaults,
 * preselecting the first of each. Grid taps and the minus and plus buttons update mSize, mColor
 * and number, which the confirm button reads. An order runs on a worker thread. Success is handed
 * to mHandler so the listener, toast and dismissal run on the handler's thread, while mOrdering
 * blocks a second order in flight.
 */
package com.eldevan.lele.relationship;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.gift.model.GiftModel;
import com.eldevan.lele.gift.redenvelope.GiftPayActivity;
import com.eldevan.lele.network.ChildendUtils;
import com.eldevan.lele.widget.GroupDetailGridView;

import java.util.ArrayList;
import java.util.List;

public class SetProductDialog implements View.OnClickListener{

	private Context mContext;
	private Dialog mShareDialog;
	private HeightManager.LELE_MODE mLeleMode;
	private int mFontSize;
	private int mTitleSize;
	private int mHeight;
	private int mPading;
	private int mMargin;
	private int mTopMargin;
	private int mBottonMargin;
	private int mBottonGrigMargin;
	private int mGrigLeftMargin;
	private int mViewHieght;

	private List<String> mManRelationList = new ArrayList<String>();
	private List<String> mColorList = new ArrayList<String>();
	private SetProductAdapter mRelationAdapter;
	private SetProductAdapter mColorAdapter;

	private TextView decreatTextView;
	private TextView numTextView;
	private TextView addTextView;
	/**
	 * Quantity chosen with the minus and plus buttons; it starts at 1 and is kept at 0 or above.
	 */
	private int number = 1;
	
	private String mSize;
	private String mColor;
	public OnAddCartSucessListener mListener;
	private GiftModel mGiftModel;
	private boolean mBuy;
	/**
	 * Return value of the last order call, written on the worker thread; a nonzero value is
	 * treated as success.
	 */
	protected int result;
	/**
	 * Set while an order call is running so further confirm taps return early; volatile because
	 * the worker thread clears it on failure.
	 */
	private volatile boolean mOrdering;
	protected static final int MSG_REFRESH_REDENVELOPE_LIST = 11;
	
	/**
	 * Created without a Looper argument, so it binds to the Looper of the thread that builds the
	 * dialog; the worker thread posts here so the listener, toast and dismissal run on that
	 * thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case MSG_REFRESH_REDENVELOPE_LIST: {
				// Cleared before the callbacks so a later confirm can order again.
				mOrdering = false;
				if (null != mListener) {
					mListener.onAddCartSucessListener();
				}
				RuyiToast.show(mContext, R.string.add_success);
				hiddenDialog();
				break;

			}
			default:
				break;
			}
		}
	};
	
	/**
	 * The dialog is built and shown before the data is loaded, so the adapters exist when initData
	 * fills their lists; with a null gift model both grids stay empty and mSize and mColor stay
	 * null.
	 */
	public SetProductDialog(Context context,String alarmTitle,boolean buy,GiftModel giftModel){
		mContext=context;
		mBuy=buy;
		mGiftModel = giftModel;
		initView(alarmTitle);
		if(null != mGiftModel){
			initData();
		}
	}

	/**
	 * Picks the children or parent sizing mode from the stored default mode and reads font sizes
	 * and spacings from the application's managers. It then shows the dialog, sizes its window and
	 * applies margins, paddings, text sizes and colors to each view before wiring the grids.
	 */
	private void initView(String alarmTitle) {

		if(StorageUtils.getDefaultMode(mContext) == StorageUtils.MODE_YOUNG){
			mLeleMode = HeightManager.LELE_MODE.Children;
		}else{
			mLeleMode = HeightManager.LELE_MODE.Parent;
		}
		mFontSize = TheApplication.mFontManager.getFontSize(FontManagerImpl.TEXT_LEVEL_0_8, false);
		mTitleSize = TheApplication.mFontManager.getLeleTitleSize(mLeleMode);
		mHeight = (int) TheApplication.mHeightManager.getLeleMyListHeight();
		mPading = TheApplication.mHeightManager.getLeleViewWidth30();
		mMargin = TheApplication.mHeightManager.getLeleViewWidth30();
		mTopMargin = TheApplication.mHeightManager.getLeleViewWidth50();
		mBottonMargin = TheApplication.mHeightManager.getLeleViewWidth30();
		mGrigLeftMargin = TheApplication.mHeightManager.getLeleViewWidth110();
		// Stepper height is 60 percent of the list row height, truncated: a row of 150 px gives 90
		// px for the minus, count and plus views.
		mViewHieght = (int) ((int)TheApplication.mHeightManager.getLeleMyListHeight() * 0.6);
		mShareDialog = new Dialog(mContext, R.style.MyDialog);
		mShareDialog.show();
		Window window = mShareDialog.getWindow();
		window.setContentView(R.layout.layout_set_product);
		window.setWindowAnimations(R.style.share_dialog_style); // 添加动画
		// The window spans the full screen width and is pinned to the bottom edge below.
		window.getAttributes().width = HeightManager.getInstance(mContext).getScreenWidth();
		window.getAttributes().height=HeightManager.getInstance(mContext).getLeleViewHeight1080();
		window.setGravity(Gravity.BOTTOM);
		
		TextView sexTextView = (TextView) window.findViewById(R.id.textview_size_name);
		TextView colorTextView = (TextView) window.findViewById(R.id.textview_color);
		TextView numberTextView = (TextView) window.findViewById(R.id.textview_number);
		decreatTextView = (TextView) window.findViewById(R.id.textview_decreat);
		numTextView = (TextView) window.findViewById(R.id.textview_numbers);
		addTextView = (TextView) window.findViewById(R.id.textview_add);
		LinearLayout numberLn = (LinearLayout) window.findViewById(R.id.ln_number);
		Button mSure = (Button) window.findViewById(R.id.sure);

		GroupDetailGridView relationGridview = (GroupDetailGridView) window.findViewById(R.id.gridview_relation_arrays);
		GroupDetailGridView colorGridview = (GroupDetailGridView) window.findViewById(R.id.gridview_color);
		
		// Shows the starting quantity of 1.
		numTextView.setText(String.valueOf(number));
		
		decreatTextView.setOnClickListener(this);
		addTextView.setOnClickListener(this);
		mSure.setOnClickListener(this);
		
		LinearLayout.LayoutParams lnParam = (LinearLayout.LayoutParams)numberLn.getLayoutParams();
		lnParam.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		lnParam.width = LinearLayout.LayoutParams.MATCH_PARENT;
		lnParam.leftMargin =  mGrigLeftMargin;
		lnParam.rightMargin = mMargin;
		lnParam.bottomMargin = mMargin * 2;
		numberLn.setLayoutParams(lnParam);
		
		LinearLayout.LayoutParams sizeGridP = (LinearLayout.LayoutParams) relationGridview.getLayoutParams();
		sizeGridP.leftMargin = mGrigLeftMargin;
		sizeGridP.rightMargin = mMargin;
		sizeGridP.bottomMargin = mMargin * 2;
		relationGridview.setLayoutParams(sizeGridP);
		
		LinearLayout.LayoutParams colorGridP = (LinearLayout.LayoutParams) colorGridview.getLayoutParams();
		colorGridP.leftMargin = mGrigLeftMargin;
		colorGridP.rightMargin = mMargin;
		colorGridP.bottomMargin  = mMargin * 2;
		colorGridview.setLayoutParams(colorGridP);
		
		LinearLayout.LayoutParams sizeP = (LinearLayout.LayoutParams) sexTextView.getLayoutParams();
		sizeP.leftMargin = mMargin;
		sizeP.topMargin = mMargin;
		sizeP.bottomMargin = mMargin;
		sexTextView.setLayoutParams(sizeP);
		
		LinearLayout.LayoutParams colorP = (LinearLayout.LayoutParams) colorTextView.getLayoutParams();
		colorP.leftMargin = mMargin;
		colorP.topMargin = mMargin;
		colorP.bottomMargin = mMargin;
		colorTextView.setLayoutParams(colorP);
		
		LinearLayout.LayoutParams numberP = (LinearLayout.LayoutParams) numberTextView.getLayoutParams();
		numberP.topMargin = mMargin;
		numberP.leftMargin = mMargin;
		numberP.bottomMargin = mMargin;
		numberTextView.setLayoutParams(numberP);
		
		LinearLayout.LayoutParams deceP = (LinearLayout.LayoutParams) decreatTextView.getLayoutParams();
		deceP.height = mViewHieght;
		decreatTextView.setLayoutParams(deceP);
		
		LinearLayout.LayoutParams numP = (LinearLayout.LayoutParams) numTextView.getLayoutParams();
		numP.height = mViewHieght;
		numTextView.setLayoutParams(numP);
	
		LinearLayout.LayoutParams addP = (LinearLayout.LayoutParams) addTextView.getLayoutParams();
		addP.height = mViewHieght;
		addTextView.setLayoutParams(addP);
		
		LinearLayout.LayoutParams sureP = (LinearLayout.LayoutParams) mSure.getLayoutParams();
		sureP.leftMargin = mMargin;
		sureP.rightMargin = mMargin;
		sureP.topMargin = mTopMargin;
		sureP.bottomMargin = mBottonMargin;
		mSure.setLayoutParams(sureP);
		
		mSure.setPadding(mPading, mPading, mPading, mPading);

		sexTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		colorTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		numberTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);

		mSure.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		mSure.setTextColor(mContext.getResources().getColor(R.color.common_color_white));
		
		sexTextView.setTextColor(mContext.getResources().getColor(R.color.common_color_black2_text));
		colorTextView.setTextColor(mContext.getResources().getColor(R.color.common_color_black2_text));
		numberTextView.setTextColor(mContext.getResources().getColor(R.color.common_color_black2_text));

		decreatTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		numTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		addTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		
		// The adapters are given the same list objects that initSizeList and initColorList fill
		// afterwards.
		mRelationAdapter = new SetProductAdapter(mContext, mManRelationList, mFontSize);
		mColorAdapter = new SetProductAdapter(mContext, mColorList, mFontSize);
		relationGridview.setAdapter(mRelationAdapter);
		colorGridview.setAdapter(mColorAdapter);
		relationGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Highlights the tapped size and records its text as the size to order.
				mRelationAdapter.setSelectPostion(position);
				mSize = mManRelationList.get(position);

			}
		});
		
		colorGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mColorAdapter.setSelectPostion(position);
				mColor = mColorList.get(position);
				
			}
		});
		
	}
	
	private void initData() {
		initSizeList();
		initColorList();
	}

	private void initColorList() {
		// Uses the gift's colors when it has any, else four built-in color names; the first entry
		// is preselected, so mColor is set even if the user taps nothing.
		if(null != mGiftModel && (null != mGiftModel.color && mGiftModel.color.size() > 0)){
			mColorList.addAll(mGiftModel.color);
		}else{
			mColorList.add("绿松石蓝");
			mColorList.add("藏青");
			mColorList.add("象牙白");
			mColorList.add("浅灰");
		}
		mColorAdapter.setSelectPostion(0);
		mColor = mColorList.get(0);
	}

	private void initSizeList() {
		// Same pattern for sizes: the gift's sizes, else three built-in ones, with the first
		// preselected as mSize.
		if(null != mGiftModel && (null != mGiftModel.size && mGiftModel.size.size() > 0)){
			mManRelationList.addAll(mGiftModel.size);
		}else{
			mManRelationList.add("10cm");
			mManRelationList.add("30cm");
			mManRelationList.add("50cm");
		}
		mRelationAdapter.setSelectPostion(0);
		mSize = mManRelationList.get(0);
	}

	/**
	 * Toggles visibility: dismisses the dialog if it is showing, otherwise shows it again.
	 */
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
		switch(v.getId()){
			case R.id.textview_decreat:
				// Decrement then clamp: from 1 a tap shows 0; from 0 number drops to -1, is reset
				// to 0, and the shown text stays at 0.
				number--;
				if(number < 0){
					number=0;
				}else{
					numTextView.setText(String.valueOf(number));
				}
				break;
			case R.id.textview_add:
				number++;
				numTextView.setText(String.valueOf(number));
				break;
			case R.id.sure:
				// A count of 0 is refused with a toast instead of ordering.
				if(number > 0){
					addOrderData();
				}else{
					RuyiToast.show(mContext,mContext.getString(R.string.string_buy_gift_count_bigger));
				}
				break;
			default:
				break;
		}
	}

	private void addOrderData() {
		// Does nothing without a gift model or while an earlier order is still running.
		if(null == mGiftModel || mOrdering){
			return;
		}
		// In buy mode the count is written into the gift model, which is passed to the payment
		// screen as the GiftModel extra; no order call is made here.
		if(mBuy){
			Intent intent = new Intent(mContext,GiftPayActivity.class);
			mGiftModel.giftCount = number;
			intent.putExtra("GiftModel", mGiftModel);
			mContext.startActivity(intent);
			hiddenDialog();
			return;
		}
		// Set before the thread starts so a second tap during the call is ignored.
		mOrdering = true;
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Network call made off the main thread; goods id and count are sent as strings
				// with the chosen color and size. A nonzero result posts the success message,
				// while zero only re-enables ordering, with no message to the user.
				result = ChildendUtils.addMyOrder(mContext, String.valueOf(mGiftModel.goodsId),mColor,mSize,String.valueOf(number),0,0,0);
				if (0 != result) {
					mHandler.sendEmptyMessage(MSG_REFRESH_REDENVELOPE_LIST);
				} else {
					mOrdering = false;
				}
			}
		}).start();
	}
	
	/**
	 * Callback run on the handler's thread after an order call succeeds, before the toast and
	 * dismissal.
	 */
	public interface OnAddCartSucessListener{
		public void onAddCartSucessListener();
	}
	
	public void setAddCartSucessListener(OnAddCartSucessListener listener){
		mListener= listener;
	}

}
