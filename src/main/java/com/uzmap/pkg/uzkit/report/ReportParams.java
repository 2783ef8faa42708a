/*
 * Plain holder for report settings and the module they concern; toString prints version, silent
 * and url only, leaving out title and module.
 */
package com.uzmap.pkg.uzkit.report;

import com.uzmap.pkg.uzcore.uzmodule.ModuleInfo;

public class ReportParams {

	public int version;
	public boolean silent;
	public String title;
	public String url;

	public ModuleInfo module;

	public ReportParams(final ModuleInfo module) {
		super();
		this.module = module;
	}

	@Override
	public String toString() {
		StringBuilder s = new StringBuilder();
		s.append("version: ").append(version).append("\n").append("silent: ")
				.append(silent).append("\n").append("url: ").append(url);
		return s.toString();
	}
}
