package com.tencent.mm.sdk.openapi;

/*
 * Stand-in for the WeChat SDK's IWXAPI (not the vendor's code). There is no WeChat client here:
 * it reports WeChat as not installed, and a share request is not sent (false). sendReq takes the
 * request of either SDK package (com.tencent.mm.sdk.modelmsg / openapi).
 */
public interface IWXAPI {

	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	boolean isWXAppSupportAPI();

	/**
	 * The WeChat SDK has a single sendReq(BaseReq); here each package's Req needs its own
	 * overload.
	 */
	boolean sendReq(com.tencent.mm.sdk.modelmsg.SendMessageToWX.Req req);

	boolean sendReq(SendMessageToWX.Req req);
}
