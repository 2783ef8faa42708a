/*
 * ScrollView that tells its title bar listener, on each scroll change, whether it sits at the very
 * top.
 */
package com.lansadex.component.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class TTQScrollView extends ScrollView {
	
	//焦点变化的高度
	private int changedHeight = -1;
	
	//焦点变化的标题栏监听器
	private ChangedTitleBarListener titleBarListener;
	
	//焦点变化的View
	private View changedView;
	
	public TTQScrollView(Context context) {
		super(context);
	}

	public TTQScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TTQScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setChangedTitleBarListener(ChangedTitleBarListener listener) {
		titleBarListener = listener;
	}
	
	public void setChangedHeight(int h) {
		changedHeight = h;
	}
	
	public void setChangedView(View v) {
		changedView = v;
	}
	
	/**
	 * 当滚动变化的时候
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		checkScrollTop(t);
	}
	
	/**
	 * 检查是否滚动到scrollView的顶部
	 */
	private void checkScrollTop(int t) {
		boolean onTop = true;
		//如果没有焦点变化的view和焦点变化的高度则不监测
		if(changedView != null && changedHeight >= 1) {
			onTop = t == 0;
			if(titleBarListener != null) 
				titleBarListener.onTitleBarChanged(onTop);
		}
	}

}
