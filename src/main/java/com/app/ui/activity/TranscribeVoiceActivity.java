/*
 * Records a voice greeting with a MediaRecorder, toggled by one button whose state is the recorder
 * field: null means idle, non-null means recording. A tap first checks the record-audio permission
 * and only asks for it when it is missing; otherwise it starts or stops. startRecording and
 * stopRecording both leave recorder null when they fail or finish. onPause stops an active
 * recording, so the microphone is released when the screen leaves the foreground.
 */
package com.app.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.View;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Button;

import com.app.R;
import com.app.util.AppUtil;

import java.io.File;
import java.io.IOException;

/**
 * Records a voice greeting into the cache dir; one button starts and stops the recording.
 */
public class TranscribeVoiceActivity extends Activity {

    private Button button;
    /**
     * Non-null exactly while a recording runs; the click handler and onPause use this to choose
     * between starting and stopping.
     */
    private MediaRecorder recorder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transcribe_voice_layout);
        button = (Button) findViewById(R.id.transcribe_voice_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(TranscribeVoiceActivity.this, Manifest.permission.RECORD_AUDIO)
                        != PackageManager.PERMISSION_GRANTED) {
                    // Asked on the first tap; the next tap records.
                    ActivityCompat.requestPermissions(TranscribeVoiceActivity.this,
                            new String[]{Manifest.permission.RECORD_AUDIO}, 1);
                } else if (recorder == null) {
                    startRecording();
                } else {
                    stopRecording();
                }
            }
        });
    }

    private void startRecording() {
        recorder = new MediaRecorder();
        try {
            // MediaRecorder needs the source, then the output format, then the encoder and the
            // output file, all before prepare; another order makes it throw IllegalStateException,
            // which the catch below turns into the failure toast.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            // Every recording goes to the same file name in the cache dir.
            recorder.setOutputFile(new File(getCacheDir(), "voice_greeting.amr").getAbsolutePath());
            recorder.prepare();
            recorder.start();
            button.setText("停止录音");
        } catch (IOException | RuntimeException e) {
            // Without a microphone or the record permission the recorder refuses to start.
            recorder.release();
            recorder = null;
            AppUtil.showToast("录音失败");
        }
    }

    private void stopRecording() {
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop throws when nothing was recorded yet.
            AppUtil.showToast("录音时间太短");
        }
        // Released whether or not stop succeeded, and the field is reset, so the next tap starts a
        // fresh recording.
        recorder.release();
        recorder = null;
        button.setText("开始录音");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only an active recording is stopped, because stopRecording would fail on a null
        // recorder.
        if (recorder != null) {
            stopRecording();
        }
    }
}
