/*
 * Holds an int pay-type code with a message string; the values the code can take are not defined
 * in this class.
 */
package com.app.model.response;

/** The answer of "/msg/getUserPayType": how the user pays for the call. */
public class GetUserPayTypeResponse {

    private int payType;
    private String msg;

    public int getPayType() {
        return payType;
    }

    public String getMsg() {
        return msg;
    }
}
