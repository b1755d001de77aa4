/* Stand-in for the Gotye IM SDK (not available): a request whose answer can still be dropped. */
package com.gotye.api.net;

public class GotyeRequestFuture {
	private volatile boolean cancelled;

	public boolean cancel(boolean mayInterrupt) {
		boolean was = cancelled;
		cancelled = true;
		return !was;
	}

	public boolean isCancelled() {
		return cancelled;
	}
}
