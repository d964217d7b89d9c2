// Working replacement for the hybrid framework's string helper.
package com.iflytek.mobilex.utils;

public class StringUtils {

    public static boolean isNotBlank(String text) {
        return text != null && text.trim().length() > 0;
    }
}
