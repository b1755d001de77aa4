/* Stand-in for the Gotye IM SDK (not available): the older name of Gotye. */
package com.gotye.api;

public class a_2 {
	public static a_2 a() {
		return new a_2();
	}

	public b_2 a(String userId) {
		return Gotye.getInstance().makeGotyeAPIForUser(userId);
	}
}
