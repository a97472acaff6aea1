/*
 * Immutable pageIndex and pageSize, stored as given without range checks.
 */
package com.app.model.request;

public class NextUsersRequest {

    private final int pageIndex;
    private final int pageSize;

    public NextUsersRequest(int pageIndex, int pageSize) {
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }
}
