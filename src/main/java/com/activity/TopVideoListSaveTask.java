/*
 * Cache writer for TopVideoActivity: the videos list is copied into a JSON array, stored under
 * "videos" in pageData, and pageData's string form is saved under cacheKey.
 */
package com.activity;

import org.json.JSONArray;
import org.json.JSONException;

import com.utils.FbUtils;

class TopVideoListSaveTask implements Runnable {
    final TopVideoActivity activity;

    TopVideoListSaveTask(TopVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        JSONArray jsonArray = new JSONArray();
        // The array is rebuilt from the list on every run, so the saved copy matches the list at
        // that moment, removals included.
        for (int i = 0; i < activity.videos.size(); i++) {
            jsonArray.put(activity.videos.get(i));
        }

        try {
            activity.pageData.put("videos", jsonArray);
            FbUtils.saveString(activity.activityContext, activity.cacheKey, activity.pageData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
