/*
 * Read-only isSucceed int and message string.
 */
package com.app.model.response;

public class FindBindNumResponse {

    private int isSucceed;
    private String msg;

    public int getIsSucceed() {
        return isSucceed;
    }

    public String getMsg() {
        return msg;
    }
}
