/*
 * Immutable page number and page size, stored as given without range checks.
 */
package com.app.model.request;

public class NearbyUsersRequest {

    private final int pageNum;
    private final int pageSize;

    public NearbyUsersRequest(int pageNum, int pageSize) {
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }
}
