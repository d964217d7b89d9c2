/*
 * Finds places matching a fixed keyword around the user's current position and shows them both as
 * numbered map markers and as a list, with a detail panel that can launch navigation. Control runs
 * as a chain: onCreate wires the map and listeners and starts a location request; a usable fix
 * stores the position, marks it and calls search(); the nearby-search callback filters the results
 * into the shared infos list, which feeds both the list adapter and the PoiOverlay markers.
 * Tapping a list row or a marker opens the same detail view through showDetail, and both paths
 * rely on location already being set.
 */
package com.iflytek.ahxf.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.PoiOverlay;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.baidu.mapapi.utils.DistanceUtil;
import com.iflytek.ahxf.R;
import com.iflytek.ahxf.adapter.NearByResultAdapter;
import com.iflytek.ahxf.base.RootActivity;
import com.iflytek.ahxf.util.BDLocationUtil;
import com.iflytek.ahxf.util.Constants;
import com.iflytek.ahxf.util.SysCode;
import com.iflytek.android.framework.annotation.ViewInject;
import com.iflytek.android.framework.toast.BaseToast;

import java.util.ArrayList;
import java.util.List;

public class NearbyActivity extends RootActivity implements OnGetPoiSearchResultListener {
    private final String TAG = NearbyActivity.class.getSimpleName();
    @ViewInject(id = R.id.mapView)
    private MapView mapView;
    @ViewInject(id = R.id.back_btn)
    private ImageButton back;
    @ViewInject(id = R.id.nearby_total)
    private TextView nearby_total;
    @ViewInject(id = R.id.listView)
    private ListView listView;
    @ViewInject(id = R.id.look)
    private TextView look;
    @ViewInject(id = R.id.rl_detail)
    private RelativeLayout rl_detail;
    @ViewInject(id = R.id.ll_list)
    private LinearLayout ll_list;
    @ViewInject(id = R.id.nearby_item_name)
    private TextView tv_name;
    @ViewInject(id = R.id.tv_address)
    private TextView tv_addr;
    @ViewInject(id = R.id.nearby_detail_go)
    private ImageView detail_go;
    @ViewInject(id = R.id.location)
    private ImageButton locationView;
    private PoiSearch mPoiSearch;
    /**
     * Keyword sent unchanged with every nearby search made by search().
     */
    private String keyword = "信访";
    private BDLocationUtil bdLocationUtil;
    /**
     * POI currently shown in the detail panel; it is set by showDetail and read by the navigation
     * button, so it stays null until a row or marker has been opened.
     */
    private PoiInfo item;
    private NearByResultAdapter resultAdapter;
    private BaiduMap mBaiduMap;
    /**
     * Created on the first successful search and reused for later ones.
     */
    private MyPoiOverlay nearOverlay;
    /**
     * Last fix that passed the coordinate checks; search, showDetail and the navigation button all
     * read it, so none of them may run before the first fix arrives.
     */
    private BDLocation location;
    /**
     * Marker for the user's own position; each new fix replaces it rather than adding another.
     */
    private Marker positionMarker;
    /**
     * Enlarged marker for the selected POI; at most one exists because the previous one is removed
     * before a new one is added.
     */
    private Marker mMarker;

    /**
     * Numbered icons indexed by result position; the ten entries match the page capacity of 10 set
     * in search(), so positions 0 to 9 each have an icon.
     */
    private int[] mMarksed = new int[]{
            R.drawable.marker_icon_01, R.drawable.marker_icon_02, R.drawable.marker_icon_03,
            R.drawable.marker_icon_04, R.drawable.marker_icon_05, R.drawable.marker_icon_06,
            R.drawable.marker_icon_07, R.drawable.marker_icon_08, R.drawable.marker_icon_09,
            R.drawable.marker_icon_10
    };
    /**
     * Larger versions of the same icons, used for the selected marker in onPoiClick.
     */
    private int[] mMarksed_big = new int[]{
            R.drawable.marker_icon_01_big, R.drawable.marker_icon_02_big, R.drawable.marker_icon_03_big,
            R.drawable.marker_icon_04_big, R.drawable.marker_icon_05_big, R.drawable.marker_icon_06_big,
            R.drawable.marker_icon_07_big, R.drawable.marker_icon_08_big, R.drawable.marker_icon_09_big,
            R.drawable.marker_icon_10_big
    };

