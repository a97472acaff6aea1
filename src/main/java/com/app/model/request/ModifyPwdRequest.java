/*
 * Immutable old and new password strings, stored as given; nothing here compares or checks them.
 */
package com.app.model.request;

public class ModifyPwdRequest {

    private final String oldPassword;
    private final String newPassword;

    public ModifyPwdRequest(String oldPassword, String newPassword) {
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }
}
