package com.activity;

import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Orders posts by reaction_count plus comment_count, highest first. For example, 10+2 vs 4+1 gives
 * -7, so the first post leads.
 */
class TopPostReactionComparator implements Comparator<JSONObject> {
    final TopPostActivity activity;

    TopPostReactionComparator(TopPostActivity topPostActivity) {
        this.activity = topPostActivity;
    }

    @Override
    public int compare(JSONObject first, JSONObject second) {
        int likes = 0;
        try {
            int likes1 = first.getInt("reaction_count") + first.getInt("comment_count");
            likes = second.getInt("reaction_count") + second.getInt("comment_count");
            return likes - likes1;
        } catch (JSONException e) {
            e.printStackTrace();
            return likes;
        }
    }
}
