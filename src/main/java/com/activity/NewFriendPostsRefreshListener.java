package com.activity;

import android.view.View;

class NewFriendPostsRefreshListener implements View.OnClickListener {
    final NewFriendPostsActivity activity;

    NewFriendPostsRefreshListener(NewFriendPostsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.toggleViewMode();
    }
}
