/*
 * Click handler that starts SearchFriendActivity from ManageFollowingActivity with an explicit
 * intent; no extras are passed and no result is awaited.
 */
package com.activity;

import android.content.Intent;
import android.view.View;

class SearchFriendClickListener implements View.OnClickListener {
    final ManageFollowingActivity activity;

    SearchFriendClickListener(ManageFollowingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, SearchFriendActivity.class);
        activity.startActivity(intent);
    }
}
