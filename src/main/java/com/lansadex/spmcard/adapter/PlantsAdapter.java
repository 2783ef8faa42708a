/*
 * Lists plants with a checkbox each and tracks which are selected in a separate list. That list is
 * checked with List.contains, which compares by equals, and getView ticks a row's box whenever its
 * plant is found there. selectPlant and deselectPlant change the selection by position but do not
 * refresh, so a box changes only when its row is next bound.
 */
package com.lansadex.spmcard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lansadex.spmcard.R;
import com.lansadex.spmcard.core.model.PlantsInfo;

import java.util.ArrayList;
import java.util.List;

public class PlantsAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<PlantsInfo> plantsList = new ArrayList<PlantsInfo>();
	private List<PlantsInfo> selectedList = new ArrayList<PlantsInfo>();

	public PlantsAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Stores the given list itself; null is allowed and counts as zero rows.
	 */
	public void setPlants(List<PlantsInfo> plants) {
		this.plantsList = plants;
		notifyDataSetChanged();
	}

	/**
	 * Adds the plant only if no equal one is selected, so selecting twice keeps one entry.
	 */
	public void selectPlant(int position) {
		PlantsInfo plant = plantsList.get(position);
		if (!selectedList.contains(plant)) {
			selectedList.add(plant);
		}
	}

	/**
	 * Removes only the first equal entry, which is the only one selectPlant allows.
	 */
	public void deselectPlant(int position) {
		PlantsInfo plant = plantsList.get(position);
		if (selectedList.contains(plant)) {
			selectedList.remove(plant);
		}
	}

	/**
	 * Null is ignored and the current selection kept; otherwise the caller's own list becomes the
	 * selection and is shared with the caller.
	 */
	public void setSelectedPlants(List<PlantsInfo> plants) {
		if (plants != null) {
			this.selectedList = plants;
		}
	}

	/**
	 * Returns the live selection list, not a copy.
	 */
	public List<PlantsInfo> getSelectedPlants() {
		return this.selectedList;
	}

	@Override
	public int getCount() {
		return plantsList == null ? 0 : plantsList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return getPlant(arg0);
	}

	public PlantsInfo getPlant(int position) {
		return plantsList.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PlantsViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.plants_list_item, null);

			viewHolder = new PlantsViewHolder();
			viewHolder.checkBox = (CheckBox) convertView
					.findViewById(R.id.plants_check_box);
			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.plants_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (PlantsViewHolder) convertView.getTag();
		}

		PlantsInfo plant = getPlant(position);
		// Both outcomes set the checkbox, so a recycled row never keeps the previous plant's tick.
		if (selectedList.contains(plant)) {
			viewHolder.checkBox.setChecked(true);
		} else {
			viewHolder.checkBox.setChecked(false);
		}
		viewHolder.nameView.setText(plantsList.get(position).getName());
		return convertView;
	}
}
