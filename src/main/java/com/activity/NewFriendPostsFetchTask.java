/*
 * Retry step for NewFriendPostsActivity: if a post doc id was already obtained, the load is marked
 * as an error; otherwise the stored post doc id is dropped and fetchPosts starts again.
 */
package com.activity;

import com.utils.FbUtils;

class NewFriendPostsFetchTask implements Runnable {
    final NewFriendPostsActivity activity;

    NewFriendPostsFetchTask(NewFriendPostsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.hasPostDoc) {
            activity.setLoadState("error");
        } else {
            // Removing the key makes fetchPosts request a new post doc id instead of reusing the
            // stored one.
            FbUtils.removePreference(activity.activityContext, activity.session.getPostDocIdKey());
            activity.fetchPosts();
        }
    }
}
