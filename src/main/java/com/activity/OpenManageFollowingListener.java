/*
 * Click handler that opens ManageFollowingActivity from NewFriendPostsActivity with an explicit
 * intent and no extras; the current screen is not finished.
 */
package com.activity;

import android.content.Intent;
import android.view.View;

class OpenManageFollowingListener implements View.OnClickListener {
    final NewFriendPostsActivity activity;

    OpenManageFollowingListener(NewFriendPostsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, ManageFollowingActivity.class);
        activity.startActivity(intent);
    }
}
