/*
 * Searches chat groups by keyword and lists the matches, opening a group's detail screen when a
 * row is tapped. A tap on the search button trims the typed keyword, hands it to the API's
 * searchGroup, and empties any list already on screen. The result arrives in onSearchGroup, which
 * keeps the list, binds a fresh adapter over that same list object and asks for each group's
 * details. Each onGetGroupDetail reply replaces the matching entry in place, so rows fill in as
 * details come back. The group listener is added in _onCreate and removed in onDestroy, so the
 * callbacks only reach this activity while it exists.
 */
package com.eldevan.lele.qinjia_im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.lele.R;
import com.gotye.api.bean.GotyeGroup;

import java.util.List;

/**
 * 群搜索
 * 
 *
 */
public class GroupSearchActivity extends GotyeApiActivity {

	private EditText mTxtkeyword;
	private Button search;
	private ListView mListView;
	/**
	 * Stays null until the first non-null search result and is the same list object the adapter
	 * holds.
	 */
	private List<GotyeGroup> searchResults;
	/**
	 * Set together with searchResults in onSearchGroup, so it is non-null whenever searchResults
	 * is.
	 */
	private GroupListAdapter mAdapter;
	

	@Override
	protected void _onCreate(Bundle savedInstanceState) {
		super._onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_group_search);
		getApi().addGroupListener(this);

		initView();
	}

	@Override
	protected void onDestroy() {
		getApi().removeGroupListener(this);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void initView() {
		mTxtkeyword = (EditText) findViewById(R.id.search_edit);

		search = (Button) findViewById(R.id.search);
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				doSearch();				
			}
		});
		
		mListView = (ListView)findViewById(R.id.list_chatperson);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(GroupSearchActivity.this, GroupDetailActivity.class);
				// getItem returns the group at this row, and it is passed under the same
				// "extra_target_object" key the other activities here read. Request code 2.
				intent.putExtra("extra_target_object", (GotyeGroup)mAdapter.getItem(position));
				GroupSearchActivity.this.startActivityForResult(intent, 2);
			}
		});
	}
	
	private void doSearch(){
		String keyword = mTxtkeyword.getText().toString().trim();
		getApi().searchGroup(keyword,0);
		// Both fields are still null before any result has arrived. Clearing also empties the
		// adapter's list, because it is the same object, so the old rows disappear until the new
		// result comes in.
		if (searchResults != null) {
			searchResults.clear();
			mAdapter.notifyDataSetChanged();
		}
	}

	
	@Override
	public void onSearchGroup(String appKey, String userID,
			List<GotyeGroup> groupList, int errorCode) {
		// A null list leaves the previous results unchanged, and errorCode is not checked.
		if (groupList != null) {
			searchResults = groupList;
			mAdapter = new GroupListAdapter(this, searchResults);
			mListView.setAdapter(mAdapter);
			// One detail request goes out per group, so a search returning five groups triggers
			// five onGetGroupDetail calls.
			for (GotyeGroup group : searchResults)
				getApi().getGroupDetail(group);
		}
	}

	@Override
	public void onGetGroupDetail(String appKey, String userID,
			GotyeGroup detail, int errorCode) {
		if (searchResults != null) {
			// indexOf matches by equals. If the detail equals the entry at index 3, the remove/add
			// pair puts it back at index 3 and keeps row order. A result of -1, for a group not in
			// the current list, is ignored.
			int pos = searchResults.indexOf(detail);
			if (pos >= 0) {
				searchResults.remove(pos);
				searchResults.add(pos, detail);
				mAdapter.notifyDataSetChanged();
			}
		}
	}
	
	public class GroupListAdapter extends BaseAdapter{
		Context context;
		List<GotyeGroup> list;

		public GroupListAdapter(Context context, List<GotyeGroup> list) {
			this.context = context;
			this.list = list;
		}

		/**
		 * This appends to the list shared with searchResults, so that list grows too.
		 */
		public void addGotyeGroup(GotyeGroup g) {
			list.add(g);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// Returning 0 for a null list means the ListView requests no rows, so getItem and
			// getView never see a null list.
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {

			ViewHolder viewHolder = null;
			// A recycled row already carries its ViewHolder in its tag, so inflating and
			// findViewById run only for new rows.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater
						.from(context)
						.inflate(R.layout.activity_group_list_item, null);
				viewHolder.mTxtName = (TextView) convertView
						.findViewById(R.id.list_item_group_name);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			String groupName = list.get(position).getGroupName();
			// isEmpty also covers a null name, so a group whose details have not arrived yet is
			// labelled by its ID until a name is filled in.
			if (TextUtils.isEmpty(groupName)) {
				String groupId = list.get(position).getGroupId();
				viewHolder.mTxtName.setText("群ID:" + groupId);
			} else {
				viewHolder.mTxtName.setText("群名:" + groupName);
			}

			return convertView;
		}

		public class ViewHolder {
			TextView mTxtName = null;
			TextView mTxtCounts = null;
		}
		
	}

}
