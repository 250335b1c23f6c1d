/*
 * Load more button handler for the unfriend list: each tap asks the activity for its next page.
 */
package com.activity;

import android.view.View;

import org.json.JSONException;

class UnfriendLoadMoreListener implements View.OnClickListener {
    final UnfriendActivity activity;

    UnfriendLoadMoreListener(UnfriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A JSONException from requestNextPage is only printed, and the tap does nothing more.
        try {
            activity.requestNextPage();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
