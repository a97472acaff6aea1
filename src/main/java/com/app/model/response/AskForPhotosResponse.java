/*
 * Read-only result: isSucceed and errType ints plus a message, none of which are assigned here.
 */
package com.app.model.response;

public class AskForPhotosResponse {

    private int isSucceed;
    private int errType;
    private String msg;

    public int getIsSucceed() {
        return isSucceed;
    }

    public int getErrType() {
        return errType;
    }

    public String getMsg() {
        return msg;
    }
}
