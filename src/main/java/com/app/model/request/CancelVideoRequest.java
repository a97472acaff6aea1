/*
 * Immutable holder of a user id, an int video id and an int type, all fixed at construction.
 */
package com.app.model.request;

public class CancelVideoRequest {

    private final String userId;
    private final int videoId;
    private final int type;

    public CancelVideoRequest(String userId, int videoId, int type) {
        this.userId = userId;
        this.videoId = videoId;
        this.type = type;
    }
}
