package com.iflytek.ahxf.util;

import android.os.Environment;

import java.io.File;

public class Util {

    /**
     * The path attach/id/name under iFlytek_AHXF on external storage, its folders made.
     */
    public static String downloadSDCardDir(String id, String name) {
        File dir = new File(Environment.getExternalStorageDirectory(),
                SysCode.ROOT_FILE + File.separator + "attach" + File.separator + id);
        dir.mkdirs();
        return new File(dir, name).getAbsolutePath();
    }
}
