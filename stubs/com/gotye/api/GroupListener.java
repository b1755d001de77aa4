/* Stand-in for the Gotye IM SDK (not available): the older name of the group listener. */
package com.gotye.api;

public interface GroupListener extends GotyeGroupListener {
}
