/*
 * Holds the answer to starting a video call: an int state, a video id, a URL, texts to show, two
 * pay links, an int usable time and an int no-password state. The four display texts (system
 * message, voice path, content, button label) are the only fields with setters. A caller can
 * therefore replace what is shown after the answer arrives, while every other field stays as
 * received.
 */
package com.app.model.response;

public class SponsorVideoResponse {

    private int state;
    private int videoId;
    private String url;
    private String sysMsg;
    private String voicePath;
    private String content;
    private String btnMsg;
    private String weChatPayUrl;
    private int usableTime;
    private int noPwdState;
    private String continueBuyUrl;

    public int getState() {
        return state;
    }

    public int getVideoId() {
        return videoId;
    }

    public String getUrl() {
        return url;
    }

    public String getSysMsg() {
        return sysMsg;
    }

    /**
     * One of four setters; they let a screen swap in its own text without rebuilding the response.
     */
    public void setSysMsg(String sysMsg) {
        this.sysMsg = sysMsg;
    }

    public String getVoicePath() {
        return voicePath;
    }

    public void setVoicePath(String voicePath) {
        this.voicePath = voicePath;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getBtnMsg() {
        return btnMsg;
    }

    public void setBtnMsg(String btnMsg) {
        this.btnMsg = btnMsg;
    }

    public String getWeChatPayUrl() {
        return weChatPayUrl;
    }

    public int getUsableTime() {
        return usableTime;
    }

    public int getNoPwdState() {
        return noPwdState;
    }

    public String getContinueBuyUrl() {
        return continueBuyUrl;
    }
}
