/*
 * Holds one isSucceed int behind a getter.
 */
package com.app.model.response;

public class CancelBlackListResponse {

    private int isSucceed;

    public int getIsSucceed() {
        return isSucceed;
    }
}
