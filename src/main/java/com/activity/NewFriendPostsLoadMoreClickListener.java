package com.activity;

import android.view.View;

/**
 * Load more: resumes the fetch chain at whatever step is missing.
 */
class NewFriendPostsLoadMoreClickListener implements View.OnClickListener {
    final NewFriendPostsActivity activity;

    NewFriendPostsLoadMoreClickListener(NewFriendPostsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.fetchPosts();
    }
}
