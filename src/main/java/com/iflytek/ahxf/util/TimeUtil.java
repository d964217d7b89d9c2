/*
 * Formats the current time with SysCode.DEAFULTFORMAT in Constants.LOCALE, building a new
 * SimpleDateFormat on every call.
 */
package com.iflytek.ahxf.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

    /**
     * Now as yyyyMMddHHmmss.
     */
    public static String getDate() {
        return new SimpleDateFormat(SysCode.DEAFULTFORMAT, Constants.LOCALE).format(new Date());
    }
}
