package com.lansadex.spmcard.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lansadex.spmcard.core.model.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页应用格子：每格显示一个应用的名称。
 */
public class AppGridAdapter extends BaseAdapter {

	private Context context;
	private List<AppInfo> apps = new ArrayList<AppInfo>();

	public AppGridAdapter(Context context) {
		this.context = context;
	}

	/**
	 * 整体替换列表并重绘；isUpdated 不影响显示。
	 */
	public void setApps(List<AppInfo> apps, boolean isUpdated) {
		this.apps = apps;
		notifyDataSetChanged();
	}

	public AppInfo getApp(int position) {
		if (position < 0 || position >= apps.size()) {
			return null;
		}
		return apps.get(position);
	}

	/*
	 * 首页 onResume/onPause/onDestroy 时调用；AppInfo 不带图片，格子不加载图片，这里没有要恢复、暂停或释放的。
	 */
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView nameView = (TextView) convertView;
		if (nameView == null) {
			nameView = new TextView(context);
			nameView.setGravity(Gravity.CENTER);
			int height = (int) (80 * context.getResources().getDisplayMetrics().density);
			nameView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
		}
		nameView.setText(apps.get(position).getName());
		return nameView;
	}
}
