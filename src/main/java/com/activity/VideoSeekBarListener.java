/*
 * Drives the activity's VideoView from the playback seek bar, keeping the activity's paused flag
 * and button icon in step. Grabbing the thumb pauses playback and shows the play icon. Dragging
 * seeks to the new position and stays paused, and releasing the thumb resumes playback.
 */
package com.activity;

import android.widget.SeekBar;

import com.fb.analyzer.R;

class VideoSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final VideoPlayerActivity activity;

    VideoSeekBarListener(VideoPlayerActivity videoPlayerActivity) {
        activity = videoPlayerActivity;
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek; progress set from code is ignored.
        if (fromUser) {
            activity.videoView.seekTo(progress);
            activity.videoView.pause();
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
        activity.videoView.pause();
        activity.paused = true;
        activity.playPauseButton.setImageResource(R.drawable.baseline_play_arrow_black_48);
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        activity.paused = false;
        activity.videoView.start();
        activity.playPauseButton.setImageResource(R.drawable.baseline_pause_black_48);
    }
}
