/*
 * Runnable that stores NewFriendPostsActivity's allPosts, in its toString form, as a string
 * preference under savedDocKey.
 */
package com.activity;

import com.utils.FbUtils;

class NewFriendPostsCacheWriter implements Runnable {
    final NewFriendPostsActivity activity;

    NewFriendPostsCacheWriter(NewFriendPostsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        FbUtils.saveString(activity.activityContext, activity.savedDocKey, activity.allPosts.toString());
    }
}
