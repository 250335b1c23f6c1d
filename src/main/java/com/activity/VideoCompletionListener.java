/*
 * When playback reaches the end, marks the player as paused and switches the button to the play
 * icon, so the control and the paused flag stay in step.
 */
package com.activity;

import android.media.MediaPlayer;

import com.fb.analyzer.R;

class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    final VideoPlayerActivity activity;

    VideoCompletionListener(final VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(final MediaPlayer mediaPlayer) {
        this.activity.paused = true;
        this.activity.playPauseButton.setImageResource(R.drawable.baseline_play_arrow_black_48);
    }
}
