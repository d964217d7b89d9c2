// Stand-in for the Baidu location SDK's client: reports the position set in the "baidu.location" system property.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
    private boolean mStarted;

    /**
     * The context is ignored here.
     */
    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        mListeners.add(listener);
    }

    public void start() {
        mStarted = true;
        for (final BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
            // Each listener gets one fix read from the system property, not from the device or
            // network as in the SDK.
            final BDLocation location = readLocation();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onReceiveLocation(location);
                }
            });
        }
    }

    public void stop() {
        mStarted = false;
        mHandler.removeCallbacksAndMessages(null);
    }

    public boolean isStarted() {
        return mStarted;
    }

    /** "latitude,longitude" or "latitude,longitude,locType"; unset means no fix. */
    private static BDLocation readLocation() {
        BDLocation location = new BDLocation();
        String setting = System.getProperty("baidu.location");
        if (setting == null) {
            location.setLocType(BDLocation.TypeCriteriaException);
            return location;
        }
        String[] parts = setting.split(",");
        location.setLatitude(Double.parseDouble(parts[0].trim()));
        location.setLongitude(Double.parseDouble(parts[1].trim()));
        location.setLocType(parts.length > 2 ? Integer.parseInt(parts[2].trim()) : BDLocation.TypeGpsLocation);
        return location;
    }
}
