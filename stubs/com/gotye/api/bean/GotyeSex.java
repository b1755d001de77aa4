/* Stand-in for the Gotye IM SDK (not available). */
package com.gotye.api.bean;

public enum GotyeSex {
	MAN, WOMEN
}
