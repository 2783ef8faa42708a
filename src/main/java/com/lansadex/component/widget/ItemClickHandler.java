/*
 * Sits between the grid and HeaderGridView's own click listeners. It turns adapter positions into
 * item positions by subtracting header cells.
 */
package com.lansadex.component.widget;

import android.view.View;
import android.widget.AdapterView;

/**
 * 把网格的点击转给HeaderGridView的监听器，位置减去头部所占的格数；点在头部上不转
 */
class ItemClickHandler implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private final HeaderGridView grid;

	ItemClickHandler(HeaderGridView grid) {
		this.grid = grid;
	}

	private int itemPosition(int position) {
		// Example: 1 header in 2 columns turns position 2 into item 0. Positions 0 and 1 become
		// negative and are dropped.
		return position - grid.getHeaderViewCount() * grid.getNumColumns();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int p = itemPosition(position);
		if (grid.itemClickListener != null && p >= 0) {
			grid.itemClickListener.onItemClick(parent, view, p, id);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		int p = itemPosition(position);
		// Returns false, leaving the long press unhandled, when there is no listener or the press
		// fell on a header cell.
		return grid.itemLongClickListener != null && p >= 0
				&& grid.itemLongClickListener.onItemLongClick(parent, view, p, id);
	}
}
