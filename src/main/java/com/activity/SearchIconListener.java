/*
 * A click on SearchFriendActivity's search view expands it with setIconified(false), opening the
 * query field.
 */
package com.activity;

import android.view.View;

class SearchIconListener implements View.OnClickListener {

    final SearchFriendActivity activity;

    SearchIconListener(SearchFriendActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.searchView.setIconified(false);
    }
}
