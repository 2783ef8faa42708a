/*
 * Compound button that draws itself as a rounded track with a circular knob. The color and the
 * knob's side come from the checked state, and clicking toggles it through CompoundButton.
 */
package com.lansadex.component.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 开关按钮：点击切换选中状态。选中时绿色底、圆钮在右，未选中时灰色底、圆钮在左，不可用时变淡
 */
public class SwitchButton extends CompoundButton {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public SwitchButton(Context context) {
		this(context, null);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		setFocusable(true);
		// Removes the default background so that only the drawn track shows.
		setBackground(null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// Asks for 50×30 dp, for example 150×90 px at density 3. resolveSize keeps this unless the
		// parent's spec is exact or smaller.
		setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		float r = h / 2f;
		paint.setAlpha(255);
		paint.setColor(isChecked() ? 0xff00a53c : 0xffcccccc);
		// This must come after setColor, which replaces alpha with the color's own.
		if (!isEnabled()) {
			paint.setAlpha(100);
		}
		rect.set(0, 0, w, h);
		canvas.drawRoundRect(rect, r, r, paint);
		paint.setColor(0xffffffff);
		if (!isEnabled()) {
			paint.setAlpha(160);
		}
		float cx = isChecked() ? w - r : r;
		// The knob's center sits r in from the chosen end, and its radius is reduced by 2 dp, so
		// it stays inside the rounded end of the track.
		canvas.drawCircle(cx, r, r - 2 * getResources().getDisplayMetrics().density, paint);
	}
}
