/*
 * Immutable page number and page size, stored as given without range checks.
 */
package com.app.model.request;

public class GetVideoGirlsRequest {

    private final int pageNum;
    private final int pageSize;

    public GetVideoGirlsRequest(int pageNum, int pageSize) {
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }
}
