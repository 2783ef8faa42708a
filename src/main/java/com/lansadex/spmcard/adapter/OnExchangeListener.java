/*
 * Callback receiving the list position whose exchange button was clicked.
 */
package com.lansadex.spmcard.adapter;

public interface OnExchangeListener {
	void onExchange(int position);
}
