package com.rendania.engine;

/**
 * JNI bindings. Every call throws UnsatisfiedLinkError unless the native library that implements
 * them has been loaded.
 */
public class TTLAppNative {
	/**
	 * setting the appActivity screen size
	 */
	public static native void setScreenSize(int width, int height);
	/**
	 * adding the search path from appActivity
	 */
	public static native void addSearchPathToFront(String path);
	/**
	 * Appends the path; addSearchPathToFront is the call that gives a path priority.
	 */
	public static native void addSearchPath(String path);
	/**
	 * ending the appActivity, release the resources of appActivity
	 */
	public static native void end();
	/**
	 * set debug output
	 */
	public static native void setDebugEnabled(boolean status);
	/**
	 * set app param from TTQApp
	 */
	public static native void setParamFromTTQAPP(String param);
	
	public static native void setGameName(String gamename);
}
