/*
 * showLocation passes a Poi as a Parcelable extra. afterCreated builds a MapView in code, adds it
 * to the container, centres it on the point and fills in the name and the address. The activity's
 * onResume, onPause and onDestroy are passed on to the MapView, which the map SDK needs.
 */
package com.mirotix.android.wahoo.ui.conversation.location;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.blankj.utilcode.util.Utils;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.ui.BaseActivity;

import app.common.CommonUtils;

/**
 * Shows a sent or collected location: the map centred on the point (the pin stays in the middle of
 * the map) with the place name and address below.
 */
public class LocationViewActivity extends BaseActivity {
    /**
     * This key is shared by showLocation and afterCreated.
     */
    public static final String EXTRA_POI = "poi";

    public MapView mMapView;
    public Poi poi;

    public static void showLocation(Poi poi) {
        Intent intent = new Intent(Utils.getApp(), LocationViewActivity.class);
        intent.putExtra(EXTRA_POI, poi);
        CommonUtils.openActivity(intent);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_location_view;
    }

    @Override
    public void afterCreated() {
        poi = getIntent().getParcelableExtra(EXTRA_POI);
        // The map is created in code, with zoom controls turned off, and added to the layout's
        // container.
        mMapView = new MapView(this, new BaiduMapOptions().zoomControlsEnabled(false));
        ((RelativeLayout) findViewById(R.id.mapViewContainer)).addView(mMapView);
        // Without a poi the map keeps its default view and the text fields keep the layout's text.
        if (poi == null) {
            return;
        }
        // The map is centred on the point at a fixed zoom of 18.0.
        mMapView.getMap().setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                .target(new LatLng(poi.getLatitude(), poi.getLongitude())).zoom(18.0f).build()));
        ((TextView) findViewById(R.id.name)).setText(poi.getTitle());
        TextView address = findViewById(R.id.address);
        address.setText(poi.getAddress());
        // An empty address hides its view, so no blank line is left under the name.
        address.setVisibility(CommonUtils.isEmpty(poi.getAddress()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The MapView must get these lifecycle calls to resume, pause and release its rendering
        // with the activity.
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }
}
