/*
 * Immutable holder of one user id, set in the constructor.
 */
package com.app.model.request;

public class CanFollowRequest {

    private final String userId;

    public CanFollowRequest(String userId) {
        this.userId = userId;
    }
}
