package com.activity;

import android.view.View;

import com.utils.FbUtils;

import org.json.JSONObject;

class RefreshListener implements View.OnClickListener {
    final Who_Liked_Or_Commented_You_Activity activity;

    RefreshListener(Who_Liked_Or_Commented_You_Activity activity){
        this.activity = activity;
    }

    /**
     * Clears both stored requests, both preference entries and both lists, sets postsComplete
     * back to false and both limits back to their first values, which the last run rewrote. Paging
     * then starts again from the first page.
     */
    @Override
    public void onClick(View v) {
        activity.postsRequest = new JSONObject();
        activity.likersRequest = new JSONObject();
        FbUtils.removePreference(activity.context, activity.postsKey);
        FbUtils.removePreference(activity.context, activity.cacheKey);
        activity.postsComplete = false;
        activity.postsLimit = 200;
        activity.likersLimit = 100;
        activity.posts.clear();
        activity.likers.clear();
        activity.adapter.applyFilter();
        activity.requestNextPage();
    }
}
