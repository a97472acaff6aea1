/*
 * Immutable holder of one user id, set in the constructor.
 */
package com.app.model.request;

public class CancelBlackListRequest {

    private final String userId;

    public CancelBlackListRequest(String userId) {
        this.userId = userId;
    }
}
