/*
 * Zoomable image view for local files. It turns a file path into a file-scheme URI with the image
 * loader's Scheme.FILE.wrap, then loads it like any URL.
 */
package com.lansadex.component.widget.scale_imageview;

import android.content.Context;
import android.util.AttributeSet;

import com.nostra13.universalimageloader.core.download.ImageDownloader;

/**
 * 可缩放的本地图片
 */
public class FileTouchImageView extends UrlTouchImageView {

	public FileTouchImageView(Context context) {
		super(context);
	}

	public FileTouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param path 图片文件路径
	 */
	@Override
	public void setUrl(String path) {
		super.setUrl(ImageDownloader.Scheme.FILE.wrap(path));
	}
}
