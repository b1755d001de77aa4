/*
 * Lists red-envelope records, either received or sent, depending on an intent flag. onCreate picks
 * a display mode and sizes, then initView builds the title and the list and starts the load. The
 * records are fetched on a background thread, and mHandler, created with the activity on the main
 * thread, hands the result to the list adapter there. Tapping a record opens the detail screen and
 * tells it whether to hide the receiver row.
 */
package com.eldevan.lele.gift.redenvelope;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.gift.common.GiftTitleBarView;
import com.eldevan.lele.gift.model.GiftCommonModel;
import com.eldevan.lele.gift.redenvelope.adpter.RedEnvelopeRecordAdpter;
import com.eldevan.lele.network.ChildendUtils;

import java.util.ArrayList;
import java.util.List;

public class RedEnvelopeRecordActivity extends FragmentActivity{
	
	public static final String EXTRA_SEND_RED_ENVELOPE = "sendRedEnvelope";
	
	private static final int MSG_GET_RECOID_END = 1;
	private boolean mIsSendRedEnvelope = false;
	private	List<GiftCommonModel> mList;
	private ListView mRedRecordListView;
	private RedEnvelopeRecordAdpter mAdpter;
	
	private HeightManager mHeightManager;
	private GiftTitleBarView mGiftTitleBar;
	
	private HeightManager.LELE_MODE mLeleMode;
	private int mIconSize;
	private int mTextSize;
	
	private Context mContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_red_envelope_record);
		mContext = this;
		// The young storage mode maps to the Children layout mode and any other mode to Parent;
		// the mode chooses the list title font size.
		if (StorageUtils.getDefaultMode(this) == StorageUtils.MODE_YOUNG) {
			mLeleMode = HeightManager.LELE_MODE.Children;
		} else {
			mLeleMode = HeightManager.LELE_MODE.Parent;
		}
		// Must be read before initView, because both initTitle and the click listener depend on
		// it.
		mIsSendRedEnvelope = getIntent().getBooleanExtra(EXTRA_SEND_RED_ENVELOPE, false);
		mHeightManager = TheApplication.mHeightManager;
		mIconSize = mHeightManager.getLeleViewHeight70();
		mTextSize = TheApplication.mFontManager.getLeleListTitleSize(mLeleMode);
		initView();
	}
	
	private void initView(){
		initTitle();
		
		mRedRecordListView = (ListView) findViewById(R.id.listview_red_record);
		// The adapter starts on an empty list so the screen shows at once; the fetched list
		// arrives later through mHandler.
		mList = new ArrayList<GiftCommonModel>();
		mAdpter = new RedEnvelopeRecordAdpter(mContext, mList);
		mRedRecordListView.setAdapter(mAdpter);
		mRedRecordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(mContext, RedEnvepleDetielActivity.class);
				// Received records hide the receiver on the detail screen and sent ones show it:
				// mIsSendRedEnvelope true gives EXTRA_IS_HIDE_RECEIVER false.
				if (mIsSendRedEnvelope) {
					intent.putExtra(RedEnvepleDetielActivity.EXTRA_IS_HIDE_RECEIVER, false);
				} else {
					intent.putExtra(RedEnvepleDetielActivity.EXTRA_IS_HIDE_RECEIVER, true);
				}
				startActivity(intent);
			}
		});
		initData();

	}
	
	/**
	 * Created without a Looper on the thread that builds the activity, so handleMessage runs on
	 * the UI thread, where the adapter can be touched.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MSG_GET_RECOID_END: {
				mAdpter.updateListView(mList);
				break;
			}
			default:
				break;
			}
		};
	};
	
	private void initData(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The network call runs off the UI thread; mList is replaced with the fetched
				// list, and the empty message tells the handler to push it to the adapter.
				mList = ChildendUtils.getRedEnvelopeRecordList(mContext);
				mHandler.sendEmptyMessage(MSG_GET_RECOID_END);
			}
		}).start();
	}
	
	private void initTitle(){
		mGiftTitleBar = (GiftTitleBarView) findViewById(R.id.red_envelope_record_title_bar);
		mGiftTitleBar.setTitleBackground(R.color.common_color_white, true);
		String titleString = mContext.getString(R.string.string_receive_red_envelope);
		// The title defaults to the received-envelope text and switches when the screen lists sent
		// envelopes.
		if (mIsSendRedEnvelope) 
			titleString = mContext.getString(R.string.string_the_red_envelope);
		
		mGiftTitleBar.setTitleMidText(titleString);
		mGiftTitleBar.setTitleBackImageRes(R.drawable.happy_title_back_normal);
		mGiftTitleBar.setTitleMidTextColor(getResources().getColor(R.color.common_color_black2_text));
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
}
