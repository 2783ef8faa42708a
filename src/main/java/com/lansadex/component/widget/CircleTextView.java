/*
 * Draws a filled circle with a radius of half the smaller view dimension, then paints the view's
 * text centred on that circle; onDraw does all the drawing itself and never calls the parent's
 * drawing. One Paint is reused and reset before the circle pass and again before the text pass.
 */
package com.lansadex.component.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class CircleTextView extends TextView{

	/**
	 * Red until setColor supplies another colour.
	 */
	private int circleColor = Color.RED;
	private Paint paint = new Paint();

	public CircleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	public CircleTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}


	
	/**
	 * Stores the fill colour and invalidates, so the next onDraw repaints the circle in it.
	 */
	public void setColor(int dotColor){
		circleColor = dotColor;
		invalidate();
	}
	
	private float getPadding(){
		return Math.max(getPaddingTop()+getPaddingBottom(), getPaddingLeft()+getPaddingRight());
	}
	
	private float getRadius(){
		return Math.min(getMeasuredWidth() * 0.5f , getMeasuredHeight() * 0.5f );
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		float tWidth = getMeasuredWidth();
		float tHeight = getMeasuredHeight();
		
		float radius = Math.min(tWidth, tHeight) * 0.5f;
		// Shifts the circle right by any amount the width exceeds the height, so on a 100x60 view it sits
		// against the right edge (centre at x=70).
		float offsetX = Math.max(tWidth-tHeight, 0f);
		
		// Reset clears the previous frame's text settings so only antialiasing, fill and colour
		// apply to the circle.
		paint.reset();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(circleColor);
		canvas.drawCircle(radius+offsetX, radius, radius, paint);
		
		paint.reset();
		final float textSize = getTextSize();
		paint.setTextSize(textSize);
		paint.setColor(getCurrentTextColor());
		String text = getText().toString();
		float tlen = paint.measureText(text);
		// Centres the text horizontally on the circle; a 40px-wide string with radius 30 starts at
		// x=10 before offsetX is added.
		float leftX = radius - tlen * 0.5f;
		Paint.FontMetrics metrics = paint.getFontMetrics();
		// Ascent is negative, so subtracting half of ascent+descent moves the baseline below the
		// centre; ascent -20 and descent 6 with radius 30 give 30+7=37, which centres the glyphs
		// vertically.
		float baseline = radius - (metrics.ascent + metrics.descent) * 0.5f ;
		canvas.drawText(text, offsetX+leftX, baseline, paint);

	}

}
