/*
 * Load-more button for TopPostActivity; it calls requestPosts without clearing posts or totals
 * first, unlike the reset handler.
 */
package com.activity;

import android.view.View;

class TopPostLoadMoreClickListener implements View.OnClickListener {
    final TopPostActivity activity;

    TopPostLoadMoreClickListener(TopPostActivity topPostActivity) {
        this.activity = topPostActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.requestPosts();
    }
}
