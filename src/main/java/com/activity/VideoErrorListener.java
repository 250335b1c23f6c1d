/*
 * On any playback error, shows a short "Can't play video!" toast and closes the player activity.
 */
package com.activity;

import android.media.MediaPlayer;
import android.widget.Toast;

class VideoErrorListener implements MediaPlayer.OnErrorListener {
    final VideoPlayerActivity activity;

    VideoErrorListener(final VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onError(final MediaPlayer mediaPlayer, final int what,
                           final int extra) {
        Toast.makeText(this.activity, "Can't play video!",
                Toast.LENGTH_SHORT).show();
        this.activity.finish();
        // Returning false reports the error as unhandled, and in that case MediaPlayer also calls
        // the completion listener.
        return false;
    }
}
