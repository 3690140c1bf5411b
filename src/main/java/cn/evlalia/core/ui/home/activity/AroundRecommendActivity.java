/*
 * Shows a map around the device's single location fix and marks nearby places of the type named by
 * the selected tab; tapping a place marker opens a dialog with its details and drops a pin on it.
 * Setting this activity as the map's location source and enabling the location layer makes the map
 * call activate, which starts a one-shot fix. onLocationChanged stores currentPoint and, on the
 * first fix, selects tab 0, which runs searchPoi. onPoiSearched clears the map and adds one marker
 * per result, tagged with the result's index in poiItems. onMarkerClick reads that tag back to
 * find the item. searchPoi does nothing until currentPoint has been set.
 */
package cn.evlalia.core.ui.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.base.BaseActivity;
import cn.evlalia.core.ui.common.views.TitleLayout;
import cn.evlalia.core.utils.ui.DialogUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 周边推荐（医院、体检、药店）
 */
public class AroundRecommendActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener, AMap.OnMarkerClickListener, LocationSource, PoiSearch.OnPoiSearchListener {

    /**
     * Its lifecycle is forwarded from this activity's onCreate, onResume, onPause,
     * onSaveInstanceState and onDestroy.
     */
    private MapView mapView;
    private AMap aMap;

    private AMapLocationClient locationClient;
    private LocationSource.OnLocationChangedListener locationListener;
    private AMapLocationClientOption locationOption;
    private MyLocationStyle locationStyle;
    /**
     * Set only by a successful location fix; searchPoi sends no request while it is null.
     */
    private LatLonPoint currentPoint;
    /**
     * Results of the latest search; marker tags are indexes into this list, so onPoiSearched
     * replaces it only after clearing the old markers.
     */
    private ArrayList<PoiItem> poiItems;
    private UiSettings uiSettings;

    /**
     * Filled in onCreate in the same order as tabIds, so index i here is the index passed to
     * selectTab.
     */
    private TextView[] tabViews = new TextView[3];
    private int[] tabIds = new int[]{R.id.tv_around_hospital, R.id.tv_around_examination, R.id.tv_around_drugstore};
    /**
     * The currently selected tab; onClick ignores a second click on it so the same search is not
     * sent again.
     */
    private TextView selectedButton;

    /**
     * Makes sure tab 0 is selected automatically only on the first successful fix.
     */
    private boolean firstLocation = true;
    /**
     * The single pin tagged "marker" that shows the tapped place; set to null whenever the map is
     * cleared.
     */
    private Marker selectionPin;

    public static void start(Context context) {
        Intent starter = new Intent(context, AroundRecommendActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_around_recommend);
        for (int i = 0; i < tabIds.length; i++) {
            tabViews[i] = findViewById(tabIds[i]);
            tabViews[i].setOnClickListener(this);
        }
        TitleLayout titleLayout = findViewById(R.id.tl_title_view);
        titleLayout.setTitle(getString(R.string.home_around_recommend));

        mapView = findViewById(R.id.mv_around_map);
        // The map view must receive onCreate with the saved state before initMap asks it for the
        // map.
        mapView.onCreate(savedInstanceState);
        initMap();
    }

    private void initMap() {
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        uiSettings = aMap.getUiSettings();
        // 获取UiSettings控制地图控制按钮
        uiSettings.setZoomControlsEnabled(false);
        // 设置比例尺是否生效
        uiSettings.setScaleControlsEnabled(false);

        // 设置定位监听
        aMap.setLocationSource(this);
        // With this activity already set as the location source, enabling the location layer here
        // leads the map to call activate.
        initLocationStyle();

        // Start at zoom 14; onLocationChanged later centres on the fix at the same zoom.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(14));
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setTiltGesturesEnabled(false);

        aMap.setOnMarkerClickListener(this);
    }

