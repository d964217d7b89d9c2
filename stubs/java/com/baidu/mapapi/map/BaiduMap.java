// Stand-in for the Baidu map SDK's map: keeps its status and overlays and calls the marker listener.
package com.baidu.mapapi.map;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {

    private static final String TAG = "BaiduMap";

    public interface OnMyLocationClickListener {
        boolean onMyLocationClick();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final List<Overlay> mOverlays = new ArrayList<Overlay>();
    private MapStatus mMapStatus = new MapStatus.Builder().build();
    private OnMyLocationClickListener mMyLocationClickListener;
    private OnMarkerClickListener mMarkerClickListener;

    BaiduMap() {
    }

    public void setCompassEnable(boolean enable) {
        // Only logged; the SDK's map would show or hide its compass.
        Log.i(TAG, "setCompassEnable " + enable);
    }

    public void setMyLocationEnabled(boolean enable) {
        // Only logged; no location layer is drawn.
        Log.i(TAG, "setMyLocationEnabled " + enable);
    }

    public void setOnMyLocationClickListener(OnMyLocationClickListener listener) {
        // Stored but never called in this stub.
        mMyLocationClickListener = listener;
    }

    public void setMapStatus(MapStatusUpdate update) {
        mMapStatus = update.applyTo(mMapStatus);
    }

    public MapStatus getMapStatus() {
        return mMapStatus;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay(this);
        mOverlays.add(overlay);
        return overlay;
    }

    public List<Overlay> getOverlays() {
        return Collections.unmodifiableList(new ArrayList<Overlay>(mOverlays));
    }

    void removeOverlay(Overlay overlay) {
        mOverlays.remove(overlay);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    public boolean performMarkerClick(Marker marker) {
        return mMarkerClickListener != null && mMarkerClickListener.onMarkerClick(marker);
    }
}
