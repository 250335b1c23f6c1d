package com.activity;

import android.view.View;

import org.json.JSONException;

class UnfriendRefreshListener implements View.OnClickListener {
    final UnfriendActivity activity;

    UnfriendRefreshListener(UnfriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            activity.requestNextPage();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
