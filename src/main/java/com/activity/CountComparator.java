/*
 * Orders JSON entries by their integer "count" field, highest first: counts 5 and 2 give 2 - 5 =
 * -3, so the 5 sorts first.
 */
package com.activity;

import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

class CountComparator implements Comparator<JSONObject> {
    final Who_Liked_Or_Commented_You_Activity activity;

    CountComparator(Who_Liked_Or_Commented_You_Activity activity){
        this.activity = activity;
    }

    @Override
    public int compare(JSONObject o1, JSONObject o2) {
        try {
            int count1 = o1.getInt("count");
            int count2 = o2.getInt("count");
            return (count2 - count1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // An entry lacking count makes the pair compare as equal.
        return 0;
    }
}
