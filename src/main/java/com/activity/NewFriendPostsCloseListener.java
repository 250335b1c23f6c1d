/*
 * Close handler for NewFriendPostsActivity that calls the session's clearPage before finishing, so
 * the page is cleared whenever this button closes the screen.
 */
package com.activity;

import android.view.View;

class NewFriendPostsCloseListener implements View.OnClickListener {
    final NewFriendPostsActivity activity;

    NewFriendPostsCloseListener(NewFriendPostsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.session.clearPage();
        activity.finish();
    }
}
