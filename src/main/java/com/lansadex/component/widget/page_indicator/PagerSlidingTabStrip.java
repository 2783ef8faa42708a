/*
 * Builds one equal-width TextView tab per page of the attached ViewPager's adapter and draws a 3
 * dp indicator bar under the current tab. TabPageListener feeds page scroll positions into
 * onPageScrolled, which stores them and redraws. onDraw then slides the bar between adjacent tabs
 * by the scroll offset. Tabs are built only inside setViewPager.
 */
package com.lansadex.component.widget.page_indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 与ViewPager绑定的标签栏：标签取自适配器的getPageTitle，平分宽度；点击标签翻到该页，
 * 当前页标签下画指示线，随翻页滑动
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private final LinearLayout tabsContainer;
	private final Paint indicatorPaint = new Paint();
	private final int indicatorHeight;
	private ViewPager pager;
	/**
	 * Package-visible so that TabPageListener can forward page events to it.
	 */
	ViewPager.OnPageChangeListener delegatePageListener;
	private int currentPosition;
	private float currentPositionOffset;
	private int textColor = 0xff666666;
	private int textSize;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Fill viewport stretches the tab row to the strip's width, so the weighted tabs share all
		// of it.
		setFillViewport(true);
		// Without this, the ScrollView subclass would skip onDraw and the indicator would never be
		// painted.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		float density = getResources().getDisplayMetrics().density;
		indicatorHeight = (int) (3 * density);
		// The default text size is 14 sp, converted to pixels with the font scale.
		textSize = (int) (14 * getResources().getDisplayMetrics().scaledDensity);
		indicatorPaint.setColor(0xff00a53c);
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		pager.addOnPageChangeListener(new TabPageListener(this));
		// The pager must already have its adapter, since the tabs are built right away from it.
		notifyDataSetChanged();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		delegatePageListener = listener;
	}

	public void setTextColor(int color) {
		textColor = color;
		updateTabStyles();
	}

	/**
	 * @param textSizePx 字号，像素
	 */
	public void setTextSize(int textSizePx) {
		textSize = textSizePx;
		updateTabStyles();
	}

	private void notifyDataSetChanged() {
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setOnClickListener(new TabClickListener(pager, i));
			// Width 0 with weight 1 splits the row equally: 4 tabs in a 400 px strip get 100 px
			// each.
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
		}
		updateTabStyles();
		// Starts the indicator under the pager's current page.
		currentPosition = pager.getCurrentItem();
		invalidate();
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			tab.setTextColor(textColor);
			// The size is given in pixels, so the stored value is applied as is with no further
			// scaling.
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		}
	}

	void onPageScrolled(int position, float positionOffset) {
		currentPosition = position;
		currentPositionOffset = positionOffset;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (tabsContainer.getChildCount() == 0) {
			return;
		}
		View tab = tabsContainer.getChildAt(currentPosition);
		float left = tab.getLeft();
		float right = tab.getRight();
		// Between pages the bar moves toward the next tab. Example: at offset 0.25, going from a
		// tab spanning 0..100 to one spanning 100..200, the bar spans 25..125.
		if (currentPositionOffset > 0f && currentPosition < tabsContainer.getChildCount() - 1) {
			View next = tabsContainer.getChildAt(currentPosition + 1);
			left += (next.getLeft() - left) * currentPositionOffset;
			right += (next.getRight() - right) * currentPositionOffset;
		}
		int height = getHeight();
		// The bar sits along the bottom edge, indicatorHeight tall.
		canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
	}
}
