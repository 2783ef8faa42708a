/*
 * Hosts the native game on top of the Cocos2d-x activity. onCreate registers this activity with
 * TTLGame and reads the launch extras. It then pushes the screen size, debug flag, search path,
 * game name and URL-encoded launch parameter to the native side through TTLAppNative. The static
 * sAppActivity is the state that the static helpers share: startWebView moves play to the web
 * activity, ends the native engine and clears that reference. After that, toastDisplay and
 * switchToRecommendActivity do nothing.
 */
package com.rendania.engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.Toast;

import com.rendania.engine.core._log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * 游戏Activity界面
 */

public class TTLAppActivity extends Cocos2dxActivity {
	public static Activity sAppActivity = null;
	private static FrameLayout sWebFrameLayout = null;
	private static LinearLayout sLinearLayout = null;
	
	
    @Override    
    protected void onCreate(Bundle savedInstanceState) {
    	// The flag is read from the TTLGame singleton, so TTLGame.setDebugEnabled has to be called
    	// before this activity is launched for it to apply here and on the native side.
    	setDebugEnabled(TTLGame.getInstance().isDebugEnabled());
        super.onCreate(savedInstanceState);

        // 1）获取窗口管理
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {	
        	 // Passes the display's full size in pixels to the native side; when no window manager
        	 // is returned, no size is passed.
        	 TTLAppNative.setScreenSize(windowManager.getDefaultDisplay().getWidth(), windowManager.getDefaultDisplay().getHeight());
        }
        
        TTLAppNative.setDebugEnabled(TTLGame.getInstance().isDebugEnabled());

        // Every static helper below acts on this reference until startWebView sets it back to
        // null.
        sAppActivity = this;
        TableRow.LayoutParams layoutParamsFF = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
        
        // From now on TTLGame's context is this activity, so TTLAnalytics.init without a context
        // and TTLGame.getMainActivity use it.
        TTLGame.getInstance().setMainActivity(this);
        
        //*** H5 LAYOUT ***//
        sWebFrameLayout =new FrameLayout(this);
        // Adds a full-window frame over the content the base activity has already set.
        addContentView(sWebFrameLayout, layoutParamsFF);
        
        // TTLGame._startAppActivity puts the extras "name" and "userParamInput" that are read
        // here.
        Bundle bundle = getIntent().getExtras();
        sGameName = bundle.getString("name");
        sGamePath = bundle.getString("path");
        sAppParams = bundle.getString("userParamInput");
		_log.d("game name = " + sGameName);
		_log.d("game path = " + sGamePath);
		_log.d("app params = " + sAppParams);
		TTLAppNative.addSearchPath("ttl");
		TTLAppNative.setGameName(sGameName);
		try {
			// An empty or missing parameter becomes the quoted literal "null" before encoding, so
			// the native side receives %22null%22 rather than an empty string.
			TTLAppNative.setParamFromTTQAPP(URLEncoder.encode(_genAppParam(sAppParams), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        
		_log.d("[ttlAppActivity] onCreate---<");
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	_log.d("---->TTLAppActivity finish");
    	finish();
    	_log.d("----<TTLAppActivity finish");
    }
    
    
    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
    	Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
    	// Requests an RGB565 colour buffer with no alpha, a 16-bit depth buffer and an 8-bit
    	// stencil buffer.
    	glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
    	return glSurfaceView;
    }
    
    /**
     * Returns the input unchanged unless it is null or empty.
     */
    private String _genAppParam(String userParamInput2) {
    	return (userParamInput2 == null || userParamInput2.isEmpty()) ? "\"null\"" : userParamInput2;
	}

	
	/**
	 * 重新进入web 游戏
	 */
	public static void startWebView(String h5Url) {
		_log.d("------------->[ttlAppActivity] start web view");
		// Does nothing once the reference has been cleared, so a second call cannot start a second
		// web activity.
		if (sAppActivity != null) {
			Intent intent = new Intent(sAppActivity, TTLWebViewActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("gameH5URL", h5Url);
			intent.putExtras(bundle);
			
			sAppActivity.startActivity(intent);
			// The native engine is ended only after the web activity has been started, and the
			// reference is then cleared.
			TTLAppNative.end();
			sAppActivity = null;
		}	
		_log.d("-------------<[ttlAppActivity] start web view");
	}

	/**
	 * 使用toast在屏幕中显示
	 */
	public static void toastDisplay(final String msg) {
		if (sAppActivity != null) {
			// Shown on the UI thread, so the calling thread needs no Looper and is not held.
			final Activity activity = sAppActivity;
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Any exception from building or showing the toast is printed and dropped, so
					// the UI thread keeps running.
					try {
						_log.d("------------->[ttlAppActivity] toast make " + msg);
						Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
						_log.d("-------------<[ttlAppActivity] toast make " + msg);
					}
					catch(Exception e){
						e.printStackTrace();
					}
				}
			});
		}
	}
	
    /**
     * 回到推荐活动
     */
    public static void switchToRecommendActivity() {
    	_log.d("------------->[ttlAppActivity] switch to recommend activity");
    	if (sAppActivity != null) {
    		TTLGame.getInstance().switchToRecommendActivity(sAppActivity);
    	}
    	_log.d("-------------<[ttlAppActivity] switch to recommend activity");
    }
    
    /**
     * These are static, so they keep the values from the most recent onCreate.
     */
    private static String sAppParams = null;
    private static String sGameName = null;
    private static String sGamePath = null;
}
