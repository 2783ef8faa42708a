/*
 * Keyword search screen with an input field, a clear button and a search button. A
 * SearchTextWatcher built with this activity is attached to the input. keyword and clearButton are
 * package-visible. The search button hides the soft keyboard, then calls searchKeyword only when
 * no search is flagged and keyword is non-empty. The clear button empties the input, restores the
 * hint and hides itself.
 */
package com.lansadex.spmcard.activity.lbs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansadex.spmcard.R;
import com.lansadex.spmcard.activity.BaseActivity;
import com.lansadex.spmcard.core.event.ResponseEvent;
import com.lansadex.spmcard.util.NetworkUtil;
import com.lansadex.spmcard.util.ToastUtils;

public class SearchCountActivity extends BaseActivity implements
        View.OnClickListener {
    private EditText keywordInput;
    private boolean searching;
    private TextView noDataView;
    private View scrollView;
    private LinearLayout resultContainer;
    ImageButton clearButton;
    private static int pageSize = 10;
    /**
     * Search text read by the search button. If it is null or empty, the tap only hides the
     * keyboard.
     */
    String keyword;
    /**
     * Created once per activity and attached to the input in initViews.
     */
    private TextWatcher textWatcher = new SearchTextWatcher(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_count);
        initViews();
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        switch (vId) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.search_count_btn:

                // The keyboard is hidden on every search tap, even when no search follows.
                InputMethodManager imm = (InputMethodManager) keywordInput
                        .getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(
                            keywordInput.getApplicationWindowToken(), 0);
                }
                if (!searching) {
                    // TextUtils.isEmpty treats null as empty, so an unset keyword never starts a
                    // search.
                    if (!TextUtils.isEmpty(keyword)) {
                        searchKeyword(keyword);
                    }
                }

                break;

            case R.id.clear_key_txt:
                // Setting the text to "" also notifies the attached watcher.
                keywordInput.setText("");
                keywordInput.setHint(R.string.search_store_hint_txt);
                clearButton.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    protected void response(ResponseEvent event) {

    }

    final void searchKeyword(String keyword) {
        // With no network only a toast is shown.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtils.showToast(this, R.string.network_erro);
        } else {
            if (searching) {
                return;
            }
        }
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        findViewById(R.id.search_count_btn).setOnClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);
        clearButton = (ImageButton) findViewById(R.id.clear_key_txt);
        clearButton.setOnClickListener(this);
        // The clear button starts hidden and is hidden again by the clear action.
        clearButton.setVisibility(View.INVISIBLE);
        noDataView = (TextView) findViewById(R.id.no_data);
        scrollView = findViewById(R.id.scorll_view);
        keywordInput = (EditText) findViewById(R.id.count_key);
        keywordInput.setFocusable(true);
        keywordInput.addTextChangedListener(textWatcher);
        resultContainer = (LinearLayout) findViewById(R.id.search_result_container);
    }
}
