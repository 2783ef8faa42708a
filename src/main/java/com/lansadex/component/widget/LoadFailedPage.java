/*
 * Inflates an icon, a message and a refresh button into this LinearLayout and exposes a setter for
 * each. The setters do not check for null, so the layout must contain all three ids.
 */
package com.lansadex.component.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansadex.spmcard.R;

/**
 * 加载失败页面
 *
 */
public class LoadFailedPage extends LinearLayout {
	
	private ImageView iconView;
	private TextView msgView;
	private Button refreshButton;

	public LoadFailedPage(Context context) {
		super(context);
		inflateViews(context);
	}
	
	public LoadFailedPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateViews(context);
	}
	
	public void setMsgView(int stringId){
		msgView.setText(stringId);
	}
	
	public void setIcon(int iconResId){
		iconView.setImageResource(iconResId);
	}
	
	/**
	 * Sets the label, listener and background in one call; stringId is a string resource and resId
	 * a drawable resource.
	 */
	public void configureButton(int stringId, int resId, OnClickListener l){
		refreshButton.setText(stringId);
		refreshButton.setOnClickListener(l);
		refreshButton.setBackgroundResource(resId);
	}
	
	/**
	 * Replaces only the listener, leaving text and background as the layout or an earlier
	 * configureButton set them.
	 */
	public void setButton(OnClickListener listener){
		refreshButton.setOnClickListener(listener);
	}
	
	/**
	 * Takes View.VISIBLE, INVISIBLE or GONE.
	 */
	public void setRefreshBtnVisibility(int visibility){
		refreshButton.setVisibility(visibility);
	}
	
	private void inflateViews(Context context){
		LayoutInflater inflater = LayoutInflater.from(context);
		View root = inflater.inflate(R.layout.load_failed_page, this, true);
		iconView = (ImageView) root.findViewById(R.id.icon);
		msgView = (TextView) root.findViewById(R.id.msg);
		refreshButton = (Button) root.findViewById(R.id.refresh_btn);
	}



}
