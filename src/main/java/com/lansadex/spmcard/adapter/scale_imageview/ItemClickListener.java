/*
 * Callback for a tap on the pager, with the current image and page index.
 */
package com.lansadex.spmcard.adapter.scale_imageview;

import android.view.View;

public interface ItemClickListener {
	/**
	 * 点击事件
	 */
	public void onItemClick(View view, int mCurrentPosition);
}
