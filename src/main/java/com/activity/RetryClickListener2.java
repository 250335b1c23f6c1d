package com.activity;

import android.view.View;

/**
 * Retry only calls the activity's loadData again.
 */
class RetryClickListener2 implements View.OnClickListener {
    final Photo_Or_Video_You_Liked_Activity activity;

    RetryClickListener2(Photo_Or_Video_You_Liked_Activity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.loadData();
    }
}
