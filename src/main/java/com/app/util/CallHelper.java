/*
 * Wraps the callee's id, nick name and image URL in a PushMsgEvent with empty text, the object the
 * invitation screen reads. It hands that event, with the chat type, to AudioInvitationActivity.
 */
package com.app.util;

import android.content.Intent;

import com.app.event.PushMsgEvent;
import com.app.event.PushUser;
import com.app.model.Image;
import com.app.model.UserBase;
import com.app.ui.YYBaseActivity;
import com.app.ui.activity.AudioInvitationActivity;

/** Starts a voice call to a member through the invitation screen in its sponsor mode. */
public class CallHelper {

    /**
     * Opens AudioInvitationActivity for the member with the given chat type; a positive type makes
     * it send the sponsor request itself, and the server decides about payment.
     */
    public static void startCall(int type, UserBase user, YYBaseActivity activity) {
        PushMsgEvent event = new PushMsgEvent();
        event.setText("");
        PushUser pushUser = new PushUser();
        Image image = user.getImage();
        // A member without an image leaves the URL unset instead of failing here.
        if (image != null) {
            pushUser.setImageUrl(image.getImageUrl());
        }
        pushUser.setNickName(user.getNickName());
        pushUser.setId(user.getId());
        event.setPushUser(pushUser);
        Intent intent = new Intent(activity, AudioInvitationActivity.class);
        // The key is the class's simple name, which the receiving screen must use to read the
        // event back.
        intent.putExtra(PushMsgEvent.class.getSimpleName(), event);
        intent.putExtra(AudioInvitationActivity.SPONSOR_CHAT_TYPE, type);
        activity.startActivity(intent);
    }
}
