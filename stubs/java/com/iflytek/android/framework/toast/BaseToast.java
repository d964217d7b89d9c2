// Stand-in for the base library's toast helper (working replacement): does not repeat a text while it is still up.
package com.iflytek.android.framework.toast;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

public class BaseToast {

    private static String lastText;
    private static long lastTime;
    private static Context lastAppContext;

    private BaseToast() {
    }

    public static void showToastNotRepeat(Context context, int resId, int ms) {
        showToastNotRepeat(context, context.getString(resId), ms);
    }

    public static void showToastNotRepeat(Context context, String text, int ms) {
        long now = SystemClock.uptimeMillis();
        Context appContext = context.getApplicationContext();
        if (now < lastTime + ms && TextUtils.equals(text, lastText) && appContext == lastAppContext) {
            return;
        }
        lastText = text;
        lastTime = now;
        lastAppContext = appContext;
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
