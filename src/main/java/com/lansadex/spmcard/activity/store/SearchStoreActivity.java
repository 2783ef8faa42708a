/*
 * Searches stores by keyword and lists the matching areas and stores. Picking a store saves it as
 * the user's shop through the update request inherited from UpdateUserInfoActivity. Typing at
 * least two characters, or pressing the search button, sends request 7008, and response shows
 * either the results or a message. Area rows and the "more" button open SearchStoresListActivity
 * with request code 1002. A store name from there, or from a successful 7003 update here, is
 * returned to the caller under key_stroe_name before this screen finishes.
 */
package com.lansadex.spmcard.activity.store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansadex.spmcard.R;
import com.lansadex.spmcard.activity.userinfo.UpdateUserInfoActivity;
import com.lansadex.spmcard.core.event.ResponseEvent;
import com.lansadex.spmcard.core.http.RequestInfo;
import com.lansadex.spmcard.core.model.CommonModel;
import com.lansadex.spmcard.core.model.SearchStoreAreasInfo;
import com.lansadex.spmcard.core.model.SearchStoreModel;
import com.lansadex.spmcard.core.model.StoreListInfo;
import com.lansadex.spmcard.core.request.SearchStoreRequest;
import com.lansadex.spmcard.util.NetworkUtil;
import com.lansadex.spmcard.util.ToastUtils;

import java.util.List;

public class SearchStoreActivity extends UpdateUserInfoActivity implements TextWatcher, View.OnClickListener {

