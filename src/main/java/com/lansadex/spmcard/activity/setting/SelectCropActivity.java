/*
 * Lets the user pick at most three crops from a list fetched from the server and save them as one
 * comma-joined string. onCreate builds the views, preselects the crops stored in the user info,
 * then requests the list with request code 9000, and handleResponse fills the adapter from that
 * reply. Saving joins the adapter's selected names, keeps the string in selectedPlants and sends
 * it as the "plants" parameter with code 7001 through the base class. On a "0000" reply the string
 * is written to user info and preferences and returned to the caller under "key_crop".
 */
package com.lansadex.spmcard.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lansadex.spmcard.R;
import com.lansadex.spmcard.adapter.PlantViewHolder;
import com.lansadex.spmcard.adapter.PlantsAdapter;
import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.util.NetworkUtils;
import com.lansadex.spmcard.util.ToastUtils;
import com.lansadex.spmcard.core.event.ResponseEvent;
import com.lansadex.spmcard.core.request.PlantListRequest;
import com.lansadex.spmcard.core.http.RequestInfo;
import com.lansadex.spmcard.core.model.CommonModel;
import com.lansadex.spmcard.core.model.PlantListInfo;
import com.lansadex.spmcard.core.model.PlantsInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: SelectCropActivity.java
 * @Description: 选择作物
 * 
 */
