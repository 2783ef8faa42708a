/*
 * Province page of the area picker. It shows a plain list of province names taken from
 * CityManager's shared instance, through a SimpleAdapter that binds each map's "name" key to
 * R.id.province_name. Tapping a row reports step 0 with that province's name and id to the
 * LbsCallback set by the host. The provinces field keeps the list the rows were built from, so a
 * row position indexes it directly.
 */
package com.lansadex.spmcard.activity.lbs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.lansadex.spmcard.R;
import com.lansadex.spmcard.activity.PullToRefreshListFragment;
import com.lansadex.spmcard.core.city.Province;
import com.lansadex.spmcard.core.city.CityManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProvinceListFragment extends PullToRefreshListFragment {
    private ListView provinceListView;
    /**
     * Same order as the adapter rows, filled by loadProvinces.
     */
    private List<Province> provinces;
    private LbsCallback listener;

    public void setListener(LbsCallback listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lbs_province_list_fragment, null);
        initViews(view);
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Built after onCreateView, once initViews has found provinceListView.
        SimpleAdapter adapter = new SimpleAdapter(getActivity(), loadProvinces(), R.layout.province_list_item,
                new String[]{"name"}, new int[]{R.id.province_name});
        provinceListView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // Indexed by position, which matches the order loadProvinces built the rows in.
        String areaCode = provinces.get(arg2).getId();
        String areaName = provinces.get(arg2).getName();
        if (listener != null) {
            // Step 0 marks the province page to the listener. With no listener the tap does
            // nothing.
            listener.onSearchResult(0, areaName, areaCode);
        }
    }

    @Override
    public void requestPage(boolean showProgress, boolean loadingMore,
                            int page) {
    }

    /**
     * Stores the manager's list in provinces, then makes one single-key map per province. A null
     * or empty list yields an empty adapter, so there is no row to tap. When the list is null,
     * provinces also stays null.
     */
    private List<Map<String, String>> loadProvinces() {
        List<Map<String, String>> provinceList = new ArrayList<Map<String, String>>();
        provinces = CityManager.getInstance().getProvinces();
        if (provinces == null || provinces.isEmpty()) {
            return provinceList;
        }
        for (Province province : provinces) {
            Map<String, String> item = new HashMap<String, String>();
            item.put("name", province.getName());
            provinceList.add(item);
        }
        return provinceList;
    }

    private void initViews(View view) {
        provinceListView = (ListView) view.findViewById(R.id.province_list);
        // Item clicks come to this fragment's onItemClick.
        provinceListView.setOnItemClickListener(this);
    }

}
