/*
 * Hands layout and lifecycle work to a SlidingDelegate created in onCreate. Content views go to
 * the activity and then to the delegate as the above view, while behind views go only to the
 * delegate. findViewById and onKeyUp try one side first, then the other.
 */
package com.lansadex.component.widget.slidemenu.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

public class SlidingActivity extends Activity {

	private SlidingDelegate delegate;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must exist before any setContentView call, because that override forwards to the
		// delegate and would fail on a null one.
		delegate = new SlidingDelegate(this);
		delegate.onCreate(savedInstanceState);
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		delegate.onPostCreate(savedInstanceState);
	}

	@Override
	public View findViewById(int id) {
		View v = super.findViewById(id);
		if (v != null)
			return v;
		return delegate.findViewById(id);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		delegate.onSaveInstanceState(outState);
	}

	@Override
	public void setContentView(int id) {
		// Inflating with a null root drops the layout's own root params. The view is then sized by
		// -1 by -1 params, the framework's MATCH_PARENT.
		setContentView(getLayoutInflater().inflate(id, null));
	}

	@Override
	public void setContentView(View v) {
		setContentView(v, new ViewGroup.LayoutParams(-1, -1));
	}

	@Override
	public void setContentView(View v, ViewGroup.LayoutParams params) {
		super.setContentView(v, params);
		delegate.setAboveContentView(v, params);
	}

	public void setBehindContentView(View v) {
		setBehindContentView(v, new ViewGroup.LayoutParams(-1, -1));
	}

	public void setBehindContentView(View v, ViewGroup.LayoutParams params) {
		delegate.setBehindContentView(v, params);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean b = delegate.onKeyUp(keyCode, event);
		if (b)
			return b;
		return super.onKeyUp(keyCode, event);
	}
}
