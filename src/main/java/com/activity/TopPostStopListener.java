package com.activity;

import android.view.View;

import java.util.UUID;

class TopPostStopListener implements View.OnClickListener {
    final TopPostActivity activity;

    TopPostStopListener(TopPostActivity topPostActivity) {
        this.activity = topPostActivity;
    }

    @Override
    public void onClick(View v) {
        // Ends the current load: a new id drops the replies still in flight, and the error state
        // offers load more and reload.
        this.activity.requestId = UUID.randomUUID().toString();
        this.activity.setLoadState("error");
        this.activity.apiSession.stop();
    }
}
