/*
 * Orders photos by like_count, highest first, and breaks ties by comment_count, highest first; a
 * pair equal on both compares as 0.
 */
package com.activity;

import java.util.Comparator;

import com.utils.FbUtils;

import org.json.JSONException;
import org.json.JSONObject;

class TopPhotoLikeComparator implements Comparator<JSONObject> {
    final TopPhotoActivity activity;

    TopPhotoLikeComparator(TopPhotoActivity topPhotoActivity) {
        this.activity = topPhotoActivity;
    }

    @Override
    public int compare(JSONObject first, JSONObject second) {
        int result = 0;
        try {
            int likes1 = first.getInt("like_count");
            int likes2 = second.getInt("like_count");
            if (likes1 != likes2) {
                // Subtracting first from second puts larger counts first: 12 likes against 5 gives
                // 5 - 12 = -7, so the photo with 12 likes sorts ahead.
                result = likes2 - likes1;
            } else {
                int comments1 = first.getInt("comment_count");
                int comments2 = second.getInt("comment_count");
                if (comments1 != comments2) {
                    result = comments2 - comments1;
                }
            }
            return result;
        } catch (JSONException e) {
            FbUtils.consume("error==>>>" + e.getMessage());
            return result;
        }
    }
}
