// Stand-in for the WeChat open SDK's web page share object (com.tencent.mm.sdk.modelmsg.WXWebpageObject).
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {
	public String webpageUrl;
}
