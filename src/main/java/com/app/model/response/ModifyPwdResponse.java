/*
 * Holds an int success code and a message for a password change, both read through getters only.
 */
package com.app.model.response;

public class ModifyPwdResponse {

    private int isSucceed;
    private String msg;

    public int getIsSucceed() {
        return isSucceed;
    }

    public String getMsg() {
        return msg;
    }
}
