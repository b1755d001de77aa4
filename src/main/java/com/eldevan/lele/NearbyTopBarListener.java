/*
 * Top-bar click handler for NearbyActivity: the left button finishes that activity, and the right
 * button does nothing.
 */
package com.eldevan.lele;

import com.eldevan.common.widget.HappyTopBarView;

/**
 * 附近的群标题栏：左边返回。
 */
class NearbyTopBarListener implements HappyTopBarView.OnTopBarClickListener {
	private final NearbyActivity activity;

	NearbyTopBarListener(NearbyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLeftClick() {
		activity.finish();
	}

	@Override
	public void onRightClick() {
	}
}
