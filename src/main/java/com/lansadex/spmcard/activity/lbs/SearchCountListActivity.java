/*
 * List screen that reads a boolean "key_is_area" and a string "key_code" from its intent, then
 * requests the first page with progress shown and the inherited nextPage.
 */
package com.lansadex.spmcard.activity.lbs;

import android.os.Bundle;
import android.view.View;

import com.lansadex.spmcard.activity.PullToRefreshListActivity;

public class SearchCountListActivity extends PullToRefreshListActivity implements View.OnClickListener {

    private String code;
    private boolean isArea;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null intent gives isArea false and code "". A present intent without "key_code" makes
        // getStringExtra return null.
        isArea = getIntent() == null ? false : getIntent().getBooleanExtra("key_is_area", false);
        code = getIntent() == null ? "" : getIntent().getStringExtra("key_code");
        requestPage(true, false, nextPage);
    }

    @Override
    public void requestPage(boolean showProgress, boolean loadingMore, int page) {

    }

    @Override
    public void onClick(View v) {

    }


}
