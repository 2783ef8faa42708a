package com.uzmap.pkg.openapi;

/*
 * Stand-in for the APICloud engine's WebViewProvider (not the vendor's code): the window a page
 * runs in. The stand-in host has one window per activity, the root window.
 */
public class WebViewProvider {

	public String getWinName() {
		return "root";
	}
}
