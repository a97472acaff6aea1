/*
 * Opens a video player: the layout's VideoView gets playback controls, is pointed at the URL from
 * the videoUrl extra and starts playing at once.
 */
package com.app.ui.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.app.R;

/**
 * Plays the video at the "videoUrl" extra.
 */
public class VideoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_layout);
        VideoView videoView = (VideoView) findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        // Uri.parse needs a non-null string, so the intent must carry videoUrl.
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("videoUrl")));
        videoView.start();
    }
}
