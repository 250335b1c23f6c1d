/*
 * Load-more button for TopPhotoActivity; it calls requestPhotos without clearing photos or totals
 * first, unlike the reset handler.
 */
package com.activity;

import android.view.View;

class TopPhotoLoadMoreClickListener implements View.OnClickListener {
    final TopPhotoActivity activity;

    TopPhotoLoadMoreClickListener(TopPhotoActivity topPhotoActivity) {
        this.activity = topPhotoActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.requestPhotos();
    }
}
