/*
 * Forwards each tap on its button to the activity's toggleViewMode, which holds the view-mode
 * logic.
 */
package com.activity;

import android.view.View;

class ShowButtonListener implements View.OnClickListener {
    final NewFriendPostsActivity activity;

    ShowButtonListener(NewFriendPostsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.toggleViewMode();
    }
}
