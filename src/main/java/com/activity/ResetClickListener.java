package com.activity;

import android.view.View;

import com.utils.FbUtils;

import org.json.JSONObject;

/**
 * Reload: drops the shown posts, their cache entry and each followed friend's progress, then
 * fetches again from the start.
 */
class ResetClickListener implements View.OnClickListener {
    final NewFriendPostsActivity activity;

    ResetClickListener(NewFriendPostsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.allPosts.clear();
        activity.friends.clear();
        FbUtils.removePreference(activity.activityContext, activity.savedDocKey);
        for (JSONObject friend : activity.followingFriends) {
            friend.remove("status");
        }
        activity.allPostsGrid.getAdapter().notifyDataSetChanged();
        activity.allFriendsGrid.getAdapter().notifyDataSetChanged();
        activity.fetchPosts();
    }
}
