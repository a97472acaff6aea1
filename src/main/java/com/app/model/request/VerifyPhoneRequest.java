/*
 * Immutable phone, code and int cmd, all fixed at construction.
 */
package com.app.model.request;

public class VerifyPhoneRequest {

    private final String phone;
    private final String code;
    private final int cmd;

    public VerifyPhoneRequest(String phone, String code, int cmd) {
        this.phone = phone;
        this.code = code;
        this.cmd = cmd;
    }
}
