/*
 * A GridView that combines header views with the caller's adapter through a HeaderGridAdapter and
 * measures itself at its full content height. Headers are collected by addHeaderView; setAdapter
 * wraps the adapter together with that list only when headers exist. The column count is pushed
 * into the wrapper in setAdapter and again after every measure. Click and long-click listeners are
 * stored on the view, while the grid itself receives a single shared ItemClickHandler; a
 * HeaderScrollListener is installed at construction.
 */
package com.lansadex.component.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class HeaderGridView extends GridView {
	
	/**
	 * Filled in insertion order by addHeaderView and passed to each new HeaderGridAdapter.
	 */
	private ArrayList<HeaderInfo> headerInfos = new ArrayList<HeaderInfo>();
	/**
	 * The caller's adapter; getAdapter can return the wrapper, so getHeadGridViewAdapter hands
	 * back this one.
	 */
	private ListAdapter originalAdapter;
	private AbsListView.OnScrollListener scrollListener;
	private ItemClickHandler   clickHandler;
	/**
	 * Kept here because the grid itself only ever receives the shared ItemClickHandler.
	 */
	AdapterView.OnItemClickListener itemClickListener;
	AdapterView.OnItemLongClickListener itemLongClickListener;
	
	public HeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Installed in both constructors; setOnScrollListener is not overridden, so a later
		// outside call replaces it.
		scrollListener = new HeaderScrollListener(this);
		setupScrollListener();
	}
	
	public HeaderGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scrollListener = new HeaderScrollListener(this);
		setupScrollListener();
	}

	
	private void setupScrollListener(){
		setOnScrollListener(scrollListener);
	}
	
	@Override
	public void setClipChildren(boolean clipChildren) {
		// ignored; use setClipChildrenSupper to change clipping
	}
	
	/**
	 * super bypasses the no-op override above.
	 */
	public void setClipChildrenSupper(boolean clipChildren){
		super.setClipChildren(clipChildren);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    // AT_MOST with a huge size lets the grid take its full content height; the shift by 2
	    // keeps the size within the 30 bits a MeasureSpec holds.
	    int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
	    super.onMeasure(widthMeasureSpec, expandSpec);
	    
	    ListAdapter adapter = getAdapter();
	    // The column count can settle only during measure, for example with auto_fit, so the
	    // wrapper is updated after every measure.
	    if(adapter != null && adapter instanceof HeaderGridAdapter){
    		((HeaderGridAdapter) adapter).setNumColumns( getNumColumns());
	    }
	    
	}
	
	public int getHeaderViewCount(){
		return headerInfos.size();
	}

	/**
	 * 加一个头部，占一整行；须在setAdapter之前调用
	 */
	public void addHeaderView(View v, Object data, boolean isSelectable){
		HeaderInfo info = new HeaderInfo();
		info.view = v;
		info.data = data;
		info.isSelectable = isSelectable;
		headerInfos.add(info);
	}
	
	@Override
	public void setAdapter(ListAdapter adapter) {
        originalAdapter = adapter;
        // Without headers, the adapter is passed through unwrapped.
        if(headerInfos.size() > 0){
        	HeaderGridAdapter awa = new HeaderGridAdapter(headerInfos, adapter);
        	int numColumns = getNumColumns();
			// A count of 1 or less, as before the first measure, is not pushed here; onMeasure
			// supplies the count later.
			if(numColumns > 1){
				awa.setNumColumns(numColumns);
			}
            super.setAdapter(awa);
        }else{
        	super.setAdapter(adapter);
        }
	}
	
	public ListAdapter getHeadGridViewAdapter(){
		return originalAdapter;
	}
	
	@SuppressLint("NewApi")
	@Override
	public int getNumColumns() {
		int numColumns = 1;
		
		// GridView exposes getNumColumns from API 11; older versions read the private mNumColumns
		// by reflection, and any failure leaves the default of 1.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			numColumns = super.getNumColumns();
		}else{
			try {
				Field field = this.getClass().getSuperclass().getDeclaredField("mNumColumns");
				field.setAccessible(true);
				numColumns = field.getInt(this);
			} catch (Exception e) {
			}
		}
		
		return numColumns;
	}
	
	@Override
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		// The grid always gets the same handler, and the caller's listener is kept in
		// itemClickListener.
		itemClickListener = listener;
		super.setOnItemClickListener(getItemClickHandler());
	}
	
	@Override
	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
		itemLongClickListener = listener;
		super.setOnItemLongClickListener(getItemClickHandler());
	}
	
	/**
	 * Created lazily and shared by the click and long-click registrations.
	 */
	private ItemClickHandler getItemClickHandler(){
		if(clickHandler == null){
			clickHandler = new ItemClickHandler(this);
		}
		return clickHandler;
	}
	

}
