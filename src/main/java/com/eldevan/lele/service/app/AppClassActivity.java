/*
 * Shows app categories in a two-column grid with square cells sized from the screen width.
 * onCreate starts LoadAppClass, which reads categories from the local database and then, when
 * online, requests the getCategory endpoint and reads the database again. Each stage posts a
 * message to MyEventHandler, which passes the current appList to the adapter. Tapping a category
 * opens ActivityRecommend with that category's id and name, forwarding the sender, receiver and
 * receiver name from this activity's intent.
 */
package com.eldevan.lele.service.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.eldevan.account.tool.RuyiUtils;
import com.eldevan.common.account.AccountAPI;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.widget.HappyTopBarView;
import com.eldevan.lele.R;
import com.eldevan.lele.network.ChildendUtils;
import com.eldevan.lele.service.bean.AppChannel;

import java.util.ArrayList;
import java.util.List;

public class AppClassActivity extends BaseActivity {

	/**
	 * Public codes for the loader's progress messages; LOAD_DONE and REFRESH share one branch.
	 */
	public static final int HANDLER_CLASS_LOAD_START = 0;
	public static final int HANDLER_CLASS_LOAD_DONE = 1;
	public static final int HANDLER_CLASS_REFRESH = 2;

	private GridView mAppClassGrid;

	private ProgressBar load_class_progress;

	/**
	 * Bound to the looper of the thread constructing the activity, so adapter updates run on that
	 * thread.
	 */
	private MyEventHandler mEventHandler = new MyEventHandler(Looper.myLooper());

	private MarketChannelAdapter mAdapter;

	/**
	 * Starts empty and is reassigned by the loader; the adapter receives each new list only
	 * through a handled message.
	 */
	private List<AppChannel> appList = new ArrayList<AppChannel>();

	private int imgViewSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.app_class_activity);

		// Two cells and three gaps across the screen. For example, (720 - 20 * 3) / 2 = 330.
		imgViewSize = (RuyiUtils.getDisplay(this) - (int) getResources().getDimension(
				R.dimen.gridView_space) * 3) / 2;

		initTitleView();

		mAppClassGrid = (GridView) findViewById(R.id.marketClass_grid);

		load_class_progress = (ProgressBar) findViewById(R.id.load_class_progress);

		// The adapter begins with the empty list, so the grid shows nothing until the first DONE
		// message.
		mAdapter = new MarketChannelAdapter(this, appList, imgViewSize);

		mAppClassGrid.setAdapter(mAdapter);

		mAppClassGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(AppClassActivity.this, ActivityRecommend.class);
				intent.putExtra("sender", getIntent().getStringExtra("sender"));
				intent.putExtra("recv_name", getIntent().getStringExtra("recv_name"));
				intent.putExtra("receiver", getIntent().getStringExtra("receiver"));
				// Id and name are taken from the list entry at the tapped position.
				intent.putExtra("id", appList.get(position).id);
				intent.putExtra("name", appList.get(position).name);
				startActivity(intent);
			}
		});

		new LoadAppClass().start();
	}

	private void initTitleView() {
		HappyTopBarView mTitle = (HappyTopBarView) findViewById(R.id.app_class_title);
		mTitle.setLeftTextViewVisible(true);
		mTitle.setLeftText(R.string.app_center);
		mTitle.setRightAddRelaVisible(false);
		mTitle.setRightSearchRelaVisible(false);
		mTitle.setOnLeftImageClickListener(new HappyTopBarView.OnLeftImageClickListener() {

			@Override
			public void onLeftImageClickListener() {
				finish();
			}
		});
	}

	private class MyEventHandler extends Handler {

		public MyEventHandler(Looper lopper) {
			super(lopper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_CLASS_LOAD_START:
				load_class_progress.setVisibility(View.VISIBLE);
				break;
			case HANDLER_CLASS_LOAD_DONE:
			case HANDLER_CLASS_REFRESH:
				load_class_progress.setVisibility(View.GONE);
				mAdapter.updataList(appList);
				mAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	private class LoadAppClass extends Thread {

		@Override
		public void run() {
			mEventHandler.sendEmptyMessage(HANDLER_CLASS_LOAD_START);
			// The database result is shown first so the grid fills without waiting for the
			// network.
			appList = ChildendUtils.loadAppClassFromDb(AppClassActivity.this);
			mEventHandler.sendEmptyMessage(HANDLER_CLASS_LOAD_DONE);

			if (HttpUtilities.isNetworkConnected(getApplicationContext())) {
				// Its return value is not used; the categories are read back from the database
				// afterwards.
				String url = AccountAPI.URL_ROOT + "Mobile/Apk/getCategory";
				ChildendUtils.loadAppClassOnline(AppClassActivity.this, url);
				appList = ChildendUtils.loadAppClassFromDb(AppClassActivity.this);
				mEventHandler.sendEmptyMessage(HANDLER_CLASS_REFRESH);
			}
		}
	}
}
