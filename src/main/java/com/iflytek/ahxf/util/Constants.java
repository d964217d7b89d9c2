package com.iflytek.ahxf.util;

import java.util.Locale;

public class Constants {

    /** The locale numbers and dates are formatted in. */
    public static final Locale LOCALE = Locale.CHINA;
}
