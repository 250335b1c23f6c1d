package com.activity;

import android.widget.SearchView;

class QueryTextListener implements SearchView.OnQueryTextListener {
    final ManageFollowingActivity activity;

    QueryTextListener(ManageFollowingActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        if (activity.adapter != null) {
            activity.adapter.filter(s);
        }

        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        return false;
    }
}
