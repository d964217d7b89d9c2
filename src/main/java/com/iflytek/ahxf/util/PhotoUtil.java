package com.iflytek.ahxf.util;

import java.util.ArrayList;

/**
 * The image paths picked so far, shared by the picker screens.
 */
public class PhotoUtil {

    private static PhotoUtil sInstance;

    private final ArrayList<String> mDatas = new ArrayList<String>();

    private PhotoUtil() {
    }

    public static synchronized PhotoUtil getsInstance() {
        if (sInstance == null) {
            sInstance = new PhotoUtil();
        }
        return sInstance;
    }

    /**
     * The shared list itself, not a copy.
     */
    public ArrayList<String> getDatas() {
        return mDatas;
    }

    public void add(String path) {
        mDatas.add(path);
    }

    public void remove(String path) {
        mDatas.remove(path);
    }

    public void clearDatas() {
        mDatas.clear();
    }
}
