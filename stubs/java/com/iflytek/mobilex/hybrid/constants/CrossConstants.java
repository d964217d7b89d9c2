// Working replacement for the hybrid framework's constants: its folder on external storage.
package com.iflytek.mobilex.hybrid.constants;

import android.os.Environment;

public class CrossConstants {

    public static final String ROOT_PATH = Environment.getExternalStorageDirectory().getPath()
            + "/croods/";
}
