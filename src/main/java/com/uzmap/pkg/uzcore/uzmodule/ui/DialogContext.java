/*
 * Parses dialog options into public fields that the caller reads: title, message, preset text, an
 * Android input type and the button labels. The constructor stores dialogType before calling parse
 * because the button rules depend on it. Type 0 keeps one button, and other types need at least
 * two. Missing or unusable options fall back to fixed default labels.
 */
package com.uzmap.pkg.uzcore.uzmodule.ui;

import android.text.InputType;
import android.text.TextUtils;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.Hashtable;

import org.json.JSONArray;

public class DialogContext extends UZModuleContext {

	/**
	 * Maps the "type" option to InputType flag combinations; it is filled once at class load and
	 * only read afterwards.
	 */
	final static Hashtable<String, Integer> inputTypes;
	static {
		inputTypes = new Hashtable<String, Integer>();
		inputTypes.put("text", InputType.TYPE_CLASS_TEXT);
		inputTypes.put("password", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		inputTypes.put("email", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		inputTypes.put("url", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
		inputTypes.put("number", InputType.TYPE_CLASS_NUMBER);
	}

	public int dialogType;
	public String title;
	public String message;
	public String text;
	/**
	 * Starts as plain text, so an empty argument set, which skips getInputType, still has a usable
	 * value.
	 */
	public int inputType = InputType.TYPE_CLASS_TEXT;
	public String[] buttons;

	public DialogContext(String json, UZWebView webView, int dialogType) {
		super(json, webView);
		this.dialogType = dialogType;
		parse();
	}

	protected void parse() {
		// With no JSON, text stays null and inputType keeps its plain-text default.
		if (empty()) {
			title = "提示消息";
			message = " ";
			setDefaultButtons();
			return;
		}
		title = optString("title", "提示消息");
		message = optString("msg", " ");
		text = optString("text", "");
		inputType = getInputType(optString("type", null));
		JSONArray btns = optJSONArray("buttons");
		if (btns != null) {
			int length = btns.length();
			if (length == 0) {
				setDefaultButtons();
			} else {
				// For type 0 only the first label is kept, so a two-label list yields a
				// one-element array.
				if (dialogType == 0) {
					buttons = new String[1];
					buttons[0] = btns.optString(0);
				} else {
					// A single label is not enough for the other types, so the whole list is
					// replaced by the defaults rather than padded.
					if (length < 2) {
						setDefaultButtons();
						return;
					}
					buttons = new String[length];
					for (int i = 0; i < length; i++) {
						buttons[i] = btns.optString(i);
					}
				}
			}
		} else {
			setDefaultButtons();
		}
	}

	private void setDefaultButtons() {
		// Types 1 and 2 share the same two labels; any other dialogType leaves buttons unchanged.
		if (dialogType == 0) {
			buttons = new String[] { "确定" };
		} else if (dialogType == 1) {
			buttons = new String[] { "取消", "确定" };
		} else if (dialogType == 2) {
			buttons = new String[] { "取消", "确定" };
		}
	}

	/**
	 * Empty, null or unknown names all resolve to TYPE_CLASS_TEXT, so "number" gives
	 * TYPE_CLASS_NUMBER but "phone" gives plain text.
	 */
	static int getInputType(String type) {
		if (TextUtils.isEmpty(type)) {
			return InputType.TYPE_CLASS_TEXT;
		}
		Integer i = inputTypes.get(type);
		if (i != null) {
			return i.intValue();
		}
		return InputType.TYPE_CLASS_TEXT;
	}

}
