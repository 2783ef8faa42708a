package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Context;
import android.content.Intent;

import com.uzmap.pkg.uzcore.UZWebView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/*
 * Stand-in for the APICloud engine's UZModule (not the vendor's code): a native module the H5 page
 * calls. It keeps the context of its UZWebView; a host call reaches the public method
 * jsmethod_<name>(UZModuleContext). Activity results come back through onActivityResult, and
 * onClean runs when the window is destroyed.
 */
public class UZModule {

	protected Context mContext;
	private final UZWebView mWebView;

	public UZModule(UZWebView webView) {
		mWebView = webView;
		mContext = webView != null ? webView.getContext() : null;
	}

	public Context getContext() {
		return mContext;
	}

	public void startActivityForResult(Intent intent, int requestCode) {
		mWebView.startActivityForResult(this, intent, requestCode);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	protected void onClean() {
	}

	/** Host side: calls jsmethod_<name>; false if the module has no such method. */
	public final boolean callJsMethod(String name, UZModuleContext moduleContext) {
		Method method;
		try {
			method = getClass().getMethod("jsmethod_" + name, UZModuleContext.class);
		} catch (NoSuchMethodException e) {
			return false;
		}
		try {
			method.invoke(this, moduleContext);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e.getCause());
		}
		return true;
	}

	/** Host side: the window is going away. */
	public final void clean() {
		onClean();
	}
}
