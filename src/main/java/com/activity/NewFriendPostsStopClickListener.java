/*
 * Cancels the friend-posts load. It stores a fresh random requestId so that a reply tagged with
 * the old id no longer matches, switches the controls to the "error" state and clears the shared
 * session's page.
 */
package com.activity;

import android.view.View;

import java.util.UUID;

class NewFriendPostsStopClickListener implements View.OnClickListener {
    final NewFriendPostsActivity activity;

    NewFriendPostsStopClickListener(final NewFriendPostsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        this.activity.requestId = UUID.randomUUID().toString();
        this.activity.setLoadState("error");
        this.activity.session.clearPage();
    }
}
