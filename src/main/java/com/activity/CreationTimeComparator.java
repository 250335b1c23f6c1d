package com.activity;

import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Newest post first, by "creation_time" in seconds.
 */
class CreationTimeComparator implements Comparator<JSONObject> {
    final NewFriendPostsActivity activity;

    CreationTimeComparator(NewFriendPostsActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(JSONObject post, JSONObject post2) {
        try {
            return post2.getInt("creation_time") - post.getInt("creation_time");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