public class SelectCropActivity extends UpdateUserInfoActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private Button			backButton;
	private Button			saveButton;
	private ListView		plantsListView;
	private PlantsAdapter	cropAdapter;
	private PlantListRequest	plantsRequest;
	/**
	 * Comma-joined names from the last submit; handleResponse stores and returns this value rather
	 * than the adapter's current selection, so it is set before the 7001 request goes out.
	 */
	private String			selectedPlants;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_plants);
		initViews();
		requestPlantList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_btn:
				finish();
				break;

			case R.id.save:
				submitPlants();
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Read before this tap changes anything, so the limit check sees the selection as it was;
		// with three already chosen, any tap leaves the tapped row unchecked.
		int currCount = cropAdapter.getSelectedPlants().size();
		PlantViewHolder holder = (PlantViewHolder) view.getTag();
		// The row's checkbox is flipped first and its new state decides whether the adapter
		// selects or unselects the row.
		holder.checkBox.toggle();
		// 限制输入个数
		if (currCount == 3 || currCount > 3) {
			ToastUtils.showTextRes(SelectCropActivity.this, R.string.plants_max_count);
			holder.checkBox.setChecked(false);
		} else {
			cropAdapter.select(position);
		}

		// Covers both a tap that cleared a checked row and a rejected tap, so the adapter's
		// selection follows the checkbox.
		if (!holder.checkBox.isChecked()) {
			cropAdapter.unselect(position);
		}

		// Save is shown only while at least one crop is selected.
		if (cropAdapter.getSelectedPlants().size() > 0) {
			saveButton.setVisibility(View.VISIBLE);
		} else {
			saveButton.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void handleResponse(ResponseEvent event) {
		// 获取作物种类列表
		if (event.getRequestCode() == 9000) {
			// 9000 is the code requestPlantList executes with; every failure path on this branch
			// shows the same load_plants_null message.
			if (event.getResultCode() == 1001) {
				PlantListInfo info = plantsRequest.getResult();
				if ("0000".equals(info.getCode())) {

					if (info.getPlants() != null && !info.getPlants().isEmpty()) {
						cropAdapter.setPlants(info.getPlants());
					} else {
						ToastUtils.showTextRes(this, R.string.load_plants_null);
					}
				} else {
					ToastUtils.showTextRes(this, R.string.load_plants_null);
				}
			} else {
				ToastUtils.showTextRes(this, R.string.load_plants_null);
			}
		} else if (event.getRequestCode() == 7001) { // 保存庄稼种类
			// Reading the model sits inside the try, so any exception while handling the reply
			// ends in the update-failed message.
			if (event.getResultCode() == 1001) {
				try {
					CommonModel model = dataManager.getModel();
					if ("0000".equals(model.getCode())) {
						// The in-memory user info and the stored preferences are both updated
						// before the result is returned, so other screens and later launches see
						// the new crops.
						SpmCardApplication.getInstance().getUserInfo().setPlants(selectedPlants);
						SpmCardApplication.getInstance().getPreferences().savePlants(selectedPlants);
						ToastUtils.showTextRes(SelectCropActivity.this, R.string.update_userinfo_success);
						Intent intent = new Intent();
						intent.putExtra("key_crop", selectedPlants);
						setResult(RESULT_OK, intent);
						finish();
					} else if ("0008".equals(model.getCode())) {
						requestToken();
					} else {
						ToastUtils.showText(SelectCropActivity.this, model.getMsg());
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils.showTextRes(SelectCropActivity.this, R.string.update_userinfo_failed);
				}
			} else {
				ToastUtils.showTextRes(SelectCropActivity.this, R.string.update_userinfo_failed);
			}
		}
	}

	@Override
	protected void onRequestToken(boolean success) {

	}

	/**
	 * @Description: 取消网络请求
	 * 
	 * @see com.lansadex.spmcard.activity.BaseActivity#cancel()
	 */
	@Override
	protected void cancel() {
		super.cancel();
		// plantsRequest lives in this class's own field, so it is cancelled here after the base
		// class's cancel.
		if (plantsRequest != null) {
			plantsRequest.cancel();
		}
	}

	private void initViews() {
		backButton = (Button) findViewById(R.id.back_btn);
		backButton.setOnClickListener(this);
		saveButton = (Button) findViewById(R.id.save);
		saveButton.setOnClickListener(this);
		TextView hintTxt = (TextView) findViewById(R.id.hint_txt);
		// Appends an orange note on the three-item limit to the hint text, rendered as HTML.
		hintTxt.setText(Html.fromHtml(getString(R.string.select_plants_msg) + "<font color='#ff9000'>（3个以内）</font>"));
		plantsListView = (ListView) findViewById(R.id.plants_listview);
		plantsListView.setOnItemClickListener(this);
		cropAdapter = new PlantsAdapter(this);
		// Preselection is loaded before the adapter is attached to the list.
		loadSavedPlants();
		plantsListView.setAdapter(cropAdapter);
	}

	/**
	 * Turns the stored comma-separated string into PlantsInfo objects that carry only names;
	 * "rice,corn" gives two entries and "rice" gives one. An empty or null string leaves the
	 * adapter's selection as it is.
	 */
	private void loadSavedPlants() {
		String plants = SpmCardApplication.getInstance().getUserInfo().getPlants();
		if (!TextUtils.isEmpty(plants)) {
			List<PlantsInfo> cropList = new ArrayList<PlantsInfo>();
			if (!plants.contains(",")) {
				PlantsInfo crop = new PlantsInfo();
				crop.setName(plants);
				cropList.add(crop);
				cropAdapter.setSelectedPlants(cropList);
			} else {
				String[] _plants = plants.split(",");
				for (String name : _plants) {
					PlantsInfo crop = new PlantsInfo();
					crop.setName(name);
					cropList.add(crop);
				}
				cropAdapter.setSelectedPlants(cropList);
			}
		}
	}

	private void requestPlantList() {
		// Without a network the list request is skipped and the list stays empty.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			ToastUtils.showTextRes(this, R.string.network_erro);
		} else {
			plantsRequest = new PlantListRequest(RequestInfo.Model.GET);
			showProgressDialog();
			plantsRequest.execute(9000, new Object[0]);
		}
	}

	private void submitPlants() {
		if (!NetworkUtils.isNetworkAvailable(this)) {
			ToastUtils.showTextRes(this, R.string.network_erro);
		} else {
			// Joins names with a comma only between items, e.g. rice, corn, wheat becomes
			// "rice,corn,wheat".
			StringBuffer buffer = new StringBuffer();
			List<PlantsInfo> plists = cropAdapter.getSelectedPlants();
			int len = plists.size();
			for (int i = 0; i < len; i++) {
				buffer.append(plists.get(i).getName());
				if (i < len - 1) {
					buffer.append(",");
				}
			}
			selectedPlants = buffer.toString();
			sendRequest(7001, "plants", buffer.toString());
		}
	}
}
