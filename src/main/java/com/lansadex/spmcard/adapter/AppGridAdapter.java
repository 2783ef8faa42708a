/*
 * Grid adapter that shows one centred TextView with the app's name per cell, using a list replaced
 * as a whole by setApps. The resume, pause and destroy hooks have empty bodies.
 */
package com.lansadex.spmcard.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lansadex.spmcard.core.model.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页应用格子：每格显示应用名称。AppInfo不带图标，所以没有图片要加载，
 * resume/pause/destroy随页面生命周期调用，无事可做。
 */
public class AppGridAdapter extends BaseAdapter {

	private final Context context;
	/**
	 * Never null: it starts empty, and setApps replaces null with a new empty list, so getCount is
	 * safe to call at any time.
	 */
	private List<AppInfo> apps = new ArrayList<AppInfo>();

	public AppGridAdapter(Context context) {
		this.context = context;
	}

	/**
	 * @param isUpdated 列表来自服务器（而非本地缓存）；两种情况都整体替换
	 */
	public void setApps(List<AppInfo> apps, boolean isUpdated) {
		// The given list is kept by reference, not copied, so changes made to it by the caller
		// show up after the next notify.
		this.apps = apps == null ? new ArrayList<AppInfo>() : apps;
		notifyDataSetChanged();
	}

	public AppInfo getApp(int position) {
		return apps.get(position);
	}

	public void resume() {
	}

	public void pause() {
	}

	public void destroy() {
	}

	@Override
	public int getCount() {
		return apps.size();
	}

	@Override
	public Object getItem(int position) {
		return getApp(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids are stable only while the list is not replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Cells are always created here as TextViews, so a recycled convertView can be cast and
		// reused.
		TextView nameView = (TextView) convertView;
		if (nameView == null) {
			nameView = new TextView(context);
			nameView.setGravity(Gravity.CENTER);
			// 16 dp of vertical padding is converted to pixels: at density 2.0 that is 32 px on
			// the top and bottom.
			int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
			nameView.setPadding(0, padding, 0, padding);
			nameView.setTextColor(0xff333333);
		}
		nameView.setText(getApp(position).getName());
		return nameView;
	}
}
