package com.uzmap.pkg.openapi;

import android.content.Context;

import com.uzmap.pkg.uzcore.CoreRuntime;

/*
 * Stand-in for the APICloud engine's start-up entry (not the vendor's code): keeps the application
 * context for the engine runtime (CoreRuntime).
 */
public class APICloud {

	public static void initialize(Context context) {
		CoreRuntime.getInstance().setContext(context.getApplicationContext());
	}
}
