/*
 * A composite view that inflates features_functionality and wires its grid, filled by
 * DayLiveAdapter, to activity launches. The clicked position, not the item id, picks the target
 * through the four position constants. All three constructors run the same initView, which also
 * reads the account, screen height and font manager from TheApplication's static fields.
 */
package com.eldevan.lele.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.eldevan.common.account.AccountModel;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.account.ImportDaysMain;
import com.eldevan.lele.discovery.AllTheamActivity;
import com.eldevan.lele.gift.GiftSignActivity;
import com.eldevan.lele.gift.adapter.DayLiveAdapter;
import com.eldevan.lele.goodshop.recommend.GoodShopRecommend;

public class FeaturesFunctionality extends LinearLayout {

	/**
	 * These values are grid positions, so they must match the item order in DayLiveAdapter.
	 */
	private static final int LUCKY_DRAW_EVERY_DAY = 0;
	private static final int GIFT_ALL_THEM = 1;
	private static final int GOOD_STORE_RECOMMEND = 2;
	private static final int GIVE_SIGNIFICANCE_TIME = 3;
	
	private GroupDetailGridView mGridViewDayLive;
	private AccountModel mAccountModel;
	private HeightManager mHeightManager;
	private Context mContext;
	private int mScreenHeight;
	private FontManagerImpl mFontManagerImpl;
	private int valueType = LUCKY_DRAW_EVERY_DAY;

	private LayoutInflater mInflater;
	private View mView;
	private int infoSize;

	public FeaturesFunctionality(Context context) {
		super(context);
		initView(context);
	}

	public FeaturesFunctionality(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public FeaturesFunctionality(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		mContext = context;
		// The account is read once when the view is built.
		mAccountModel = TheApplication.mAccountController.getAccountInfo(
				mContext, false);
		mHeightManager = TheApplication.mHeightManager;
		mScreenHeight = mHeightManager.getScreenHeight();
		mFontManagerImpl = TheApplication.mFontManager;
		mInflater = LayoutInflater.from(mContext);
		mView = mInflater
				.inflate(R.layout.features_functionality, this, true);
		// 功能GridView
		mGridViewDayLive = (GroupDetailGridView) mView
				.findViewById(R.id.day_live);

		// The grid's item order comes from this adapter, and the click handler's constants depend
		// on it.
		mGridViewDayLive.setAdapter(new DayLiveAdapter(mContext));

		mGridViewDayLive.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = null;
				// The target is chosen by position alone; the id argument is not read.
				switch (position) {
				case LUCKY_DRAW_EVERY_DAY:
					intent = new Intent(mContext, GiftSignActivity.class);
					mContext.startActivity(intent);
					break;
				case GIFT_ALL_THEM:
					intent = new Intent(mContext, AllTheamActivity.class);
					// REORDER_TO_FRONT brings an existing instance of the activity forward instead
					// of starting a second one.
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					mContext.startActivity(intent);
					break;
				case GOOD_STORE_RECOMMEND:
					intent = new Intent(mContext, GoodShopRecommend.class);
		            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					mContext.startActivity(intent);
					((Activity) mContext).overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
					break;
				case GIVE_SIGNIFICANCE_TIME:
					intent = new Intent(mContext, ImportDaysMain.class);
					mContext.startActivity(intent);
					break;
				// Positions past 3 start nothing.
				default:
					break;
				}
			}

		});
	}
}
