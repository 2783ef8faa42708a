/*
 * Year picker dialog over a NumberPicker whose entries come from the Plant_Years array,
 * preselected from the user's stored plant year. Confirm reports the chosen index and its label to
 * the registered listener. Both buttons close the dialog first.
 */
package com.lansadex.spmcard.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.lansadex.spmcard.R;
import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.util.CommonUtils;

public class PlantYearDialog extends Dialog implements android.view.View.OnClickListener{

	private NumberPicker picker;
	private PlantYearSelectListener listener;

	public PlantYearDialog(Context context, int theme) {
		super(context, theme);
		initView(context);
	}
	
	public void setOnYearSelectedListener(PlantYearSelectListener listener){
		this.listener = listener;
	}

	private void initView(Context context) {
		setCanceledOnTouchOutside(true);
		setCancelable(true);
		
		setContentView(R.layout.update_plant_years);
		picker = (NumberPicker) findViewById(R.id.picker);
		findViewById(R.id.cancel).setOnClickListener(this);
		findViewById(R.id.confirm).setOnClickListener(this);
		String[] years = getContext().getResources().getStringArray(R.array.Plant_Years);
		picker.setDisplayedValues(years);
		picker.setValue(0);
		picker.setMaxValue(years.length-1);
		// The stored value is treated as one-based. With 5 entries, "3" selects index 2, anything
		// above 4 clamps to index 4, and 0 or below keeps index 0.
		int idx = CommonUtils.parseInt(SpmCardApplication.getInstance().getUserInfo().getPlantyear());
		if(idx>years.length-1){
			picker.setValue(years.length-1);
		}else if(idx>0){
			picker.setValue(idx-1);
		}
	}

	@Override
	public void onClick(View v) {
		dismiss();
		switch (v.getId()) {
			case R.id.confirm:
				if(listener!=null){
					int value = picker.getValue();
					// Sends the zero-based index with its displayed string; for example, value 2
					// gives years[2].
					listener.onYearSelected(value, picker.getDisplayedValues()[value]);
				}
				break;
			case R.id.cancel:
				break;
		}
	}
}
