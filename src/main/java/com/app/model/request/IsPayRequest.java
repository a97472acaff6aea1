/*
 * Immutable pair of an int type and a payParam string.
 */
package com.app.model.request;

public class IsPayRequest {

    private final int type;
    private final String payParam;

    public IsPayRequest(int type, String payParam) {
        this.type = type;
        this.payParam = payParam;
    }
}
