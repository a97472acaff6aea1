/*
 * Holds one message string behind a getter.
 */
package com.app.model.response;

public class BottleThrowResponse {

    private String msg;

    public String getMsg() {
        return msg;
    }
}
