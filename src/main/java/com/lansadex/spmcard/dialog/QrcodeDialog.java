/*
 * Untitled dialog showing a QR code generated from the given content string, beside the user's
 * avatar, nickname and level from the application's stored user. The close view dismisses it.
 * Everything is built once, in the constructor.
 */
package com.lansadex.spmcard.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansadex.component.widget.RoundImageView;
import com.lansadex.spmcard.R;
import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.util.CommonUtils;
import com.lansadex.spmcard.core.model.User;

public class QrcodeDialog extends Dialog implements View.OnClickListener{

	private String content;
	private Context context;

	public QrcodeDialog(Context context, String content, Bitmap headportrait) {
		super(context, R.style.NotTitleDialog);
		this.content = content;
		initView(context,headportrait);
	}

	@Override
	public void onClick(View v) {
		// Dismisses only when showing, so repeated clicks do nothing extra.
		if(isShowing()){
			dismiss();
		}
	}

	private void initView(Context context, Bitmap headportrait) {
		this.context = context;
		View view = View.inflate(context, R.layout.qrcode_view_dialog,null);
		view.findViewById(R.id.close).setOnClickListener(this);
		RoundImageView headPortrait2 = (RoundImageView) view.findViewById(R.id.head_portrait2);
		RoundImageView headPortrait = (RoundImageView) view.findViewById(R.id.head_portrait);
		// A null or recycled bitmap cannot be drawn, so both avatar views fall back to the default
		// gray portrait.
		if(headportrait==null||headportrait.isRecycled()){
			headPortrait.setImageResource(R.drawable.default_head_portrait_gray);
			headPortrait2.setImageResource(R.drawable.default_head_portrait_gray);
		}else{
			headPortrait.setImageBitmap(headportrait);
			headPortrait2.setImageBitmap(headportrait);
		}
		// The user info is read once, so later changes to it do not reach an open dialog.
		User user = SpmCardApplication.getInstance().getUserInfo();
		TextView name = (TextView) view.findViewById(R.id.name);
		// An empty nickname or level hides its view instead of showing blank text.
		if(TextUtils.isEmpty(user.getNickname())){
			name.setVisibility(View.GONE);
		}else{
			name.setVisibility(View.VISIBLE);
			name.setText(user.getNickname());
		}
		TextView level = (TextView) view.findViewById(R.id.level);
		if(TextUtils.isEmpty(user.getLevel())){
			level.setVisibility(View.GONE);
		}else{
			level.setVisibility(View.VISIBLE);
			level.setText(user.getLevel());
		}
		ImageView qrCode = (ImageView) view.findViewById(R.id.qr_code);
		// The dimension is truncated to whole pixels and used for both sides, which gives a square
		// code.
		int size = (int)context.getResources().getDimension(R.dimen.load_qrcode_size);
		String loadCardUrl = content;
		Bitmap dcode = CommonUtils.createQrCode(loadCardUrl, size, size);
		qrCode.setImageBitmap(dcode);
		setContentView(view);
	}
}
