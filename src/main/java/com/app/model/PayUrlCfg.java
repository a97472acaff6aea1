/*
 * Read-only record of three URL strings, each returned as stored and null if never filled.
 */
package com.app.model;

public class PayUrlCfg {

    private String userStateUrl;
    private String simpleInfoUrl;
    private String serviceApplyModeUrl;

    public String getUserStateUrl() {
        return userStateUrl;
    }

    public String getSimpleInfoUrl() {
        return simpleInfoUrl;
    }

    public String getServiceApplyModeUrl() {
        return serviceApplyModeUrl;
    }
}
