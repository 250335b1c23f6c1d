/*
 * Runnable that saves NewFriendPostsActivity's followingFriends, in its toString form, under the
 * preference key given by the session's getFollowingFriendsKey.
 */
package com.activity;

import com.utils.FbUtils;

class NewFriendPostsListWriter implements Runnable {
    final NewFriendPostsActivity activity;

    NewFriendPostsListWriter(NewFriendPostsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        FbUtils.saveString(activity.activityContext, activity.session.getFollowingFriendsKey(), activity.followingFriends.toString());
    }
}
