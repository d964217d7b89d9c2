// Stand-in for the Baidu map SDK's initializer: only records the call.
package com.baidu.mapapi;

import android.content.Context;
import android.util.Log;

public class SDKInitializer {

    private SDKInitializer() {
    }

    public static void initialize(Context context) {
        Log.i("SDKInitializer", "initialize " + context);
    }
}
