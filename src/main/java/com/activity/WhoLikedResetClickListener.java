package com.activity;

import android.view.View;

import com.utils.FbUtils;

import org.json.JSONObject;

class WhoLikedResetClickListener implements View.OnClickListener {
    final Who_You_Liked_Or_Commented_Activity activity;

    WhoLikedResetClickListener(Who_You_Liked_Or_Commented_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Unlike load more, this empties ids, items, the stored response, the cache entry and both
        // counters before requesting again.
        this.activity.userIds.clear();
        this.activity.items.clear();
        this.activity.response = new JSONObject();
        FbUtils.removePreference(this.activity.context, this.activity.cacheKey);
        this.activity.friendsCountView.setText("0");
        this.activity.likesCountView.setText("0");
        this.activity.adapter.applyFilter();
        this.activity.requestLiked();
    }
}
