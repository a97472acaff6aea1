/*
 * Holds one int flag, isShortageOfBeans; the class gives no meaning to the values it can take.
 */
package com.app.model.response;

public class IsShortageOfBeansResponse {

    private int isShortageOfBeans;

    public int getIsShortageOfBeans() {
        return isShortageOfBeans;
    }
}
