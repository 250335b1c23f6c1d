/*
 * Routes taps on the friends list to the fragment's adapter, which is read at each tap and so must
 * exist before the first one.
 */
package com.quarevex;

import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the profile at the tapped position.
 */
class FriendsItemClickListener implements AdapterView.OnItemClickListener {
    final FriendsFragment fragment;

    FriendsItemClickListener(FriendsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The raw position passes unchanged, and the adapter decides which friend it refers to.
        fragment.adapter.openProfile(position);
    }
}
