/* Stand-in for the Gotye IM SDK (not available): voice effect. */
package com.gotye.api.media;

public enum WhineMode {
	DEFAULT
}
