/*
 * Reads the text, title and tip from the launching Intent, sizes a centred frame from the screen
 * metrics, and draws a square QR bitmap into it. onCreate must run setupViews before showQrCode,
 * because showQrCode reads the qrSize and qrImage that setupViews sets. Tapping the back button or
 * the content area closes the screen.
 */
package com.lansadex.spmcard.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansadex.spmcard.R;
import com.lansadex.spmcard.util.CommonUtils;

/**
 * 显示二维码
 */
public class QRCodeActivity extends BaseActivity implements View.OnClickListener {
	private ImageView qrImage;
	private String qrString;
	private String qrTitle;
	private String qrTip;
	private int qrSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qr_code);
		// Extras are read first because setupViews copies the title and tip into their TextViews;
		// a missing extra leaves the field null.
		qrString = getIntent().getStringExtra("qrString");
		qrTitle = getIntent().getStringExtra("qrTitle");
		qrTip = getIntent().getStringExtra("qrTip");
		setupViews();
		showQrCode();
	}

	private void setupViews() {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int screenWidth = metric.widthPixels;
		int screenHeight = metric.heightPixels;
		// With density 3 on a 1080 px wide screen: dp is 1.0, contenSize 540, space 54 and padding
		// 54, so qrSize is 540 - 108 = 432 px and the side margins are 270 px each.
		float dp = metric.density / 3;
		int contenSize = screenWidth / 2;
		int space = contenSize / 10;
		int padding = (int) (dp * space);
		this.qrSize = contenSize - padding * 2;

		int marginLeftAndRight = screenWidth / 4;
		int contenTitleSize = getResources().getDimensionPixelSize(
				R.dimen.title_bar_height);
		// The top margin is half the screen height minus the QR size and the title bar height,
		// plus 5 px; the bottom margin stays 0.
		int marginTopAndBottom = screenHeight / 2 - qrSize - contenTitleSize + 5;

		FrameLayout contenArea = (FrameLayout) findViewById(R.id.frame_id);
		LinearLayout.LayoutParams contenLayoutParams = (LinearLayout.LayoutParams) contenArea
				.getLayoutParams();
		contenLayoutParams.setMargins(marginLeftAndRight, marginTopAndBottom,
				marginLeftAndRight, 0);
		contenArea.setPadding(padding, padding, padding, padding);
		contenArea.setLayoutParams(contenLayoutParams);

		findViewById(R.id.back_btn).setOnClickListener(this);
		qrImage = (ImageView) findViewById(R.id.qr_code);
		((TextView) findViewById(R.id.title_tv)).setText(qrTitle);
		((TextView) findViewById(R.id.tip_id)).setText(qrTip);
		findViewById(R.id.conten_area).setOnClickListener(this);
	}

	@SuppressLint("NewApi")
	private void showQrCode() {
		Bitmap bmp = CommonUtils.createQrCode(qrString, qrSize, qrSize);
		qrImage.setImageBitmap(bmp);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the ImageView's reference to the generated bitmap when the screen is destroyed.
		qrImage.setImageBitmap(null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.conten_area:
			finish();
			break;
		default:
			break;
		}
	}

}
