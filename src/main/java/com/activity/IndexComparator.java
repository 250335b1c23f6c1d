/*
 * Orders entries by their integer "index" field, smallest first: indexes 3 and 7 give 3 - 7 = -4,
 * so 3 comes first.
 */
package com.activity;

import com.utils.FbUtils;

import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

class IndexComparator implements Comparator<JSONObject> {


    final Photo_Or_Video_You_Liked_Activity activity;

    IndexComparator(Photo_Or_Video_You_Liked_Activity activity){
        this.activity = activity;
    }

    @Override
    public int compare(JSONObject o1, JSONObject o2) {

        try {
            int index1 = o1.getInt("index");
            int index2 = o2.getInt("index");
            return (index1 - index2);
        } catch (JSONException e) {
            // A missing index is passed to FbUtils.consume with its message, and the pair compares
            // as equal.
            FbUtils.consume("exception===>>>"+ e.getMessage());
        }
        return 0;
    }
}
