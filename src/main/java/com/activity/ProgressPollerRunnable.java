package com.activity;

import android.os.Looper;

/**
 * Started on its own thread, it hands itself to the activity's handler and from then on runs there
 * once a second, moving the seek bar and the time to the video's position until the screen
 * finishes or is destroyed (the zoom button's orientation change recreates it), or goBack drops it.
 */
class ProgressPollerRunnable implements Runnable {
    final VideoPlayerActivity activity;

    ProgressPollerRunnable(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            activity.handler.post(this);
            return;
        }
        if (activity.isFinishing() || activity.isDestroyed()) return;
        int position = activity.videoView.getCurrentPosition();
        activity.seekBar.setProgress(position);
        activity.seekBarTime.setText(VideoPlayerActivity.formatTime(position));
        activity.handler.postDelayed(this, 1000);
    }
}
