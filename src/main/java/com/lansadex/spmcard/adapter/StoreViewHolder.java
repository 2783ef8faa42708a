/*
 * Holds a store row's name TextView, kept as that row's tag.
 */
package com.lansadex.spmcard.adapter;

import android.widget.TextView;

public class StoreViewHolder {
	public TextView storeName;
}
