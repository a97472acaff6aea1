/*
 * Read-only settings record: seven int switches and one String flag, each with a getter and no
 * setter.
 */
package com.app.model;

public class OtherCfg {

    /**
     * The class never assigns these fields, so a plain new instance reports 0 for every int and
     * null for lbsFlag.
     */
    private int isSpaceSign;
    private String lbsFlag;
    private int bottleOpenType;
    private int showVideoDating;
    private int mobileAuthSwitch;
    private int onlineState;
    private int photoLock;
    private int phoneMatch;

    public int getIsSpaceSign() {
        return isSpaceSign;
    }

    public String getLbsFlag() {
        return lbsFlag;
    }

    public int getBottleOpenType() {
        return bottleOpenType;
    }

    public int getShowVideoDating() {
        return showVideoDating;
    }

    public int getMobileAuthSwitch() {
        return mobileAuthSwitch;
    }

    public int getOnlineState() {
        return onlineState;
    }

    public int getPhotoLock() {
        return photoLock;
    }

    public int getPhoneMatch() {
        return phoneMatch;
    }
}
