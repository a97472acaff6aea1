/*
 * Carries a flag, a user id and a position, all final and set once.
 */
package com.app.event;

public class SayHelloEvent {

    private final boolean sayHello;
    private final String userId;
    private final int position;

    /**
     * Only the flag has a getter; the id and position cannot be read back.
     */
    public SayHelloEvent(boolean sayHello, String userId, int position) {
        this.sayHello = sayHello;
        this.userId = userId;
        this.position = position;
    }

    public boolean isSayHello() {
        return sayHello;
    }
}
