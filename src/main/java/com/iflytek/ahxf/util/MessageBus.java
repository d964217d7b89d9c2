package com.iflytek.ahxf.util;

import com.squareup.otto.Bus;

/**
 * The one event bus the whole app shares.
 */
public class MessageBus {

    private static final Bus BUS = new Bus();

    public static Bus getBusInstance() {
        return BUS;
    }
}
