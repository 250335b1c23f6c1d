/*
 * Live filter for the liked-or-commented screen, where each text change goes to the adapter's
 * setQuery. Both handlers return false, so the SearchView keeps its default behavior.
 */
package com.activity;

import android.widget.SearchView;

class WhoLikedQueryListener implements SearchView.OnQueryTextListener {
    final Who_You_Liked_Or_Commented_Activity activity;

    WhoLikedQueryListener(Who_You_Liked_Or_Commented_Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        this.activity.adapter.setQuery(newText);
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }
}
