package io.dcloud.common.DHInterface;

/*
 * Stand-in for the DCloud HTML5+ engine's IFeature (not the vendor's code): a feature with a
 * synchronous call; execute returns the JS text the page gets back.
 */
public interface IFeature {

	void init(AbsMgr mgr, String name);

	String execute(IWebview webview, String action, String[] args);

	void dispose(String name);
}
