/*
 * Click handler that expands ManageFollowingActivity's SearchView by clearing its iconified state,
 * so a tap opens the text field.
 */
package com.activity;

import android.view.View;

class SearchViewClickListener implements View.OnClickListener {
    final ManageFollowingActivity activity;

    SearchViewClickListener(ManageFollowingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.searchView.setIconified(false);
    }
}
