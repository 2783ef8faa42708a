/*
 * Shows one explanation image, with its URL and title taken from intent extras, loaded through a
 * ThumbnailManager. loadExplainImage runs at creation and on refresh, and it shows the scroll view
 * before each attempt. onEvicted, the loader's callback, swaps the scroll view for the failed
 * page. The loader pauses and resumes with the activity and clears its cache on destroy.
 */
package com.lansadex.spmcard.activity.recommend;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansadex.component.widget.LoadFailedPage;
import com.lansadex.spmcard.R;
import com.lansadex.spmcard.core.thumbnail.EvictionListener;
import com.lansadex.spmcard.core.thumbnail.ThumbnailManager;

/**
 * 推荐活动说明
 */
public class RecommnedActExplainActivity extends Activity implements View.OnClickListener, EvictionListener {

	private LoadFailedPage loadFailedPage;
	private ImageView explainImage;
	/**
	 * Created lazily on the first load that has a non-empty URL, so it stays null when the extra
	 * is missing; that is why every lifecycle callback checks it.
	 */
	private ThumbnailManager imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommned_act_explain);
		initViews();
		loadExplainImage();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (imageLoader != null) {
			imageLoader.resume();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (imageLoader != null) {
			imageLoader.pause();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (imageLoader != null) {
			imageLoader.clearCache();
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_btn) {
			this.finish();
		}
		// A refresh click retries the load, which hides the failed page again before the image is
		// displayed.
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.refresh_btn:
			loadExplainImage();
			break;

		default:
			break;
		}
	}

	@Override
	public void onEvicted(String key) {
		findViewById(R.id.scroll_view).setVisibility(View.INVISIBLE);
		loadFailedPage.setVisibility(View.VISIBLE);
	}

	private void initViews() {
		explainImage = (ImageView) findViewById(R.id.explain_image);
		loadFailedPage = (LoadFailedPage) findViewById(R.id.load_failed);
		loadFailedPage.setButton(this);
		TextView titleView = (TextView) findViewById(R.id.title);
		titleView.setText(getIntent() == null ? "" : getIntent().getStringExtra("key_act_explain_title"));
		findViewById(R.id.back_btn).setOnClickListener(this);
	}
	
	private void loadExplainImage() {
		Intent intent = getIntent();
		if (intent != null) {
			String imageUrl = intent.getStringExtra("key_act_explain_image");
			if (!TextUtils.isEmpty(imageUrl)) {
				if (imageLoader == null) {
					// The cast binds before the division, so the cache gets an eighth of
					// maxMemory: 268435456 gives 33554432.
					imageLoader = new ThumbnailManager(this, (int) Runtime.getRuntime().maxMemory() / 8, "image");
					imageLoader.setListener(this);
				}
				findViewById(R.id.scroll_view).setVisibility(View.VISIBLE);
				loadFailedPage.setVisibility(View.INVISIBLE);
				imageLoader.display(explainImage, imageUrl);
			}
		}
	}
}
