/*
 * Caches the three text views of one balance row so getView can rebind them without looking them
 * up again.
 */
package com.lansadex.spmcard.adapter;

import android.widget.TextView;

class BalanceViewHolder {
    public TextView typeView;
    public TextView dateView;
    public TextView cashView;
    final BalanceAdapter owner;
    
    BalanceViewHolder(BalanceAdapter balanceAdapter) {
        this.owner = balanceAdapter;
    }
}
