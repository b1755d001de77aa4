/* Stand-in for the Gotye IM SDK (not available). */
package com.gotye.api.bean;

public enum GroupNotifyType {
	NONE, APPLY, DISMISS, INVITE, JOIN, KICKED, LEAVE, RESPAPPLY
}
