/*
 * Back button for the liked-or-commented screen; the session is stopped while the activity still
 * exists, and only then is the activity finished.
 */
package com.activity;

import android.view.View;

class WhoLikedBackClickListener implements View.OnClickListener {
    final Who_You_Liked_Or_Commented_Activity activity;

    WhoLikedBackClickListener(Who_You_Liked_Or_Commented_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.session.stop();
        this.activity.finish();
    }
}
