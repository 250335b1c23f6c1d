/*
 * Click handler that clears the activity's current page through its apiClient, then finishes that
 * activity.
 */
package com.activity;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final Photo_Or_Video_You_Liked_Activity activity;

    FinishClickListener(Photo_Or_Video_You_Liked_Activity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.apiClient.clearPage();
        this.activity.finish();
    }
}
