/*
 * Close button for Who_Liked_Or_Commented_You_Activity: clears the bridge page first, then
 * finishes the activity.
 */
package com.activity;

import android.view.View;

class CloseListener implements View.OnClickListener {
    final Who_Liked_Or_Commented_You_Activity activity;

    CloseListener(Who_Liked_Or_Commented_You_Activity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.bridge.clearPage();
        activity.finish();
    }
}
