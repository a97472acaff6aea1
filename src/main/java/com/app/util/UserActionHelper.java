/*
 * Routes a member-space action to its handler. Only the voice-call action, 15, does anything, and
 * it passes that same value on as the call's chat type.
 */
package com.app.util;

import com.app.model.UserBase;
import com.app.ui.YYBaseActivity;

/** Carries out an action on a member chosen from the member space. */
public class UserActionHelper {

    private static final int ACTION_VOICE_CALL = 15;

    public static void handle(int action, UserBase user, YYBaseActivity activity) {
        if (action == ACTION_VOICE_CALL) {
            CallHelper.startCall(action, user, activity);
        }
    }
}
