/*
 * Ends the activity's current load. It sets a new request id and the error state, then clears the
 * bridge's page.
 */
package com.activity;

import android.view.View;

import java.util.UUID;

class LikersStopListener implements View.OnClickListener {
    final Who_Liked_Or_Commented_You_Activity activity;

    LikersStopListener(Who_Liked_Or_Commented_You_Activity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A fresh random id no longer matches the stopped request's id, so its late replies can be
        // told apart from those of a later load.
        activity.requestId = UUID.randomUUID().toString();
        activity.setLoadState("error");
        activity.bridge.clearPage();
    }
}
