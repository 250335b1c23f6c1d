/*
 * Reset button for TopPhotoActivity. It empties the in-memory response, the cached copy under
 * cacheKey, the three totals and their labels, the photo list and the seen-id set. It then
 * refreshes the grid and starts a new request.
 */
package com.activity;

import android.view.View;

import com.utils.FbUtils;

import org.json.JSONObject;

class TopPhotoResetClickListener implements View.OnClickListener {
    final TopPhotoActivity activity;

    TopPhotoResetClickListener(TopPhotoActivity topPhotoActivity) {
        this.activity = topPhotoActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.lastResponse = new JSONObject();
        FbUtils.removePreference(this.activity.context, this.activity.cacheKey);
        this.activity.countPhotosView.setText("0");
        this.activity.countCommentsView.setText("0");
        this.activity.countLikesView.setText("0");
        this.activity.commentTotal = 0;
        this.activity.likeTotal = 0;
        this.activity.photoCount = 0;
        this.activity.photos.clear();
        this.activity.seenPhotoIds.clear();
        // The grid is refreshed before requestPhotos, so it shows the emptied list right away.
        this.activity.gridView.getAdapter().notifyDataSetChanged();
        this.activity.requestPhotos();
    }
}