    // 定位蓝点
    private void initLocationStyle() {
        // Also called from onPoiSearched after aMap.clear(), to turn the location layer back on
        // with the same style.
        locationStyle = new MyLocationStyle();
        // Refresh interval of the location dot, in milliseconds.
        locationStyle.interval(2000);
        // 设置小蓝点的图标
        locationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_location));
        // 设置圆形的填充颜色
        locationStyle.radiusFillColor(getResources().getColor(R.color.transparent));
        // 设置圆形的边框粗细
        locationStyle.strokeWidth(0f);
        aMap.setMyLocationStyle(locationStyle);
        aMap.setMyLocationEnabled(true);
        uiSettings.setMyLocationButtonEnabled(true);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (selectedButton != null && selectedButton.getId() == v.getId()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_around_hospital:
                selectTab(0);
                break;
            case R.id.tv_around_examination:
                selectTab(1);
                break;
            case R.id.tv_around_drugstore:
                selectTab(2);
                break;
            default:
                break;
        }
    }

    private void selectTab(int id) {
        if (selectedButton !=null) {
            selectedButton.setSelected(false);
        }
        // The tab's visible text is used as the search keyword. onPoiSearched picks the marker
        // icon only when that text is exactly "医院", "体检" or "药店".
        tabViews[id].setSelected(true);
        selectedButton = tabViews[id];
        searchPoi(tabViews[id].getText().toString());
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // The client is created only once per activation. deactivate destroys it and sets it to
        // null, so the next activate builds a new one.
        locationListener = onLocationChangedListener;
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
            locationClient.setLocationListener(this);
            locationOption = new AMapLocationClientOption();
            // One fix per start; the location is not tracked continuously.
            locationOption.setOnceLocation(true);
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        locationListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    @Override
    @Instrumented
    public void onLocationChanged(AMapLocation amapLocation) {
        VdsAgent.onLocationChanged(this, amapLocation);
        // An error code of 0 means the fix succeeded; any other code is only logged.
        if (locationListener != null && amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                // Passes the fix to the map so it can draw the location dot.
                locationListener.onLocationChanged(amapLocation);
                LatLng latLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                currentPoint = new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude());

                //自定义Circle
                CircleOptions circleOptions = new CircleOptions()
                        .center(latLng)
                        .radius(600)
                        .fillColor(getResources().getColor(R.color.primary_amap_circle))
                        .strokeWidth(0f);
                // Adds a 600 m circle around the fix; the aMap.clear() in onPoiSearched removes it
                // along with everything else.
                aMap.addCircle(circleOptions);
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14));

                // Later fixes only recentre the map and keep the current tab's results.
                if (firstLocation) {
                    selectTab(0);
                    firstLocation = false;
                }
            } else {
                Log.e("AMapErr", "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo());
            }
        }
    }

    private void searchPoi(String query) {
        // Empty type and city; results are limited by the 3000 m radius around currentPoint. Only
        // the first page of at most 10 items is requested.
        PoiSearch.Query poiQuery = new PoiSearch.Query(query, "", "");
        poiQuery.setPageSize(10);
        poiQuery.setPageNum(1);
        if (currentPoint != null) {
            PoiSearch poiSearch = new PoiSearch(this, poiQuery);
            poiSearch.setBound(new PoiSearch.SearchBound(currentPoint, 3000));
            poiSearch.setOnPoiSearchListener(this);
            poiSearch.searchPOIAsyn();
        }
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        try {
            if (poiResult == null || poiResult.getPois() == null) {
                Log.e("AMapErr", "POI search failed, " + i);
                return;
            }
            // Removes old markers, the pin and circles; selectionPin is nulled because its marker
            // no longer exists, and the location layer is rebuilt.
            aMap.clear();
            selectionPin = null;
            aMap.setMyLocationEnabled(false);
            initLocationStyle();
            // One MarkerOptions is reused for every result; an unknown keyword leaves the default
            // icon.
            MarkerOptions markerOptions = new MarkerOptions();
            switch (poiResult.getQuery().getQueryString()) {
                case "医院":
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_hospital));
                    break;
                case "体检":
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_examination));
                    break;
                case "药店":
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_drugstore));
                    break;
                default:
                    break;
            }
            poiItems = poiResult.getPois();
            LatLng latLng;
            for (int j = 0; j < poiItems.size(); j++) {
                PoiItem item = poiItems.get(j);
                latLng = new LatLng(item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude());
                // The tag is the index as text, so the third result gets "2", and onMarkerClick
                // maps it back to poiItems.get(2).
                aMap.addMarker(markerOptions.anchor(0.5f, 0.5f).position(latLng)).setObject(String.valueOf(j));
            }
        } catch (Exception e) {
            // A failure partway keeps the markers already added.
            e.printStackTrace();
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (marker.getObject() instanceof String && !"marker".equals(marker.getObject())) {
            int id = Integer.parseInt((String) marker.getObject());
            showPoiDialog(poiItems.get(id));
            // The previous pin is removed before the new one is added, so at most one pin is on
            // the map.
            removeMarkerByTag("marker");
            MarkerOptions markerOptions = new MarkerOptions();
            // An anchor of 1.2 lifts the pin icon above its point so it sits over the place
            // marker.
            markerOptions.anchor(0.5f, 1.2f).position(marker.getPosition()).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_marker));
            Marker newMarker = aMap.addMarker(markerOptions);
            newMarker.setObject("marker");
            selectionPin = newMarker;
            return true;
        }
        return false;
    }

    private void removeMarkerByTag(String tag) {
        // The selection pin is removed directly. Otherwise only markers currently on screen are
        // scanned, and only the first match is removed.
        if (selectionPin != null && tag.equals(selectionPin.getObject())) {
            selectionPin.remove();
            selectionPin = null;
            return;
        }
        List<Marker> markers = aMap.getMapScreenMarkers();
        for (Marker marker : markers) {
            if (marker.getObject() instanceof String) {
                if (((String) marker.getObject()).equals(tag)) {
                    marker.remove();
                    return;
                }
            }
        }
    }

    private void showPoiDialog(PoiItem poiItem) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_around_recommend, null);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvAddress = view.findViewById(R.id.tv_address);
        TextView tvTelephone = view.findViewById(R.id.tv_telephone);
        tvTitle.setText(poiItem.getTitle());
        // The address is city, district and snippet joined with nothing between them.
        tvAddress.setText(poiItem.getCityName() + poiItem.getAdName() + poiItem.getSnippet());
        // Only the first number of a ";"-separated list is shown: "010-1;010-2" becomes "010-1". A
        // missing number shows the "none" string.
        tvTelephone.setText(TextUtils.isEmpty(poiItem.getTel()) ? getString(R.string.none) : poiItem.getTel().split(";")[0]);
        DialogUtils.showDialog(this, view);
    }
}
