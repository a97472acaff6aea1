/*
 * Immutable holder of one user id, set in the constructor.
 */
package com.app.model.request;

public class DragBlackListRequest {

    private final String userId;

    public DragBlackListRequest(String userId) {
        this.userId = userId;
    }
}
