/*
 * City page of the area picker, shown as a pull-to-refresh list. Tapping a city reports step 1
 * with the city's name and its area code as a string. Tapping the select-province view reports
 * step 1 with nulls. The listener comes from the hosting activity through setListener, and without
 * one these clicks do nothing. The first page request is made in onActivityCreated with progress
 * shown and the inherited nextPage.
 */
package com.lansadex.spmcard.activity.lbs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lansadex.component.widget.LoadFailedPage2;
import com.lansadex.component.widget.pull_refresh.PullToRefreshListView;
import com.lansadex.spmcard.R;
import com.lansadex.spmcard.activity.PullToRefreshListFragment;
import com.lansadex.spmcard.adapter.CityListAdapter;
import com.lansadex.spmcard.core.event.ResponseEvent;
import com.lansadex.spmcard.core.model.CityListInfo;

public class CityListFragment extends PullToRefreshListFragment implements View.OnClickListener {
    /**
     * Supplies the rows and maps a row id back to its CityListInfo.
     */
    private CityListAdapter cityAdapter;
    private LoadFailedPage2 loadFailedPage;
    private OnAreaSelectedListener listener;

    public void setListener(OnAreaSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lbs_city_list_fragment, null);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        requestPage(true, false, nextPage);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // The city is looked up by the row id, not by position.
        CityListInfo city = cityAdapter.getCity((int) arg3);
        if (listener != null) {
            // Appending "" turns the area code into its string form.
            listener.onSelected(1, city.getName(), city.getAreacode() + "");
        }
    }

    @Override
    public void requestPage(boolean showProgress, boolean loadingMore,
                            int page) {
    }

    @Override
    protected void handleResponse(ResponseEvent event) {

    }

    @Override
    public void onClick(View v) {
        // Only the select-province view is matched here. Other clicks routed to this method fall
        // through.
        if (v.getId() == R.id.select_province) {
            if (listener != null) {
                listener.onSelected(1, null, null);
            }
        }
    }

    private void initViews(View view) {
        // The list is stored in the inherited listView field. This fragment receives both its
        // refresh and item-click events.
        listView = (PullToRefreshListView) view.findViewById(R.id.city_list);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        cityAdapter = new CityListAdapter(getActivity());
        listView.setAdapter(cityAdapter);
        loadFailedPage = (LoadFailedPage2) view.findViewById(R.id.load_failed);
        // The load-failed page and its button both report to onClick.
        loadFailedPage.setButton(this);
        loadFailedPage.setOnClickListener(this);
        view.findViewById(R.id.select_province).setOnClickListener(this);
    }

}
