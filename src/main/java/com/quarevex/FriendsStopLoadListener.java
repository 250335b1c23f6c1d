/*
 * Stops loading by showing the "error" load state, replacing the fragment's request id and
 * clearing the page in its api object.
 */
package com.quarevex;

import android.view.View;

import java.util.UUID;

class FriendsStopLoadListener implements View.OnClickListener {
    final FriendsFragment fragment;

    FriendsStopLoadListener(FriendsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.setLoadState("error");
        fragment.requestId = UUID.randomUUID().toString();
        fragment.api.clearPage();
    }
}
