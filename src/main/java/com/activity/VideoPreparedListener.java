/*
 * Finishes setting up the player once the video is ready. It hides the spinner, sets up the seek
 * bar and the play/pause control, shows the formatted total duration and starts listening for
 * buffering updates.
 */
package com.activity;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import com.fb.analyzer.R;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    final VideoPlayerActivity activity;
    
    VideoPreparedListener(final VideoPlayerActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // The spinner may be absent, so it is hidden only if it exists.
        if (this.activity.spinnerView != null) {
            this.activity.spinnerView.setVisibility(View.GONE);
        }
        this.activity.setupSeekBar();
        this.activity.setupPlayPauseClick();
        ((TextView) this.activity.findViewById(R.id.total_time)).setText(VideoPlayerActivity.formatTime(this.activity.videoView.getDuration()));
        // Registered only after preparation, when getDuration is known, so VideoBufferingListener
        // can scale buffering percent to milliseconds.
        mediaPlayer.setOnBufferingUpdateListener(new VideoBufferingListener(this));
    }
    
}
