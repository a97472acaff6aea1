/*
 * Immutable holder of one user id, set in the constructor.
 */
package com.app.model.request;

public class SponsorChatRequest {

    private final String userId;

    public SponsorChatRequest(String userId) {
        this.userId = userId;
    }
}
