/*
 * Extends UserBase with the full profile: search conditions, account details, status ints, info
 * texts, label and image lists, and a RecordVideoUser.
 */
package com.app.model;

import com.app.video.RecordVideoUser;

import java.util.List;

public class User extends UserBase {

    /**
     * getMatcherInfo returns this same object, so edits to it change this user's conditions;
     * MatcherInfo.clone gives a separate copy.
     */
    private MatcherInfo matcherInfo;
    private String account;
    /**
     * The password and mobile fields can be set but have no getters in this class.
     */
    private String password;
    private String mobile;
    private int isBlackList;
    private int isVipUser;
    private int onlineState;
    private int infoLevel;
    private String infoText;
    private String moreInfoText;
    /**
     * Both lists are returned as held and are null when never filled, so iterating them needs a
     * null check first.
     */
    private List<String> listLable;
    private List<Image> listImage;
    private RecordVideoUser recordVideoUser;

    public MatcherInfo getMatcherInfo() {
        return matcherInfo;
    }

    public String getAccount() {
        return account;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getIsBlackList() {
        return isBlackList;
    }

    public void setIsBlackList(int isBlackList) {
        this.isBlackList = isBlackList;
    }

    public int getIsVipUser() {
        return isVipUser;
    }

    public int getOnlineState() {
        return onlineState;
    }

    public int getInfoLevel() {
        return infoLevel;
    }

    public String getInfoText() {
        return infoText;
    }

    public String getMoreInfoText() {
        return moreInfoText;
    }

    public List<String> getListLable() {
        return listLable;
    }

    public List<Image> getListImage() {
        return listImage;
    }

    public RecordVideoUser getRecordVideoUser() {
        return recordVideoUser;
    }
}
