/*
 * Holds only the int success code of a sent message.
 */
package com.app.model.response;

public class SendMessageResponse {

    private int isSucceed;

    public int getIsSucceed() {
        return isSucceed;
    }
}
