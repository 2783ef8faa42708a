/*
 * Lets the user pick up to three crops from a list supplied by the server, and saves them to the
 * profile as one comma-joined string. onCreate builds the views and preselects the crops already
 * stored on the user. It then fetches the list with request code 9000, and the save button sends
 * the joined names with code 7001. response tells the two replies apart by that code. It fills the
 * adapter from the first, and on a successful second it stores the string on the in-memory user
 * and in prefs and returns it to the caller under key_crop.
 */
package com.lansadex.spmcard.activity.userinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lansadex.spmcard.R;
import com.lansadex.spmcard.adapter.PlantsAdapter;
import com.lansadex.spmcard.adapter.PlantsViewHolder;
import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.core.event.ResponseEvent;
import com.lansadex.spmcard.core.request.PlantListRequest;
import com.lansadex.spmcard.core.http.RequestInfo.Model;
import com.lansadex.spmcard.core.model.CommonModel;
import com.lansadex.spmcard.core.model.PlantListInfo;
import com.lansadex.spmcard.core.model.PlantsInfo;
import com.lansadex.spmcard.util.NetworkUtil;
import com.lansadex.spmcard.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectCropActivity extends UpdateUserInfoActivity implements OnClickListener, OnItemClickListener {

	private ListView plantsListView;
	private PlantsAdapter adapter;
	private Button saveButton;
	private PlantListRequest plantListRequest;
	/**
	 * Joined names from the last save attempt, kept so that response can store and return exactly
	 * what was sent.
	 */
	private String plants;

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
			savePlants();
			break;
		}
	}

	/** 最多可选择3种作物 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The size is read before this click changes anything, so 3 here means the list was
		// already full. With three selected, tapping a fourth row checks it, forces it back off,
		// runs deselectPlant, leaves the count at 3 and shows the max-count toast. Tapping one of
		// the three instead unchecks it and leaves 2, with no toast.
		int count = adapter.getSelectedPlants().size();
		PlantsViewHolder holder = (PlantsViewHolder) view.getTag();
		holder.checkBox.toggle();
		if (count == 3) {
			holder.checkBox.setChecked(false);
		} else if (count > 3) {
			holder.checkBox.setChecked(false);
		} else {
			// Runs whenever fewer than three were selected, even when the toggle has just
			// unchecked the row; the unchecked test below then removes that row again.
			adapter.selectPlant(position);
		}

		if (!holder.checkBox.isChecked()) {
			adapter.deselectPlant(position);
			count = adapter.getSelectedPlants().size();
			if (count == 3) {
				ToastUtils.showToast(this, R.string.plants_max_count);
			} else if (count > 3) {
				ToastUtils.showToast(this, R.string.plants_max_count);
			}
		}

		// The save button is shown only while at least one crop is selected.
		count = adapter.getSelectedPlants().size();
		if (count > 0) {
			saveButton.setVisibility(View.VISIBLE);
		} else {
			saveButton.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void response(ResponseEvent event) {
		// 9000 and 7001 are the request codes passed by requestPlantList and savePlants. Type 1001
		// is the only type handled as a received reply; any other type shows the matching failure
		// toast.
		if (event.getCode() == 9000) {
			if (event.getType() == 1001 && plantListRequest != null) {
				PlantListInfo info = plantListRequest.getPlantList();
				if (info == null) {
					ToastUtils.showToast(this, R.string.load_plants_null);
				} else {
					// A null list, an empty list and a code other than 0000 all end in the same
					// load_plants_null toast.
					if ("0000".equals(info.getCode())) {
						if (info.getPlants() != null) {
							if (!info.getPlants().isEmpty()) {
								adapter.setPlants(info.getPlants());
							} else {
								ToastUtils.showToast(this, R.string.load_plants_null);
							}
						} else {
							ToastUtils.showToast(this, R.string.load_plants_null);
						}
					} else {
						ToastUtils.showToast(this, R.string.load_plants_null);
					}
				}
			} else {
				ToastUtils.showToast(this, R.string.load_plants_null);
			}
		} else if (event.getCode() == 7001) {
			if (event.getType() == 1001 && dataManager != null) {
				CommonModel result = dataManager.getResult();
				if (result == null) {
					ToastUtils.showToast(this, R.string.update_userinfo_failed);
				} else {
					try {
						// Code 0008 requests a new token instead of reporting failure; any other
						// code that is not 0000 shows the server's message.
						if ("0000".equals(result.getCode())) {
							sendEventToHtml5();
							// Both the in-memory user and prefs get the new string, so
							// loadSavedPlants reads it the next time the screen opens.
							SpmCardApplication.getInstance().getUserInfo().setPlants(plants);
							SpmCardApplication.getInstance().getUserPrefs().setPlants(plants);
							ToastUtils.showToast(this, R.string.update_userinfo_success);

							Intent intent = new Intent();
							intent.putExtra("key_crop", plants);
							setResult(Activity.RESULT_OK, intent);
							finish();
						} else if ("0008".equals(result.getCode())) {
							requestToken();
						} else {
							ToastUtils.showToast(this, result.getMsg());
						}
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtils.showToast(this, R.string.update_userinfo_failed);
					}
				}
			} else {
				ToastUtils.showToast(this, R.string.update_userinfo_failed);
			}
		}
	}

	@Override
	protected void onLogined(boolean isSuccess) {

	}

	/**
	 * Besides the base cancellation, stops the plant list request if one was created.
	 */
	@Override
	protected void cancel() {
		super.cancel();
		if (plantListRequest != null) {
			plantListRequest.cancel();
		}
	}

	private void initViews() {
		findViewById(R.id.back_btn).setOnClickListener(this);
		saveButton = (Button) findViewById(R.id.save);
		saveButton.setOnClickListener(this);
		TextView hintTxt = (TextView) findViewById(R.id.hint_txt);
		hintTxt.setText(Html.fromHtml(new StringBuilder().append(getString(R.string.select_plants_msg)).append("<font color='#ff9000'>（3个以内）</font>").toString()));
		plantsListView = (ListView) findViewById(R.id.plants_listview);
		plantsListView.setOnItemClickListener(this);
		adapter = new PlantsAdapter(this);
		// The preselection is placed on the adapter before the adapter is attached to the list.
		loadSavedPlants();
		plantsListView.setAdapter(adapter);
	}

	/**
	 * Splits the stored comma-joined string into PlantsInfo entries that carry only a name, the
	 * reverse of savePlants. For example "rice,corn" gives two entries and "rice" gives one.
	 * Nothing is preselected when the stored value is null or empty.
	 */
	private void loadSavedPlants() {
		String plants = SpmCardApplication.getInstance().getUserInfo().getPlants();
		if (!TextUtils.isEmpty(plants)) {
			List<PlantsInfo> list = new ArrayList<PlantsInfo>();
			if (plants.contains(",")) {
				String[] array = plants.split(",");
				for (String name : array) {
					PlantsInfo info = new PlantsInfo();
					info.setName(name);
					list.add(info);
				}
				adapter.setSelectedPlants(list);
			} else {
				PlantsInfo info = new PlantsInfo();
				info.setName(plants);
				list.add(info);
				adapter.setSelectedPlants(list);
			}
		}
	}

	private void requestPlantList() {
		if (NetworkUtil.isNetworkAvailable(this)) {
			// A new request object is made on each call, and response reads the list from it.
			plantListRequest = new PlantListRequest(Model.GET);
			showProgressDialog();
			plantListRequest.send(9000, new Object[0]);
		} else {
			ToastUtils.showToast(this, R.string.network_erro);
		}
	}

	private void savePlants() {
		if (NetworkUtil.isNetworkAvailable(this)) {
			StringBuffer buffer = new StringBuffer();
			List<PlantsInfo> list = adapter.getSelectedPlants();
			// Puts a comma only between names, so [rice, corn] becomes "rice,corn" with no
			// trailing comma.
			for (int i = 0, count = list.size(); i < count; i++) {
				buffer.append(list.get(i).getName());
				if (i < count - 1) {
					buffer.append(",");
				}
			}
			plants = buffer.toString();
			requestUpdate(7001, "plants", buffer.toString());
		} else {
			ToastUtils.showToast(this, R.string.network_erro);
		}
	}
}
