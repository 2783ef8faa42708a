package com.tencent.mm.sdk.modelmsg;

/*
 * Stand-in for the WeChat SDK's WXWebpageObject (com.tencent.mm.sdk.modelmsg variant; not the vendor's
 * code): the shared web page link.
 */
public class WXWebpageObject {

	public String webpageUrl;
}
