/*
 * Immutable user id, type and hello count.
 */
package com.app.model.request;

public class SayHelloRequest {

    private final String userId;
    private final int type;
    private final int helloCount;

    public SayHelloRequest(String userId, int type) {
        // The two-argument form sets helloCount to 0.
        this(userId, type, 0);
    }

    public SayHelloRequest(String userId, int type, int helloCount) {
        this.userId = userId;
        this.type = type;
        this.helloCount = helloCount;
    }
}
