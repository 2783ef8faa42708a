/*
 * Lets the user enter a referrer name, sends it to the server as "refuser" under request code
 * 7000, and reacts to the reply. A tap on submit runs the network and empty-field checks in
 * submitReferrer, puts a fresh ParamRequest in the inherited dataManager and calls requestServer.
 * The base class later hands the reply to response, which reads the parsed CommonModel back from
 * that same dataManager. The submitted flag links response to the prompt dialog: only after a
 * "0000" reply does dismissing the dialog also close the screen.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.lansadex.spmcard.R;
import com.lansadex.spmcard.dialog.PromptDialog;
import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.core.event.ResponseEvent;
import com.lansadex.spmcard.core.http.RequestInfo.Model;
import com.lansadex.spmcard.core.model.CommonModel;
import com.lansadex.spmcard.core.request.ParamRequest;
import com.lansadex.spmcard.util.NetworkUtil;
import com.lansadex.spmcard.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

public class EnjoyVouchersActivity extends BaseActivity<CommonModel> implements
		View.OnClickListener{
	private ImageView deleteButton;
	/**
	 * Holds the exact name that was sent, so response stores that value in user info and prefs
	 * even if the field was edited while the request ran.
	 */
	private String referrer = "";
	PromptDialog promptDialog;
	Button submitButton;
	private EditText nameEdit ;
	/**
	 * Set true only by a "0000" reply and read by the dialog's sure button. While it is false, the
	 * button just closes the dialog and the user stays on the screen.
	 */
	volatile boolean submitted = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enjoy_vouchers_activity);
		initPrompt();
		initViews();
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
	}
	
	private void initViews(){
		((TextView) findViewById(R.id.title_tv)).setText(getString(R.string.bind_referrer_label));
		findViewById(R.id.back_btn).setOnClickListener(this);
		
		submitButton = (Button) findViewById(R.id.submit_button);
		submitButton.setText(getString(R.string.take_it_str));
		submitButton.setVisibility(View.VISIBLE);
		submitButton.setOnClickListener(this);
		nameEdit = (EditText) findViewById(R.id.name_edit);
		deleteButton = (ImageView)findViewById(R.id.name_delete);
		
		nameEdit.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.submit_button:
			submitReferrer();
			// This event is logged on every submit tap, including taps that the network or
			// empty-field check stops before any request is sent.
			MobclickAgent.onEvent(EnjoyVouchersActivity.this, "menu_referrer_3006451");
			break;
		case R.id.name_delete:
			nameEdit.setText("");
			break;
		default:
			break;
		}
	}

	
	private void submitReferrer() {
		if (!NetworkUtil.isNetworkAvailable(this)) {
			ToastUtils.showToast(this, R.string.network_erro);
		} else {
			String refuser = nameEdit.getText()
					.toString();
			// Only an empty string is rejected; text made only of spaces still goes to the server.
			if (TextUtils.isEmpty(refuser)) {
				ToastUtils.showToast(this, R.string.feedback_null_tip);
			} else {
				referrer = refuser;
				// A new request object is built for each submit, so the result that response reads
				// belongs to the latest submission.
				dataManager = new ParamRequest(Model.GET);
				// 7000 must match the code that response checks, or the reply is ignored.
				requestServer(true, 7000, "refuser", refuser);
			}
		}
	}

	/**
	 * On the back key, hides the progress dialog and cancels any pending request before finishing.
	 * It returns false for every key, back included.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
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
		// Replies with any other code are ignored. A type other than 1001 gets the same failure
		// toast and event as a thrown exception.
		if (msg.getCode() == 7000) {
			if (msg.getType() == 1001) {
				// The catch covers a failing getResult and a null model, whose getCode call would
				// throw. Either case ends in the failure toast and the failure event.
				try {
					CommonModel model = dataManager.getResult();
					if ("0000".equals(model.getCode())) {
						// The referrer is written to both the in-memory user info and the stored
						// prefs before the tip appears.
						SpmCardApplication.getInstance().getUserInfo().setRefuser(referrer);
						SpmCardApplication.getInstance().getUserPrefs().setRefuser(referrer);
						promptDialog.showTip(getString(R.string.take_it_success));
						submitted=true;
						MobclickAgent.onEvent(EnjoyVouchersActivity.this, "menu_referrer_3006452");
					} else if ("0008".equals(model.getCode())){
						// the token is no longer valid, ask for a new one
						requestToken();
						MobclickAgent.onEvent(EnjoyVouchersActivity.this, "menu_referrer_3006453");
					} else {
						// Any other code shows the server's message and clears submitted, so
						// closing the dialog leaves the screen open for a retry.
						promptDialog.showTip(model.getMsg());
						submitted = false;
						MobclickAgent.onEvent(EnjoyVouchersActivity.this, "menu_referrer_3006453");
					} 
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils.showToast(this, R.string.take_it_failed);
					MobclickAgent.onEvent(EnjoyVouchersActivity.this, "menu_referrer_3006453");
				}
			} else {
				ToastUtils.showToast(this, R.string.take_it_failed);
				MobclickAgent.onEvent(EnjoyVouchersActivity.this, "menu_referrer_3006453");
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
