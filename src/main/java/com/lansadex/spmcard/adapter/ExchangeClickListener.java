/*
 * Forwards a click on a prize row's exchange button to the owning adapter's listener, passing the
 * row position fixed at construction; clicks are dropped while no listener is set.
 */
package com.lansadex.spmcard.adapter;

import android.view.View;

class ExchangeClickListener implements View.OnClickListener {
	private final int position;
	final RecommendPrizeAdapter owner;

	ExchangeClickListener(RecommendPrizeAdapter owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		if (owner.listener != null) {
			owner.listener.onExchange(position);
		}
	}
}
