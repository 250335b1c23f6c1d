/*
 * Restarts the friend load: it zeroes the count text, empties the list, takes a new request id,
 * refilters the adapter with the current search text and then requests friends again.
 */
package com.quarevex;

import android.view.View;

import java.util.UUID;

class FriendsReloadListener implements View.OnClickListener {
    final FriendsFragment fragment;

    FriendsReloadListener(FriendsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.countText.setText("0");
        fragment.friends.clear();
        fragment.requestId = UUID.randomUUID().toString();
        fragment.adapter.filter(fragment.searchView.getQuery().toString());
        fragment.requestFriends();
    }
}
