/*
 * Full refresh of the liked grid: zeroes the count, empties items, replaces cachedData and deletes
 * its stored copy, then loads again.
 */
package com.activity;

import android.view.View;

import com.utils.FbUtils;

import org.json.JSONObject;

class RefreshClickListener implements View.OnClickListener {
    final Photo_Or_Video_You_Liked_Activity activity;



    RefreshClickListener(Photo_Or_Video_You_Liked_Activity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.countText.setText("0");
        activity.items.clear();
        activity.cachedData = new JSONObject();
        FbUtils.removePreference(activity.context, activity.cacheKey);
        // Notifying before loadData clears the old cells at once.
        activity.gridView.getAdapter().notifyDataSetChanged();
        activity.loadData();
    }
}
