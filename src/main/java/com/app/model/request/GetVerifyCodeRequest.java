/*
 * Immutable holder of one phone string, set in the constructor.
 */
package com.app.model.request;

public class GetVerifyCodeRequest {

    private final String phone;

    public GetVerifyCodeRequest(String phone) {
        this.phone = phone;
    }
}
