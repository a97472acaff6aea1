/*
 * Immutable holder of one service id, set in the constructor.
 */
package com.app.model.request;

public class GoNoPasswordPayRequest {

    private final String serviceId;

    public GoNoPasswordPayRequest(String serviceId) {
        this.serviceId = serviceId;
    }
}
