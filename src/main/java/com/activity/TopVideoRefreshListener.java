package com.activity;

import android.view.View;

class TopVideoRefreshListener implements View.OnClickListener {
    final TopVideoActivity activity;

    TopVideoRefreshListener(TopVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.requestVideoList();
    }
}
