/*
 * Copies likers into a "friends" array on likersRequest and saves likersRequest's text under
 * cacheKey, so the stored copy holds the list along with any other keys likersRequest has.
 */
package com.activity;

import com.utils.FbUtils;

import org.json.JSONArray;
import org.json.JSONException;

class SaveFriendsTask implements Runnable {
    final Who_Liked_Or_Commented_You_Activity activity;

    SaveFriendsTask(Who_Liked_Or_Commented_You_Activity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        JSONArray friends = new JSONArray();
        for(int i = 0; i < activity.likers.size(); i++){
            friends.put(activity.likers.get(i));
        }
        try {
            activity.likersRequest.put("friends", friends);
            FbUtils.saveString(activity.context, activity.cacheKey, activity.likersRequest.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
