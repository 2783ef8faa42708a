package io.dcloud.common.util;

import io.dcloud.common.DHInterface.IWebview;

import org.json.JSONObject;

/*
 * Stand-in for the DCloud HTML5+ engine's JSUtil (not the vendor's code). A plug-in's reply goes to
 * the page function plusCallback(callbackId, message, status, keepCallback), status OK or ERROR.
 */
public class JSUtil {

	public static final int OK = 1;
	public static final int ERROR = 0;

	public static void execCallback(IWebview webview, String callbackId, String message, int status, boolean keepCallback) {
		webview.evalJS("window.plusCallback && plusCallback(" + JSONObject.quote(callbackId) + ","
				+ (message == null ? "null" : JSONObject.quote(message)) + "," + status + "," + keepCallback + ")");
	}

	/** The value as a JS string literal. */
	public static String wrapJsVar(String value) {
		return JSONObject.quote(value);
	}
}
