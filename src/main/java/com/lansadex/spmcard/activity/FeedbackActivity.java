/*
 * Sends the text typed in the content field to the server under request code 12000 and reports the
 * outcome. submitFeedback checks the network and that the field is not empty, puts a new
 * VipCardRequest in the inherited dataManager and calls requestServer. response then reads the
 * CommonModel from that same dataManager. A "0000" reply toasts and finishes at once. Other codes
 * show the server message in the prompt dialog. The activity registers itself with the application
 * in onCreate and removes itself in onDestroy.
 */
package com.lansadex.spmcard.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lansadex.spmcard.R;
import com.lansadex.spmcard.dialog.PromptDialog;
import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.core.event.ResponseEvent;
import com.lansadex.spmcard.core.http.RequestInfo.Model;
import com.lansadex.spmcard.core.model.CommonModel;
import com.lansadex.spmcard.core.request.VipCardRequest;
import com.lansadex.spmcard.util.NetworkUtil;
import com.lansadex.spmcard.util.ToastUtils;

public class FeedbackActivity extends BaseActivity<CommonModel> implements
		View.OnClickListener {

	Button submitButton;
	PromptDialog promptDialog;
	/**
	 * Read by both dialog buttons. Only the "0000" branch sets it true, and that branch finishes
	 * the activity right away, so on the error path it stays false and the buttons just close the
	 * dialog.
	 */
	volatile boolean submitted = false;
	private EditText contentEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_activity);
		initPrompt();
		initViews();
		SpmCardApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SpmCardApplication.getInstance().removeActivity(this);
	}

	private void initPrompt() {
		promptDialog = new PromptDialog(this);
		promptDialog.setSureButtonListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				promptDialog.dismiss();
				if (submitted) {
					finish();
				}
			}
		});
		// The cancel button does the same as the sure button, so either way out of the dialog
		// behaves alike.
		promptDialog.setCancelButtonListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				promptDialog.dismiss();
				if (submitted) {
					finish();
				}
			}
		});

	}

	private void initViews() {
		((TextView) findViewById(R.id.title_tv)).setText(getString(R.string.spmcard_about_feedback));
		findViewById(R.id.back_btn).setOnClickListener(this);
		submitButton = (Button) findViewById(R.id.submit_button);
		submitButton.setVisibility(View.VISIBLE);
		submitButton.setOnClickListener(this);
		contentEdit = (EditText) findViewById(R.id.content_edit);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.submit_button:
			submitFeedback();
			break;
		default:
			break;
		}
	}

	private void submitFeedback() {
		if (!NetworkUtil.isNetworkAvailable(this)) {
			ToastUtils.showToast(this, R.string.network_erro);
		} else {
			String content = contentEdit.getText().toString();
			// Only an empty string is rejected; whitespace-only text is sent.
			if (TextUtils.isEmpty(content)) {
				ToastUtils.showToast(this, R.string.feedback_null_tip);
			} else {
				dataManager = new VipCardRequest(Model.GET);
				// 12000 must equal the code that response checks, or the reply is dropped.
				requestServer(true, 12000,
						content);

			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back hides the progress dialog and cancels any pending request before finishing. It
		// returns false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dismissProgressDialog();
			if (dataManager != null)
				dataManager.cancel();
			finish();
		}
		return false;
	}

	@Override
	protected void response(ResponseEvent msg) {
		if (msg.getCode() == 12000) {
			if (msg.getType() == 1001) {
				try {
					CommonModel model = dataManager.getResult();
					if ("0000".equals(model.getCode())) {
						ToastUtils.showToast(this,
								R.string.about_suggest_success);
						submitted = true;
						finish();
					} else {
						// For other codes the server message appears twice, once in the dialog and
						// once as a toast.
						promptDialog.showTip(model.getMsg());
						submitted = false;
						ToastUtils.showToast(this, model.getMsg());
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils.showToast(this, R.string.about_suggest_failed);
				}
			} else {
				ToastUtils.showToast(this, R.string.about_suggest_failed);
			}
		}
	}

	@Override
	protected void onLogined(boolean byAccountManager) {

	}

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

}
