/*
 * Load more button handler: each tap calls requestVideoList again, without clearing the list or
 * renewing the request id first.
 */
package com.activity;

import android.view.View;

class TopVideoLoadMoreListener implements View.OnClickListener {
    final TopVideoActivity activity;

    TopVideoLoadMoreListener(TopVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.requestVideoList();
    }
}
