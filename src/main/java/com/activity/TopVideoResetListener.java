/*
 * Reload handler for TopVideoActivity: drops pageData and its cached preference, sets the three
 * counters to "0", empties the video and id lists, refreshes the grid and calls requestVideoList.
 */
package com.activity;

import android.view.View;

import org.json.JSONObject;

import com.utils.FbUtils;

class TopVideoResetListener implements View.OnClickListener {
    final TopVideoActivity activity;

    TopVideoResetListener(TopVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.pageData = new JSONObject();
        FbUtils.removePreference(activity.activityContext, activity.cacheKey);

        activity.videoCountView.setText("0");
        activity.reactionCountView.setText("0");
        activity.viewCountView.setText("0");

        // Both lists are cleared together, and the adapter is notified before the new request so
        // the grid shows nothing stale.
        activity.videos.clear();
        activity.videoIds.clear();

        activity.gridView.getAdapter().notifyDataSetChanged();
        activity.requestVideoList();
    }
}
