/*
 * Cache writer for TopPostActivity: copies the posts list into a JSON array, puts it and the
 * comment, like and post totals into lastResponse, then saves lastResponse's string form under
 * cacheKey. lastResponse is changed in place, so the activity's own object holds the same values
 * afterwards.
 */
package com.activity;

import org.json.JSONArray;
import org.json.JSONException;

import com.utils.FbUtils;

class TopPostSaveTask implements Runnable {
    final TopPostActivity activity;

    TopPostSaveTask(TopPostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < activity.posts.size(); i++) {
            jsonArray.put(activity.posts.get(i));
        }

        try {
            activity.lastResponse.put("posts", jsonArray);
            activity.lastResponse.put("count_comments", activity.commentTotal);
            activity.lastResponse.put("count_likes", activity.likeTotal);
            activity.lastResponse.put("count_posts", activity.postCount);

            FbUtils.saveString(activity.context, activity.cacheKey, activity.lastResponse.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
