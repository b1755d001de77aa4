/*
 * Lists the apps of one category, whose id and name come from the starting intent. onCreate builds
 * the list and starts LoadAppList, which fills mApkList from the local database and then, when
 * online, fetches the category online and reads the database again. Each stage posts a message to
 * MyEventHandler on the creating thread, which hides or shows the progress bar and hands the
 * current mApkList to the adapter. Tapping a row opens RecommendAppsDetails with that app's fields
 * and forwards the sender, receiver and receiver name; without a network only a toast is shown.
 */
package com.eldevan.lele.service.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.eldevan.common.downloadmgr.CommonAppListAdapter;
import com.eldevan.common.downloadmgr.DownloadModel;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.widget.HappyTopBarView;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.lele.R;
import com.eldevan.lele.network.ChildendUtils;

import java.util.ArrayList;
import java.util.List;

public class ActivityRecommend extends BaseActivity {

	/**
	 * Message codes posted by the loader thread; DONE and REFRESH are handled alike.
	 */
	private final int HANDLER_LOAD_APP_START = 0;
	private final int HANDLER_LOAD_APP_DONE = 1;
	private final int HANDLER_REFRESH_APP = 2;

	private ProgressBar mLoad_app_progress;

	private String mAppClassId;

	private String mAppClassName;

	private ListView mListView;

	/**
	 * Replaced wholesale by the loader thread; the adapter only sees a new list when a DONE or
	 * REFRESH message is handled.
	 */
	private List<DownloadModel> mApkList = new ArrayList<DownloadModel>();

	private CommonAppListAdapter mAdapter;

	/**
	 * Built during field initialisation, so it binds to the looper of the thread creating the
	 * activity, and messages run there.
	 */
	private MyEventHandler mEventHandler = new MyEventHandler(Looper.myLooper());
	String mReceiverUser;
	String mSenderUser;
	String mRecvName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_list_activity);
		Intent intent = getIntent();
		mAppClassId = intent.getStringExtra("id");
		mAppClassName = intent.getStringExtra("name");
		mReceiverUser = intent.getStringExtra("receiver");
		mSenderUser = intent.getStringExtra("sender");
		mRecvName = intent.getStringExtra("recv_name");

		// Must follow reading the intent, since the bar's text is mAppClassName.
		initTitleView();

		mLoad_app_progress = (ProgressBar) findViewById(R.id.load_app_progress);

		mListView = (ListView) findViewById(R.id.apk_listview);
		mAdapter = new CommonAppListAdapter(this, mApkList, false);
		mListView.setAdapter(mAdapter);

		// 各个节点的点击事件
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				if (HttpUtilities.isNetworkConnected(getApplicationContext())) {
					// The position indexes mApkList, the list most recently assigned by the
					// loader.
					DownloadModel dm = mApkList.get(position);
					Intent inApk = new Intent(ActivityRecommend.this, RecommendAppsDetails.class);
					inApk.putExtra("is_ad", 1);
					inApk.putExtra("name", dm.name);
					inApk.putExtra("packageName", dm.packageName);
					// The file size is narrowed to int for the extra.
					inApk.putExtra("size", (int) dm.filesize);
					inApk.putExtra("icon", dm.icon);
					inApk.putExtra("url", dm.url);
					inApk.putExtra("sender", mSenderUser);
					inApk.putExtra("receiver", mReceiverUser);
					inApk.putExtra("recv_name", mRecvName);
					startActivity(inApk);
				} else {
					RuyiToast.show(ActivityRecommend.this, R.string.no_network);
				}
			}
		});

		// Started only after mAdapter is set, because the handler uses it as soon as the first
		// message arrives.
		new LoadAppList().start();
	}

	private void initTitleView() {
		HappyTopBarView mTitle = (HappyTopBarView) this.findViewById(R.id.titleView);
		mTitle.setLeftTextViewVisible(true);
		mTitle.setLeftText(mAppClassName);
		mTitle.setRightAddRelaVisible(false);
		mTitle.setRightSearchRelaVisible(false);
		mTitle.setOnLeftImageClickListener(new HappyTopBarView.OnLeftImageClickListener() {

			@Override
			public void onLeftImageClickListener() {
				finish();
			}

		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// An OK result for request 1 is forwarded to this activity's caller, and this screen closes.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private class MyEventHandler extends Handler {
		public MyEventHandler(Looper lopper) {
			super(lopper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_LOAD_APP_START:
				mLoad_app_progress.setVisibility(View.VISIBLE);
				break;
			case HANDLER_LOAD_APP_DONE:
			case HANDLER_REFRESH_APP:
				mLoad_app_progress.setVisibility(View.GONE);
				mAdapter.upData(mApkList);
				mAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	private class LoadAppList extends Thread {

		@Override
		public void run() {
			// START goes out before the database read so the progress bar is visible while it
			// runs.
			mEventHandler.sendEmptyMessage(HANDLER_LOAD_APP_START);
			mApkList = ChildendUtils.getApkListByClassIdFromDb(ActivityRecommend.this, mAppClassId);
			mEventHandler.sendEmptyMessage(HANDLER_LOAD_APP_DONE);

			// The online call's result is not kept; the list is read again from the database and a
			// second message refreshes the adapter.
			if (HttpUtilities.isNetworkConnected(getApplicationContext())) {
				ChildendUtils.getApkListByClassIdOnline(ActivityRecommend.this, mAppClassId,
						mAppClassName);
				mApkList = ChildendUtils.getApkListByClassIdFromDb(ActivityRecommend.this,
						mAppClassId);
				mEventHandler.sendEmptyMessage(HANDLER_REFRESH_APP);
			}
		}

	}
}
