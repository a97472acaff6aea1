/*
 * Carries one matched member as a UserBase, together with three int time values (all, random,
 * fixed) and three int flags (isPay, blankFlag, isSign). The class gives no unit for the times and
 * no meaning for the flags. Every int reads 0 when it is unset, and user stays null.
 */
package com.app.model.response;

import com.app.model.UserBase;

public class SeekFateResponse {

    private UserBase user;
    private int allTime;
    private int randomTime;
    private int fixedTime;
    private int isPay;
    private int blankFlag;
    private int isSign;

    public UserBase getUser() {
        return user;
    }

    public int getAllTime() {
        return allTime;
    }

    public int getRandomTime() {
        return randomTime;
    }

    public int getFixedTime() {
        return fixedTime;
    }

    public int getIsPay() {
        return isPay;
    }

    public int getBlankFlag() {
        return blankFlag;
    }

    public int getIsSign() {
        return isSign;
    }
}
