/*
 * Implemented by anything that should receive each posted response event.
 */
package com.lansadex.spmcard.core.event;

public interface ResponseListener {
	public void onResponseEvent(ResponseEvent responseEvent);
}
