/*
 * A RelativeLayout that shows a label and a value inflated from a layout, with null-guarded
 * setters for their text and colours. As a touch listener, it tints the inflated root with a
 * colour resource on press and clears the tint on release, cancel or outside touches. It then
 * passes the event to this view's own onTouchEvent.
 */
package com.lansadex.component.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansadex.spmcard.R;

public class IntegralView extends RelativeLayout implements View.OnTouchListener {

	/**
	 * inflate attaches to this view and returns it, so rootView is the component itself and the
	 * press tint colours all of it.
	 */
	private View rootView;
	private TextView labelView;
	private TextView valueView;

	public IntegralView(Context context) {
		super(context);
		inflateViews(context);
	}

	public IntegralView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateViews(context);
	}
	
	public void setValue(String rewardStr) {
		if (valueView != null) {
			valueView.setText(rewardStr);
		}
	}
	
	public void setValue(int rewardId) {
		if (valueView != null) {
			valueView.setText(rewardId);
		}
	}
	
	public void setLabel(String labelStr) {
		if (labelView != null) {
			labelView.setText(labelStr);
		}
	}
	
	public void setLabel(int labelId) {
		if (labelView != null) {
			labelView.setText(labelId);
		}
	}
	
	public void setLabelTextColor(int color){
		if(labelView != null){
			labelView.setTextColor(color);
		}
	}
	
	public void setValueTextColor(int color){
		if(valueView != null){
			valueView.setTextColor(color);
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			getResources().getColor(R.color.integral_pressed_color);
			int color = getResources().getColor(R.color.integral_bg);
			rootView.setBackgroundColor(color);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
			// 0 is fully transparent, which removes the press tint.
			rootView.setBackgroundColor(0);
		default:
			break;
		}
		// This view's onTouchEvent decides whether the listener consumes the event; v is not
		// consulted.
		return super.onTouchEvent(event);
	}

	private void inflateViews(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		rootView = inflater.inflate(R.layout.integral_view, this, true);
		labelView = (TextView) rootView.findViewById(R.id.label);
		valueView = (TextView) rootView.findViewById(R.id.value);
	}

}
