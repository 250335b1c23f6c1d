/*
 * Filters the list as the user types by passing each text change to the adapter's setQuery;
 * submitting does nothing extra.
 */
package com.activity;

import android.widget.SearchView;

class SearchQueryListener implements SearchView.OnQueryTextListener {
    final Who_Liked_Or_Commented_You_Activity activity;

    SearchQueryListener(Who_Liked_Or_Commented_You_Activity activity){
        this.activity = activity;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {


        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {

        // Text changes are skipped while the adapter does not exist yet.
        if(activity.adapter != null){
            activity.adapter.setQuery(newText);
        }

        // Returning false leaves SearchView's default handling in place.
        return false;
    }
}
