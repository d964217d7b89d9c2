// Stand-in for the speech SDK's settings (plain stand-in): records the log switch.
package com.iflytek.cloud;

import android.util.Log;

public class Setting {

    private Setting() {
    }

    public static void setShowLog(boolean show) {
        Log.d("Setting", "setShowLog " + show);
    }
}
