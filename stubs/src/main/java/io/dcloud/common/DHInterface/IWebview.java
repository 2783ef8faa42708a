package io.dcloud.common.DHInterface;

import android.app.Activity;
import android.content.Context;

/*
 * Stand-in for the DCloud HTML5+ engine's IWebview (not the vendor's code): the page a plug-in
 * call came from, with its host activity. evalJS runs script in that page.
 */
public interface IWebview {

	Activity getActivity();

	Context getContext();

	void evalJS(String script);
}
