/*
 * Carries one immutable boolean flag, set in the constructor and read through isFishUpdate.
 */
package com.app.event;

public class ChangeInfoEvent {

    private final boolean fishUpdate;

    public ChangeInfoEvent(boolean fishUpdate) {
        this.fishUpdate = fishUpdate;
    }

    public boolean isFishUpdate() {
        return fishUpdate;
    }
}
