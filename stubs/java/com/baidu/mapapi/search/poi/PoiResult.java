// Stand-in for the Baidu search SDK's place search result (part of the small working place search).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {

    private List<PoiInfo> mPois;

    public List<PoiInfo> getAllPoi() {
        return mPois;
    }

    void setPois(List<PoiInfo> pois) {
        mPois = pois;
    }
}
