package com.quarevex;

import android.view.View;

/**
 * Closing the search requests the friends list again.
 */
class SearchCloseListener implements View.OnClickListener {
    final FriendsFragment fragment;

    SearchCloseListener(FriendsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.requestFriends();
    }
}
