/*
 * Describes a failed download with its address, one of four type strings and the exception;
 * FileDownloader picks the type from the exception class.
 */
package com.rendania.engine.core.filedownloader.listener;

/**
 * 下载失败的原因。A top-level class under this name, because the callers import it as
 * OnFileDownloadStatusListener$FileDownloadStatusFailReason.
 */
public class OnFileDownloadStatusListener$FileDownloadStatusFailReason {

	/**
	 * Illegal address covers malformed, non-http and 4xx addresses; timeout covers socket
	 * timeouts; denied covers every other IOException. Only denied and timeout are retried.
	 */
	public static final String TYPE_URL_ILLEGAL = "url_illegal";
	public static final String TYPE_STORAGE_SPACE_IS_FULL = "storage_space_is_full";
	public static final String TYPE_NETWORK_DENIED = "network_denied";
	public static final String TYPE_NETWORK_TIMEOUT = "network_timeout";

	private final String mUrl;
	private final String mType;
	private final Throwable mCause;

	public OnFileDownloadStatusListener$FileDownloadStatusFailReason(String url, String type, Throwable cause) {
		mUrl = url;
		mType = type;
		mCause = cause;
	}

	public String getType() {
		return mType;
	}

	public String getUrl() {
		return mUrl;
	}

	public Throwable getCause() {
		return mCause;
	}

	public String getMessage() {
		// Returns the cause's toString, which includes the exception class name; the cause must
		// not be null.
		return mCause.toString();
	}
}
