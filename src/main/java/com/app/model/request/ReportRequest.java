/*
 * Immutable report: the user id, an int type and free content text, all fixed at construction.
 */
package com.app.model.request;

public class ReportRequest {

    private final String userId;
    private final int type;
    private final String content;

    public ReportRequest(String userId, int type, String content) {
        this.userId = userId;
        this.type = type;
        this.content = content;
    }
}
