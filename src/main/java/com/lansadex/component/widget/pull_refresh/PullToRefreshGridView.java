/*
 * Pull-to-refresh container whose wrapped list is a GridView set to two columns; all pulling logic
 * comes from PullToRefreshBase.
 */
package com.lansadex.component.widget.pull_refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 可下拉刷新的GridView，两列
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	public PullToRefreshGridView(Context context) {
		super(context);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context) {
		// Called from the base constructor, so only the context is used here.
		GridView grid = new GridView(context);
		grid.setNumColumns(2);
		return grid;
	}
}
