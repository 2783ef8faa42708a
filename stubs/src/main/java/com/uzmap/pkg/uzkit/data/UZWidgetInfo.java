package com.uzmap.pkg.uzkit.data;

/*
 * Stand-in for the APICloud engine's widget description (not the vendor's code); the stand-in host
 * keeps none.
 */
public class UZWidgetInfo {
}
