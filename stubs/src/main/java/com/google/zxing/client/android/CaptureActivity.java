package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lansadex.spmcard.activity.login.zwq.ScanForLoginActivity;
import com.lansadex.spmcard.activity.scan_exchange.VerificationActivity;
import com.lansadex.spmcard.core.http.HttpResult;
import com.lansadex.spmcard.core.request2.ScanOperateRequest;

/*
 * Stand-in for the app's ZXing scanner screen (not ZXing's code; the camera is a device and is
 * not rebuilt). A scan text handed to it in the starting intent's "SCAN_RESULT" extra is taken as
 * scanned: it comes back to the caller as RESULT_OK with the text in "SCAN_RESULT". As the app's
 * scanner hands it on, a web-login code ("login:...") opens login.zwq.ScanForLoginActivity as its
 * "vcode", which confirms it; any other code goes to the scan operation (ScanOperateRequest) and
 * the reply opens scan_exchange.VerificationActivity as its "hx_data_key". Without a text it
 * cancels.
 */
public class CaptureActivity extends Activity {

	private static final String SCAN_RESULT = "SCAN_RESULT";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String text = getIntent().getStringExtra(SCAN_RESULT);
		if (text == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		// Only the text comes back here; ZXing's own capture screen also returns the barcode
		// format in "SCAN_RESULT_FORMAT".
		setResult(RESULT_OK, new Intent().putExtra(SCAN_RESULT, text));
		if (text.startsWith("login:")) {
			startActivity(new Intent(this, ScanForLoginActivity.class).putExtra("vcode", text));
			finish();
			return;
		}
		ScanOperateRequest request = new ScanOperateRequest() {
			@Override
			public void onResponse(HttpResult result) {
				String reply = null;
				try {
					reply = result.getResultCode() == 0 ? result.readBody() : null;
				} catch (Exception e) {
					e.printStackTrace();
				}
				final String json = reply;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						startActivity(new Intent(CaptureActivity.this, VerificationActivity.class).putExtra("hx_data_key", json));
						finish();
					}
				});
			}
		};
		request.setContext(this);
		request.send(0, text);
	}
}
