/*
 * Extends the platform WebView with a horizontal progress bar laid over its top edge. Callers pass
 * load progress to onProgressChanged, and scroll changes move the bar so it stays at the visible
 * top.
 */
package com.lansadex.component.ttq_webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.lansadex.spmcard.R;

public class TTQWebView extends WebView {
	private ProgressBar progressbar;

	public TTQWebView(Context context) {
		super(context);

	}

	/**
	 * Only this attribute-set constructor, used when inflating from XML, creates the bar. The
	 * one-argument constructor leaves it null.
	 */
	public TTQWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 构造方法

		progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// 设置进度条高度
		int value = getResources().getDimensionPixelOffset(R.dimen.progress_bar_height);
		// The four-argument LayoutParams are width, height, x and y, which places the bar at the
		// view's origin.
		progressbar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, value, 0, 0));
		addView(progressbar);
	}

	@SuppressWarnings("deprecation")
	public void onProgressChanged(int newProgress) {
		// At 100 or more the bar is hidden; any lower value shows it again and sets its progress.
		if (newProgress == 100 || newProgress > 100) {
			progressbar.setVisibility(GONE);
		} else {
			if (progressbar.getVisibility() == GONE)
				progressbar.setVisibility(VISIBLE);
			progressbar.setProgress(newProgress);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Setting the bar's x and y to the new scroll offset keeps it at the visible top-left
		// instead of scrolling away with the content.
		LayoutParams lp = (LayoutParams) progressbar.getLayoutParams();
		lp.x = l;
		lp.y = t;
		progressbar.setLayoutParams(lp);
		super.onScrollChanged(l, t, oldl, oldt);
	}


}
