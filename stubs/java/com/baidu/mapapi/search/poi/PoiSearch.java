// Stand-in for the Baidu search SDK's place search: a small working search over the place file named by "baidu.poi.file".
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PoiSearch {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private volatile OnGetPoiSearchResultListener mListener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        mListener = listener;
    }

    /**
     * In this stub the search runs on a background thread over the local file named by the system
     * property baidu.poi.file, matching the keyword against name and address, and it always
     * returns true; the Baidu SDK sends the query to its online search service instead.
     */
    public boolean searchNearby(final PoiNearbySearchOption option) {
        final String file = System.getProperty("baidu.poi.file");
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                final PoiResult result = search(file, option);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        OnGetPoiSearchResultListener listener = mListener;
                        if (listener != null) {
                            listener.onGetPoiResult(result);
                        }
                    }
                });
            }
        }, "PoiSearch");
        thread.setDaemon(true);
        thread.start();
        return true;
    }

    public void destroy() {
        mListener = null;
    }

    private static PoiResult search(String file, PoiNearbySearchOption option) {
        PoiResult result = new PoiResult();
        result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        if (file == null) {
            return result;
        }
        List<PoiInfo> places;
        try {
            places = readPlaces(file);
        } catch (IOException e) {
            return result;
        }
        final Map<PoiInfo, Double> distances = new HashMap<PoiInfo, Double>();
        List<PoiInfo> matches = new ArrayList<PoiInfo>();
        for (PoiInfo place : places) {
            if (!place.name.contains(option.mKeyword) && !place.address.contains(option.mKeyword)) {
                continue;
            }
            double distance = DistanceUtil.getDistance(option.mLocation, place.location);
            if (distance <= option.mRadius) {
                distances.put(place, distance);
                matches.add(place);
            }
        }
        if (option.mSortType == PoiSortType.distance_from_near_to_far) {
            Collections.sort(matches, new Comparator<PoiInfo>() {
                @Override
                public int compare(PoiInfo a, PoiInfo b) {
                    return Double.compare(distances.get(a), distances.get(b));
                }
            });
        }
        int from = option.mPageNum * option.mPageCapacity;
        int to = Math.min(from + option.mPageCapacity, matches.size());
        if (from >= to) {
            return result;
        }
        result.error = SearchResult.ERRORNO.NO_ERROR;
        result.setPois(new ArrayList<PoiInfo>(matches.subList(from, to)));
        return result;
    }

    private static List<PoiInfo> readPlaces(String file) throws IOException {
        List<PoiInfo> places = new ArrayList<PoiInfo>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
        try {
            String line;
            int lineNumber = 0;
            while ((line = reader.readLine()) != null) {
                lineNumber++;
                line = line.trim();
                if (line.length() == 0 || line.startsWith("#")) {
                    continue;
                }
                String[] fields = line.split("\\|", -1);
                PoiInfo place = new PoiInfo();
                place.uid = String.valueOf(lineNumber);
                place.name = fields[0].trim();
                place.address = fields[1].trim();
                place.location = new LatLng(Double.parseDouble(fields[2].trim()),
                        Double.parseDouble(fields[3].trim()));
                place.type = fields.length > 4 && fields[4].trim().length() > 0
                        ? PoiInfo.POITYPE.valueOf(fields[4].trim()) : PoiInfo.POITYPE.POINT;
                places.add(place);
            }
        } finally {
            reader.close();
        }
        return places;
    }
}
