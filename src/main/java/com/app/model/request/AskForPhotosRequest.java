/*
 * Immutable holder of one user id, set in the constructor.
 */
package com.app.model.request;

public class AskForPhotosRequest {

    private final String userId;

    public AskForPhotosRequest(String userId) {
        this.userId = userId;
    }
}
