/*
 * Stop button for the liked-or-commented screen: it sets the load state to "error", replaces
 * requestId with a new random UUID and stops the session, setting the state before the id, the
 * reverse of the photo screen.
 */
package com.activity;

import android.view.View;

import java.util.UUID;

class WhoLikedStopClickListener implements View.OnClickListener {
    final Who_You_Liked_Or_Commented_Activity activity;

    WhoLikedStopClickListener(Who_You_Liked_Or_Commented_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.setLoadState("error");
        this.activity.requestId = UUID.randomUUID().toString();
        this.activity.session.stop();
    }
}
