package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for the Baidu location SDK's LocationClient (not the vendor's code). There is no
 * location service here: start() reports, once and on the main thread, a result without a place
 * (BDLocation.getCity() null) to the registered listeners, unless stop() came first.
 */
public class LocationClient {

	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption;
	private boolean mStarted;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		mListeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		// The option is stored but never read, so scan span and address settings change nothing;
		// the Baidu SDK reports again every scan span, but start() here reports only once.
		mOption = option;
	}

	public void start() {
		mStarted = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!mStarted) {
					return;
				}
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
					listener.onReceiveLocation(new BDLocation());
				}
			}
		});
	}

	public void stop() {
		mStarted = false;
	}
}
