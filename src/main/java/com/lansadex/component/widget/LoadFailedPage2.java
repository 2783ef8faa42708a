/*
 * Inflates a reload area, a no-data text and a refresh button into this LinearLayout. Callers show
 * the failure or empty state by setting each area's visibility separately, and attach the retry
 * action with setButton. The two visibility setters are independent, so showing one does not hide
 * the other.
 */
package com.lansadex.component.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lansadex.spmcard.R;

public class LoadFailedPage2 extends LinearLayout {
	
	/**
	 * Held as plain Views because only their visibility is changed.
	 */
	private View reloadView;
	private View noDataView;
	private Button refreshButton;

	public LoadFailedPage2(Context context) {
		super(context);
		inflateViews(context);
	}
	
	public LoadFailedPage2(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateViews(context);
	}
	
	
	public void setReloadViewVisibility(int visibility){
		reloadView.setVisibility(visibility);
	}
	
	public void setNodataViewVisibility(int visibility){
		noDataView.setVisibility(visibility);
	}
	
	
	public void setButton(OnClickListener listener){
		refreshButton.setOnClickListener(listener);
	}
	
	
	private void inflateViews(Context context){
		LayoutInflater inflater = LayoutInflater.from(context);
		View root = inflater.inflate(R.layout.load_failed_page2, this, true);
		reloadView = root.findViewById(R.id.reload_area);
		noDataView = root.findViewById(R.id.no_data_txt);
		// The cast requires refresh_btn to be a Button in the layout.
		refreshButton = (Button) root.findViewById(R.id.refresh_btn);
	}



}
