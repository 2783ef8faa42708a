/*
 * Single-button message dialog that wraps a themed Dialog. The layout's close view dismisses it
 * through DismissClickListener, and a touch outside also cancels it. Title, message and button
 * text accept either strings or resource ids.
 */
package com.lansadex.spmcard.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lansadex.spmcard.R;

public class MessageDialog {
	/**
	 * Package-private so DismissClickListener can dismiss it.
	 */
	Dialog dialog;
	private Button confirmButton;
	private Context context;

	private TextView messageView;
	private TextView titleView;
	
	public MessageDialog(Context context) {
		initView(context);
	}
	
	public void dismiss() {
		// Unlike in ConfirmDialog, there is no isShowing check; both calls go straight to the
		// Dialog.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	public void show() {
		if (dialog != null) {
			dialog.show();
		}
	}

	public void setConfirmButton(String text, View.OnClickListener listener) {
		if (confirmButton != null) {
			confirmButton.setText(text);
			// Each call replaces the previous click handler, even with null.
			confirmButton.setOnClickListener(listener);
		}
	}

	public void setConfirmButton(int resid, View.OnClickListener listener) {
		if (confirmButton != null) {
			confirmButton.setText(resid);
			confirmButton.setOnClickListener(listener);
		}
	}

	public void setMessage(String msg) {
		if (messageView != null) {
			messageView.setText(msg);
		}
	}
	
	public void setTitle(String title) {
		if(titleView!=null) {
			titleView.setText(title);
		}
	}
	
	public void setTitle(int resid) {
		if (titleView != null) {
			titleView.setText(resid);
		}
	}
	
	private void initView(Context context) {
		this.context = context;
		dialog = new Dialog(context, R.style.Dialog_Style_1);
		View view = LayoutInflater.from(context).inflate(R.layout.common_dialog, null);
		confirmButton = (Button) view.findViewById(R.id.confirm);
		titleView = (TextView) view.findViewById(R.id.title);
		messageView = (TextView) view.findViewById(R.id.msg);
		View close = view.findViewById(R.id.close);
		// The close click is wired once here, and no public setter changes it.
		close.setOnClickListener(new DismissClickListener(this));
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(view);
	} 
}
