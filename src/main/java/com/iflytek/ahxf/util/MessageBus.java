package com.iflytek.ahxf.util;

import com.squareup.otto.BasicBus;

/**
 * The one event bus the whole app shares.
 */
public class MessageBus {

    private static final BasicBus BUS = new BasicBus();

    public static BasicBus getBusInstance() {
        return BUS;
    }
}
