/*
 * Copies posts into a "posts" array on postsRequest and saves postsRequest's text under postsKey,
 * so the stored copy holds the list along with any other keys postsRequest has.
 */
package com.activity;

import com.utils.FbUtils;

import org.json.JSONArray;
import org.json.JSONException;

class SavePostsTask implements Runnable {
    final Who_Liked_Or_Commented_You_Activity activity;

    SavePostsTask(Who_Liked_Or_Commented_You_Activity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        JSONArray posts = new JSONArray();
        for(int i = 0; i < activity.posts.size(); i++){
            posts.put(activity.posts.get(i));
        }
        try {
            activity.postsRequest.put("posts", posts);
            FbUtils.saveString(activity.context, activity.postsKey, activity.postsRequest.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