    /**
     * Shared by the adapter, the overlay and the click handlers; it is cleared and refilled in
     * place, so the adapter keeps the same list reference.
     */
    private List<PoiInfo> infos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nearby);
        //构造适配器
        resultAdapter = new NearByResultAdapter(this, infos);
        //设置适配器
        listView.setAdapter(resultAdapter);
        //获取地图对象
        mBaiduMap = mapView.getMap();
        //开启指南针图层
        mBaiduMap.setCompassEnable(true);
        //开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        //设置定位图标点击监听
        mBaiduMap.setOnMyLocationClickListener(new BaiduMap.OnMyLocationClickListener() {
            @Override
            public boolean onMyLocationClick() {
                // Requests a single new fix; the location listener stops itself after each
                // callback, so start must be called again to refresh.
                if (bdLocationUtil != null)
                    bdLocationUtil.start();
                return false;
            }
        });
        //设置地图显示的级别
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new
                MapStatus.Builder().zoom(14).build()));
        //创建定位信息
        initBDLocation();
        //获取POI检索实例
        mPoiSearch = PoiSearch.newInstance();
        //设置POI检索监听
        mPoiSearch.setOnGetPoiSearchResultListener(this);
        //重新定位按钮
        locationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same refresh path as tapping the location icon on the map.
                if (bdLocationUtil != null)
                    bdLocationUtil.start();
            }
        });
        //覆盖物点击监听,标记点击监听
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // The z-index serves as an id: the highlighted POI marker is added with zIndex
                // equal to its list position, so only non-negative values are forwarded to the
                // overlay.
                int id = marker.getZIndex();
                if (id >= 0 && nearOverlay != null) {
                    nearOverlay.onMarkerClick(marker);
                }
                return false;
            }
        });
        //listView点击监听
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Guards showDetail, which builds a LatLng from location and would fail before the
                // first fix.
                if (location != null && infos != null) { // 定位完成
                    showDetail(position);
                }
            }
        });
        //详情前往页面去往监听
        detail_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // item is set only by showDetail, which itself needs location, so both are present
                // once this check passes.
                if (item != null) {
                    Intent intent = new Intent(NearbyActivity.this, NearbyNavigationActivity.class);
                    intent.putExtra("start", new LatLng(location.getLatitude(), location.getLongitude()));
                    intent.putExtra("end", item.location);
                    intent.putExtra("dest", (item.name));
                    startActivity(intent);


                }
            }
        });
        //查看详细页面回退按钮监听
        look.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns from the detail panel to the result list and hides the navigation button
                // with it.
                look.setVisibility(View.GONE);
                ll_list.setVisibility(View.VISIBLE);
                rl_detail.setVisibility(View.GONE);
                detail_go.setVisibility(View.GONE);
            }
        });
        //返回按钮监听
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 显示poiItem详细页面
     */
    private void showDetail(int position) {
        look.setVisibility(View.GONE);
        ll_list.setVisibility(View.GONE);
        rl_detail.setVisibility(View.VISIBLE);
        detail_go.setVisibility(View.VISIBLE);
        // position indexes infos directly, so it must refer to the current result list.
        item = infos.get(position);
        tv_name.setText(item.name);
        LatLng end = infos.get(position).location;
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(end));
        LatLng start = new LatLng(location.getLatitude(), location.getLongitude());
        String dis = "";
        if (start != null && end != null) {
            // Straight-line distance in metres; for example, 1534 m is shown as "1.5公里" and 820 m
            // as "820.0米".
            double fDis = DistanceUtil.getDistance(start, end);
            if (fDis >= 1000) { // 大于1000米
                dis = String.format(Constants.LOCALE, "%.1f公里", fDis / 1000);
            } else {
                dis = String.format(Constants.LOCALE, "%.1f米", fDis);
            }
        }
        // Distance and address share one text view, separated by two spaces; if end is null, the
        // distance part is empty.
        tv_addr.setText(dis + "  " + infos.get(position).address);

    }

    /**
     * 创建定位信息
     */
    private void initBDLocation() {
        bdLocationUtil = new BDLocationUtil(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // Stopping first makes each start() deliver one fix, even when the fix below is
                // rejected.
                bdLocationUtil.stop();
                if (bdLocation == null) {
                    return;
                }
                // A null fix or a server error leaves the previous location and markers unchanged.
                if (bdLocation.getLocType() == BDLocation.TypeServerError) {
                    return;
                }
                double latitude = bdLocation.getLatitude();
                double longitude = bdLocation.getLongitude();
                if (BDLocationUtil.isLegalCoordinate(longitude, latitude)) {
                    // Only a fix that passes the checks replaces the previous one.
                    location = bdLocation;
                    //设置标记的位置
                    final LatLng point = new LatLng(latitude, longitude);
                    //设置标记的图标
                    BitmapDescriptor myIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_position);
                    //设置标记覆盖物
                    OverlayOptions option = new MarkerOptions()
                            .position(point)
                            .icon(myIcon);
                    if (positionMarker != null) {
                        positionMarker.remove();
                    }
                    //添加标记
                    positionMarker = (Marker) (mBaiduMap.addOverlay(option));
                    //设置地图中心点为设置的定位点
                    mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(point));
                    //定位成功开始检索数据
                    search();
                }
            }
        }, this);
        // Requests the first fix as soon as the screen is created.
        bdLocationUtil.start();
    }

    /**
     * 在线检索
     */
    private void search() {
        // Asks for the first page of up to 10 results within 20000 metres of the stored fix,
        // nearest first; the icon arrays depend on that cap of 10.
        PoiNearbySearchOption option = new PoiNearbySearchOption();
        option.keyword(keyword);
        option.location(new LatLng(location.getLatitude(), location.getLongitude()));
        option.radius(20000);
        option.pageNum(0);
        option.pageCapacity(10);
        option.sortType(PoiSortType.distance_from_near_to_far);
        //执行检索
        mPoiSearch.searchNearby(option);
    }

    /**
     * POI 查询结果监听器
     *
     * @param poiResult 结果集
     */
    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        // Every result resets the screen to list mode, closing any open detail panel.
        ll_list.setVisibility(View.VISIBLE);
        look.setVisibility(View.GONE);
        rl_detail.setVisibility(View.GONE);
        detail_go.setVisibility(View.GONE);
        // A missing result object or no match empties the list and hides it; other error codes
        // fall through and leave the previous results in place.
        if (poiResult == null
                || poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            BaseToast.showToastNotRepeat(getApplicationContext(), R.string.search_no_result, SysCode.TOAST_TIME);
            infos.clear();
            resultAdapter.notifyDataSetChanged();
            listView.setVisibility(View.GONE);
            return;
        }
        if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
            if (null != poiResult.getAllPoi()) {
                // Walks backwards so that removing an entry does not shift the indices still to be
                // visited.
                for (int i = poiResult.getAllPoi().size() - 1; i >= 0; i--) {
                    Log.d(TAG, "i : " + i);
                    // Only plain points are kept, and the others are dropped from the result
                    // itself, so the overlay built from that result sees the same filtered set.
                    if (poiResult.getAllPoi().get(i).type != PoiInfo.POITYPE.POINT) {
                        poiResult.getAllPoi().remove(i);
                        continue;
                    }
                    // One specific POI name is replaced by another name and fixed coordinates
                    // before it is displayed.
                    if ("安徽省信访局".equals(poiResult.getAllPoi().get(i).name)) {
                        poiResult.getAllPoi().get(i).name = "安徽省来访接待中心";
                        poiResult.getAllPoi().get(i).location = new LatLng(31.740784, 117.330673);
                    }

                }
            }
            LatLng lg = new LatLng(location.getLatitude(), location.getLongitude());
            infos.clear();
            infos.addAll(poiResult.getAllPoi());
            // Passes the user's position to the adapter along with the refresh.
            resultAdapter.notifyData(lg);
            listView.setVisibility(View.VISIBLE);
            nearby_total.setText("附近共找到" + infos.size() + "处信访机构");
            //创建poi覆盖物
            if (nearOverlay == null)
                nearOverlay = new MyPoiOverlay(mBaiduMap);
            // getOverlayOptions reads infos rather than the result, which is why infos is refilled
            // above first.
            nearOverlay.setData(poiResult);
            nearOverlay.addToMap();
            // Recentres on the user after the markers are added.
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(lg));
        }
    }

    /**
     * Poi 详细查询结果监听
     *
     * @param poiDetailResult 详细查询结果
     */
    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
        // A failure only produces a toast; a successful detail result is not used.
        if (poiDetailResult.error != SearchResult.ERRORNO.NO_ERROR) {
            BaseToast.showToastNotRepeat(getApplicationContext(), "详情搜索失败", SysCode.TOAST_TIME);
        }
    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

    }

    @Override
    public void onBackPressed() {
        // Back first closes an open detail panel and shows the look control, whose click restores
        // the list; only when no detail panel is open does it leave the screen.
        if (rl_detail.getVisibility() == View.VISIBLE) {
            look.setVisibility(View.VISIBLE);
            rl_detail.setVisibility(View.GONE);
            detail_go.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView follows the activity lifecycle through these forwarded calls.
        if (mapView != null)
            mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null)
            mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mapView != null)
            mapView.onDestroy();
        // A fix still pending when the screen closes is not delivered.
        if (bdLocationUtil != null)
            bdLocationUtil.stop();
        // Releases the POI search instance created in onCreate.
        if (mPoiSearch != null) {
            mPoiSearch.destroy();
        }
    }

    /**
     * Ties the POI overlay to this activity's infos list and icon arrays, so a marker tap leads to
     * the same detail view as a list tap.
     */
    private class MyPoiOverlay extends PoiOverlay {

        MyPoiOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public boolean onPoiClick(int index) {
            // Replaces the previous highlighted marker with an enlarged icon at the same position;
            // its zIndex is the list index, which the marker listener in onCreate checks.
            super.onPoiClick(index);
            if (mMarker != null) {
                mMarker.remove();
            }
            BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(mMarksed_big[index]);
            OverlayOptions oo = new MarkerOptions().icon(bd).position(infos.get(index).location).zIndex(index);
            mMarker = (Marker) (mBaiduMap.addOverlay(oo));
            showDetail(index);
            return true;
        }

        @Override
        public List<OverlayOptions> getOverlayOptions() {
            List<OverlayOptions> markerList;
            if (infos == null) {
                markerList = null;
            } else {
                markerList = new ArrayList<>();
                for (int i = 0; i < infos.size(); i++) {
                    // POIs without coordinates get no marker but keep their index, so the icon
                    // number and the "index" extra still match the row in infos.
                    if (infos.get(i).location != null) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("index", i);
                        OverlayOptions options = new MarkerOptions()
                                .icon(BitmapDescriptorFactory.fromResource(mMarksed[i]))
                                .extraInfo(bundle)
                                .position(infos.get(i).location);
                        markerList.add(options);
                    }
                }
            }
            return markerList;
        }
    }
}
