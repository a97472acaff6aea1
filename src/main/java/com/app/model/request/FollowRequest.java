/*
 * Immutable holder of one user id, set in the constructor.
 */
package com.app.model.request;

public class FollowRequest {

    private final String userId;

    public FollowRequest(String userId) {
        this.userId = userId;
    }
}
