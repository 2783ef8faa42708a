/*
 * Carries the address and exception of a failed detection. toString joins them as "url: cause",
 * and with no getters that string is all a listener can read.
 */
package com.rendania.engine.core.filedownloader.listener;

/**
 * 探测失败的原因。A top-level class under this name, because the callers import it as
 * OnDetectBigUrlFileListener$DetectBigUrlFileFailReason.
 */
public class OnDetectBigUrlFileListener$DetectBigUrlFileFailReason {

	private final String mUrl;
	private final Throwable mCause;

	public OnDetectBigUrlFileListener$DetectBigUrlFileFailReason(String url, Throwable cause) {
		mUrl = url;
		mCause = cause;
	}

	@Override
	public String toString() {
		return mUrl + ": " + mCause;
	}
}
