package com.uzmap.pkg.uzcore.uzmodule.internalmodule;

/*
 * Stand-in for the APICloud engine's constant table (not the vendor's code): maps the page's
 * animation names to the engine's numbers. The stand-in host has no animator and no table, so
 * every name gives the caller's default.
 */
public class UZConstant {

	public static int mapInt(String name, int defaultValue) {
		return defaultValue;
	}
}
