/* Stand-in for the Gotye IM SDK (not available): the older user listener. */
package com.gotye.api;

import com.gotye.api.bean.GotyeUser;

public interface j {
	/** user info answered */
	void a(String appKey, GotyeUser user, int code);

	/** avatar upload answered */
	default void a(int code) {
	}

	default void a(String s) {
	}

	default void b(String s) {
	}

	default void c(String s) {
	}
}
