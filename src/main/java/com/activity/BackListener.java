/*
 * Back button of the friend search screen: clears the API client's page, then finishes the
 * activity.
 */
package com.activity;

import android.view.View;

class BackListener implements View.OnClickListener {

    final SearchFriendActivity activity;

    BackListener(SearchFriendActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.apiClient.clearPage();
        activity.finish();
    }
}
