/*
 * Orders entries by "count", largest first: 9 against 4 gives 4 - 9 = -5, so the 9 sorts ahead. A
 * missing or non-integer count makes the pair compare equal.
 */
package com.activity;

import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

class WhoLikedCountComparator implements Comparator<JSONObject> {
    final Who_You_Liked_Or_Commented_Activity activity;

    WhoLikedCountComparator(Who_You_Liked_Or_Commented_Activity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(JSONObject first, JSONObject second) {
        try {
            return second.getInt("count") - first.getInt("count");
        } catch (JSONException e) {
            return 0;
        }
    }
}
