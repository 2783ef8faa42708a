package com.uzmap.pkg.uzcore;

import android.content.Context;

/*
 * Stand-in for the APICloud engine's runtime (not the vendor's code): holds the application context
 * that APICloud.initialize hands it.
 */
public class CoreRuntime {

	private static final CoreRuntime sInstance = new CoreRuntime();
	private Context mContext;

	public static CoreRuntime getInstance() {
		return sInstance;
	}

	public Context getContext() {
		return mContext;
	}

	public void setContext(Context context) {
		mContext = context;
	}
}
