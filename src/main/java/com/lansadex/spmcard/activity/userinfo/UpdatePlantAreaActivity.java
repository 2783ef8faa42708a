/*
 * Edits the planted area as free text and saves it with request code 7005 under the key plantsize.
 * formatArea cuts typed text back to at most 8 characters before a decimal point and 2 after.
 * initViews registers the area watcher and then fills the field from the stored user. saveArea
 * keeps the entered text in plantArea, and on a 0000 reply response writes that same value to the
 * in-memory user and prefs and returns it under key_plant_area.
 */
package com.lansadex.spmcard.activity.userinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.lansadex.spmcard.R;
import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.core.event.ResponseEvent;
import com.lansadex.spmcard.core.model.CommonModel;
import com.lansadex.spmcard.util.NetworkUtil;
import com.lansadex.spmcard.util.ToastUtils;

public class UpdatePlantAreaActivity extends UpdateUserInfoActivity implements OnClickListener {

	private EditText areaEdit;
	/**
	 * Seeded from the stored size in initViews and overwritten with the entered text on each save.
	 */
	String plantArea;/* 种植面积内存 */
	View clearArea, updateButton;/* 清除区域和更新按钮 */

	private TextWatcher areaWatcher = new PlantAreaWatcher(this);/* 面积输入框的watcher */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_plant_area);
		initViews();
	}

	@Override
	protected void onLogined(boolean isSuccess) {

	}

	@Override
	protected void response(ResponseEvent event) {/* 负责处理网络请求结果 7005时候为修改种植面积结果 */
		if (event.getCode() == 7005) {
			// A null result throws inside the try and ends in the failure toast, the same as a
			// reply of any other type.
			if (event.getType() == 1001) {
				try {
					CommonModel result = dataManager.getResult();/* 解析获取rueslt结果 */
					if ("0000".equals(result.getCode())) {/* 成功 */
						SpmCardApplication.getInstance().getUserInfo().setPlantsize(plantArea);/* 将种植面积保存到单例中 */
						SpmCardApplication.getInstance().getUserPrefs().setPlantsize(plantArea);/* 将种植面积保存到app偏好设置 */

						Intent intent = new Intent();
						intent.putExtra("key_plant_area", plantArea);
						setResult(Activity.RESULT_OK, intent);
						finish();
					} else if ("0008".equals(result.getCode())) {/* 失效问题 */
						requestToken();
					} else {/* 其他问题 */
						ToastUtils.showToast(this, result.getMsg());
					}
				} catch (Exception e) {/* 异常打印日志并给用户提出提示 */
					e.printStackTrace();
					ToastUtils.showToast(this, R.string.update_userinfo_failed);
				}
			} else {/* 网络请求失败，进行提示 */
				ToastUtils.showToast(this, R.string.update_userinfo_failed);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.clear_area:
			areaEdit.setText("");/* 将输入框中的内容设为空 */
			break;
		case R.id.update_area:
			saveArea();
			break;
		}
	}

	/** 限制整数部分最多8位，小数部分最多2位，超出时删除光标前刚输入的字符 */
	public void formatArea(String s) {
		if (s.contains(".")) {/* 当输入框中内容中带有小数点 */
			String[] array = s.split("\\.");/* 按照"."分割文本 */
			// Text ending in a point, such as "12.", splits into a single part and is left
			// unchanged.
			if (array.length < 2)/* 分割文本长度至少为2 */
				return;
			StringBuffer buffer = new StringBuffer();

			if (array[0].length() > 8) {/* 当小数点前面的字符大于8，删除刚输入的字符 */
				int cursorPos = areaEdit.getSelectionEnd();/* 光标位置 */
				// The cursor is used as an index into the integer part: "123456789.5" with the
				// cursor at 9 becomes "12345678.5" with the cursor at 8.
				String head = array[0].substring(0, cursorPos - 1);/* 光标前一位之前的文本 */
				String tail = array[0].substring(cursorPos, array[0].length());/* 光标之后的文本 */
				head = head.concat(tail);/* 拼接head文本和tail文本 */
				buffer.append(head);
				buffer.append(".");
				buffer.append(array[1]);
				areaEdit.setText(buffer.toString());/* 设置文本输入框中的内容为buffer */

				areaEdit.setSelection(cursorPos - 1);
			} else {
				if (array[1] != null) {
					if (array[1].length() > 2) {/* 小数点后的字符大于2，删除刚输入的字符 */
						buffer.append(array[0]);
						buffer.append(".");
						// Converts the cursor to a position within the decimal part. In "12.345"
						// with the cursor at the end (6), 6 - 2 - 1 = 3, so the third decimal
						// digit is cut, giving "12.34" with the cursor at 5.
						int cursorPos = areaEdit.getSelectionEnd() - array[0].length() - 1;
						// Typing a point into "12345" after "12" gives "12.345" with the cursor at
						// 3, so cursorPos is 0. The buffer drops back to "12", all of "345" is
						// kept, and the result is "12345" with the cursor at 2.
						if (cursorPos < 1)/* 刚输入的是小数点，删除该小数点 */
							buffer.setLength(array[0].length());
						String head = cursorPos < 1 ? array[1] : array[1].substring(0, cursorPos - 1);
						String tail = cursorPos < 1 ? "" : array[1].substring(cursorPos, array[1].length());
						head = head.concat(tail);
						buffer.append(head);
						// The cursor is read again as a position in the whole text before setText
						// replaces the content.
						cursorPos = areaEdit.getSelectionEnd();
						areaEdit.setText(buffer.toString());
						areaEdit.setSelection(cursorPos - 1);
					}
				}
			}
		} else {
			// Without a point, "123456789" with the cursor at 9 becomes "12345678" with the cursor
			// at 8.
			if (s.length() > 8) {
				int cursorPos = areaEdit.getSelectionEnd();
				String head = s.substring(0, cursorPos - 1);
				String tail = s.substring(cursorPos, s.length());
				head = head.concat(tail);
				areaEdit.setText(head);
				areaEdit.setSelection(cursorPos - 1);
			}
		}
	}

	/** 修改种植面积的逻辑代码 绑定了固定的更新种植面积的key值 */
	private void saveArea() {
		if (!NetworkUtil.isNetworkAvailable(this)) {/* 网络不可用 */
			ToastUtils.showToast(this, R.string.network_erro);
		} else {/* 网络可用 */
			String area = SpmCardApplication.getInstance().getUserInfo().getPlantsize();/* 获取上次内存中的种植面积 */
			// An empty stored size and an empty entry are both taken as "0", so clearing a field
			// that was never set counts as no change. The comparison is on strings, so "5" and
			// "5.0" count as different.
			if (TextUtils.isEmpty(area)) {
				area = "0";
			}
			plantArea = areaEdit.getText().toString();/* 获取用户当前修改的种植面积 */
			if (TextUtils.isEmpty(plantArea)) {
				plantArea = "0";
			}
			if (area.equals(plantArea)) {/* 两次种植面积相同，那么给用户提示 */
				ToastUtils.showToast(this, R.string.plant_area_error);
			} else {/* 否则进入 修改种植面积 */
				// The raw text is sent, not a parsed number, and response saves the same plantArea
				// on success.
				requestUpdate(7005, "plantsize", plantArea);
			}
		}
	}

	/** 此函数按钮的引用，给按钮绑定单击监听，并可能会限制输入框输入额最大字符 */
	private void initViews() {
		areaEdit = (EditText) findViewById(R.id.plant_area_edit);
		areaEdit.addTextChangedListener(areaWatcher);/* 注册 */
		clearArea = findViewById(R.id.clear_area);
		clearArea.setOnClickListener(this);
		findViewById(R.id.update_area).setOnClickListener(this);
		findViewById(R.id.back_btn).setOnClickListener(this);
		updateButton = findViewById(R.id.update_area);
		updateButton.setOnClickListener(this);

		// The stored size is written after the watcher is registered, so filling the field also
		// passes through the watcher.
		plantArea = SpmCardApplication.getInstance().getUserInfo().getPlantsize();
		if (!TextUtils.isEmpty(plantArea)) {
			areaEdit.setText(plantArea);
		}
	}

}
