/*
 * Stop button for the liked grid: shows the error state, swaps requestId for a fresh UUID so the
 * old id is no longer current, and clears the API client's page.
 */
package com.activity;

import android.view.View;

import java.util.UUID;

class LikedStopClickListener implements View.OnClickListener {
    final Photo_Or_Video_You_Liked_Activity activity;

    LikedStopClickListener(Photo_Or_Video_You_Liked_Activity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setLoadState("error");
        activity.requestId = UUID.randomUUID().toString();
        activity.apiClient.clearPage();
    }
}
