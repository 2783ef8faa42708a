package com.tencent.mm.sdk.openapi;

/*
 * Stand-in for the WeChat SDK's WXWebpageObject (com.tencent.mm.sdk.openapi variant; not the vendor's
 * code): the shared web page link.
 */
public class WXWebpageObject {

	public String webpageUrl;
}
