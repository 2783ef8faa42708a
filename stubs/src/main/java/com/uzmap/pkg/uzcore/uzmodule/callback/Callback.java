package com.uzmap.pkg.uzcore.uzmodule.callback;

import org.json.JSONObject;

/*
 * Stand-in for the APICloud engine's module callback interface (not the vendor's code): a result
 * stream to the page; interrupt ends it.
 */
public interface Callback {

	void success(JSONObject ret, boolean delete);

	void interrupt();
}
