/*
 * Holds the app's three development modes and turns a stored integer setting into one of them,
 * falling back to PUBLISH for any number it does not know.
 */
package com.iflytek.ahxf.util;

public class ConfigUtil {

    public enum DevMode {
        PUBLISH, TEST, DEBUG;

        /**
         * 0 PUBLISH, 1 TEST, 2 DEBUG; anything else PUBLISH.
         */
        public static DevMode parseMode(int mode) {
            switch (mode) {
                case 1:
                    return TEST;
                case 2:
                    return DEBUG;
                default:
                    return PUBLISH;
            }
        }
    }
}
