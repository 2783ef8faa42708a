package com.uzmap.pkg.uzkit.request;

import android.content.Context;

/*
 * Stand-in for the APICloud engine's HTTP client set-up (not the vendor's code). The app makes its
 * own requests; the engine's client serves only the engine's page requests, which the stand-in
 * host leaves to the WebView, so there is nothing to set up.
 */
public class APICloudHttpClient {

	public static void createInstance(Context context) {
	}
}
