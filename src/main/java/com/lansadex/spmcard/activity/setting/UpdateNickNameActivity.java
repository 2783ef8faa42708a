/*
 * Edits the user's nickname. The field starts with the stored nickname, and saving validates the
 * new text, URL-encodes it as UTF-8 and sends it as the "nickname" parameter with request code
 * 7000. On a "0000" reply the unencoded name is written to user info and preferences and returned
 * to the caller under "key_nick_name"; "0008" calls requestToken(). The nickname field carries the
 * value to be saved from submit to reply.
 */
package com.lansadex.spmcard.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lansadex.spmcard.R;
import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.util.NetworkUtils;
import com.lansadex.spmcard.util.ToastUtils;
import com.lansadex.spmcard.core.event.ResponseEvent;
import com.lansadex.spmcard.core.model.CommonModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * @ClassName: UpdateNickNameActivity.java
 * @Description:更改昵称
 * 
 */
public class UpdateNickNameActivity extends UpdateUserInfoActivity implements View.OnClickListener {

	/**
	 * Starts as the stored name and is replaced by the new, unencoded text only once validation
	 * passes, so handleResponse saves readable text, not the encoded form.
	 */
	String			nickname;
	Button			saveButton;
	private EditText	nameEdit;
	private TextWatcher	nameWatcher	= new NickNameWatcher(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_nick_name);
		initViews();
		loadNickName();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_btn:
				finish();
				break;

			case R.id.name_save_button:
				submitNickName();
				break;

			case R.id.name_delete:
				// Clears the field only; nothing is sent until save is pressed.
				nameEdit.setText("");
				break;
		}
	}

	@Override
	protected void onRequestToken(boolean success) {

	}

	@Override
	protected void handleResponse(ResponseEvent event) {
		if (event.getRequestCode() == 7000) {
			if (event.getResultCode() == 1001) {
				try {
					CommonModel model = dataManager.getModel();

					// The stored name is updated only on a "0000" reply, so a failed request
					// leaves the old nickname in user info and preferences.
					if ("0000".equals(model.getCode())) {
						SpmCardApplication.getInstance().getUserInfo().setNickname(nickname);
						SpmCardApplication.getInstance().getPreferences().saveNickname(nickname);
						ToastUtils.showTextRes(UpdateNickNameActivity.this, R.string.update_userinfo_success);
						Intent intent = new Intent();
						intent.putExtra("key_nick_name", nickname);
						setResult(RESULT_OK, intent);
						finish();
					} else if ("0008".equals(model.getCode())) {
						requestToken();
					} else {
						ToastUtils.showText(UpdateNickNameActivity.this, model.getMsg());
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils.showTextRes(UpdateNickNameActivity.this, R.string.update_userinfo_failed);
				}
			} else {
				ToastUtils.showTextRes(UpdateNickNameActivity.this, R.string.update_userinfo_failed);
			}
		}
	}

	private void initViews() {
		saveButton = (Button) findViewById(R.id.name_save_button);
		nameEdit = (EditText) findViewById(R.id.name_edit);
		findViewById(R.id.back_btn).setOnClickListener(this);
		saveButton.setOnClickListener(this);
		nameEdit.setOnClickListener(this);
		findViewById(R.id.name_delete).setOnClickListener(this);
		nameEdit.addTextChangedListener(nameWatcher);
	}

	private void loadNickName() {
		nickname = SpmCardApplication.getInstance().getUserInfo().getNickname();
		nameEdit.setText(nickname);
		nameEdit.requestFocus();
	}

	private void submitNickName() {
		if (!NetworkUtils.isNetworkAvailable(this)) {
			ToastUtils.showTextRes(this, R.string.network_erro);
		} else {
			String _name = nameEdit.getText().toString();
			String oldname = SpmCardApplication.getInstance().getUserInfo().getNickname();

			// Checks run in order: empty, longer than 22 characters, then unchanged from the
			// stored name. Empty and unchanged share one message, e.g. submitting "abc" when "abc"
			// is stored shows new_nick_name_null and sends nothing.
			if (TextUtils.isEmpty(_name)) {
				ToastUtils.showTextRes(this, R.string.new_nick_name_null);
			} else if (_name.length() > 22) {
				ToastUtils.showTextRes(this, R.string.new_nick_name_maxlength);
			} else if (_name.equals(oldname)) {
				ToastUtils.showTextRes(this, R.string.new_nick_name_null);
			} else {
				nickname = _name;

				try {
					// Encodes for the request, e.g. "a b" becomes "a+b", while nickname keeps the
					// plain text.
					_name = URLEncoder.encode(nickname, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					_name = null;
				}

				// An encoding failure sets _name to null above and ends here with the
				// update-failed message instead of a request.
				if (TextUtils.isEmpty(_name)) {
					ToastUtils.showTextRes(UpdateNickNameActivity.this, R.string.update_userinfo_failed);
				} else {
					sendRequest(7000, "nickname", _name);
				}
			}
		}
	}

}
