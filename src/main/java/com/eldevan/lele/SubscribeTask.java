/*
 * Background task driven by GiftFragment. When its first argument is non-null it syncs collections
 * off the main thread. Back on the main thread, it clears the fragment's task reference and
 * refreshes the subscription state only while the fragment is still attached to an activity.
 */
package com.eldevan.lele;

import android.os.AsyncTask;

/**
 * 请求订阅：本地没有收藏时从网络同步，完成后更新订阅布局的登录状态
 */
class SubscribeTask extends AsyncTask<String, Void, Void> {
	private final GiftFragment fragment;

	SubscribeTask(GiftFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected Void doInBackground(String... params) {
		if (params[0] != null) {
			GiftFragment.syncCollections(fragment, params[0]);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		GiftFragment.clearSubscribeTask(fragment);
		if (fragment.getActivity() != null) {
			fragment.updateSubscriptionState();
		}
	}
}
