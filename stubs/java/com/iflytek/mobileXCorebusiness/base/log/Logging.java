// Stand-in for the business library's logger (working replacement): hands on to android.util.Log.
package com.iflytek.mobileXCorebusiness.base.log;

import android.util.Log;

public class Logging {

    private Logging() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
