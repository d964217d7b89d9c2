// Stand-in for the Baidu search SDK's result order (part of the small working place search).
package com.baidu.mapapi.search.poi;

public enum PoiSortType {
    comprehensive, distance_from_near_to_far
}
