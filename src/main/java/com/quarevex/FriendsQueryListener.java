/*
 * Filters the fragment's friend adapter on each change of the search text and skips this while the
 * adapter is null; returning false leaves both events to the search view's default handling.
 */
package com.quarevex;

import android.widget.SearchView;

class FriendsQueryListener implements SearchView.OnQueryTextListener {
    final FriendsFragment fragment;

    FriendsQueryListener(FriendsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        if (fragment.adapter != null) {
            fragment.adapter.filter(query);
        }
        return false;
    }
}
