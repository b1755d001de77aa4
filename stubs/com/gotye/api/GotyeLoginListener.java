/* Stand-in for the Gotye IM SDK (not available). */
package com.gotye.api;

public interface GotyeLoginListener extends f {
}
