/*
 * Holds a shared string constant naming the APK install action.
 */
package com.iflytek.ahxf.util.frameconfig;

public class DockConstants {
    /**
     * 安装Apk
     */
    public static final String APK_INSTALL = "APK_INSTALL";
}
