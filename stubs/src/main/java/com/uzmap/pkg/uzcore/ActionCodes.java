package com.uzmap.pkg.uzcore;

/*
 * Stand-in for the APICloud engine's table of native event actions (not the vendor's code). The
 * stand-in host defines no native actions, so every name is unknown (-1).
 */
public class ActionCodes {

	public static int fromName(String name) {
		return -1;
	}
}
