/*
 * Click handler that sends a tap to ManageFollowingActivity's onBackPressed, so the screen's own
 * back handling runs instead of a bare finish.
 */
package com.activity;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final ManageFollowingActivity activity;

    BackClickListener(ManageFollowingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
