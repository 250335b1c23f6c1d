/*
 * Orders post JSON objects newest first by their integer creation_time; a post without that field
 * counts as Integer.MAX_VALUE, so it is placed ahead of dated posts, and a read failure compares
 * as equal.
 */
package com.activity;

import java.util.Comparator;

import org.json.JSONObject;

class NewFriendPostsDateComparator implements Comparator<JSONObject> {
    final NewFriendPostsActivity activity;

    NewFriendPostsDateComparator(NewFriendPostsActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(JSONObject left, JSONObject right) {
        try {
            int leftScore = left.has("creation_time") ? left.getInt("creation_time") : Integer.MAX_VALUE;
            int rightScore = right.has("creation_time") ? right.getInt("creation_time") : Integer.MAX_VALUE;

            // For example, times 200 and 100 give 100 - 200 = -100, so the post with time 200
            // comes first.
            return rightScore - leftScore;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }
}
