/*
 * Holds the checkbox and name view of one plant row.
 */
package com.lansadex.spmcard.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

public class PlantsViewHolder {

	public CheckBox checkBox;
	TextView nameView;
}
