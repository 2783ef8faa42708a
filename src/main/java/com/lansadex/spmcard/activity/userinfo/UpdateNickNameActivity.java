/*
 * Edits the user's nickname. The screen is filled from the stored user. On save, the text is
 * checked, URL-encoded as UTF-8 and sent with request code 7000 under the key nickname. The
 * nickName field holds the value being sent, so that on a 0000 reply response can write it to the
 * in-memory user and prefs and return it under key_nick_name.
 */
package com.lansadex.spmcard.activity.userinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.lansadex.spmcard.R;
import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.core.event.ResponseEvent;
import com.lansadex.spmcard.core.model.CommonModel;
import com.lansadex.spmcard.util.NetworkUtil;
import com.lansadex.spmcard.util.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** 修改昵称 */
public class UpdateNickNameActivity extends UpdateUserInfoActivity implements OnClickListener {

	Button saveButton;
	private EditText nameEdit;
	/**
	 * Starts as the stored nickname and is replaced only once a new name passes every check in
	 * saveNickName.
	 */
	String nickName;
	View clearArea;

	private TextWatcher nickNameWatcher = new NickNameWatcher(this);// 输入框的监听器

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_nick_name);
		initViews();
		// Must run after initViews, because it writes into nameEdit.
		loadNickName();
	}

	@Override
	protected void onLogined(boolean isSuccess) {

	}

	@Override
	protected void response(ResponseEvent event) {
		if (event.getCode() == 7000) {//修改昵称
			// Only type 1001 is read as a reply. The result is read inside the try, so a missing
			// result also ends in the failure toast.
			if (event.getType() != 1001) {
				ToastUtils.showToast(this, R.string.update_userinfo_failed);
			} else {
				try {
					CommonModel result = dataManager.getResult();
					if ("0000".equals(result.getCode())) {
						SpmCardApplication.getInstance().getUserInfo().setNickname(nickName);
						SpmCardApplication.getInstance().getUserPrefs().setNickname(nickName);

						sendEventToHtml5();

						ToastUtils.showToast(this, R.string.update_userinfo_success);
						Intent intent = new Intent();
						intent.putExtra("key_nick_name", nickName);
						setResult(Activity.RESULT_OK, intent);
						finish();
					} else if ("0008".equals(result.getCode())) {
						// 0008 leads to a token request instead of an error toast.
						requestToken();
					} else {
						ToastUtils.showToast(this, result.getMsg());
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils.showToast(this, R.string.update_userinfo_failed);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.name_save_button:
			saveNickName();
			break;
		case R.id.clear_area:
			nameEdit.setText("");
			break;
		}
	}

	private void initViews() {
		saveButton = (Button) findViewById(R.id.name_save_button);
		nameEdit = (EditText) findViewById(R.id.name_edit);
		findViewById(R.id.back_btn).setOnClickListener(this);
		saveButton.setOnClickListener(this);
		nameEdit.setOnClickListener(this);
		clearArea = findViewById(R.id.clear_area);
		clearArea.setOnClickListener(this);

		nameEdit.addTextChangedListener(nickNameWatcher);// 昵称输入框的监听器
	}

	private void loadNickName() {
		nickName = SpmCardApplication.getInstance().getUserInfo().getNickname();
		nameEdit.setText(nickName);/* 将昵称资源填到输入框中 */
		nameEdit.requestFocus();/* 获取输入焦点 */
	}

	/** 修改昵称的逻辑函数 */
	private void saveNickName() {
		// Checks run in order: network, empty text, more than 22 characters, then equality with
		// the stored name, which reuses the empty-name toast. A 23-character name, for example,
		// stops at the length check.
		if (!NetworkUtil.isNetworkAvailable(this)) {
			ToastUtils.showToast(this, R.string.network_erro);
		} else {
			String newName = nameEdit.getText().toString();// 获取输入框中的内容
			String name = SpmCardApplication.getInstance().getUserInfo().getNickname();

			if (TextUtils.isEmpty(newName)) {
				ToastUtils.showToast(this, R.string.new_nick_name_null);/* 填入为空的情况 */
			} else if (newName.length() > 22) {/* 当昵称的长度大于22时,提示超过限定字符 */
				ToastUtils.showToast(this, R.string.new_nick_name_maxlength);
			} else if (newName.equals(name)) {/* 新昵称与原昵称相等的提示 */
				ToastUtils.showToast(this, R.string.new_nick_name_null);
			} else {
				nickName = newName;/* 将新昵称保存到内存 */
				// If encoding throws, newNickName stays null, and the empty test below shows the
				// failure toast instead of sending.
				String newNickName = null;
				try {
					newNickName = URLEncoder.encode(nickName, "utf-8");/* 将新昵称转换编码 */
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				if (TextUtils.isEmpty(newNickName)) {
					ToastUtils.showToast(this, R.string.update_userinfo_failed);
				} else {
					requestUpdate(7000, "nickname", newNickName);
				}
			}
		}
	}
}
