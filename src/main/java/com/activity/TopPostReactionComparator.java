/*
 * Orders posts by reaction_count plus comment_count, largest total first.
 */
package com.activity;

import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

class TopPostReactionComparator implements Comparator<JSONObject> {
    final TopPostActivity activity;

    TopPostReactionComparator(TopPostActivity topPostActivity) {
        this.activity = topPostActivity;
    }

    @Override
    public int compare(JSONObject first, JSONObject second) {
        int secondTotal = 0;
        try {
            int firstTotal = first.getInt("reaction_count") + first.getInt("comment_count");
            secondTotal = second.getInt("reaction_count") + second.getInt("comment_count");
            // Example: 10 + 2 = 12 against 3 + 4 = 7 gives 7 - 12 = -5, so the post totalling 12
            // comes first.
            return secondTotal - firstTotal;
        } catch (JSONException e) {
            e.printStackTrace();
            // Any missing key throws before secondTotal is assigned, so this always returns 0 and
            // the pair counts as equal.
            return secondTotal;
        }
    }
}
