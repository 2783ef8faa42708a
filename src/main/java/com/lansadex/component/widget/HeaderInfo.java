/*
 * Header row record: its view, the data getItem returns for it, and whether it is selectable.
 */
package com.lansadex.component.widget;

import android.view.View;

/**
 * HeaderGridView的一个头部：占一整行
 */
class HeaderInfo {
	View view;
	Object data;
	boolean isSelectable;
}
