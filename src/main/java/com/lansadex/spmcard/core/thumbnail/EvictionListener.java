/*
 * Receives a URL whose entry was cleared after over five failures.
 */
package com.lansadex.spmcard.core.thumbnail;

public interface EvictionListener {
	public void onEvicted(String url);
}
