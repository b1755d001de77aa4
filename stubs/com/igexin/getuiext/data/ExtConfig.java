// Stand-in for the Getui push SDK's settings (com.igexin.getuiext.data.ExtConfig).
package com.igexin.getuiext.data;

public class ExtConfig {
	public static int verifyCode;
}
