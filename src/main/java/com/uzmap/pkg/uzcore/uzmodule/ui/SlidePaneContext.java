/*
 * Extends WebPane with optional left and right side panes, read from the "leftPane" and
 * "rightPane" objects. Each side pane copies its page options from its own object and records an
 * edge width in pixels. prepare readies the main pane first, then passes its settings and
 * arguments down to each side pane. getEdge picks which edge width applies.
 */
package com.uzmap.pkg.uzcore.uzmodule.ui;

import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.PageParam;
import com.uzmap.pkg.uzkit.data.UZWidgetInfo;

import org.json.JSONObject;

public class SlidePaneContext extends WebPane {

	public WebPane leftPane;
	public WebPane rightPane;
	public int leftEdge;
	public int rightEdge;

	public SlidePaneContext() {
		super();
	}

	public SlidePaneContext(String json, UZWebView webView) {
		super(json, webView, false);
		parsePanes(webView);
	}

	private void parsePanes(UZWebView webView) {
		if (empty()) {
			return;
		}
		JSONObject leftInfo = optJSONObject("leftPane");
		if (leftInfo != null) {
			leftPane = new WebPane(webView);
			// The edge defaults to 60 dip and is converted to pixels here, so leftEdge is already
			// screen-scaled.
			leftEdge = UZCoreUtil.dipToPix(leftInfo.optInt("edge", 60));
			leftPane.name = leftInfo.optString("name");
			leftPane.url = leftInfo.optString("url");
			leftPane.bounces = leftInfo.optBoolean("bounces", false);
			leftPane.opaque = leftInfo.optBoolean("opaque", true);
			// "bg" takes precedence. "bgColor" is read only when "bg" is absent, and bgColor stays
			// null if neither key is set.
			String bg = leftInfo.optString("bg", null);
			if (bg == null) bg = leftInfo.optString("bgColor", null);
			leftPane.bgColor = bg;
			leftPane.vScrollBarEnabled = leftInfo.optBoolean("vScrollBarEnabled", true);
			leftPane.hScrollBarEnabled = leftInfo.optBoolean("hScrollBarEnabled", true);
			// A missing pageParam reaches PageParam as an empty string, because optString returns
			// "" for absent keys.
			leftPane.pageParam = new PageParam(leftInfo.optString("pageParam"));
		}
		JSONObject rightInfo = optJSONObject("rightPane");
		if (rightInfo != null) {
			rightPane = new WebPane(webView);
			// Follows the same rules as the left pane: a 60 dip default converted to pixels, and
			// "bg" preferred over "bgColor".
			rightEdge = UZCoreUtil.dipToPix(rightInfo.optInt("edge", 60));
			rightPane.name = rightInfo.optString("name");
			rightPane.url = rightInfo.optString("url");
			rightPane.bounces = rightInfo.optBoolean("bounces", false);
			rightPane.opaque = rightInfo.optBoolean("opaque", true);
			String bg = rightInfo.optString("bg", null);
			if (bg == null) bg = rightInfo.optString("bgColor", null);
			rightPane.bgColor = bg;
			rightPane.vScrollBarEnabled = rightInfo.optBoolean("vScrollBarEnabled", true);
			rightPane.hScrollBarEnabled = rightInfo.optBoolean("hScrollBarEnabled", true);
			rightPane.pageParam = new PageParam(rightInfo.optString("pageParam"));
		}
	}

	@Override
	public void prepare(boolean ua, String us, UZWidgetInfo widgetInfo) {
		// The main pane is prepared before its settings are handed to the side panes.
		super.prepare(ua, us, widgetInfo);
		if (leftPane != null) {
			leftPane.setSettings(settings);
			leftPane.prepare(ua, us, widgetInfo);

			leftPane.setSettings(settings);
			leftPane.prepare(ua, us, widgetInfo);
		}
		if (rightPane != null) {
			rightPane.setSettings(settings);
			rightPane.prepare(ua, us, widgetInfo);

			rightPane.setSettings(settings);
			rightPane.prepare(ua, us, widgetInfo);
		}
	}

	/**
	 * With only one pane, that pane's edge is returned. With both panes, leftEdge wins, and with
	 * neither the result is leftEdge's default of 0.
	 */
	public int getEdge() {
		if (leftPane != null && rightPane == null) {
			return leftEdge;
		} else if (leftPane == null && rightPane != null) {
			return rightEdge;
		}
		return leftEdge;
	}

}
