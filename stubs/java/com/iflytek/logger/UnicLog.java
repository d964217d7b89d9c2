// Stand-in for the logging library (working replacement): hands on to android.util.Log.
package com.iflytek.logger;

import android.util.Log;

public class UnicLog {

    private UnicLog() {
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        Log.w(tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
