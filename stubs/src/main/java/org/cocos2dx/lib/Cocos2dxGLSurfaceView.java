package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

/*
 * Stand-in for cocos2d-x's Cocos2dxGLSurfaceView (not the engine's code): the game's GL surface.
 * It sets no renderer, so the game can still choose its EGL config; Cocos2dxActivity sets one.
 */
public class Cocos2dxGLSurfaceView extends GLSurfaceView {

	/**
	 * Unlike cocos2d-x, this constructor only calls super and does no further view setup.
	 */
	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
	}
}
