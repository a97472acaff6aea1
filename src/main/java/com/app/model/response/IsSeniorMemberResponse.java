/*
 * Holds only an int success code, isSucceed; there is no message field, unlike the similar
 * answers.
 */
package com.app.model.response;

public class IsSeniorMemberResponse {

    private int isSucceed;

    public int getIsSucceed() {
        return isSucceed;
    }
}
