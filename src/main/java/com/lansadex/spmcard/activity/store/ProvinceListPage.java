package com.lansadex.spmcard.activity.store;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lansadex.component.widget.TTQListView;
import com.lansadex.spmcard.R;
import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.core.city.CityManager;
import com.lansadex.spmcard.core.city.City;
import com.lansadex.spmcard.core.city.Province;
import com.lansadex.spmcard.core.model.StoreListInfo;
import com.lansadex.spmcard.core.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 省份列表界面，包含位置信息
 *
 */
public class ProvinceListPage extends BasePage implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * 地图定位管理类库类
     */
    LocationClient mLocationClient;
    /**
     * 位置改变监听
     */
    private ProvinceLocationListener locationListener;
    /**
     * 选择门店布局
     */
    private View selectedStoreArea;
    /**
     * 选择门店布局内容的箭头
     */
    private View rightIcon;
    /**
     * 定位成功标签
     */
    private View locationSucceedLabel;
    /**
     * 门店布局顶部分割线
     */
    private View splitLine1;
    /**
     * 门店布局底部分割线
     */
    private View splitLine2;
    /**
     * 定位图标容器
     */
    private ImageView locationIcon;
    /**
     * 所在城市名称
     */
    private TextView cityNameText;
    /**
     * 选中的门店
     */
    private TextView selectedStoreNameText;
    /**
     * 选中门店的标签
     */
    private TextView selectedStoreLabelText;
    /**
     * 省份列表
     */
    private TTQListView provinceList;
    /**
     * 省份数据
     */
    private List<Province> provinces;
    /**
     * 是否定位
     */
    boolean locating;
    /**
     * Read when the city row is tapped, to find the located city in CityManager. This class never
     * assigns it.
     */
    String currentCityCode;
    /**
     * 商店listener
     */
    private StoreRefreshListener updateStoreListener;


    public ProvinceListPage(Context context) {
        // The view setup, province loading and the first location request all happen inside
        // super(), through initViews.
        super(context);
    }

    public void setUpdateStroeListener(StoreRefreshListener updateStoreListener) {
        this.updateStoreListener = updateStoreListener;
    }

    @Override
    public int getLayout() {
        return R.layout.select_store_step_1;
    }

    @Override
    public void initViews() {

        rightIcon = findViewById(R.id.right_icon);
        locationSucceedLabel = findViewById(R.id.location_succeed_label);
        locationIcon = (ImageView) findViewById(R.id.location_icon);
        cityNameText = (TextView) findViewById(R.id.city_name);
        selectedStoreNameText = (TextView) findViewById(R.id.selected_store_name);
        splitLine1 = findViewById(R.id.splite_line_1);
        splitLine2 = findViewById(R.id.splite_line_2);
        selectedStoreLabelText = (TextView) findViewById(R.id.selected_store_label);
        selectedStoreArea = findViewById(R.id.selected_store_area);
        selectedStoreArea.setOnClickListener(this);
        provinceList = (TTQListView) findViewById(R.id.province_list);
        provinceList.setOnItemClickListener(this);
        findViewById(R.id.city_name_area).setOnClickListener(this);

        // getData also fills provinces in the same order as these rows, which is what lets
        // onItemClick index provinces by position.
        SimpleAdapter adapter = new SimpleAdapter(context, getData(),
                R.layout.province_list_item,
                new String[]{"name"},
                new int[]{R.id.province_name});
        provinceList.setAdapter(adapter);

        // The store row is filled first. Location then starts, and showLocating switches the city
        // row to its loading look.
        refreshSelectedStore();
        //开始定位服务
        startLocation();
        showLocating();

    }

    /**
     * 选择地区门店
     *
     * @param adapterView AdapterView
     * @param view        View
     * @param i           点击的位置
     * @param l           行id
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (callback != null) {
            // The row position doubles as the index into provinces. The result is type 0 with the
            // province id, "0" for the city and false.
            Province province = provinces.get(i);
            callback.handleResult(0, String.valueOf(province.getId()),
                    String.valueOf("0"), false);
        }
    }

    /**
     * 点击选择门店或当前城市
     *
     * @param view 布局
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.city_name_area: // 选择城市
                // While a location attempt is in progress, taps on the city row are ignored.
                // startLocation sets this flag to true, and nothing in this class clears it.
                if (locating) {
                    return;
                }
                // The located city is looked up by code. An unknown code, or a city without a
                // name, counts as not located.
                City city = CityManager.getInstance().findCity(currentCityCode);
                //获得所在城市的名称
                String cityName = city == null ? null : city.getName();
                // A known city with a callback reports type 0 with "0" for the province, the city
                // id and true. A known city without a callback falls into neither branch, so
                // nothing happens.
                if (callback != null && !TextUtils.isEmpty(cityName)) {
                    callback.handleResult(0, String.valueOf("0"),
                            String.valueOf(city.getId()), true);
                } else if (TextUtils.isEmpty(cityName)) {
                    //未定位
                    startLocation();
                    showLocating();

                }
                break;
            case R.id.selected_store_area:
                // This row is disabled while it shows the already selected store, so a click only
                // arrives when it shows the recommended one.
                if (updateStoreListener != null) {
                    updateStoreListener.onStoreRefresh();
                }
                break;
        }
    }

    @Override
    public void release() {

        // After this, provinces is null, so onItemClick must not run again on this page.
        if (provinces != null) {
            provinces.clear();
            provinces = null;
        }

        // Location updates are stopped on the client, and the listener registered in startLocation
        // is removed from it.
        if (mLocationClient != null) {
            mLocationClient.stop();
            mLocationClient.unRegisterLocationListener(locationListener);
        }
        locationIcon.clearAnimation();
    }

    /**
     * There is nothing to fetch here, because the province data and the location are loaded in
     * initViews.
     */
    @Override
    public void loadData() {
    }

    //===== 定位

    /**
     * 开始定位，将定位标记置为true，注册监听，设置定位级别和时间
     */
    private void startLocation() {
        // Marked as locating before the client starts, so that taps on the city row are blocked
        // from this point on.
        locating = true;
        mLocationClient = new LocationClient(context);
        locationListener = new ProvinceLocationListener(this);
        mLocationClient.registerLocationListener(locationListener);

        //开始定位
        LocationClientOption clientOptions = new LocationClientOption();
        // High-accuracy mode, a scan span of 5000 ms and address data in the results, which a city
        // name needs.
        clientOptions.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        clientOptions.setScanSpan(5000);
        clientOptions.setIsNeedAddress(true);
        mLocationClient.setLocOption(clientOptions);

        mLocationClient.start();
    }

    /**
     * 定位状态
     */
    private void showLocating() {
        //正在定位
        cityNameText.setText(R.string.location_label);
        // Grey, the same value as the calendar's weekday colour. showLocation switches the text to
        // orange, 0xFFFF9000.
        cityNameText.setTextColor(0xFF999999);
        rightIcon.setVisibility(View.INVISIBLE);
        locationSucceedLabel.setVisibility(View.INVISIBLE);

        // Any running animation is cleared before the drawable is swapped. location_loading must
        // be an AnimationDrawable, or the cast below throws ClassCastException.
        locationIcon.clearAnimation();
        locationIcon.setImageResource(R.drawable.location_loading);
        AnimationDrawable locationAnimation = (AnimationDrawable) locationIcon.getDrawable();
        locationAnimation.start();
    }

    /**
     * 定位完成
     */
    final void stopLocatingAnimation() {
        // The cast needs the icon to still hold the loading animation set by showLocating. This
        // must therefore run before showLocation or showLocationFailed replaces the image.
        AnimationDrawable locationAnimation = (AnimationDrawable) locationIcon.getDrawable();
        locationAnimation.stop();
    }

    /**
     * 显示最新的定位城市
     *
     * @param city 当前定位的城市
     */
    final void showLocation(String city) {
        // The orange text, the success label and the arrow together mark the city row as usable.
        cityNameText.setText(city);
        cityNameText.setTextColor(0xFFFF9000);
        locationIcon.setImageResource(R.drawable.store_location_icon);
        rightIcon.setVisibility(View.VISIBLE);
        locationSucceedLabel.setVisibility(View.VISIBLE);
    }

    /**
     * 定位失败
     */
    final void showLocationFailed() {
        // Same grey style and hidden arrow as the locating state, but with the failure text and
        // the error icon.
        cityNameText.setText(R.string.location_failed);
        cityNameText.setTextColor(0xFF999999);
        locationIcon.setImageResource(R.drawable.location_error_icon);
        rightIcon.setVisibility(View.INVISIBLE);
        locationSucceedLabel.setVisibility(View.INVISIBLE);
    }

    /**
     * 省份列表数据
     *
     * @return 省份名称列表
     */
    private List<Map<String, String>> getData() {

        List<Map<String, String>> data = new ArrayList<Map<String, String>>();
        // provinces is also assigned here. It can be null when CityManager has no data, and in
        // that case an empty list is returned, so the list view shows no rows.
        provinces = CityManager.getInstance().getProvinces();
        if (provinces == null || provinces.isEmpty()) {
            return data;
        }
        for (Province province : provinces) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("name", province.getName());
            data.add(map);
        }

        return data;
    }

    /**
     * 读取用户门店信息并赋值,控制门店显示和分隔符显隐
     */
    private void refreshSelectedStore() {

        // Assumes the application already holds a user object, because getRefshop is called on it
        // without a null check.
        User user = SpmCardApplication.getInstance().getUserInfo();
        StoreListInfo refreshShop = user.getRefshop();
        // A missing shop is treated as an empty name, so the emptiness checks below cover both
        // null and "".
        String refreshShopName = refreshShop == null ? "" : refreshShop.getName();
        StoreListInfo shop = user.getShop();
        String shopName = shop == null ? "" : shop.getName();

        // The row and its lower divider start hidden, and are shown only when at least one of the
        // two names is non-empty.
        selectedStoreArea.setVisibility(View.GONE);
        splitLine2.setVisibility(View.GONE);

        if (TextUtils.isEmpty(shopName) &&
                TextUtils.isEmpty(refreshShopName)) {
            return;
        }
        splitLine2.setVisibility(View.VISIBLE);
        selectedStoreArea.setVisibility(View.VISIBLE);

        // The recommended store wins. If both names are set, the recommended one is shown with its
        // label and the row stays clickable.
        if (!TextUtils.isEmpty(refreshShopName)) {
            selectedStoreNameText.setText(refreshShopName);
            selectedStoreLabelText.setText(R.string.recommend_store_label);
            selectedStoreArea.setEnabled(true);
        } else if (!TextUtils.isEmpty(shopName)) {
            selectedStoreNameText.setText(shopName);
            selectedStoreLabelText.setText(R.string.selected_store_label);
            // The row is disabled for the store the user has already selected, so onClick never
            // forwards a tap on it.
            selectedStoreArea.setEnabled(false);
        }

    }
}
