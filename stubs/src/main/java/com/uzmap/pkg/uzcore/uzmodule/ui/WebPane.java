package com.uzmap.pkg.uzcore.uzmodule.ui;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.PageParam;
import com.uzmap.pkg.uzkit.data.UZWidgetInfo;

/*
 * Stand-in for the APICloud engine's WebPane (not the vendor's code; the engine class is not in
 * the app's sources): the description of a web pane window. The stand-in host opens no panes, so
 * prepare() has no web view to set up.
 */
public class WebPane extends AnimationContext {

	public String name;
	public String url;
	public String bgColor;
	public boolean bounces;
	public boolean opaque;
	public boolean vScrollBarEnabled;
	public boolean hScrollBarEnabled;
	public PageParam pageParam;

	protected Object settings;

	public WebPane() {
		super();
	}

	public WebPane(UZWebView webView) {
		super(webView);
	}

	public WebPane(String json, UZWebView webView, boolean open) {
		super(json, webView, open);
	}

	public void setSettings(Object settings) {
		this.settings = settings;
	}

	public void prepare(boolean ua, String us, UZWidgetInfo widgetInfo) {
	}
}
