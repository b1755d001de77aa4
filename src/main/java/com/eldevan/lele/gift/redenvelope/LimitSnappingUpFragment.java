/*
 * Shows one page of gift items in a list and turns taps into navigation. Header height, margins,
 * colours and text sizes come from the application-wide height and font managers read in onCreate,
 * and initView applies them before wiring a LimitSnappingAdapter to an initially empty list. Data
 * arrives later through updateFragmentListDate, which hands a list straight to the adapter. In
 * red-envelope mode a row tap opens the details screen for a result and a button tap returns the
 * gift to the caller; otherwise both taps just open the details screen. setRedEnvelopeEnter has to
 * run before onCreateView, because the adapter receives the flag when it is built.
 */
package com.eldevan.lele.gift.redenvelope;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.gift.GiftRecommendDetailsEnvelop;
import com.eldevan.lele.gift.adapter.LimitSnappingAdapter;
import com.eldevan.lele.gift.model.GiftModel;
import com.eldevan.lele.group.create.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class LimitSnappingUpFragment extends BaseFragment implements
		View.OnClickListener {

	private HeightManager mHeightManager;
	private FontManagerImpl mFontManagerImpl;
	private LinearLayout mLntitle;
	private TextView mShoppingNote, mShoppingTime;
	private ListView mlistViewLimitSnapping;
	private Context mContext;
	private int mTitleHeight;
	private int mLeftMargin;
	private int mRightMargin;
	private LimitSnappingAdapter mLimitSnappingAdapter;
	private List<GiftModel> mListLimitSnappingUp;
	private int mType;
	private final int MSG_REFRESH_REDENVELOPE_LIST = 1;

	// 请求码
	public static final int REQUEST_CODE_REDENVELOPE = 1;
	/**
	 * Red-envelope mode flag. The adapter gets its value once, at construction, while the click
	 * listener reads this field again on every click.
	 */
	private boolean mIsRedEnvelope = false;

	/**
	 * Rebinds the adapter to this fragment's own list when MSG_REFRESH_REDENVELOPE_LIST arrives.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_REFRESH_REDENVELOPE_LIST:
				mLimitSnappingAdapter.updateData(mListLimitSnappingUp);
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		mHeightManager = TheApplication.mHeightManager;
		mFontManagerImpl = TheApplication.mFontManager;
		mType = TypedValue.COMPLEX_UNIT_PX;
		// Pixel sizes are computed once here so initView can assign them straight to layout
		// params.
		mTitleHeight = mHeightManager.getLeleViewHeight110();
		mLeftMargin = mHeightManager.getLeleViewHeight20();
		mRightMargin = mHeightManager.getLeleViewHeight40();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View discovery_view = inflater.inflate(R.layout.limit_snapping_up,
				null);
		initView(discovery_view);
		return discovery_view;
	}

	private void initView(View view) {
		mLntitle = (LinearLayout) view.findViewById(R.id.ln_title);
		mlistViewLimitSnapping = (ListView) view
				.findViewById(R.id.listView_limit_snapping);

		// the hight of title
		LinearLayout.LayoutParams lnparam = (LinearLayout.LayoutParams) mLntitle
				.getLayoutParams();
		lnparam.height = mTitleHeight;
		mLntitle.setLayoutParams(lnparam);

		mShoppingNote = (TextView) view.findViewById(R.id.shopping_note);
		LinearLayout.LayoutParams noteparam = (LinearLayout.LayoutParams) mShoppingNote
				.getLayoutParams();
		noteparam.leftMargin = mLeftMargin;
		mShoppingNote.setLayoutParams(noteparam);
		mShoppingNote.setTextColor(mContext.getResources().getColor(
				R.color.common_color_red));

		mShoppingTime = (TextView) view.findViewById(R.id.shopping_time);
		LinearLayout.LayoutParams shopParam = (LinearLayout.LayoutParams) mShoppingTime
				.getLayoutParams();
		shopParam.rightMargin = mRightMargin;
		mShoppingTime.setLayoutParams(shopParam);
		mShoppingTime.setTextColor(mContext.getResources().getColor(
				R.color.common_color_graydk_black_text));

		// mType is the pixel unit, so font sizes from FontManagerImpl are applied as pixels.
		mShoppingNote.setTextSize(mType, mFontManagerImpl.getFontSize(
				FontManagerImpl.TEXT_LEVEL_0_5, false));
		mShoppingTime.setTextSize(mType,
				mFontManagerImpl.getFontSize(FontManagerImpl.TEXT_LEVEL_0, false));

		// The adapter starts on this empty list, so rows appear only after updateFragmentListDate
		// supplies data.
		mListLimitSnappingUp = new ArrayList<GiftModel>();
		mLimitSnappingAdapter = new LimitSnappingAdapter(mContext,
				mListLimitSnappingUp, HeightManager.LELE_MODE.Children, mIsRedEnvelope);
		mlistViewLimitSnapping.setAdapter(mLimitSnappingAdapter);

		mLimitSnappingAdapter
				.setOnLimitSnappinClickListener(new LimitSnappingAdapter.OnLimitSnappinClickListener() {

					@Override
					public void onLimitSnappinClick(GiftModel giftModel,
							int position) {
						// Raises a zero or negative count to 1 before the model is sent on. This
						// edits the same object the adapter holds, so the row keeps the new count.
						if (giftModel.giftCount <= 0) {
							giftModel.giftCount = 1;
						}
						// The host activity's startActivityForResult is used, so the result for
						// REQUEST_CODE_REDENVELOPE is delivered to the activity's onActivityResult
						// rather than to this fragment.
						if (mIsRedEnvelope) {
							Intent intent = new Intent(mContext,
									GiftRecommendDetailsEnvelop.class);
							intent.putExtra("GiftModel", giftModel);
							intent.putExtra("extra_is_red_envelope",
									mIsRedEnvelope);
							((Activity) mContext).startActivityForResult(
									intent, REQUEST_CODE_REDENVELOPE);
						} else {
							Intent intent = new Intent(mContext,
									GiftRecommendDetailsEnvelop.class);
							intent.putExtra("GiftModel", giftModel);
							mContext.startActivity(intent);
						}
					}

					@Override
					public void onLimitSnappinButtonClick(GiftModel giftModel,
							int position) {
						if (giftModel.giftCount <= 0) {
							giftModel.giftCount = 1;
						}
						// In red-envelope mode the button ends the host activity with RESULT_OK
						// and puts the chosen gift under "GiftModel". This hands the gift back to
						// whichever screen started the activity for a result.
						if (mIsRedEnvelope) {
							Intent intent = new Intent();
							intent.putExtra("GiftModel", giftModel);
							((Activity) mContext).setResult(
									Activity.RESULT_OK, intent);
							((Activity) mContext).finish();
						} else {
							Intent intent = new Intent(mContext,
									GiftRecommendDetailsEnvelop.class);
							intent.putExtra("GiftModel", giftModel);
							mContext.startActivity(intent);
						}

					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View arg0) {
	}

	/**
	 * Replaces the adapter's data with the given list. LimitSnappingUpLayoutFragment calls this
	 * for the page being shown.
	 */
	public void updateFragmentListDate(List<GiftModel> list) {
		mLimitSnappingAdapter.updateData(list);
	}

	public void setRedEnvelopeEnter(boolean isRedEnvelope) {
		mIsRedEnvelope = isRedEnvelope;
	}
}
