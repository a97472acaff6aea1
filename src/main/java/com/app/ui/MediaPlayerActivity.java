/*
 * Plays one sound at a time through a single MediaPlayer that is created on first use and reused.
 * play() resets the player, points it at an asset or a URL and prepares it in the background. The
 * prepared callback then tells the optional listener and starts playback. Completion, error, info
 * and buffering events go to the PlaySoundListener, which can be swapped at any time because the
 * callbacks read the field on each event. release() drops the player, and onDestroy calls it.
 */
package com.app.ui;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.yy.media.PlaySoundListener;

import java.io.IOException;

/**
 * A screen that plays one sound at a time, from the app's assets or a URL. The player's
 * completion, error, info and buffering go to the current PlaySoundListener.
 */
public class MediaPlayerActivity extends YYBaseActivity {

    private static final String ASSET_PREFIX = "file:///android_asset/";

    /**
     * Null before the first play() and after release(); play() recreates it when it is null.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Remembered so reStart() can replay the last source.
     */
    private String currentUrl;
    private PlaySoundListener playSoundListener;
    private MediaPlayer.OnPreparedListener onPreparedListener;

    public void setPlaySoundListener(PlaySoundListener playSoundListener) {
        this.playSoundListener = playSoundListener;
    }

    /** Told when a source is prepared, just before it starts. */
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener onPreparedListener) {
        this.onPreparedListener = onPreparedListener;
    }

    /** Plays the URL ("file:///android_asset/x" for an asset) once it is prepared. */
    public void play(String url) {
        currentUrl = url;
        // A new player starts in the idle state; an existing one must be reset() back to idle
        // before setDataSource is allowed.
        if (mediaPlayer == null) {
            mediaPlayer = createPlayer();
        } else {
            mediaPlayer.reset();
        }
        try {
            if (url.startsWith(ASSET_PREFIX)) {
                // openFd works only on assets stored uncompressed in the package; a compressed
                // asset makes it throw an IOException, which is caught below.
                AssetFileDescriptor fd = getAssets().openFd(url.substring(ASSET_PREFIX.length()));
                // The asset lies inside the package file, so the player needs the start offset and
                // length of the slice, not just the descriptor.
                mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                // Closing right after setDataSource is allowed, because the player does not depend
                // on the caller's descriptor once the call returns.
                fd.close();
            } else {
                mediaPlayer.setDataSource(url);
            }
            // Returns at once; playback starts in the onPrepared callback, not here.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            // On failure the source is not prepared, nothing plays and no listener is told.
            e.printStackTrace();
        }
    }

    /** Plays the current source again from the start. */
    public void reStart() {
        if (currentUrl != null) {
            // Preparing again works in every player state, also after an error.
            play(currentUrl);
        }
    }

    public void stop() {
        if (mediaPlayer != null) {
            // reset() keeps the player object for the next play(), unlike release().
            mediaPlayer.reset();
        }
        if (playSoundListener != null) {
            // Lets the listener restore its idle look even when the stop came from the screen
            // rather than from completion.
            playSoundListener.rebackDefaultStatus();
        }
    }

    /** Frees the player; a later play makes a new one. */
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Clearing the field makes the next play() build a fresh player instead of using the
            // released one.
            mediaPlayer = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Releasing before super frees the native player resources while the screen is still being
        // torn down.
        release();
        super.onDestroy();
    }

    private MediaPlayer createPlayer() {
        MediaPlayer player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The listener runs before start(), so it can adjust the player, for example its
                // volume, before any sound plays.
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(mp);
                }
                mp.start();
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (playSoundListener != null) {
                    playSoundListener.onCompletion(mp);
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning false, including when no listener is set, makes MediaPlayer call the
                // completion callback after the error.
                return playSoundListener != null && playSoundListener.onError(mp, what, extra);
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // False means the info event is not handled; MediaPlayer takes no further action
                // either way.
                return playSoundListener != null && playSoundListener.onInfo(mp, what, extra);
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                if (playSoundListener != null) {
                    playSoundListener.onBufferingUpdate(mp, percent);
                }
            }
        });
        return player;
    }
}
