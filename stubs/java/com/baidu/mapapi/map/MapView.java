// Stand-in for the Baidu map SDK's map view: an empty FrameLayout holding a recording BaiduMap.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private static final String TAG = "MapView";
    private final BaiduMap mMap = new BaiduMap();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return mMap;
    }

    public void onResume() {
        Log.i(TAG, "onResume");
    }

    public void onPause() {
        Log.i(TAG, "onPause");
    }

    public void onDestroy() {
        Log.i(TAG, "onDestroy");
    }
}
