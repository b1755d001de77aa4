/*
 * Lists the current user's gifts, with text sizes chosen for the young or the parent display mode.
 * onCreate reads the mode and pixel dimensions, and initView then lays out the views around an
 * empty list. initView also starts a background thread that fetches the gifts through
 * ChildendUtils.getMyGift. That thread replaces mList and posts MSG_REFRESH_REDENVELOPE_LIST to
 * mHandler, which passes the new list to the adapter on the handler's thread. Tapping a row opens
 * GetGiftActivity.
 */
package com.eldevan.lele.discovery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.gift.adapter.GiftAdapter;
import com.eldevan.lele.gift.common.GiftTitleBarView;
import com.eldevan.lele.gift.model.GiftCommonModel;
import com.eldevan.lele.gift.redenvelope.GetGiftActivity;
import com.eldevan.lele.network.ChildendUtils;
import com.eldevan.lele.relationship.BottonDialog;

import java.util.ArrayList;
import java.util.List;

public class GiftActivity extends BaseActivity implements View.OnClickListener {

	protected static final int MSG_REFRESH_REDENVELOPE_LIST = 1;
	private Context mContext;
	private ListView mListViewGift;
	private GiftTitleBarView mGiftTitleBar;
	private List<GiftCommonModel> mList;
	private GiftAdapter mGiftAdapter;
	private HeightManager.LELE_MODE mLeleMode;
	private int mTextSize;
	private int marginH;
	private int margin30;
	private int margin50;
	private HeightManager mHeightManager;
	private TextView mIsGetGift;
	private int mSize36;
	private int mType;
	private TextView mRedRecord;
	private int divier40;
	private int redRecordH;
	private int redRecordW;
	/**
	 * Created with no looper argument, so it binds to the looper of the thread that builds the
	 * activity. It is the only place where the adapter receives the fetched list.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_REFRESH_REDENVELOPE_LIST:
				mGiftAdapter.updateData(mList);
				break;
			default:
				break;
			}
		};

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gift);
		mContext = this;

		// MODE_YOUNG selects the Children sizes, and any other stored mode selects the Parent
		// sizes.
		if (StorageUtils.getDefaultMode(this) == StorageUtils.MODE_YOUNG) {
			mLeleMode = HeightManager.LELE_MODE.Children;
		} else {
			mLeleMode = HeightManager.LELE_MODE.Parent;
		}
		mTextSize = TheApplication.mFontManager.getLeleListTitleSize(mLeleMode);
		mSize36 = TheApplication.mFontManager
				.getLeleChildLabelsSize(mLeleMode);
		mHeightManager = TheApplication.mHeightManager;
		// Every computed size is a pixel value, so text sizes are applied in COMPLEX_UNIT_PX.
		mType = TypedValue.COMPLEX_UNIT_PX;
		margin30 = mHeightManager.getLeleViewHeight30();
		divier40 = mHeightManager.getLeleViewHeight40();
		margin50 = mHeightManager.getLeleViewHeight50();
		redRecordH = mHeightManager.getLeleViewHeight64();
		redRecordW = mHeightManager.getLeleViewWidth200();
		initView();
	}

	private void initView() {
		initTitle();
		mListViewGift = (ListView) findViewById(R.id.listView_gift);
		mIsGetGift = (TextView) findViewById(R.id.not_get_gift);
		mRedRecord = (TextView) findViewById(R.id.red_record);
		mList = new ArrayList<GiftCommonModel>();
		// The adapter is always built in Children mode, whatever mLeleMode holds, while the text
		// sizes follow the selected mode.
		mGiftAdapter = new GiftAdapter(mContext, mList,
				HeightManager.LELE_MODE.Children);
		mListViewGift.setAdapter(mGiftAdapter);
		// Row spacing reuses the height manager's 40 value, which also serves as the side margins
		// below.
		mListViewGift.setDividerHeight(divier40);
		mRedRecord.setOnClickListener(this);
		LinearLayout.LayoutParams isGetGiftP =
                (LinearLayout.LayoutParams) mIsGetGift.getLayoutParams();
		isGetGiftP.topMargin = margin50;
		isGetGiftP.bottomMargin = margin30;
		isGetGiftP.leftMargin = divier40;
		LinearLayout.LayoutParams redRecord =
                (LinearLayout.LayoutParams) mRedRecord.getLayoutParams();
		redRecord.topMargin=margin30;
		redRecord.bottomMargin=margin30;
		redRecord.rightMargin=divier40;
		redRecord.height=redRecordH;
		redRecord.width=redRecordW;
		
		mIsGetGift.setTextSize(mType, mSize36);
		mRedRecord.setTextSize(mType, mSize36);
		mIsGetGift.setTextColor(mContext.getResources().getColor(R.color.common_color_graydk_black_text));
		// Every row opens GetGiftActivity, and neither the position nor the id is passed on.
		mListViewGift.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
						Intent intent=new Intent();
						intent.setClass(mContext, GetGiftActivity.class);
						startActivity(intent);
					}
				});
		// Runs last, so the adapter already exists when the fetched list is posted back.
		initDataFromNet();
	}

	private void initTitle() {
		mGiftTitleBar = (GiftTitleBarView) findViewById(R.id.gift_title_bar);
		mGiftTitleBar.setTitleBackground(R.color.common_color_white, true);
		mGiftTitleBar.setTitleMidText(R.string.discover_gift);
		mGiftTitleBar.setTitleBackImageRes(R.drawable.happy_title_back_normal);
		mGiftTitleBar.setTitleMidTextColor(getResources().getColor(
				R.color.common_color_black));
		mGiftTitleBar.setTitleOperationShow(false);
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

	private void initDataFromNet() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Runs off the UI thread. mList is replaced rather than filled, and the handler
				// passes the new object to the adapter. A null result sends no message, so the
				// list stays empty.
				mList = ChildendUtils.getMyGift(mContext);
				if(mList != null){
						mHandler.sendEmptyMessage(MSG_REFRESH_REDENVELOPE_LIST);						
				}
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the record view creates a BottonDialog for this context.
		case R.id.red_record:
			BottonDialog buttonDialog;
			buttonDialog = new BottonDialog(mContext);
			
			break;
		default:
			break;
		}
	}

}
