/*
 * A GridView that measures itself at the full height of all its rows instead of as a scrolling
 * viewport.
 */
package com.lansadex.component.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * GridView的高度自适应控件，主要在于测量GridView的高度。
 */
public class NoScrollGridView extends GridView{

	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    // Integer.MAX_VALUE >> 2 fits the 30-bit size field of a MeasureSpec; with AT_MOST,
	    // GridView adds up every row as its height.
	    int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>> 2,View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);  
	}
}
