/*
 * Holds two String flags, isUserReadmsg and isUserBeans, kept as text rather than parsed to
 * numbers or booleans.
 */
package com.app.model.response;

public class GetServiceTypeResponse {

    private String isUserReadmsg;
    private String isUserBeans;

    public String getIsUserReadmsg() {
        return isUserReadmsg;
    }

    public String getIsUserBeans() {
        return isUserBeans;
    }
}
