/*
 * Sends engine log messages to Android's Log under one shared tag. Info, verbose and debug lines
 * are written only while the game instance reports debug enabled, and that flag is checked on
 * every call; warnings and errors are always written.
 */
package com.rendania.engine.core;

import android.util.Log;

import com.rendania.engine.TTLGame;

public class _log {
	
	private static final String TAG = "ttl_game";

    public static void i(String message) {
    	if(TTLGame.getInstance().isDebugEnabled())
    		Log.i(TAG, message);
    }
    
    public static void v(String message) {
    	if(TTLGame.getInstance().isDebugEnabled())
    		Log.v(TAG, message);
    }
    
    public static void d(String message) {
    	if(TTLGame.getInstance().isDebugEnabled())
    		Log.d(TAG, message);
    }
    
    public static void w(String message) {
    	Log.w(TAG,  message);
    }
    
    public static void e(String message) {
    	Log.e(TAG, message);
    }

}
