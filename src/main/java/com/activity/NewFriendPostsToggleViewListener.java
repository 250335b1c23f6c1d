package com.activity;

import android.view.View;

class NewFriendPostsToggleViewListener implements View.OnClickListener {
    final NewFriendPostsActivity activity;

    NewFriendPostsToggleViewListener(NewFriendPostsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.toggleViewMode();
    }
}
