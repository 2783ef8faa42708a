/*
 * Crop record holding just a name, which alone decides equality and hashing.
 */
package com.lansadex.spmcard.core.model;

/**
 * 作物。按名称判等。
 */
public class PlantsInfo {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof PlantsInfo)) {
			return false;
		}
		String other = ((PlantsInfo) o).name;
		// Two null names compare equal, which matches hashCode returning 0 for null.
		return name == null ? other == null : name.equals(other);
	}

	@Override
	public int hashCode() {
		return name == null ? 0 : name.hashCode();
	}
}
