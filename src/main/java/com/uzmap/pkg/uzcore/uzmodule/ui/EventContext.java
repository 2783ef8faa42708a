/*
 * Parses an event request into a numeric action code taken from "name", plus an optional "extra"
 * payload. The payload is kept as a string and also as a JSONObject when it parses. getExtra and
 * optExtraInt prefer the parsed form.
 */
package com.uzmap.pkg.uzcore.uzmodule.ui;

import android.text.TextUtils;

import com.uzmap.pkg.uzcore.ActionCodes;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;

public final class EventContext extends UZModuleContext {

	public int actionCode;
	public String extra;
	public JSONObject extraJson;

	public EventContext(String json, UZWebView webView) {
		super(json, webView);
		parse();
	}

	protected void parse() {
		// With no JSON, every field keeps its default value.
		if (empty()) {
			return;
		}
		String actionName = optString("name");
		actionCode = ActionCodes.fromName(actionName);
		extra = optString("extra");
		if (TextUtils.isEmpty(extra)) {
			return;
		}
		try {
			// When extra is not valid JSON, extraJson stays null, so getExtra returns the raw
			// string and optExtraInt returns 0.
			extraJson = new JSONObject(extra);
		} catch (Exception e) {
		}
	}

	public boolean isInvalid() {
		return -1 == actionCode;
	}

	public Object getExtra() {
		if (null != extraJson) {
			return extraJson;
		}
		return extra;
	}

	public int optExtraInt(String key) {
		if (null != extraJson) {
			return extraJson.optInt(key);
		} else {
			return 0;
		}
	}

}
