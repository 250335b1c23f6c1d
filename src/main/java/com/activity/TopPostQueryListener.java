/*
 * Live filter for TopPostActivity, where each text change goes to the post adapter's setQuery.
 * Both handlers return false, so the SearchView keeps its default behavior, including on submit.
 */
package com.activity;

import android.widget.SearchView;

class TopPostQueryListener implements SearchView.OnQueryTextListener {
    final TopPostActivity activity;

    TopPostQueryListener(TopPostActivity topPostActivity) {
        this.activity = topPostActivity;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        this.activity.postAdapter.setQuery(newText);
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }
}
