/*
 * Hosts a service-station detail page and runs three native helpers it can ask for: toggling the
 * soft keyboard, injecting a touch at page-given coordinates, and opening an image browser with
 * image data from "extra". Each request's context is stored, so the keyboard toggle and returned
 * child screens answer the most recent call. The keyboard and touch work is posted with
 * runOnUiThread before it touches system services or views.
 */
package com.lansadex.apicloud.module;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import com.lansadex.spmcard.activity.ServerStationImageBrowserActivity;
import com.uzmap.pkg.openapi.WebViewProvider;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerStationDetailModule extends BaseModule {
	
	UZModuleContext mUZModuleContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes this screen at once instead of letting the page handle it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	@Override
	protected boolean onHtml5AccessRequest(WebViewProvider provider,
			UZModuleContext moduleContext) {
		// Kept so that later replies, such as the keyboard toggle's and onActivityResult's, go to
		// the latest request.
		mUZModuleContext = moduleContext;
		String operName = moduleContext.optString("name");
		if ("toggleSoftInput".equals(operName)) {
			toggleSoftInput();
		} else if ("dispatchTouchEvent".equals(operName)) {
			dispatchTouchEvent(moduleContext);
		} else if ("showDetailImages".equals(operName)) {
			Intent intent = new Intent(this, ServerStationImageBrowserActivity.class);
			intent.putExtra("image_info", moduleContext.optString("extra"));
			startActivity(intent);
			// Zero animation resources make the image browser appear with no transition.
			overridePendingTransition(0, 0);
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		JSONObject ret = new JSONObject();
		try {
			ret.put("msg", "回调成功!");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		if (mUZModuleContext != null) {
			mUZModuleContext.success(ret, true);
		} else {
			sendEventToHtml5("onActivityResult", ret);
		}
	}
	
	private void toggleSoftInput(){
		runOnUiThread(new Runnable() {
		    @Override
		    public void run() {
		    	InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		    	// With flags 0 and HIDE_NOT_ALWAYS, this shows the keyboard if it is hidden and
		    	// hides it if it is shown, unless it was forced open.
		    	imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		    	JSONObject ret = new JSONObject();
		    	try {
		    		ret.put("code","0000");
		    		ret.put("msg","输入法调用成功");
		    	} catch (JSONException e1) {
		    		e1.printStackTrace();
		    	}
		    	// Replies with code "0000" to whichever context was stored last, which is the
		    	// toggle request unless another request arrived first.
		    	if(mUZModuleContext != null){
		    		mUZModuleContext.success(ret,true);
		    	}
		    }
		});
	}
	
	private void dispatchTouchEvent(final UZModuleContext context){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				long downTime = SystemClock.uptimeMillis();
                JSONObject jo=context.optJSONObject("extra");
                // "x" and "y" must be numeric strings; for example "120" and "48.5" give a down
                // event at (120.0, 48.5). A missing "extra" or a non-numeric value throws inside
                // this runnable.
                float x = Float.valueOf(jo.optString("x"));
                float y = Float.valueOf(jo.optString("y"));
                // Dispatch touch event to view
                MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(),
                		MotionEvent.ACTION_DOWN, x, y, 0);
                // This calls the activity's MotionEvent overload, not this helper, so a single
                // ACTION_DOWN with meta state 0 goes into the view hierarchy.
                dispatchTouchEvent(event);
            }
		});
	}
}
