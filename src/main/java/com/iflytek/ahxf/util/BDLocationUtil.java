package com.iflytek.ahxf.util;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

/**
 * Starts and stops the location client that reports to the given listener.
 */
public class BDLocationUtil {

    private final LocationClient mClient;

    public BDLocationUtil(BDLocationListener listener, Context context) {
        mClient = new LocationClient(context.getApplicationContext());
        mClient.registerLocationListener(listener);
    }

    public void start() {
        if (!mClient.isStarted()) {
            mClient.start();
        }
    }

    public void stop() {
        if (mClient.isStarted()) {
            mClient.stop();
        }
    }

    /**
     * False for the location service's "no value" (Double.MIN_VALUE), NaN, out of range and 0/0.
     */
    public static boolean isLegalCoordinate(double longitude, double latitude) {
        if (longitude == Double.MIN_VALUE || latitude == Double.MIN_VALUE) {
            return false;
        }
        if (Double.isNaN(longitude) || Double.isNaN(latitude)) {
            return false;
        }
        if (Math.abs(longitude) > 180 || Math.abs(latitude) > 90) {
            return false;
        }
        return !(longitude == 0 && latitude == 0);
    }
}
