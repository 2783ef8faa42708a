/*
 * Extends CommonModel with a list of PlantsInfo entries held in plants, which is null until set.
 */
package com.lansadex.spmcard.core.model;

import java.util.List;

public class PlantListInfo extends CommonModel {
	private List<PlantsInfo> plants;

	public List<PlantsInfo> getPlants() {
		return plants;
	}

	public void setPlants(List<PlantsInfo> plants) {
		this.plants = plants;
	}
	
	
}
