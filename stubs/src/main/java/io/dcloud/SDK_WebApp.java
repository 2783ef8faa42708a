package io.dcloud;

/*
 * Stand-in for the DCloud HTML5+ engine's app screen (not the vendor's code): runs the H5 app of
 * the "appid" extra from assets apps/<appid>/www/index.html, with the same plug-in bridge as
 * SDK_WebView.
 */
public class SDK_WebApp extends SDK_WebView {

	@Override
	protected String getStartUrl() {
		return "file:///android_asset/apps/" + getIntent().getStringExtra("appid") + "/www/index.html";
	}
}
