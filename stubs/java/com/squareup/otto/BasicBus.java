// Working replacement for the app library's otto bus: a plain otto Bus.
package com.squareup.otto;

public class BasicBus extends Bus {

    public BasicBus() {
        super();
    }
}
