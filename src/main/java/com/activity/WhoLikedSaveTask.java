/*
 * Runnable that stores the activity's items as a JSON array under "friends" in its response
 * object. It then saves that object's string form under cacheKey.
 */
package com.activity;

import com.utils.FbUtils;

import org.json.JSONArray;
import org.json.JSONException;

class WhoLikedSaveTask implements Runnable {
    final Who_You_Liked_Or_Commented_Activity activity;

    WhoLikedSaveTask(Who_You_Liked_Or_Commented_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        JSONArray resultArray = new JSONArray();
        for (int i = 0; i < this.activity.items.size(); i++) {
            resultArray.put(this.activity.items.get(i));
        }
        try {
            this.activity.response.put("friends", resultArray);
            FbUtils.saveString(this.activity.context, this.activity.cacheKey, this.activity.response.toString());
        } catch (JSONException e) {
            // If the put fails, nothing is written and the earlier cached value stays.
            e.printStackTrace();
        }
    }
}
