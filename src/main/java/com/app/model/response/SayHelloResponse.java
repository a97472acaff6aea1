/*
 * Holds the result of a greeting: an int success code, a message, an int hasHeadImage flag and a
 * contactMsg text. None of these is ever set by this class.
 */
package com.app.model.response;

public class SayHelloResponse {

    private int isSucceed;
    private String msg;
    private int hasHeadImage;
    private String contactMsg;

    public int getIsSucceed() {
        return isSucceed;
    }

    public String getMsg() {
        return msg;
    }

    public int getHasHeadImage() {
        return hasHeadImage;
    }

    public String getContactMsg() {
        return contactMsg;
    }
}
