/*
 * Back button for TopPostActivity; the API session is stopped while the activity still exists, and
 * only then is the activity finished.
 */
package com.activity;

import android.view.View;

class TopPostBackClickListener implements View.OnClickListener {
    final TopPostActivity activity;

    TopPostBackClickListener(TopPostActivity topPostActivity) {
        this.activity = topPostActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.apiSession.stop();
        this.activity.finish();
    }
}
