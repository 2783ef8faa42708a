package io.dcloud.common.DHInterface;

import android.content.Context;
import android.content.Intent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;

/*
 * Stand-in for the DCloud HTML5+ engine's StandardFeature (not the vendor's code): the base of a
 * plug-in. The host calls a plug-in method by name, public void <action>(IWebview, JSONArray args)
 * with args[0] the page's callback id, through exec(); each plug-in class is created once, with
 * mApplicationContext set. A plug-in registered for onActivityResult gets the host activity's
 * results through dispatchActivityResult().
 */
public class StandardFeature {

	private static final Map<String, StandardFeature> sFeatures = new HashMap<String, StandardFeature>();
	private static final Map<StandardFeature, IWebview> sResultListeners = new LinkedHashMap<StandardFeature, IWebview>();

	protected Context mApplicationContext;

	public void registerSysEvent(IWebview webview, ISysEventListener.SysEventType type) {
		sResultListeners.put(this, webview);
	}

	public void unregisterSysEvent(IWebview webview, ISysEventListener.SysEventType type) {
		sResultListeners.remove(this);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/** Host side: calls <action>(webview, args) of the plug-in class; false if there is none. */
	public static boolean exec(IWebview webview, String feature, String action, JSONArray args) {
		StandardFeature plugin = sFeatures.get(feature);
		Method method;
		try {
			if (plugin == null) {
				plugin = (StandardFeature) Class.forName(feature).getConstructor().newInstance();
				plugin.mApplicationContext = webview.getContext().getApplicationContext();
				sFeatures.put(feature, plugin);
			}
			method = plugin.getClass().getMethod(action, IWebview.class, JSONArray.class);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		try {
			method.invoke(plugin, webview, args);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e.getCause());
		}
		return true;
	}

	/** Host side: hands the activity result to the plug-ins registered for this page. */
	public static void dispatchActivityResult(IWebview webview, int requestCode, int resultCode, Intent data) {
		for (Map.Entry<StandardFeature, IWebview> entry : new ArrayList<Map.Entry<StandardFeature, IWebview>>(sResultListeners.entrySet())) {
			if (entry.getValue() == webview) {
				entry.getKey().onActivityResult(requestCode, resultCode, data);
			}
		}
	}
}
