/*
 * Load-more button for the liked-or-commented screen; it calls requestLiked without clearing ids,
 * items or counters, unlike the reset handler.
 */
package com.activity;

import android.view.View;

class WhoLikedLoadMoreClickListener implements View.OnClickListener {
    final Who_You_Liked_Or_Commented_Activity activity;

    WhoLikedLoadMoreClickListener(Who_You_Liked_Or_Commented_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.requestLiked();
    }
}
