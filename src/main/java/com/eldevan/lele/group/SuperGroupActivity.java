/*
 * Shows super groups in a pull-to-refresh list, using the same GroupManager and callback pattern
 * as the nearby list but for SUPER_GROUPS inside an activity. onCreate finds the views, registers
 * the refresh listener, builds the handler and starts a load at once. onResume also loads while
 * groups is empty, so a first start with network and an empty list calls loadGroups twice: once in
 * onCreate and once in onResume. onDestroy installs a callback that does nothing.
 */
package com.eldevan.lele.group;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.network.NetworkUtil;
import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.widget.HappyTopBarView;
import com.eldevan.common.widget.ToastUtil;
import com.eldevan.lele.R;
import com.eldevan.lele.network.NoNetwork;

import java.util.ArrayList;
import java.util.List;

public class SuperGroupActivity extends BaseActivity implements 
   GroupLoadListener, GroupRefreshListener {
	
	private HappyTopBarView topBar;
	GroupListView groupList;
	private NoNetwork noNetworkView;
	TextView noDataView;
	SuperGroupAdapter presenter;
	RelativeLayout refreshProgress;
	GroupManager groupManager;
	
	public List<GroupInfo> groups = new ArrayList<GroupInfo>();
	
	final void reloadGroupList() {
		groupList.finishRefresh();
		groupList.finishLoadMore();
		groupList.setRefreshTime("刚刚");
	}
	
	@Override
	public final void onNetworkStatusChanged() {
		// When the network returns, only the no-network view is hidden; the list indicators are
		// closed only when it is lost.
		boolean networkAvailable = NetworkUtil.isAvailable(this);
		if (networkAvailable) {
			noNetworkView.setVisibility(View.GONE);
		} else {
			noNetworkView.setVisibility(View.VISIBLE);
			ToastUtil.show(this, getString(R.string.network_error));
			reloadGroupList();
		}
	}
	
	@Override
	public final void onLoadStart() {
		handler.sendEmptyMessage(Handler_ON_LOAD_START);
	}
	
	@Override
	public final void onRefresh() {
		// With network a SUPER_GROUPS load starts; without it the indicators close at once so the
		// refresh gesture ends.
		boolean networkAvailable = NetworkUtil.isAvailable(this);
		if (networkAvailable) {
			groupManager.loadGroups(GroupManager.SUPER_GROUPS);
			noNetworkView.setVisibility(View.GONE);
		} else {
			noNetworkView.setVisibility(View.VISIBLE);
			ToastUtil.show(this, getString(R.string.network_error));
			reloadGroupList();
		}
	}
	
	@Override
	public final void onLoadMore() {
		handler.sendEmptyMessage(Handler_LOAD_MORE);
	}
	
	final static int Handler_ON_LOAD_START = 1, Handler_LOAD_MORE = 2;
	
	private SuperGroupHandler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.super_group);
		
		groupManager = GroupManager.getInstance((Context) this);
		groupManager.setRefreshListener((GroupRefreshListener) this);
		
		// The handler is built before loadGroups runs at the end of onCreate, so a load-start
		// callback posted during that load finds it set.
		handler = new SuperGroupHandler(this, getMainLooper());
		
		topBar = (HappyTopBarView) findViewById(R.id.message_title);
		topBar.setTitle(getString(R.string.super_group_Lord));
		
		groupList = (GroupListView) findViewById(R.id.surper_group_list);
		noNetworkView = (NoNetwork) findViewById(R.id.network_error);

		refreshProgress = (RelativeLayout) findViewById(R.id.refresh_progress);
		noDataView = (TextView) findViewById(R.id.no_data);
		// The first load starts here, before onResume runs its own empty-list check.
		groupManager.loadGroups(GroupManager.SUPER_GROUPS);
		groupList.setOnItemClickListener(new SuperGroupItemClickListener(this));
	}
	
	@Override
	protected void onResume() {
		boolean networkAvailable = NetworkUtil.isAvailable(this);
		if (networkAvailable) {
			noNetworkView.setVisibility(View.GONE);
			if (groupManager != null && groups != null && groups.size() <= 0) {
				groupManager.loadGroups(GroupManager.SUPER_GROUPS);
			}
		} else {// 网络不可用
			// Unlike the nearby fragment, the no-network view is shown here even when groups
			// already hold items.
			noNetworkView.setVisibility(View.VISIBLE);
		}
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// A load still running calls back, so one that does nothing lets this screen go.
		groupManager.setCallback(new GroupManager.Callback() {
			public void loadStart() {
			}

			public void loadDone() {
			}
		});
		super.onDestroy();
	}
}
