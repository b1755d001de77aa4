/*
 * A background task that syncs collections for the fragment's account, when one is set, and then
 * clears the first-load state.
 */
package com.eldevan.lele;

/**
 * 后台线程：从网络同步收藏到本地
 */
class GiftFragmentRunnable implements Runnable {
	private final GiftFragment fragment;

	GiftFragmentRunnable(GiftFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		if (fragment.accountName != null) {
			GiftFragment.syncCollections(fragment, fragment.accountName);
		}
		// Runs even without an account, so the first-load state is cleared in both cases.
		GiftFragment.clearFirstLoad(fragment);
	}
}
