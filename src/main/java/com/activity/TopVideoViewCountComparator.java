/*
 * Sorts video JSON objects by viewCount, highest first, and breaks ties by reactioncount, highest
 * first; when both are equal, or a field is missing or not an integer, the result is 0.
 */
package com.activity;

import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

class TopVideoViewCountComparator implements Comparator<JSONObject> {
    final TopVideoActivity activity;

    TopVideoViewCountComparator(TopVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(JSONObject left, JSONObject right) {
        try {
            int leftViewCount = left.getInt("viewCount");
            int rightViewCount = right.getInt("viewCount");

            if (leftViewCount != rightViewCount) {
                // For example, 500 and 800 views give 800 - 500 = 300, so the 800-view video is
                // placed first.
                return rightViewCount - leftViewCount;
            }

            int leftReactionCount = left.getInt("reactioncount");
            int rightReactionCount = right.getInt("reactioncount");

            if (leftReactionCount != rightReactionCount) {
                return rightReactionCount - leftReactionCount;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return 0;
    }
}
