/*
 * Stop button handler for the video list: shows the error state and empties the API client's page.
 */
package com.activity;

import android.view.View;

import java.util.UUID;

class TopVideoStopLoadListener implements View.OnClickListener {
    final TopVideoActivity activity;

    TopVideoStopLoadListener(TopVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A fresh random id means replies still tagged with the old id no longer match.
        activity.requestId = UUID.randomUUID().toString();
        activity.setLoadState("error");
        activity.apiClient.clearPage();
    }
}
