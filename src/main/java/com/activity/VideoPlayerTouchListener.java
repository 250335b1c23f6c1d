/*
 * Touch handler for VideoPlayerActivity that shows or hides the control and menu layouts together
 * on every touch event, using the menu's visibility as the state. Returning false leaves the event
 * unconsumed.
 */
package com.activity;

import android.view.MotionEvent;
import android.view.View;

class VideoPlayerTouchListener implements View.OnTouchListener {

    final VideoPlayerActivity activity;

    VideoPlayerTouchListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (activity.menuLayout.getVisibility() == View.VISIBLE) {
            activity.controlLayout.setVisibility(View.INVISIBLE);
            activity.menuLayout.setVisibility(View.INVISIBLE);
        } else {
            activity.controlLayout.setVisibility(View.VISIBLE);
            activity.menuLayout.setVisibility(View.VISIBLE);
        }
        return false;
    }

}
