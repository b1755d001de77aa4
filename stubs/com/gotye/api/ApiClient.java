/* Stand-in for the Gotye IM SDK (not available): the older client interface the group wizard uses; GotyeAPI is one. */
package com.gotye.api;

import android.graphics.Bitmap;

import com.gotye.api.bean.GotyeGroup;

public interface ApiClient {
	void createGroup(GotyeGroup group, Bitmap icon);

	void addGroupListener(GroupListener listener);

	void removeGroupListener(GroupListener listener);
}
