/*
 * Runnable that writes TopPhotoActivity's state to storage. The photos list is copied into a JSON
 * array and stored in lastResponse with the comment, like and photo totals. The whole object is
 * then saved as a string under cacheKey.
 */
package com.activity;

import com.utils.FbUtils;

import org.json.JSONArray;
import org.json.JSONException;

class TopPhotoSaveTask implements Runnable {
    final TopPhotoActivity activity;

    TopPhotoSaveTask(TopPhotoActivity topPhotoActivity) {
        this.activity = topPhotoActivity;
    }

    @Override
    public void run() {
        JSONArray photoArray = new JSONArray();
        for (int i = 0; i < this.activity.photos.size(); i++) {
            photoArray.put(this.activity.photos.get(i));
        }
        try {
            // put replaces any earlier "photos" or count entries, so lastResponse keeps its other
            // fields while these four reflect the current state.
            this.activity.lastResponse.put("photos", photoArray);
            this.activity.lastResponse.put("count_comments", this.activity.commentTotal);
            this.activity.lastResponse.put("count_likes", this.activity.likeTotal);
            this.activity.lastResponse.put("count_photos", this.activity.photoCount);
            FbUtils.saveString(this.activity.context, this.activity.cacheKey, this.activity.lastResponse.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
