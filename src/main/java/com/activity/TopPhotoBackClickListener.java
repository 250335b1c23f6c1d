/*
 * Back button for TopPhotoActivity; the API session is stopped while the activity still exists,
 * and only then is the activity finished.
 */
package com.activity;

import android.view.View;

class TopPhotoBackClickListener implements View.OnClickListener {
    final TopPhotoActivity activity;

    TopPhotoBackClickListener(TopPhotoActivity topPhotoActivity) {
        this.activity = topPhotoActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.apiSession.stop();
        this.activity.finish();
    }
}
