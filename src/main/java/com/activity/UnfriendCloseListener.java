/*
 * Close handler for UnfriendActivity that calls the API client's clearPage before finishing the
 * activity.
 */
package com.activity;

import android.view.View;

class UnfriendCloseListener implements View.OnClickListener {
    final UnfriendActivity activity;

    UnfriendCloseListener(UnfriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.apiClient.clearPage();
        activity.finish();
    }
}
