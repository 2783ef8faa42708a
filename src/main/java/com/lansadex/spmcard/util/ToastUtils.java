/*
 * Shows toasts built from the custom_toast layout, with every overload funnelling into the
 * (Context, String, int) form, which ignores empty or null text. One static Toast is created on
 * the first call with that context, placed bottom-centre 100 px up, and reused afterwards. Each
 * call inflates a fresh layout, sets its text and the duration, and swaps it into that shared
 * Toast before showing it.
 */
package com.lansadex.spmcard.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lansadex.spmcard.R;

public class ToastUtils {
	private static Toast fallbackToast = null;
	private static Toast toast = null;

	public static void showToast(Context context, String msg, int duration) {
		if (TextUtils.isEmpty(msg)) {
			return;
		}
		if (toast == null) {
			toast = new Toast(context);
			toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 100);
		}
		// The context is cast to Activity to look up toast_root as the inflation parent, so
		// callers must pass an Activity or a ClassCastException is thrown.
		View layout = LayoutInflater.from(context).inflate(R.layout.custom_toast,
				(ViewGroup) ((Activity) context).findViewById(R.id.toast_root));
		TextView text = (TextView) layout.findViewById(R.id.toast_msg);
		text.setText(msg);
		toast.setDuration(duration);
		toast.setView(layout);
		toast.show();
	}

	public static void showToast(Context context, int resId, int duration) {
		// Resolves the string resource first, so an empty resource string is also ignored by the
		// main overload.
		showToast(context, context.getString(resId), duration);
	}

	public static void showToast(Context context, String msg) {
		showToast(context, msg, Toast.LENGTH_SHORT);
	}

	public static void showToast(Context context, int resId){
		showToast(context,resId,Toast.LENGTH_SHORT);
	}
}
