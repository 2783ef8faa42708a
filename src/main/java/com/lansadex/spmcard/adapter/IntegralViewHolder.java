/*
 * Caches the three text views of one integral row so getView can rebind them without new lookups.
 */
package com.lansadex.spmcard.adapter;

import android.widget.TextView;

class IntegralViewHolder {
    public TextView typeView;
    public TextView dateView;
    public TextView integralView;
    final IntegralAdapter owner;
    
    IntegralViewHolder(IntegralAdapter integralAdapter) {
        this.owner = integralAdapter;
    }
}
