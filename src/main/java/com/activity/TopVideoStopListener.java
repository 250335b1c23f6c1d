package com.activity;

import android.view.View;

import java.util.UUID;

class TopVideoStopListener implements View.OnClickListener {
    final TopVideoActivity activity;

    TopVideoStopListener(TopVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.requestId = UUID.randomUUID().toString();
        activity.setLoadState("error");
        activity.apiClient.clearPage();
    }
}
