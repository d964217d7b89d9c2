// Working replacement for the hybrid framework's package helper.
package com.iflytek.mobilex.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtils {

    public static int getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
