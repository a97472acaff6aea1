/*
 * Carries one immutable boolean, set in the constructor and read through isClose.
 */
package com.app.event;

public class NearbyMenuClose {

    private final boolean close;

    public NearbyMenuClose(boolean close) {
        this.close = close;
    }

    public boolean isClose() {
        return close;
    }
}
