package com.activity;

import android.view.View;

/**
 * Load more only calls the activity's loadData again.
 */
class LikedLoadMoreClickListener implements View.OnClickListener {
    final Photo_Or_Video_You_Liked_Activity activity;

    LikedLoadMoreClickListener(Photo_Or_Video_You_Liked_Activity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.loadData();
    }
}
