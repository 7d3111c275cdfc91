/*
 * Opens a full screen player for one alarm video. The caller must put the address in the
 * "videoUrl" extra.
 */
package com.beltevia.smarthome.ui.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.beltevia.pricloud.R;

/**
 * Plays the alarm video given as "videoUrl".
 */
public class PlayVideoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);
        VideoView videoView = (VideoView) findViewById(R.id.vv_play_video);
        // Gives the user play, pause and seek controls over the video view.
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("videoUrl")));
        // Asked right away; the view begins playback once the stream is prepared.
        videoView.start();
    }
}
