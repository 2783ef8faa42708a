/*
 * Callback fired with the new index when the pager's primary page changes.
 */
package com.lansadex.spmcard.adapter.scale_imageview;

public interface PageChangeListener {
	public void onPageSelected(int position);
}
