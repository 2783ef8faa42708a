/*
 * ListView that sizes itself to the full height of all its items instead of the height its parent
 * offers.
 */
package com.lansadex.component.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class TTQListView extends ListView {


	public TTQListView(Context context) {
		super(context);
	}
	
	public TTQListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TTQListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with the largest size a MeasureSpec can hold, Integer.MAX_VALUE >> 2, leaves the
		// list free to measure every item.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);

		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
