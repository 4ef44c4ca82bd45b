/*
 * Lets the user pick a place to send into a conversation, using a map with a list of nearby places
 * below it. Fixes from the LocationClient feed the map's location layer, and after the second fix
 * the camera jumps to the user. Each finished camera move triggers a reverse geocode; its result,
 * or a keyword nearby search as a fallback, fills the list through setAdapter. The shared
 * needReloadPois flag skips one reload after a programmatic move or a keyboard change. Publishing
 * returns a Poi in the "result" extra, with a map snapshot path unless the placeholder row is
 * chosen.
 */
package com.mirotix.android.wahoo.ui.conversation.location;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.ui.BaseActivity;
import com.mirotix.android.wahoo.utils.ImageUtils;
import com.mirotix.android.wahoo.widget.SearchEditView;

import app.common.CommonUtils;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LocationSendActivity extends BaseActivity {
    @BindView(R.id.icBack)
    public ImageView icBack;
    @BindView(R.id.btnPub)
    public Button btnPub;
    @BindView(R.id.searchView)
    public SearchEditView searchView;
    @BindView(R.id.searchResultRecv)
    public RecyclerView searchResultRecv;
    @BindView(R.id.mapViewContainer)
    public RelativeLayout mapViewContainer;
    @BindView(R.id.btnJumpToMyLocation)
    public FloatingActionButton btnJumpToMyLocation;
    
    public BaiduMapOptions options;
    public MapView mMapView;
    public BaiduMap mbaiduMap;
    /**
     * True until the camera first moves to the user's fix, either automatically or through the
     * locate button; once false, the listener no longer jumps on its own.
     */
    public boolean isFirstIn = true;
    /**
     * When false, the next onMapStatusChangeFinish is skipped and the flag is set back to true.
     * Code that moves the map itself clears it first so the list is not rebuilt.
     */
    public boolean needReloadPois = true;
    public LocationClient mLocationClient;
    
    /**
     * Adapter position of the selected row; 0 is the placeholder meaning no place chosen, and
     * setAdapter resets it to 0.
     */
    public int checkedIndex = 0;
    
    public BaseQuickAdapter<Poi, BaseViewHolder> adapter;
    
    /**
     * Countdown to the automatic jump: the first fix takes it to 1 and the second to 0, which
     * jumps if isFirstIn still holds. Later fixes push it below zero, so it never fires again.
     */
    public int locateCount = 2;
    
    /**
     * '$'-separated keyword list, used for the nearby search when reverse geocoding fails.
     */
    public final String DEFAULT_SEARCH_KEYWORDS = "吃$住$行$玩$游$生活$消费$学$商场";
    
    private void initLocationClient() {
        mLocationClient = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        // A 1000 ms scan span makes the client deliver fixes repeatedly rather than once, so
        // MyLocationListener runs about every second.
        option.setScanSpan(1000);
        mLocationClient.setLocOption(option);
        MyLocationListener listener = new MyLocationListener();
        mLocationClient.registerLocationListener(listener);
        mLocationClient.start();
    }
    
    private BaiduMapOptions initOptions() {
        options = new BaiduMapOptions();
        options.zoomControlsEnabled(false);
        return options;
    }
    
    @Override
    public void afterCreated() {
        icBack.setOnClickListener(v -> onBackPressed());
        
        searchResultRecv.setLayoutManager(new LinearLayoutManager(this));
        // The map is built before initLocationClient because the location listener writes into
        // mbaiduMap.
        mMapView = new MapView(this, initOptions());
        mapViewContainer.addView(mMapView);
        mbaiduMap = mMapView.getMap();
        mbaiduMap.setMyLocationEnabled(true);
        mbaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        initLocationClient();
        btnJumpToMyLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump2Locate();
            }
        });
        
        mbaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
            
            }
            
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
            
            }
            
            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
            
            }
            
            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                //地位改变完成
                if (!needReloadPois) {
                    // One-shot suppression: the flag is consumed and re-armed, so later user pans
                    // reload the list again.
                    needReloadPois = true;
                    return;
                }
                // Reverse-geocodes the new camera centre, which replaces the list.
                LatLng currentLatLng = new LatLng(mapStatus.target.latitude, mapStatus.target.longitude);
                reverseGeoCode(currentLatLng);
            }
        });
        
        searchView.setOnEditChangeListener(new SearchEditView.OnEditChangeListener() {
            @Override
            public void onEdit(String w) {
                // Both branches search around the user's own fix, not the camera centre. Blank
                // text brings back the reverse-geocode list, and any other text runs a keyword
                // nearby search.
                if (mbaiduMap.getLocationData() != null) {
                    LatLng latLng = new LatLng(mbaiduMap.getLocationData().latitude, mbaiduMap.getLocationData().longitude);
                    if (CommonUtils.isBlank(w)) {
                        reverseGeoCode(latLng);
                    } else {
                        reloadPois(latLng, null, w);
                    }
                } else {
                    ToastUtils.showShort(R.string.map_unknown_area);
                }
            }
        });
        
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Any keyboard show or hide clears the flag, so the next finished map move does
                // not rebuild the list.
                needReloadPois = false;
            }
        });
        
        btnPub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Publishing does nothing until a list has been loaded.
                if (adapter == null || CommonUtils.isEmptyList(adapter.getData())) {
                    return;
                }
                // Row 0 is the placeholder, so the result is a Poi with -1 coordinates and no
                // snapshot.
                if (checkedIndex == 0) {
                    //不选择,发送纯定位
                    setResult(RESULT_OK, getIntent().putExtra("result", new Poi(-1, -1, null, null)));
                    finish();
                } else {
                    // Other rows go through send, which sets the result only after the map
                    // snapshot is saved.
                    send(adapter.getData().get(checkedIndex));
                }
            }
        });
        
    }
    
    @Override
    public int getLayoutResource() {
        return R.layout.activity_location_send;
    }
    
    /**
     * Callers start this screen for a result and read the Poi from the "result" extra; the two
     * overloads cover activities and fragments.
     */
    public static void sendLocation(Activity activity, int requestCode) {
        CommonUtils.startActivityForResult(activity, LocationSendActivity.class, requestCode);
    }
    
    public static void sendLocation(Fragment fragment, int requestCode) {
        CommonUtils.startActivityForResultFromFragment(fragment, LocationSendActivity.class, requestCode);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        // 关闭定位图层
        mLocationClient.stop();
        mbaiduMap.setMyLocationEnabled(false);
        mMapView = null;
        // The search objects are created only on first use, hence the null checks before
        // destroying them.
        if (mPoiSearch != null) {
            mPoiSearch.destroy();
        }
        if (mCoder != null) {
            mCoder.destroy();
        }
    }
    
    private void jump2Locate() {
        // no location fix yet
        if (mbaiduMap.getLocationData() == null) {
            return;
        }
        // Re-arms the flag so the move to the user triggers a reverse geocode around that point;
        // clearing isFirstIn afterwards stops the listener's automatic jump.
        needReloadPois = true;
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.zoom(18.0f);
        LatLng ll = new LatLng(mbaiduMap.getLocationData().latitude, mbaiduMap.getLocationData().longitude);
        builder.target(ll);
        mbaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        isFirstIn = false;
    }
    
    /**
     * Moves the camera to zoom 18 on the given point without touching needReloadPois; callers
     * clear the flag first when the move must not reload.
     */
    private void jump2Locate(LatLng lng) {
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.zoom(18.0f);
        builder.target(lng);
        mbaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }
    
    /**
     * 设置adapter
     */
    private void setAdapter(List<Poi> address) {
        // Every new list starts with the placeholder selected.
        checkedIndex = 0;
        if (address == null) {
            address = new ArrayList<>();
        }
        // The placeholder is inserted into the caller's own list, shifting every entry down by
        // one, e.g. three results become rows 1–3 below a "not chosen" row 0.
        address.add(0, new Poi(0, 0, null, null));
        adapter = new BaseQuickAdapter<Poi, BaseViewHolder>(R.layout.item_location_address, address) {
            @Override
            public void convert(@NotNull BaseViewHolder baseViewHolder, @Nullable Poi poi) {
                // The check mark follows checkedIndex, and notifyDataSetChanged after a tap
                // rebinds every row.
                baseViewHolder.setVisible(R.id.ivFlag, baseViewHolder.getAdapterPosition() == checkedIndex);
                if (baseViewHolder.getAdapterPosition() == 0) {
                    baseViewHolder.setText(R.id.name, getString(R.string.not_choose));
                    baseViewHolder.setText(R.id.address, null);
                } else {
                    baseViewHolder.setText(R.id.name, poi.getTitle());
                    baseViewHolder.setText(R.id.address, poi.getAddress());
                }
                
                baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the row that is already selected does nothing.
                        if (checkedIndex != baseViewHolder.getAdapterPosition()) {
                            checkedIndex = baseViewHolder.getAdapterPosition();
                            notifyDataSetChanged();
                            // Clearing the flag keeps the camera move to the tapped place from
                            // rebuilding the list and losing the selection.
                            needReloadPois = false;
                            if (checkedIndex != 0) {
                                // Coordinates are rounded half-up to six decimals before the move,
                                // e.g. 31.2345678 becomes 31.234568.
                                BigDecimal latitudeDecimal = new BigDecimal(poi.getLatitude());
                                double latitude = latitudeDecimal.setScale(6, BigDecimal.ROUND_HALF_UP).doubleValue();
                                BigDecimal longitudeDecimal = new BigDecimal(poi.getLongitude());
                                double longitude = longitudeDecimal.setScale(6, BigDecimal.ROUND_HALF_UP).doubleValue();
    
                                jump2Locate(new LatLng(latitude, longitude));
                            }
                        }
                    }
                });
            }
        };
        searchResultRecv.setAdapter(adapter);
        
        btnPub.setEnabled(address.size() > 0);
    }
    
    /**
     * Created on the first nearby search, reused after that, and destroyed in onDestroy.
     */
    public PoiSearch mPoiSearch;
    
    /**
     * 根据中心店搜索
     */
    private void reloadPois(LatLng latLng, Poi currentAddress, String k) {
        // 初始化当前位置周边poi
        if (mPoiSearch == null) {
            mPoiSearch = PoiSearch.newInstance();
        }
        // A new listener is set on each call so that it captures this call's currentAddress, which
        // leads the results when it is non-null.
        mPoiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult poiResult) {
                if (poiResult != null) {
                    List<PoiInfo> poiInfos = poiResult.getAllPoi();
                    List<Poi> ps = new ArrayList<>();
                    if (currentAddress != null) {
                        ps.add(currentAddress);
                    }
                    if (!CommonUtils.isEmptyList(poiInfos)) {
                        double latitude;
                        double longitude;
                        String address;
                        for (PoiInfo p : poiInfos) {
                            address = p.getAddress();
                            // Uses the same six-decimal half-up rounding as a list tap.
                            BigDecimal latitudeDecimal = new BigDecimal(p.location.latitude);
                            latitude = latitudeDecimal.setScale(6, BigDecimal.ROUND_HALF_UP).doubleValue();
                            BigDecimal longitudeDecimal = new BigDecimal(p.location.longitude);
                            longitude = longitudeDecimal.setScale(6, BigDecimal.ROUND_HALF_UP).doubleValue();
    
                            Poi poi = new Poi(latitude, longitude, p.getName(), address);
                            ps.add(poi);
                        }
                    }
                    // jump before setAdapter inserts the placeholder entry at index 0
                    if (ps.size() > 0) {
                        // The camera moves to the first result with the flag cleared, so this move
                        // does not start a reverse geocode that would replace these results.
                        needReloadPois = false;
                        jump2Locate(new LatLng(ps.get(0).getLatitude(), ps.get(0).getLongitude()));
                    }
                    setAdapter(ps);
                }
            }
            
            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
            
            }
            
            @Override
            public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {
            
            }
            
            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
            
            }
        });
        
        // Asks for the first page of up to 10 places within 3000 m of latLng that match keyword k.
        int pageCapacity = 10;
        
        PoiNearbySearchOption searchOption = new PoiNearbySearchOption()
                .location(latLng)
                .radius(3000)
                .keyword(k)
                .pageCapacity(pageCapacity)
                .pageNum(0);
        mPoiSearch.searchNearby(searchOption);
    }
    
    /**
     * Created on the first reverse geocode, reused after that, and destroyed in onDestroy.
     */
    public GeoCoder mCoder;
    
    private LatLng lastGeoCodeLatLng;
    
    /**
     * The GeoCoder and its listener are created once; the listener reads the coordinate of the
     * latest call, so the fallback search uses the newest coordinate.
     */
    public void reverseGeoCode(LatLng currentLngLat) {
        lastGeoCodeLatLng = currentLngLat;
        if (mCoder == null) {
            mCoder = GeoCoder.newInstance();
            mCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                @Override
                public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                
                }
                
                @Override
                public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                    // On a missing or failed result, falls back to a nearby search around the
                    // latest requested point using DEFAULT_SEARCH_KEYWORDS.
                    if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                        reloadPois(lastGeoCodeLatLng, null, DEFAULT_SEARCH_KEYWORDS);
                    } else {
                        // The geocoded point itself comes first, titled by its semantic
                        // description; after setAdapter it sits at row 1 below the placeholder.
                        Poi currentAdress = new Poi(reverseGeoCodeResult.getLocation().latitude, reverseGeoCodeResult.getLocation().longitude, reverseGeoCodeResult.getSematicDescription(), reverseGeoCodeResult.getAddress());
                        List<PoiInfo> poiInfos = reverseGeoCodeResult.getPoiList();
                        List<Poi> ps = new ArrayList<>();
                        ps.add(currentAdress);
                        if (!CommonUtils.isEmptyList(poiInfos)) {
                            for (PoiInfo p : poiInfos) {
                                String address = p.getAddress();
                                // Coordinates on this path are used as returned, without the
                                // rounding done in reloadPois.
                                Poi poi = new Poi(p.location.latitude, p.location.longitude, p.getName(), address);
                                ps.add(poi);
                            }
                        }
                        setAdapter(ps);
                    }
                    
                }
            });
        }
        // Covers a 500 m radius; the answer arrives on the listener above.
        mCoder.reverseGeoCode(new ReverseGeoCodeOption().location(currentLngLat).radius(500));
    }
    
    private void send(Poi poi) {
        startLoading("");
        // Snapshots the current map and saves the bitmap to a file; the chosen Poi is returned
        // with that file's path.
        mMapView.getMap().snapshot(new BaiduMap.SnapshotReadyCallback() {
            @Override
            public void onSnapshotReady(Bitmap bitmap) {
                //截图回调
                ImageUtils.saveBtm(bitmap, false, new ImageUtils.Callback() {
                    @Override
                    public void onStart() {
                    
                    }
                    
                    @Override
                    public void onResult(String path) {
                        // Reuses the launching intent to carry the Poi back under the "result"
                        // key.
                        setResult(RESULT_OK, getIntent().putExtra("result", poi.setSnapshop(path)));
                        finish();
                    }
                    
                    @Override
                    public void onError(Throwable e) {
                    
                    }
                });
            }
        });
    }
    
    public class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null || mMapView == null) {
                return;
            }
            //mapView 销毁后不在处理新接收的位置
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(location.getDirection()).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            // Setting the location data is what makes getLocationData non-null for the locate
            // button, the search box and jump2Locate.
            mbaiduMap.setMyLocationData(locData);
            
            --locateCount;
            if (isFirstIn && locateCount == 0) {
                jump2Locate();
            }
        }
    }
}
