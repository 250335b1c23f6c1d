/*
 * Shows the video's buffered share as the seek bar's secondary progress, in the same millisecond
 * units as the duration.
 */
package com.activity;

import android.media.MediaPlayer;

class VideoBufferingListener implements MediaPlayer.OnBufferingUpdateListener {
    final VideoPreparedListener parent;

    VideoBufferingListener(final VideoPreparedListener parent) {
        this.parent = parent;
    }

    @Override
    public void onBufferingUpdate(final MediaPlayer mediaPlayer, final int percent) {
        // Multiplying before dividing keeps integer precision. For example, a duration of 200000
        // ms at 25 percent gives 50000.
        this.parent.activity.seekBar.setSecondaryProgress(this.parent.activity.videoView.getDuration() * percent / 100);
    }
}
