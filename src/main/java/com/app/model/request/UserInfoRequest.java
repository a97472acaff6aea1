/*
 * Immutable user id, isNext int, type int and from string, stored as given.
 */
package com.app.model.request;

public class UserInfoRequest {

    private final String userId;
    private final int isNext;
    private final int type;
    private final String from;

    public UserInfoRequest(String userId, int isNext, int type, String from) {
        this.userId = userId;
        this.isNext = isNext;
        this.type = type;
        this.from = from;
    }
}
