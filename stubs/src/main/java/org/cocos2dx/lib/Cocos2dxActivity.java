package org.cocos2dx.lib;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import java.io.File;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/*
 * Stand-in for cocos2d-x's Cocos2dxActivity (not the engine's code). onCreate loads the game's
 * native engine library (libcocos2djs: from the app's libraries, else the downloaded
 * files/ttl/libs/libcocos2djs.so) and shows the view onCreateView() makes in a FrameLayout. The
 * engine's renderer lives in that native library; the Java side here only clears the surface.
 */
public class Cocos2dxActivity extends Activity {

	private static final String TAG = "Cocos2dxActivity";
	private boolean mDebugEnabled;

	protected void setDebugEnabled(boolean enabled) {
		mDebugEnabled = enabled;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadEngineLibrary();
		FrameLayout frameLayout = new FrameLayout(this);
		Cocos2dxGLSurfaceView view = onCreateView();
		// Real cocos2d-x installs Cocos2dxRenderer, which calls the native engine every frame;
		// this renderer never calls native code, so every frame shows only the cleared colour.
		view.setRenderer(new GLSurfaceView.Renderer() {
			@Override
			public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			}

			@Override
			public void onSurfaceChanged(GL10 gl, int width, int height) {
				gl.glViewport(0, 0, width, height);
			}

			@Override
			public void onDrawFrame(GL10 gl) {
				gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
			}
		});
		frameLayout.addView(view);
		setContentView(frameLayout);
	}

	public Cocos2dxGLSurfaceView onCreateView() {
		return new Cocos2dxGLSurfaceView(this);
	}

	private void loadEngineLibrary() {
		try {
			System.loadLibrary("cocos2djs");
			return;
		} catch (UnsatisfiedLinkError e) {
			if (mDebugEnabled) {
				Log.d(TAG, "no bundled libcocos2djs: " + e.getMessage());
			}
		}
		File file = new File(getFilesDir(), "ttl/libs/libcocos2djs.so");
		try {
			System.load(file.getAbsolutePath());
		} catch (UnsatisfiedLinkError e) {
			Log.e(TAG, "cannot load " + file + ": " + e.getMessage());
		}
	}
}
