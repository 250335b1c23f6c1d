package com.quarevex;

import android.view.View;

/**
 * The load more button requests the friends list again.
 */
class FriendsLoadMoreListener implements View.OnClickListener {
    final FriendsFragment fragment;

    FriendsLoadMoreListener(FriendsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.requestFriends();
    }
}
