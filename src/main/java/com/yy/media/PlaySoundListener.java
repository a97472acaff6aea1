package com.yy.media;

import android.media.MediaPlayer;

/**
 * Hears the player of a MediaPlayerActivity: its completion, error, info and buffering callbacks.
 */
public interface PlaySoundListener extends MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener {

    /** Puts the screen back as it was before playback; called when the playback is stopped. */
    void rebackDefaultStatus();
}
