/*
 * Search-box listener for ManageFollowingActivity that filters the adapter on every text change,
 * and skips filtering while the adapter is still null.
 */
package com.activity;

import android.widget.SearchView;

class QueryTextListener implements SearchView.OnQueryTextListener {
    final ManageFollowingActivity activity;

    QueryTextListener(ManageFollowingActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        if (activity.adapter != null) {
            activity.adapter.filter(newText);
        }

        // Returning false in both callbacks leaves the SearchView's default handling in place;
        // submitting adds nothing beyond the live filter.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }
}
