// Stand-in for the Baidu map SDK's overlay options: describes an overlay to add to a BaiduMap.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    abstract Overlay createOverlay(BaiduMap map);
}
