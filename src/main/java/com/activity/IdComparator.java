/*
 * Orders entries by their "id" string read as a decimal number, largest first; BigDecimal keeps
 * long ids exact, so "100" sorts before "99".
 */
package com.activity;

import java.math.BigDecimal;
import java.util.Comparator;

import org.json.JSONObject;

class IdComparator implements Comparator<JSONObject> {

    final Who_Liked_Or_Commented_You_Activity activity;

    IdComparator(Who_Liked_Or_Commented_You_Activity activity){
        this.activity = activity;
    }

    @Override
    public int compare(JSONObject o1, JSONObject o2) {
       try {
            BigDecimal v1 = new BigDecimal(o1.getString("id"));
            BigDecimal v2 = new BigDecimal(o2.getString("id"));
            return v2.compareTo(v1);
        }
        catch(Exception e){
            e.printStackTrace();
        }
        // Any failure, such as a missing or non-numeric id, makes the pair compare as equal.
        return 0;
    }
}
