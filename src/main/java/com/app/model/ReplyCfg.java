/*
 * Read-only pair of an int switch and a voice URL string.
 */
package com.app.model;

public class ReplyCfg {

    private int noImgUploadVoice;
    private String voiceUrl;

    public int getNoImgUploadVoice() {
        return noImgUploadVoice;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }
}
