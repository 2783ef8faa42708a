/*
 * Callback receiving the picker's zero-based position and its displayed label.
 */
package com.lansadex.spmcard.dialog;

public interface PlantYearSelectListener {
	void onYearSelected(int position,String value);
}
