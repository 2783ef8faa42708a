package com.uzmap.pkg.uzcore.uzmodule;

import com.uzmap.pkg.uzcore.UZWebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Stand-in for the APICloud engine's UZModuleContext (not the vendor's code): one request from the
 * H5 page. It wraps the JSON object the page sent (org.json semantics for the opt* getters), and
 * success/error hand the reply to the page's callback through the UZWebView. A reply sent with
 * delete=true is the last one: later replies are dropped.
 */
public class UZModuleContext {

	private final JSONObject mJson;
	private final UZWebView mWebView;
	private final String mCallbackId;
	private boolean mDeleted;

	public UZModuleContext() {
		this(null, null, null);
	}

	public UZModuleContext(UZWebView webView) {
		this(null, webView, null);
	}

	public UZModuleContext(String json, UZWebView webView) {
		this(json, webView, null);
	}

	/** The host's form: callbackId names the page's callback for the reply (null: none). */
	public UZModuleContext(String json, UZWebView webView, String callbackId) {
		JSONObject object = null;
		if (json != null) {
			try {
				object = new JSONObject(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		mJson = object != null ? object : new JSONObject();
		mWebView = webView;
		mCallbackId = callbackId;
	}

	public String optString(String name) {
		return mJson.optString(name);
	}

	public String optString(String name, String fallback) {
		return mJson.optString(name, fallback);
	}

	public long optLong(String name) {
		return mJson.optLong(name);
	}

	public JSONObject optJSONObject(String name) {
		return mJson.optJSONObject(name);
	}

	public JSONArray optJSONArray(String name) {
		return mJson.optJSONArray(name);
	}

	public Object optObject(String name) {
		return mJson.opt(name);
	}

	public boolean isNull(String name) {
		return mJson.isNull(name);
	}

	public boolean empty() {
		return mJson.length() == 0;
	}

	public void success(JSONObject ret, boolean delete) {
		reply(ret, null, delete);
	}

	public void error(JSONObject ret, JSONObject err, boolean delete) {
		reply(ret, err, delete);
	}

	private synchronized void reply(JSONObject ret, JSONObject err, boolean delete) {
		if (mDeleted) {
			return;
		}
		mDeleted = delete;
		if (mWebView != null) {
			mWebView.reply(mCallbackId, ret, err, delete);
		}
	}
}
