/*
 * On a tap in the search results, opens the public group detail page through
 * startActivityForResult with SearchNearbyGroup.requestCode, passing the group converted by
 * GroupManager under "extra_target_object".
 */
package com.eldevan.lele.search;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.eldevan.lele.group.GroupInfo;
import com.eldevan.lele.group.GroupManager;
import com.eldevan.lele.qinjia_im.activity.GroupDetailPublicActivity;

/**
 * 点击搜到的群：打开群资料页，退群后回来时从列表去掉。
 */
class GroupItemClickListener implements AdapterView.OnItemClickListener {
	private final SearchNearbyGroup activity;

	GroupItemClickListener(SearchNearbyGroup activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		GroupInfo info = (GroupInfo) parent.getItemAtPosition(position);
		// Null items and dummy groups are ignored, so tapping such a row does nothing.
		if (info == null || info.getmIsDummyGroup()) {
			return;
		}
		Intent intent = new Intent(activity, GroupDetailPublicActivity.class);
		intent.putExtra("extra_target_object", GroupManager.convertToGotyeGroup(info));
		activity.startActivityForResult(intent, SearchNearbyGroup.requestCode);
	}
}
