/*
 * Store page of the area picker, shown as a pull-to-refresh list. Tapping a store reports step 2
 * with its name and code. Tapping the select-city view reports step 2 with nulls. The listener
 * comes from the hosting activity through setListener, and without one these clicks do nothing.
 * The first page request is made in onActivityCreated with progress shown and the inherited
 * nextPage.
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
import com.lansadex.spmcard.adapter.StoreListAdapter;
import com.lansadex.spmcard.core.event.ResponseEvent;
import com.lansadex.spmcard.core.model.StoreListInfo;

public class CountFragment extends PullToRefreshListFragment implements View.OnClickListener {
    /**
     * Supplies the rows and maps a row id back to its StoreListInfo.
     */
    private StoreListAdapter countAdapter;
    private LoadFailedPage2 loadFailedPage;
    private OnCountSelectedListener listener;

    public void setListener(OnCountSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lbs_count_list_fragment, null);
        initViews(view);
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        requestPage(true, false, nextPage);
    }

    @Override
    protected void handleResponse(ResponseEvent event) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The store is looked up by the row id, not by position.
        StoreListInfo store = countAdapter.getStore((int) id);
        if (listener != null) {
            // Unlike CityListFragment, the code is passed as returned, with no string conversion.
            listener.onSelected(2, store.getName(), store.getCode());
        }
    }

    @Override
    public void requestPage(boolean showProgress, boolean loadingMore,
                            int page) {
    }

    @Override
    public void onClick(View v) {
        // Only the select-city view is matched here. Other clicks routed to this method fall
        // through.
        if (v.getId() == R.id.select_city) {
            if (listener != null) {
                listener.onSelected(2, null, null);
            }
        }
    }

    private void initViews(View view) {
        // The list is stored in the inherited listView field. This fragment receives both its
        // refresh and item-click events.
        listView = (PullToRefreshListView) view.findViewById(R.id.count_list);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        countAdapter = new StoreListAdapter(getActivity());
        listView.setAdapter(countAdapter);
        loadFailedPage = (LoadFailedPage2) view.findViewById(R.id.load_failed);
        // The load-failed page and its button both report to onClick.
        loadFailedPage.setButton(this);
        loadFailedPage.setOnClickListener(this);
        view.findViewById(R.id.select_city).setOnClickListener(this);
    }
}
