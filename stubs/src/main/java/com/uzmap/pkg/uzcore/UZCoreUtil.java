package com.uzmap.pkg.uzcore;

import android.content.res.Resources;

/*
 * Stand-in for the APICloud engine's UZCoreUtil helpers (not the vendor's code): CSS time text to
 * a number, dp to pixels.
 */
public class UZCoreUtil {

	/** "250ms" -> 250, "0.25s" -> 0.25, "0.25" -> 0.25; empty or bad text -> 0. */
	public static double parseCssTime(String time) {
		if (time == null) {
			return 0;
		}
		String t = time.trim();
		if (t.endsWith("ms")) {
			t = t.substring(0, t.length() - 2);
		} else if (t.endsWith("s")) {
			t = t.substring(0, t.length() - 1);
		}
		try {
			return Double.parseDouble(t);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static int dipToPix(int dip) {
		return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}
}
