/*
 * Holds the name, score and rank text views of one ranking row.
 */
package com.lansadex.spmcard.adapter;

import android.widget.TextView;

final class RankViewHolder {
    public TextView nameView;
    public TextView scoreView;
    public TextView rankView;
}
