package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/*
 * Stand-in for the ZXing Android scanner screen (not ZXing's code; the camera is a device and is
 * not rebuilt). A scan text handed to it in the starting intent's "SCAN_RESULT" extra comes back
 * as the scanner returns a scan: RESULT_OK with the text in "SCAN_RESULT". Without one it cancels.
 */
public class CaptureActivity extends Activity {

	private static final String SCAN_RESULT = "SCAN_RESULT";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String text = getIntent().getStringExtra(SCAN_RESULT);
		if (text != null) {
			setResult(RESULT_OK, new Intent().putExtra(SCAN_RESULT, text));
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
