package com.app.model.request;

/** Starts a call with a member; useImage is 1 when the video app is not installed. */
public class SponsorVideoRequest {

    private final int type;
    private final String friendId;
    private final String userId;
    private final String resolution;
    private final int callType;
    private final int source;
    private final int useImage;

    /**
     * This form leaves userId null.
     */
    public SponsorVideoRequest(int type, String friendId, String resolution, int callType, int source, int useImage) {
        this(type, friendId, null, resolution, callType, source, useImage);
    }

    /**
     * This form sets type to 0 and resolution to null; only friendId, userId, callType, source and
     * useImage come from the caller.
     */
    public SponsorVideoRequest(String friendId, String userId, int callType, int source, int useImage) {
        this(0, friendId, userId, null, callType, source, useImage);
    }

    /**
     * Assigns all seven fields, so every final field is set whichever public constructor is used.
     */
    private SponsorVideoRequest(int type, String friendId, String userId, String resolution, int callType, int source,
            int useImage) {
        this.type = type;
        this.friendId = friendId;
        this.userId = userId;
        this.resolution = resolution;
        this.callType = callType;
        this.source = source;
        this.useImage = useImage;
    }
}
