package com.activity;

import java.util.UUID;

/**
 * Runs when the post doc id has not come within its time. Ends the load like the stop button: a
 * new id drops any late reply, and the error state offers load more and reload.
 */
class TimeoutRunnable implements Runnable {
    final NewFriendPostsActivity activity;

    TimeoutRunnable(NewFriendPostsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.requestId = UUID.randomUUID().toString();
        activity.setLoadState("error");
        activity.session.clearPage();
    }
}
