// Stand-in for the Baidu map SDK's map status change: a new target and/or zoom.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {

    private final LatLng mTarget;
    private final Float mZoom;

    MapStatusUpdate(LatLng target, Float zoom) {
        mTarget = target;
        mZoom = zoom;
    }

    MapStatus applyTo(MapStatus old) {
        return new MapStatus(mTarget != null ? mTarget : old.target,
                mZoom != null ? mZoom : old.zoom);
    }
}
