/*
 * Lets the user pick a location on a map and return it to the screen that opened it. The map first
 * centers on the user's stored location. Each time a pan or zoom finishes, the map center becomes
 * the selected coordinate and a reverse geocode is requested; a successful answer fills the
 * address text and shows the search bar again. Typing a keyword hides that bar and requests
 * suggestions for the user's city, which refill the list. A POI result moves the map to its first
 * hit, which runs the same pan-finished cycle. Confirm hands back the coordinates and address
 * according to the action mode in the launching intent.
 */
package com.welvomex.superisong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welvomex.superisong.App;
import com.welvomex.superisong.R;
import com.welvomex.superisong.util.AppUtils;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址信息page
 */
public class LocationActivity extends Activity implements TextWatcher, View.OnClickListener,
        BaiduMap.OnMapStatusChangeListener, OnGetGeoCoderResultListener, OnGetPoiSearchResultListener, OnGetSuggestionResultListener {

    /**
     * The map view must get the activity's resume, pause and destroy calls, which the lifecycle
     * overrides below forward to it.
     */
    private MapView mapView = null;
    private BaiduMap baiduMap = null;
    private GeoCoder geoCoder = null;

    /**
     * Package-private, unlike the neighbouring private fields, so other classes in this package
     * can reach it.
     */
    PoiSearch poiSearch = null;
    private SuggestionSearch suggestionSearch = null;

    EditText keywordInput;
    /**
     * Kept parallel with suggestionInfos: both are filled together and skip the same null keys, so
     * index i in one matches index i in the other.
     */
    List<String> suggestionKeys;
    List<SuggestionResult.SuggestionInfo> suggestionInfos;
    private TextView addressView;
    private ListView suggestionList;
    private LinearLayout searchBar;
    /**
     * 1 returns a chosen address, 2 returns a reset delivery address plus its "index". Any other
     * value, including the default 0, closes the screen without setting a result.
     */
    private int actionMode;//操作类型（选择，设置）
    /**
     * Starts as the user's own location and follows the map center after each finished move, even
     * when the reverse geocode for it fails.
     */
    private double selectedLatitude;//选中的位置的坐标
    private double selectedLongitude;

    /**
     * Cleared when a POI result arrives; nothing in this class sets it.
     */
    boolean searching = false;

    ArrayAdapter<String> suggestionAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        actionMode = getIntent().getIntExtra("addressAction", 0);

        findViewById(R.id.action_back).setOnClickListener(this);
        findViewById(R.id.action_confirm).setOnClickListener(this);
        findViewById(R.id.action_reset_location).setOnClickListener(this);
        addressView = (TextView) findViewById(R.id.tv_cur_address);
        keywordInput = (EditText) findViewById(R.id.et_keyword);
        suggestionList = (ListView) findViewById(R.id.lv_suggestion);
        searchBar = (LinearLayout) findViewById(R.id.search_bar);

        suggestionKeys = new ArrayList<>();
        suggestionInfos = new ArrayList<>();
        suggestionList.setOnItemClickListener(new LocationSuggestionClickListener(this));
        // The adapter wraps suggestionKeys itself, so clearing and refilling that list changes
        // what the list view shows.
        suggestionAdapter = new ArrayAdapter<>(this, R.layout.sugestion_list_item, suggestionKeys);
        suggestionList.setAdapter(suggestionAdapter);
        keywordInput.addTextChangedListener(this);
        mapView = (MapView) findViewById(R.id.map_view);
        baiduMap = mapView.getMap();//获取百度地图
        mapView.showZoomControls(false);
        baiduMap.setOnMapStatusChangeListener(this);

        //地址解析
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(this);
        //poi搜索
        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(this);
        //suggestion搜索
        suggestionSearch = SuggestionSearch.newInstance();
        suggestionSearch.setOnGetSuggestionResultListener(this);

        //地图移动至当前位置
        animateToLocation(App.userInfo.getMyLocationData().latitude, App.userInfo.getMyLocationData().longitude);
        selectedLatitude = App.userInfo.getMyLocationData().latitude;
        selectedLongitude = App.userInfo.getMyLocationData().longitude;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_back:
                finish();
                overridePendingTransition(R.anim.pic_in_right, R.anim.pic_out_right);
                break;
            case R.id.action_reset_location://重置至用户所在位置
                animateToLocation(App.userInfo.getMyLocationData().latitude, App.userInfo.getMyLocationData().longitude);
                break;
            case R.id.action_confirm://选择返回
                //从选择地址请求过来
                if (actionMode == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("latitude", selectedLatitude);
                    intent.putExtra("longitude", selectedLongitude);
                    intent.putExtra("address", addressView.getText().toString());
                    LocationActivity.this.setResult(0, intent);
                }
                //重新设置收货地址
                else if (actionMode == 2) {
                    Intent intent = new Intent();
                    // Echoes the caller's index back unchanged, or -1 if the caller sent none.
                    intent.putExtra("index", getIntent().getIntExtra("index", -1));
                    intent.putExtra("latitude", selectedLatitude);
                    intent.putExtra("longitude", selectedLongitude);
                    intent.putExtra("address", addressView.getText().toString());
                    LocationActivity.this.setResult(0, intent);
                }
                // Reached for every action mode; only modes 1 and 2 set a result first.
                finish();
                overridePendingTransition(R.anim.pic_in_right, R.anim.pic_out_right);
                break;
        }
    }

    private void animateToLocation(double latitude, double longitude) {
        // Zoom level 17 with a 1000 ms animation. Because the map status changes,
        // onMapStatusChangeFinish fires and refreshes the selection and address.
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 17.0f);
        baiduMap.animateMapStatus(mapStatusUpdate, 1000);
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {
        // The bar stays hidden until a reverse geocode succeeds.
        searchBar.setVisibility(View.GONE);
    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {

    }

    /**
     * 地图拖动结束，地址描述
     */
    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        // The coordinates are taken from the map center before the geocode answers, so a failed
        // lookup leaves new coordinates next to the old address text.
        selectedLatitude = mapStatus.target.latitude;
        selectedLongitude = mapStatus.target.longitude;
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(mapStatus.target));
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        // On a null result or any error code, the search bar stays hidden and the address is not
        // changed.
        if (reverseGeoCodeResult != null && reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
            searchBar.setVisibility(View.VISIBLE);
            addressView.setText(reverseGeoCodeResult.getAddress());
        }
    }

    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        searching = false;
        // A null result and RESULT_NOT_FOUND are ignored silently. So are any error codes other
        // than the two handled below.
        if (poiResult != null && poiResult.error != SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
                // Only the first POI is used. Moving the map to it then triggers reverse geocoding
                // of that spot.
                double latitude = poiResult.getAllPoi().get(0).location.latitude;
                double longitude = poiResult.getAllPoi().get(0).location.longitude;
                animateToLocation(latitude,longitude);
            } else if (poiResult.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) { // 当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市列表
                // For suggested cities X and Y the toast reads "在X,Y,找到结果", with a comma after
                // every city, including the last.
                String strInfo = "在";
                for (CityInfo cityInfo : poiResult.getSuggestCityList()) {
                    strInfo += cityInfo.city;
                    strInfo += ",";
                }
                strInfo += "找到结果";
                AppUtils.showCenteredToast(this, strInfo);
            }
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

    }

    @Override
    public void onGetSuggestionResult(SuggestionResult suggestionResult) {
        if (suggestionResult != null && suggestionResult.getAllSuggestions() != null) {
            // The previous suggestions are replaced, not merged. A null result or null list leaves
            // the old ones on screen.
            suggestionKeys.clear();
            suggestionInfos.clear();
            for (SuggestionResult.SuggestionInfo suggestionInfo : suggestionResult.getAllSuggestions()) {
                if (suggestionInfo.key != null) {
                    suggestionKeys.add(suggestionInfo.key);
                    suggestionInfos.add(suggestionInfo);
                }
            }
            // Setting the same adapter again makes the list view redraw with the refilled keys.
            suggestionList.setAdapter(suggestionAdapter);
        }
    }

    /**
     * 关键字输入框监听
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Any edit hides the search bar, including edits that clear the field.
        searchBar.setVisibility(View.GONE);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * 地址自动补全
     *
     * @param s 搜索关键字
     */
    @Override
    public void afterTextChanged(Editable s) {
        String cs = s.toString();
        // An empty field sends no request, so the list keeps the last suggestions shown. Requests
        // are limited to the city stored in App.userInfo.
        if (cs != null && cs.length() > 0) {
            suggestionSearch.requestSuggestion((new SuggestionSearchOption()).keyword(cs).city(App.userInfo.getCity()));
        }
    }

}
