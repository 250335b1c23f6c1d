/*
 * Runs the friend search only when a query is submitted; text changes do nothing. Returning false
 * lets SearchView keep its default handling.
 */
package com.activity;

import android.widget.SearchView;

class SearchSubmitListener implements SearchView.OnQueryTextListener {
    final SearchFriendActivity activity;

    SearchSubmitListener(SearchFriendActivity activity){
        this.activity = activity;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        activity.search();
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }
}
