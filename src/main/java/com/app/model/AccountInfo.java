/*
 * Mutable holder of four Strings, each null until its setter runs and stored exactly as passed.
 */
package com.app.model;

/** A saved login: the account, its password, the member id and when it was saved. */
public class AccountInfo {

    private String account;
    private String password;
    private String memberId;
    /**
     * Kept as a String, so its format is whatever the caller writes; nothing in this class parses
     * or compares it.
     */
    private String time;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
