/* Stand-in for the Gotye IM SDK (not available). */
package com.gotye.api;

public interface GotyeStreamPlayListener {
	void onPlayStart();

	void onPlaying(float timePercent);

	void onPlayStop();
}
