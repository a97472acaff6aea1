/*
 * Immutable message request of seven values, stored exactly as passed.
 */
package com.app.model.request;

public class SendMessageRequest {

    private final String sendUid;
    private final String content;
    private final String uid;
    private final String uidType;
    private final int osType;
    private final String softVer;
    private final int type;

    /**
     * sendUid, content, uid, uidType and softVer are all Strings, so swapping two of them still
     * compiles; only their position tells them apart.
     */
    public SendMessageRequest(String sendUid, String content, String uid, String uidType, int osType, String softVer, int type) {
        this.sendUid = sendUid;
        this.content = content;
        this.uid = uid;
        this.uidType = uidType;
        this.osType = osType;
        this.softVer = softVer;
        this.type = type;
    }
}
