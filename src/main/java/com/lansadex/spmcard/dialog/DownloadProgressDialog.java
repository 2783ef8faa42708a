/*
 * Themed loading dialog whose only adjustable part is its message text.
 */
package com.lansadex.spmcard.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.lansadex.spmcard.R;

public class DownloadProgressDialog extends Dialog {

	private TextView messageView;
	
	public DownloadProgressDialog(Context context, boolean cancelable) {
		super(context,R.style.Dialog_Style_1);
		setContentView(R.layout.item_dialog_loadding);
		// The flag controls only cancelling on a touch outside; back-key cancelling keeps the
		// Dialog default.
		setCanceledOnTouchOutside(cancelable);
		// findViewById works here only because setContentView ran first.
		messageView = (TextView) findViewById(R.id.text_dialog);
	}
	
	public void setMessage(String message) {
		messageView.setText(message);
	}
	
}
