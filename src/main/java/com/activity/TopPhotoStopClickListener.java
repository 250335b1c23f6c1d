/*
 * Stop button for TopPhotoActivity: a fresh random requestId replaces the current one, the load
 * state is set to "error", and the API session is stopped.
 */
package com.activity;

import android.view.View;

import java.util.UUID;

class TopPhotoStopClickListener implements View.OnClickListener {
    final TopPhotoActivity activity;

    TopPhotoStopClickListener(TopPhotoActivity topPhotoActivity) {
        this.activity = topPhotoActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.requestId = UUID.randomUUID().toString();
        this.activity.setLoadState("error");
        this.activity.apiSession.stop();
    }
}
