/*
 * Holds six text views, one EllipsizingTextView and the ExchangeRecordAdapter passed at
 * construction, as that adapter's per-row view holder.
 */
package com.lansadex.spmcard.adapter;

import android.widget.TextView;

import com.lansadex.component.widget.EllipsizingTextView;

class NoticeViewHolder {
    public TextView firstText;
    public TextView secondText;
    public TextView thirdText;
    public TextView fourthText;
    public TextView fifthText;
    public TextView sixthText;
    public EllipsizingTextView ellipsizedText;
    final ExchangeRecordAdapter owner;
    
    NoticeViewHolder(ExchangeRecordAdapter exchangeRecordadapter) {
        this.owner = exchangeRecordadapter;
    }
}
