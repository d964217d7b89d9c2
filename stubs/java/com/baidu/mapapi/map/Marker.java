// Stand-in for the Baidu map SDK's marker: keeps what its MarkerOptions gave it.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {

    private final LatLng mPosition;
    private final BitmapDescriptor mIcon;
    private final int mZIndex;
    private final Bundle mExtraInfo;

    Marker(BaiduMap map, MarkerOptions options) {
        super(map);
        mPosition = options.getPosition();
        mIcon = options.getIcon();
        mZIndex = options.getZIndex();
        mExtraInfo = options.getExtraInfo();
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public BitmapDescriptor getIcon() {
        return mIcon;
    }

    public int getZIndex() {
        return mZIndex;
    }

    public Bundle getExtraInfo() {
        return mExtraInfo;
    }
}
