package com.uzmap.pkg.uzcore.uzmodule;

/*
 * Stand-in for the APICloud engine's ModuleInfo (not the vendor's code): what a report names about
 * the module that sends it.
 */
public interface ModuleInfo {

	String getInSecure();
}
