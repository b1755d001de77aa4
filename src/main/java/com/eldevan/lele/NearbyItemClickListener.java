/*
 * Opens a screen for a tapped nearby group: a group with a null or empty id leads to the
 * super-group list, and any other group leads to its public detail page with a converted group
 * object. Rows that are not GroupInfo, or are dummy groups, do nothing.
 */
package com.eldevan.lele;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.eldevan.lele.group.GroupInfo;
import com.eldevan.lele.group.GroupManager;
import com.eldevan.lele.group.SuperGroupActivity;
import com.eldevan.lele.qinjia_im.activity.GroupDetailPublicActivity;

/**
 * 点击附近的群：第一项“超级群”打开超级群列表，普通群打开群资料页，地址标题项不响应。
 */
class NearbyItemClickListener implements AdapterView.OnItemClickListener {
	private final NearbyFragment fragment;

	NearbyItemClickListener(NearbyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		// Header rows are not GroupInfo, and dummy groups are marked by their flag; both are
		// ignored.
		if (!(item instanceof GroupInfo) || ((GroupInfo) item).getmIsDummyGroup()) {
			return;
		}
		GroupInfo info = (GroupInfo) item;
		Intent intent;
		// An empty id marks the super-group entry.
		if (info.getmGroupId() == null || info.getmGroupId().length() == 0) {
			intent = new Intent(fragment.context, SuperGroupActivity.class);
		} else {
			intent = new Intent(fragment.context, GroupDetailPublicActivity.class);
			intent.putExtra("extra_target_object", GroupManager.convertToGotyeGroup(info));
		}
		fragment.startActivity(intent);
	}
}
