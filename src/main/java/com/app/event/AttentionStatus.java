/*
 * Pairs a user id with a boolean status, both fixed at construction; only the status can be read
 * back.
 */
package com.app.event;

public class AttentionStatus {

    private final String userId;
    private final boolean status;

    public AttentionStatus(String userId, boolean status) {
        this.userId = userId;
        this.status = status;
    }

    public boolean isStatus() {
        return status;
    }
}
