/*
 * Writes the liked items to storage by copying them into a JSON array, putting it under "data" in
 * cachedData and saving cachedData's text under cacheKey. Any other keys already in cachedData are
 * saved with it.
 */
package com.activity;

import com.utils.FbUtils;

import org.json.JSONArray;
import org.json.JSONException;

class SaveDataTask implements Runnable {
    final Photo_Or_Video_You_Liked_Activity activity;

    SaveDataTask(Photo_Or_Video_You_Liked_Activity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        JSONArray list = new JSONArray();
        for(int i = 0; i < activity.items.size(); i++){
            list.put(activity.items.get(i));
        }
        try {
            activity.cachedData.put("data", list);
            FbUtils.saveString(activity.context, activity.cacheKey, activity.cachedData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
