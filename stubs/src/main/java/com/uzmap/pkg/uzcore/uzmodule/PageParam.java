package com.uzmap.pkg.uzcore.uzmodule;

/*
 * Stand-in for the APICloud engine's PageParam (not the vendor's code): the page parameter text
 * handed to a window.
 */
public class PageParam {

	public final String value;

	public PageParam(String value) {
		this.value = value;
	}
}
