/*
 * Edits the user's planting area. The field starts with the stored value and has a
 * PlantAreaWatcher built with this activity attached, and formatInput trims typing that goes past
 * 8 integer digits or 2 decimal digits. Submitting compares the text with the stored value,
 * treating empty as "0", and sends it as "plantsize" with request code 7003. On a "0000" reply
 * plantArea is written to user info and preferences and returned under "key_plant_area"; "0008"
 * calls requestToken().
 */
package com.lansadex.spmcard.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.lansadex.spmcard.R;
import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.util.NetworkUtils;
import com.lansadex.spmcard.util.ToastUtils;
import com.lansadex.spmcard.core.event.ResponseEvent;
import com.lansadex.spmcard.core.model.CommonModel;

/**
 * @ClassName: UpdatePlantAreaActivity.java
 * @Description: 修改种植面积
 * 
 */
public class UpdatePlantAreaActivity extends UpdateUserInfoActivity implements View.OnClickListener {

	private EditText	areaEdit;
	private TextWatcher	areaWatcher	= new PlantAreaWatcher(this);
	/**
	 * Holds the value sent by submitArea, which handleResponse saves on success; it starts as the
	 * stored area.
	 */
	String			plantArea;
	View			updateButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_plant_area);
		initViews();
	}

	@Override
	protected void handleResponse(ResponseEvent event) {
		if (event.getRequestCode() == 7003) {
			if (event.getResultCode() == 1001) {
				try {
					CommonModel model = dataManager.getModel();
					// Unlike the other settings screens, success shows no toast and closes
					// straight away with the result.
					if ("0000".equals(model.getCode())) {
						SpmCardApplication.getInstance().getUserInfo().setPlantsize(plantArea);
                        SpmCardApplication.getInstance().getPreferences().savePlantSize(plantArea);
						Intent intent = new Intent();
						intent.putExtra("key_plant_area",plantArea);
						setResult(RESULT_OK, intent);
						finish();
					} else if ("0008".equals(model.getCode())) {
						requestToken();
					} else {
						ToastUtils.showText(UpdatePlantAreaActivity.this, model.getMsg());
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils.showTextRes(UpdatePlantAreaActivity.this, R.string.update_userinfo_failed);
				}
			} else {
				ToastUtils.showTextRes(UpdatePlantAreaActivity.this, R.string.update_userinfo_failed);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_btn:
				finish();
				break;

			case R.id.update_area:
				submitArea();
				break;

			default:
				break;
		}
	}

	@Override
	protected void onRequestToken(boolean success) {

	}

	/**
	 * 限制输入：整数部分最多8位，小数部分最多2位，超出时删除光标前刚输入的字符
	 */
	public void formatInput(String text) {
		// Splitting on the point gives integer and fraction parts, e.g. "123.456" gives "123" and
		// "456"; text ending in the point, such as "12.", splits into one part and is left as it
		// is.
		if (text.contains(".")) {
			String[] _latlngs = text.split("\\.");
			if (_latlngs.length >= 2) {
				StringBuffer buffer = new StringBuffer();
				String lat = _latlngs[0];
				String lng = _latlngs[1];

				if (lat.length() > 8) {
					int selectionEnd = areaEdit.getSelectionEnd();
					// Drops the character before the cursor; e.g. "123456789.5" with the cursor at
					// 9 becomes "12345678.5" with the cursor at 8.
					lat = lat.substring(0, selectionEnd - 1).concat(lat.substring(selectionEnd, lat.length()));
					buffer.append(lat).append(".").append(lng);
					areaEdit.setText(buffer.toString());
					areaEdit.setSelection(selectionEnd - 1);
				} else if (lng != null && lng.length() > 2) {
					buffer.append(lat).append(".");
					int selectionEnd = areaEdit.getSelectionEnd();
					// Cursor offset within the fraction; for "12.345" with the cursor at 6 it is
					// 3, so "5" is dropped, giving "12.34".
					int index = selectionEnd - lat.length() - 1;
					// E.g. typing "." at position 2 of "12345" gives "12.345" with the cursor at
					// 3, so index is 0 and the point is removed, giving "12345" again.
					if (index < 1)/* 刚输入的是小数点，删除该小数点 */
						buffer.setLength(lat.length());
					lng = index < 1 ? lng : lng.substring(0, index - 1).concat(lng.substring(index, lng.length()));
					buffer.append(lng);
					selectionEnd = areaEdit.getSelectionEnd();
					areaEdit.setText(buffer.toString());
					areaEdit.setSelection(selectionEnd - 1);
				}
			}
		} else {
			// Without a point more than 8 digits is too many; e.g. "123456789" with the cursor at
			// 9 becomes "12345678".
			if (text.length() > 8) {
				int selectionEnd = areaEdit.getSelectionEnd();
				String first = text.substring(0, selectionEnd - 1);
				String second = text.substring(selectionEnd, text.length());
				text = first.concat(second);
				areaEdit.setText(text);
				areaEdit.setSelection(selectionEnd - 1);
			}
		}
	}

	private void submitArea() {
		if (!NetworkUtils.isNetworkAvailable(this)) {
			ToastUtils.showTextRes(this, R.string.network_erro);
		} else {
			String oldArea = SpmCardApplication.getInstance().getUserInfo().getPlantsize();
			// Both sides treat empty as "0", so clearing an unset area counts as unchanged; the
			// comparison is on strings, so "5" and "5.0" count as different.
			if (TextUtils.isEmpty(oldArea)) {
				oldArea = "0";
			}

			plantArea = areaEdit.getText().toString();
			if (TextUtils.isEmpty(plantArea)) {
				plantArea = "0";
			}

			if (oldArea.equals(plantArea)) {
				ToastUtils.showTextRes(this, R.string.plant_area_error);
			} else {
				sendRequest(7003, "plantsize", plantArea);
			}
		}

	}

	private void initViews() {
		areaEdit = (EditText) findViewById(R.id.plant_area_edit);
		areaEdit.addTextChangedListener(areaWatcher);
		findViewById(R.id.update_area).setOnClickListener(this);
		findViewById(R.id.back_btn).setOnClickListener(this);
		updateButton = findViewById(R.id.update_area);
		updateButton.setOnClickListener(this);
		// The field is prefilled only when a stored area exists.
		plantArea = SpmCardApplication.getInstance().getUserInfo().getPlantsize();
		if (!TextUtils.isEmpty(plantArea)) {
			areaEdit.setText(plantArea);
		}
	}

}
