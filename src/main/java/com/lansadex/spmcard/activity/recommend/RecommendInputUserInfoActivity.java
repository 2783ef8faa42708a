/*
 * Collects a name, phone number and address for a chosen prize and submits them as request 15004
 * together with the prize id from the launching intent. Values saved earlier in the "user_info"
 * preferences fill the inputs at start. validateInput trims them and stores them into fields, and
 * saveUserInfo writes those fields back in onDestroy. Submission only happens from the confirm
 * dialog, whose listener classes receive this activity. response finishes the screen on success
 * and sends the user to log in on "0008".
 */
package com.lansadex.spmcard.activity.recommend;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansadex.spmcard.R;
import com.lansadex.spmcard.activity.BaseActivity;
import com.lansadex.spmcard.core.event.ResponseEvent;
import com.lansadex.spmcard.core.http.RequestInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.lansadex.spmcard.core.model.CommonModel;
import com.lansadex.spmcard.core.request.AddressSubmitRequest;
import com.lansadex.spmcard.util.ToastUtils;

public class RecommendInputUserInfoActivity extends BaseActivity<CommonModel> implements
		View.OnClickListener {

	private Button confirmButton;
	private SharedPreferences prefs;
	private EditText nameInput;
	private EditText addrInput;
	private EditText phoneInput;
	private String prizeId;
	/**
	 * Set only by validateInput, so they hold the values from its latest call; saveUserInfo
	 * persists them.
	 */
	private String phoneNumber, userName, userAddr;
	/**
	 * Number dialed by the tel area, taken from the key_server_phone extra.
	 */
	private String serverPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend_input_user_info);
		// Opened before initViews, which reads the saved values from it.
		prefs = getSharedPreferences("user_info", Context.MODE_PRIVATE);
		initViews();
	}

	@Override
	protected void response(ResponseEvent event) {
		// On 1001 with a result, "0000" toasts and closes the screen, "0008" asks for login, and
		// any other code toasts the server's message; every other outcome toasts a fixed failure
		// text.
		if (event.getCode() == 15004) {
			if(event.getType() == 1001 && dataManager != null){
				CommonModel commonModel = dataManager.getResult();
				if(commonModel == null){
					ToastUtils.showToast(this, "提交失败");
				}else{
					if("0000".equals(commonModel.getCode())){
						ToastUtils.showToast(this, "提交成功");
						finish();
					}else if("0008".equals(commonModel.getCode())){
						requestLogin();
					}else{
						ToastUtils.showToast(this, commonModel.getMsg());
					}
				}
			}else{
				ToastUtils.showToast(this, "提交失败");
			}
		}
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_btn: // 返回
				finish();
				break;
			case R.id.confirm_exchange:
				// The input is checked again at tap time; empty fields show a toast instead of the
				// dialog.
				if (validateInput()) {
					showConfirmDialog();
				} else {
					ToastUtils.showToast(this, R.string.unverified_user_info_data);
				}
				break;
			case R.id.tel_area: //拨打电话
				if(!TextUtils.isEmpty(serverPhone)){
					// ACTION_CALL places the call directly and does not open the dialer.
					Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+serverPhone));
					startActivity(intent);
				}
				break;

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Saves whatever validateInput last captured, so the next visit starts with those values.
		saveUserInfo();
	}

	private boolean validateInput() {
		// Each field is trimmed and its newlines removed. The checks short-circuit: if the name is
		// empty, phoneNumber and userAddr keep their previous values.
		userName = nameInput.getText().toString().trim().replaceAll("\n", "");
		if (!TextUtils.isEmpty(userName)) {
			phoneNumber = phoneInput.getText().toString().trim().replaceAll("\n", "");
			if (!TextUtils.isEmpty(phoneNumber)) {
				userAddr = addrInput.getText().toString().trim().replaceAll("\n", "");
				if (!TextUtils.isEmpty(userAddr)) {
					return true;
				}
			}
		}
		return false;
	}

	private void showConfirmDialog() {
		final Dialog dialog = new Dialog(this, R.style.Dialog_Style_1);
		dialog.setCanceledOnTouchOutside(true);
		View dialogView = getLayoutInflater().inflate(R.layout.recommend_prize_confirm_dialog, null);
		dialog.setContentView(dialogView);
		dialogView.findViewById(R.id.cancel).setOnClickListener(
				new DismissDialogListener(this, dialog));
		dialogView.findViewById(R.id.confirm).setOnClickListener(
				new DismissAndSubmitListener(this, dialog));

		// 设置对话框的各个内容视图
		((TextView) dialogView.findViewById(R.id.name)).setText(nameInput.getText().toString()
				.trim().replaceAll("\n", ""));
		((TextView) dialogView.findViewById(R.id.phone)).setText(phoneInput.getText().toString()
				.trim().replaceAll("\n", ""));
		((TextView) dialogView.findViewById(R.id.addr)).setText(addrInput.getText().toString()
				.trim().replaceAll("\n", ""));

		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = getResources().getDimensionPixelSize(R.dimen.dialog_w);
		dialogWindow.setAttributes(lp);
		dialog.show();
	}

	/**
	 * Reads the inputs again rather than the cached fields, in the order phone, name, address,
	 * prize id.
	 */
	final void submitExchange() {
		if (dataManager == null) {
			dataManager = new AddressSubmitRequest(RequestInfo.Model.GET);
		}
		requestServer(true, 15004, phoneInput.getText().toString().trim()
				.replaceAll("\n", ""), nameInput.getText().toString().trim().replaceAll("\n", ""),
				addrInput.getText().toString().trim().replaceAll("\n", ""), prizeId);
	}

	/**
	 * Keeps the button enabled only while all three inputs are non-empty after trimming.
	 */
	final void updateConfirmButton() {
		if (validateInput()) {
			confirmButton.setEnabled(true);
		} else {
			confirmButton.setEnabled(false);
		}
	}

	private void saveUserInfo() {
		SharedPreferences.Editor edit = prefs.edit();
		// Empty values are skipped, so a cleared field does not erase what was stored before.
		if (!TextUtils.isEmpty(userName)) {
			edit.putString("user_name", userName);
			edit.commit();
		}
		if (!TextUtils.isEmpty(userAddr)) {
			edit.putString("user_addr", userAddr);
			edit.commit();
		}
		if (!TextUtils.isEmpty(phoneNumber)) {
			edit.putString("phone_number", phoneNumber);
			edit.commit();
		}
	}

	private void loadPrizeImage(String url) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		// Sets up the shared ImageLoader with default settings the first time it is needed.
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		}
		ImageView imageView = (ImageView) findViewById(R.id.prize_icon);
		imageLoader.displayImage(url, imageView);
	}

	private void initViews() {
		// back button
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.tel_area).setOnClickListener(this);


		// confirm button
		confirmButton = (Button) findViewById(R.id.confirm_exchange);
		confirmButton.setOnClickListener(this);

		// User Name 姓名
		nameInput = (EditText) findViewById(R.id.name);
		// Each saved value is restored before its watcher is attached, so restoring the text does
		// not notify that watcher.
		nameInput.setText(prefs.getString("user_name", ""));
		nameInput.addTextChangedListener(new UserNameTextWatcher(this));

		// User Address 地址
		addrInput = (EditText) findViewById(R.id.addr);
		addrInput.setText(prefs.getString("user_addr", ""));
		addrInput.addTextChangedListener(new UserAddrTextWatcher(this));

		// User Phone Number 电话
		phoneInput = (EditText) findViewById(R.id.phone);
		phoneInput.setText(prefs.getString("phone_number", ""));
		phoneInput.addTextChangedListener(new UserPhoneTextWatcher(this));

		// Must come after all three inputs are assigned, since validateInput reads each one. It
		// also fills the cached fields from the restored text.
		updateConfirmButton();

		Intent intent = getIntent();
		// A missing intent leaves prizeId null, and it is then sent as null in submitExchange.
		prizeId = intent == null ? null : intent.getStringExtra("key_prize_id");

		String phone  = intent == null? null :  intent.getStringExtra("key_phone");
		if(!TextUtils.isEmpty(phone)) {
			((TextView) findViewById(R.id.tel_number)).setText(phone);
		}

		serverPhone = intent == null ? null : intent.getStringExtra("key_server_phone");
		String name = intent == null ? null : intent.getStringExtra("KEY_prize_name");
		((TextView) findViewById(R.id.prize_name)).setText(name);
		String picUrl = intent == null ? null :intent.getStringExtra("key_prize_pic");
		// No image is loaded for an empty or missing URL.
		if (!TextUtils.isEmpty(picUrl)) {
			loadPrizeImage(picUrl);
		}
	}

}
