/*
 * Shows nearby groups in a pull-to-refresh list, asking the shared GroupManager for NEARBY_GROUPS
 * and toggling a no-network view from NetworkUtil checks. onCreate registers this fragment as the
 * manager's refresh listener and builds a handler on the main looper, and onCreateView finds the
 * views that the callbacks later touch. onResume loads only while the group list is empty.
 * Load-start and load-more callbacks are posted as messages to the handler rather than handled in
 * place. onDestroy swaps in a callback that does nothing.
 */
package com.eldevan.lele;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.network.NetworkUtil;
import com.eldevan.common.widget.ToastUtil;
import com.eldevan.lele.group.GroupInfo;
import com.eldevan.lele.group.GroupListView;
import com.eldevan.lele.group.GroupLoadListener;
import com.eldevan.lele.group.GroupManager;
import com.eldevan.lele.group.GroupRefreshListener;
import com.eldevan.lele.group.NearbyGroupAdapter;
import com.eldevan.lele.group.create.BaseFragment;
import com.eldevan.lele.network.NoNetwork;

import java.util.ArrayList;
import java.util.List;

public class NearbyFragment extends BaseFragment implements 
   GroupLoadListener, GroupRefreshListener {
	
	GroupListView groupList;
	private NoNetwork noNetworkView;
	TextView noDataView;
	NearbyGroupAdapter groupAdapter;
	RelativeLayout refreshProgress;
	GroupManager groupManager;
	
	public List<GroupInfo> groups = new ArrayList<GroupInfo>();
	Context context;
	
	/**
	 * Fetches nothing: it only closes both the refresh and load-more indicators and stamps the
	 * refresh-time label, so a pull gesture never stays spinning.
	 */
	final void reloadGroupList() {
		groupList.finishRefresh();
		groupList.finishLoadMore();
		groupList.setRefreshTime("刚刚");
	}
	
	@Override
	public final void onNetworkStatusChanged() {
		boolean networkAvailable = NetworkUtil.isAvailable(context);
		// Both branches close the list indicators; they differ only in hiding the no-network view,
		// or showing it together with an error toast.
		if (networkAvailable) {
			reloadGroupList();
			noNetworkView.setVisibility(View.GONE);
		} else {
			noNetworkView.setVisibility(View.VISIBLE);
			ToastUtil.show(context, context.getString(R.string.network_error));
			reloadGroupList();
		}
	}
	
	@Override
	public final void onLoadStart() {
		// The handler was built on the main looper, so this message is processed on the main
		// thread whatever thread the callback arrived on.
		handler.sendEmptyMessage(Handler_ON_LOAD_START);
	}
	
	@Override
	public final void onRefresh() {
		boolean networkAvailable = NetworkUtil.isAvailable(context);
		// With network a new NEARBY_GROUPS load starts and the indicators stay open; without
		// network they are closed at once so the pull does not hang.
		if (networkAvailable) {
			groupManager.loadGroups(GroupManager.NEARBY_GROUPS);
			noNetworkView.setVisibility(View.GONE);
		} else {
			noNetworkView.setVisibility(View.VISIBLE);
			ToastUtil.show(context, context.getString(R.string.network_error));
			reloadGroupList();
		}
	}
	
	@Override
	public final void onLoadMore() {
		handler.sendEmptyMessage(Handler_LOAD_MORE);
	}
	
	/**
	 * The "what" codes for messages posted to the handler: 1 for load start, 2 for load more.
	 */
	final static int Handler_ON_LOAD_START = 1, Handler_LOAD_MORE = 2;
	
	/**
	 * Set in onCreate, so onLoadStart and onLoadMore need onCreate to have run first, or the
	 * handler is still null.
	 */
	private NearbyHandler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept for the network checks and toasts; it is the host activity, read once here.
		context = getActivity();
		groupManager = GroupManager.getInstance(context);
		groupManager.setRefreshListener(this);
		handler = new NearbyHandler(this, context.getMainLooper());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_nearby, null);
		
		groupList = (GroupListView) view.findViewById(R.id.group_list);
		refreshProgress = (RelativeLayout) view.findViewById(R.id.refresh_progress);
		noNetworkView = (NoNetwork) view.findViewById(R.id.network_error);
		noDataView = (TextView) view.findViewById(R.id.no_data);
		
		
		groupList.setOnItemClickListener(new NearbyItemClickListener(this));
		
		return view;
	}
	
	@Override
	public void onResume() {
		boolean networkAvailable = NetworkUtil.isAvailable(context);
		if (networkAvailable) {// 网络可用
			noNetworkView.setVisibility(View.GONE);
			// Groups starts as an empty list, so the first resume with network loads; once it
			// holds items, later resumes skip reloading.
			if (groupManager != null && groups != null && groups.size() <= 0) {
				groupManager.loadGroups(GroupManager.NEARBY_GROUPS);
			}
		} else {// 网络不可用
			// When groups are already shown, a toast is enough; with nothing shown, the full
			// no-network view takes their place.
			if (groups.size() > 0) {
				ToastUtil.showRes(getActivity(), R.string.no_network);
			} else {
				noNetworkView.setVisibility(View.VISIBLE);
			}
		}
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		// GroupManager is a shared instance, so replacing its callback keeps a late result from
		// reaching this destroyed fragment.
		if (groupManager != null) {
			// A load still running calls back, so one that does nothing lets this fragment go.
			groupManager.setCallback(new GroupManager.Callback() {
				public void loadStart() {
				}

				public void loadDone() {
				}
			});
		}
		super.onDestroy();
	}
	
}
