/*
 * Stop button handler for the unfriend list: shows the error state, renews requestId and clears
 * the client's page.
 */
package com.activity;

import android.view.View;

import java.util.UUID;

class UnfriendStopLoadListener implements View.OnClickListener {
    final UnfriendActivity activity;

    UnfriendStopLoadListener(UnfriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setLoadState("error");
        // Replies still tagged with the previous id no longer match the renewed one.
        activity.requestId = UUID.randomUUID().toString();
        activity.apiClient.clearPage();
    }
}
