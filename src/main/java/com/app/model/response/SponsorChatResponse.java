/*
 * Holds the result of starting a chat: an int success code plus four texts for a voice path, a
 * button label, the body and a system message.
 */
package com.app.model.response;

public class SponsorChatResponse {

    private int isSucceed;
    private String voicePath;
    private String btnMsg;
    private String content;
    private String sysMsg;

    public int getIsSucceed() {
        return isSucceed;
    }

    public String getVoicePath() {
        return voicePath;
    }

    public String getBtnMsg() {
        return btnMsg;
    }

    public String getContent() {
        return content;
    }

    public String getSysMsg() {
        return sysMsg;
    }
}
