package com.activity;

import android.view.View;

import java.util.UUID;

class UnfriendStopListener implements View.OnClickListener {
    final UnfriendActivity activity;

    UnfriendStopListener(UnfriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setLoadState("error");
        activity.requestId = UUID.randomUUID().toString();
        activity.apiClient.clearPage();
    }
}