    /**
     * 门店最多显示个数
     */
    private static int maxStoreItems = 10;
    /**
     * Created on the first search and reused afterwards. response reads the search result back
     * from this same object.
     */
    private SearchStoreRequest searchRequest;
    /**
     * The last input of two or more characters. The search button uses it, and it becomes the
     * "more" button's tag.
     */
    private String lastKeyword;
    /**
     * Held until the 7003 response arrives, so the chosen store can be saved and its name
     * returned.
     */
    private StoreListInfo selectedStore;
    /**
     * 清除输入框
     */
    private Button clearButton;
    /**
     * 输入框
     */
    private EditText keywordInput;
    /**
     * ScrollView
     */
    private View resultScrollView;
    /**
     * 未搜索到结果
     */
    private TextView noDataText;
    /**
     * 搜索结果容器
     */
    private LinearLayout resultContainer;
    /**
     * Checked before a search is sent, and set back to false in every branch of the 7008 response.
     */
    private boolean searching;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.search_store);
        initViews();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.clear:
                //清空输入框内容
                keywordInput.setText("");
                keywordInput.setHint(R.string.search_store_hint_txt);
                clearButton.setVisibility(View.INVISIBLE);
                break;
            case R.id.search_store_btn:
                //隐藏下键盘
                InputMethodManager imm =
                        (InputMethodManager) keywordInput.getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE
                        );
                // The keyboard is hidden only when the input method manager reports itself active.
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(keywordInput.getApplicationWindowToken(), 0);
                }
                // 执行搜索
                if (!searching && !TextUtils.isEmpty(lastKeyword)) {
                    searchStores(lastKeyword);
                }
                break;
            case R.id.area_container:
                Intent areaIntent = new Intent(this, SearchStoresListActivity.class);
                areaIntent.putExtra("key_is_area", true);
                // 传递城市编码
                areaIntent.putExtra("key_code", (String) view.getTag());
                startActivityForResult(areaIntent, 1002);
                break;
            case R.id.stores_container:
                // The tag holds the StoreListInfo set in addStoreGroup. Its id is sent as "shopid"
                // in update request 7003.
                selectedStore = (StoreListInfo) view.getTag();
                requestUpdate(7003, "shopid", selectedStore.getId());
                break;
            case R.id.more:
                Intent intent = new Intent(this, SearchStoresListActivity.class);
                intent.putExtra("key_is_area", false);
                // 传递关键字
                intent.putExtra("key_code", (String) view.getTag());
                startActivityForResult(intent, 1002);
                break;
        }
    }

    /**
     * 门店列表返回结果
     *
     * @param requestCode 请求CODE
     * @param resultCode  结果CODE
     * @param data        取值传递
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results from request 1002 are forwarded. With RESULT_OK, the returned intent is
        // expected to be non-null.
        if (resultCode == RESULT_OK && requestCode == 1002) {
            // 向上返回
            Intent upIntent = new Intent();
            upIntent.putExtra("key_stroe_name",
                    data.getStringExtra("key_stroe_name"));
            setResult(RESULT_OK, upIntent);
            finish();
        }
    }

    /**
     * 网络请求结果
     *
     * @param result 结果
     */
    @Override
    protected void response(ResponseEvent result) {
        // 7008 is the store search and 7003 is the user info update started by a store tap.
        if (result.getCode() == 7008) {
            // Type 1001 means the request completed, and searchRequest must exist to supply the
            // model.
            if (result.getType() == 1001 && searchRequest != null) {
                SearchStoreModel model = searchRequest.getSearchStore();

                if (model == null) {
                    searching = false;
                    showMessage(R.string.network_erro);
                    return;
                }

                if (model != null && "0000".equals(model.getCode())) {
                    // 显示搜索结果
                    showResults(model);
                } else {
                    showMessage(R.string.network_erro);
                }
                // searching is cleared in every 7008 branch, so a later search is not blocked.
                searching = false;
            } else {
                searching = false;
                showMessage(R.string.network_erro);
            }
        } else if (result.getCode() == 7003) {
            // dataManager is inherited from UpdateUserInfoActivity and holds the update result.
            if (result.getType() == 1001 && dataManager != null) {
                CommonModel model = dataManager.getResult();

                if (model == null) {
                    ToastUtils.showToast(this, R.string.update_userinfo_failed);
                    return;
                }

                if ("0000".equals(model.getCode())) {
                    // 更新成功
                    saveShopInfo(selectedStore);
                    ToastUtils.showToast(this, R.string.update_userinfo_success);

                    Intent intent = new Intent();
                    intent.putExtra("key_stroe_name", selectedStore.getName());
                    setResult(RESULT_OK, intent);
                    finish();
                } else if ("0008".equals(model.getCode())) {
                    // Code "0008" only requests a new token. The shop update is not sent again
                    // here.
                    requestToken();
                } else {
                    ToastUtils.showToast(this, R.string.update_userinfo_failed);
                }
            } else {
                ToastUtils.showToast(this, R.string.update_userinfo_failed);
            }
        }

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String text = editable.toString();

        // The clear button is shown on the first non-empty text. It is hidden again only by the
        // clear button itself, not when the user deletes the text by hand.
        if (!TextUtils.isEmpty(editable) && clearButton.getVisibility() != View.VISIBLE) {
            clearButton.setVisibility(View.VISIBLE);
        }

        // Input "a" sends nothing, while "ab" searches. Every later change that is still at least
        // two characters long searches again.
        if (TextUtils.isEmpty(editable) || editable.length() < 2) {
            return;
        }

        lastKeyword = text;
        searchStores(text);
    }

    /**
     * 搜索门店
     *
     * @param keyword 搜索的关键字
     */
    private void searchStores(String keyword) {
        // When offline, a toast is shown and no request object is created or used.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtils.showToast(this, R.string.network_erro);
            return;
        }
        if (searchRequest == null) {
            searchRequest = new SearchStoreRequest(RequestInfo.Model.GET);
        }
        if (!searching) {
            searchRequest.send(7008, new Object[]{keyword});
        }
    }

    /**
     * 初始化页面
     */
    private void initViews() {
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.search_store_btn).setOnClickListener(this);
        noDataText = (TextView) findViewById(R.id.no_data);
        resultScrollView = findViewById(R.id.scorll_view);

        clearButton = (Button) findViewById(R.id.clear);
        clearButton.setOnClickListener(this);
        clearButton.setVisibility(View.INVISIBLE);

        keywordInput = (EditText) findViewById(R.id.store_key);
        keywordInput.setFocusable(true);
        keywordInput.addTextChangedListener(this);

        resultContainer = (LinearLayout) findViewById(R.id.search_result_container);
    }

    // 显示提示信息
    private void showMessage(int resId) {
        resultScrollView.setVisibility(View.INVISIBLE);
        noDataText.setVisibility(View.VISIBLE);
        noDataText.setText(resId);
    }

    /**
     * 显示门店查询结果
     * 判断ResultContainer中要显示的内容
     */
    private void showResults(SearchStoreModel model) {

        // Old results are removed only when the container has more than one child. With zero or
        // one child, the new groups are added after whatever is already there.
        if (resultContainer.getChildCount() > 1) {
            resultContainer.removeAllViews();
        }

        boolean hasAreas = model.getAreas() != null && model.getAreas().size() > 0;
        boolean hasShops = model.getShops() != null && model.getShops().size() > 0;

        // 无结果
        if (!hasAreas && !hasShops) {
            showMessage(R.string.search_store_no_data);
            return;
        }

        // 有结果
        resultScrollView.setVisibility(View.VISIBLE);
        noDataText.setVisibility(View.GONE);

        // 地区搜索结果组
        if (hasAreas) {
            addAreaGroup(model.getAreas());
        }

        // 门店搜索结果组
        if (hasShops) {
            addStoreGroup(model.getShops());
        }
    }

    /**
     * 添加门店组，最多显示maxStoreItems个
     * resultContainer增加组成元素。
     *
     */
    private void addStoreGroup(List<StoreListInfo> list) {
        LayoutInflater inflater = LayoutInflater.from(this);

        View groupItem = inflater.inflate(R.layout.search_stroe_group_item, null);
        resultContainer.addView(groupItem);
        // 门店
        ((TextView) groupItem.findViewById(R.id.area_label)).setText(R.string.store_label);
        View more = groupItem.findViewById(R.id.more);
        // 查询结果点击更多，传递关键字文字
        more.setTag(lastKeyword);
        more.setOnClickListener(this);

        int count = list.size();
        // Example: with 14 stores, "more" is visible and 10 rows are added; with 7 stores, "more"
        // stays invisible and all 7 are added.
        if (count > maxStoreItems) {
            more.setVisibility(View.VISIBLE);
            count = maxStoreItems;
        } else {
            more.setVisibility(View.INVISIBLE);
        }
        StoreListInfo store;
        for (int i = 0; i < count; ++i) {
            store = list.get(i);
            View itemLayout = inflater.inflate(R.layout.search_store_child_item_2, null);

            // 组件
            View childItem = itemLayout.findViewById(R.id.stores_container);
            childItem.setTag(store);
            childItem.setOnClickListener(this);

            TextView storeNameView = (TextView) childItem.findViewById(R.id.store_name_label);
            storeNameView.setText(store.getName());

            TextView storeCity = (TextView) childItem.findViewById(R.id.store_city);
            storeCity.setText(store.getAddr());
            if (TextUtils.isEmpty(store.getAddr())) {
                storeCity.setVisibility(View.GONE);
            } else {
                storeCity.setVisibility(View.VISIBLE);
            }
            // The whole inflated item is added, so the inner container keeps its parent.
            resultContainer.addView(itemLayout);
        }
    }


    /**
     * 添加地区组
     * resultContainer增加组成元素。
     *
     */
    private void addAreaGroup(List<SearchStoreAreasInfo> areas) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View groupItem = inflater.inflate(R.layout.search_stroe_group_item, null);
        resultContainer.addView(groupItem);
        // 地区
        ((TextView) groupItem.findViewById(R.id.area_label)).setText(R.string.area_label);
        // The area group never offers "more", because every area in the list is added.
        groupItem.findViewById(R.id.more).setVisibility(View.INVISIBLE);

        SearchStoreAreasInfo area;
        for (int i = 0; i < areas.size(); ++i) {
            area = areas.get(i);
            View itemLayout = inflater.inflate(R.layout.search_store_child_item_1, null);

            // 城市对象
            View childItem = itemLayout.findViewById(R.id.area_container);
            // The tag carries the area code, so that onClick can open the full list for this area.
            childItem.setTag(area.getCode());
            childItem.setOnClickListener(this);

            // 城市名
            TextView cityName = (TextView) childItem.findViewById(R.id.city_name);
            cityName.setText(area.getName());
            // 门店数量
            TextView storeNum = (TextView) childItem.findViewById(R.id.num);
            storeNum.setText(area.getNums() + "家");

            View splitLine = childItem.findViewById(R.id.splite_line);
            // The divider is hidden on the last row. With 3 areas, rows 0 and 1 show it and row 2
            // does not.
            if (i == areas.size() - 1) {
                splitLine.setVisibility(View.GONE);
            } else {
                splitLine.setVisibility(View.VISIBLE);
            }

            resultContainer.addView(childItem);
        }
    }

}
