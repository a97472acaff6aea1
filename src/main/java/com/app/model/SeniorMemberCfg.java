/*
 * Holds senior-member texts, service ids and a flag that are read from the application's config
 * response; getInstance never returns null.
 */
package com.app.model;

import com.app.YYApplication;
import com.app.model.response.GetConfigInfoResponse;

/** The senior-member texts and service ids from the config; getInstance() gives the current one. */
public class SeniorMemberCfg {

    /**
     * Shared fallback whose Strings are all null and whose flag is 0; it is returned whenever the
     * application, its config or the config's SeniorMemberCfg is missing.
     */
    private static final SeniorMemberCfg EMPTY = new SeniorMemberCfg();

    private String lessThanBeansTxt;
    private String lessThanBeansServiceid;
    private String spaceSeniorMemberPayTxt;
    private String checkboxServiceid;
    private String temporaryServiceId;
    private int seniorMemberFlag;

    /**
     * Looks the config up on every call instead of caching it, so a config that loads later is
     * picked up by the next call.
     */
    public static SeniorMemberCfg getInstance() {
        YYApplication application = YYApplication.getInstance();
        GetConfigInfoResponse config = application == null ? null : application.getConfigInfo();
        if (config != null && config.getSeniorMemberCfg() != null) {
            return config.getSeniorMemberCfg();
        }
        return EMPTY;
    }

    public String getLessThanBeansTxt() {
        return lessThanBeansTxt;
    }

    public String getLessThanBeansServiceid() {
        return lessThanBeansServiceid;
    }

    public String getSpaceSeniorMemberPayTxt() {
        return spaceSeniorMemberPayTxt;
    }

    public String getCheckboxServiceid() {
        return checkboxServiceid;
    }

    public String getTemporaryServiceId() {
        return temporaryServiceId;
    }

    /**
     * This changes the shared instance that getInstance returned, either the config's or EMPTY, so
     * later callers see the new value too.
     */
    public void setTemporaryServiceId(String temporaryServiceId) {
        this.temporaryServiceId = temporaryServiceId;
    }

    public int getSeniorMemberFlag() {
        return seniorMemberFlag;
    }
}
