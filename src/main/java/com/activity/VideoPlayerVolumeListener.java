/*
 * Volume bar handler for VideoPlayerActivity: only when the user lets go of the bar does it set
 * the music stream volume to the bar's progress, with no flags, so no system volume UI is
 * requested.
 */
package com.activity;

import android.media.AudioManager;
import android.widget.SeekBar;

class VideoPlayerVolumeListener implements SeekBar.OnSeekBarChangeListener {

    final VideoPlayerActivity activity;

    VideoPlayerVolumeListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        activity.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, seekBar.getProgress(), 0);
    }

}
