/*
 * A click on the attached view expands the fragment's search view by making it non-iconified.
 */
package com.quarevex;

import android.view.View;

class SearchIconifyListener implements View.OnClickListener {
    final FriendsFragment fragment;

    SearchIconifyListener(FriendsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.searchView.setIconified(false);
    }
}
