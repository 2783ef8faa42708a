/*
 * Shown for a result when a page fails to load or there is no network, and reports which button
 * was pressed. The two buttons check connectivity first and stay on the page with a toast while
 * offline. Back returns BACK_ID with no such check. The id goes under KEY_ERROR_PAGE, the same key
 * string that CropCircleActivity reads.
 */
package com.lansadex.component.ttq_webview;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.lansadex.spmcard.R;
import com.lansadex.spmcard.activity.BaseActivity;
import com.lansadex.spmcard.util.NetworkUtil;

public class ErrorPageActivity extends BaseActivity {

	public static final String KEY_ERROR_PAGE = "key_error_page";
	/**
	 * Sent in place of a view id; the caller checks it in the same switch as the button ids.
	 */
	public static final int BACK_ID = 1001;
	private String failingUrl;

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra(KEY_ERROR_PAGE, BACK_ID);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.error_page);
		findViewById(R.id.back_main).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						back(v.getId());
					}
				});
		findViewById(R.id.back_refresh).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						back(v.getId());
					}
				});
		Intent intent = getIntent();
		if (intent != null) {
			failingUrl = intent.getStringExtra("failingUrl");
		}
	}

	final void back(int id) {
		if (!NetworkUtil.isNetworkAvailable(this)) {
			Toast.makeText(this, R.string.network_erro, Toast.LENGTH_LONG)
					.show();
			return;
		}
		Intent intent = new Intent();
		intent.putExtra(KEY_ERROR_PAGE, id);
		// The failing URL is returned only if it came in the starting intent.
		if (!TextUtils.isEmpty(failingUrl)) {
			intent.putExtra("failingUrl", failingUrl);
		}
		setResult(RESULT_OK, intent);
		finish();
	}
}
