// Stand-in for the Baidu map SDK's place overlay: adds a marker per place and routes marker clicks to onPoiClick.
package com.baidu.mapapi.overlayutil;

import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;

import java.util.ArrayList;
import java.util.List;

public class PoiOverlay {

    private final BaiduMap mBaiduMap;
    private final List<Overlay> mOverlays = new ArrayList<Overlay>();
    private PoiResult mPoiResult;

    public PoiOverlay(BaiduMap baiduMap) {
        mBaiduMap = baiduMap;
    }

    public void setData(PoiResult poiResult) {
        mPoiResult = poiResult;
    }

    public List<OverlayOptions> getOverlayOptions() {
        List<OverlayOptions> options = new ArrayList<OverlayOptions>();
        // This stub returns an empty list here, where Baidu's PoiOverlay returns null.
        if (mPoiResult == null || mPoiResult.getAllPoi() == null) {
            return options;
        }
        List<PoiInfo> pois = mPoiResult.getAllPoi();
        // Unlike Baidu's PoiOverlay, this stub has no ten-marker cap and sets no numbered icons.
        for (int i = 0; i < pois.size(); i++) {
            if (pois.get(i).location != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("index", i);
                options.add(new MarkerOptions().position(pois.get(i).location).extraInfo(bundle));
            }
        }
        return options;
    }

    public void addToMap() {
        removeFromMap();
        List<OverlayOptions> options = getOverlayOptions();
        if (options == null) {
            return;
        }
        for (OverlayOptions option : options) {
            mOverlays.add(mBaiduMap.addOverlay(option));
        }
    }

    public void removeFromMap() {
        for (Overlay overlay : mOverlays) {
            overlay.remove();
        }
        mOverlays.clear();
    }

    public boolean onPoiClick(int index) {
        return false;
    }

    public boolean onMarkerClick(Marker marker) {
        if (!mOverlays.contains(marker)) {
            return false;
        }
        Bundle extra = marker.getExtraInfo();
        if (extra == null || !extra.containsKey("index")) {
            return false;
        }
        return onPoiClick(extra.getInt("index"));
    }
}
