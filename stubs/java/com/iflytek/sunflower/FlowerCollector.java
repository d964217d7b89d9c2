// Stand-in for the analytics SDK (plain stand-in): logs the page and event calls it is given.
package com.iflytek.sunflower;

import android.content.Context;
import android.util.Log;

public class FlowerCollector {

    private static final String TAG = "FlowerCollector";

    private FlowerCollector() {
    }

    public static void onResume(Context context) {
        Log.d(TAG, "onResume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "onPause " + context.getClass().getName());
    }

    public static void onPageStart(String page) {
        Log.d(TAG, "onPageStart " + page);
    }

    public static void onPageEnd(String page) {
        Log.d(TAG, "onPageEnd " + page);
    }

    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, "onEvent " + eventId);
    }
}
