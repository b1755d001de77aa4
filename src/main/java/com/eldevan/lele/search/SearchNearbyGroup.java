/*
 * Shows a search screen for groups, sized for the children or parent role, and keeps its group
 * list in step with groups left on a detail screen. onCreate loads the account and GroupManager
 * and then builds the views in initUI, which hands the search bar, list and by-number row to
 * listener objects holding this activity. onActivityResult drops a returned group id from the
 * shared groups list and pushes the list to the adapter. onResume shows or hides the no-network
 * view.
 */
package com.eldevan.lele.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.AppMode;
import com.eldevan.common.account.Account;
import com.eldevan.common.account.AccountManager;
import com.eldevan.common.network.NetworkUtils;
import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.ui.FontSizeHelper;
import com.eldevan.common.ui.LayoutMetrics;
import com.eldevan.common.ui.UserRole;
import com.eldevan.common.widget.CommonWaittingView;
import com.eldevan.common.widget.SearchTopBar;
import com.eldevan.lele.R;
import com.eldevan.lele.group.GroupAdapter;
import com.eldevan.lele.group.GroupInfo;
import com.eldevan.lele.group.GroupManager;
import com.eldevan.lele.network.NoNetwork;

import java.util.List;

public class SearchNearbyGroup extends BaseActivity {

	private String TAG = "SearchNearbyGroup";

	/**
	 * Request code that onActivityResult matches; results under any other code are ignored.
	 */
	static int requestCode = 1;

	CommonWaittingView waitingView;

	SearchTopBar searchTopBar;

	private final int searchType = 1;

	Context context;

	ListView listView;

	List<GroupInfo> groups;

	GroupAdapter groupAdapter;

	Account accountInfo = null;

	/**
	 * Created during construction, so it binds to the looper of the thread building the activity.
	 */
	SearchNearbyHandler handler = new SearchNearbyHandler(this,
			Looper.myLooper());

	GroupManager groupManager;

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		// Reacts only to request code 1 with RESULT_OK and a non-null intent.
		if (arg0 == requestCode && arg1 == RESULT_OK && arg2 != null) {
			String groupId = arg2.getStringExtra("groupid");
			// A null or empty id leaves the list unchanged.
			if (groupId == null || groupId.length() <= 0) {
				return;
			} else {
				// Drop the group that was left and refresh the list
				for (int i = 0; i < groups.size(); i++) {
					GroupInfo group = groups.get(i);
					// The first match is removed and the loop stops, so no index is skipped after
					// the shift: for [A, B, C] and id "B", index 1 is removed and the adapter
					// receives [A, C].
					if (group.getmGroupId().equals(groupId)) {
						groups.remove(i);
						groupAdapter.setGroups(groups);
						break;
					}
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_search_nearbygrou_main);

		context = this;
		accountManager = AccountManager.getInstance(this);
		accountInfo = accountManager.getAccount(this, false);

		groupManager = GroupManager.getInstance(this.context);

		initUI();

	}

	RelativeLayout byNumberLayout;
	TextView infoText;

	private void initUI() {
		// CHILDREN_MODE gives the Children role and any other mode gives Parent; this role sets
		// every size below.
		if (AppMode.getMode() == AppMode.CHILDREN_MODE) {
			this.userType = UserRole.Children;
		} else {
			this.userType = UserRole.Parent;
		}
		listView = (ListView) findViewById(R.id.search_group_listView);
		waitingView = (CommonWaittingView) findViewById(R.id.search_group_waitingView);
		waitingView.setMessage(R.string.search_group_ing);
		noNetwork = (NoNetwork) findViewById(R.id.search_group_network_error);
		listView.setOnItemClickListener(new GroupItemClickListener(this));

		int dpSize = (int) LayoutMetrics.getInstance(this).getItemHeight(this.userType);
		int imageSize = LayoutMetrics.getInstance(this).getIconSize(this.userType);
		int textSize = FontSizeHelper.getInstance(this).getTextSize(this.userType);

		byNumberLayout = (RelativeLayout) findViewById(R.id.search_group_bynumber_ly);
		// The by-number row starts hidden, though its size and click listener are still set below.
		byNumberLayout.setVisibility(View.GONE);
		ImageView btn = (ImageView) findViewById(R.id.search_group_btn);
		TextView searchByNumber = (TextView) findViewById(R.id.search_group_search);
		infoText = (TextView) findViewById(R.id.search_group_info);

		// The info line is 5 px smaller than the role text size; for a size of 30 it gets 25 px.
		infoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize - 5);
		searchByNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		// Layout params are changed before the first layout pass, so the new sizes apply when the
		// views are first drawn.
		byNumberLayout.getLayoutParams().height = dpSize;
		RelativeLayout.LayoutParams btnParams = (RelativeLayout.LayoutParams) btn.getLayoutParams();
		btnParams.height = imageSize;
		btnParams.width = imageSize;

		byNumberLayout.setOnClickListener(new ByNumberClickListener(this));

		searchTopBar = (SearchTopBar) findViewById(R.id.search_group_searchBar);
		searchTopBar.resetLayout();
		searchTopBar.focusInput();
		searchTopBar.setTextListener(new SearchBarTextListener(this));
		searchTopBar.setActionListener(new SearchBarActionListener(this));

	}

	private AccountManager accountManager;
	private NoNetwork noNetwork;
	private UserRole userType;

	@Override
	protected void onResume() {
		// Checked on every resume, so the banner follows connectivity changes made while the
		// screen was away.
		if (NetworkUtils.isNetworkAvailable(context)) {
			noNetwork.setVisibility(View.GONE);
		} else {
			noNetwork.setVisibility(View.VISIBLE);
		}
		super.onResume();
	}

	String keyword = "";

}
