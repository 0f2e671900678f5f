/*
 * Hosts the shop map: it starts a location client whose fixes land in MyLocationListener, wires
 * marker, map-click, load and status listeners onto the map, and draws markers for the delivery
 * address and the shops. The first fix and the reset-location button start a MapReadyWaiter thread
 * that polls mapLoaded, which MapLoadedListener sets, then sends MSG_REFRESH_MARKERS to
 * MapRefreshHandler. The markers and shops lists are shared with these helpers: markers index 0 is
 * always the delivery marker, and index i above 0 is shops.get(i - 1). MapView lifecycle calls are
 * forwarded from the fragment's own.
 */
package com.welvomex.superisong.shop;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvomex.superisong.App;
import com.welvomex.superisong.R;
import com.welvomex.superisong.activity.MainActivity;
import com.welvomex.superisong.model.GeoPoint;
import com.welvomex.superisong.model.Shop;
import com.welvomex.superisong.util.AppUtils;
import com.welvomex.superisong.util.CloudApi;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopMapFragment extends Fragment implements View.OnClickListener, BaiduMap.OnMapStatusChangeListener {

    /**
     * Created in onCreate and stopped in onDestroy; it reports a fix about once a second.
     */
    public LocationClient locationClient = null;
    MapView mapView = null;
    public BaiduMap baiduMap = null;

    /**
     * Stays true until the first usable fix, which MyLocationListener uses to trigger the one-time
     * refresh and upload.
     */
    boolean firstFix = true;
    /**
     * While this is false, MyLocationListener ignores incoming fixes.
     */
    boolean locationEnabled = true;
    /**
     * Parallel to shops with a one-entry offset: index 0 is the delivery marker, and index i is
     * the marker for shops.get(i - 1).
     */
    List<Marker> markers = new ArrayList<>();
    /**
     * Set by zoomOutToShops and cleared when the next map status change finishes.
     */
    private boolean zooming = false;
    private GeoPoint deliverGeoPoint = new GeoPoint();
    private GeoPoint locationGeoPoint = new GeoPoint();
    /**
     * Written by MapLoadedListener and polled by MapReadyWaiter on its own thread.
     */
    boolean mapLoaded = false;

    /**
     * Created along with the fragment, so it handles messages on the thread that constructed the
     * fragment.
     */
    Handler refreshHandler = new MapRefreshHandler(this);

    static final int MSG_REFRESH_MARKERS = 1005;

    ArrayList<Shop> shops = new ArrayList<>();

    public static interface OnMapActionListener {
        public void onActionSelected(int actionId);

        public void onMyLocationReady(double latitude, double longitude);
    }

    OnMapActionListener listener;

    public ShopMapFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        locationClient = new LocationClient(getActivity().getApplicationContext());
        MyLocationListener myListener = new MyLocationListener(this);
        locationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();

        option.setOpenGps(true);
        option.setIsNeedAddress(true);
        // Requests bd09ll coordinates, the Baidu map's latitude and longitude system, so fixes
        // line up with the map without conversion.
        option.setCoorType("bd09ll");
        option.setNeedDeviceDirect(true);
        // A scan span of 1000 ms makes the client keep reporting fixes about once a second until
        // it is stopped.
        option.setScanSpan(1000);

        locationClient.setLocOption(option);
        locationClient.start();
    }

    /**
     * Sends the district, city, province and coordinates of a fix to the saveUserLatestLocation
     * cloud function. It is skipped when the user's object id is null or empty.
     */
    public void uploadLocation(BDLocation bdLocation) {
        if (App.userInfo.getObjectId() == null || App.userInfo.getObjectId().isEmpty())
            return;

        Map<String, Object> params = new HashMap<>();
        params.put("userId", App.userInfo.getObjectId());
        params.put("areaName", bdLocation.getDistrict());
        params.put("cityName", bdLocation.getCity());
        params.put("provinceName", bdLocation.getProvince());
        params.put("latitude", bdLocation.getLatitude());
        params.put("longitude", bdLocation.getLongitude());
        CloudApi.callCloudFunction("saveUserLatestLocation", params, new SaveLocationCallback(this));
    }

    /**
     * Starts a new waiter thread on every call, so repeated calls before the map loads each send
     * their own refresh message.
     */
    public void waitForMapReady(){
        new Thread(new MapReadyWaiter(this)).start();
    }

    /**
     * While the zoom is above 16, steps the camera out one level toward the given point and flags
     * zooming; for example, 17 becomes 16. At 16 or below it shows a centred toast instead.
     */
    public void zoomOutToShops(double latitude, double longitude) {
        float oldZoom = baiduMap.getMapStatus().zoom;
        if (oldZoom > 16) {
            zooming = true;
            moveMapTo(latitude, longitude, oldZoom - 1);
        } else {
            AppUtils.showCenteredToast(getActivity(), "附近没找到商家");
        }
    }

    /**
     * Animates the camera to the point and zoom over 1000 ms; the LatLng overload below does the
     * same.
     */
    final void moveMapTo(double latitude, double longitude, float zoom) {
        MapStatusUpdate status = MapStatusUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), zoom);
        baiduMap.animateMapStatus(status, 1000);
    }

    void moveMapTo(LatLng latLng, float zoom) {
        MapStatusUpdate status = MapStatusUpdateFactory.newLatLngZoom(latLng, zoom);
        baiduMap.animateMapStatus(status, 1000);
    }

    /**
     * Replaces the shop list and redraws the markers: the delivery marker first, then one marker
     * per shop in list order, so each marker's index is its shop's index plus one. The camera is
     * then centred on the delivery address at a zoom chosen from the farthest shop.
     */
    public void showShopMarkers(ArrayList<Shop> items) {
        shops = items;

        // When markers is empty, the map's existing overlays are left in place and the new markers
        // are added alongside them.
        if (markers.size() > 0) {
            markers.clear();
            baiduMap.clear();
        }

        BitmapDescriptor meDes = BitmapDescriptorFactory
                .fromResource(R.mipmap.ic_location);

        LatLng me = new LatLng(App.userInfo.getCurDeliverAddress()
                .getGeoPoint().getLatitude(), App.userInfo
                .getCurDeliverAddress().getGeoPoint().getLongitude());

        final MarkerOptions settingOp = new MarkerOptions().position(me).icon(meDes)
                .zIndex(8).draggable(true);
        // The delivery marker goes in first so that it takes index 0.
        markers.add((Marker) (baiduMap.addOverlay(settingOp)));

        BitmapDescriptor openIcon = BitmapDescriptorFactory
                .fromResource(R.mipmap.ic_map_shop_open);

        BitmapDescriptor closedIcon = BitmapDescriptorFactory
                .fromResource(R.mipmap.ic_map_shop_closed);

        List<Double> distances = new ArrayList<>();

        for (Shop s : items) {
            LatLng latLng = new LatLng(s.getGeoPoint().getLatitude(), s.getGeoPoint().getLongitude());
            MarkerOptions op;

            // Status "1" gets the open icon and any other value gets the closed one; both use
            // zIndex 9, one above the delivery marker's 8.
            if ("1".equals(s.getStatus())) {
                op = new MarkerOptions().position(latLng).icon(openIcon)
                        .zIndex(9).draggable(true);
            } else {
                op = new MarkerOptions().position(latLng).icon(closedIcon)
                        .zIndex(9).draggable(true);
            }

            markers.add((Marker) (baiduMap.addOverlay(op)));
            // Distance in metres from the delivery address, kept in the same order as the shops.
            distances.add(DistanceUtil.getDistance(me, latLng));
        }

        // the farthest shop decides the zoom level
        Double maxDistance = distances.get(0);
        // items must be non-empty, since seeding with distances.get(0) throws on an empty list.
        // The loop keeps the larger value, comparing each distance by its whole-metre part.
        for (Double distance : distances)
            maxDistance = distance.intValue() > maxDistance ? distance : maxDistance;

        // Each band narrows the view by half a zoom level; for example, a farthest shop at 350 m
        // falls under 400 and gives zoom 17.5. At 1500 m or more the camera does not move.
        if (maxDistance < 50) {
            moveMapTo(App.userInfo.getCurDeliverAddress().getGeoPoint().getLatitude(), App.userInfo.getCurDeliverAddress().getGeoPoint().getLongitude(), 19);
        } else if (maxDistance < 100) {
            moveMapTo(App.userInfo.getCurDeliverAddress().getGeoPoint().getLatitude(), App.userInfo.getCurDeliverAddress().getGeoPoint().getLongitude(), 18.5f);
        } else if (maxDistance < 200) {
            moveMapTo(App.userInfo.getCurDeliverAddress().getGeoPoint().getLatitude(), App.userInfo.getCurDeliverAddress().getGeoPoint().getLongitude(), 18);
        } else if (maxDistance < 400) {
            moveMapTo(App.userInfo.getCurDeliverAddress().getGeoPoint().getLatitude(), App.userInfo.getCurDeliverAddress().getGeoPoint().getLongitude(), 17.5f);
        } else if (maxDistance < 600) {
            moveMapTo(App.userInfo.getCurDeliverAddress().getGeoPoint().getLatitude(), App.userInfo.getCurDeliverAddress().getGeoPoint().getLongitude(), 17);
        } else if (maxDistance < 800) {
            moveMapTo(App.userInfo.getCurDeliverAddress().getGeoPoint().getLatitude(), App.userInfo.getCurDeliverAddress().getGeoPoint().getLongitude(), 16.5f);
        } else if (maxDistance < 1000) {
            moveMapTo(App.userInfo.getCurDeliverAddress().getGeoPoint().getLatitude(), App.userInfo.getCurDeliverAddress().getGeoPoint().getLongitude(), 16);
        } else if (maxDistance < 1500) {
            moveMapTo(App.userInfo.getCurDeliverAddress().getGeoPoint().getLatitude(), App.userInfo.getCurDeliverAddress().getGeoPoint().getLongitude(), 15.5f);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shops_map, container, false);

        view.findViewById(R.id.action_shops_list).setOnClickListener(this);
        view.findViewById(R.id.action_goto_search).setOnClickListener(this);
        view.findViewById(R.id.action_reset_location).setOnClickListener(this);

        // The map and its listeners are set up here, so baiduMap stays null until the view exists,
        // and methods that use it need the view first.
        mapView = (MapView) view.findViewById(R.id.map_view);
        baiduMap = mapView.getMap();
        mapView.showZoomControls(false);

        baiduMap.setOnMarkerClickListener(new MarkerClickListener(this));
        baiduMap.setOnMapClickListener(new MapClickListener(this));
        // The load callback is what releases MapReadyWaiter.
        baiduMap.setOnMapLoadedCallback(new MapLoadedListener(this));
        baiduMap.setOnMapStatusChangeListener(this);

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (OnMapActionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.action_shops_list:
                if (listener != null)
                    listener.onActionSelected(R.id.action_shops_list);
                break;
            case R.id.action_reset_location:
                // Re-centres on the delivery address by running the same wait-then-refresh path as
                // the first fix, which also removes the shop markers.
                waitForMapReady();
                break;
            case R.id.action_goto_search:
                ((MainActivity)getActivity()).openSearchMission();
                break;
            default:
                break;
        }
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        // Only resets the zooming flag once the animation settles.
        if (zooming) {
            zooming = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The Baidu MapView needs the fragment's resume, pause and destroy calls forwarded to it.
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
        // Stops the once-a-second location updates along with destroying the map view.
        locationClient.stop();
        mapView.onDestroy();
    }
}
