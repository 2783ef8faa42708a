/*
 * Two-button confirmation dialog built from a themed Dialog and an inflated layout. Its title,
 * message and button setters take string resource ids. Everything is wired in the constructor, so
 * the setters work in any order, before or after show.
 */
package com.lansadex.spmcard.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lansadex.spmcard.R;

public class ConfirmDialog {

	private Context context;
	private Dialog dialog;
	private Button confirmButton;
	private Button cancelButton;
	private TextView messageView;
	private TextView titleView;
	
	public ConfirmDialog(Context context){
		initView(context);
	}
	
	
	public void dismiss(){
		// show and dismiss both check isShowing, so repeated calls are no-ops.
		if(dialog!=null&&dialog.isShowing()){
			dialog.dismiss();
		}
	}
	
	public void show(){
		if(dialog!=null&&!dialog.isShowing()){
			dialog.show();
		}
	}
	
	public void setTitleVisibility(int visibility){
		if(titleView!=null){
			titleView.setVisibility(visibility);
		}
	}
	
	public void setMessage(int resid){
		if(messageView!=null){
			messageView.setText(resid);
		}
	}
	
	public void setTitle(int resid){
		if(titleView!=null){
			titleView.setText(resid);
		}
	}
	
	public void setCancelButton(int resid,View.OnClickListener listener){
		if(cancelButton!=null){
			cancelButton.setText(resid);
			// A null listener leaves the current click handler in place rather than clearing it.
			if(listener!=null){
				cancelButton.setOnClickListener(listener);
			}
		}
	}
	
	public void setConfirmButton(int resid,View.OnClickListener listener){
		if(confirmButton!=null){
			confirmButton.setText(resid);
			// Unlike on the cancel button, a null listener here replaces any previous handler.
			confirmButton.setOnClickListener(listener);
		}
	}
	
	private void initView(Context context){
		this.context = context;
		dialog = new Dialog(context, R.style.Dialog_Style_1);
		View view = LayoutInflater.from(context).inflate(R.layout.confirm_dilaog, null);
		confirmButton = (Button) view.findViewById(R.id.confirm);
		titleView = (TextView) view.findViewById(R.id.title);
		messageView = (TextView) view.findViewById(R.id.msg);
		cancelButton = (Button) view.findViewById(R.id.cancel);
		// 取消按钮默认关闭对话框；setCancelButton传入null时保留此行为
		cancelButton.setOnClickListener(new CancelDismissListener(this));
		// The content view is set before the window attributes are read and changed.
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// Window width comes from the dialog_w dimension, converted to whole pixels; height keeps
		// the window default.
		params.width=context.getResources().getDimensionPixelSize(R.dimen.dialog_w);
		window.setAttributes(params);
	}
}
