/*
 * Same highest-first order, but on the field named by activity.countField, which is read at each
 * compare, so changing it changes later sorts.
 */
package com.activity;

import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

class FieldComparator implements Comparator<JSONObject> {
    final Who_Liked_Or_Commented_You_Activity activity;

    FieldComparator(Who_Liked_Or_Commented_You_Activity activity){
        this.activity = activity;
    }

    @Override
    public int compare(JSONObject o1, JSONObject o2) {
        try {
            int count1 = o1.getInt(activity.countField);
            int count2 = o2.getInt(activity.countField);
            return (count2 - count1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A missing or non-integer field prints the stack trace and compares the pair as equal.
        return 0;
    }
}
