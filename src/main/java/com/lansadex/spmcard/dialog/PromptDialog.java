/*
 * Full-screen tip dialog with sure, cancel and close controls that all dismiss it by default.
 * getDialog builds the dialog once, lazily, and sizes an inner panel from the screen metrics;
 * showTip sets the text and shows it. The listener setters replace the default dismiss handlers,
 * so a replacement must dismiss the dialog itself.
 */
package com.lansadex.spmcard.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansadex.spmcard.R;

public class PromptDialog implements View.OnClickListener{
	    public Dialog dialog;
	    private TextView tipView,closeView;
	    private Button sureButton,cancelButton;
	    private Context context;

	    public PromptDialog(Context context) {
	        super();
	        this.context = context;
	        // Builds eagerly so the listener setters, which touch the views, work before any tip
	        // is shown.
	        getDialog();
	    }

	    public PromptDialog(Context context,String tip) {
	        super();
	        this.context = context;
	        // Builds the dialog and shows it at once with the given tip.
	        showTip(tip);
	    }

	    public void showTip(String tip){
	        if(dialog==null)getDialog();
	        // While the dialog is already showing, the call is ignored entirely, new text
	        // included.
	        if (!dialog.isShowing()) {
	            tipView.setText(tip);
	            dialog.show();
	        }
	    }

	    //set the listener for OK button
	    public void setSureButtonListener(View.OnClickListener listener){
	        sureButton.setOnClickListener(listener);
	    }
	    //set the listener for Cancel and Close button
	    public void setCancelButtonListener(View.OnClickListener listener){
	        cancelButton.setOnClickListener(listener);
	        closeView.setOnClickListener(listener);
	    }
	    //set the listener for OK,Cancel and Close button
	    public void setButtonListeners(View.OnClickListener listener){
	        sureButton.setOnClickListener(listener);
	        cancelButton.setOnClickListener(listener);
	        closeView.setOnClickListener(listener);
	    }

	    //set the key listener of the dialog
	    public void setOnKeyListener(DialogInterface.OnKeyListener listener){
	    	dialog.setOnKeyListener(listener);
	    }
	    
	    //Create the dialog on first use and return it
	    public Dialog getDialog(){
	        if(dialog!=null) return dialog;

	        dialog = new Dialog(context,R.style.ProgressDialog);
	        View root = View.inflate(context,R.layout.dialog_tip, null);
	        dialog.setContentView(root);

	        tipView = (TextView)root.findViewById(R.id.dialog_tip_tv);
	        cancelButton = (Button)root.findViewById(R.id.dialog_cancle_btn);
	        closeView = (TextView)root.findViewById(R.id.dialog_x_id);
	        sureButton = (Button)root.findViewById(R.id.dialog_sure_btn);
	        cancelButton.setOnClickListener(this);
	        closeView.setOnClickListener(this);
	        sureButton.setOnClickListener(this);
	        
	        // The context must be an Activity, since it is cast to reach the window manager; any
	        // other context throws ClassCastException.
	        Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
	        adjustLayout(root, display);
	       //将属性设置给窗体
	        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
	        // The window covers the whole display; the visible box is the inner rl_id panel sized
	        // in adjustLayout.
	        lp.width = display.getWidth();
	        lp.height = display.getHeight();
	        dialog.getWindow().setAttributes(lp);
	        return dialog;
	    }

	    private void adjustLayout(View root,Display display){
	        //获取屏幕大小
	        DisplayMetrics outMetrics = new DisplayMetrics();
	        display.getMetrics(outMetrics);
	        int screenWidth = outMetrics.widthPixels;
	        int screenHeigh = outMetrics.heightPixels;
	        float density = outMetrics.density;
	        Log.i("Dialog_dim", "screenWidth:"+screenWidth+" screenHeigh:"+screenHeigh+" density:"+density);
	        //dialog宽度
	        int dialogWidth = (int) (screenWidth/5*4f);
	        RelativeLayout layout = (RelativeLayout)root.findViewById(R.id.rl_id);
	        // The cast requires rl_id's parent to be a RelativeLayout.
	        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)layout.getLayoutParams();
	        params.width = dialogWidth;
	        //dialog的高度
	        if(screenWidth/density<=320){
	        	params.height = screenHeigh/5;
	        }else{
	        	params.height = screenHeigh/6;
	        }
	        //dialog的位置高度
	        params.topMargin = screenHeigh/3;
	        // The params object is changed in place before the dialog is first laid out, so the
	        // values apply then. The top margin is a third of the height, 640 for 1920.
	        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
	    }

	    //dismiss dialog
	    public void dismiss(){
	        if(dialog!=null&&dialog.isShowing()){
	            dialog.dismiss();
	        }
	    }

	    @Override
	    public void onClick(View v) {
	        // Any of the three default-wired controls dismisses the dialog; other ids fall through
	        // without effect.
	        switch(v.getId()){
	        case R.id.dialog_x_id:
	        case R.id.dialog_sure_btn:
	        case R.id.dialog_cancle_btn:
	            dismiss();
	        }
	    }
	}
