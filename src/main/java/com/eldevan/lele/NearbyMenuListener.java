/*
 * Handles the nearby title-bar menu: it always closes the menu, then item 0 opens group creation
 * guidance.
 */
package com.eldevan.lele;

import android.content.Intent;

import com.eldevan.common.widget.TopBarMenu;
import com.eldevan.lele.group.create.GroupGuidanceActivity;

/**
 * 附近的群标题栏菜单（R.array.child_nearby_menu）：第0项创建群。
 */
class NearbyMenuListener implements TopBarMenu.OnMenuItemClickListener {
	private final NearbyActivity activity;
	private final TopBarMenu menu;

	NearbyMenuListener(NearbyActivity activity, TopBarMenu menu) {
		this.activity = activity;
		this.menu = menu;
	}

	@Override
	public void onMenuItemClick(int position) {
		// The menu is closed first, so a tap on any other item only closes it.
		menu.dismiss();
		if (position == 0) {
			activity.startActivity(new Intent(activity, GroupGuidanceActivity.class));
		}
	}
}
